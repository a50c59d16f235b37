// Stand-in for Google Tag Manager's Container, under the minified name "a" the app uses (method
// c = string value, b = long value, field c = tag callbacks). No registry serves the shrunk
// library, so this container of our own just answers from a fixed map of values.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class a {
    /** Function-call tag callbacks by tag name. */
    public final Map<String, c> c = new HashMap<String, c>();

    private final Map<String, Object> values;

    public a(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    /** String value of the key, or "" when missing. */
    public String c(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Long value of the key, or 0 when missing or not a number. */
    public long b(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
