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
    // On a hit, the result becomes a copy of the table's PidValue, so a later miss that marks
    // the result NULL leaves the table entry as it was.
    if (FormulaNode.dataTable.containsKey(key)) {
      node.result = new PidValue(FormulaNode.dataTable.get(key));
    } else {
      node.result.type = ValueType.NULL;
    }
  }
}
