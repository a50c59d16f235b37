/*
 * Evaluates both children and sets a BOOL result that is true when their values differ. It first
 * works out equality, comparing longValue, floatValue or boolValue according to the mapped type
 * case, and then flips it at the end. Mixed types compare only between the integer cases and the
 * float case, with the long promoted to float. Other mixed pairs stay unequal.
 */
package com.galravik.obdtest;

import java.util.ArrayList;

final class CompareNotEqualNode implements Evaluator {
  final FormulaNode node;
  CompareNotEqualNode(FormulaNode container) {
    node = container;
  }
  
  @Override
  public final void evaluate() {
    node.evaluateChildren();
    PidValue result = node.result;
    ArrayList<FormulaNode> children = node.children;
    
    result.type = ValueType.BOOL;
    // Pairs that no case below compares count as unequal.
    result.boolValue = false;
    
    if (children.get(0).result.type == children.get(1).result.type) {
      // For same-type pairs, cases 1 and 2 compare longValue, 3 compares floatValue and 4 compares
      // boolValue. Case 5 always counts as equal, so it yields false after the negation.
      switch (TypeSwitchMap.cases[children.get(0).result.type - 1]) {
        case 1:
        case 2:
          result.boolValue = (children.get(0).result.longValue == children.get(1).result.longValue);
          break;
        case 3:
          result.boolValue = (children.get(0).result.floatValue == children.get(1).result.floatValue);
          break;
        case 4:
          result.boolValue = (children.get(0).result.boolValue == children.get(1).result.boolValue);
          break;
        case 5:
          result.boolValue = true;
          break;
      }
    } else {
      if ((children.get(0).result.type != ValueType.NULL) && (children.get(1).result.type != ValueType.NULL)) {
        switch (TypeSwitchMap.cases[children.get(0).result.type - 1]) {
          case 1:
          case 2:
            switch (TypeSwitchMap.cases[children.get(1).result.type - 1]) {
              case 1:
              case 2:
                result.boolValue = (children.get(0).result.longValue == children.get(1).result.longValue);
                break;
              case 3:
                // The long is promoted to float, so 16777217 and 16777216.0f compare equal.
                result.boolValue = (children.get(0).result.longValue == children.get(1).result.floatValue);
                break;
            }
            break;
          case 3: {
            switch (TypeSwitchMap.cases[children.get(1).result.type - 1]) {
              case 1:
              case 2:
                result.boolValue = (children.get(0).result.floatValue == children.get(1).result.longValue);
                break;
              }
            } break;
          }          
      } else {
        // a null operand compares as unequal before the final negation
        result.boolValue = false;
      }
    }
    // Turns the equality test into the not-equal answer; for example, 3 and 3 give false.
    result.boolValue = !result.boolValue;
  }
}
