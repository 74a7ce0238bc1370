/*
 * Opens the wishlist screen as a user would: a login is stored in preferences, the backend's
 * wishlists are replaced, MainActivity is launched, the drawer's wishlist item is fired, and the
 * screen is built from the intent that started. Tests then click controls inside RecyclerView rows
 * and check row text, the application's cart reached through ProductController, the cart badges,
 * toasts and the backend's wishlist data. screen and controller are set only by openWishlist, so
 * each test calls it first. Later tests re-route backend calls to hold or fail replies and check
 * that no wait dialog or old rows remain.
 */
package com.ixnoria.latenightjaipur;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnoria.latenightjaipur.product_wishlist.WishListFragmentActivity;
import com.ixnoria.latenightjaipur.single_productview_desc.SingleProductViewDescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wishlist screen from the main menu: its rows' cart controls and X. */
public class WishlistTest extends ShopTestBase {
    /**
     * Set by openWishlist; null until it has run.
     */
    private WishListFragmentActivity screen;
    private ActivityController<WishListFragmentActivity> controller;

    /** Logs user 1 in with these products in the wishlist and opens it from the main menu. */
    private RecyclerView openWishlist(String... productIds) {
        // User "1" matches the userId put on each wishlist entry below.
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        synchronized (backend.data) {
            // Replaces the backend's whole wishlists array, keeping the order of productIds.
            JsonArray wishlists = new JsonArray();
            for (String id : productIds) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", "1");
                entry.addProperty("productId", id);
                wishlists.add(entry);
            }
            backend.data.add("wishlists", wishlists);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_wishlist, 0);
        // Robolectric records the intent instead of starting the screen, so it is built here from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(WishListFragmentActivity.class, intent).setup();
        screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits until the adapter holds every product and each row is laid out, so row() finds a
        // view holder for each position.
        waitFor(() -> list.getAdapter().getItemCount() == productIds.length && list.getChildCount() == productIds.length);
        return list;
    }

    /**
     * Only works for positions already laid out; waitFor in openWishlist ensures that for the
     * listed products.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the row so clicks can be chained, as in click(click(...)).
     */
    private static View click(View row, int id) {
        row.findViewById(id).performClick();
        return row;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The cart is held by the application object, cast to ProductController.
     */
    private ProductCart cart() {
        return ((ProductController) screen.getApplicationContext()).getCart();
    }

    @Test
    public void rowsHaveCartControlsAndXRemovesTheProduct() {
        // Rows follow the given order, so "103" is row 0.
        RecyclerView list = openWishlist("103", "102");
        View lava = row(list, 0);
        assertEquals("Choco Lava Cake", text(lava, R.id.txtName));
        assertEquals("₹ 450.00", text(row(list, 1), R.id.textview_product_strikeout_price));
        // Adding sets quantity 1 in the row, the screen's badge and MainActivity's static badge.
        click(lava, R.id.button_addcart);
        assertEquals("1", text(lava, R.id.textview_quantity));
        assertEquals("1", text(screen.findViewById(android.R.id.content), R.id.textview_addtocart_item_quantity));
        assertEquals("1", MainActivity.cartQuantityTextView.getText().toString());
        // Trace: 1, plus gives 2, a second plus is refused with the stock toast, minus leaves 1.
        click(click(lava, R.id.imagebutton_add), R.id.imagebutton_add);
        assertEquals("You can't add more product. Only 2 left in stock.", ShadowToast.getTextOfLatestToast());
        click(lava, R.id.imagebutton_subtract);
        assertEquals(1, cart().getProducts(0).getProductQuantity());

        // X on "102" toasts, restarts the screen and finishes this one, leaving only "103" in the
        // backend.
        click(row(list, 1), R.id.imagebutton_cancel_wishlist_product);
        waitFor(() -> "Item removed from Wishlist.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WishListFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        synchronized (backend.data) {
            assertEquals(1, backend.data.getAsJsonArray("wishlists").size());
            assertEquals("103", backend.data.getAsJsonArray("wishlists").get(0).getAsJsonObject().get("productId").getAsString());
        }
    }

    @Test
    public void weightPickedOnACakeStaysOnIt() {
        // Row 0 is "102" with the weight at index 1 picked; "301" is added first, so it sits at
        // cart index 0 with an empty attribute.
        RecyclerView list = openWishlist("102", "301");
        click(row(list, 0), R.id.linearlayout_product_varient_click);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        click(row(list, 1), R.id.button_addcart);
        assertEquals("Cold Coffee", cart().getProducts(0).getProductName());
        assertEquals("90.00", cart().getProducts(0).getProductPrice());
        assertEquals("", cart().getProducts(0).getProductAttributeOne());
        // Adding the cake second puts it at index 1 with the picked weight's price and label.
        click(row(list, 0), R.id.button_addcart);
        assertEquals("850.00", cart().getProducts(1).getProductPrice());
        assertEquals("1 kg", cart().getProducts(1).getProductAttributeOne());
    }

    @Test
    public void minusOnDetailTakesOutWhatTheWishlistAdded() {
        // The product is added from the wishlist, then the row is clicked to open its detail
        // screen from the recorded intent.
        View lava = row(openWishlist("103"), 0);
        click(lava, R.id.button_addcart);
        lava.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<SingleProductViewDescription> detail = Robolectric.buildActivity(SingleProductViewDescription.class, intent).setup();
        BrowseTest.settle();
        assertEquals("1", text(detail.get().findViewById(android.R.id.content), R.id.textview_quantity_set));
        // Minus on the detail screen drops the count from 1 to 0 and empties the cart.
        detail.get().findViewById(R.id.imagebutton_quantity_subtract).performClick();
        assertEquals("0", text(detail.get().findViewById(android.R.id.content), R.id.textview_quantity_set));
        assertEquals(0, cart().getCartSize());
    }

    @Test
    public void pickingAnInStockWeightAfterAnOutOfStockOneShowsAdd() {
        View cake = row(openWishlist("104"), 0);
        // which runs 1 then 0: picking index 1 must hide Add, and picking index 0 afterwards must
        // show it again.
        for (int which = 1; which >= 0; which--) {
            click(cake, R.id.linearlayout_product_varient_click);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
            assertEquals(which == 1 ? View.GONE : View.VISIBLE, cake.findViewById(R.id.button_addcart).getVisibility());
        }
    }

    @Test
    public void lateOrBadRepliesLeaveNoWaitDialogNorStaleRows() {
        RecyclerView list = openWishlist("103", "102");
        // Removal now gets "Fail", and no wait dialog may stay up.
        backend.route("addToWishlist/", (form, body) -> new JsonPrimitive("Fail"));
        click(row(list, 1), R.id.imagebutton_cancel_wishlist_product);
        BrowseTest.settle();
        assertFalse(waiting());

        // Holds each getWishlist reply until the latch opens, so the reload stays pending.
        CountDownLatch reply = new CountDownLatch(1);
        backend.route("getWishlist/", (form, body) -> {
            reply.await();
            return JsonParser.parseString("{\"Products\":null}");
        });
        try {
            // Pause and resume, with the reload still pending, must leave no rows from before.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getChildCount());
            // A second screen shows a wait dialog while its reply is held, and destroying it must
            // dismiss the dialog.
            ActivityController<WishListFragmentActivity> again = Robolectric.buildActivity(WishListFragmentActivity.class).setup();
            assertTrue(waiting());
            again.pause().stop().destroy();
            assertFalse(waiting());
        } finally {
            // Opens the latch even when an assertion fails, so the held requests can finish.
            reply.countDown();
        }
        BrowseTest.settle();
    }
}
