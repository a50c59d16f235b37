/*
 * One constant, the largest long, so no other long value is greater than it.
 */
package com.galravik.obdtest;

/**
 * OPEN_END is the date_to stored for a receipt without a cancel date; it is positive, so the row
 * counts as live.
 */
public final class SubscriptionDates {
    public static final long OPEN_END = Long.MAX_VALUE;
}
