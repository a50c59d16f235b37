package com.galravik.obdtest;

/**
 * Holds the category, action and label so they reach the tracker from whichever thread runs this.
 */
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
        MainActivity.tracker.a(new com.google.android.gms.analytics.j().a(this.category).b(this.action).c(this.label).a());
    }
}
