package com.galravik.obdtest;

import android.content.Intent;
import android.view.animation.Animation;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class SplashEndListener implements Animation.AnimationListener {
	final SplashScreenActivity activity;

	SplashEndListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		boolean complete;

		// Checks the load task on the animation callback's thread; while it still runs, the check
		// is posted again 100 ms later, which leaves the UI thread free for the progress updates.
		// MainActivity opens only after get returns normally, and finish removes the splash from
		// the back stack. A load that failed finishes the splash without opening it.
		do {
			try { 
				activity.loadTask.get(0, TimeUnit.MILLISECONDS);
				complete = true; 
			} catch (InterruptedException e) {
				e.printStackTrace();
				complete = false; 
			} catch (ExecutionException e) {
				e.printStackTrace();
				activity.finish();
				return;
			} catch (TimeoutException e) {
				activity.getWindow().getDecorView().postDelayed(new SplashRecheckTask(this, animation), 100);
				return;
			}
		} while (!complete);

		Intent mainIntent = new Intent().setClass(activity, MainActivity.class);
		activity.startActivity(mainIntent);

		activity.finish();

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}
}
