/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics in this folder).
 */
package com.google.android.gms.analytics;

public class Tracker {
}
