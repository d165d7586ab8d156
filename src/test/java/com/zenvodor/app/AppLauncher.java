package com.zenvodor.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the manifest's launcher, under Robolectric, with the stand-in backend
 * running and api.url pointing at it; prints where the app lands. Run: see README ("Start the app").
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        // Uses the manifest's launch intent, so whichever activity is declared as launcher is the
        // one started.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = start(launcher, intent);
        System.out.println("started " + launcher.getSimpleName());
        // Follows at most 5 started activities. Each hop first runs the looper 1.5 s so delayed
        // starts can fire, and it stops once nothing new was started.
        for (int hop = 0; hop < 5; hop++) {
            settle(1500);
            Activity next = next(activity);
            if (next == null) break;
            activity = next;
            System.out.println("-> " + activity.getClass().getSimpleName());
        }
        settle(1500);
        System.out.println("landed on " + activity.getClass().getName());
        System.out.println("texts shown: " + texts(activity.getWindow().getDecorView()));
    }
}
