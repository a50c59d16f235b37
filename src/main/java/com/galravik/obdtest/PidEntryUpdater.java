/*
 * Merges one monitor test result into an ECU's session, keyed first by obdmid and then by tid, and
 * creates either level of the map on first use. The result's fields are copied into the stored
 * entry, then the monitor view is refreshed.
 */
package com.galravik.obdtest;

final class PidEntryUpdater implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final TestResult entry;

    PidEntryUpdater(MainActivity activity, int ecuId, TestResult entry) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.entry = entry;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.ecuId);
        SelectableTreeMap<TestResult> group = (SelectableTreeMap) session.monitorResults.get(this.entry.obdmid);
        if (group == null) {
            group = new SelectableTreeMap<TestResult>();
            session.monitorResults.addEntry(this.entry.obdmid, group);
        }
        TestResult cachedEntry = group.get(this.entry.tid);
        if (cachedEntry == null) {
            cachedEntry = new TestResult();
            group.addEntry(this.entry.tid, cachedEntry);
        }
        cachedEntry.tid = this.entry.tid;
        cachedEntry.componentId = this.entry.componentId;
        cachedEntry.limitIsMaximum = this.entry.limitIsMaximum;
        // The strings are copied into new objects. new String throws on null, so description,
        // value and both limits must be non-null, while a null unit becomes an empty string.
        cachedEntry.description = new String(this.entry.description);
        cachedEntry.value = new String(this.entry.value);
        cachedEntry.lowLimit = new String(this.entry.lowLimit);
        cachedEntry.highLimit = new String(this.entry.highLimit);
        if (this.entry.unit == null) {
            cachedEntry.unit = "";
        } else {
            cachedEntry.unit = new String(this.entry.unit);
        }
        // outOfRange only latches: once it is true for a tid, it stays true even when a later
        // result for that tid is in range.
        if (!cachedEntry.outOfRange && this.entry.outOfRange) {
            cachedEntry.outOfRange = true;
        }
        this.activity.refreshMonitorView();
    }
}
