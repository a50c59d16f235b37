/*
 * Shows the splash screen and starts a DatabaseInitTask. onCreate removes the title bar, inflates
 * the layout and hides the progress bar with a maximum of 3. It then fills in the version line and
 * fades in the logo layout with a SplashEndListener attached. Last, it starts the task, handing it
 * the message text and the progress bar. buildVersionText reads the app name and the package
 * version for the version line.
 */
package com.galravik.obdtest;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.TreeMap;

public class SplashScreenActivity extends Activity {
    final TreeMap<String, Integer> logosByBrand = new TreeMap<>();
    DatabaseInitTask loadTask = null;
    private final long interval = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title bar is removed
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above must come before this call, because requesting a
        // feature after the content is set throws.
        setContentView(R.layout.main_splash);

        // Get the root view, so we can drill down to the text
        // fields and progress dialog that we want to access.
        final View rootView = this.getWindow().getDecorView().getRootView();

        // Progress bar
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.main_progress_loading);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.logoLayout);
        final TextView versionText = (TextView) rootView.findViewById(R.id.main_splash_versionText);
        final TextView messageText = (TextView) rootView.findViewById(R.id.modelang);
        final ImageView logo = (ImageView) rootView.findViewById(R.id.logo);

        progressBar.setMax(3);
        progressBar.setProgress(0);
        // GONE hides the bar and also removes its space from the layout until it is shown.
        progressBar.setVisibility(View.GONE);


        versionText.setText(buildVersionText());
        messageText.setText("");
        // Alpha 255 shows the logo fully opaque, while the animation below fades the surrounding
        // layout in.
        logo.getDrawable().setAlpha(255);

        // Animate the layout
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        // The fade waits 1000 ms and runs for another 1000 ms, and fillAfter keeps the final
        // opaque state, so the listener hears of the end about two seconds after the start.
        fadeIn.setStartOffset(1000);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new SplashEndListener(this));
        layout.startAnimation(fadeIn);

        loadTask = new DatabaseInitTask(this, messageText, progressBar);
        loadTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

    } // end onPause function

    @Override
    protected void onResume() {
        super.onResume();

    }



    private String buildVersionText() {
        final Context applicationContext = getApplicationContext();
        PackageInfo pInfo = null;
        try {
            pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String appName = applicationContext.getString(R.string.AppName);

        // Locale.US keeps the version code in ASCII digits; versionName 1.0 and versionCode 5 give
        // the app name followed by "1.0 (5)".
        return String.format(Locale.US, "%s %s (%d)", appName, pInfo.versionName, pInfo.versionCode);
    }

}
