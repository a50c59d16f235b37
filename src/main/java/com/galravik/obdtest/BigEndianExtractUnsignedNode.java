/*
 * Packs up to four bytes of shared memory, starting at child 0's index with the count from child
 * 1, big-endian into an unsigned result.
 */
package com.galravik.obdtest;

final class BigEndianExtractUnsignedNode implements Evaluator {
  final FormulaNode node;
  BigEndianExtractUnsignedNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    int index = (int)(node.children.get(0).result.longValue);
    node.children.get(1).evaluate();
    int size = (int)(node.children.get(1).result.longValue);

    if (size > 4) size = 4;
    long value = 0;
    for (int i = 0; i < size; ++i) {
      // Bytes 0x12, 0x34 with size 2 give 0x1234; the 0xff mask stops a byte like 0xff from
      // sign-extending to -1.
      value = ((value << 8) | (FormulaNode.memory.get(index + i) & 0xff));
    }
    node.result.setInt(value);
  }
}
