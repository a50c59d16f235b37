/*
 * Stores child 1's value in the shared data table under child 0's key and returns it. Key 0 stores
 * nothing, skips child 1 and gives NULL.
 */
package com.galravik.obdtest;

final class SetNode implements Evaluator {
  final FormulaNode node;
  SetNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    long key = node.children.get(0).result.longValue;
    
    if (key != 0) {
      node.children.get(1).evaluate();
      node.result = node.children.get(1).result;
      FormulaNode.dataTable.put(key, new PidValue(node.result));
    } else {
      node.result.type = ValueType.NULL;
    };
  }
}
