package com.galravik.obdtest;

final class BitTestFormula implements Evaluator {
	final FormulaNode node;

	BitTestFormula(final FormulaNode node) { this.node = node; }

	@Override
	public final void evaluate() {
		// Picks the second or third child depending on one bit of program memory.
		final int pos = (int) FormulaNode.evaluateValue(node.children.get(0));
		// Bit index pos selects byte pos >> 3 and bit pos & 7, counted from the low end; pos 10
		// tests mask 0x04 of byte 1.
		final byte bit = (byte) (1 << (pos & 7));
		if ((FormulaNode.memory.get(pos >> 3).byteValue() & bit) != 0) {
			node.children.get(1).evaluate();
			node.result = node.children.get(1).result;
		} else {
			node.children.get(2).evaluate();
			node.result = node.children.get(2).result;
		}
	}
}
