/*
 * Holds the state of one diagnostic session: a live-data catalog, selectable live-data records,
 * three DTC groups, oxygen sensor and monitor result maps, and ECU names.
 */
package com.galravik.obdtest;

import java.util.TreeMap;

public final class DiagnosticData {
    public LiveDataStore catalog;
    public SelectableTreeMap<LiveDataSet> records;
    public DtcGroups dtcGroups;
    public ParameterMap oxygenSensors;
    public MonitorResultMap monitorResults;
    public TreeMap<String, String> ecuNames;

    public DiagnosticData() {
        this.catalog = new LiveDataStore();
        this.records = new SelectableTreeMap<>();
        this.dtcGroups = new DtcGroups(this);
        this.oxygenSensors = new ParameterMap(this);
        this.monitorResults = new MonitorResultMap(this);
        this.ecuNames = new TreeMap<>();
    }

    /**
     * Returns whichever record records currently has selected.
     */
    public final LiveDataSet currentRecord() {
        return this.records.getSelectedValue();
    }
}
