/*
 * Shows the prerequisites screen with a web help button and a finish button, and arranges its
 * image and content either side by side or stacked. onCreate inflates the layout, looks up the
 * three layout views into fields, wires the buttons and applies the current orientation.
 * onConfigurationChanged reapplies the orientation, but it is only called when the activity
 * handles orientation changes itself instead of being recreated. applyOrientation depends on the
 * fields that onCreate sets.
 */
package com.galravik.obdtest;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PrerequisitesActivity extends Activity {
    private LinearLayout rootLayout;
    private ImageView imageView;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or each lookup returns null.
        setContentView(R.layout.prerequisites);

        final Button webHelpButton = (Button) findViewById(R.id.webHelpButton);
        final Button finishButton = (Button) findViewById(R.id.finishButton);

        final View root = this.getWindow().getDecorView();
        // rootLayout is looked up inside the window's content frame, which holds the inflated
        // layout.
        final FrameLayout contentView = (FrameLayout) root.findViewById(android.R.id.content);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.rootLayout);
        imageView = (ImageView) findViewById(R.id.imageView);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        webHelpButton.setOnClickListener(new WebHelpClickListener(this));
        finishButton.setOnClickListener(new FinishClickListener(this));

        final Configuration config = this.getResources().getConfiguration();

        applyOrientation(config.orientation);
    }

    @Override
    protected void onPause() {
        super.onPause();
    } // end onPause Method

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    private void applyOrientation(final int orientation) {
        LinearLayout.LayoutParams imageViewLayout = null;
        LinearLayout.LayoutParams contentLayoutLayout = null;

        // LinearLayout weights split the space left after fixed sizes: with weights 1 and 5 the
        // image gets one sixth and the content five sixths, for example 120 and 600 pixels of a
        // 720-pixel length.
        switch(orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape puts the views side by side, so their widths are zero and the weights
                // set them.
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                imageViewLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                contentLayoutLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                imageViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                contentLayoutLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5);
                break;

            default:
                // Undefined or square orientation: no layout parameters are built.
        }

        imageView.setLayoutParams(imageViewLayout);
        contentLayout.setLayoutParams(contentLayoutLayout);
    }
} // End PrerequisitesActivity class
