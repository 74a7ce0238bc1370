/*
 * Runs the last checkout step: it loads the shipping, tax, payment and pickup settings for the
 * user's area, totals the in-memory cart, and turns a placed order into either a confirmation
 * dialog or a hand-off to a payment screen. Most server calls share one pattern: a method builds a
 * ProgressDialog and checks connectivity, an inner AsyncTask calls WooCommerceWebServices on a
 * worker thread while reading activity fields directly, and a parse method handles the JSON reply
 * on the UI thread. onCreate starts the shipping-details request, and its parser fills the lists,
 * shows or hides options, and calls addProductOnAddToCart to compute totals. Placing an order runs
 * a stock check, then order creation, then the chosen payment path, and then empties the cart.
 * Price, shipping, discount and coupon state live in shared fields that the pickup checkbox, the
 * coupon button and the parsers all rewrite, so what the screen shows depends on the order of
 * those calls.
 */
package com.ixnoria.latenightjaipur.product_checkout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.PayUMoneyActivity;
import com.ixnoria.latenightjaipur.PaymentSuccessfulActivity;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.utility.Connection;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;
import com.ixnoria.latenightjaipur.utility.ITDialogBox.DialogType;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter over the same list each time addProductOnAddToCart rebuilds the
     * rows.
     */
    private CheckOutAdapter checkOutAdapter;
    /**
     * Rows shown in the list, rebuilt from the application cart. The same list object is sent with
     * both the stock-check request and the create-order request, so it must reflect the cart
     * before an order is placed.
     */
    private ArrayList<CheckOutUtility> checkoutProductItemArrayList = new ArrayList<>();
    private RecyclerView checkoutRecyclerView;
    /**
     * Running order value. addProductOnAddToCart sets it to the sum of quantity times price over
     * the cart and then adds every computed tax. Shipping and coupon discount are kept out of it
     * and added or subtracted only when the total text is built.
     */
    double updatedTotalProductsPrice;
    TextView oldTotalPriceTextView, discountPriceTextView;
    TextView totalProductsPriceofOrderTextView, orderFreeShippingTitleTextView, orderFreeShippingAmountTextView, taxArrayNameTextView, taxArrayValueTextView, cartTotalAmountTextView;
    LinearLayout CODPaymentLinearLayout, PayUMoneyLinearLayout, getOTPLinearLayout, placeOrderCancelButtonLinearLayout, paytmPaymentLinearLayout, applyCouponCodeLinearLayout, PickUpByYouLinearLayout;
    Button getOTPButton, applyCouponCodeButton;
    EditText enterCouponCodeEditText;
    /**
     * Money values such as shippingCharges stay strings and are parsed with Double.parseDouble
     * wherever they are used. storeFirstTimeShippingChargesForPickupByYou keeps the server's
     * charge so it can be restored when pickup is switched off, because shippingCharges itself is
     * overwritten with "0.00". paymentType defaults to "Payumoney", so an order placed without
     * touching a payment row takes that path.
     */
    String addressID, userID, areaId, couponCode = "", specialRequestItem, paymentType = "Payumoney", shippingCharges = "0.0", storeFirstTimeShippingChargesForPickupByYou = "0.0", oldTotalPrice,
            regId, OrdernoteMessage, TimeMessage, cardTotalAmount, appversion;
    /**
     * cartSize is reloaded from the application cart before each loop over it.
     * remainingProductQuantity holds the last quantity read from a stock-check reply.
     */
    int remainingProductQuantity, cartSize;

    /**
     * Progress dialog shared by every request. Each request method replaces it with a new
     * instance, and the matching parse method dismisses whichever instance is current.
     */
    ProgressDialog dialog;
    /**
     * couponNotApplied decides whether the coupon button applies or cancels. flagPaymentCheck
     * starts true, and each payment row sets it true again. flagPaymentSelection is true only
     * after the cash-on-delivery row is chosen, and it decides whether a created order ends in a
     * thank-you dialog or goes on to a payment screen.
     */
    boolean couponNotApplied = true, flagPaymentCheck = true, flagPaymentSelection = false;
    /**
     * OTP entry dialog. It is built only when the send-OTP reply succeeds, and it is dismissed
     * when the confirm reply succeeds.
     */
    Dialog dialog_otp;
    /**
     * OTPNumber is written by the submit button and then read by the confirm-OTP worker thread.
     * The three payment settings come from the "payuData" object of the shipping-details reply and
     * are forwarded to the payment screen.
     */
    String OTPNumber, payUmerchantKey, payUSalt, payUBaseUrl;
    /**
     * Amount handed to the payment screen, rounded to a whole number before it is stored in the
     * bundle.
     */
    double orderTotalAmount;
    /**
     * Filled from the Paytm SDK's response bundle in the success and failure callbacks, then
     * posted together by BackGroundPaytmAsyncTask. paytmOrderId and paytmAmount are also set
     * before the transaction starts, so a cancelled transaction still posts those two.
     */
    String paytmMode, paytmCurrency, paytmBankTxnId, paytmGatewayname, paytmRespMsg, paytmTxnDate, paytmTxnID, paytmOrderId, paytmAmount, paytmStatus;
    /**
     * Gateway settings read from the "paytmData" object of the shipping-details reply. They stay
     * null when that value is JSON null or empty.
     */
    String payTMemail, payTMmobileNo,
            payTMmid, payTMwebsite, payTMchanneld, payTMindustryTypeId, payTMrequestType, payTMtheme,
            payTMchecksumGenerationURL, payTMchecksumValidationURL;
    /**
     * pickUpByYouString is "1" while the pickup checkbox is ticked and "0" otherwise, and it is
     * sent with the order. pickupStoreName is the first store from the reply while pickup is on
     * and "" while it is off. The date and time strings are captured once in onCreate.
     */
    String pickUpByYouString = "0", deliveryTimeString, deliveryDateString, pickupStoreName = "";
    /**
     * True while no coupon is applied, which makes the pickup listener build totals without a
     * discount. A successful coupon reply sets it false, and cancelling the coupon sets it true
     * again.
     */
    boolean pickupByYouOnOffCheckApplyCouponOrNotForIncludeExcludeShippingValue = true;
    /**
     * Holds "newPrice" from the last successful coupon reply. The totals shown on screen are built
     * from updatedTotalProductsPrice and the discount instead.
     */
    double pickupByYouOnlyCartProductPrice;
    /**
     * Set true when any cart product reports an offer value of "free" (case-insensitive). Nothing
     * in this class sets it back to false, and while it is true the coupon request is replaced by
     * an explanatory dialog.
     */
    boolean offerproductorNot=false;
    /**
     * Mirrors the server's "placeOrder" flag. The place-order button refuses to start an order
     * until it is true.
     */
    boolean placeOrderAllowed = false;
    CheckBox pickupByYouCheckBox;
    /**
     * Sum of all tax amounts from the last total calculation. It is sent with the order and added
     * into the amount charged by either payment gateway.
     */
    double sumOfTotalTaxCalculation;
    /**
     * Discount text from the last successful coupon reply, and "0.00" when no coupon is in force.
     * Totals and payment amounts subtract its parsed value.
     */
    String discountValueAfterAppliedCouponCode = "0.00";
    /**
     * These four lists are filled from the "today", "tomorrow", "todayPickup" and "tomorrowPickup"
     * arrays of the shipping-details reply. Each is appended to and not cleared by the parser.
     */
    ArrayList<String> todayTimeSlotArrayList = new ArrayList<>();
    ArrayList<String> tomorrowTimeSlotArrayList = new ArrayList<>();
    ArrayList<String> todayPickupTimeSlotArrayList = new ArrayList<>();
    ArrayList<String> tomorrowPickupTimeSlotArrayList = new ArrayList<>();
    /**
     * Store names from "pickupStore". Only the first entry is used, as the store chosen when
     * pickup is ticked.
     */
    ArrayList<String> pickupStoreArrayList = new ArrayList<>();

    /**
     * Tax percentages and names, matched by index. The calculation list holds each percentage
     * applied to cart plus shipping, as a string in the same order.
     */
    ArrayList<String> productTaxArrayList = new ArrayList<>();
    ArrayList<String> productTaxNameArrayList = new ArrayList<>();
    ArrayList<String> productTaxCalculationArrayList = new ArrayList<>();

    /**
     * Returns true straight away when connected. Otherwise it shows a blocking dialog and returns
     * false at once, before the user picks anything, so each caller skips its request and the user
     * must repeat the action.
     */
    public boolean isConnectedToInternet() {
        if (!(new Connection(CheckOutActivity.this).isConnectingToInternet())) {
            final Dialog dialog = new Dialog(CheckOutActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_box);
            dialog.setCanceledOnTouchOutside(false);

            TextView msg = (TextView) dialog.findViewById(R.id.textview_massage);
            msg.setText("Please ensure that you are connected to the internet.");

            Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_ok);
            // The OK button is hidden, leaving only the close button and the settings button.
            yesButton.setVisibility(View.GONE);

            Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
            noButton.setVisibility(View.VISIBLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // finish followed by System.exit(0) ends the whole process, not just this
                    // screen.
                    finish();
                    System.exit(0);
                }
            });

            Button settingButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
            settingButton.setText("Setting");
            settingButton.setVisibility(View.VISIBLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Opens the system settings screen. Connectivity is not checked again when the
                    // user comes back, so the action that failed must be retried by hand.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                }
            });

            dialog.show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_layout);
        // Regular and light Montserrat faces loaded from the app assets. They are applied to most
        // text views below.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        final Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.toolbar_with_home);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        // Sets a custom view on the action bar. The title text and the back and home buttons are
        // then looked up by id.
        ab.setCustomView(R.layout.toolbar_with_home);
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        titleTextView.setTypeface(typeface);
        titleTextView.setText("Checkout");


        ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });


        //set onClickListener
        ImageButton homeButton = (ImageButton) findViewById(R.id.imagebutton_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckOutActivity.this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it, this checkout included.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        //Get version of apps//
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package only to read versionName. If the lookup throws, the
            // exception is printed and packageInfo is still null on the next line.
            packageInfo = getPackageManager().getPackageInfo("com.ixnoria.latenightjaipur", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stored in appversion and sent with both the stock-check and the create-order requests.
        appversion = packageInfo.versionName;
        Log.d("App Version", appversion);

        totalProductsPriceofOrderTextView = (TextView) findViewById(R.id.textview_order_total_price_checkout);
        orderFreeShippingAmountTextView = (TextView) findViewById(R.id.textview_order_free_shipping_amount);
        TextView fullNametextView = (TextView) findViewById(R.id.textview_fullname_checkout);
        TextView addressOneTextView = (TextView) findViewById(R.id.textview_address_one_checkout);
        TextView cityTextView = (TextView) findViewById(R.id.textview_city_checkout);
        TextView zipcodeTextView = (TextView) findViewById(R.id.textview_zipcode_checkout);
        TextView phoneNumbertextView = (TextView) findViewById(R.id.textview_mobileno_checkout);
        enterCouponCodeEditText = (EditText) findViewById(R.id.edittext_enter_coupon_code);
        applyCouponCodeButton = (Button) findViewById(R.id.button_apply_coupon_code);
        // The coupon is sent with the cart total, which the shipping details fill in.
        applyCouponCodeButton.setEnabled(false);

        taxArrayNameTextView = (TextView) findViewById(R.id.textview_tax_array_name);
        taxArrayValueTextView = (TextView) findViewById(R.id.textview_tax_array_value);

        cartTotalAmountTextView = (TextView) findViewById(R.id.textview_order_cartamount_price);
        TextView cartTotalTextView = (TextView) findViewById(R.id.textview_order_cartamount);
        getOTPButton = (Button) findViewById(R.id.button_get_otp_checkout);
        placeOrderCancelButtonLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_place_order_cancel_button);
        getOTPLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_get_otp);

        oldTotalPriceTextView = (TextView) findViewById(R.id.textview_order_old_total_price_checkout);
        discountPriceTextView = (TextView) findViewById(R.id.textview_you_save_checkout);

        applyCouponCodeLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_apply_coupon_code);
        // The panel showing the struck-through price and "You Save" stays hidden until a coupon
        // reply succeeds.
        applyCouponCodeLinearLayout.setVisibility(View.GONE);


        // make custom font for textviews
        TextView paymentOptionTitleTextView = (TextView) findViewById(R.id.textview_select_payment_option_title);
        pickupByYouCheckBox = (CheckBox) findViewById(R.id.checkbox_pickup_by_you);
        TextView shippingAddresstitleTextView = (TextView) findViewById(R.id.textview_shipping_address_title);
        TextView orderTotalTitleTextView = (TextView) findViewById(R.id.textview_order_total_title);
        orderFreeShippingTitleTextView = (TextView) findViewById(R.id.textview_order_free_shipping_title);
        LinearLayout linearDateTime = (LinearLayout) findViewById(R.id.linearlayout_deliverydatetime);
        TextView deliverydatetimetitleTextView = (TextView) findViewById(R.id.textview_delivery_date);
        // This lookup uses the same view id as the one above, so both variables refer to one view.
        // The later setTypeface call on it wins, which leaves it in the light face.
        TextView deliverydateTextView = (TextView) findViewById(R.id.textview_delivery_date);
        TextView deliverytimeTextView = (TextView) findViewById(R.id.textview_delivery_time);
        TextView pickupStoreTextView = (TextView) findViewById(R.id.textview_pickup_store);


        fullNametextView.setTypeface(lightTypeface);
        addressOneTextView.setTypeface(lightTypeface);
        cityTextView.setTypeface(lightTypeface);
        zipcodeTextView.setTypeface(lightTypeface);
        phoneNumbertextView.setTypeface(lightTypeface);
        enterCouponCodeEditText.setTypeface(lightTypeface);

        taxArrayNameTextView.setTypeface(typeface);
        taxArrayValueTextView.setTypeface(lightTypeface);

        cartTotalAmountTextView.setTypeface(typeface);
        cartTotalTextView.setTypeface(typeface);
        oldTotalPriceTextView.setTypeface(lightTypeface);
        discountPriceTextView.setTypeface(lightTypeface);

        totalProductsPriceofOrderTextView.setTypeface(typeface);
        orderFreeShippingAmountTextView.setTypeface(typeface);
        orderTotalTitleTextView.setTypeface(typeface);
        orderFreeShippingTitleTextView.setTypeface(typeface);
        paymentOptionTitleTextView.setTypeface(typeface);
        shippingAddresstitleTextView.setTypeface(typeface);
        pickupByYouCheckBox.setTypeface(typeface);
        applyCouponCodeButton.setTypeface(typeface);
        deliverydatetimetitleTextView.setTypeface(typeface);
        deliverydateTextView.setTypeface(lightTypeface);
        deliverytimeTextView.setTypeface(lightTypeface);


        Date date = new Date();
        // Takes the current moment when the screen opens. The time is formatted as a 12-hour clock
        // with an AM/PM marker (for example "09:45 PM") and the date as year-month-day. Both
        // strings go unchanged into the order requests.
        Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTime();
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        deliveryTimeString = dateFormat.format(currentLocalTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        deliveryDateString = formatter.format(date);


        // Switching pickup rewrites shippingCharges and every total text. The outer test chooses
        // between pricing without a coupon and pricing with the stored discount subtracted.
        pickupByYouCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This branch runs while no coupon is applied, so no discount is taken off and the
                // old price is not struck through.
                if (pickupByYouOnOffCheckApplyCouponOrNotForIncludeExcludeShippingValue) {
                    if (!isChecked) {
                        pickupStoreName = "";
                        pickupStoreTextView.setText("");
                        deliverydateTextView.setText("");
                        deliverydateTextView.setHint("Delivery Date");
                        deliverytimeTextView.setText("");
                        deliverytimeTextView.setHint("Delivery Time");

                        pickUpByYouString = "0";
                        // The title says "Free Shipping" only when the stored charge text is
                        // exactly "0.00", ignoring case. A stored "0" or "0.0" still shows
                        // "Shipping Charges".
                        if (storeFirstTimeShippingChargesForPickupByYou.equalsIgnoreCase("0.00")) {
                            orderFreeShippingTitleTextView.setText("Free Shipping");
                        } else {
                            orderFreeShippingTitleTextView.setText("Shipping Charges");
                        }
                        // Restores the server's charge. While pickup was ticked, shippingCharges
                        // held "0.00".
                        shippingCharges = storeFirstTimeShippingChargesForPickupByYou;
                        orderFreeShippingAmountTextView.setText("₹ " + shippingCharges);
                        // Example: updatedTotalProductsPrice 317 and a stored charge of "40" give
                        // round(317 + 40) = 357, shown as "₹ 357". The taxes already folded into
                        // 317 are not recomputed.
                        oldTotalPriceTextView.setText("Price: \u20B9 " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice + Double.parseDouble(shippingCharges))));
                        totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice + Double.parseDouble(shippingCharges))));

                    } else {
                        // Needs at least one store in pickupStoreArrayList. With an empty list,
                        // get(0) throws IndexOutOfBoundsException inside this listener.
                        pickupStoreTextView.setText(pickupStoreArrayList.get(0));
                        pickupStoreName = pickupStoreArrayList.get(0);
                        deliverydateTextView.setText("");
                        deliverydateTextView.setHint("Pickup Date");
                        deliverytimeTextView.setText("");
                        deliverytimeTextView.setHint("Pickup Time");
                        pickUpByYouString = "1";
                        orderFreeShippingTitleTextView.setText("Free Shipping");
                        orderFreeShippingAmountTextView.setText("₹ " + "0.00");
                        // Pickup carries no shipping. The server's charge stays in
                        // storeFirstTimeShippingChargesForPickupByYou so it can be restored when
                        // pickup is unticked.
                        shippingCharges = "0.00";
                        // Example: with updatedTotalProductsPrice 317, the total shows "₹ 317",
                        // because shipping is dropped and no coupon applies.
                        totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice)));

                        oldTotalPriceTextView.setText("Price: \u20B9 " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice - Double.parseDouble(shippingCharges))));

                    }
                } else {
                    // Coupon branch. The discount saved from the coupon reply is subtracted, and
                    // the undiscounted price is shown struck through.
                    if (!isChecked) {
                        pickupStoreName = "";
                        pickupStoreTextView.setText("");
                        deliverydateTextView.setText("");
                        deliverydateTextView.setHint("Delivery Date");
                        deliverytimeTextView.setText("");
                        deliverytimeTextView.setHint("Delivery Time");
                        pickUpByYouString = "0";
                        if (storeFirstTimeShippingChargesForPickupByYou.equalsIgnoreCase("0.00")) {
                            orderFreeShippingTitleTextView.setText("Free Shipping");
                        } else {
                            orderFreeShippingTitleTextView.setText("Shipping Charges");
                        }
                        shippingCharges = storeFirstTimeShippingChargesForPickupByYou;
                        orderFreeShippingAmountTextView.setText("₹ " + shippingCharges);
                        // Example: 317 plus shipping "40" minus discount "50" rounds to 307, shown
                        // as "₹ 307", while the struck-through price shows 357.
                        totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice + Double.parseDouble(shippingCharges) - Double.parseDouble(discountValueAfterAppliedCouponCode))));
                        oldTotalPriceTextView.setText("Price: \u20B9" + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice + Double.parseDouble(shippingCharges))));
                        oldTotalPriceTextView.setPaintFlags(oldTotalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    } else {
                        pickupStoreTextView.setText(pickupStoreArrayList.get(0));
                        pickupStoreName = pickupStoreArrayList.get(0);
                        deliverydateTextView.setText("");
                        deliverydateTextView.setHint("Pickup Date");
                        deliverytimeTextView.setText("");
                        deliverytimeTextView.setHint("Pickup Time");
                        pickUpByYouString = "1";
                        orderFreeShippingTitleTextView.setText("Free Shipping");
                        orderFreeShippingAmountTextView.setText("₹ " + "0.00");
                        shippingCharges = "0.00";
                        // Example: with pickup ticked, 317 minus discount "50" gives "₹ 267";
                        // subtracting "0.00" for the old price leaves 317.
                        totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice - Double.parseDouble(discountValueAfterAppliedCouponCode))));
                        oldTotalPriceTextView.setText("Price: \u20B9" + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice - Double.parseDouble(shippingCharges))));
                        oldTotalPriceTextView.setPaintFlags(oldTotalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    }

                }
            }
        });

        getOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOTPWebService();
            }
        });

        applyCouponCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input (after trimming) only brings up a prompt. Otherwise couponNotApplied
                // decides whether this press applies a new code or cancels the applied one.
                if (!enterCouponCodeEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    if (couponNotApplied) {
                        // couponCode must be set before the request starts, because the worker
                        // thread reads the field directly.
                        couponCode = enterCouponCodeEditText.getText().toString().trim();
                        getApplyCouponCodeWebService();
                        // Marked as applied before the reply arrives. A failed reply sets it back
                        // to true and clears the code.
                        couponNotApplied = false;
                    } else {
                        // Cancelling the coupon returns pickup toggling to the no-discount
                        // pricing.
                        pickupByYouOnOffCheckApplyCouponOrNotForIncludeExcludeShippingValue = true;
                        // Both branches build the total without the discount. For example, 317
                        // with shipping "40" shows "₹ 357", and 317 with "0.00" shows "₹ 317".
                        if (shippingCharges.equalsIgnoreCase("0.00")) {
                            orderFreeShippingTitleTextView.setText("Shipping");
                            totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice)));
                            shippingCharges = "0.00";
                        } else {
                            orderFreeShippingTitleTextView.setText("Shipping");
                            totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice + Double.parseDouble(shippingCharges))));
                        }
                        orderFreeShippingAmountTextView.setText("₹ " + shippingCharges);
                        applyCouponCodeLinearLayout.setVisibility(View.GONE);
                        applyCouponCodeButton.setText("Apply");
                        enterCouponCodeEditText.setText("");
                        enterCouponCodeEditText.setHint("Enter a Coupon Code");
                        // The field was just cleared, so couponCode becomes "" and later order
                        // requests carry no coupon.
                        couponCode = enterCouponCodeEditText.getText().toString().trim();
                        // Resetting the discount to "0.00" keeps later payment amounts from
                        // subtracting the cancelled coupon.
                        discountValueAfterAppliedCouponCode = "0.00";
                        couponNotApplied = true;
                    }
                } else {
                    new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, "Please Enter Coupon Code").show();
                }
            }
        });

        // user address details
        SharedPreferences checkOutDetailSharedPreferences = getSharedPreferences("Credential", Context.MODE_PRIVATE);
        if (checkOutDetailSharedPreferences != null) {
            addressID = checkOutDetailSharedPreferences.getString("addressId", "");
            userID = checkOutDetailSharedPreferences.getString("userid", "");
            areaId = checkOutDetailSharedPreferences.getString("areaid", "");

            fullNametextView.setText(checkOutDetailSharedPreferences.getString("firstname", "") + " " + checkOutDetailSharedPreferences.getString("lastname", ""));
            addressOneTextView.setText(checkOutDetailSharedPreferences.getString("addressline1", "") + "," + checkOutDetailSharedPreferences.getString("areaName", ""));
            cityTextView.setText(checkOutDetailSharedPreferences.getString("city", "") + " (" + checkOutDetailSharedPreferences.getString("state", "") + ") " + checkOutDetailSharedPreferences.getString("country", ""));
            zipcodeTextView.setText(checkOutDetailSharedPreferences.getString("postcode", ""));
            phoneNumbertextView.setText("(" + checkOutDetailSharedPreferences.getString("phone", "") + ")");
        }

        //Recycler view
        checkoutRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_checkout);
        checkoutRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        checkoutRecyclerView.setLayoutManager(linearLayoutManager);


    /*    Update data to Recycler view */
        checkOutAdapter = new CheckOutAdapter(checkoutProductItemArrayList, this);
        checkoutRecyclerView.setAdapter(checkOutAdapter);

        Button cancelButton = (Button) findViewById(R.id.button_cancel_order_checkout);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        /* Place order button*/
        Button placeOrderButton = (Button) findViewById(R.id.button_place_order_checkout);
        placeOrderButton.setTypeface(typeface);

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flagPaymentCheck is already true at start and every payment row sets it true, so
                // in practice the gate is placeOrderAllowed from the server.
                if (flagPaymentCheck) {
                    if (placeOrderAllowed) {
                        getWebServiceData();
                    } else {
                        // TimeMessage is set only when the server's "placeOrder" value is
                        // something other than "1". Before the shipping reply arrives it is still
                        // null.
                        new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, TimeMessage).show();
                    }
                } else {
                    Toast.makeText(CheckOutActivity.this, "Please select payment option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // radio image buttons for COD, PayUMoney and Paytm

        final ImageButton CODPaymentRadioImageButton = (ImageButton) findViewById(R.id.imagebutton_cod_radio);
        final ImageButton PayUMoneyRadioImageButton = (ImageButton) findViewById(R.id.imagebutton_payu_radio);
        final ImageButton paytmRadioImageButton = (ImageButton) findViewById(R.id.imagebutton_paytm_radio);

        CODPaymentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_cod_radio);
        PayUMoneyLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_payu_radio);
        PickUpByYouLinearLayout = (LinearLayout) findViewById(R.id.linear_pickupbyyou);
        paytmPaymentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_paytm_radio);

        // linear layout for paymentType selection button click event
        CODPaymentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each payment row ticks its own image and unticks the other two, so exactly one
                // looks selected. Cash on delivery is the only row that sets flagPaymentSelection.
                CODPaymentRadioImageButton.setImageResource(R.drawable.payment_check);
                PayUMoneyRadioImageButton.setImageResource(R.drawable.payment_uncheck);
                paytmRadioImageButton.setImageResource(R.drawable.payment_uncheck);

                flagPaymentCheck = true;
                flagPaymentSelection = true;
                paymentType = "Cash on Delivery";
            }
        });


        PayUMoneyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayUMoneyRadioImageButton.setImageResource(R.drawable.payment_check);
                CODPaymentRadioImageButton.setImageResource(R.drawable.payment_uncheck);
                paytmRadioImageButton.setImageResource(R.drawable.payment_uncheck);
                flagPaymentCheck = true;
                // Choosing an online gateway clears flagPaymentSelection, so a created order goes
                // on to that gateway's payment step instead of the thank-you dialog.
                flagPaymentSelection = false;
                paymentType = "Payumoney";
            }
        });

        paytmPaymentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmRadioImageButton.setImageResource(R.drawable.payment_check);
                CODPaymentRadioImageButton.setImageResource(R.drawable.payment_uncheck);
                PayUMoneyRadioImageButton.setImageResource(R.drawable.payment_uncheck);
                flagPaymentCheck = true;
                flagPaymentSelection = false;
                paymentType = "Paytm";
            }
        });

        final Button orderTabButton = (Button) findViewById(R.id.button_order_tabview);
        final Button shippingtabButton = (Button) findViewById(R.id.button_shipping_tabview);
        final Button confirmTabButton = (Button) findViewById(R.id.button_confirm_tabview);

        // The confirm tab is styled as the current step: white background, primary text colour.
        // The other two tabs get the blue-bordered style.
        orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
        shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
        confirmTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);

        orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
        shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
        confirmTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

        orderTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));

                // The order tab returns to the cart screen. CLEAR_TOP removes the activities above
                // an existing cart screen, and this screen finishes as well.
                Intent intent = new Intent(CheckOutActivity.this, AddToCartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                finish();
            }
        });


        shippingtabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                shippingtabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                // The shipping tab only finishes this activity, returning to whatever screen
                // started it.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        confirmTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm tab is the current screen, so pressing it only re-applies the
                // selected styling.
                orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                confirmTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);

                orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                confirmTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

            }
        });


        // The shipping-details request must come first: its parser computes the cart totals and
        // enables the coupon button. The token lookup below does not wait for it.
        getShippingDetailWebService();
        regId = FirebaseInstanceId.getInstance().getToken();
        // When no Firebase token is cached yet, the local receiver below fills regId later from a
        // "tokenReceiver" broadcast. Until then, order requests carry a null regId.
        if (regId == null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the token receiver on every destroy, including when it was never registered
        // because a token was already available.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
    }

    // getting firebase token
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "token" extra of the local broadcast into regId, which is sent with the
            // stock-check, create-order and Paytm-status requests.
            regId = intent.getStringExtra("token");
        }
    };

    //background thread for fetching exception and error heandling

    public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {

        /**
         * Holds the raw reply that failed to parse and sends it to the "Exceptionhandel/" endpoint
         * together with the app name.
         */
        Context context;
        String responseJsonException;

        public BackGroundAsyncExceptionTask(Context context, String responseJsonException) {
            this.context = context;
            this.responseJsonException = responseJsonException;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // The operation label is always "createOrder", including when the failing reply
                // came from the stock check.
                String jsonString = ProductService.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App App", "createOrder", responseJsonException);
                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the parser can show toasts directly.
            parsejosnExceptionData(result);
        }


    }

    /**
     * Only a "status" of "1" produces a "Please try again" toast. Any other status is silent, and
     * a reply that is not JSON produces the generic error toast.
     */
    public void parsejosnExceptionData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String status;
            status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("1")) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App App", Toast.LENGTH_SHORT).show();
        }
    }



