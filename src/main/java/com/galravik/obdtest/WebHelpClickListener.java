/*
 * Click handler that opens the prerequisites help page through an ACTION_VIEW intent, so an
 * installed app that handles web links shows it.
 */
package com.galravik.obdtest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WebHelpClickListener implements View.OnClickListener { 
	final PrerequisitesActivity activity;

	WebHelpClickListener(PrerequisitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Uri uri = Uri.parse("http://www.vendor.example/obdtest/before-a-session-is-started");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
