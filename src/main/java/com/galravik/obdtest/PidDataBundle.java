package com.galravik.obdtest;

import java.util.TreeMap;

/**
 * Groups a PidValueMap, the formula data table and an id set; all three start empty.
 */
public final class PidDataBundle {
    public PidValueMap pids = new PidValueMap();
    public TreeMap<Long, PidValue> dataTable = new TreeMap<>();
    public SelectableTreeSet<Integer> pidIds = new SelectableTreeSet<>();
}
