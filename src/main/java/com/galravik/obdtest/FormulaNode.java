/*
 * Parses a prefix-encoded byte program into a tree of nodes and evaluates it. Each node reads one
 * marker byte. Constant markers store their value in the node's result at once. Operator markers
 * parse their operands recursively as children and attach an evaluator that works on those
 * children. Evaluation runs from the root through the attached evaluators, which read and write
 * node results and two static stores shared by every node: a byte memory and a key-to-value data
 * table. Both stores are filled through the static setters before evaluating nodes that read them.
 */
package com.galravik.obdtest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.TreeMap;

public final class FormulaNode {
  /**
   * Defaults to a no-op, so constant nodes keep the result set while parsing; operator markers
   * replace it.
   */
  public Evaluator operation = null;
  public PidValue result;
  /**
   * Created on first parse; evaluators index it by position, so its order is the encoding order.
   */
  ArrayList<FormulaNode> children;
  private int marker;
  /**
   * Shared by all nodes; the extract evaluators read bytes from it by index.
   */
  static ArrayList<Byte> memory = new ArrayList<Byte>();
  /**
   * Shared key-to-value store, read by the get and defined nodes and written by the set node; it
   * starts null until setDataTable installs a map.
   */
  public static TreeMap<Long, PidValue> dataTable = null;
  
  public FormulaNode() {
    operation = new NoOpNode(this);
    result = new PidValue();
  }
  
  public final void evaluateChildren() {
    // Children run in list order, which is the order in which they were parsed.
    for (FormulaNode child : children) child.evaluate();
  }
  
  public final void evaluate() {
    operation.evaluate();
  }
  
  /**
   * Evaluates a node and returns only its longValue, whatever the result type.
   */
  public static long evaluateValue(FormulaNode n) {
    n.evaluate();
    return n.result.longValue;
  }
  
  public static void setMemory(ArrayList<Byte> ovalues) {
    // Copies the bytes into the shared list, so later changes to the caller's list do not reach
    // the nodes.
    if (memory == null) memory = new ArrayList<Byte>(ovalues);
    else {
      memory.clear();
      memory.addAll(ovalues);
    }
  }
  
  public static void setDataTable(TreeMap<Long, PidValue> replacement) {
    // Keeps the caller's map itself, so values written by set nodes appear in that map.
    dataTable = replacement;
  }
  
