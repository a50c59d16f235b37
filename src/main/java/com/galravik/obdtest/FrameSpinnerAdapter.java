/*
 * Supplies spinner rows that label each frame of the current diagnostic session. getCount and
 * getFrameLabel both read MainActivity.getCurrentSession() under MainActivity.sessionLock. The
 * label for a position comes from the key at that position in session.records, plus a DTC code
 * when that entry's cursor is non-zero. getView inflates or reuses a simple_spinner row and writes
 * the label into its spinnerLabel text view.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Locale;

public final class FrameSpinnerAdapter extends BaseAdapter implements
        SpinnerAdapter {

    /**
     * Must be the MainActivity, because getView casts it to reach its layout inflater; any other
     * Context throws ClassCastException there.
     */
    private Context context;

    public FrameSpinnerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final Object getItem(int position) {
        return getFrameLabel(position);
    }

    @Override
    public final int getCount() {
        // With no session there are zero rows, so the spinner stays empty until a session exists.
        synchronized (MainActivity.sessionLock) {
            DiagnosticData session = MainActivity.getCurrentSession();
            if (session == null) {
                return 0;
            }
            return session.records.size();
        }
    }

    @SuppressLint("DefaultLocale")
    private static String getFrameLabel(int position) {
        synchronized (MainActivity.sessionLock) {
            DiagnosticData session = MainActivity.getCurrentSession();
            if (session == null) {
                return null;
            }

            // Positions follow the iteration order of the records keys. A position that is
            // negative, or at or past the number of keys, throws ArrayIndexOutOfBoundsException.
            Integer key = (Integer) (session.records.keySet().toArray()[position]);
            int dtcValue = session.records.get(key).cursor;
            // Bits 14 and 15 of cursor pick typePrefixes index 0 to 3, and the low 14 bits print
            // as four uppercase hex digits. Example: key 2 with cursor 0x4123 gives index 1 and
            // "0123", so the label is "Frame 2 - DTC: " then typePrefixes[1] then "0123". Zero
            // means there is no code, and the label is just "Frame 2".
            if (dtcValue != 0) {
                return String.format(Locale.US,
                        "Frame %d - DTC: %s%04X", key, DtcGridItem.typePrefixes[(dtcValue >> 14) & 0x3], dtcValue & 0x3fff);
            } else {
                return String.format(Locale.US, "Frame %d", key);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // There is a single view type, so every recycled convertView is a simple_spinner
        // LinearLayout and the cast in getView holds.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) convertView;
        if (layout == null) {
            layout = (LinearLayout) ((MainActivity) context)
                    .getLayoutInflater().inflate(R.layout.simple_spinner, parent,
                            false);
        }
        TextView label = (TextView) layout.findViewById(R.id.spinnerLabel);
        String labelText = getFrameLabel(position);

        // A null label only occurs with no session. It clears the text so that a recycled row
        // shows no stale frame.
        if (labelText != null) {
            label.setText(labelText);
        } else {
            label.setText("");
        }

        return layout;
    }

    @Override
    public final View getDropDownView(int position, View convertView,
                                      ViewGroup parent) {
        // Dropdown rows use the same layout and text as the closed spinner.
        return getView(position, convertView, parent);
    }
}
