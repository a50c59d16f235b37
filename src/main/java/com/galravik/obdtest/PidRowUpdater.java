/*
 * Merges a batch of live parameter rows for one ECU into that session's catalog while holding
 * MainActivity.sessionLock. For each row, it creates the sorted parameter set, the range map and
 * the history map on first use, each with the comparator for the current sort order. It then
 * stores or updates the row, records history and value ranges for numeric rows that are tracked,
 * queues the row's ids and refreshes the live views.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

final class PidRowUpdater implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final ArrayList rows;

    PidRowUpdater(MainActivity activity, int ecuId, ArrayList rows) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.rows = rows;
    }

    @SuppressLint({"DefaultLocale"})
    public final void run() {
        // The whole batch runs under one lock, so other code that locks sessionLock cannot run
        // between rows of the batch.
        synchronized (MainActivity.sessionLock) {
            // The returned session is not kept; the catalog below is read from sessionMap.
            MainActivity.getSession(this.ecuId);
            Iterator iterator = this.rows.iterator();
            while (iterator.hasNext()) {
                ValueBlock value = (ValueBlock) iterator.next();
                // This reads sessionMap directly. If there is no entry for ecuId, the .catalog
                // access throws NullPointerException.
                LiveDataStore catalog = MainActivity.sessionMap.get(this.ecuId).catalog;
                if (catalog.sortedParameters == null) {
                    // Each structure is created only while its field is null, so a later change of
                    // sort order does not re-sort entries already stored.
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            catalog.sortedParameters = new TreeSet(new NameComparator());
                            break;
                        case SortByPid:
                            catalog.sortedParameters = new TreeSet(new PidComparator());
                            break;
                        case SortByUnits:
                            catalog.sortedParameters = new TreeSet(new UnitComparator());
                            break;
                    }
                }
                if (catalog.pidGroups == null) {
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            catalog.pidGroups = new PidGroupMap(catalog, new NameComparator());
                            break;
                        case SortByPid:
                            catalog.pidGroups = new PidGroupMap(catalog, new PidComparator());
                            break;
                        case SortByUnits:
                            catalog.pidGroups = new PidGroupMap(catalog, new UnitComparator());
                            break;
                    }
                }
                if (catalog.history == null) {
                    switch (MainActivity.getSortingBy()) {
                        case SortByName:
                            catalog.history = new PidHistoryMap(catalog, new NameComparator());
                            break;
                        case SortByPid:
                            catalog.history = new PidHistoryMap(catalog, new PidComparator());
                            break;
                        case SortByUnits:
                            catalog.history = new PidHistoryMap(catalog, new UnitComparator());
                            break;
                    }
                }
                // contains and floor compare with the set's comparator, so a row that matches a
                // stored one by the current sort key updates that stored row in place instead of
                // being added again.
                if (!catalog.sortedParameters.contains(value)) {
                    catalog.sortedParameters.add(value);
                } else {
                    catalog.sortedParameters.floor(value).copyFrom(value);
                }
                boolean hasHistoryEntry = false;
                // Only rows carrying a primary or secondary value feed history and value range.
                if (value.formulaValue.hasType(ValueType.INT) || value.formulaValue.hasType(ValueType.FLOAT)) {
                    // The tag is nameValue's long value narrowed to int, and it is the key used to
                    // look the row up in the chart and gauge selections.
                    Integer tag = Integer.valueOf((int) value.nameValue.longValue);
                    // History is recorded when the row already has a history entry or has been
                    // chosen for a chart.
                    if (catalog.history.containsKey(value) || MainActivity.chartParameters.containsKey(tag)) {
                        catalog.history.addSample(value);
                        hasHistoryEntry = true;
                    }
                    if (catalog.pidGroups.containsKey(value) || MainActivity.gaugeParameters.containsKey(tag)) {
                        ValueRangeHolder vrh = catalog.pidGroups.get(value);
                        // A new holder is put into the map, then read back, so vrh points to the
                        // holder the map stores.
                        if (vrh == null) {
                            catalog.pidGroups.put(value, new ValueRangeHolder());
                            vrh = catalog.pidGroups.get(value);
                        }
                        // The number on the stored map key is overwritten in place, so the key
                        // carries the latest value of this row.
                        if (value.formulaValue.hasType(ValueType.INT)) {
                            catalog.pidGroups.floorEntry(value).getKey().formulaValue.setInt(value.formulaValue.longValue);
                        } else {
                            catalog.pidGroups.floorEntry(value).getKey().formulaValue.setFloat(value.formulaValue.floatValue);
                        }
                        // The value is passed to the range as a float whether it arrived as an int
                        // or a float.
                        vrh.range.extend(Float.valueOf(value.formulaValue.asFloat()));
                    }
                }
                // All of the row's ids are queued on every pass, including rows that were already
                // known.
                catalog.pidQueue.addAll(value.ids);
                // hasHistoryEntry tells the row refresh whether history was just updated. Live
                // views are notified once for each row, not once for the batch.
                MainActivity.refreshLiveRow(this.activity, hasHistoryEntry, false, value);
                MainActivity.notifyLiveViews();
            }
        }
    }
}
