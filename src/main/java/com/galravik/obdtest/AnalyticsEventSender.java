/*
 * Holds one analytics event's category, action and label so the event can be posted as a Runnable
 * and sent later through the shared MainActivity tracker.
 */
package com.galravik.obdtest;

final class AnalyticsEventSender implements Runnable {
    final String category;
    final String action;
    final String label;

    AnalyticsEventSender(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public final void run() {
        // A new hit is built on each run, with the three strings passed as stored.
        MainActivity.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(this.category).setAction(this.action).setLabel(this.label).build());
    }
}
