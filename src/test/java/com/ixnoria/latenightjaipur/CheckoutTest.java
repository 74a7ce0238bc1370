/*
 * Drives the checkout screen through Robolectric, reaching it from the address list with a
 * logged-in user and a filled cart. Tests work the payment rows, place-order button,
 * special-request dialog, coupon field, pickup checkbox and OTP dialog. They check both the text
 * on screen and the backend's JSON data afterwards: the last order, the remaining stock and the
 * backend's log. Some tests replace a backend route to return errors or unreadable replies.
 * Changes to backend.data and reads of it are made inside a block synchronized on it.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.multiple_addresses.AddressInfoActivity;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutActivity;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutAdapter;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutUtility;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixnoria.latenightjaipur.CartTest.cartSize;
import static com.ixnoria.latenightjaipur.CartTest.dialogText;
import static com.ixnoria.latenightjaipur.CartTest.put;
import static com.ixnoria.latenightjaipur.CartTest.row;
import static com.ixnoria.latenightjaipur.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout (CheckOutActivity), reached from the address list, against the backend stand-in.
 * Cart: 2 x Margherita Pizza Regular at 149.00 = 298; main address in C-Scheme, shipping 30.00;
 * CGST and SGST 2.5% each of 328 = 8.2; total round(298 + 16.4) + 30 = 344.
 */
public class CheckoutTest extends ShopTestBase {
    /**
     * Set by startCheckout; each helper below reads it, so they work only after a checkout has
     * been started.
     */
    private CheckOutActivity checkout;

    /** Logs in, fills the cart and goes from the address list (main address preselected) to the checkout. */
    private void openCheckout() {
        startCheckout();
        // Waiting until the grand total shows text lets the screen's replies fill the summary
        // before tests assert on it.
        waitFor(() -> shown(R.id.textview_order_total_price_checkout).length() > 0);
    }

    /**
     * Kept apart from openCheckout so a test can look at the checkout before its totals load, as
     * theCouponWaitsForTheCartTotal does.
     */
    private void startCheckout() {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        put("201", "2011", 2, "Margherita Pizza", "149.00", "Regular", "15", "");
        AddressInfoActivity addresses = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
        // The backend holds three addresses for this user; the count is awaited so the confirm
        // button acts on a loaded list.
        waitFor(() -> ((RecyclerView) addresses.findViewById(R.id.recycler_view_multiaddress)).getAdapter().getItemCount() == 3);
        // Scrolls to and lays out row 0 so its view holder is bound before the confirm click.
        row(addresses, R.id.recycler_view_multiaddress, 0);
        addresses.findViewById(R.id.button_confirm_tabview).performClick();
        Intent next = shadowOf(addresses).getNextStartedActivity();
        // The intent started by the address list is built into a real CheckOutActivity, carrying
        // the chosen address along.
        checkout = Robolectric.buildActivity(CheckOutActivity.class, next).setup().get();
    }

    private String shown(int id) {
        return text(checkout.getWindow().getDecorView(), id);
    }

    private void click(int id) {
        checkout.findViewById(id).performClick();
    }

    /** Places the order with the payment row given, skipping the special request. */
    private void placeOrder(int paymentRow) {
        click(paymentRow);
        click(R.id.button_place_order_checkout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_no).performClick(); // "skip"
    }

