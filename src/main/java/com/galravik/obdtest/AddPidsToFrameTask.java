package com.galravik.obdtest;

import java.util.TreeSet;

final class AddPidsToFrameTask
        implements Runnable
{
    final int ecuId;
    final int frame;
    final TreeSet pids;

    AddPidsToFrameTask(int ecuId, int frame, TreeSet pids) {
        this.ecuId = ecuId;
        this.frame = frame;
        this.pids = pids;
    }

    /**
     * Makes an empty LiveDataSet the first time frame is seen; later calls add to that same set.
     */
    public final void run() {
        DiagnosticData session = MainActivity.getSession(ecuId);
        if (!session.records.containsKey(frame)) {
            session.records.addEntry(frame, new LiveDataSet());
        }
        session.records.get(frame).readyIds.addAll(pids);
    }

}
