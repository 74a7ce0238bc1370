// Stand-in for Firebase's FirebaseInstanceId. The real messaging token is issued by Google's
// servers through Google Play services, which can't be had here, so this one makes the token on
// the device. Only the members that the app calls are here.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId()
    {
    }

    public static synchronized FirebaseInstanceId getInstance()
    {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * The first call issues a random token and every later call gives the same one, so it is
     * never null and the callers never wait for the "tokenReceiver" broadcast.
     */
    public synchronized String getToken()
    {
        if (token == null)
            token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
