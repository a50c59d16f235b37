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
	public final void onAnimationStart(Animation arg0) {

	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		boolean complete;

		// Polls the load task in 100 ms slices on the animation callback's thread. MainActivity
		// opens only after get returns normally, and finish removes the splash from the back
		// stack.
		do {
			try { 
				activity.loadTask.get(100, TimeUnit.MILLISECONDS);
				complete = true; 
			} catch (InterruptedException e) {
				e.printStackTrace();
				complete = false; 
			} catch (ExecutionException e) {
				e.printStackTrace();
				complete = false; 
			} catch (TimeoutException e) {
				e.printStackTrace();
				complete = false; 
			}
		} while (!complete);

		Intent mainActivity = new Intent().setClass(activity, MainActivity.class);
		activity.startActivity(mainActivity);

		activity.finish();

	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {

	}
}
