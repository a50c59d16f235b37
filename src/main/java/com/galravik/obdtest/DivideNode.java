/*
 * Divides child 0's value by child 1's, giving NULL when either operand is NULL. Two longs use
 * integer division and two floats use float division. A long mixed with a float gives a FLOAT.
 * Type pairs matched by no case leave the result as it was.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

final class DivideNode implements Evaluator {
  final FormulaNode node;
  DivideNode(FormulaNode container) {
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
          // Long division truncates toward zero, so 7/2 = 3 and -7/2 = -3. A zero divisor gives
          // NULL, as a NULL operand does.
          if (child1.result.longValue == 0) {
            result.type = ValueType.NULL;
            break;
          }
          result.type = type0;
          result.longValue = child0.result.longValue / child1.result.longValue;                    
          break;
          
        case 3:
          result.type = type0;
          // Float division by zero follows IEEE rules and gives no NULL; for example, 1.0f/0.0f is
          // Infinity and 0.0f/0.0f is NaN.
          result.floatValue = child0.result.floatValue / child1.result.floatValue;                  
          break;
      }   
    } else {
      switch (TypeSwitchMap.cases[type0 - 1]) {
        case 1:
        case 2:
          switch (TypeSwitchMap.cases[type1 - 1]) {
            case 3:
              result.type = ValueType.FLOAT;
              // The long is converted to float before dividing, so 7 / 2.0f gives 3.5f.
              result.floatValue = child0.result.longValue / child1.result.floatValue;
              break;
          }
          break;
        case 3:
          switch (TypeSwitchMap.cases[type1 - 1]) {
            case 1:
            case 2:
              result.type = ValueType.FLOAT;
              // Here the long divisor is promoted to float, so 1.0f / 4 gives 0.25f.
              result.floatValue = child0.result.floatValue / child1.result.longValue;
              break;
          }
          break;
      }      
    }
  }
}
