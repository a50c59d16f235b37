/*
 * Feeds a spinner with five modes. The closed spinner shows a blank image view with a transparent
 * background. Each drop-down row is a horizontal layout holding an icon and a centred white label.
 * Icons come from a fixed drawable array, and labels come from a string array resource that is
 * loaded once into a static field shared by all instances.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class IconSpinnerAdapter extends BaseAdapter
{
    private static int[] iconIds = new int[] {R.drawable.mode_live, R.drawable.mode_freeze, R.drawable.mode_dtc, R.drawable.mode_o2, R.drawable.mode_monitors};
    /**
     * Loaded by the first constructor call and kept afterwards, so later instances reuse it even
     * when given another Context.
     */
    private static String[] iconNames = null;
    private Context context;

    @Override
    public final Object getItem(final int position)
    {
        // Returns the boxed drawable id, or null for a position outside 0 to 4.
        return position < iconIds.length && position >= 0?Integer.valueOf(iconIds[position]):(Object)null;
    }

    IconSpinnerAdapter(final Context context)
    {
        this.context = context;
        if(iconNames == null)
        {
            iconNames = this.context.getResources().getStringArray(R.array.mode_labels);
        }

    }

    @Override
    public final int getCount()
    {
        // Fixed at five to match iconIds, so iconNames must hold at least five labels or
        // getDropDownView throws.
        return 5;
    }

    @Override
    public final long getItemId(final int position)
    {
        return 0L;
    }

    @Override
    public final View getDropDownView(final int position, final View convertView, final ViewGroup parent)
    {
        // A recycled row must be a layout built here, with the icon at child 0 and the label at
        // child 1.
        LinearLayout layout = (LinearLayout)convertView;
        if(layout == null)
        {
            layout = new LinearLayout(this.context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(new ImageView(this.context));
            TextView nameView = new TextView(this.context);
            layout.addView(nameView);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, gravity 17 is Gravity.CENTER, and text
            // color -1 is opaque white.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
            params.gravity = 17;
            nameView.setLayoutParams(params);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(-1);
        }

        ImageView iconView = (ImageView)layout.getChildAt(0);
        TextView textView = (TextView)layout.getChildAt(1);
        // The icon is set as the background rather than as the image, so it stretches to the
        // view's bounds.
        iconView.setBackgroundResource(iconIds[position]);
        textView.setText(iconNames[position]);
        return layout;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        ImageView imageView = (ImageView)convertView;
        if(imageView == null)
        {
            imageView = new ImageView(this.context);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
            params.gravity = 17;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
        }

        // Only the background is set, to transparent, and no image source is ever set.
        imageView.setBackgroundResource(android.R.color.transparent);
        return imageView;
    }
}
