// Stand-in for Google Analytics' Tracker (play-services-analytics). No registry serves the library
// in a form a plain javac/Maven class path can use, so this tracker of our own keeps every hit it
// is given in the public list "hits" instead of sending it anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit sent, oldest first. Synchronized; lock it while iterating. */
    public final List<Map<String, String>> hits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public Tracker() {
    }

    /** Sends (keeps) one hit; safe from any thread. */
    public synchronized void send(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
    }
}
