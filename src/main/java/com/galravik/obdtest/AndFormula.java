/*
 * Computes a bitwise AND of a formula node's first two children and writes it into the node's own
 * result. A NONE child makes the result NONE. Any other pairing of INT, LONG or FLOAT gives an
 * INT, with floats truncated to int before masking. Other type pairings leave the result as it
 * was.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

final class AndFormula implements Evaluator {
	final FormulaNode node;

	AndFormula(final FormulaNode node) { this.node = node; }

	@Override
	public final void evaluate() {
		this.node.evaluateChildren();
		final PidValue result = this.node.result;
		final ArrayList<FormulaNode> children = this.node.children;
		// Only children 0 and 1 are read, so the node needs at least two children, and both must
		// have been evaluated on the line above.
		final int lt = children.get(0).result.type;
		final int rt = children.get(1).result.type;
		if (lt == ValueType.NONE || rt == ValueType.NONE) {
			result.type = ValueType.NONE;
		} else if (lt == rt) {
			switch (lt) {
			case ValueType.LONG:
			case ValueType.INT:
				// A LONG operand still produces an INT result here.
				result.type = ValueType.INT;
				result.longValue = children.get(0).result.longValue & children.get(1).result.longValue;
				break;
			case ValueType.FLOAT:
				result.type = ValueType.INT;
				// The int cast truncates toward zero, e.g. 3.7f and 6.2f become 3 & 6, giving 2.
				result.longValue = (int) children.get(0).result.floatValue & (int) children.get(1).result.floatValue;
				break;
			default:
				break;
			}
		} else {
			switch (lt) {
			case ValueType.FLOAT:
				switch (rt) {
				case ValueType.LONG:
				case ValueType.INT:
					result.type = ValueType.INT;
					result.longValue = (int) children.get(0).result.floatValue & children.get(1).result.longValue;
					break;
				default:
					break;
				}
				break;
			case ValueType.LONG:
			case ValueType.INT:
				switch (rt) {
				case ValueType.FLOAT:
					result.type = ValueType.INT;
					result.longValue = children.get(0).result.longValue & (int) children.get(1).result.floatValue;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
