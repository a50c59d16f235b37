/*
 * Parses small FormulaNode byte programs and evaluates them against a memory list and a TreeMap
 * data table. The tests check division by a zero reading, unsigned 32-bit reads, table lookups and
 * the inequality of two truth values. formula() builds a node from int bytes. evaluate() then
 * installs the memory and table as FormulaNode's static state and runs the node, so a node is
 * always parsed before it is evaluated.
 */
package com.galravik.obdtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Test;

/** The _eit formula nodes that decode the live values, on the byte programs of table live. */
public class FormulaTest {
    /**
     * Handed to FormulaNode through setDataTable on every evaluate; keys are longs.
     */
    private final TreeMap<Long, PidValue> table = new TreeMap<>();

    @Test
    public void anIntegerDivisionByAZeroReadingIsNull() {
        // A / B, both one-byte reads
        FormulaNode divide = formula(0x8A, 0x92, 0x01, 0x00, 0x01, 0x01, 0x92, 0x01, 0x01, 0x01, 0x01);
        evaluate(divide, 0x05, 0x00);
        assertEquals(ValueType.NULL, divide.result.type);
    }

    @Test
    public void thirtyTwoBitsWithTheTopBitSetStayUnsigned() {
        FormulaNode bits = formula(0x93, 0x01, 0x00, 0x01, 0x20);
        evaluate(bits, 0xFF, 0xFF, 0xFF, 0xFF);
        // Four 0xFF bytes read as 32 bits give 4294967295 (0xFFFFFFFF) rather than -1, checked as
        // a long.
        assertEquals(0xFFFFFFFFL, bits.result.longValue);
    }

    @Test
    public void aMissingKeyLeavesTheTableEntryAsItWas() {
        PidValue stored = new PidValue();
        stored.setInt(42);
        table.put(7L, stored);
        // table[A]
        FormulaNode get = formula(0x97, 0x92, 0x01, 0x00, 0x01, 0x01);
        evaluate(get, 0x07);
        assertEquals(42, get.result.longValue);
        evaluate(get, 0x08);
        assertEquals(ValueType.NULL, get.result.type);
        // The lookup of missing key 8 gives NULL without touching the stored entry for 7, which
        // keeps its INT type.
        assertEquals(ValueType.INT, table.get(7L).type);
    }

    @Test
    public void twoEqualTruthValuesAreNotUnequal() {
        // defined(0) != defined(0): both false
        FormulaNode compare = formula(0x86, 0x99, 0x01, 0x00, 0x99, 0x01, 0x00);
        evaluate(compare);
        assertFalse(compare.result.boolValue);
        evaluate(compare);
        assertFalse(compare.result.boolValue);
    }

    private static FormulaNode formula(int... program) {
        byte[] bytes = new byte[program.length];
        for (int i = 0; i < program.length; i++) {
            bytes[i] = (byte) program[i];
        }
        FormulaNode node = new FormulaNode();
        // parse has to consume the whole program: its return value is compared with the byte
        // count, so a leftover byte or a short parse fails here.
        assertEquals(bytes.length, node.parse(bytes, 0, false));
        return node;
    }

    private void evaluate(FormulaNode node, int... memory) {
        ArrayList<Byte> bytes = new ArrayList<>();
        for (int b : memory) {
            bytes.add((byte) b);
        }
        // Memory and table are static on FormulaNode, so they are set right before each evaluate
        // rather than once.
        FormulaNode.setMemory(bytes);
        FormulaNode.setDataTable(table);
        node.evaluate();
    }
}
