/*
 * Exercises the coupons list, the paged order history and an order's details screen, each fed by
 * the test backend, with a user logged in before every test. Fragments are shown through
 * MainActivity.switchContent, as the drawer shows them. Order_Details is built as its own activity
 * from an intent carrying an orderId. The row, text and cartSize helpers come from CartTest. The
 * last two tests replace backend routes with replies that cannot be read. They check that the
 * dialogs close, and that a page which fails takes its loading row away.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.coupon_offercode.CouponCodeActivity;
import com.ixnoria.latenightjaipur.get_order_history.Order_Details;
import com.ixnoria.latenightjaipur.get_order_history.Order_History;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ixnoria.latenightjaipur.CartTest.cartSize;
import static com.ixnoria.latenightjaipur.CartTest.row;
import static com.ixnoria.latenightjaipur.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The coupons list, the order history and an order's details, against the backend stand-in. */
public class OrdersTest extends ShopTestBase {
    private MainActivity main;

    /** The main screen as the user has it: logged in, Home loaded. */
    @Before
    public void openMain() {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        // Cleared so the wait below holds until this activity's Home has loaded.
        Home.cartValue = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Home.cartValue != null);
    }

    /** Shows the fragment as the drawer does and gives its list. */
    private <T extends View> T show(Fragment fragment, int listId) {
        main.switchContent(fragment);
        // The list exists only once the fragment's view is attached.
        waitFor(() -> main.findViewById(listId) != null);
        return main.findViewById(listId);
    }

    private Order_Details details(String orderId) {
        Intent intent = new Intent(main, Order_Details.class).putExtra("orderId", orderId);
        Order_Details details = Robolectric.buildActivity(Order_Details.class, intent).setup().get();
        // The header's order number ends with the id once the detail reply has been shown.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.text_order_no).endsWith(orderId));
        return details;
    }

    @Test
    public void couponsListShowsEachOfferWithItsTerms() {
        ExpandableListView list = show(new CouponCodeActivity(), R.id.list_view_expandable_coupon_code);
        // The backend serves three coupons.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        ExpandableListAdapter coupons = list.getExpandableListAdapter();
        // Rows are built straight from the adapter with no convertView; group 0 is the flat ₹ 50
        // coupon, group 1 a percentage one.
        View flat = coupons.getGroupView(0, false, null, list);
        assertEquals("₹ 50 Off", text(flat, R.id.textview_offerpercent_couponcode));
        assertEquals("NIGHT50", text(flat, R.id.textview_couponcode));
        assertEquals("10% Off", text(coupons.getGroupView(1, false, null, list), R.id.textview_offerpercent_couponcode));
        View terms = coupons.getChildView(0, 0, true, null, list);
        assertEquals("1. Promocode can be used 2 times per user.", text(terms, R.id.textview_max_uses_couponcode));
        assertEquals("2. Offer is valid from 2024-01-01 to 2099-12-31.", text(terms, R.id.textview_validtill_couponcode));
        assertEquals("4. This code will be valid for minimum transaction ₹ 300.", text(terms, R.id.textview_max_spends_couponcode));
    }

    @Test
    public void historyPagesToTheEndAndOpensAnOrder() {
        RecyclerView list = show(new Order_History(), R.id.recyclerview_order_history);
        // First page: the ten newest orders, 1012 down to 1003.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View newest = row(main, R.id.recyclerview_order_history, 0);
        assertEquals("OrderID : #1012", text(newest, R.id.textview_orderid_orderhistory));
        assertEquals("₹ 356", text(newest, R.id.textview_ordertotal_amount_orderhistory));
        assertEquals("Processing", text(newest, R.id.textview_orderstatus_orderhistory));

        // Reaching row 9, the last of the first page, loads the next page, 1002 and 1001, for 12
        // rows in all.
        row(main, R.id.recyclerview_order_history, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("OrderID : #1001", text(row(main, R.id.recyclerview_order_history, 11), R.id.textview_orderid_orderhistory));
        // Then the "No more orders" toast appears and no row is added.
        waitFor(() -> "No more orders".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());

        // Row 1 is order 1011, and its click passes that id to Order_Details.
        row(main, R.id.recyclerview_order_history, 1).findViewById(R.id.linearlayout_orderhostory).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Order_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals("1011", opened.getStringExtra("orderId"));
    }

    /** Order 1001: 388.00 of food, shipping 30.00, CGST and SGST 2.5% of 418 = 10.45 each. */
    @Test
    public void detailsShowTheTotalsTaxesAndLines() {
        // From the sums in the comment above: 388 + 30 + 2 × 10.45 = 438.90, shown as ₹ 439, while
        // each 10.45 tax is shown as ₹ 10.
        Order_Details details = details("1001");
        View screen = details.getWindow().getDecorView();
        assertEquals("Delivery Date & Time: 2026-11-02 , 11:40 PM", text(screen, R.id.textview_delivery_date_title));
        assertEquals("₹ 388", text(screen, R.id.txt_subtotal));
        assertEquals("(-) ₹ 0", text(screen, R.id.txt_discount));
        assertEquals("₹ 30", text(screen, R.id.textview_shipping_charges));
        assertEquals("₹ 439", text(screen, R.id.txt_total));
        assertEquals("CGST (2.5%)\nSGST (2.5%)\n", text(screen, R.id.textview_tax_array_name));
        assertEquals("₹ 10\n₹ 10\n", text(screen, R.id.textview_tax_array_value));

        // Row 0 is 2 pizzas at ₹ 298.00 for the line.
        View pizza = row(details, R.id.recycler_view, 0);
        assertEquals("Margherita Pizza", text(pizza, R.id.textview_ordername_orderhistory));
        assertEquals("Qty. 2", text(pizza, R.id.textview_orderqty_orderhistory));
        assertEquals("₹ 298.00", text(pizza, R.id.textview_ordertotal_price_orderhistory));
        assertEquals("Add to Cart", text(pizza, R.id.button_addtocart));
    }

    /** A reordered line has no image (the shop's images are ""); the cart must still open. */
    @Test
    public void reorderALinePutsItInTheCart() {
        Order_Details details = details("1001");
        View coffee = row(details, R.id.recycler_view, 1);
        // Reordering row 1 adds it once: the button becomes a disabled "Added", the cart holds one
        // line and this screen's badge reads 1.
        coffee.findViewById(R.id.button_addtocart).performClick();
        assertEquals("Added", text(coffee, R.id.button_addtocart));
        assertFalse(coffee.findViewById(R.id.button_addtocart).isEnabled());
        assertEquals(1, cartSize());
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.textview_addtocart_item_quantity));

        details.findViewById(R.id.imagebutton_add_to_cart).performClick();
        // The cart is built from the intent the cart button started; it shows the coffee at
        // quantity 1 for a ₹ 90 total.
        AddToCartActivity cart = Robolectric.buildActivity(AddToCartActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        View line = row(cart, R.id.my_recycler_view, 0);
        assertEquals("Cold Coffee", text(line, R.id.textview_product_name));
        assertEquals("1", text(line, R.id.button_product_quantity));
        assertEquals("₹ 90", text(cart.getWindow().getDecorView(), R.id.textview_addtocart_order_total_price));
    }

    /** An unreadable reply takes the progress dialog down on the coupons list and on an order's details. */
    @Test
    public void anUnreadableReplyLetsTheCouponsAndTheDetailsGo() {
        // A bare string where an object is expected; only the dialog closing is checked.
        backend.route("couponCode/", (form, body) -> new JsonPrimitive("down"));
        show(new CouponCodeActivity(), R.id.list_view_expandable_coupon_code);
        Dialog coupons = ShadowDialog.getLatestDialog();
        waitFor(() -> !coupons.isShowing());

        backend.route("getCustomerOrderDetail/", (form, body) -> new JsonPrimitive("down"));
        Robolectric.buildActivity(Order_Details.class, new Intent(main, Order_Details.class).putExtra("orderId", "1001")).setup();
        Dialog details = ShadowDialog.getLatestDialog();
        waitFor(() -> !details.isShowing());
    }

    /** Page 2 brings one order and page 3 fails to read: each insert names a row that is there, and the spinner row goes. */
    @Test
    public void aPageThatFailsToReadTakesItsSpinnerRowAway() {
        RecyclerView list = show(new Order_History(), R.id.recyclerview_order_history);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        List<String> inserts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + " of " + list.getAdapter().getItemCount());
            }
        });
        int[] calls = {0};
        // The first call answers with one order, 1000; every later call answers with a string the
        // list cannot read.
        backend.route("getCustomerOrderList/", (form, body) -> JsonParser.parseString(calls[0]++ > 0 ? "\"down\""
                : "{\"Orders\":[{\"OrderId\":\"1000\",\"OrderNumber\":\"1000\",\"PlacedOn\":\"2026-11-01\","
                + "\"PaymentType\":\"Cash on Delivery\",\"Status\":\"Completed\",\"TotalAmount\":\"120\"}]}"));

        row(main, R.id.recyclerview_order_history, 9);
        // Two inserts means page 2 is on screen.
        waitFor(() -> inserts.size() == 2);
        assertEquals("OrderID : #1000", text(row(main, R.id.recyclerview_order_history, 10), R.id.textview_orderid_orderhistory));
        // The failed page 3 shows the app's error toast.
        waitFor(() -> ShadowToast.showedToast("Something went wrong on Late Night Food App"));
        assertEquals(11, list.getAdapter().getItemCount());
        // Each entry is the start position and the item count at insertion. Expected: a row at 10
        // (count 11) while page 2 loads, order 1000 at 10 once that row has gone (count 11 again),
        // then a row at 11 (count 12) for page 3. After the failed read that row goes and the
        // count is back to 11.
        assertEquals("[10 of 11, 10 of 11, 11 of 12]", inserts.toString());
    }
}
