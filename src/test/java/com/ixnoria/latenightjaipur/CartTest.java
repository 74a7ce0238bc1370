/*
 * Drives the cart screen through Robolectric. Static helpers seed the application-wide
 * ProductController cart and open the cart from the main screen once Home has loaded the minimum
 * order. They also read rows, dialogs and list picks, and the tests use them to check totals,
 * quantity changes, removal and where the place-order button leads. The helpers are static so
 * CheckoutTest can reuse them, and Home.cartValue is static state that is reset before each test.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.multiple_addresses.AddressInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart screen over the app-wide cart, against the backend stand-in. */
public class CartTest extends ShopTestBase {

    /**
     * Home.cartValue is static and survives from one test to the next; clearing it makes openCart
     * wait for this test's own minimum-order load instead of passing at once on an old value.
     */
    @Before
    public void forgetMinimum() {
        Home.cartValue = null;
    }

    /** Puts a product in the cart as a product card does (images are "" in the shop's data). */
    static void put(String id, String attrId, int qty, String name, String price, String weight, String stock, String offer) {
        ProductController controller = (ProductController) RuntimeEnvironment.getApplication();
        // The same item instance is registered both in the controller's product list and in its
        // cart, so screens reading either one see the same object.
        AddToCartUtility item = new AddToCartUtility(id, attrId, qty, "", name, price, weight, "", stock, offer);
        controller.setProducts(item);
        controller.getCart().setProducts(item);
    }

    static int cartSize() {
        return ((ProductController) RuntimeEnvironment.getApplication()).getCart().getCartSize();
    }

    /** Opens the main screen, whose Home loads the minimum order, then the cart from its toolbar. */
    static AddToCartActivity openCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the minimum order has loaded; anOrderNotAboveTheMinimumIsRefused relies on
        // that minimum being known before the cart opens.
        waitFor(() -> Home.cartValue != null);
        main.findViewById(R.id.imagebutton_add_to_cart).performClick();
        // Robolectric records a started activity without launching it, so the recorded intent is
        // built into a real AddToCartActivity here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddToCartActivity.class, intent).setup().get();
    }

    /** Scrolls the list to row i and lets the screen lay it out, then gives the row. */
    static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(i);
        // Idling the main looper lets the RecyclerView run the layout the scroll asked for;
        // without it findViewHolderForAdapterPosition can return null for a row off screen and the
        // next step throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage);
        // Gives an empty string when the latest dialog has no message view, such as a list or
        // progress dialog, so waitFor conditions using startsWith or contains can poll it safely.
        return message == null ? "" : message.getText().toString();
    }

    /** Picks entry i of the latest list dialog (a quantity or an area). */
    static void pick(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be a platform or a support-library AlertDialog; both have getListView but
        // share no type, hence a cast on each branch.
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        // The row view is built from the adapter just for the click, and i serves as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void cartShowsRowsChangesQuantityRemovesAndGoesToAddresses() {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        put("201", "2011", 2, "Margherita Pizza", "149.00", "Regular", "15", "");
        put("103", "", 1, "Choco Lava Cake", "99.00", "", "2", "");
        AddToCartActivity cart = openCart();

        View pizza = row(cart, R.id.my_recycler_view, 0);
        assertEquals("Margherita Pizza", text(pizza, R.id.textview_product_name));
        assertEquals("₹ 149.00", text(pizza, R.id.textview_single_price));
        assertEquals("2", text(pizza, R.id.button_product_quantity));
        // Row total is quantity times unit price, 2 x 149.00 = 298, and the order total adds the
        // cake: 298 + 99 = 397.
        assertEquals("₹ 298", text(pizza, R.id.textview_product_total_price));
        assertEquals("₹ 397", text(cart.getWindow().getDecorView(), R.id.textview_addtocart_order_total_price));

        pizza.findViewById(R.id.button_product_quantity).performClick();
        // Entry 2 gives a quantity of 3, as asserted next: 3 x 149 = 447 and 447 + 99 = 546.
        pick(2);
        assertEquals("3", text(pizza, R.id.button_product_quantity));
        assertEquals("₹ 447", text(pizza, R.id.textview_product_total_price));
        assertEquals("₹ 546", text(cart.getWindow().getDecorView(), R.id.textview_addtocart_order_total_price));

        // Row 1 is the cake; removing it leaves one product and an order total equal to the
        // pizza's 447.
        row(cart, R.id.my_recycler_view, 1).findViewById(R.id.imagebutton_cancel_product).performClick();
        assertEquals(1, cartSize());
        assertEquals("₹ 447", text(cart.getWindow().getDecorView(), R.id.textview_addtocart_order_total_price));

        // At 447 with a logged-in user, the place-order button goes on to the address list.
        cart.findViewById(R.id.button_place_order).performClick();
        assertEquals(AddressInfoActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderNotAboveTheMinimumIsRefused() {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        put("103", "", 2, "Choco Lava Cake", "100.00", "", "2", "");
        AddToCartActivity cart = openCart();

        cart.findViewById(R.id.button_place_order).performClick();
        // 2 x 100.00 = 200 equals the minimum of 200.0 and is still refused, so the total must be
        // strictly greater.
        assertEquals("Order must be greater than Rs. 200.0", dialogText());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void loggedOutThePlaceOrderOpensTheLogin() {
        // No logIn here, so place-order starts the login screen with a toLogin extra naming the
        // cart as its origin.
        put("201", "2012", 1, "Margherita Pizza", "299.00", "Large", "8", "");
        AddToCartActivity cart = openCart();

        cart.findViewById(R.id.button_place_order).performClick();
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("fromAddtoCartScreen", login.getStringExtra("toLogin"));
    }
}
