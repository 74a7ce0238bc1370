package com.ixnoria.latenightjaipur.pushnotification;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's push messages. A message whose data carries "message" is shown in the
 * NotificationDialog popup.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("message"))
        {
            // Started from a service, so the popup needs a task of its own.
            Intent notificationIntent = new Intent(this, NotificationDialog.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("message", data.get("message"));
            startActivity(notificationIntent);
        }
    }
}
