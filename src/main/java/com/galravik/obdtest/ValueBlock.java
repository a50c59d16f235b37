/*
 * Holds copies of the five results a BinaryNodeParser produces, plus a list of ids. The
 * parser-based constructor copies each present node's result into a new PidValue and leaves absent
 * ones null. The no-argument constructor fills all five with NONE values.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

public final class ValueBlock {
	public PidValue nameValue;
	public PidValue formulaValue;
	public PidValue unitsValue;
	public PidValue minValue;
	public PidValue maxValue;

	public int mode = 0;
	/**
	 * Neither mode nor extraIds is set anywhere in this class.
	 */
	public ArrayList<Integer> extraIds = null;
	public ArrayList<Integer> ids = new ArrayList<Integer>();

	public ValueBlock() {
		nameValue = new PidValue();
		formulaValue = new PidValue();
		unitsValue = new PidValue();
		minValue = new PidValue();
		maxValue = new PidValue();
	}

	public ValueBlock(final BinaryNodeParser nodeSet) {
		this.nameValue = fromNode(nodeSet.nameNode);
		this.formulaValue = fromNode(nodeSet.formula);
		this.unitsValue = fromNode(nodeSet.unitsNode);
		this.minValue = fromNode(nodeSet.minNode);
		this.maxValue = fromNode(nodeSet.maxNode);
		// ids starts with the parser's nodeId as its only entry.
		ids.add(Integer.valueOf(nodeSet.nodeId));
	}

	private static PidValue fromNode(final FormulaNode node) { return (node != null ? new PidValue(node.result) : null); }

	private static PidValue copyOf(final PidValue v) { return (v != null ? new PidValue(v) : null); }

	public final void copyFrom(final ValueBlock vb) {
		nameValue = copyOf(vb.nameValue);
		formulaValue = copyOf(vb.formulaValue);
		unitsValue = copyOf(vb.unitsValue);
		minValue = copyOf(vb.minValue);
		maxValue = copyOf(vb.maxValue);
		// Unlike the values, the ids list is shared with the source, so later additions to either
		// list show up in both.
		ids = vb.ids;
	}
}
