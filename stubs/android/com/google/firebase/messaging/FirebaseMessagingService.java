// Stand-in for Firebase's FirebaseMessagingService. The real one is handed its messages by Google
// Play services from Google's servers, which can't be had here. It keeps only what a push
// handler needs: a Service whose onMessageReceived the handler overrides and anything may call.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    /** Called with each message that arrives; the handler overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }
}
