package com.galravik.obdtest;

final class FieldValueSetter implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final int frame;
    final int dtc;

    FieldValueSetter(MainActivity activity, int ecuId, int frame, int dtc) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.frame = frame;
        this.dtc = dtc;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.ecuId);
        // A data set is created the first time a frame is used, so cursor can be set before any
        // parameters are added. No view is refreshed here.
        if (!session.records.containsKey(this.frame)) {
            session.records.addEntry(Integer.valueOf(this.frame), new LiveDataSet());
        }
        session.records.get(this.frame).cursor = this.dtc;
    }
}
