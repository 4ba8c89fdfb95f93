/*
 * Helpers shared by the ad tests. They start and stop AdServices, create activities through show
 * so stop can tear them down, poll the main looper until a condition holds, and find views by
 * type. sActivities and sServices are static, so every test must call stop in its teardown;
 * otherwise activities and the service carry over into the next test.
 */
package com.xiaomi.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.AdServices;

/**
 * The tests' stand-in services and activities, and waiting for answers on the main looper.
 */
public final class TestServices {
    /**
     * Every controller passed to show, destroyed in order by stop.
     */
    private static final List<ActivityController<?>> sActivities = new ArrayList<>();
    private static AdServices sServices;

    /** Starts the stand-in with the tests' own data. */
    public static AdServices start() throws Exception {
        sServices = AdServices.start(new File("002_xiaomi/src/test/resources/ads.json"));
        return sServices;
    }

    /** Destroys the activities of the test, so their ad views leave the event hub, and stops the stand-in. */
    public static void stop() {
        for (ActivityController<?> controller : sActivities) {
            // Each controller goes through pause and stop before destroy, in the normal lifecycle
            // order.
            controller.pause().stop().destroy();
        }
        sActivities.clear();
        // The null check lets stop run twice, as it does after NativeAdTest stops the services in
        // the middle of a test.
        if (sServices != null) {
            sServices.stop();
            sServices = null;
        }
    }

    public static <T extends Activity> ActivityController<T> show(ActivityController<T> controller) {
        // setup runs create, start, post-create and resume, so the returned controller's activity
        // is already visible.
        sActivities.add(controller.setup());
        return controller;
    }

    /** Runs the main looper until done, for at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before each round, so one that is already true returns without
        // running the looper. The 5 ms sleep gives worker threads time to post. Example: an answer
        // that takes 120 ms needs about 24 rounds.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Views that are not groups end the loop at once; the method returns null when nothing
        // matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An AdListener that records "loaded", the errors and the events' names. */
    public static class Calls implements AdListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onAdError(AdError error) {
            calls.add(error.name());
        }

        @Override
        public void onAdEvent(AdEvent event) {
            calls.add(event.name());
        }
    }
}
