// Stand-in for Google Analytics' HitBuilders.EventBuilder (play-services-analytics). No registry
// serves the library in a form a plain javac/Maven class path can use, so this builder of our own
// collects the hit fields under the Measurement Protocol keys.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /**
     * Lacks setValue and the custom dimension and metric setters of the library's EventBuilder.
     */
    public static class EventBuilder {
        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder() {
            fields.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("&el", label);
            return this;
        }

        /** The hit's fields. */
        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }
}
