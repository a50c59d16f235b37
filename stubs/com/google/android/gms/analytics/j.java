// Stand-in for Google Analytics' event hit builder (play-services-analytics, published name
// HitBuilders.EventBuilder), under the minified name "j" the app calls. No registry serves it, so
// this builder of our own collects the hit fields under the Measurement Protocol keys.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {
    private final Map<String, String> fields = new HashMap<String, String>();

    public j() {
        fields.put("&t", "event");
    }

    /** Event category. */
    public j a(String category) {
        fields.put("&ec", category);
        return this;
    }

    /** Event action. */
    public j b(String action) {
        fields.put("&ea", action);
        return this;
    }

    /** Event label. */
    public j c(String label) {
        fields.put("&el", label);
        return this;
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
