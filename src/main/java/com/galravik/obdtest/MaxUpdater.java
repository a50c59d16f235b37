/*
 * Runnable, posted to the UI thread, that rescales the task's progress bar and resets it to zero.
 */
package com.galravik.obdtest;

final class MaxUpdater implements Runnable {
	final int max;
	final DatabaseInitTask task;

	MaxUpdater(DatabaseInitTask task, int value) {
		this.task = task;
		max = value;
	}
	
	@Override
	public final void run() {
		task.progressBar.setMax(max);
		task.progressBar.setProgress(0);
	}
};
