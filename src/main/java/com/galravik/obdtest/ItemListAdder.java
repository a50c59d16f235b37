package com.galravik.obdtest;

final class ItemListAdder implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final int frame;
    final ValueBlock item;

    ItemListAdder(MainActivity activity, int ecuId, int frame, ValueBlock item) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.frame = frame;
        this.item = item;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.ecuId);
        // The data set for a frame is created on first use. The item is appended and the pid views
        // are then refreshed.
        if (!session.records.containsKey(this.frame)) {
            session.records.addEntry(Integer.valueOf(this.frame), new LiveDataSet());
        }
        session.records.get(this.frame).parameters.add(this.item);
        this.activity.refreshPidViews();
    }
}
