/*
 * Checks that Tracker.track and Tracker.trackActive each send one analytics report whose "action"
 * object holds the expected fields. start and stop wrap every test in TestServices. report(n)
 * waits for the n-th report, so each test reads the reports in the order it triggered them.
 */
package com.xiaomi.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServices;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private AdServices mServices;

    @Before
    public void start() throws Exception {
        mServices = TestServices.start();
    }

    @After
    public void stop() {
        TestServices.stop();
    }

    /**
     * Waits through TestServices.await until exactly count reports are held, then returns the last
     * one. count is 1-based: report(2) is the second report, and report(0) would index -1. Because
     * the wait tests for an exact size, the condition stays false once more than count reports
     * have arrived.
     */
    private JSONObject report(int count) throws Exception {
        TestServices.await(() -> mServices.reports.size() == count);
        return mServices.reports.get(count - 1);
    }

    @Test
    public void clickAndViewSendTheirMonitors() throws Exception {
        // One info serves both events. The click report must join only clickMonitorUrls and the
        // view report only viewMonitorUrls, in list order with "|" between them.
        NativeAdInfo info = NativeAdInfo.valueOf(new JSONObject("{\"ex\":\"x\","
                + "\"viewMonitorUrls\":[\"http://v1\",\"http://v2\"],\"clickMonitorUrls\":[\"http://c1\",\"http://c2\"]}"));
        Tracker.track(mContext, AdEvent.TYPE_CLICK, info);
        JSONObject click = report(1).getJSONObject("action");
        assertEquals("http://c1|http://c2", click.getString("_ad_monitor_"));
        assertEquals("CLICK", click.getString("e"));
        assertEquals("x", click.getString("ex"));
        assertEquals(mContext.getPackageName(), click.getString("package"));

        // This is the second call, so its report is number 2. The click's report is already first
        // in the list.
        Tracker.track(mContext, AdEvent.TYPE_VIEW, info);
        assertEquals("http://v1|http://v2", report(2).getJSONObject("action").getString("_ad_monitor_"));
    }

    @Test
    public void trackActiveSendsAnActivation() throws Exception {
        Tracker.trackActive(mContext, "app-1");
        JSONObject active = report(1).getJSONObject("action");
        assertEquals("active", active.getString("type"));
        assertEquals("app-1", active.getString("appid"));
    }
}
