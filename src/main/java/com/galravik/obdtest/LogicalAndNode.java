/*
 * Sets a BOOL result: child 1's boolValue when child 0's boolValue is true, otherwise false.
 */
package com.galravik.obdtest;

final class LogicalAndNode implements Evaluator {
  final FormulaNode node;
  LogicalAndNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    boolean value = false;
    node.evaluateChildren();
    node.children.get(0).evaluate();
    // Child 1's value is read only when child 0 is true.
    if (node.children.get(0).result.boolValue) {
      node.children.get(1).evaluate();
      value = node.children.get(1).result.boolValue; 
    }
    node.result.setBool(value);
  }
}
