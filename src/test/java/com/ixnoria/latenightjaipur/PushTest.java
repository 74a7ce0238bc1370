/*
 * Simulates Firebase delivering a data message. deliver finds the one service the manifest
 * registers for the messaging event action, creates it with Robolectric, calls onMessageReceived
 * directly and returns the next activity the application was asked to start. The tests build
 * NotificationDialog from that intent and check the popup's text, its close buttons and its
 * cancelable flag. They also check that a message without a "message" entry starts nothing.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnoria.latenightjaipur.pushnotification.NotificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message reaches the service that the manifest names for it and opens the popup. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Hands the message to the service the manifest declares for messaging events, as Firebase does. */
    private static Intent deliver(RemoteMessage message) throws Exception {
        // setPackage limits the query to services declared for this app's package.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        // Exactly one service must match. Its class is loaded by name from the ServiceInfo, so the
        // test follows whatever class the manifest names.
        assertEquals(1, services.size());
        Class<?> handler = Class.forName(services.get(0).serviceInfo.name);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(handler.asSubclass(FirebaseMessagingService.class)).create().get();
        service.onMessageReceived(message);
        // Returns null when the service started no activity, which the last test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RemoteMessage message(String key, String value) {
        // The message carries only a data map with one key.
        return new RemoteMessage.Builder("lnj@fcm.googleapis.com").addData(key, value).build();
    }

    @Test
    public void messageOpensThePopupAndCloseEndsIt() throws Exception {
        Intent started = deliver(message("message", "Midnight deal: 20% off on all pizzas till 2 AM!"));
        assertEquals(NotificationDialog.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from a service, not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        NotificationDialog host = Robolectric.buildActivity(NotificationDialog.class, started).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Midnight deal: 20% off on all pizzas till 2 AM!",
                ((TextView) popup.findViewById(R.id.textview_message_notification)).getText().toString());
        popup.findViewById(R.id.button_cancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(host.isFinishing());
    }

    @Test
    public void popupIsClosedOnlyByItsButtonsAndNeedsAMessage() throws Exception {
        Intent started = deliver(message("message", "Open till 4 AM tonight"));
        NotificationDialog host = Robolectric.buildActivity(NotificationDialog.class, started).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup is not cancelable, so back presses and taps outside it do not dismiss it.
        assertFalse(shadowOf(popup).isCancelable());
        popup.findViewById(R.id.imagebutton_notification_cancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(host.isFinishing());

        // Data under "title" with no "message" entry starts no activity.
        assertNull(deliver(message("title", "No text here")));
    }
}
