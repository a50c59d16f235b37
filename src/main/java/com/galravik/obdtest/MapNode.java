/*
 * Picks the result of the entry whose key child equals child 0's longValue, falling back to child
 * 1.
 */
package com.galravik.obdtest;

final class MapNode implements Evaluator {
  final FormulaNode node;
  MapNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    long key = node.children.get(0).result.longValue;
    boolean valueFound = false;
    for (int i = 2; i < node.children.size(); ++i) {
      node.children.get(i).evaluate();
      if (node.children.get(i).children.get(0).result.longValue == key) {
        // The loop doesn't stop at a match, so the last matching entry wins.
        node.result = node.children.get(i).children.get(1).result; 
        valueFound = true;
      }
    }
    if (!valueFound) {
      node.children.get(1).evaluate();
      node.result = node.children.get(1).result;
    }
  }
}
