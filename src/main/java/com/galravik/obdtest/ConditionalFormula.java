/*
 * Evaluates the first child as a condition. Only a BOOL true selects child 1, while false or any
 * other type selects child 2. The node then shares that child's PidValue object as its result.
 */
package com.galravik.obdtest;

final class ConditionalFormula implements Evaluator {
	final FormulaNode node;

	ConditionalFormula(final FormulaNode node) { this.node = node; }

	@Override
	public final void evaluate() {
		node.children.get(0).evaluate();
		if (node.children.get(0).result.hasType(ValueType.BOOL) && node.children.get(0).result.boolValue) {
			node.children.get(1).evaluate();
			node.result = node.children.get(1).result;
		} else {
			node.children.get(2).evaluate();
			node.result = node.children.get(2).result;
		}
	}
}
