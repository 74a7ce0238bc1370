package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import shopbackend.ShopBackend;

import static org.junit.Assert.assertTrue;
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

    /** Whether a "Please wait." dialog is still up. */
    protected static boolean waiting() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The PNG behind a drawable that the app loaded from its resources. */
    protected static BufferedImage art(Drawable drawable) throws IOException {
        String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
        return ImageIO.read(new File("src/main/res/drawable-xhdpi/" + name + ".png"));
    }

    /** Asserts that the art is a shape with a word on it: more than one opaque colour. */
    protected static void assertWordOnShape(BufferedImage art) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) {
                if (art.getRGB(x, y) >>> 24 == 255) {
                    colours.add(art.getRGB(x, y));
                }
            }
        }
        assertTrue(colours.size() > 1);
    }

    /** The colour of the art's shape, just inside its top edge above the word. */
    protected static int shapeColour(BufferedImage art) {
        return art.getRGB(art.getWidth() / 2, 6);
    }

    /** Stores a logged-in user as the login screen does. */
    protected static void logIn(String userId, String fullName, String email, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Credentials", Context.MODE_PRIVATE).edit()
                .putString("userid", userId).putString("username", email).putString("email", email)
                .putString("fullname", fullName).putString("phone", phone).commit();
    }
}
