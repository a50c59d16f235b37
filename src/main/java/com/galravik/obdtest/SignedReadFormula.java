/*
 * Reads a big-endian signed integer from shared program memory. Child 0 gives the start byte and
 * child 1 the byte count, capped at 4. Bytes are shifted into an int, then sign-extended from the
 * highest byte read.
 */
package com.galravik.obdtest;

final class SignedReadFormula implements Evaluator {
	final FormulaNode node;

	SignedReadFormula(final FormulaNode node) { this.node = node; }

	@Override
	public final void evaluate() {
		final int pos = (int) FormulaNode.evaluateValue(node.children.get(0));
		final int sz = Math.min((int) FormulaNode.evaluateValue(node.children.get(1)), 4);
		int val = 0;
		// With bytes FF 80 and a size of 2, val becomes 0xFF80. Bit 15 is set, so the switch
		// extends it to 0xFFFFFF80, which is -128. A size of 0 or less yields 0.
		for (int i = 0; i < sz; ++i)
			val = (val << 8) | (FormulaNode.memory.get(pos + i).byteValue() & 0xFF);
		// Sign-extend values narrower than 32 bits.
		switch (sz) {
		case 1:
			if ((val & 0x80) != 0)
				val |= 0xFFFFFF00;
			break;
		case 2:
			if ((val & 0x8000) != 0)
				val |= 0xFFFF0000;
			break;
		case 3:
			if ((val & 0x800000) != 0)
				val |= 0xFF000000;
			break;
		default:
			break;
		}
		node.result.setInt(val);
	}
}
