/*
 * Starts a drag of a gauge cell on long press. Drag listeners are prepared for gauge mode, and the
 * cell itself is the drag's local state. The cell is then given the gauge entry at its position.
 */
package com.galravik.obdtest;

import android.content.ClipData;
import android.view.View;
import android.widget.AdapterView;

final class GaugeLongClickListener implements AdapterView.OnItemLongClickListener {
    GaugeLongClickListener(DisplayFragment display) {

    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;
        // Any other view type is not dragged, and returning false leaves the event unconsumed.
        if (view instanceof GaugeGridCell) {
            MainActivity.updateDragListeners(DisplayMode.Gauge);

            GaugeGridCell theView = (GaugeGridCell) view;
            // The empty clip carries no data, so drop targets must read the cell from the local
            // state.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
            parent.getAdapter();
            theView.entry = GaugeAdapter.getGaugeEntry(position);
            result = true;
        }
        return result;
    }
}
