/*
 * Backs the ECU selection spinner from MainActivity's session list, reading the count and the key
 * at each position under MainActivity.sessionLock. The drop-down rows show an icon and an "ECU
 * $<hex>" label, while the closed spinner shows only a blank image view.
 */
package com.galravik.obdtest;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Locale;

public final class EcuSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    @Override
    public final Object getItem(int position) {
        return ecuAt(position);
    }

    @Override
    public final int getCount() {
        synchronized (MainActivity.sessionLock) {
            int sessionCount = MainActivity.getSessionCount();
            // With no sessions the spinner still reports one entry, which ecuAt maps to -1.
            if (sessionCount == 0) {
                sessionCount = 1;
            }
            return sessionCount;
        }
    }

    /**
     * Returns the session key at position, or -1 when there is no current session or no sessions
     * at all.
     */
    public static Integer ecuAt(int position) {
        synchronized (MainActivity.sessionLock) {
            return MainActivity.getCurrentSession() != null ? (MainActivity.getSessionCount() > 0 ? MainActivity.getSessionKey(position) : Integer.valueOf(-1)) : Integer.valueOf(-1);
        }
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) convertView;
        // Children are added in a fixed order, image at index 0 and label at index 1, and the
        // getChildAt lookups below depend on it.
        if (layout == null) {
            layout = new LinearLayout(MainActivity.instance);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(new ImageView(MainActivity.instance));
            TextView label = new TextView(MainActivity.instance);
            layout.addView(label);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            label.setLayoutParams(params);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
        }

        ImageView iconImageView = (ImageView) layout.getChildAt(0);
        TextView labelText = (TextView) layout.getChildAt(1);

        Integer ecuAddress = ecuAt(position);
        synchronized (MainActivity.sessionLock) {
            // The selected ECU gets the gears icon; any other ECU gets the chip icon.
            if (SessionMap.getSelectedEcuId().equals(ecuAddress)) {
                iconImageView.setBackgroundResource(R.drawable.gears); // first ecu
            } else {
                iconImageView.setBackgroundResource(R.drawable.chip); // other ecus
            }
        }
        // %X prints a negative Integer in two's complement, so the -1 placeholder shows as "ECU
        // $FFFFFFFF".
        labelText.setText(String.format(Locale.US, "ECU $%X", ecuAt(position)));

        return layout;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setAdjustViewBounds(true);
        }

        // The closed view stays a transparent, empty image; the ECU label appears only in the
        // drop-down.
        view.setBackgroundResource(android.R.color.transparent);
        return view;
    }
}
