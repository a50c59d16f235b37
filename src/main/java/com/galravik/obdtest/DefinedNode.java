/*
 * Sets a BOOL result saying whether child 0's key is present in the shared data table; key 0
 * counts as absent without the table being read.
 */
package com.galravik.obdtest;

final class DefinedNode implements Evaluator {
  final FormulaNode node;
  DefinedNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    long key = node.children.get(0).result.longValue;
    if (key != 0 && FormulaNode.dataTable.containsKey(key)) {
      node.result.setBool(true);
    } else {
      node.result.setBool(false);
    };
  }
}
