/*
 * Runs checkout with online payment through to the result screen, against the test backend, which
 * serves the orders, the stock and the gateway the payment screen posts to. placeOrder sets the
 * saved address and the cart, places the order and returns the CheckOutActivity. payU follows it
 * to PayUMoneyActivity, and load hands a return URL to that screen's WebViewClient. result opens
 * the PaymentSuccessfulActivity that each test's payment path starts. order reads the backend's
 * orders array through a copy made under the data's lock. Each test checks both the order kept by
 * the backend and the result screen.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.get_order_history.Order_History;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online payments from the checkout, against the backend stand-in: PayU through its gateway
 * stand-in, Paytm through its SDK stand-in; both answer unpaid.
 */
public class PaymentTest extends ShopTestBase {

    /**
     * Logs in, selects address 1 (C-Scheme, shipping 30) as the address list does, puts a 1 kg
     * Black Forest Cake (850.00) in the cart as a product card does and places the order by the
     * given payment row, skipping the special request. Total: 850 + 30 + 5% tax 44 = 924.
     */
    private CheckOutActivity placeOrder(int paymentRow) {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        // The saved address the checkout reads from the Credential preferences; commit writes it
        // at once, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Credential", 0).edit()
                .putString("userid", "1").putString("username", "rahul@example.com").putString("addressId", "1")
                .putString("firstname", "Rahul").putString("lastname", "Sharma").putString("addressline1", "12, Tilak Marg")
                .putString("city", "Jaipur").putString("state", "Rajasthan").putString("country", "India")
                .putString("postcode", "302001").putString("phone", "9876543210").putString("areaid", "3")
                .putString("areaName", "C-Scheme").putString("email", "rahul@example.com").commit();
        ProductController controller = (ProductController) RuntimeEnvironment.getApplication();
        // an image URL, not the data's "": CheckOutAdapter hands "" to Picasso, which throws
        AddToCartUtility cake = new AddToCartUtility("102", "1022", 1, backend.url() + "/102.jpg", "Black Forest Cake", "850.00", "1 kg", "", "4", "");
        // Stored both as a known product and as the cart line the checkout lists.
        controller.setProducts(cake);
        controller.getCart().setProducts(cake);

        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        TextView total = checkout.findViewById(R.id.textview_order_total_price_checkout);
        // The total is filled in only once the checkout's data arrives.
        waitFor(() -> total.getText().length() > 0);
        assertEquals("₹ 924", total.getText().toString());
        checkout.findViewById(paymentRow).performClick();
        checkout.findViewById(R.id.button_place_order_checkout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_no).performClick(); // "skip"
        // peek leaves the started intent queued for the caller to take; by then placing the order
        // has emptied the cart.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(0, controller.getCart().getCartSize());
        return checkout;
    }

    /** Checkout by "Payumoney" up to the payment screen, which CheckOutActivity starts. */
    private PayUMoneyActivity payU() {
        Intent intent = shadowOf(placeOrder(R.id.linearlayout_payu_radio)).getNextStartedActivity();
        assertEquals(PayUMoneyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayUMoneyActivity.class, intent).setup().get();
    }

    /** Hands a page the gateway sends the WebView to to the activity's WebViewClient, as a page load would. */
    private static void load(PayUMoneyActivity payU, String url) {
        WebView webView = payU.findViewById(R.id.webview_payumoney);
        // The client must claim the URL by returning true, and the activity then finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        waitFor(payU::isFinishing);
    }

