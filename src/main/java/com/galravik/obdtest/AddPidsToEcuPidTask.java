package com.galravik.obdtest;

import java.util.TreeSet;

final class AddPidsToEcuPidTask
        implements Runnable
{
    final int ecuId;
    final int pid;
    final TreeSet pids;

    AddPidsToEcuPidTask(int ecuId, int pid, TreeSet pids) {
        this.ecuId = ecuId;
        this.pid = pid;
        this.pids = pids;
    }

    /**
     * Makes an empty LiveDataSet the first time pid is seen; later calls add to that same set.
     */
    public final void run() {
        DiagnosticData session = MainActivity.getSession(ecuId);
        if (!session.records.containsKey(pid)) {
            session.records.addEntry(pid, new LiveDataSet());
        }
        session.records.get(pid).readyIds.addAll(pids);
    }

}
