package com.ixnoria.latenightjaipur;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop backend stand-in on a free local port for each test, points the app at it and
 * holds the key that the splash would have fetched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ShopBackend.start();
        System.setProperty("shop.server", backend.url());
        SplashScreenActivity.authKeyGlobal = backend.key();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Stores a logged-in user as the login screen does. */
    protected static void logIn(String userId, String fullName, String email, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Credentials", Context.MODE_PRIVATE).edit()
                .putString("userid", userId).putString("username", email).putString("email", email)
                .putString("fullname", fullName).putString("phone", phone).commit();
    }
}
