/*
 * Handles "No, thanks" by setting "dont_show_again", which makes maybeShowRatingDialog skip all
 * counting and showing from then on. The dismissal also runs the dismiss listener's count reset,
 * which the flag makes moot.
 */
package com.galravik.obdtest;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksClickListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	NoThanksClickListener(final SharedPreferences.Editor editor, final Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		if (editor != null) {
			editor.putBoolean("dont_show_again", true);
			editor.commit();
		}
		dialog.dismiss();
		MainActivity.trackEvent("rating", "select", "no_thanks");
	}
}
