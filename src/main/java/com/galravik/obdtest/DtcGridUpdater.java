/*
 * Looks up the session for one ECU and files a batch of raw trouble codes into it. It then
 * rebuilds the options menu and, only when the drawer fragment is visible, refreshes the DTC tabs
 * and the grids. One switch on the group value selects both the target set and the ids of the two
 * grids. The code type returned by DtcGridItem.typeFromRawBits decides which list of that set each
 * code joins.
 */
package com.galravik.obdtest;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sorts incoming codes into the DtcSet chosen by group, then refreshes that group's ISO/SAE and
 * manufacturer grids.
 */
final class DtcGridUpdater implements Runnable {
    final MainActivity activity;
    final Integer ecuId;
    final int group;
    final ArrayList codes;

    DtcGridUpdater(MainActivity activity, Integer ecuId, int group, ArrayList codes) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.group = group;
        this.codes = codes;
    }

    public final void run() {
        int isoGridId;
        int mfrGridId;
        DiagnosticData session = MainActivity.getSession(this.ecuId.intValue());
        DtcSet dtcSet = null;
        switch (this.group) {
            case DtcGroupType.FIRST:
                dtcSet = session.dtcGroups.firstGroup;
                isoGridId = R.id.isoA;
                mfrGridId = R.id.mfrA;
                break;
            case DtcGroupType.SECOND:
                dtcSet = session.dtcGroups.secondGroup;
                isoGridId = R.id.isoB;
                mfrGridId = R.id.mfrB;
                break;
            case DtcGroupType.THIRD:
                dtcSet = session.dtcGroups.thirdGroup;
                isoGridId = R.id.isoC;
                mfrGridId = R.id.mfrC;
                break;
            // For any other group no set or grid ids are chosen, and both grid ids stay 0.
            default:
                mfrGridId = 0;
                isoGridId = 0;
                break;
        }
        Iterator iterator = this.codes.iterator();
        while (iterator.hasNext()) {
            Integer rawCode = (Integer) iterator.next();
            // Manufacturer-controlled and manufacturer-reserved codes go to the same list. ISO/SAE
            // codes and every other type go to the standard list.
            switch (DtcGridItem.typeFromRawBits(rawCode.intValue())) {
                case IsoSaeControlled:
                    dtcSet.standardCodes.add(rawCode);
                    break;
                case ManufacturerControlled:
                case ManufacturerControlledAndReserved:
                    dtcSet.manufacturerCodes.add(rawCode);
                    break;
                default:
                    dtcSet.standardCodes.add(rawCode);
                    break;
            }
        }
        int[] array = new int[this.codes.size()];
        for (int i = 0; i < this.codes.size(); i++) {
            array[i] = ((Integer) this.codes.get(i)).intValue();
        }
        // The menu is invalidated before the visibility check, so it is rebuilt even when the
        // drawer fragment is hidden.
        this.activity.invalidateOptionsMenu();
        Fragment drawerFragment = this.activity.getFragmentManager().findFragmentById(R.id.fragment);
        if (drawerFragment != null && drawerFragment.isVisible()) {
            View drawerView = drawerFragment.getView();
            // The tabs are updated before either grid adapter is notified.
            this.activity.updateDtcTabs();
            GridView gridView = (GridView) drawerView.findViewById(isoGridId);
            // Either grid may be missing from the current view, so each grid and its adapter is
            // checked and notified separately.
            if (gridView != null) {
                DtcGridAdapter adapter = (DtcGridAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            gridView = (GridView) drawerView.findViewById(mfrGridId);
            if (gridView != null) {
                DtcGridAdapter adapter = (DtcGridAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
