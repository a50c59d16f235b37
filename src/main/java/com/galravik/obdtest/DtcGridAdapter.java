/*
 * Feeds a grid of trouble-code tiles for one of the current session's three DTC groups.
 * IsoSaeControlled chooses the group's standardCodes set, and any other category chooses its
 * manufacturerCodes set. getCount and getCodeAt both read the session under
 * MainActivity.sessionLock. getView formats each code into the tile text that DtcItemClickListener
 * later reads back. In normal mode the last two hex digits are masked with "??", unless multiPane
 * is Boolean.TRUE.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Locale;

public final class DtcGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Selects the FIRST, SECOND or THIRD group; any other value gives an empty grid.
     */
    private int ecuType;
    private DtcCategory codeCategory;

    @Override
    public final Object getItem(int position) {
        return getCodeAt(position);
    }

    public DtcGridAdapter(Context context, int ecuType, DtcCategory codeCategory) {
        this.context = context;
        this.ecuType = ecuType;
        this.codeCategory = codeCategory;
    }

    @Override
    public final int getCount() {
        // return the number of views to display
        synchronized (MainActivity.sessionLock) {
            // With no current session the grid is empty.
            DiagnosticData session = MainActivity.getCurrentSession();
            if (session != null) {
                switch (ecuType) {
                    case DtcGroupType.FIRST:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return session.dtcGroups.firstGroup.standardCodes.size();
                        }
                        return session.dtcGroups.firstGroup.manufacturerCodes.size();
                    case DtcGroupType.SECOND:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return session.dtcGroups.secondGroup.standardCodes.size();
                        }
                        return session.dtcGroups.secondGroup.manufacturerCodes.size();
                    case DtcGroupType.THIRD:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return session.dtcGroups.thirdGroup.standardCodes.size();
                        }
                        return session.dtcGroups.thirdGroup.manufacturerCodes.size();
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Indexes the sorted TreeSet by copying it to an array on each call, so position follows
     * ascending code order. Returns null when there is no session or the ecuType is unknown.
     */
    private Integer getCodeAt(int position) {
        synchronized (MainActivity.sessionLock) {
            DiagnosticData session = MainActivity.getCurrentSession();
            if (session != null) {
                switch (ecuType) {
                    case DtcGroupType.FIRST:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return (Integer) session.dtcGroups.firstGroup.standardCodes.toArray()[position];
                        }
                        return (Integer) session.dtcGroups.firstGroup.manufacturerCodes.toArray()[position];
                    case DtcGroupType.SECOND:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return (Integer) session.dtcGroups.secondGroup.standardCodes.toArray()[position];
                        }
                        return (Integer) session.dtcGroups.secondGroup.manufacturerCodes.toArray()[position];
                    case DtcGroupType.THIRD:
                        if (codeCategory == DtcCategory.IsoSaeControlled) {
                            return (Integer) session.dtcGroups.thirdGroup.standardCodes.toArray()[position];
                        }
                        return (Integer) session.dtcGroups.thirdGroup.manufacturerCodes.toArray()[position];
                    default:
                        return null;
                }
            }
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes convertView came from this adapter's dtc_grid_item layout.
        DtcGridItem btn = (DtcGridItem) convertView;
        if (btn == null) {
            btn = (DtcGridItem) ((MainActivity) context).getLayoutInflater().inflate(R.layout.dtc_grid_item, parent, false);
        }
        Integer dtcCode = getCodeAt(position);
        DtcCategory codeKind = DtcGridItem.typeFromRawBits(dtcCode);

        // Recycled tiles are reused, and codeText is looked up again on every bind.
        btn.codeText = (TextView) btn.findViewById(R.id.dtc_code);

        String formatted;
        // Bits 15-14 pick the prefix. Normal mode then shows bits 13-8 and "??", so 0x4123 gives
        // prefix 1 and "01??". Otherwise the low 14 bits print as four digits, giving "0123".
        if (MainActivity.isNormalMode() && MainActivity.multiPane != Boolean.TRUE) // normal mode hides the last 2 digits.
        {
            formatted = String.format(Locale.US, "%s%02X??", DtcGridItem.typePrefixes[(dtcCode >> 14) & 0x03], (dtcCode >> 8) & 0x3F);
        } else {
            formatted = String.format(Locale.US, "%s%04X", DtcGridItem.typePrefixes[(dtcCode >> 14) & 0x03], dtcCode & 0x3FFF);
        }

        btn.codeText.setText(formatted);

        // Both manufacturer-controlled kinds get the response background; every other kind,
        // including Unknown, gets the empty-slot look.
        switch (codeKind) {
            case ManufacturerControlledAndReserved:
            case ManufacturerControlled:
                btn.setBackgroundResource(R.drawable.dtc_normal_response);
                break;
            default:
                btn.setBackgroundResource(R.drawable.empty_dtc_slot);
                break;
        }
        return btn;
    }
}
