/*
 * Restricts an edit field to a port number of up to five digits whose value is at most 65535.
 */
package com.galravik.obdtest;

import android.text.InputFilter;
import android.text.Spanned;

final class PortInputFilter implements InputFilter {
    PortInputFilter(DisplayFragment display) {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        // Deletions have an empty source and always pass, so the field can be cleared.
        if (end > start) {
            String destTxt = dest.toString();
            String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end)
                    + destTxt.substring(dend);
            // For example, "8080" passes, "80a" fails the pattern, and "70000" matches but is
            // rejected by value.
            if (!resultingTxt.matches("^\\d{1,5}")) {
                return "";
            } else {
                int val = Integer.valueOf(resultingTxt);
                if (val > 65535) {
                    return "";
                }
            }
        }
        // Returning null keeps the edit, while returning "" drops the inserted text.
        return null;
    }
}
