/*
 * Drives the splash screen under Robolectric against the test backend and checks where each launch
 * leads: registration or the main screen, a critical or optional update dialog, the
 * closed-services dialog, the offline dialog, or a toast plus an exception report. JUnit runs the
 * base class's @Before first, so the key it sets is cleared here before every test. Each test
 * edits the backend's settings or routes, launches the splash, then waits on the main looper
 * through waitFor, since the splash reaches the backend off the main thread.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends ShopTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the key lets tests check that the splash stored backend.key() itself, and that the
     * key stays null when the splash stops early.
     */
    @Before
    public void noKeyYet() {
        // The splash fetches the key itself.
        SplashScreenActivity.authKeyGlobal = null;
    }

    /**
     * setup() takes the activity through create, start and resume, so the splash begins its work
     * before this returns.
     */
    private Activity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** Waits for the splash's 3-second thread to start the next screen. */
    private Intent nextScreen() {
        // peek leaves the intent queued and get then removes it, so a later call in the same test
        // reads the next started screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private Dialog shownDialog() {
        // The dialog appears only after the backend answers, so this waits until one is both
        // recorded and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Changes the settings object the backend answers from, under the same lock on backend.data
     * that every edit in these tests takes.
     */
    private void setting(String name, String value) {
        synchronized (backend.data) {
            backend.data.getAsJsonObject("settings").addProperty(name, value);
        }
    }

    @Test
    public void sameVersionOpensRegistrationOnFirstLaunchAndMainAfter() {
        // The same app state launched twice: the first run ends at registration, the second at the
        // main screen.
        Activity splash = launch();
        assertEquals(RegistrationActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(backend.key(), SplashScreenActivity.authKeyGlobal);
        // The splash thread calls finish() just after startActivity, so the check waits for it.
        waitFor(splash::isFinishing);

        // nextScreen already consumed the first intent, so this one reads the second launch's
        // target.
        launch();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void criticalUpdateOffersOnlyUpdate() {
        // With these two settings the dialog hides its No button and leaves Update as the only
        // choice.
        setting("androidVersion", "1.1");
        setting("updateAction", "Critical Update");
        Activity splash = launch();
        Dialog dialog = shownDialog();
        assertEquals("New version Late Night Food app is available on play store now. \n Please Update App.",
                text(dialog, R.id.textview_massage));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_dialog_no).getVisibility());
        Button update = dialog.findViewById(R.id.button_dialog_yes);
        assertEquals("Update", update.getText().toString());

        // Update opens the store link and finishes the splash before any key is stored.
        update.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.ixnoria.latenightjaipur", store.getDataString());
        assertTrue(splash.isFinishing());
        assertNull(SplashScreenActivity.authKeyGlobal);
    }

    @Test
    public void otherUpdateCanBePutOffAndGoesOn() {
        // With no updateAction set, this version gives a dialog whose No button reads Remind Me
        // Later; taking it carries on to registration and stores the key.
        setting("androidVersion", "0.9");
        launch();
        Button later = shownDialog().findViewById(R.id.button_dialog_no);
        assertEquals(View.VISIBLE, later.getVisibility());
        assertEquals("Remind Me Later", later.getText().toString());

        later.performClick();
        assertEquals(RegistrationActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(backend.key(), SplashScreenActivity.authKeyGlobal);
    }

    @Test
    public void stoppedOrdersShowTheClosedDialog() {
        // stopOrder "1" shows the closed message; OK finishes the splash and starts no other
        // screen.
        setting("stopOrder", "1");
        Activity splash = launch();
        Dialog dialog = shownDialog();
        assertEquals("We have temporarily close our services,\n We will back soon.", text(dialog, R.id.textview_massage));

        dialog.findViewById(R.id.button_dialog_ok).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineAsksForAConnectionOpensSettingsAndGoesOnOnReturn() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network marked disconnected, the dialog is already showing when launch
        // returns, so no waitFor is needed.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please ensure that you are connected to the internet.", text(dialog, R.id.textview_massage));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_dialog_ok).getVisibility());
        Button settings = dialog.findViewById(R.id.button_dialog_yes);
        assertEquals("Setting", settings.getText().toString());

        // Setting opens the system settings screen and dismisses the dialog, with the key still
        // unset.
        settings.performClick();
        Intent settingsScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settingsScreen.getAction());
        assertFalse(dialog.isShowing());
        assertNull(SplashScreenActivity.authKeyGlobal);

        // Reconnecting and handing back a cancelled result, as on return from settings, lets the
        // splash carry on to registration.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(splash).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        assertEquals(RegistrationActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(backend.key(), SplashScreenActivity.authKeyGlobal);
    }

    @Test
    public void unreadableReplyIsReported() {
        // Any request to this route throws, so the splash gets no usable reply: it toasts "Please
        // try again", starts no screen, and the stored report names the API without its trailing
        // slash.
        backend.route("appViewCounter/", (form, body) -> {
            throw new IllegalStateException("counter down");
        });
        launch();
        waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = backend.data.getAsJsonArray("exceptionReports").get(0).getAsJsonObject();
        assertEquals("appViewCounter", report.get("apiName").getAsString());
        assertTrue(report.get("error").getAsString().contains("counter down"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