  /**
   * Parses one node starting at address and returns the address just past it and all its children.
   * An address at or beyond the buffer end parses nothing, returns address unchanged and leaves a
   * no-op node.
   */
  public final int parse(byte[] programBuffer, int address, boolean debug) {
    if (children == null) {
      children = new ArrayList<FormulaNode>();
    }
    
    if (address < programBuffer.length) {
      byte markerB = programBuffer[address];
      if (debug) System.out.format("@0x%04x => ", address);
      marker = markerB & 0xff;
      
      // The switch uses the signed byte, so markers from 0x80 up are written as (byte) casts; for
      // example, (byte) 0x86 is -122.
      switch (markerB) {
        case 0x01: // int constants
          // The operand is one signed byte, so 0xff gives -1.
          result.setInt(programBuffer[++address]);
          if (debug) System.out.format("0x01: binNodeConstInteger8: %02x\n", result.longValue);
          ++address;
          break;
          
        case 0x02: // int constants
          // wrap with an offset starts reading at address+1. Little-endian bytes 34 12 give 0x1234
          // = 4660, and ff ff gives -1. If fewer than two bytes are left, wrap throws
          // IndexOutOfBoundsException.
          result.setInt(ByteBuffer.wrap(programBuffer, address+1, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
          if (debug) System.out.format("0x02: binNodeConstInteger16: %d\n", result.longValue);
          address += 3;
          break;
          
        case 0x03: // int constants
          result.setInt(ByteBuffer.wrap(programBuffer, address+1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
          if (debug) System.out.format("0x03: binNodeConstInteger:  %08x\n", result.longValue);
          address += 5;
          break;
          
        case 0x04: // real constants
          // The operand byte is signed, so 0x80 gives -128.0.
          result.setFloat((float)programBuffer[++address]);
          if (debug) System.out.format("0x04: binNodeConstReal8i: %f (0x%02x)\n", result.floatValue, (int) programBuffer[address]);
          ++address;
          break;
          
        case 0x05: // real constants
          result.setFloat((float) ByteBuffer.wrap(programBuffer, address+1, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
          if (debug) System.out.format("0x05: binNodeConstReal16i: %f\n", result.floatValue);
          address += 3;
          break;
          
        case 0x06: // real constants
          // Reads four little-endian bytes as an IEEE 754 single-precision float.
          result.setFloat(ByteBuffer.wrap(programBuffer, address+1, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat());
          if (debug) System.out.format("0x06: binNodeConstReal: %f\n", result.floatValue);
          address += 5;
          break;
          
        case 0x08:
          if (debug) System.out.format("0x08: binNodeNullString:\n");
          result.type = ValueType.NULL;
          ++address;
          break;
          
        case 0x09:
          // Reads four little-endian bytes as a signed int and widens it to long, so ff ff ff ff
          // gives -1.
          result.setLong((long) ByteBuffer.wrap(programBuffer, address+1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
          if (debug) System.out.format("0x09: binNodeDatabaseIndexedString: dbIdx: 0x%08x\n", result.longValue);
          address += 5;
          break;
          
        case (byte) 0x86:
          if (debug) System.out.format("0x86: binNodeCompareNotEqual:\n");
          // Operands follow the marker back to back: the first child starts at address+1 and the
          // second starts at the address the first returns.
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new CompareNotEqualNode(this);
          break;
          
        case (byte) 0x88:
          if (debug) System.out.format("0x88: binNodeProd:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new ProductNode(this);
          break;
          
        case (byte) 0x89:
          if (debug) System.out.format("0x89: binNodeSubs:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new SubtractNode(this);
          break;
          
        case (byte) 0x8a:
          if (debug) System.out.format("0x8a: binNodeDiv:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new DivideNode(this);
          break;
          
        case (byte) 0x8b:
          if (debug) System.out.format("0x8b: binNodeBitwiseAnd:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new AndFormula(this);
          break;
          
        case (byte) 0x8f:
          if (debug) System.out.format("0x8f: binNodeIfElse:\n");
          address = parseChild(programBuffer, address+1, debug); // condition
          address = parseChild(programBuffer, address, debug);   // ifTrue
          address = parseChild(programBuffer, address, debug);   // ifFalse
          operation = new ConditionalFormula(this);
          break;
          
        case (byte) 0x90: 
          if (debug) System.out.format("0x90: binNodeBitTest: \n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new BitTestFormula(this);
          break;
          
        case (byte) 0x91: // signExtFunc
          if (debug) System.out.format("0x91: binNodeBigEndianExtractInt:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new SignedReadFormula(this);
          break;
          
        case (byte) 0x92: // unsignExtFunc
          if (debug) System.out.format("0x92: binNodeBigEndianExtractUnsigned:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new BigEndianExtractUnsignedNode(this);
          break;
          
        case (byte) 0x93:
          if (debug) System.out.format("0x93: binNodeeXtractBitsUnsigned:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new ExtractBitsUnsignedNode(this);
          break;
          
        // 0x95 map
        // 0x96 binNodeIsp
        // 0x97 binNodeGet
        // 0x98 binNodeSet
        // 0x99 binNodeDefined
        // 0x9a binNodeLogicalAnd
          
        case (byte) 0x95:
         if (debug) System.out.format("0x95: binNodeMap:\n");
         // Child 0 is the lookup key and child 1 is the default. The entry count byte comes after
         // both of them; for example, 0x03 means three entry nodes follow.
         address = parseChild(programBuffer, address+1, debug);
         address = parseChild(programBuffer, address, debug);
         int opts = programBuffer[address] & 0xff;
         if (debug) System.out.format("@0x%04x => 0x%02x: binNodeMap opts: 0x%02x\n", address, opts, opts);
         ++address;
         // one entry node per option; each entry holds a key child and a result child
         for (int input = 0; input < opts; ++input) {
           address = parseChild(programBuffer, address, debug);
         }
         operation = new MapNode(this);
         break;
          
        case (byte) 0x96: 
          if (debug) System.out.format("0x96: binNodeIsp:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          break;
          
        case (byte) 0x97:
          if (debug) System.out.format("0x97: binNodeGet:\n");
          address = parseChild(programBuffer, address+1, debug); // address
          operation = new GetNode(this);
          break;
          
        case (byte) 0x98:
          if (debug) System.out.format("0x98: binNodeSet:\n");
          address = parseChild(programBuffer, address+1, debug); // address
          address = parseChild(programBuffer, address, debug); // value
          operation = new SetNode(this);
          break;
          
        case (byte) 0x99:
          if (debug) System.out.format("0x99: binNodeDefined:\n");
          address = parseChild(programBuffer, address+1, debug); // address
          operation = new DefinedNode(this);
          break;
          
        case (byte) 0x9a:
          if (debug) System.out.format("0x9a: binNodeLogicalAnd:\n");
          address = parseChild(programBuffer, address+1, debug);
          address = parseChild(programBuffer, address, debug);
          operation = new LogicalAndNode(this);
          break;          
          
        default:
          // Any marker not listed dumps the whole buffer as hex to stderr, 16 bytes per row under
          // a column header, and then ends the JVM with status 1.
          System.err.format("@0x%04x => 0x%02x: unknown marker!\n         ", address, markerB);
          for (int ii = 0; ii < 16; ++ii) System.err.format("%2x ", ii);
          System.err.format("\n@0x%04x: ", 0);
          for (int i = 0; i < programBuffer.length; ++i) {
            System.err.format("%02x ", programBuffer[i]);
            if ((i % 16) == 15) System.err.format("\n@0x%04x: ", i+1);
          }
          System.err.println();
          System.exit(1);
      }
    }
    
    return address;
  }
  
  private int parseChild(byte[] programBuffer, int address, boolean debug) {
    // Appends a fresh node, parses into it and returns where the next sibling starts.
    children.add(new FormulaNode());
    return children.get(children.size()-1).parse(programBuffer, address, debug);
  }
}
