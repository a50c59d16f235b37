/*
 * Click handler that closes the given PrerequisitesActivity when its view is tapped.
 */
package com.galravik.obdtest;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final PrerequisitesActivity activity;

	FinishClickListener(PrerequisitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
