package com.galravik.obdtest;

final class GetNode implements Evaluator {
  final FormulaNode node;
  GetNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    long key = node.children.get(0).result.longValue;
    // On a hit, the result becomes the table's own PidValue object. A missing key marks the
    // current result NULL.
    if (FormulaNode.dataTable.containsKey(key)) {
      node.result = FormulaNode.dataTable.get(key);
    } else {
      node.result.type = FeatureFlags.NULL;
    }
  }
}
