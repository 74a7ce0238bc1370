/*
 * Drives MainActivity's Home screen under Robolectric against the shared test backend: the
 * category list, the step into a category's sub-categories and back through the drawer, the cart
 * badge, and the drawer's login and profile items. Every test builds the activity through
 * loadedMain. loadedMain blocks until Home has both stored its static cartValue and bound four
 * categories, then lets one frame lay the views out. Because cartValue is static, it is cleared
 * before each test, so that wait reflects the current activity's own load.
 */
package com.ixnoria.latenightjaipur;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategories;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestBase {
    /**
     * The application the activity runs in: the cart filled through it is the one the badge reads,
     * and its shadow records the activities started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noMinimumYet() {
        Home.cartValue = null;
    }

    private static MainActivity loadedMain(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview_home);
        // cartValue and the row count are set separately, so the wait needs both before anything
        // is asserted on either.
        waitFor(() -> Home.cartValue != null && list.getAdapter().getItemCount() == 4);
        frame();
        return main;
    }

    /** Lets the next frame lay the views out. */
    private static void frame() {
        // Idling the main looper for 100 ms of fake time runs posted layout and scroll work, so
        // view holders exist for the positions just scrolled to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout_container);
    }

    @Test
    public void homeListsTheCategoriesAndARowOpensItsSubCategories() {
        MainActivity main = loadedMain(Robolectric.buildActivity(MainActivity.class));
        assertEquals("200", Home.cartValue);
        assertEquals("Late Night Food", MainActivity.titleTextView.getText().toString());
        RecyclerView list = main.findViewById(R.id.recyclerview_home);
        String[] names = {"Cakes", "Fast Food", "Beverages", "Ice Creams"};
        // Walks from the last row back to row 0, so each holder is on screen when read and row 0
        // is the one visible for the click below.
        for (int i = names.length - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            frame();
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textview_home_category);
            assertEquals(names[i], name.getText().toString());
        }

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearlayout_single_category).performClick();
        frame();
        assertTrue(shown(main) instanceof GetSubHomeCategories);
        assertEquals("Cakes", MainActivity.titleTextView.getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The sub-category page has loaded once its three tabs exist and the latest dialog, its
        // wait dialog, has closed.
        waitFor(() -> tabs.getTabCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        frame();
        // Picking Home in the drawer replaces the sub-category fragment, and the new Home loads
        // its four categories again into a fresh RecyclerView.
        assertTrue(shown(main) instanceof Home);
        RecyclerView again = main.findViewById(R.id.recyclerview_home);
        waitFor(() -> again.getAdapter().getItemCount() == 4);
    }

    @Test
    public void cartBadgeCountsTheCartAndOpensIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = loadedMain(controller);
        // With an empty cart the badge is hidden.
        assertEquals(View.INVISIBLE, MainActivity.cartQuantityTextView.getVisibility());

        ((ProductController) app).getCart().setProducts(new AddToCartUtility("101", "1011", 1, "", "Black Forest", "250.00", "", ""));
        ((ProductController) app).getCart().setProducts(new AddToCartUtility("103", "", 2, "", "Choco Lava Cake", "120.00", "", ""));
        // A pause and resume makes MainActivity read the cart again; the badge then shows 2, the
        // number of lines, although the quantities add up to 3.
        controller.pause().resume();
        assertEquals(View.VISIBLE, MainActivity.cartQuantityTextView.getVisibility());
        assertEquals("2", MainActivity.cartQuantityTextView.getText().toString());

        MainActivity.addToCartFrameLayout.performClick();
        // Clicking the cart frame starts AddToCartActivity, taken from the application shadow's
        // queue of started activities.
        assertEquals(AddToCartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOffersLoginWhileLoggedOutAndProfileWhileLoggedIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = loadedMain(controller);
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Logged out, only the login item is visible, and it starts LoginActivity.
        assertTrue(drawer.findItem(R.id.nav_login).isVisible());
        assertFalse(drawer.findItem(R.id.nav_profile).isVisible());
        drawer.performIdentifierAction(R.id.nav_login, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        // After logIn stores a user, a pause and resume swaps the items on the same Menu object:
        // profile shown, login hidden, and profile starts UserProfileActivity.
        controller.pause().resume();
        assertFalse(drawer.findItem(R.id.nav_login).isVisible());
        assertTrue(drawer.findItem(R.id.nav_profile).isVisible());
        drawer.performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
