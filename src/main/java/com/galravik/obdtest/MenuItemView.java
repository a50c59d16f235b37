/*
 * Builds one menu row in code: an icon followed by a label inside a LinearLayoutCompat, which is
 * horizontal by default. MenuAdapter creates the row and later sets the icon image and label text
 * through the two package-visible fields. The label's minimum height comes from the theme's small
 * list item height. The row background depends on the platform version.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemView extends LinearLayoutCompat {
    final MenuAdapter adapter;
    ImageView icon;
    TextView label;
    private Context context;

    public MenuItemView(final MenuAdapter adapter, final Context context) {
        super(context);
        this.adapter = adapter;
        this.context = context;

        this.addView(this.icon = new ImageView(this.context));
        this.addView(this.label = new TextView(this.context));
        this.icon.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.label
                .setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding values are raw pixels, not dp, so the gap looks smaller on denser screens.
        this.label.setPadding(16, 0, 16, 0);
        this.label.setGravity(Gravity.CENTER_VERTICAL);

        final TypedValue tv = new TypedValue();
        // The resolved TypedValue is converted to pixels with the window's display metrics below;
        // for example, a 40dp height at density 2.0 gives a minimum height of 80 pixels.
        this.context.getTheme().resolveAttribute(
                android.R.attr.listPreferredItemHeightSmall, tv, true);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        this.label.setMinHeight((int) tv.getDimension(displayMetrics));
        this.label.setTextAppearance(this.context,
                android.R.style.TextAppearance_Medium_Inverse);
        // Set after the text appearance, which would otherwise replace it.
        this.label.setTextColor(Color.WHITE);

        // setBackground only exists from API 16, so older releases fall back to
        // setBackgroundDrawable with a drawn shape.
        if (Build.VERSION.SDK_INT >= 16) {
            final TypedArray attrs = this.context.obtainStyledAttributes(
                    new int[]{android.R.attr.activatedBackgroundIndicator});
            final int resourceId = attrs.getResourceId(0, 0);
            // The TypedArray must be recycled after reading, so the resource id is taken out
            // first.
            attrs.recycle();
            this.setBackground(this.context.getResources().getDrawable(
                    resourceId));
        } else {
            final GradientDrawable bkgDrawable = new GradientDrawable();
            bkgDrawable.setCornerRadius(10);
            // The ARGB value has alpha 0x20, about 12.5 percent opacity, over a dark gray of 0x40
            // per channel.
            bkgDrawable.setColor(0x20404040);
            this.setBackgroundDrawable(bkgDrawable);
        }
    }
}
