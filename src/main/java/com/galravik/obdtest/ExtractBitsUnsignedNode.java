/*
 * Collects child 1's count of bits from shared memory, starting at child 0's bit index, into an
 * unsigned result, low bit first.
 */
package com.galravik.obdtest;

final class ExtractBitsUnsignedNode implements Evaluator {
  final FormulaNode node;
  ExtractBitsUnsignedNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.children.get(0).evaluate();
    int index = (int)(node.children.get(0).result.longValue);
    node.children.get(1).evaluate();
    int bits = (int)(node.children.get(1).result.longValue);
    
    long result = 0;
    long mask = 1;
    for (int i = 0; i < bits; ++i) {
      // Bit p is bit p&7 of byte p>>3, so index 10 starts reading at bit 2 of byte 1.
      result |=  ((FormulaNode.memory.get((index + i) >> 3) & (byte)(1 << ((index + i) & 7))) != 0) ? mask : 0L;
      mask <<= 1;
    }
    node.result.setInt(result);
  }
}
