/*
 * Keeps an edit field's text a valid partial dotted IPv4 address while the user types.
 */
package com.galravik.obdtest;

import android.text.InputFilter;
import android.text.Spanned;

final class IpAddressInputFilter implements InputFilter {
    IpAddressInputFilter(DisplayFragment display) {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        // Deletions have an empty source and are always accepted.
        if (end > start) {
            String destTxt = dest.toString();
            // Builds the text as it would read after the edit.
            String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end)
                    + destTxt.substring(dend);
            // Allows one to four groups of 1 to 3 digits and a trailing dot. "192.168." passes,
            // while "1..2" and "1.2.3.4.5" fail.
            if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                return "";
            } else {
                // split drops trailing empty parts, so "10." yields ["10"]. Any group above 255,
                // such as "300", rejects the edit.
                String[] splits = resultingTxt.split("\\.");
                for (int i = 0; i < splits.length; i++) {
                    int val = Integer.valueOf(splits[i]);
                    if (val > 255) {
                        return "";
                    }
                }
            }
        }
        // Returning null keeps the edit unchanged, while returning "" drops the inserted text.
        return null;
    }
}