/*** Check out activity api data 1st*/

    public class BackGroundgetShippingDetailAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        /**
         * Context is stored but not read in the task. The request uses the activity's areaId and
         * userID fields.
         */
        public BackGroundgetShippingDetailAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // Runs on a worker thread. The returned string is parsed as JSON on the UI thread.
                String jsonString = ProductService.getShippingDetailService("shippingDetails/", areaId, userID);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnShippingDetailData(result);
        }


    }

    /**
     * No progress dialog is shown for this request. When offline, the connectivity dialog appears
     * and the screen keeps its empty totals.
     */
    public void getShippingDetailWebService() {
        if (isConnectedToInternet()) {

            BackGroundgetShippingDetailAsyncTask backGroundTask = new BackGroundgetShippingDetailAsyncTask(this);
            backGroundTask.execute();
        }
    }


    /**
     * Every key read with getString must exist in the reply. A missing key throws JSONException,
     * which is only printed, and the steps after it never run, including the cart totals and the
     * coupon auto-apply. Array keys are first read as strings so JSON null or an empty value is
     * skipped instead of being parsed as an array.
     */
    public void parsejosnShippingDetailData(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArrayTodayTimeSlot;
            JSONArray jsonArrayTomorrowTimeSlot;

            JSONArray jsonArrayTodayPickupTimeSlot;
            JSONArray jsonArrayTomorrowPickupTimeSlot;

            JSONObject jsonObjectaddress;
            JSONArray jsonarrayaddress = new JSONArray();

            JSONArray PickupStoreJsonArray;

            JSONArray productTaxJsonArray;
            JSONArray productTaxNameJsonArray;

            String todayTimeSlotString;
            String tomorrowTimeSlotString;

            String todayPickupTimeSlotString;
            String tomorrowPickupTimeSlotString;
            String pickUpStoreString;
            String productTaxString;
            String productTaxNameString;

            todayTimeSlotString = jsonObject.getString("today");
            // Reading a JSON null with getString yields the text "null", so both "null" and ""
            // mean there are no slots.
            if (!todayTimeSlotString.equalsIgnoreCase("null") && !todayTimeSlotString.equalsIgnoreCase("")) {
                jsonArrayTodayTimeSlot = jsonObject.getJSONArray("today");

                for (int j = 0; j < jsonArrayTodayTimeSlot.length(); j++) {

                    String todayTimeArrayString = jsonArrayTodayTimeSlot.getString(j);
                    todayTimeSlotArrayList.add(todayTimeArrayString);
                }
            }

            tomorrowTimeSlotString = jsonObject.getString("tomorrow");
            if (!tomorrowTimeSlotString.equalsIgnoreCase("null") && !tomorrowTimeSlotString.equalsIgnoreCase("")) {
                jsonArrayTomorrowTimeSlot = jsonObject.getJSONArray("tomorrow");

                for (int j = 0; j < jsonArrayTomorrowTimeSlot.length(); j++) {

                    String tomorrowTimeArrayString = jsonArrayTomorrowTimeSlot.getString(j);
                    tomorrowTimeSlotArrayList.add(tomorrowTimeArrayString);
                }
            }

            todayPickupTimeSlotString = jsonObject.getString("todayPickup");
            if (!todayPickupTimeSlotString.equalsIgnoreCase("null") && !todayPickupTimeSlotString.equalsIgnoreCase("")) {
                jsonArrayTodayPickupTimeSlot = jsonObject.getJSONArray("todayPickup");

                for (int j = 0; j < jsonArrayTodayPickupTimeSlot.length(); j++) {

                    String todayPickupTimeArrayString = jsonArrayTodayPickupTimeSlot.getString(j);
                    todayPickupTimeSlotArrayList.add(todayPickupTimeArrayString);
                }
            }

            tomorrowPickupTimeSlotString = jsonObject.getString("tomorrowPickup");
            if (!tomorrowPickupTimeSlotString.equalsIgnoreCase("null") && !tomorrowPickupTimeSlotString.equalsIgnoreCase("")) {
                jsonArrayTomorrowPickupTimeSlot = jsonObject.getJSONArray("tomorrowPickup");

                for (int j = 0; j < jsonArrayTomorrowPickupTimeSlot.length(); j++) {

                    String tomorrowPickupTimeArrayString = jsonArrayTomorrowPickupTimeSlot.getString(j);
                    tomorrowPickupTimeSlotArrayList.add(tomorrowPickupTimeArrayString);
                }
            }

            // Store names are appended in reply order. The pickup checkbox always uses the first
            // one.
            pickUpStoreString = jsonObject.getString("pickupStore");

            if (!pickUpStoreString.equalsIgnoreCase("null") && !pickUpStoreString.equalsIgnoreCase("")) {
                PickupStoreJsonArray = jsonObject.getJSONArray("pickupStore");

                for (int j = 0; j < PickupStoreJsonArray.length(); j++) {

                    String pickupStoreArrayString = PickupStoreJsonArray.getString(j);

                    pickupStoreArrayList.add(pickupStoreArrayString);

                }
            }

            // All eight option flags are read up front. Missing any one of them aborts the rest of
            // the parse.
            String checkOTPOptionValue = jsonObject.getString("allowOTP");
            String allowPUMoneyString = jsonObject.getString("allowPayumoney");
            String allowCOCDOption = jsonObject.getString("allowCod");
            String allowPickUpByYouOption = jsonObject.getString("allowPickupByYou");
            String allowpaytmPaymentString = jsonObject.getString("allowPaytmPayment");
            String allowPlaceOrder = jsonObject.getString("placeOrder");
            String allowCashOption = jsonObject.getString("allowCash");
            String couponCodeOption = jsonObject.getString("couponCode");


            // Shipping charge and tax lists are read only inside this test on "allowOTP". When
            // that value is null or empty, shipping stays "0.0" and no taxes are applied.
            if (!checkOTPOptionValue.equalsIgnoreCase("null") && !checkOTPOptionValue.equalsIgnoreCase("")) {

                jsonarrayaddress = jsonObject.getJSONArray("areas");

                // When the "areas" array has several entries, the last one's "shippingCharge"
                // wins. The same value is also kept for restoring after pickup is unticked.
                for (int i = 0; i < jsonarrayaddress.length(); i++) {

                    jsonObjectaddress = jsonarrayaddress.getJSONObject(i);
                    shippingCharges = jsonObjectaddress.getString("shippingCharge");
                    storeFirstTimeShippingChargesForPickupByYou = jsonObjectaddress.getString("shippingCharge");
                }


                /*Check Product Tax*/

                productTaxString = jsonObject.getString("taxValue");
                // Tax percentages are kept as strings and parsed later. They pair with the names
                // below by index, so both arrays are expected in the same order.
                if (!productTaxString.equalsIgnoreCase("null") && !productTaxString.equalsIgnoreCase("")) {
                    productTaxJsonArray = jsonObject.getJSONArray("taxValue");

                    for (int j = 0; j < productTaxJsonArray.length(); j++) {

                        String productTaxJsonArrayString = productTaxJsonArray.getString(j);
                        productTaxArrayList.add(productTaxJsonArrayString);
                    }
                }

                productTaxNameString = jsonObject.getString("taxName");
                if (!productTaxNameString.equalsIgnoreCase("null") && !productTaxNameString.equalsIgnoreCase("")) {
                    productTaxNameJsonArray = jsonObject.getJSONArray("taxName");

                    for (int j = 0; j < productTaxNameJsonArray.length(); j++) {

                        String productTaxNameJsonArrayString = productTaxNameJsonArray.getString(j);
                        productTaxNameArrayList.add(productTaxNameJsonArrayString);

                    }
                }


                // An "allowOTP" of "1" hides the place-order row until an OTP is confirmed. "0"
                // shows it at once, and any other value leaves both rows as the layout had them.
                if (checkOTPOptionValue.equalsIgnoreCase("1")) {
                    placeOrderCancelButtonLinearLayout.setVisibility(View.GONE);
                    getOTPLinearLayout.setVisibility(View.VISIBLE);
                } else if (checkOTPOptionValue.equalsIgnoreCase("0")) {
                    placeOrderCancelButtonLinearLayout.setVisibility(View.VISIBLE);
                    getOTPLinearLayout.setVisibility(View.GONE);
                }
            }

            if (!allowPUMoneyString.equalsIgnoreCase("null") && !allowPUMoneyString.equalsIgnoreCase("")) {
                // The PayU row is visible only for "1". The merchant key, salt and base URL are
                // read from "payuData" when that object is present.
                if (allowPUMoneyString.equalsIgnoreCase("1")) {
                    PayUMoneyLinearLayout.setVisibility(View.VISIBLE);

                    String payuMoneyString = jsonObject.getString("payuData");

                    if (!payuMoneyString.equalsIgnoreCase("null") && !payuMoneyString.equalsIgnoreCase("")) {
                        JSONObject payUJSONObject = jsonObject.getJSONObject("payuData");

                        payUmerchantKey = payUJSONObject.getString("merchantKey");
                        payUSalt = payUJSONObject.getString("salt");
                        payUBaseUrl = payUJSONObject.getString("baseURL");
                    }
                } else {
                    PayUMoneyLinearLayout.setVisibility(View.GONE);
                }
            }

            // Paytm settings are read whether or not the Paytm row is enabled. "channeld" is the
            // key name the reply uses.
            String payTMString = jsonObject.getString("paytmData");

            if (!payTMString.equalsIgnoreCase("null") && !payTMString.equalsIgnoreCase("")) {
                JSONObject payUJSONObject = jsonObject.getJSONObject("paytmData");

                payTMmid = payUJSONObject.getString("mid");
                payTMwebsite = payUJSONObject.getString("website");
                payTMchanneld = payUJSONObject.getString("channeld");
                payTMindustryTypeId = payUJSONObject.getString("industryTypeId");
                payTMemail = payUJSONObject.getString("email");
                payTMmobileNo = payUJSONObject.getString("mobileNo");
                payTMrequestType = payUJSONObject.getString("requestType");
                payTMtheme = payUJSONObject.getString("theme");
                payTMchecksumGenerationURL = payUJSONObject.getString("checksumGenerationURL");
                payTMchecksumValidationURL = payUJSONObject.getString("checksumValidationURL");
            }
            // The "allowCash" flag, not "allowCod", controls the cash-on-delivery row.
            if (!allowCashOption.equalsIgnoreCase("null") && !allowCashOption.equalsIgnoreCase("")) {
                if (allowCashOption.equalsIgnoreCase("1")) {
                    CODPaymentLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    CODPaymentLinearLayout.setVisibility(View.GONE);
                }
            }
            if (!allowpaytmPaymentString.equalsIgnoreCase("null") && !allowpaytmPaymentString.equalsIgnoreCase("")) {
                if (allowpaytmPaymentString.equalsIgnoreCase("1")) {
                    paytmPaymentLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    paytmPaymentLinearLayout.setVisibility(View.GONE);
                }
            }
            // "allowCod" is consulted only when pickup is offered. A value of "0" ticks pickup and
            // locks it.
            if (!allowPickUpByYouOption.equalsIgnoreCase("null") && !allowPickUpByYouOption.equalsIgnoreCase("")) {
                if (allowPickUpByYouOption.equalsIgnoreCase("0")) {
                    PickUpByYouLinearLayout.setVisibility(View.GONE);
                } else {
                    PickUpByYouLinearLayout.setVisibility(View.VISIBLE);

                    if (!allowCOCDOption.equalsIgnoreCase("null") && !allowCOCDOption.equalsIgnoreCase("")) {
                        if (allowCOCDOption.equalsIgnoreCase("0")) {
                            // Ticking an unticked box fires the pickup listener, which sets
                            // shippingCharges to "0.00". This happens before
                            // addProductOnAddToCart, so the tax base then excludes shipping.
                            pickupByYouCheckBox.setChecked(true);
                            pickupByYouCheckBox.setEnabled(false);
                        } else {
                            pickupByYouCheckBox.setChecked(false);
                            pickupByYouCheckBox.setEnabled(true);
                        }
                    }
                }
            }

            if (!allowPlaceOrder.equalsIgnoreCase("null") && !allowPlaceOrder.equalsIgnoreCase("")) {

                // Only "1" allows ordering, and the order note shown after a cash order is read
                // then. Any other value stores the time message shown when place order is pressed.
                if (allowPlaceOrder.equalsIgnoreCase("1")) {
                    placeOrderAllowed = true;
                    OrdernoteMessage = jsonObject.getString("noteMessage");
                } else {
                    TimeMessage = jsonObject.getString("timeMessage");
                    placeOrderAllowed = false;
                }
            }

            // Totals are computed only after shipping and taxes are loaded, because both feed into
            // the tax base.
            addProductOnAddToCart();

            // A coupon code sent by the server is filled in and applied automatically, as if the
            // user had pressed Apply.
            if (!couponCodeOption.equalsIgnoreCase("null") && !couponCodeOption.equalsIgnoreCase("")) {
                enterCouponCodeEditText.setText(couponCodeOption);
                couponCode = couponCodeOption;
                couponNotApplied = false;
                getApplyCouponCodeWebService();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the checkout rows from the cart held by the application object, then computes the
     * totals. Each tax percentage is applied to cart total plus shipping, and the tax sum is added
     * into updatedTotalProductsPrice. Shipping is added only in the displayed total. The tax
     * amount list is appended to, not cleared, so each run adds more entries to it.
     */
    public void addProductOnAddToCart() {

        // The application object is cast to ProductController, the holder of the shared cart, so
        // this screen reads the same cart as the cart screen.
        ProductController productController = (ProductController) getApplicationContext();
        cartSize = productController.getCart().getCartSize();

        checkoutProductItemArrayList.clear();
        updatedTotalProductsPrice = 0;
        for (int i = 0; i < cartSize; i++) {
            String productID = productController.getCart().getProducts(i).getProductID();
            String productVarientAttributeID = productController.getCart().getProducts(i).getProductVarientAttributeID();
            int productQuantity = productController.getCart().getProducts(i).getProductQuantity();
            String productImage = productController.getCart().getProducts(i).getProductImage();
            String productPrice = productController.getCart().getProducts(i).getProductPrice();
            String productName = productController.getCart().getProducts(i).getProductName();

            CheckOutUtility checkOutUtility = new CheckOutUtility(productID, productVarientAttributeID, productQuantity, productImage, productName, productPrice);

            checkoutProductItemArrayList.add(checkOutUtility);

            // Example: quantity 2 at price "150" adds 300. A price that is not numeric throws
            // NumberFormatException, which this method does not catch.
            double totalPriceOfProduct = productQuantity * Double.parseDouble(productPrice);
            updatedTotalProductsPrice = updatedTotalProductsPrice + totalPriceOfProduct;

            String productoffer = productController.getCart().getProducts(i).getProductofferValid();
            // A single product whose offer value is "free" blocks coupons for the whole order.
            if(productoffer.equalsIgnoreCase("free")){
                offerproductorNot=true;
            }
        }
        // Double.toString yields text such as "300.0". This string is what the coupon request,
        // both order requests and both payment amounts parse.
        cardTotalAmount = Double.toString(updatedTotalProductsPrice);
        cartTotalAmountTextView.setText(cardTotalAmount);
        applyCouponCodeButton.setEnabled(true);

        /*Here i call the tax array*/

        Double taxTotalCalculation = Double.parseDouble(cardTotalAmount) + Double.parseDouble(shippingCharges);

        StringBuilder taxNameStringBuilder = new StringBuilder();
        int count = 0;
        for (String taxNamePrice : productTaxNameArrayList) {
            // Builds one line per tax, e.g. "VAT (5%)". The percentage is taken from the same
            // index in the tax value list.
            taxNameStringBuilder.append(taxNamePrice + " (" + productTaxArrayList.get(count) + "%)\n");
            count++;
        }

        taxArrayNameTextView.setText(taxNameStringBuilder.toString());

        for (int taxIndex = 0; taxIndex < productTaxArrayList.size(); taxIndex++) {
            double taxValueFromPercentage = Double.parseDouble(productTaxArrayList.get(taxIndex));
            // Example: 340.0 × 5 / 100 = 17.0, stored as the string "17.0".
            String taxValuePriceAfterPercentageCalculation = String.valueOf((taxTotalCalculation * taxValueFromPercentage) / 100);
            productTaxCalculationArrayList.add(taxValuePriceAfterPercentageCalculation);
        }

        double agetAllTaxesonTotalAmount = 0.0;

        StringBuilder taxValueStringBuilder = new StringBuilder();
        for (String taxValuePrice : productTaxCalculationArrayList) {
            // "##.##" keeps at most two decimals and drops trailing zeros, so 17.0 is shown as "₹
            // 17".
            taxValueStringBuilder.append("₹ " + new DecimalFormat("##.##").format(Double.parseDouble(taxValuePrice)) + "\n");
            agetAllTaxesonTotalAmount += Double.parseDouble(taxValuePrice);
        }
        sumOfTotalTaxCalculation = agetAllTaxesonTotalAmount;
        taxArrayValueTextView.setText(taxValueStringBuilder.toString());


        // here we set total Amount plus all taxes string builder
        updatedTotalProductsPrice += agetAllTaxesonTotalAmount;
        orderFreeShippingTitleTextView.setText("Shipping");

        orderFreeShippingAmountTextView.setText("₹ " + shippingCharges);
        // Rounds before adding shipping. Example: round(317) + 40.0 = 357.0, shown as "₹ 357"; a
        // shipping charge of "40.5" would show "₹ 357.5".
        totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice) + Double.parseDouble(shippingCharges)));

        // A fresh adapter is set so the list shows the rows just rebuilt.
        checkOutAdapter = new CheckOutAdapter(checkoutProductItemArrayList, CheckOutActivity.this);
        checkoutRecyclerView.setAdapter(checkOutAdapter);

    }


    /**
     * When an offer product is in the cart, no request is sent: a dialog explains why and, on OK,
     * resets the button and the field. Otherwise the progress dialog is shown and the coupon is
     * checked against the current cart total.
     */
    public void getApplyCouponCodeWebService() {
        dialog = new ProgressDialog(CheckOutActivity.this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        if (isConnectedToInternet()) {

            if(offerproductorNot){

                // This dialog leaves couponNotApplied as the click handler set it. Only the button
                // text and the input field are reset here.
                ITDialogBox dialogBox=new ITDialogBox(CheckOutActivity.this,DialogType.Dialog_OK,"Counpon Code Cannot Apply on Offer Products"){

                    @Override
                    public void onButtonClicked(ButtonType buttonType) {
                        super.onButtonClicked(buttonType);

                        if (buttonType == ButtonType.BUTTON_OK) {
                            applyCouponCodeButton.setText("Apply");
                            enterCouponCodeEditText.setText("");
                            enterCouponCodeEditText.setHint("Enter a Coupon Code");
                            this.dismiss();
                        }


                    }
                };
                dialogBox.show();
            }else {
                dialog.show();
                BackGroundCouponCodeAsyncTask backGroundTask = new BackGroundCouponCodeAsyncTask(this);
                backGroundTask.execute();
            }
        }
    }

    public class BackGroundCouponCodeAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundCouponCodeAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // Sends the code, the cart total without shipping or tax (parsed from
                // cardTotalAmount) and the user id. cardTotalAmount is null until the totals have
                // been computed.
                String jsonString = ProductService.getApplyCouponCodeService("applyCouponCode/", couponCode, Double.valueOf(cardTotalAmount), userID);
                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnCouponCodeData(result);
        }
    }

    /**
     * A "response" of "success" stores the discount and shows discounted totals and the savings
     * panel. Any other response shows the server's message and clears the coupon state.
     * Unparseable JSON only closes the progress dialog.
     */
    public void parsejosnCouponCodeData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String message, status;

            status = jsonObject.getString("response");

            if (status.equalsIgnoreCase("success")) {
                // From here on, the pickup listener subtracts the stored discount.
                pickupByYouOnOffCheckApplyCouponOrNotForIncludeExcludeShippingValue = false;


                double newPrice = jsonObject.getDouble("newPrice");
                String oldPrice = jsonObject.getString("oldPrice");
                String discount = jsonObject.getString("discount");

                // The discount text is kept as received. Payment amounts later subtract its parsed
                // value.
                discountValueAfterAppliedCouponCode = discount;

                pickupByYouOnlyCartProductPrice = newPrice;
                oldTotalPrice = oldPrice;

                if (shippingCharges.equalsIgnoreCase("0.00")) {
                    orderFreeShippingTitleTextView.setText("Shipping");
                    // Example: 317 minus discount "50" plus shipping "40" rounds to 307, shown as
                    // "₹ 307". Both branches compute the same total.
                    totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice - Double.parseDouble(discountValueAfterAppliedCouponCode) + Double.parseDouble(shippingCharges))));
                    shippingCharges = "0.00";
                } else {
                    orderFreeShippingTitleTextView.setText("Shipping");
                    totalProductsPriceofOrderTextView.setText("₹ " + new DecimalFormat("##.##").format(Math.round(updatedTotalProductsPrice - Double.parseDouble(discountValueAfterAppliedCouponCode) + Double.parseDouble(shippingCharges))));
                }

                orderFreeShippingAmountTextView.setText("₹ " + shippingCharges);
                applyCouponCodeButton.setText("Cancel");
                Toast.makeText(getApplicationContext(), "Coupon applied successfully.", Toast.LENGTH_SHORT).show();
                applyCouponCodeLinearLayout.setVisibility(View.VISIBLE);
                // Struck-through price without the discount. Example: round(317 + 40) gives
                // "Price: ₹357".
                oldTotalPriceTextView.setText("Price: \u20B9" + new DecimalFormat("##.##").format(Math.round((updatedTotalProductsPrice + Double.parseDouble(shippingCharges)))));
                oldTotalPriceTextView.setPaintFlags(oldTotalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The discount is rounded for display. For example, "49.6" shows as "You Save:
                // ₹50".
                discountPriceTextView.setText("You Save: \u20B9" + new DecimalFormat("##.##").format(Math.round(Double.parseDouble(discount))));
                dialog.dismiss();


            } else {
                message = jsonObject.getString("message");

                ITDialogBox CouponCodeNotApplied = new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, message);
                CouponCodeNotApplied.show();
                applyCouponCodeButton.setText("Apply");
                enterCouponCodeEditText.setText("");
                // Clearing the code means a later order is sent without a coupon and the next
                // press applies again.
                couponNotApplied = true;
                couponCode = "";
                dialog.dismiss();

            }


        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }


    /**
     * Requests an OTP for the current user. The reply opens an entry dialog whose submit, resend
     * and cancel buttons drive the rest of the OTP flow.
     */
    public void getOTPWebService() {
        dialog = new ProgressDialog(CheckOutActivity.this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        if (isConnectedToInternet()) {
            dialog.show();
            BackGroundOTPAsyncTask backGroundTask = new BackGroundOTPAsyncTask(this);
            backGroundTask.execute();
        }
    }

    public class BackGroundOTPAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundOTPAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            synchronized (this) {
                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                String jsonString = ProductService.getOTPWebService("sendOtp/", userID);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnGetOTOData(result);
        }
    }

    /**
     * Only a "success" reply opens the entry dialog. Any other response just closes the progress
     * dialog, so the user can press the OTP button again.
     */
    public void parsejosnGetOTOData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status;

            // The progress dialog is closed before the status is read, so it closes even when the
            // key is missing.
            dialog.dismiss();
            status = jsonObject.getString("response");

            if (status.equalsIgnoreCase("success")) {
                dialog_otp = new Dialog(this);
                dialog_otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_otp.setContentView(R.layout.otpdialogbox);
                // The dialog can't be cancelled by back or by an outside touch. Only its cancel,
                // resend or a successful confirmation closes it.
                dialog_otp.setCancelable(false);
                dialog_otp.setCanceledOnTouchOutside(false);

                final Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
                final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

                final EditText OTPNumberEditText = (EditText) dialog_otp.findViewById(R.id.edittext_otpnumber);
                Button buttonOTPSubmit = (Button) dialog_otp.findViewById(R.id.button_submit);
                Button buttonResendOTP = (Button) dialog_otp.findViewById(R.id.button_resend_otp);
                Button buttonOTPCancel = (Button) dialog_otp.findViewById(R.id.button_cancel);

                TextView titleOTPTextView = (TextView) dialog_otp.findViewById(R.id.textview_otp_title);
                TextView titleMessageOTPTextView = (TextView) dialog_otp.findViewById(R.id.textview_otp_title_message);

                OTPNumberEditText.setTypeface(typeface);

                buttonOTPSubmit.setTypeface(heavyTypeface);
                buttonResendOTP.setTypeface(heavyTypeface);
                buttonOTPCancel.setTypeface(heavyTypeface);
                titleOTPTextView.setTypeface(heavyTypeface);
                titleMessageOTPTextView.setTypeface(typeface);


                buttonOTPSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank entry or the literal text "null" is rejected. Any other text is
                        // sent as it is, without format checks.
                        OTPNumber = OTPNumberEditText.getText().toString();
                        if (OTPNumber.equalsIgnoreCase("") || OTPNumber.equalsIgnoreCase("null")) {
                            ITDialogBox OTPempty = new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, "Please enter OTP (One Time Passcode)");
                            OTPempty.show();
                        } else {
                            getConfirmOTpWebService();
                        }
                    }
                });
                buttonResendOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend closes this dialog and asks for a new OTP. A successful reply
                        // builds a fresh dialog.
                        dialog_otp.dismiss();
                        getOTPWebService();
                    }
                });
                buttonOTPCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_otp.dismiss();
                    }
                });
                dialog_otp.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Confirms the entered OTP. It relies on OTPNumber having been set by the submit button just
     * before.
     */
    public void getConfirmOTpWebService() {
        dialog = new ProgressDialog(CheckOutActivity.this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        if (isConnectedToInternet()) {
            dialog.show();
            BackGroundConfirmOTPAsyncTask backGroundTask = new BackGroundConfirmOTPAsyncTask(this);
            backGroundTask.execute();
        }
    }

    public class BackGroundConfirmOTPAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundConfirmOTPAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {
                //calling the web service to confirm the entered OTP.
                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // Sends the user id and the OTP text typed in the dialog.
                String jsonString = ProductService.getConfirmOTPWebService("confirmOtp/", userID, OTPNumber);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnConfirmOTOData(result);
        }


    }

    /**
     * "success" closes the OTP dialog and swaps the OTP row for the place-order row. "failed"
     * shows a toast and keeps the dialog open, and any other response does nothing visible.
     */
    public void parsejosnConfirmOTOData(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);

            String status;

            status = jsonObject.getString("response");
            dialog.dismiss();

            if (status.equalsIgnoreCase("success")) {
                dialog_otp.dismiss();
                getOTPLinearLayout.setVisibility(View.GONE);
                placeOrderCancelButtonLinearLayout.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("failed")) {
                Toast.makeText(getApplicationContext(), "Please Enter Correct OTP number", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    //Background thread for checking the stock of the cart products

    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundAsyncTask(Context context) {
            // Context is stored but not read. The request takes every order field straight from
            // the activity.
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // The stock check sends the same full payload as order creation: rows, coupon,
                // token, address, payment type, shipping, cart total, pickup flag, date, time,
                // store, tax sum, special request and app version.
                String jsonString = ProductService.getCheckoutProductService("checkOutOfStock/", userID, checkoutProductItemArrayList, couponCode, regId, addressID, paymentType, shippingCharges, cardTotalAmount, pickUpByYouString, deliveryDateString, deliveryTimeString, pickupStoreName, sumOfTotalTaxCalculation, specialRequestItem, appversion);
                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The parser either goes straight on to order creation or reports products that ran
            // short.
            parsejosnData(result);
        }
    }

    /**
     * Place-order entry point: asks for an optional special request, then starts the stock check
     * with the progress dialog shown.
     */
    public void getWebServiceData() {
        dialog = new ProgressDialog(CheckOutActivity.this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        if (isConnectedToInternet()) {
            ITDialogBox specialRequest = new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_Comment, "Add Your Special Request") {

                @Override
                public void onButtonClicked(ButtonType buttonType) {
                    super.onButtonClicked(buttonType);

                    // With BUTTON_NO the typed comment is required. An empty comment shows the
                    // dialog again with a toast instead of placing the order.
                    if (buttonType == ButtonType.BUTTON_NO) {
                        specialRequestItem = commentBoxEditText.getText().toString();
                        if (!specialRequestItem.equalsIgnoreCase("")) {
                            // Refers to the activity's progress dialog, not the comment dialog
                            // this handler belongs to.
                            CheckOutActivity.this.dialog.show();
                            BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(CheckOutActivity.this);
                            backGroundTask.execute();
                        } else {
                            this.show();
                            Toast.makeText(CheckOutActivity.this.getApplicationContext(), "Please enter special request", Toast.LENGTH_SHORT).show();

                        }
                    } else if (buttonType == ButtonType.BUTTON_YES) {
                        // BUTTON_YES places the order with no special request.
                        specialRequestItem = "";
                        this.dismiss();
                        CheckOutActivity.this.dialog.show();
                        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(CheckOutActivity.this);
                        backGroundTask.execute();
                    }
                }
            };
            specialRequest.show();


        }
    }

    /**
     * A "stock" of "1" closes the progress dialog and goes straight to order creation. A "0"
     * adjusts the cart to the server's remaining quantities and lists the affected products. Any
     * other value does nothing visible.
     */
    public void parsejosnData(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);

            String stockOutOf, removeProductString;
            JSONArray jsonRemoveProductArray;

            stockOutOf = jsonObject.getString("stock");

            if (stockOutOf.equalsIgnoreCase("1")) {
                dialog.dismiss();
                getCreateOrderServiceData();
            } else if (stockOutOf.equalsIgnoreCase("0")) {

                removeProductString = jsonObject.getString("removeProduct");

                // A JSON null "removeProduct" skips the adjustment but still shows the "Product
                // out of stock" toast.
                if (!removeProductString.equalsIgnoreCase("null")) {

                    jsonRemoveProductArray = jsonObject.getJSONArray("removeProduct");

                    if (jsonRemoveProductArray != null) {
                        String ProductId, AttributeProductId, ProductName;
                        JSONObject getRemoveProductJsonObject;
                        ProductController productController = (ProductController) getApplicationContext();
                        ArrayList<String> prooductnameArray = new ArrayList<String>();
                        ArrayList<Integer> removeProductArrayCount = new ArrayList<>();

                        int productNumber = 1;
                        // Each entry names a product id, a variant attribute id and the quantity
                        // still available.
                        for (int i = 0; i < jsonRemoveProductArray.length(); i++) {
                            getRemoveProductJsonObject = jsonRemoveProductArray.getJSONObject(i);

                            ProductId = getRemoveProductJsonObject.getString("id");
                            AttributeProductId = getRemoveProductJsonObject.getString("attrid");
                            ProductName = getRemoveProductJsonObject.getString("productName");
                            remainingProductQuantity = getRemoveProductJsonObject.getInt("remaining_quantity");

                            cartSize = productController.getCart().getCartSize();

                            for (int j = 0; j < cartSize; j++) {
                                String cartProductID = productController.getCart().getProducts(j).getProductID();
                                String cartProductAttributeID = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                // A cart row matches only when both the product id and the
                                // attribute id are equal, ignoring case.
                                if (cartProductAttributeID.equalsIgnoreCase(AttributeProductId) && cartProductID.equalsIgnoreCase(ProductId)) {
                                    // Numbering counts matched cart rows, so the same product in
                                    // two rows is listed twice with consecutive numbers.
                                    prooductnameArray.add(" \n" + String.valueOf(productNumber) + ". " + ProductName);
                                    removeProductArrayCount.add(j);

                                    AddToCartUtility addToCartUtility = productController.getCart().getProducts(j);
                                    // The cart entry's quantity and stock are lowered to what the
                                    // server reports, so the cart screen reflects what can still
                                    // be bought.
                                    addToCartUtility.setProductQuantity(remainingProductQuantity);
                                    addToCartUtility.setProductStockQuantity(String.valueOf(remainingProductQuantity));
                                    productNumber++;
                                }
                            }
                        }
                        // Example: names " \n1. Roll" and " \n2. Shake" print as "[ \n1. Roll,
                        // \n2. Shake]". Removing commas and brackets leaves two numbered lines. A
                        // comma inside a product name is removed as well.
                        ITDialogBox outOfStockProduct = new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, prooductnameArray.toString().replace(",", "").replace("[", "").replace("]", "") + "\n out of stock. Please remove it from Add to Cart") {
                            @Override
                            public void onButtonClicked(ButtonType buttonType) {
                                super.onButtonClicked(buttonType);

                                if (buttonType == ButtonType.BUTTON_OK) {
                                    // OK opens the cart screen with CLEAR_TOP so the user can
                                    // change the adjusted items. This checkout screen is not
                                    // finished here.
                                    Intent intent = new Intent(CheckOutActivity.this, AddToCartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }

                            }
                        };
                        outOfStockProduct.show();
                    }

                }
                dialog.dismiss();

                Toast.makeText(getApplicationContext(), "Product out of stock", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // When the reply is not JSON or lacks "stock", the raw text is forwarded to the
            // error-reporting endpoint.
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App App", Toast.LENGTH_SHORT).show();
            getExceptionHandlingWebServiceData(data);
        }
    }

    /**
     * Creates the order. It runs only after a stock check that answered "1".
     */
    public void getCreateOrderServiceData() {
        dialog = new ProgressDialog(CheckOutActivity.this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        if (isConnectedToInternet()) {
            dialog.show();
            BackGroundAsyncTaskCreateOrder backGroundTask = new BackGroundAsyncTaskCreateOrder(this);
            backGroundTask.execute();
        }
    }

    // Background thread for creating the order

    public class BackGroundAsyncTaskCreateOrder extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundAsyncTaskCreateOrder(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // Same payload as the stock check, sent to "createOrder/".
                String jsonString = ProductService.getCheckoutProductService("createOrder/", userID, checkoutProductItemArrayList, couponCode, regId, addressID, paymentType, shippingCharges, cardTotalAmount, pickUpByYouString, deliveryDateString, deliveryTimeString, pickupStoreName, sumOfTotalTaxCalculation, specialRequestItem, appversion);

                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnCreateOrderData(result);
        }


    }

    /**
     * A "success" reply carries the order id, which is used both in the thank-you text and as the
     * Paytm order id. After the payment step starts, or the cash dialog is shown, the cart is
     * emptied. Any other reply shows an error toast.
     */
    public void parsejosnCreateOrderData(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("response");

            if(status.equalsIgnoreCase("success")) {
                String orderId = jsonObject.getString("orderid");
                paytmOrderId = jsonObject.getString("orderid");

                dialog.dismiss();

                // Cash on delivery: shows the order number and the note. OK returns to
                // MainActivity with CLEAR_TOP and NO_HISTORY.
                if (flagPaymentSelection) {

                    ITDialogBox paymentSuccessfull = new ITDialogBox(CheckOutActivity.this, DialogType.Dialog_OK, "Thank you for your order " + "\n Order Number is: " + orderId + "\n " + OrdernoteMessage) {
                        @Override
                        public void onButtonClicked(ButtonType buttonType) {
                            super.onButtonClicked(buttonType);

                            if (buttonType == ButtonType.BUTTON_OK) {

                                Intent intent = new Intent(CheckOutActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                            }

                        }
                    };
                    paymentSuccessfull.show();

                } else {
                    if (paymentType.equalsIgnoreCase("Payumoney")) {

                        Intent intent = new Intent(this, PayUMoneyActivity.class);
                        Bundle bundle = new Bundle();
                        // Example: "300.0" + "40" + 17.0 − "50" = 307.0. Math.round returns a
                        // long, so orderTotalAmount becomes 307.0.
                        orderTotalAmount = (Double.parseDouble(cardTotalAmount) + Double.parseDouble(shippingCharges) + sumOfTotalTaxCalculation) - Double.parseDouble(discountValueAfterAppliedCouponCode);
                        orderTotalAmount = Math.round(orderTotalAmount);

                        // The payer's name, email and phone come from the "Credentials"
                        // preferences file. Missing keys are sent as "".
                        SharedPreferences checkOutDetailSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
                        if (checkOutDetailSharedPreferences != null) {

                            bundle.putString("userid", checkOutDetailSharedPreferences.getString("userid", ""));
                            bundle.putString("orderId", orderId);
                            bundle.putString("orderMessage", OrdernoteMessage);
                            bundle.putString("payUMoneymerchantKey", payUmerchantKey);
                            bundle.putString("payUMoneySalt", payUSalt);
                            bundle.putString("payUMoneyUrl", payUBaseUrl);
                            bundle.putString("fullname", checkOutDetailSharedPreferences.getString("fullname", ""));
                            bundle.putString("email", checkOutDetailSharedPreferences.getString("email", ""));
                            bundle.putDouble("total_amount", orderTotalAmount);
                            bundle.putString("phone", checkOutDetailSharedPreferences.getString("phone", ""));
                            // Tells the payment screen this launch comes from checkout.
                            bundle.putBoolean("isFromOrderToBack",false);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }

                    } else if (paymentType.equalsIgnoreCase("Paytm")) {

                        // Same amount formula as PayU. String.valueOf(Math.round(307.0)) gives
                        // "307", with no decimal part.
                        paytmAmount = String.valueOf((Double.parseDouble(cardTotalAmount) + Double.parseDouble(shippingCharges) + sumOfTotalTaxCalculation) - Double.parseDouble(discountValueAfterAppliedCouponCode));
                        paytmAmount = String.valueOf(Math.round(Double.parseDouble(paytmAmount)));

                        // Uses the SDK's production service, so the transaction runs against the
                        // live gateway.
                        PaytmPGService Service = PaytmPGService.getProductionService();
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("REQUEST_TYPE", payTMrequestType);
                        paramMap.put("ORDER_ID", paytmOrderId);
                        paramMap.put("MID", payTMmid);
                        paramMap.put("CUST_ID", userID);
                        paramMap.put("CHANNEL_ID", payTMchanneld);
                        paramMap.put("INDUSTRY_TYPE_ID", payTMindustryTypeId);
                        paramMap.put("WEBSITE", payTMwebsite);
                        paramMap.put("TXN_AMOUNT", paytmAmount);
                        paramMap.put("THEME", payTMtheme);
                        paramMap.put("EMAIL", payTMemail);
                        paramMap.put("MOBILE_NO", payTMmobileNo);
                        // The callback URL is the checksum validation URL from the server
                        // settings.
                        paramMap.put("CALLBACK_URL", payTMchecksumValidationURL);


                        PaytmOrder Order = new PaytmOrder(paramMap);

                        // The merchant object carries both checksum URLs from "paytmData". Those
                        // fields are null when that object was missing from the reply.
                        PaytmMerchant Merchant = new PaytmMerchant(payTMchecksumGenerationURL, payTMchecksumValidationURL);

                        Service.initialize(Order, Merchant, null);

                        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
                            @Override
                            public void someUIErrorOccurred(String inErrorMessage) {
                                Toast.makeText(getApplicationContext(), "someUIErrorOccurred ", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTransactionSuccess(Bundle inResponse) {

                                // On success every response field is copied into the activity.
                                // Then the status is posted to the server and the result screen
                                // opens with status true.
                                if (inResponse != null) {
                                    paytmStatus = inResponse.getString("STATUS");
                                    String paytmbankname = inResponse.getString("BANKNAME");
                                    paytmOrderId = inResponse.getString("ORDERID");
                                    paytmAmount = inResponse.getString("TXNAMOUNT");
                                    paytmTxnDate = inResponse.getString("TXNDATE");
                                    String paytmTxnMID = inResponse.getString("MID");
                                    paytmTxnID = inResponse.getString("TXNID");
                                    String paytmRespCode = inResponse.getString("RESPCODE");
                                    paytmMode = inResponse.getString("PAYMENTMODE");
                                    paytmBankTxnId = inResponse.getString("BANKTXNID");
                                    paytmCurrency = inResponse.getString("CURRENCY");
                                    paytmGatewayname = inResponse.getString("GATEWAYNAME");
                                    String paytmIscheckvalid = inResponse.getString("IS_CHECKSUM_VALID");
                                    paytmRespMsg = inResponse.getString("RESPMSG");


                                    Log.d("LOG", "Payment Transaction is successful " + inResponse);
                                    Toast.makeText(getApplicationContext(), "Payment Transaction is successful ", Toast.LENGTH_LONG).show();
                                    // Posts the stored transaction fields to the server in the
                                    // background while the result screen opens. The reply is not
                                    // acted on.
                                    getUpdateQuantityStatusAndSaveDataWebService();

                                    SharedPreferences checkOutDetailSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
                                    Intent intent = new Intent(CheckOutActivity.this, PaymentSuccessfulActivity.class);
                                    intent.putExtra("status", true);
                                    intent.putExtra("orderNote", OrdernoteMessage);
                                    intent.putExtra("user_name", checkOutDetailSharedPreferences.getString("fullname", ""));
                                    // The paid amount shown is the gateway's "TXNAMOUNT". Parsing
                                    // it throws when the bundle lacks that key.
                                    intent.putExtra("paid_amount", Double.parseDouble(paytmAmount));
                                    intent.putExtra("transaction_id", paytmTxnID);
                                    intent.putExtra("paymentType", "Paytm");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                            }

                            @Override
                            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                                if (inResponse != null) {
                                    paytmStatus = inResponse.getString("STATUS");
                                    String paytmbankname = inResponse.getString("BANKNAME");
                                    paytmOrderId = inResponse.getString("ORDERID");
                                    paytmAmount = inResponse.getString("TXNAMOUNT");
                                    paytmTxnDate = inResponse.getString("TXNDATE");
                                    String paytmTxnMID = inResponse.getString("MID");
                                    paytmTxnID = inResponse.getString("TXNID");
                                    String paytmRespCode = inResponse.getString("RESPCODE");
                                    paytmMode = inResponse.getString("PAYMENTMODE");
                                    paytmBankTxnId = inResponse.getString("BANKTXNID");
                                    paytmCurrency = inResponse.getString("CURRENCY");
                                    paytmGatewayname = inResponse.getString("GATEWAYNAME");
                                    String paytmIscheckvalid = inResponse.getString("IS_CHECKSUM_VALID");
                                    paytmRespMsg = inResponse.getString("RESPMSG");
                                    // A failed transaction is posted to the server too, with the
                                    // gateway's status and message. The result screen then opens
                                    // with status false.
                                    getUpdateQuantityStatusAndSaveDataWebService();
                                    Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                                    Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();

                                    SharedPreferences checkOutDetailSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
                                    Intent intent = new Intent(CheckOutActivity.this, PaymentSuccessfulActivity.class);
                                    intent.putExtra("status", false);
                                    intent.putExtra("orderNote", OrdernoteMessage);
                                    intent.putExtra("user_name", checkOutDetailSharedPreferences.getString("fullname", ""));
                                    intent.putExtra("paid_amount", Double.parseDouble(paytmAmount));
                                    intent.putExtra("transaction_id", paytmTxnID);
                                    intent.putExtra("paymentType", "Paytm");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                }
                            }

                            @Override
                            public void networkNotAvailable() {
                            }

                            @Override
                            public void clientAuthenticationFailed(String inErrorMessage) {
                                Toast.makeText(getBaseContext(), "clientAuthenticationFailed ", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                                Toast.makeText(getBaseContext(), "onErrorLoadingWebPage ", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onBackPressedCancelTransaction() {
                                // Cancelling from the gateway still posts status. paytmStatus and
                                // the transaction fields keep whatever they held before, while the
                                // order id and amount are the values set before the transaction
                                // began.
                                getUpdateQuantityStatusAndSaveDataWebService();
                                SharedPreferences checkOutDetailSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
                                Intent intent = new Intent(CheckOutActivity.this, PaymentSuccessfulActivity.class);
                                intent.putExtra("status", false);
                                intent.putExtra("orderNote", OrdernoteMessage);
                                intent.putExtra("user_name", checkOutDetailSharedPreferences.getString("fullname", ""));
                                // paytmAmount here is still the rounded amount computed before the
                                // transaction, for example "307".
                                intent.putExtra("paid_amount", Double.parseDouble(paytmAmount));
                                intent.putExtra("transaction_id", "");
                                intent.putExtra("paymentType", "Paytm");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        });

                    }
                }

                // the order has been created, so empty the cart
                ProductController productController = (ProductController) getApplicationContext();
                // Runs in every successful branch once the cash dialog is shown or a payment step
                // has been started, without waiting for the payment result.
                ArrayList<AddToCartUtility> myProducts = new ArrayList<>();
                myProducts = productController.getMyProducts();
                productController.getCart().removeProductList(myProducts);
            } else {
                // A response other than "success" keeps the cart and the screen as they are, so
                // the user can try again.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            // Forwards the unparseable reply to the error-reporting endpoint.
            getExceptionHandlingWebServiceData(data);
        }
    }

    //background thread for fetching exception and error handling
    public void getExceptionHandlingWebServiceData(String jsonData) {
        // No connectivity check or progress dialog here. The task only reports the failing reply,
        // and its parser shows a toast.
        BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(this, jsonData);
        backGroundTask.execute();
    }

    //background thread forupdate paysuccess status and update product quantity using of paytm
    public void getUpdateQuantityStatusAndSaveDataWebService() {
        // Called from the Paytm callbacks. It sends whatever Paytm fields are stored at that
        // moment, so they must be set first.
        BackGroundPaytmAsyncTask backGroundTask = new BackGroundPaytmAsyncTask(this);
        backGroundTask.execute();
    }

    public class BackGroundPaytmAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundPaytmAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {

            synchronized (this) {

                WooCommerceWebServices ProductService = new WooCommerceWebServices();

                // Posts the gateway's status, order id, amount, transaction id, mode, currency,
                // bank transaction id, message, gateway name, date and the device token.
                String jsonString = ProductService.getPaytmUpdateQuantityStatusAndSaveDataService("storePaytmPayment/", paytmStatus, paytmOrderId, paytmAmount, paytmTxnID, paytmMode, paytmCurrency, paytmBankTxnId, paytmRespMsg, paytmGatewayname, paytmTxnDate, regId);
                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnPaytmData(result);
        }


    }

    public void parsejosnPaytmData(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);

            String status;

            // The response is read but nothing depends on it. A parse failure is only printed.
            status = jsonObject.getString("response");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