    private JsonObject order(String orderId) {
        // Read under the lock on backend.data; deepCopy lets the caller read the order after the
        // lock is released.
        synchronized (backend.data) {
            for (JsonElement e : backend.data.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        // Fails the test when the backend holds no order with that id.
        throw new AssertionError("no order " + orderId);
    }

    /** The result screen that the payment screen started. */
    private static Activity result(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Both success and failure open PaymentSuccessfulActivity; its title tells them apart.
        assertEquals(PaymentSuccessfulActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentSuccessfulActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payUGatewayReturnsUnpaidAndTheFailureIsKeptOnTheOrder() throws Exception {
        PayUMoneyActivity payU = payU();
        Intent extras = payU.getIntent();
        String orderId = extras.getStringExtra("orderId");
        // The order already exists, in "Pending payment", before anything is paid, and its id
        // travels in the intent.
        assertEquals("Pending payment", order(orderId).get("status").getAsString());
        assertEquals(924.0, extras.getDoubleExtra("total_amount", 0), 0);
        assertEquals("LnjTestKey", extras.getStringExtra("payUMoneymerchantKey"));
        assertEquals("Rahul Sharma", extras.getStringExtra("fullname"));

        // Robolectric's WebView posts nothing: the test posts the activity's request to the gateway.
        HttpURLConnection post = (HttpURLConnection) new URL(extras.getStringExtra("payUMoneyUrl")).openConnection();
        // Redirects are off so the 303 and its Location header can be read rather than followed.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The activity's form body, encoded as UTF-8.
            out.write(payU.getPaymentRequest().getBytes("UTF-8"));
        }
        assertEquals(303, post.getResponseCode());
        String location = post.getHeaderField("Location");
        Uri back = Uri.parse(location);
        assertEquals("E000", back.getQueryParameter("error")); // the hash was accepted; nothing is paid
        assertEquals(orderId, back.getQueryParameter("txnid"));
        assertEquals("924.0", back.getQueryParameter("amount"));
        // Handing the return URL to the screen is what leads to the failure being kept on the
        // order.
        load(payU, location);

        JsonObject order = order(orderId);
        assertEquals("Failed", order.get("status").getAsString());
        JsonObject payment = order.getAsJsonObject("payment");
        assertEquals("failed", payment.get("status").getAsString());
        assertEquals(back.getQueryParameter("mihpayid"), payment.get("transactionId").getAsString());

        Activity screen = result(payU);
        assertEquals("Transaction Failed", text(screen, R.id.textview_transaction_successfull_title));
        // The amount is " ₹" plus the order total parsed as a double, so "924.00" shows as 924.0.
        assertEquals(" ₹" + Double.parseDouble(order.get("totalAmount").getAsString()), text(screen, R.id.textview_paid_amount));
        // The failure message carries the full name from the intent.
        assertEquals("Rahul Sharma has been not paid", text(screen, R.id.textview_successfull_message));
        assertEquals("Id: " + back.getQueryParameter("mihpayid"), text(screen, R.id.textview_transaction_id));
        screen.findViewById(R.id.button_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backingOutOfPayUCancelsTheOrderAndGivesItsStockBack() {
        PayUMoneyActivity payU = payU();
        String orderId = payU.getIntent().getStringExtra("orderId");
        // Variant 1 of product 102 has stock 3 while the order is pending.
        assertEquals(3, backend.product("102").getAsJsonArray("variants").get(1).getAsJsonObject().get("stock").getAsInt());

        // The back button cancels: the status becomes Cancelled and the stock goes back to 4,
        // returning the one unit ordered.
        payU.findViewById(R.id.imagebutton_back).performClick();
        waitFor(payU::isFinishing);

        assertEquals("Cancelled", order(orderId).get("status").getAsString());
        assertEquals(4, backend.product("102").getAsJsonArray("variants").get(1).getAsJsonObject().get("stock").getAsInt());
        Activity screen = result(payU);
        assertEquals("Transaction Failed", text(screen, R.id.textview_transaction_successfull_title));
        // No gateway answer came, so the transaction id is empty.
        assertEquals("Id: ", text(screen, R.id.textview_transaction_id));
    }

    /** The one paid case: the test plays a gateway that pays and returns to the success URL. */
    @Test
    public void aPaidReturnToTheSuccessUrlShowsTransactionSuccessful() {
        PayUMoneyActivity payU = payU();
        String orderId = payU.getIntent().getStringExtra("orderId");
        // The request is a form body; prefixing '?' lets Uri read it as a query, to take out surl.
        String surl = Uri.parse("?" + payU.getPaymentRequest()).getQueryParameter("surl");

        // A return that reports success with a payment id, as a gateway that paid would send.
        load(payU, surl + "?mihpayid=403993715521&status=success&txnid=" + orderId);

        JsonObject order = order(orderId);
        // A paid order moves to Processing and keeps the gateway's id.
        assertEquals("Processing", order.get("status").getAsString());
        assertEquals("403993715521", order.getAsJsonObject("payment").get("transactionId").getAsString());
        Activity screen = result(payU);
        assertEquals("Transaction Successful", text(screen, R.id.textview_transaction_successfull_title));
        assertEquals(" ₹924.0", text(screen, R.id.textview_paid_amount));
        assertEquals("Your food will reach you within 45 minutes.", text(screen, R.id.textview_ordernote));
    }

    @Test
    public void paytmAnswersUnpaidAndOrderHistoryShowsTheFailedOrder() {
        CheckOutActivity checkout = placeOrder(R.id.linearlayout_paytm_radio);
        // This payment row goes from the checkout straight to the result screen, with no payment
        // screen between them.
        Activity screen = result(checkout);
        assertEquals("Transaction Failed", text(screen, R.id.textview_transaction_successfull_title));
        assertEquals(" ₹924.0", text(screen, R.id.textview_paid_amount));

        String orderId = "1013"; // the seeded orders run to 1012
        // The payment record may be written after the result screen opens, so the test waits for
        // it.
        waitFor(() -> order(orderId).get("payment").isJsonObject());
        JsonObject order = order(orderId);
        assertEquals("Failed", order.get("status").getAsString());
        assertEquals("Paytm", order.get("paymentType").getAsString());
        // The order keeps 924.00, while the payment records 924.
        assertEquals("924.00", order.get("totalAmount").getAsString());
        assertEquals("924", order.getAsJsonObject("payment").get("amount").getAsString());
        assertEquals("Id: " + order.getAsJsonObject("payment").get("transactionId").getAsString(), text(screen, R.id.textview_transaction_id));

        screen.findViewById(R.id.button_done).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the Done intent and shows the history, whose newest row must
        // be the failed order 1013.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        home.switchContent(new Order_History());
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.recyclerview_order_history);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.recyclerview_order_history);
        assertEquals("OrderID : #1013", ((TextView) list.getChildAt(0).findViewById(R.id.textview_orderid_orderhistory)).getText().toString());
        assertEquals("Failed", ((TextView) list.getChildAt(0).findViewById(R.id.textview_orderstatus_orderhistory)).getText().toString());
    }
}
