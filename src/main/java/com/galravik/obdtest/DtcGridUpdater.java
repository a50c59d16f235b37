package com.galravik.obdtest;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sorts incoming codes into the DtcSet chosen by group, then refreshes that group's pending and
 * fired grids.
 */
final class DtcGridUpdater implements Runnable {
    final MainActivity activity;
    final Integer protocolId;
    final int group;
    final ArrayList codes;

    DtcGridUpdater(MainActivity activity, Integer protocolId, int group, ArrayList codes) {
        this.activity = activity;
        this.protocolId = protocolId;
        this.group = group;
        this.codes = codes;
    }

    public final void run() {
        int pendingGridViewId;
        int firedGridViewId;
        DiagnosticData session = MainActivity.getSession(this.protocolId.intValue());
        DtcSet dtcSet = null;
        // Each group picks its DtcSet and two grid ids. Any other group leaves dtcSet null and
        // both ids 0, so callers must pass one of the three groups when codes is non-empty.
        switch (this.group) {
            case EcuType.FIRST:
                dtcSet = session.dtcGroups.firstGroup;
                pendingGridViewId = R.id.isoA;
                firedGridViewId = R.id.mfrA;
                break;
            case EcuType.SECOND:
                dtcSet = session.dtcGroups.secondGroup;
                pendingGridViewId = R.id.isoB;
                firedGridViewId = R.id.mfrB;
                break;
            case EcuType.THIRD:
                dtcSet = session.dtcGroups.thirdGroup;
                pendingGridViewId = R.id.isoC;
                firedGridViewId = R.id.mfrC;
                break;
            default:
                firedGridViewId = 0;
                pendingGridViewId = 0;
                break;
        }
        Iterator iterator = this.codes.iterator();
        while (iterator.hasNext()) {
            Integer rawCode = (Integer) iterator.next();
            // Codes of unrecognised control type go with the ISO/SAE codes, and both manufacturer
            // types share one set.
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
        // The menu is invalidated even while the drawer is hidden, but the grids refresh only
        // while it is visible.
        this.activity.invalidateOptionsMenu();
        Fragment drawerFragment = this.activity.getFragmentManager().findFragmentById(R.id.fragment);
        if (drawerFragment != null && drawerFragment.isVisible()) {
            View drawerView = drawerFragment.getView();
            // Tabs are updated before the grid adapters are notified.
            this.activity.updateDtcTabs();
            // Each grid is skipped if it is missing from the drawer view or has no adapter.
            GridView gridView = (GridView) drawerView.findViewById(pendingGridViewId);
            if (gridView != null) {
                DtcGridAdapter adapter = (DtcGridAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            gridView = (GridView) drawerView.findViewById(firedGridViewId);
            if (gridView != null) {
                DtcGridAdapter adapter = (DtcGridAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
