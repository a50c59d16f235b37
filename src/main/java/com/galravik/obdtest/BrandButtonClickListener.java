package com.galravik.obdtest;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

final class BrandButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    BrandButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // ManufacturerClickListener sets the chosen brand's logo on this button.
        MainActivity.menuButton = (ImageView) view;
        this.activity.startActivity(new Intent(this.activity, SelectManufacturerActivity.class));
    }
}
