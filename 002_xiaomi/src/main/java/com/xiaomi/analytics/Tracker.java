/*
 * Reports one action per track call. A new thread wraps the tracker's name, the app id and the
 * action's JSON into one report, posts it with b.post to the address in "analytics.server", and
 * logs the answer's status. Failures of every kind are logged and dropped, so callers never see
 * them.
 */
package com.xiaomi.analytics;

import com.xiaomi.ad.internal.a.b;
import com.xiaomi.ad.internal.common.b.h;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Sends actions under its name to the analytics service at the address in the system property
 * "analytics.server", off the main thread.
 */
public class Tracker {
    private static final String TAG = "Tracker";
    public static final String KEY_SERVER = "analytics.server";

    private final String mName;

    Tracker(String name) {
        mName = name;
    }

    public void track(final String appId, final Action action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject report = new JSONObject();
                    report.put("tracker", mName);
                    report.put("appId", appId);
                    report.put("action", action.toJson());
                    HttpURLConnection connection =
                            b.post(System.getProperty(KEY_SERVER), report.toString());
                    // getResponseCode waits for the server's answer; the body of the answer is
                    // never read.
                    h.e(TAG, "track " + mName + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    h.b(TAG, "track", e);
                }
            }
        }).start();
    }
}
