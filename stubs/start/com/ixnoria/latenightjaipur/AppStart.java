/*
 * The start, not a test: `mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 * It starts the shop backend stand-in, points the app at it (the system property "shop.server"),
 * asks the package manager for the app's MAIN/LAUNCHER activity and launches it under Robolectric as
 * Android's launcher would. It then follows each activity that is started (the splash's 3-second
 * thread included) and prints what the screen it reaches shows. It taps nothing in the app.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopbackend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** A screen counts as reached once nothing new has been started for this long (> the splash's 3 s). */
    private static final long SETTLE_MS = 5000;

    @Test
    public void start() throws Exception {
        ShopBackend backend = ShopBackend.start();
        System.setProperty("shop.server", backend.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(launcher.packageName, launcher.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            System.out.println("launcher: " + launcher.name);
            ActivityController<? extends Activity> screen = launch(intent);
            Intent next;
            while ((next = waitForNextStart(app)) != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                ActivityController<? extends Activity> previous = screen.pause();
                screen = launch(next);
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            print(screen.get());
        } finally {
            backend.stop();
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Idles the main looper in real time until an activity is started, or null once all is quiet. */
    private static Intent waitForNextStart(Application app) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > SETTLE_MS) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(activity.findViewById(android.R.id.content));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** Blank, or the no-break space that some toolbars show as their title. */
    private static boolean blank(CharSequence text) {
        return text.toString().replace('\u00a0', ' ').trim().isEmpty();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && !blank(((TextView) view).getText())) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