    private JsonObject lastOrder() {
        // Takes the last entry of the orders array, the one the latest order request added, under
        // the same lock tests use when changing backend.data.
        synchronized (backend.data) {
            JsonArray orders = backend.data.getAsJsonArray("orders");
            return orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    private void applyCoupon(String code) {
        ((EditText) checkout.findViewById(R.id.edittext_enter_coupon_code)).setText(code);
        click(R.id.button_apply_coupon_code);
        // The dialog shown right after the click is the progress dialog; the coupon reply has been
        // handled once it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void summaryThenCashOnDeliveryWithASpecialRequest() {
        openCheckout();
        assertEquals("Rahul Sharma", shown(R.id.textview_fullname_checkout));
        assertEquals("12, Tilak Marg,C-Scheme", shown(R.id.textview_address_one_checkout));
        assertEquals("Jaipur (Rajasthan) India", shown(R.id.textview_city_checkout));
        View pizza = row(checkout, R.id.recycler_view_checkout, 0);
        assertEquals("Qty: 2", text(pizza, R.id.textview_product_quantity_checkout));
        assertEquals("₹ 298", text(pizza, R.id.textview_product_total_price_checkout));
        // The cart amount shows as a double, 298.0, while the row and grand totals show whole
        // rupees.
        assertEquals("298.0", shown(R.id.textview_order_cartamount_price));
        assertEquals("CGST (2.5%)\nSGST (2.5%)\n", shown(R.id.textview_tax_array_name));
        assertEquals("₹ 8.2\n₹ 8.2\n", shown(R.id.textview_tax_array_value));
        assertEquals("₹ 30.00", shown(R.id.textview_order_free_shipping_amount));
        assertEquals("₹ 344", shown(R.id.textview_order_total_price_checkout));

        click(R.id.linearlayout_cod_radio);
        click(R.id.button_place_order_checkout);
        ITDialogBox request = (ITDialogBox) ShadowDialog.getLatestDialog();
        assertEquals("Add Your Special Request", dialogText());
        request.findViewById(R.id.button_dialog_yes).performClick(); // "Submit" with nothing typed
        assertEquals("Please enter special request", ShadowToast.getTextOfLatestToast());
        // commentBoxEditText is a static field of ITDialogBox, so the test types into the request
        // box directly.
        ITDialogBox.commentBoxEditText.setText("Extra cheese, please");
        request.findViewById(R.id.button_dialog_yes).performClick();

        waitFor(() -> dialogText().startsWith("Thank you"));
        // 1013 is the number the backend gives the next order, one after the 1012 already in its
        // data, as outOfStockSendsTheBuyerBackToTheCart shows.
        assertEquals("Thank you for your order \n Order Number is: 1013\n Your food will reach you within 45 minutes.",
                dialogText());
        assertEquals(0, cartSize());
        JsonObject order = lastOrder();
        assertEquals("Cash on Delivery", order.get("paymentType").getAsString());
        assertEquals("Extra cheese, please", order.get("extraDetail").getAsString());
        // The stored total is not rounded: 298 + 8.2 + 8.2 + 30 = 344.40, while the screen shows
        // 344.
        assertEquals("344.40", order.get("totalAmount").getAsString());
        // Variant stock drops from 15 to 13 by the two pizzas ordered.
        assertEquals(13, backend.product("201").getAsJsonArray("variants").get(0).getAsJsonObject().get("stock").getAsInt());

        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        // OK on the thank-you dialog returns to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupByYouDropsTheShippingAndNamesTheStore() {
        openCheckout();
        click(R.id.checkbox_pickup_by_you);
        assertEquals("C-Scheme Kitchen, 8, Ashok Marg, C-Scheme", shown(R.id.textview_pickup_store));
        assertEquals("Free Shipping", shown(R.id.textview_order_free_shipping_title));
        // Pickup drops the 30.00 shipping, so 344 - 30 = 314; ticking the box again restores it.
        assertEquals("₹ 314", shown(R.id.textview_order_total_price_checkout));
        click(R.id.checkbox_pickup_by_you);
        assertEquals("₹ 30.00", shown(R.id.textview_order_free_shipping_amount));
        assertEquals("₹ 344", shown(R.id.textview_order_total_price_checkout));

        // Ticked a third time so the order goes out as a pickup with a zero shipping charge.
        click(R.id.checkbox_pickup_by_you);
        placeOrder(R.id.linearlayout_cod_radio);
        waitFor(() -> dialogText().startsWith("Thank you"));
        assertEquals("1", lastOrder().get("pickupByCustomer").getAsString());
        assertEquals("C-Scheme Kitchen, 8, Ashok Marg, C-Scheme", lastOrder().get("pickupStore").getAsString());
        assertEquals("0.00", lastOrder().get("shippingCharge").getAsString());
    }

    /** SAVE10 takes 10% of 298: 29.80 off. A cancelled coupon leaves the PayU amount whole. */
    @Test
    public void aCouponAppliedThenCancelledLeavesThePaymentWhole() {
        openCheckout();
        applyCoupon("SAVE10");
        assertEquals("Coupon applied successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancel", shown(R.id.button_apply_coupon_code));
        // 10% of 298 is 29.80; 344.40 - 29.80 = 314.60 shows as 315, and the saving of 29.80 shows
        // as 30.
        assertEquals("₹ 315", shown(R.id.textview_order_total_price_checkout));
        assertEquals("Price: ₹344", shown(R.id.textview_order_old_total_price_checkout));
        assertEquals("You Save: ₹30", shown(R.id.textview_you_save_checkout));

        // The same button, now labelled Cancel, removes the coupon, hides the coupon row and
        // restores 344.
        click(R.id.button_apply_coupon_code);
        assertEquals("Apply", shown(R.id.button_apply_coupon_code));
        assertEquals(View.GONE, checkout.findViewById(R.id.linear_layout_apply_coupon_code).getVisibility());
        assertEquals("₹ 344", shown(R.id.textview_order_total_price_checkout));

        placeOrder(R.id.linearlayout_payu_radio);
        // The online-payment activity starts only after a reply arrives, so the test polls for it.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent payU = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayUMoneyActivity.class.getName(), payU.getComponent().getClassName());
        // The payment amount is the rounded 344, with nothing left of the cancelled discount.
        assertEquals(344.0, payU.getDoubleExtra("total_amount", 0), 0);
        // The order is stored with an empty coupon code.
        assertEquals("", lastOrder().get("couponCode").getAsString());
    }

    /** NIGHT50 needs a cart of 300: the server's reason is shown and the field cleared. */
    @Test
    public void aRefusedCouponIsClearedWithTheReason() {
        openCheckout();
        applyCoupon("NIGHT50");
        // The cart total of 298 is below the 300 this coupon needs.
        assertEquals("This coupon is valid for a minimum transaction of Rs. 300.", dialogText());
        assertEquals("Apply", shown(R.id.button_apply_coupon_code));
        assertEquals("", shown(R.id.edittext_enter_coupon_code));
        assertEquals("₹ 344", shown(R.id.textview_order_total_price_checkout));
    }

    @Test
    public void theOtpStepComesFirstWhenTheServerAsksForIt() {
        synchronized (backend.data) {
            // With allowOTP set to "1", the place-order buttons stay hidden until an OTP step
            // succeeds.
            backend.data.getAsJsonObject("orderSettings").addProperty("allowOTP", "1");
        }
        openCheckout();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.linear_layout_get_otp).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.linear_layout_place_order_cancel_button).getVisibility());

