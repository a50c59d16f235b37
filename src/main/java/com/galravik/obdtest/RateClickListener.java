/*
 * Handles "Rate" by opening the store URL from AppStoreLinks in a viewing activity. It then sets
 * "dont_show_again" so the prompt never returns, dismisses the dialog and logs the choice.
 */
package com.galravik.obdtest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
	final Context context;
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	RateClickListener(final Context context, final SharedPreferences.Editor editor, final Dialog dialog) {
		this.context = context;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		final String appUrl = AppStoreLinks.getStoreUrl();
		final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
		context.startActivity(rateIntent);
		// The flag is written only after the store activity has been started.
		if (editor != null) {
			editor.putBoolean("dont_show_again", true);
			editor.commit();
		}
		dialog.dismiss();
		MainActivity.trackEvent("rating", "select", "rate");
	}
}
