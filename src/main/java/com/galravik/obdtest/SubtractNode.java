/*
 * Subtracts child 1's value from child 0's, giving NULL when either operand is NULL. Two longs or
 * two floats keep their type, and a long mixed with a float gives a FLOAT. Type pairs matched by
 * no case leave the result as it was.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

final class SubtractNode implements Evaluator {
  final FormulaNode node;
  SubtractNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.evaluateChildren();
    PidValue result = node.result;
    ArrayList<FormulaNode> children = node.children;
    
    FormulaNode child0 = children.get(0);
    FormulaNode child1 = children.get(1);
    
    int type0 = child0.result.type;
    int type1 = child1.result.type;
    
    if (type0 == ValueType.NULL || type1 == ValueType.NULL) {
      result.type = ValueType.NULL;
      return;
    }
           
    if (type0 == type1) {
      switch (TypeSwitchMap.cases[type0 - 1]) {
        case 1:
        case 2:
          result.type = type0;
          // Long subtraction wraps on overflow, so Long.MIN_VALUE - 1 gives Long.MAX_VALUE.
          result.longValue = child0.result.longValue - child1.result.longValue;                    
          break;
          
        case 3:
          result.type = type0;
          result.floatValue = child0.result.floatValue - child1.result.floatValue;                  
          break;
      }   
    } else {
      switch (TypeSwitchMap.cases[type0 - 1]) {
        case 1:
        case 2:
          switch (TypeSwitchMap.cases[type1 - 1]) {
            case 3:
              result.type = ValueType.FLOAT;
              // The long is promoted to float, so 5 - 0.5f gives 4.5f; longs beyond 2^24 may lose
              // precision.
              result.floatValue = child0.result.longValue - child1.result.floatValue;
              break;
          }
          break;
        case 3:
          switch (TypeSwitchMap.cases[type1 - 1]) {
            case 1:
            case 2:
              result.type = ValueType.FLOAT;
              // Operand order is kept, so 0.5f - 5 gives -4.5f.
              result.floatValue = child0.result.floatValue - child1.result.longValue;
              break;
          }
          break;
      }      
    }
  }
}