        click(R.id.button_get_otp_checkout);
        // The OTP dialog is up once its code field can be found; until then the latest dialog is
        // the progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edittext_otpnumber) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        otp.findViewById(R.id.button_submit).performClick();
        // An empty code is refused with a message dialog.
        assertEquals("Please enter OTP (One Time Passcode)", dialogText());

        EditText code = otp.findViewById(R.id.edittext_otpnumber);
        code.setText("0000");
        otp.findViewById(R.id.button_submit).performClick();
        // A wrong code gets a toast, and the place-order buttons stay hidden.
        waitFor(() -> "Please Enter Correct OTP number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, checkout.findViewById(R.id.linear_layout_place_order_cancel_button).getVisibility());

        // The backend logs each code after the "OTP for user 1: " prefix; reduce keeps the last
        // such line, which holds the latest code sent.
        String sent = backend.log.stream().filter(l -> l.startsWith("OTP for user 1: ")).reduce((a, b) -> b).get();
        // The prefix is 16 characters long, so characters 16 to 19 are the four-digit code.
        code.setText(sent.substring(16, 20));
        otp.findViewById(R.id.button_submit).performClick();
        waitFor(() -> !otp.isShowing());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.linear_layout_place_order_cancel_button).getVisibility());
        placeOrder(R.id.linearlayout_cod_radio);
        waitFor(() -> dialogText().startsWith("Thank you"));
    }

    /** Choco Lava Cake sold down to 1 meanwhile: the cart gets the quantity left and the order waits. */
    @Test
    public void outOfStockSendsTheBuyerBackToTheCart() {
        // Two cakes against a stock of 2 pass at the cart; the stock is lowered to 1 only after
        // the checkout has loaded, so the order request is the first to meet it.
        put("103", "", 2, "Choco Lava Cake", "99.00", "", "2", "");
        openCheckout();
        synchronized (backend.data) {
            backend.product("103").getAsJsonArray("variants").get(0).getAsJsonObject().addProperty("stock", 1);
        }
        placeOrder(R.id.linearlayout_cod_radio);
        waitFor(() -> dialogText().contains("out of stock"));
        assertEquals(" \n1. Choco Lava Cake\n out of stock. Please remove it from Add to Cart", dialogText());
        assertEquals("Product out of stock", ShadowToast.getTextOfLatestToast());
        // The cake was put first, so it is product 0; its quantity is cut to the 1 left.
        assertEquals(1, ((ProductController) checkout.getApplication()).getCart().getProducts(0).getProductQuantity());
        // No order was created, so the last order is still 1012.
        assertEquals("1012", lastOrder().get("orderId").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        Intent back = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AddToCartActivity.class.getName(), back.getComponent().getClassName());
        // The return to the cart carries FLAG_ACTIVITY_CLEAR_TOP, clearing the activities above
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** A quote in the special request reaches the order as typed. */
    @Test
    public void aSpecialRequestWithQuotesIsKept() {
        openCheckout();
        click(R.id.linearlayout_cod_radio);
        click(R.id.button_place_order_checkout);
        // Quotes are typed into the static request field and must come back unchanged in the
        // stored order.
        ITDialogBox.commentBoxEditText.setText("Ring twice, \"B\" wing");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
        waitFor(() -> dialogText().startsWith("Thank you"));
        assertEquals("Ring twice, \"B\" wing", lastOrder().get("extraDetail").getAsString());
    }

    @Test
    public void aRefusedOrderTakesTheProgressDown() {
        openCheckout();
        // From here on, the createOrder route refuses every order with an error reply.
        backend.route("createOrder/", (form, body) -> JsonParser.parseString("{\"response\":\"error\",\"message\":\"Shop closed.\"}"));
        placeOrder(R.id.linearlayout_cod_radio);
        waitFor(() -> "Something went wrong on Late Night Food App".equals(ShadowToast.getTextOfLatestToast()));
        // The progress indicator is gone, and the cart still holds its one product because no
        // order went through.
        assertFalse(waiting());
        assertEquals(1, cartSize());
    }

    /** An unreadable coupon or OTP reply, or no connection, leaves no progress dialog up. */
    @Test
    public void badRepliesAndNoConnectionLeaveNoProgressUp() {
        synchronized (backend.data) {
            backend.data.getAsJsonObject("orderSettings").addProperty("allowOTP", "1");
        }
        openCheckout();
        assertTrue(checkout.findViewById(R.id.button_apply_coupon_code).isEnabled());
        // A bare string where a JSON object is expected makes the coupon reply unreadable.
        backend.route("applyCouponCode/", (form, body) -> new JsonPrimitive("down"));
        applyCoupon("SAVE10");
        // The OTP request gets the same unreadable bare-string reply.
        backend.route("sendOtp/", (form, body) -> new JsonPrimitive("down"));
        click(R.id.button_get_otp_checkout);
        waitFor(() -> !waiting());

        ConnectivityManager cm = (ConnectivityManager) checkout.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the OTP click stops at the connectivity check and shows its
        // message without raising a progress dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.button_get_otp_checkout);
        assertEquals("Please ensure that you are connected to the internet.", dialogText());
        assertFalse(waiting());
    }

    /** The coupon is sent with the cart total, so it can't be applied before the shipping details give it. */
    @Test
    public void theCouponWaitsForTheCartTotal() {
        // With shippingDetails failing, the cart total never arrives, so the apply button stays
        // disabled.
        backend.route("shippingDetails/", (form, body) -> new JsonPrimitive("down"));
        startCheckout();
        // startCheckout is used because openCheckout would wait for a total that never shows.
        assertFalse(checkout.findViewById(R.id.button_apply_coupon_code).isEnabled());
    }

    /** A reused row whose price doesn't read shows no total, not the total of the item bound before. */
    @Test
    public void aRowWithAnUnreadablePriceShowsNoTotal() {
        ArrayList<CheckOutUtility> items = new ArrayList<>();
        items.add(new CheckOutUtility("201", "2011", 2, "", "Margherita Pizza", "149.00"));
        items.add(new CheckOutUtility("103", "", 1, "", "Choco Lava Cake", ""));
        Context context = RuntimeEnvironment.getApplication();
        CheckOutAdapter adapter = new CheckOutAdapter(items, context);
        // One holder is bound twice, as a RecyclerView reuses a row, so a left-over 298 from the
        // first bind would show if the second bind did not set the field.
        CheckOutAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("₹ 298", text(holder.itemView, R.id.textview_product_total_price_checkout));
        adapter.onBindViewHolder(holder, 1);
        // An empty price string cannot be read, and the total field is blanked instead.
        assertEquals("", text(holder.itemView, R.id.textview_product_total_price_checkout));
    }
}
