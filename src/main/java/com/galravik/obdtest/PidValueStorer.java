package com.galravik.obdtest;

final class PidValueStorer implements Runnable {
    final MainActivity activity;
    final int protocolId;
    final PidType source;
    final int pid;
    final ValueBlock value;

    PidValueStorer(MainActivity activity, int protocolId, PidType source, int pid, ValueBlock value) {
        this.activity = activity;
        this.protocolId = protocolId;
        this.source = source;
        this.pid = pid;
        this.value = value;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.protocolId);
        // Every run overwrites the filter of the whole pendingDtcs map with this source.
        session.pendingDtcs.filter = this.source;
        if (!session.pendingDtcs.containsKey(this.pid)) {
            session.pendingDtcs.addEntry(Integer.valueOf(this.pid), new SelectableTreeMap());
        }
        SelectableTreeMap entry = (SelectableTreeMap) session.pendingDtcs.get(this.pid);
        // Only the first id keys the entry, so an empty ids list throws here.
        int id = this.value.ids.get(0).intValue();
        if (!entry.containsKey(id)) {
            // A blank parameter is stored first so that copyFrom always has a target.
            entry.addEntry(Integer.valueOf(id), new ValueBlock());
        }
        ((ValueBlock) entry.get(id)).copyFrom(this.value);
        this.activity.refreshGaugeViews();
    }
}
