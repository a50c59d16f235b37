/*
 * Supplies the chart list's rows from the current session's history map, one row for each
 * ValueBlock key. Each lookup takes MainActivity.sessionLock and reads the session again, so
 * count, entry and view are each read under the lock but not as one snapshot. getView reuses or
 * inflates a ChartListCell and binds the entry. It wires a long-press drag through
 * ChartCellTouchListener and ChartCellLongPressListener, then fills the label, value, max and min
 * texts, coloring the label and value by row position.
 */
package com.galravik.obdtest;

import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Locale;
import java.util.Objects;

public final class ChartListAdapter extends BaseAdapter implements ListAdapter
{
    @Override
    public final Object getItem(final int position)
    {
        return getEntry(position);
    }

    @Override
    public final int getCount()
    {
        // With no session there are zero rows.
        synchronized (MainActivity.sessionLock)
        {
            DiagnosticData session = MainActivity.getCurrentSession();
            return session == null ? 0 : session.catalog.history.size();
        }
    }

    private static ValueBlock getEntry(int position)
    {
        synchronized (MainActivity.sessionLock)
        {
            DiagnosticData session = MainActivity.getCurrentSession();
            // Row order is the key order of the history map. Returns null with no session, and a
            // position at or past the map size throws.
            return session == null ? null : (ValueBlock)session.catalog.history.keySet().toArray()[position];
        }
    }

    @Override
    public final long getItemId(final int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // A recycled view must be a ChartListCell from an earlier call here, or the cast throws
        // ClassCastException.
        ChartListCell cell = (ChartListCell)convertView;
        if(cell == null)
        {
            cell = (ChartListCell)MainActivity.instance.getLayoutInflater().inflate(R.layout.chart_list_cell, parent, false);
        }

        ValueBlock entry = getEntry(position);
        // item is assigned before the check below, so it is set even when the entry is null or has
        // left the session.
        cell.item = entry;
        synchronized (MainActivity.sessionLock)
        {
            DiagnosticData session = MainActivity.getCurrentSession();
            // The session may have changed since the entry was looked up.
            if(session != null && entry != null && session.catalog.history.containsKey(entry))
            {
                // A new detector and touch listener are made on each bind, replacing whatever
                // listener the recycled cell had.
                ChartCellLongPressListener longPressListener = new ChartCellLongPressListener(cell);
                GestureDetector detector = new GestureDetector(MainActivity.instance, longPressListener);
                LinearLayout touchArea = (LinearLayout)cell.findViewById(R.id.chart_cell_touch);
                touchArea.setOnTouchListener(new ChartCellTouchListener(cell, detector));
                SampleList samples = session.catalog.history.get(entry);
                Float.valueOf(samples.get(samples.size() - 1).value);
                String name = MainActivity.lookupString(Long.valueOf(entry.nameValue.longValue).intValue());
                StringBuilder unitsText = new StringBuilder();
                String maxText = "";
                String minText = "";
                String valueText = "";
                // Value, max and min texts stay empty unless the units are of type ValueType.LONG.
                if(entry.unitsValue != null && entry.unitsValue.hasType(ValueType.LONG))
                {
                    // One calibration is applied to the current value and to the samples' max and
                    // min, so all three go through the same conversion.
                    LinearCalibration calibration = new LinearCalibration(Objects.requireNonNull(MainActivity.instance));
                    valueText = LiveDataGridCell.formatItemValue(entry, entry.formulaValue.asFloat(), calibration, unitsText);
                    maxText = ChartListCell.formatValue(calibration.apply(samples.valueRange.max));
                    minText = ChartListCell.formatValue(calibration.apply(samples.valueRange.min));
                }

                StringBuilder idPrefix = new StringBuilder();

                // Each positive id adds its low byte as a hex prefix: ids 0x7E8 and 0 give "$E8:",
                // and 0 adds nothing.
                for(int index = 0; index < entry.ids.size(); ++index)
                {
                    Integer id = Integer.valueOf(entry.ids.get(index).intValue());
                    if(id.intValue() > 0)
                    {
                        idPrefix.append(String.format(Locale.US, "$%02X:", id.intValue() & 255));
                    }
                }

                // unitsText is filled only in the LONG branch, so otherwise the label is the
                // bare name with no id prefix.
                String label = (unitsText.length() > 0?String.format(Locale.US, "%s %s (%s)", idPrefix.toString(), name, unitsText.toString()):name);
                TextView labelView = (TextView)cell.findViewById(R.id.chart_cell_label);
                TextView valueView = (TextView)cell.findViewById(R.id.chart_cell_value);
                TextView maxView = (TextView)cell.findViewById(R.id.chart_cell_max);
                TextView minView = (TextView)cell.findViewById(R.id.chart_cell_min);
                labelView.setText(label);
                // Colors cycle by row position: with four series colors, row 5 takes index 5 % 4 =
                // 1.
                int color = MainActivity.instance.getResources().getColor(ChartView.seriesColors[position % ChartView.seriesColors.length]);
                labelView.setTextColor(color);
                valueView.setText(valueText);
                valueView.setTextColor(color);
                maxView.setText(maxText);
                maxView.setTextColor(-8323200);
                minView.setText(minText);
                minView.setTextColor(-8355585);
            }

            // When the check above fails, the cell comes back with whatever texts it held from its
            // last bind.
            return cell;
        }
    }
}
