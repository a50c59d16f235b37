/*
 * Reads a tagged binary record from a byte array into up to five formula trees (value, name,
 * units, min, max) plus a list of integer indexes, then evaluates them against a data table.
 * parseNode dispatches on the tag byte at pos, consumes that element and returns the position just
 * after it. Tag 0xF1 carries a count of nested elements, which are parsed recursively. evaluate
 * installs the program as shared FormulaNode memory before the first tree that exists, and sets
 * the data table around each tree's evaluation.
 */
package com.galravik.obdtest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.TreeMap;

public final class BinaryNodeParser {
	public FormulaNode formula;
	public FormulaNode nameNode;
	public FormulaNode unitsNode;
	public FormulaNode minNode;
	public FormulaNode maxNode;
	/**
	 * Stays null until a 0xF7 element is parsed, and later 0xF7 elements append to the same list.
	 */
	public ArrayList<Integer> indexes = null;
	/**
	 * Not assigned by the parsing here; ValueBlock copies it into its ids.
	 */
	public int nodeId;

	public final int parseNode(final byte [] methData, int pos, final boolean debug) {
		// A tag with no matching case consumes nothing, so pos comes back unchanged.
		switch (methData[pos] & 0xFF) {
		case 0xF1: {
			// The layout is the tag, a count byte, then that many nested elements. For example, F1
			// 02 parses two elements starting at pos+2.
			final int numSubParams = methData[pos + 1] & 0xFF;
			if (debug)
				System.out.format("@0x%04x => 0xF1: BINNODEPARAM: count=%02x\n", pos, numSubParams);
			pos += 2;
			for (int i = 0; i < numSubParams; ++i) {
				if (debug)
					System.out.format("--- SUBPARAM: %02x/%02x\n", i, numSubParams);
				pos = parseNode(methData, pos, debug);
			}
			break;
		}
		case 0xF2: {
			// The two big-endian length bytes are only logged. FormulaNode.parse, starting after
			// the three-byte header, decides where the element ends.
			final short length = ByteBuffer.wrap(methData, pos+1, 2).order(ByteOrder.BIG_ENDIAN).getShort();
			if (debug)
				System.out.format("@0x%04x => 0XF2: BINNODEFORMULA: length=%04x\n", pos, Integer.valueOf(length));
			// An existing tree is reused, so a repeated 0xF2 parses again into the same
			// FormulaNode.
			if (formula == null)
				formula = new FormulaNode();
			pos = formula.parse(methData, pos + 3, debug);
			break;
		}
		case 0xF3: {
			final short length = ByteBuffer.wrap(methData, pos+1, 2).order(ByteOrder.BIG_ENDIAN).getShort();
			if (debug)
				System.out.format("@0x%04x => 0XF3: BINNODENAME: length:%04x\n", pos, Integer.valueOf(length));
			if (nameNode == null)
				nameNode = new FormulaNode();
			pos = nameNode.parse(methData, pos + 3, debug);
			break;
		}
		case 0xF4: {
			// A four-byte big-endian index is stored directly as a LONG result, with no formula
			// parsed, so the element is 5 bytes long.
			final int dictIdx = ByteBuffer.wrap(methData, pos+1, 4).order(ByteOrder.BIG_ENDIAN).getInt();
			if (debug)
				System.out.format("@0x%04x => 0XF4: BINNODEUNITS: dbIdx: 0x%08x\n", pos, dictIdx);
			if (unitsNode == null)
				unitsNode = new FormulaNode();
			unitsNode.result.setLong(dictIdx);
			pos += 5;
			break;
		}
		case 0xF5: {
			final short length = ByteBuffer.wrap(methData, pos+1, 2).order(ByteOrder.BIG_ENDIAN).getShort();
			if (debug)
				System.out.format("@0x%04x => 0XF5: BINNODEMIN: length: 0x%04x\n", pos, Integer.valueOf(length));
			if (minNode == null)
				minNode = new FormulaNode();
			pos = minNode.parse(methData, pos + 3, debug);
			break;
		}
		case 0xF6: {
			final short length = ByteBuffer.wrap(methData, pos+1, 2).order(ByteOrder.BIG_ENDIAN).getShort();
			if (debug)
				System.out.format("@0x%04x => 0XF6: BINNODEMAX: length: 0x%04x\n", pos, Integer.valueOf(length));
			if (maxNode == null)
				maxNode = new FormulaNode();
			pos = maxNode.parse(methData, pos + 3, debug);
			break;
		}
		case 0xF7: {
			if (indexes == null)
				indexes = new ArrayList<Integer>();
			final int numIndexes = methData[pos + 1] & 0xFF;
			for (int i = 0; i < numIndexes; ++i) {
				// Index i starts at pos + 2 + 4i. With a count of 3 the element spans 2 + 12 = 14
				// bytes, matching the advance below.
				int idx = ByteBuffer.wrap(methData, pos + 1 + 1 + i * 4, 4).order(ByteOrder.BIG_ENDIAN).getInt();
				indexes.add(Integer.valueOf(idx));
			}
			pos += 1 + 1 + numIndexes * 4;
			break;
		}
		}
		return pos;
	}

	/**
	 * memoryPre makes setMemory run once, before whichever tree is evaluated first. The data table
	 * is reset to null after each tree.
	 */
	public final void evaluate(final TreeMap<Long, PidValue> dataTable, final ArrayList<Byte> program) {
		boolean memoryPre = false;
		if (formula != null) {
			memoryPre = true;
			FormulaNode.setMemory(program);
			FormulaNode.setDataTable(dataTable);
			formula.evaluate();
			FormulaNode.setDataTable(null);
		}
		if (nameNode != null) {
			if (!memoryPre) {
				FormulaNode.setMemory(program);
				memoryPre = true;
			}
			FormulaNode.setDataTable(dataTable);
			nameNode.evaluate();
			FormulaNode.setDataTable(null);
		}
		if (unitsNode != null) {
			if (!memoryPre) {
				FormulaNode.setMemory(program);
				memoryPre = true;
			}
			FormulaNode.setDataTable(dataTable);
			unitsNode.evaluate();
			FormulaNode.setDataTable(null);
		}
		if (minNode != null) {
			if (!memoryPre) {
				FormulaNode.setMemory(program);
				memoryPre = true;
			}
			FormulaNode.setDataTable(dataTable);
			minNode.evaluate();
			FormulaNode.setDataTable(null);
		}
		if (maxNode != null) {
			if (!memoryPre) {
				FormulaNode.setMemory(program);
				memoryPre = true;
			}
			FormulaNode.setDataTable(dataTable);
			maxNode.evaluate();
			FormulaNode.setDataTable(null);
		}
	}
}
