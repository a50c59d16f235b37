package com.galravik.obdtest;

import android.util.Log;

final class ContainerLoadCallback implements com.google.android.gms.common.api.q {
	final MainActivity activity;

	ContainerLoadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(com.google.android.gms.common.api.p containerHolder) {
		com.google.android.gms.tagmanager.f container = (com.google.android.gms.tagmanager.f) containerHolder;
		ContainerHolder.container = container;
		com.google.android.gms.tagmanager.a ctr = container.c();

		if (!container.b().a()) {
			Log.e("MainActivity", "failure loading container");
			return;
		} else {
			ContainerHolder.container = container;
			UpdateCheckCallback.registerTag(ctr);
			container.a(new UpdateCheckCallback());
			container.d();
		}
	}
}
