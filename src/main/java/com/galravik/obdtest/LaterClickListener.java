/*
 * Handles the "Remind me later" button. It resets the stored launch count to 1, so the dialog can
 * reappear on the tenth later call of maybeShowRatingDialog. It then dismisses the dialog and logs
 * the choice.
 */
package com.galravik.obdtest;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class LaterClickListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	LaterClickListener(final SharedPreferences.Editor editor, final Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		if (editor != null) {
			editor.putLong("launch_count", 1L);
			editor.commit();
		}
		dialog.dismiss();
		MainActivity.trackEvent("rating", "select", "later");
	}
}
