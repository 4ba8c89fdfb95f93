/*
 * Drives AdPuppetManager's interstitial, game video and splash flows under Robolectric, with a
 * plain Activity as the game. Each successful show call is expected to start AdPuppetActivity from
 * the game, and puppet() then builds and shows it. The test acts on the puppet's views and idles
 * the main looper so posted work runs. It then checks the listener's calls, that the puppet is
 * finishing and that the slot is no longer ready.
 */
package com.xiaomi.ad.puppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.VideoView;

import com.xiaomi.ad.TestServices;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdPuppetManagerTest {
    /**
     * Records the listener callbacks as strings in arrival order, such as "loaded", event names
     * like "SKIP" and error names like "ERROR_TIMEOUT".
     */
    private final TestServices.Calls mListener = new TestServices.Calls();
    private Activity mGame;

    @Before
    public void start() throws Exception {
        TestServices.start();
        mGame = TestServices.show(Robolectric.buildActivity(Activity.class)).get();
    }

    @After
    public void stop() {
        TestServices.stop();
    }

    /** Starts the puppet that the game activity asked for. */
    private Activity puppet() {
        // Takes the intent the game started, which must name AdPuppetActivity. Passing that same
        // intent to buildActivity gives the puppet whatever extras the manager put on it.
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        assertEquals(AdPuppetActivity.class.getName(), intent.getComponent().getClassName());
        return TestServices.show(Robolectric.buildActivity(AdPuppetActivity.class, intent)).get();
    }

    @Test
    public void interstitialShowsInThePuppetUntilSkipped() throws Exception {
        AdPuppetManager.requestInterstitialAd(mGame, "native", mListener);
        // The slot is not ready straight after the request. The test must wait for "loaded" before
        // showInterstitialAd can return true.
        assertFalse(AdPuppetManager.isInterstitialAdReady("native"));
        TestServices.await(() -> mListener.calls.contains("loaded"));
        assertTrue(AdPuppetManager.showInterstitialAd("native"));

        Activity puppet = puppet();
        TestServices.find(puppet.getWindow().getDecorView(), Button.class).performClick();
        // Runs the work the click posted to the main looper before the listener calls and the
        // finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mListener.calls.contains("SKIP"));
        assertTrue(puppet.isFinishing());
        // Showing uses up the ad, so the slot is no longer ready after the skip.
        assertFalse(AdPuppetManager.isInterstitialAdReady("native"));
    }

    @Test
    public void gameVideoShowsInThePuppetUntilClicked() throws Exception {
        AdPuppetManager.requestGameVideoAd(mGame, "video", mListener);
        TestServices.await(() -> AdPuppetManager.isGameVideoReady("video"));
        assertTrue(AdPuppetManager.showGameVideoAd("video"));

        Activity puppet = puppet();
        VideoView video = TestServices.find(puppet.getWindow().getDecorView(), VideoView.class);
        ((android.view.View) video.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(puppet.isFinishing());
        assertFalse(AdPuppetManager.isGameVideoReady("video"));
    }

    @Test
    public void splashWithoutAnswerOpensMainAfterThreeSeconds() throws Exception {
        // A loopback server socket with backlog 1 that never accepts or replies. The splash
        // request gets no answer, so only the timeout can end it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("ad.server", "http://" + silent.getInetAddress().getHostAddress()
                    + ":" + silent.getLocalPort() + "/ad");
            AdPuppetManager.requestSplashAd(mGame, "splash", mListener, Activity.class);
            // 2900 ms is just under three seconds, so no callback is expected yet. The next 100 ms
            // reach 3000 ms exactly, which must give one ERROR_TIMEOUT, start the given main
            // activity class and finish the game activity.
            ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
            assertTrue(mListener.calls.isEmpty());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList("ERROR_TIMEOUT"), mListener.calls);
            assertEquals(Activity.class.getName(),
                    shadowOf(mGame).getNextStartedActivity().getComponent().getClassName());
            assertTrue(mGame.isFinishing());
        }
    }
}
