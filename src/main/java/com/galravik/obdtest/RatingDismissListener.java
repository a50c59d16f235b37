/*
 * Runs whenever the rating dialog closes, including after any button dismisses it. It resets the
 * launch count to 1 and logs a dismissal.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RatingDismissListener implements DialogInterface.OnDismissListener {
	final SharedPreferences.Editor editor;

	RatingDismissListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (this.editor != null) {
			this.editor.putLong("launch_count", 1L);
			this.editor.commit();
		}
		MainActivity.trackEvent("rating", "select", "dismissed");
	}
}
