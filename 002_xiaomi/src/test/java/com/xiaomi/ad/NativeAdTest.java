/*
 * Tests NativeAd against the services that TestServices starts. A count of 2 on slot "native"
 * gives two ads in order, a count of 1 gives one, and each kind of failure maps to its own error.
 * request builds a fresh NativeAd for each call and returns the first result recorded.
 */
package com.xiaomi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void start() throws Exception {
        TestServices.start();
    }

    @After
    public void stop() {
        TestServices.stop();
    }

    private Object request(String slotId, int count) throws Exception {
        mResults.clear();
        NativeAd ad = new NativeAd(RuntimeEnvironment.getApplication());
        ad.setNativeAdListener(new NativeAd.NativeAdListener() {
            @Override
            public void onNativeAd(List<NativeAdInfo> list) {
                // Ads must arrive on the main looper even though b answers from its own thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                mResults.add(list);
            }

            @Override
            public void onAdError(AdError error) {
                mResults.add(error);
            }
        });
        ad.requestAd(slotId, count, false);
        TestServices.await(() -> !mResults.isEmpty());
        return mResults.get(0);
    }

    @Test
    public void givesUpToCountAdsOfTheSlotOnTheMainThread() throws Exception {
        List<?> two = (List<?>) request("native", 2);
        assertEquals("First", ((NativeAdInfo) two.get(0)).getTitle());
        assertEquals("Second", ((NativeAdInfo) two.get(1)).getTitle());
        assertEquals(1, ((List<?>) request("native", 1)).size());
    }

    @Test
    public void failuresComeAsErrors() throws Exception {
        // Three causes: a slot with no ads gives ERROR_NO_AD, an ad.server path the service does
        // not answer gives ERROR_SERVER, and a stopped service gives ERROR_NETWORK.
        assertEquals(AdError.ERROR_NO_AD, request("empty", 2));
        String server = System.getProperty("ad.server");
        System.setProperty("ad.server", server.replace("/ad", "/none"));
        assertEquals(AdError.ERROR_SERVER, request("native", 1));
        // Restores the address before the last case, so only the stopped service makes that
        // request fail.
        System.setProperty("ad.server", server);
        TestServices.stop();
        assertEquals(AdError.ERROR_NETWORK, request("native", 1));
    }
}
