package com.galravik.obdtest;

import java.util.TreeMap;

/**
 * Groups a PidValueMap, time-keyed points and an id set; all three start empty.
 */
public final class PidDataBundle {
    public PidValueMap pids = new PidValueMap();
    public TreeMap<Long, PidValue> pointsByTime = new TreeMap<>();
    public SelectableTreeSet<Integer> pidIds = new SelectableTreeSet<>();
}
