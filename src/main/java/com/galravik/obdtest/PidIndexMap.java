/*
 * Names a sorted map from Integer keys to lists of Integers, iterated in ascending key order.
 */
package com.galravik.obdtest;

import java.util.ArrayList;
import java.util.TreeMap;

final class PidIndexMap extends TreeMap<Integer, ArrayList<Integer>> {
}
