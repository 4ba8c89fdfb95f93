/*
 * The start command: Android's part, played under Robolectric. It starts the stand-in services with
 * stubs/ads.json, launches the app's launcher activity, then each activity that the app starts,
 * runs the main looper and moves its clock, and prints each screen shown and the reports that the
 * stand-in received. Run with: mvn -q test -Dtest=AppStart
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int STEP_MS = 100;
    private static final int RUN_MS = 10000;

    private final List<ActivityController<? extends Activity>> mRunning = new ArrayList<>();

    @Test
    public void start() throws Exception {
        AdServices services = AdServices.start(new File("stubs/ads.json"));
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        for (int time = 0; time < RUN_MS; time += STEP_MS) {
            Thread.sleep(20); // lets the services answer on their own threads
            ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS);
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                launch(started);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(mRunning)) {
                if (controller.get().isFinishing()) {
                    System.out.println("finished " + controller.get().getClass().getSimpleName());
                    controller.pause().stop().destroy();
                    mRunning.remove(controller);
                }
            }
        }
        services.stop();
        System.out.println("reports received by the analytics service: " + services.reports.size());
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        mRunning.add(controller);
        Activity activity = controller.get();
        System.out.println("screen " + type.getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView image = (ImageView) view;
            System.out.println(indent + name + " " + image.getDrawable().getIntrinsicWidth() + "x"
                    + image.getDrawable().getIntrinsicHeight() + " image");
        } else if (view instanceof VideoView) {
            System.out.println(indent + name + " playing " + shadowOf((VideoView) view).getVideoPath());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
