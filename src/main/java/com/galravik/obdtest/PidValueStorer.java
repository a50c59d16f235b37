/*
 * Stores one oxygen sensor reading for an ECU in a two-level map keyed by pid and then by the
 * first id of the value. Each level is created on first use, and the oxygen views are refreshed
 * afterwards.
 */
package com.galravik.obdtest;

final class PidValueStorer implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final PidType source;
    final int pid;
    final ValueBlock value;

    PidValueStorer(MainActivity activity, int ecuId, PidType source, int pid, ValueBlock value) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.source = source;
        this.pid = pid;
        this.value = value;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.ecuId);
        // Every run overwrites the filter of the whole oxygenSensors map with this source.
        session.oxygenSensors.filter = this.source;
        if (!session.oxygenSensors.containsKey(this.pid)) {
            session.oxygenSensors.addEntry(Integer.valueOf(this.pid), new SelectableTreeMap());
        }
        SelectableTreeMap entry = (SelectableTreeMap) session.oxygenSensors.get(this.pid);
        // Only the first id is used as the key, and an empty ids list throws here.
        int id = this.value.ids.get(0).intValue();
        if (!entry.containsKey(id)) {
            entry.addEntry(Integer.valueOf(id), new ValueBlock());
        }
        ((ValueBlock) entry.get(id)).copyFrom(this.value);
        this.activity.refreshOxygenViews();
    }
}
