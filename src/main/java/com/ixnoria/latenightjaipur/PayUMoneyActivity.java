package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pays an order through the PayU gateway in a WebView. CheckOutActivity starts it with the order
 * and the gateway's merchant key, salt and URL, and expects nothing back: when the gateway returns
 * to the success or the failure URL, or the user backs out, the outcome is reported to the shop
 * server and PaymentSuccessfulActivity shows it.
 */
public class PayUMoneyActivity extends AppCompatActivity {
    WebView payUMoneyWebView;
    String orderId, orderMessage, merchantKey, salt, payUMoneyUrl, fullName, email, phone;
    String successUrl, failureUrl, payUStatus, transactionId;
    double totalAmount;
    /** Set once an outcome is being reported, so that it is reported only once. */
    boolean paymentFinished = false;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payumoney);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(mToolbar);
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Button skipButton = (Button) findViewById(R.id.button_skip);
        ImageButton leftArrowButton = (ImageButton) findViewById(R.id.imagebutton_back);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        titleTextView.setTypeface(montSerratRegular);
        titleTextView.setText(R.string.title_payumoney);
        skipButton.setVisibility(View.INVISIBLE);
        leftArrowButton.setVisibility(View.VISIBLE);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        orderMessage = bundle.getString("orderMessage");
        merchantKey = bundle.getString("payUMoneymerchantKey");
        salt = bundle.getString("payUMoneySalt");
        payUMoneyUrl = bundle.getString("payUMoneyUrl");
        fullName = bundle.getString("fullname");
        email = bundle.getString("email");
        phone = bundle.getString("phone");
        totalAmount = bundle.getDouble("total_amount");

        // The gateway returns to these pages of the shop's server; the WebView stops there.
        successUrl = WooCommerceWebServices.server("shop-api.example") + "/payu/success";
        failureUrl = WooCommerceWebServices.server("shop-api.example") + "/payu/failure";

        payUMoneyWebView = (WebView) findViewById(R.id.webview_payumoney);
        payUMoneyWebView.getSettings().setJavaScriptEnabled(true);
        payUMoneyWebView.setWebViewClient(new PayUWebViewClient());
        payUMoneyWebView.postUrl(payUMoneyUrl, getPaymentRequest().getBytes());
    }

    /**
     * The form that the gateway takes: the order id as txnid, the amount, the product info, the
     * buyer, the return URLs and the SHA-512 hash of
     * key|txnid|amount|productinfo|firstname|email|udf1..udf5 (empty)||||||salt.
     */
    public String getPaymentRequest() {
        String amount = String.valueOf(totalAmount);
        String productInfo = "Late Night Food order " + orderId;
        String hash = sha512(merchantKey + "|" + orderId + "|" + amount + "|" + productInfo + "|" + fullName + "|"
                + email + "|||||||||||" + salt);
        return "key=" + encode(merchantKey) + "&txnid=" + encode(orderId) + "&amount=" + encode(amount)
                + "&productinfo=" + encode(productInfo) + "&firstname=" + encode(fullName) + "&email=" + encode(email)
                + "&phone=" + encode(phone) + "&surl=" + encode(successUrl) + "&furl=" + encode(failureUrl)
                + "&hash=" + hash;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public class PayUWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isReturnUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A return posted as a form reaches the page without shouldOverrideUrlLoading.
            if (isReturnUrl(url)) {
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * A success or failure URL ends the payment: its status and the gateway's payment id
         * (mihpayid) come from the query, when the gateway puts them there.
         */
        boolean isReturnUrl(String url) {
            boolean success = url.startsWith(successUrl);
            if (!success && !url.startsWith(failureUrl)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String status = uri.getQueryParameter("status");
            String paymentId = uri.getQueryParameter("mihpayid");
            paymentFinished(status != null ? status : (success ? "success" : "failure"),
                    paymentId != null ? paymentId : "");
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        paymentFinished("cancelled", "");
    }

    public void paymentFinished(String status, String paymentId) {
        if (paymentFinished) {
            return;
        }
        paymentFinished = true;
        payUStatus = status;
        transactionId = paymentId;
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
        backGroundTask.execute();
    }

    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                return productService.getUpdateQuantityStatusService("updateOrderStatus/", orderId, payUStatus,
                        transactionId, merchantKey);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showPaymentResult();
        }
    }

    /**
     * The server keeps the outcome on the order; the result screen shows the gateway's outcome
     * whatever the server answers, as the Paytm path does.
     */
    public void showPaymentResult() {
        dialog.dismiss();
        Intent intent = new Intent(PayUMoneyActivity.this, PaymentSuccessfulActivity.class);
        intent.putExtra("status", payUStatus.equalsIgnoreCase("success"));
        intent.putExtra("orderNote", orderMessage);
        intent.putExtra("user_name", fullName);
        intent.putExtra("paid_amount", totalAmount);
        intent.putExtra("transaction_id", transactionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
