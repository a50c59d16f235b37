// Stand-in for Google Tag Manager's Container. No registry serves the library in a form a plain
// javac/Maven class path can use, so this container of our own just answers from a fixed map of
// values and keeps the function-call tag callbacks the app registers.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks go straight into the public map below, where the library registers them through
 * registerFunctionCallTagCallback.
 */
public class Container {
    /** Function-call tag callbacks by tag name. */
    public final Map<String, FunctionCallTagCallback> functionCallTagCallbacks =
            new HashMap<String, FunctionCallTagCallback>();

    private final Map<String, Object> values;

    public Container(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    /** String value of the key, or "" when missing. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Long value of the key, or 0 when missing or not a number. */
    public long getLong(String key) {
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

    /** A function-call tag's callback (TagManagerCallbackImpl implements it with no methods). */
    public interface FunctionCallTagCallback {
    }
}
