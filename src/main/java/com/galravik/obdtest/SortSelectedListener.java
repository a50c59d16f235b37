/*
 * Re-sorts every ECU session when the sort spinner changes. The position is mapped to a sort
 * order, the spinner gets that order's background, and the choice is logged. If the order differs
 * from the stored one, it is saved, and under the session lock each session's parameter set, PID
 * group map, history map and record parameter sets are rebuilt with the matching comparator and
 * refilled from the old ones. The PID views are refreshed in either case, and a
 * NullPointerException raised anywhere in this is printed and otherwise ignored.
 */
package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;

import java.util.TreeSet;

final class SortSelectedListener
        implements AdapterView.OnItemSelectedListener
{

    final MainActivity activity;

    SortSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // fromCode turns the spinner position into a SortOrder; each case below logs a short
            // tag for that order.
            SortOrder sortOrder = SortOrder.fromCode(position);
            switch (sortOrder) {
                default:
                    break;
                case SortByName:
                    MainActivity.trackEvent("click", "sName", MainActivity.getStatusText());
                    parent.setBackgroundResource(R.drawable.spin_bg_sort_name);
                    break;
                case SortByPid:
                    MainActivity.trackEvent("click", "sPid", MainActivity.getStatusText());
                    parent.setBackgroundResource(R.drawable.spin_bg_sort_pid);
                    break;
                case SortByUnits:
                    MainActivity.trackEvent("click", "sUnit", MainActivity.getStatusText());
                    parent.setBackgroundResource(R.drawable.spin_bg_sort_unit);
                    break;
            }
            // When the order is unchanged, no container is rebuilt and only the views are
            // refreshed.
            if (sortOrder != MainActivity.getSortingBy()) {
                // Stored before the record loop below, which reads the order back through
                // getSortingBy, and also when there is no session yet.
                MainActivity.setSortingBy(sortOrder);
                // The lock is held while every container is replaced, so other code that takes the
                // lock never sees a session half re-sorted.
                synchronized (MainActivity.sessionLock) {
                    Object[] keys = MainActivity.sessionMap.keySet().toArray();
                    int i = keys.length;
                    for (int k = 0; k < i; k++) {
                        Integer key = (Integer)keys[k];
                        DiagnosticData diagnosticData = MainActivity.sessionMap.get(key);
                        LiveDataStore catalog = diagnosticData.catalog;
                        TreeSet sortedSet;
                        PidGroupMap pidGroupMap;
                        PidHistoryMap pidHistoryMap;
                        // One comparator type serves all three catalog containers of a session, so
                        // they agree on name, PID or units order.
                        switch (sortOrder) {
                            default:
                                sortedSet = null;
                                pidGroupMap = null;
                                pidHistoryMap = null;
                                break;
                            case SortByName:
                                sortedSet = new TreeSet<>(new NameComparator());
                                pidGroupMap = new PidGroupMap(catalog, new NameComparator());
                                pidHistoryMap = new PidHistoryMap(catalog, new NameComparator());
                                break;
                            case SortByPid:
                                sortedSet = new TreeSet<>(new PidComparator());
                                pidGroupMap = new PidGroupMap(catalog, new PidComparator());
                                pidHistoryMap = new PidHistoryMap(catalog, new PidComparator());
                                break;
                            case SortByUnits:
                                sortedSet = new TreeSet<>(new UnitComparator());
                                pidGroupMap = new PidGroupMap(catalog, new UnitComparator());
                                pidHistoryMap = new PidHistoryMap(catalog, new UnitComparator());
                                break;
                        }
                        // The new set takes every old parameter, ordered by the new comparator,
                        // and then replaces the old set on the catalog. Parameters that compare
                        // equal under the new comparator are kept once.
                        sortedSet.addAll(catalog.sortedParameters);
                        catalog.sortedParameters = sortedSet;
                        // Keys are copied to an array first, so the loop reads the old pidGroups
                        // while the new map is filled; each key carries its old value across.
                        Object[] keys2 = catalog.pidGroups.keySet().toArray();
                        int j = keys2.length;
                        for (int k1 = 0; k1 < j; k1++) {
                            ValueBlock key1 = (ValueBlock)keys2[k1];
                            pidGroupMap.put(key1, catalog.pidGroups.get(key1));
                        }
                        catalog.pidGroups = pidGroupMap;
                        // The history is moved the same way, value for value under each ValueBlock
                        // key.
                        Object[] objects = catalog.history.keySet().toArray();
                        int n = objects.length;
                        for (int i1 = 0; i1 < n; i1++) {
                            ValueBlock pidParameter = (ValueBlock)objects[i1];
                            pidHistoryMap.put(pidParameter, catalog.history.get(pidParameter));
                        }
                        catalog.history = pidHistoryMap;
                        // Records keep their Integer keys; only each record's parameter set is
                        // rebuilt.
                        Object[] keys1 = diagnosticData.records.keySet().toArray();
                        int recordCount = keys1.length;
                        for (int k2 = 0; k2 < recordCount; k2++) {
                            Integer recordKey = (Integer) keys1[k2];
                            SelectableTreeSet parameters = null;
                            // This reads back the order stored above, so it matches sortOrder.
                            switch (MainActivity.getSortingBy()) {
                                case SortByName:
                                    parameters = new SelectableTreeSet(new NameComparator());
                                    break;
                                case SortByPid:
                                    parameters = new SelectableTreeSet(new PidComparator());
                                    break;
                                case SortByUnits:
                                    parameters = new SelectableTreeSet(new UnitComparator());
                                    break;
                            }
                            // Copying into a new SelectableTreeSet reorders the record's
                            // parameters by the new comparator before the set replaces the old
                            // one.
                            parameters.addAll(diagnosticData.records.get(recordKey).parameters);
                            diagnosticData.records.get(recordKey).parameters = parameters;
                        }
                    }
                }
            }
            // This runs whether or not the order changed.
            activity.refreshPidViews();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
