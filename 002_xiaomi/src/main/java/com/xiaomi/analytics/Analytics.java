/*
 * Lazily creates one Analytics per process under a lock; getTracker builds a new Tracker on every
 * call, so equal names give distinct trackers that behave alike.
 */
package com.xiaomi.analytics;

import android.content.Context;

/**
 * The analytics client of the process; it hands out trackers by name.
 */
public class Analytics {
    private static Analytics sInstance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public Tracker getTracker(String name) {
        return new Tracker(name);
    }
}
