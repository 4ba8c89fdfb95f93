/*
 * Exercises the ad views under Robolectric, with TestServices started before each test and stopped
 * after it. It checks four things. A native view renders title and summary and reports events only
 * while attached. Unreadable text gives ERROR_CREATE_VIEW. A splash ad shows once, with an image
 * and a working skip button. A video ad starts its video.
 */
package com.xiaomi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    /**
     * Records every callback in order, so tests can compare whole call lists.
     */
    private final TestServices.Calls mListener = new TestServices.Calls();
    private Activity mActivity;
    private FrameLayout mParent;

    @Before
    public void start() throws Exception {
        TestServices.start();
        mActivity = TestServices.show(Robolectric.buildActivity(Activity.class)).get();
        mParent = new FrameLayout(mActivity);
        // The parent sits in a live activity window, so added ad views get onAttachedToWindow and
        // post their VIEW.
        mActivity.setContentView(mParent);
    }

    @After
    public void stop() {
        TestServices.stop();
    }

    /**
     * Runs the tasks already posted to the main looper, such as AdView's posted VIEW and the click
     * events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdViewShowsTheAdAndReportsItsEventsWhileAttached() throws Exception {
        NativeAdView view = new NativeAdView(mActivity, AdType.AD_NATIVE);
        view.setAdListener(mListener);
        mParent.addView(view);
        view.render(NativeAdInfo.valueOf(new JSONObject("{\"title\":\"T\",\"summary\":\"S\"}")));
        idle();
        assertEquals("T\nS", TestServices.find(view, TextView.class).getText().toString());
        // VIEW comes after loaded only once idle has run, because AdView posts it from
        // onAttachedToWindow.
        assertEquals(Arrays.asList("loaded", "VIEW"), mListener.calls);

        View ad = view.getChildAt(0);
        ad.performClick();
        idle();
        assertEquals(Arrays.asList("loaded", "VIEW", "CLICK"), mListener.calls);

        // Once the view is off the window, a click must not add a CLICK; the count stays at three.
        mParent.removeView(view);
        ad.performClick();
        idle();
        assertEquals(3, mListener.calls.size());
        // After destroy, the view must hold no children.
        view.destroy();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void anAdThatCannotBeReadGivesCreateViewError() {
        final List<AdError> errors = new ArrayList<>();
        new AdViewCreator(mActivity, AdType.AD_NATIVE, "{}").setListener(new AdViewCreator.Listener() {
            @Override
            public void onViewCreated(View view) {
            }

            @Override
            public void onError(AdError error) {
                errors.add(error);
            }
        }).load();
        assertEquals(Arrays.asList(AdError.ERROR_CREATE_VIEW), errors);
    }

    @Test
    public void splashAdShowsOnceInItsParentAndForwardsSkip() throws Exception {
        SplashAd ad = new SplashAd(mActivity);
        ad.setAdListener(mListener);
        // "native" names a slot in the test data; the wait polls the main looper until "loaded"
        // arrives.
        ad.requestAd("native");
        TestServices.await(() -> mListener.calls.contains("loaded"));

        ad.show(mParent);
        // The second show must not add another copy of the ad.
        ad.show(mParent);
        assertEquals(1, mParent.getChildCount());
        assertTrue(TestServices.find(mParent, ImageView.class).getDrawable() != null);
        TestServices.find(mParent, Button.class).performClick();
        idle();
        assertTrue(mListener.calls.contains("SKIP"));
    }

    @Test
    public void videoAdPlaysTheVideo() throws Exception {
        VideoAd ad = new VideoAd(mActivity).setAdListener(mListener);
        ad.requestAd("video");
        TestServices.await(() -> mListener.calls.contains("loaded"));

        ad.show(mParent);
        ShadowVideoView video = shadowOf(TestServices.find(mParent, VideoView.class));
        // The ad has no local video file here, so the view plays the ad's URL.
        assertEquals("http://media.example/ad.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
