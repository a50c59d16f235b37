package com.galravik.obdtest;

final class FieldValueSetter implements Runnable {
    final MainActivity activity;
    final int protocolId;
    final int pid;
    final int value;

    FieldValueSetter(MainActivity activity, int protocolId, int pid, int value) {
        this.activity = activity;
        this.protocolId = protocolId;
        this.pid = pid;
        this.value = value;
    }

    public final void run() {
        DiagnosticData session = MainActivity.getSession(this.protocolId);
        // A data set is created the first time a pid is used, so cursor can be set before any
        // parameters are added. No view is refreshed here.
        if (!session.records.containsKey(this.pid)) {
            session.records.addEntry(Integer.valueOf(this.pid), new LiveDataSet());
        }
        session.records.get(this.pid).cursor = this.value;
    }
}
