/*
 * Sends ad-feedback and activation actions through the Analytics library. track wraps the type and
 * info into an AdEvent, and doTrack picks monitor URLs by event type, adds time, event name, ex,
 * package and n params, and sends the action to a fixed tracker under a fixed package name.
 * trackActive sends a custom action with the app package, the value a.c returns for that package,
 * the time and the given app id.
 */
package com.xiaomi.ad;

import android.content.Context;

import com.xiaomi.ad.common.pojo.Ad;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.b.a;
import com.xiaomi.ad.internal.common.b.h;
import com.xiaomi.ad.internal.common.b.i;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    private static final String TAG = "Track";

    public static void track(Context context, int type, NativeAdInfo adInfo) {
        doTrack(context, event(type, adInfo));
    }

    // send request
    private static void doTrack(Context context, AdEvent event) {
        // Coming from track, the event is never null and its info is already a NativeAdInfo, so
        // only a null adInfo returns here without sending.
        if (event == null || event.mAdInfo == null || !(event.mAdInfo instanceof NativeAdInfo)) {
            return;
        }

        NativeAdInfo adInfo = (NativeAdInfo) event.mAdInfo;

        h.e(TAG, "doTrack : " + event.name());
        List<String> eventTraceUrls = new ArrayList<>();
        // A click attaches click monitor URLs and a view attaches view monitor URLs. Any other type
        // sends the action with no monitor URLs.
        if (event.mType == AdEvent.TYPE_CLICK) {
            eventTraceUrls.addAll(adInfo.getClickMonitorUrls());
        } else if (event.mType == AdEvent.TYPE_VIEW) {
            eventTraceUrls.addAll(adInfo.getViewMonitorUrls());
        }

        AdAction action = Actions.newAdAction(event.name());
        action.addAdMonitor(eventTraceUrls);
        // t is the send time in milliseconds, so two sends of the same event carry different t
        // values.
        action.addParam("t", System.currentTimeMillis())
                .addParam("e", event.name())
                .addParam("ex", adInfo.getEx())
                .addParam("package", context.getPackageName())
                .addParam("n", i.s(context).name());

        Analytics.getInstance(context).getTracker("systemadsolution_adfeedback")
                .track("com.miui.systemAdSolution", action);
    }

    private static AdEvent event(int type, Ad adInfo) {
        return new AdEvent(type, adInfo);
    }

    // active
    static void trackActive(Context context, String appId) {
        Action action = Actions.newCustomAction();
        action.addParam("package", context.getPackageName())
                .addParam("type", "active")
                .addParam("v", a.c(context, context.getPackageName()))
                .addParam("t", System.currentTimeMillis())
                .addParam("appid", appId);

        Analytics.getInstance(context).getTracker("systemadsolution_gameanalytics")
                .track("com.miui.systemAdSolution", action);
    }

}
