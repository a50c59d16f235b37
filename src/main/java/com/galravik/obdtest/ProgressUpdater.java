/*
 * Runnable, posted to the UI thread, that moves the task's progress bar to the given value.
 */
package com.galravik.obdtest;

final class ProgressUpdater implements Runnable {
		final Integer progress;
		final DatabaseInitTask task;
		
		ProgressUpdater(DatabaseInitTask task, Integer value) {
			this.task = task;
			progress = value;
		}
		
		@Override
		public final void run() {
			task.progressBar.setProgress(progress);
		}
	};
