/*
 * Receives the loaded tag manager container and stores the holder in a shared static. Only when
 * loading succeeded does it register a tag, attach an availability listener and ask for a refresh.
 */
package com.galravik.obdtest;

import android.util.Log;

final class ContainerLoadCallback implements com.google.android.gms.common.api.ResultCallback {
	final MainActivity activity;

	ContainerLoadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(com.google.android.gms.common.api.Result containerHolder) {
		com.google.android.gms.tagmanager.ContainerHolder container = (com.google.android.gms.tagmanager.ContainerHolder) containerHolder;
		// Stored before the status check, so even a failed holder stays reachable.
		ContainerHolder.container = container;
		com.google.android.gms.tagmanager.Container ctr = container.getContainer();

		if (!container.getStatus().isSuccess()) {
			Log.e("MainActivity", "failure loading container");
			return;
		} else {
			ContainerHolder.container = container;
			UpdateCheckCallback.registerTag(ctr);
			container.setContainerAvailableListener(new UpdateCheckCallback());
			container.refresh();
		}
	}
}
