/*
 * Holds one group's trouble codes split into standard and manufacturer sets. The TreeSets drop
 * duplicates and keep ascending order, which DtcGridAdapter relies on for positions.
 */
package com.galravik.obdtest;

import java.util.TreeSet;

public final class DtcSet {
    final DiagnosticData owner;

    public TreeSet<Integer> standardCodes;
    public TreeSet<Integer> manufacturerCodes;

    public DtcSet(DiagnosticData owner) {
        this.owner = owner;
        this.standardCodes = new TreeSet<>();
        this.manufacturerCodes = new TreeSet<>();
    }

    public final void clearCodes() {
        this.standardCodes.clear();
        this.manufacturerCodes.clear();
    }

    public final int countCodes() {
        return this.standardCodes.size() + this.manufacturerCodes.size();
    }
}
