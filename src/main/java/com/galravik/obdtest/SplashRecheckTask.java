/*
 * Runnable that replays the listener's animation-end callback for the same Animation, so the end
 * handling runs once more whenever the task is run.
 */
package com.galravik.obdtest;

import android.view.animation.Animation;

/**
 * Checks the splash's database load again after the fade has ended.
 */
final class SplashRecheckTask implements Runnable {
	final SplashEndListener listener;
	final Animation animation;

	SplashRecheckTask(SplashEndListener listener, Animation animation) {
		this.listener = listener;
		this.animation = animation;
	}

	@Override
	public final void run() {
		listener.onAnimationEnd(animation);
	}
}
