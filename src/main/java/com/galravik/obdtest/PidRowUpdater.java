package com.galravik.obdtest;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Merges a batch of parameter rows into one session's catalog and creates the catalog's sorted
 * collections on first use.
 */
final class PidRowUpdater implements Runnable {
    final MainActivity activity;
    final int index;
    final ArrayList rows;

    PidRowUpdater(MainActivity activity, int index, ArrayList rows) {
        this.activity = activity;
        this.index = index;
        this.rows = rows;
    }

    @SuppressLint({"DefaultLocale"})
    public final void run() {
        // The whole batch runs under sessionLock, so code holding the same lock never sees a
        // half-merged batch.
        synchronized (MainActivity.sessionLock) {
            MainActivity.getSession(this.index);
            Iterator iterator = this.rows.iterator();
            while (iterator.hasNext()) {
                ValueBlock value = (ValueBlock) iterator.next();
                // This reads sessionMap directly. If there is no entry for index, the .catalog
                // access throws NullPointerException.
                LiveDataStore sessionPair = MainActivity.sessionMap.get(this.index).catalog;
                // The comparator is fixed when each collection is created, so a later change of
                // sort order does not re-sort existing collections. A sort value outside the three
                // cases leaves the collection null.
                if (sessionPair.sortedParameters == null) {
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            sessionPair.sortedParameters = new TreeSet(new NameComparator());
                            break;
                        case SortByPid:
                            sessionPair.sortedParameters = new TreeSet(new PidComparator());
                            break;
                        case SortByUnits:
                            sessionPair.sortedParameters = new TreeSet(new UnitComparator());
                            break;
                    }
                }
                if (sessionPair.pidGroups == null) {
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            sessionPair.pidGroups = new PidGroupMap(sessionPair, new NameComparator());
                            break;
                        case SortByPid:
                            sessionPair.pidGroups = new PidGroupMap(sessionPair, new PidComparator());
                            break;
                        case SortByUnits:
                            sessionPair.pidGroups = new PidGroupMap(sessionPair, new UnitComparator());
                            break;
                    }
                }
                if (sessionPair.history == null) {
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            sessionPair.history = new PidHistoryMap(sessionPair, new NameComparator());
                            break;
                        case SortByPid:
                            sessionPair.history = new PidHistoryMap(sessionPair, new PidComparator());
                            break;
                        case SortByUnits:
                            sessionPair.history = new PidHistoryMap(sessionPair, new UnitComparator());
                            break;
                    }
                }
                // contains and floor use the comparator. A row that compares equal updates the
                // stored instance instead of adding a second entry.
                if (!sessionPair.sortedParameters.contains(value)) {
                    sessionPair.sortedParameters.add(value);
                } else {
                    sessionPair.sortedParameters.floor(value).copyFrom(value);
                }
                boolean hasHistoryEntry = false;
                // Only rows carrying a primary or secondary value feed history and value ranges.
                if (value.formulaValue.hasType(ValueType.INT) || value.formulaValue.hasType(ValueType.FLOAT)) {
                    Integer tag = Integer.valueOf((int) value.nameValue.longValue);
                    // History grows only for rows already in it, or when a chart is registered
                    // under this code.
                    if (sessionPair.history.containsKey(value) || MainActivity.chartParameters.containsKey(tag)) {
                        sessionPair.history.addSample(value);
                        hasHistoryEntry = true;
                    }
                    if (sessionPair.pidGroups.containsKey(value) || MainActivity.gaugeParameters.containsKey(tag)) {
                        // The holder is created the first time the row is seen, and later samples
                        // accumulate into the same holder.
                        ValueRangeHolder vrh = sessionPair.pidGroups.get(value);
                        if (vrh == null) {
                            sessionPair.pidGroups.put(value, new ValueRangeHolder());
                            vrh = sessionPair.pidGroups.get(value);
                        }
                        // The value goes into the stored key, not the incoming row. When both
                        // flags are set, only the primary value is written.
                        if (value.formulaValue.hasType(ValueType.INT)) {
                            sessionPair.pidGroups.floorEntry(value).getKey().formulaValue.setInt(value.formulaValue.longValue);
                        } else {
                            sessionPair.pidGroups.floorEntry(value).getKey().formulaValue.setFloat(value.formulaValue.floatValue);
                        }
                        vrh.ranges.extend(Float.valueOf(value.formulaValue.asFloat()));
                    }
                }
                // Ids are queued for every row, whether or not it carries a primary or secondary
                // value.
                sessionPair.pidQueue.addAll(value.ids);
                MainActivity.refreshLiveRow(this.activity, hasHistoryEntry, false, value);
                MainActivity.notifyLiveViews();
            }
        }
    }
}
