/*
 * Round-trips the ad data classes through their JSON forms and checks what each keeps, drops or
 * defaults. NativeAdInfo goes through serialize and Ad.parseJson, AdEvent through toJson and
 * valueOf, and AdIntent through toJson and deserialize. The int codes of AdError and AdType are
 * also checked. The shared AD fixture includes an empty view URL and an ftp one, which the round
 * trip is expected to drop.
 */
package com.xiaomi.ad.common.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {
    private static final String AD = "{\"id\":7,\"title\":\"T\",\"summary\":\"S\",\"duration\":5,"
            + "\"ex\":\"x\",\"viewMonitorUrls\":[\"http://v\",\"\",\"ftp://no\"],"
            + "\"clickMonitorUrls\":[\"https://c\"]}";

    @Test
    public void nativeAdInfoRoundTripKeepsFieldsStyleAndExistingPaths() throws Exception {
        File image = File.createTempFile("image", ".png");
        NativeAdInfo info = NativeAdInfo.valueOf(new JSONObject(AD));
        info.setStyle(NativeAdInfo.STYLE_SPLASH);
        info.setImageLocalPath(image.getPath());
        // The video path points at a file that is never created, beside the real temp image. The
        // round trip should return it as an empty string while keeping the image path, whose file
        // exists.
        info.setVideoLocalPath(new File(image.getParent(), "gone.mp4").getPath());

        NativeAdInfo back = (NativeAdInfo) Ad.parseJson(new JSONObject(info.serialize()));

        assertEquals(7, back.getId());
        assertEquals("T", back.getTitle());
        assertEquals("S", back.getSummary());
        assertEquals(5, back.getDuration());
        assertEquals("x", back.getEx());
        assertEquals(Arrays.asList("http://v"), back.getViewMonitorUrls());
        assertEquals(Arrays.asList("https://c"), back.getClickMonitorUrls());
        assertEquals(NativeAdInfo.STYLE_SPLASH, back.getStyle());
        assertEquals(image.getPath(), back.getImageLocalPath());
        assertEquals("", back.getVideoLocalPath());
        // An envelope whose adType is 1 gives null from Ad.parseJson even though its value holds a
        // valid ad. So adType, not the value, decides whether a NativeAdInfo is built.
        assertNull(Ad.parseJson(new JSONObject().put("adType", 1).put("value", AD)));
    }

    @Test
    public void adEventRoundTripAndMissingKeys() throws Exception {
        NativeAdInfo info = NativeAdInfo.valueOf(new JSONObject(AD));
        AdEvent back = AdEvent.valueOf(new AdEvent(AdEvent.TYPE_CLICK, info).toJson());
        assertEquals("CLICK", back.name());
        assertEquals(7, back.mAdInfo.getId());

        // With no keys, valueOf falls back to TYPE_VIEW and leaves mAdInfo null. toJson leaves out
        // KEY_AD_INFO when the info is null, and an unknown type code such as 99 names itself
        // UNKNOWN.
        AdEvent empty = AdEvent.valueOf(new JSONObject());
        assertEquals(AdEvent.TYPE_VIEW, empty.mType);
        assertNull(empty.mAdInfo);
        assertFalse(new AdEvent(AdEvent.TYPE_SKIP, null).toJson().has(AdEvent.KEY_AD_INFO));
        assertEquals("UNKNOWN", new AdEvent(99, null).name());
    }

    @Test
    public void adIntentRoundTripAndMissingKeys() throws Exception {
        AdIntent intent = AdIntent.deserialize(new JSONObject().put("triggerId", "t")
                .put("adInfoList", new JSONArray().put("a").put("b")));
        // An empty entry is appended after deserializing. It is expected not to survive toJson and
        // deserialize, so the list comes back as just "a" and "b".
        intent.mAdList.add("");

        AdIntent back = AdIntent.deserialize(intent.toJson());
        assertEquals("t", back.mTriggerId);
        assertEquals(Arrays.asList("a", "b"), back.mAdList);
        // A missing adInfoList and an adType of 1 both give a null mAdList, not an empty list.
        assertNull(AdIntent.deserialize(new JSONObject()).mAdList);
        assertNull(AdIntent.deserialize(new JSONObject().put("adType", 1)
                .put("adInfoList", new JSONArray().put("a"))).mAdList);
    }

    @Test
    public void codesMapToTheirTypes() {
        // Every AdError except ERROR_UNKNOWN must map back from its own code. ERROR_UNKNOWN is
        // only checked as the result for an unmatched code such as 42.
        for (AdError error : AdError.values()) {
            if (error != AdError.ERROR_UNKNOWN) {
                assertEquals(error, AdError.valueOf(error.value()));
            }
        }
        assertEquals(AdError.ERROR_UNKNOWN, AdError.valueOf(42));
        for (AdType type : AdType.values()) {
            assertEquals(type, AdType.valueOf(type.value()));
        }
        // Unlike AdError, AdType has no fallback: an unmatched code such as 42 must throw a
        // RuntimeException.
        try {
            AdType.valueOf(42);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
