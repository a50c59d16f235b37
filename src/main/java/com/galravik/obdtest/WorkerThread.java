/*
 * A thread that runs a fresh SensorInfo passed in as its Runnable.
 */
package com.galravik.obdtest;

public final class WorkerThread extends Thread
{
    WorkerThread()
    {
        super(new SensorInfo());
    }
}
