package com.galravik.obdtest;

/**
 * Three code sets, read by DtcGridAdapter for DtcGroupType FIRST, SECOND and THIRD.
 */
public final class DtcGroups {
    final DiagnosticData owner;

    public DtcSet firstGroup;
    public DtcSet secondGroup;
    public DtcSet thirdGroup;

    public DtcGroups(DiagnosticData owner) {
        this.owner = owner;
        this.firstGroup = new DtcSet(owner);
        this.secondGroup = new DtcSet(owner);
        this.thirdGroup = new DtcSet(owner);
    }
}
