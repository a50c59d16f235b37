/*
 * Decides on each call whether to show a rate-the-app dialog, using launch data kept in the
 * private preferences file "APP_RATER". The dialog appears only when four things hold:
 * "dont_show_again" is clear, more than ten launches have been counted, at least five days have
 * passed since the first recorded launch, and setShouldShowRating has set the static flag. One
 * editor is built per call and handed to all three button listeners and to the dismiss listener,
 * which later reset the count or set the flag through it.
 */
package com.galravik.obdtest;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater {
	/**
	 * Monitor that guards every read and write of shouldShowRating.
	 */
	private static final Boolean lock = Boolean.valueOf(false);
	private static Boolean shouldShowRating = Boolean.valueOf(false);

	private static Boolean getShouldShowRating() {
		synchronized (lock) {
			return shouldShowRating;
		}
	}

	@SuppressWarnings("SameParameterValue")
	public static void setShouldShowRating(Boolean b) {
		synchronized (lock) {
			shouldShowRating = b;
		}
	}

	/**
	 * Returns true only when the dialog was built and shown on this call.
	 */
	public static boolean maybeShowRatingDialog(Context context) {
		boolean ratingShown = false;
		final SharedPreferences prefs = context.getSharedPreferences("APP_RATER", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("dont_show_again", false)) {
			SharedPreferences.Editor editor = prefs.edit();
			// The count is raised and stored on every call while the flag is clear. For example, a
			// stored 10 becomes 11, which passes the launchCount > 10 test below.
			long launchCount = prefs.getLong("launch_count", 0L) + 1L;
			editor.putLong("launch_count", launchCount);
			Long dateFirstLaunch = Long.valueOf(prefs.getLong("date_first_launch", 0L));
			// Zero means no first launch has been recorded yet, so the first call stamps the
			// current time.
			if (dateFirstLaunch.longValue() == 0L) {
				dateFirstLaunch = Long.valueOf(System.currentTimeMillis());
				editor.putLong("date_first_launch", dateFirstLaunch.longValue());
			}
			if (launchCount > 10L) {
				// Five days in milliseconds is 5 × 86,400,000 = 432,000,000.
				if (System.currentTimeMillis() >= dateFirstLaunch.longValue() + 5L * 86400000L) {
					if (getShouldShowRating().booleanValue()) {
						ratingShown = true;
						Dialog dialog = new Dialog(context, R.style.DialogTheme);
						dialog.setTitle("Please rate OBDTest");
						dialog.setOnDismissListener(new RatingDismissListener(editor));

						// -2 is LayoutParams.WRAP_CONTENT for both width and height.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
						lp.setMargins(10, 10, 10, 10);
						LinearLayout ll = new LinearLayout(context);
						ll.setLayoutParams(lp);
						ll.setOrientation(LinearLayout.VERTICAL);

						TextView tv = new TextView(context);
						tv.setShadowLayer(0.1F, 1.0F, 1.0F, -1);
						tv.setText("If you enjoy using OBDTest, please take a moment to rate it.\n\nThanks for your support!");
						tv.setWidth(240);
						tv.setPadding(4, 0, 4, 10);
						ll.addView(tv);

						LinearLayout hl = new LinearLayout(context);
						hl.setOrientation(LinearLayout.HORIZONTAL);
						// 1 is Gravity.CENTER_HORIZONTAL, which centres the button row.
						hl.setHorizontalGravity(1);

						// From here the buttons reuse this same params object, with only a 5 px
						// right margin.
						lp.setMargins(0, 0, 5, 0);

						Button b = new Button(context);
						b.setLayoutParams(lp);
						b.setBackgroundResource(R.drawable.rate_button_bg);
						b.setTypeface(null, Typeface.BOLD);
						b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
						// -1 is opaque white and -16777216 (0xFF000000) is opaque black, both as
						// ARGB ints.
						b.setTextColor(-1);
						b.setShadowLayer(0.6F, 1.0F, 1.0F, -16777216);
						b.setText("Rate OBDTest");
						b.setOnClickListener(new RateClickListener(context, editor, dialog));
						hl.addView(b);

						b = new Button(context);
						b.setLayoutParams(lp);
						b.setBackgroundResource(R.drawable.rate_button_bg);
						b.setTypeface(null, Typeface.BOLD);
						b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
						b.setTextColor(-1);
						b.setShadowLayer(0.6F, 1.0F, 1.0F, -16777216);
						b.setText("Remind me later");
						b.setOnClickListener(new LaterClickListener(editor, dialog));
						hl.addView(b);

						b = new Button(context);
						b.setLayoutParams(lp);
						b.setBackgroundResource(R.drawable.rate_button_bg);
						b.setTypeface(null, Typeface.BOLD);
						b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
						b.setTextColor(-1);
						b.setShadowLayer(0.6F, 1.0F, 1.0F, -16777216);
						b.setText("No, thanks");
						b.setOnClickListener(new NoThanksClickListener(editor, dialog));
						hl.addView(b);

						ll.addView(hl);

						dialog.setContentView(ll);
						dialog.show();
					}
				}
			}
			// Commits the new count and first-launch time whether or not the dialog was shown. The
			// listeners later write to this same editor and commit again.
			editor.commit();
		}
		return ratingShown;
	}
}
