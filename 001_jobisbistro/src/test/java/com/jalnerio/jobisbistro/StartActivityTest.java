/*
 * Checks the launch flow under Robolectric against AdServices fed from stubs/ads.json. With the
 * service up, StartActivity opens AdPuppetActivity, which shows an image; once the splash runs
 * out, both activities finish and MainActivity opens. With the service down, MainActivity opens at
 * once. Each test starts fresh services, and stop tears down the activities and the services.
 */
package com.jalnerio.jobisbistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.xiaomi.ad.TestServices;
import com.xiaomi.ad.puppet.AdPuppetActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServices;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private AdServices mServices;

    @Before
    public void start() throws Exception {
        mServices = AdServices.start(new File("stubs/ads.json"));
    }

    @After
    public void stop() {
        mServices.stop();
        TestServices.stop();
    }

    /**
     * Runs the main looper until the activity has started another one, then takes that intent off
     * the queue, so a second call waits for the next start.
     */
    private static Intent started(Activity activity) throws Exception {
        TestServices.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsThenMainOpens() throws Exception {
        Activity start = TestServices.show(Robolectric.buildActivity(StartActivity.class)).get();
        Intent intent = started(start);
        assertEquals(AdPuppetActivity.class.getName(), intent.getComponent().getClassName());
        Activity puppet = TestServices.show(Robolectric.buildActivity(AdPuppetActivity.class, intent)).get();
        assertNotNull(TestServices.find(puppet.getWindow().getDecorView(), ImageView.class).getDrawable());

        // Moves the main looper's clock three seconds on, so delayed posts such as the splash's
        // FINISH can run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(puppet.isFinishing());
    }

    @Test
    public void unreachableServiceOpensMainAtOnce() throws Exception {
        // Stopping the service before launch makes the request fail, and that failure must still
        // lead to MainActivity.
        mServices.stop();
        Activity start = TestServices.show(Robolectric.buildActivity(StartActivity.class)).get();
        assertEquals(MainActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
