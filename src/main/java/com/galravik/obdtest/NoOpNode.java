/*
 * Does nothing, so a constant node's parsed result stays as it is.
 */
package com.galravik.obdtest;

final class NoOpNode implements Evaluator {
  final FormulaNode node;
  NoOpNode(FormulaNode container) {
    node = container;
  }
  @Override
  public final void evaluate() {}
}
