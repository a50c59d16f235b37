package com.galravik.obdtest;

final class ItemListAdder implements Runnable {
    final MainActivity activity;
    final int protocolId;
    final int pid;
    final ValueBlock item;

    ItemListAdder(MainActivity activity, int protocolId, int pid, ValueBlock item) {
        this.activity = activity;
        this.protocolId = protocolId;
        this.pid = pid;
        this.item = item;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.protocolId);
        // The data set for a pid is created on first use. The item is appended and the pid views
        // are then refreshed.
        if (!session.records.containsKey(this.pid)) {
            session.records.addEntry(Integer.valueOf(this.pid), new LiveDataSet());
        }
        session.records.get(this.pid).parameters.add(this.item);
        this.activity.refreshPidViews();
    }
}
