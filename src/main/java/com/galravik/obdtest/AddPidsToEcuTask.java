/*
 * Adds a set of PIDs to the pending PID queue of one ECU session. It runs under the shared session
 * lock, after calling getSession for that ECU.
 */
package com.galravik.obdtest;

import java.util.TreeSet;

final class AddPidsToEcuTask
        implements Runnable
{
    final int ecuId;
    final TreeSet pids;

    AddPidsToEcuTask(int ecuId, TreeSet pids) {
        this.ecuId = ecuId;
        this.pids = pids;
    }

    public final void run() {
        synchronized (MainActivity.sessionLock) {
            MainActivity.getSession(ecuId);
            MainActivity.sessionMap.get(ecuId).catalog.pidQueue.addAll(pids);
        }
    }
}
