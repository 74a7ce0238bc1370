/*
 * Shows one placed order. onCreate sets up the toolbar, a progress dialog and an empty product
 * list bound to OrderDetail_Adapter, then starts BackGroundAsyncTask with the "orderId" intent
 * extra. The task fetches getCustomerOrderDetail/ on a worker thread and hands the JSON string to
 * parsejosnData on the main thread. parsejosnData fills the shared product list, refreshes the
 * adapter, and then writes the customer, delivery, amount and tax text into the views. onResume
 * refreshes the cart badge from the application's cart each time the screen comes back.
 */
package com.ixnoria.latenightjaipur.get_order_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Details extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private OrderDetail_Adapter mAdapter;
    public FrameLayout addToCartFrameLayout;
    public TextView cartQuantityTextView;
    ProductController productController;
    TextView txtUserName, txtUserEmailId, txtUserAddress, txtUserMobileNo, txtOrderNo;
    TextView textview_SubTotal, textView_discount, textView_Total, shippingChargesTextView, taxArrayValueTextView, taxArrayNameTextView;
    TextView deliveryDateTitleTextView;

    /**
     * Backs the RecyclerView. The adapter is built on this same list object in onCreate, so
     * parsejosnData adds rows to it in place and then notifies the adapter.
     */
    ArrayList<OrderDetail_Utility> OrderProductArrayList = new ArrayList<OrderDetail_Utility>();
    /**
     * Tax percentages and tax names are paired by index, so position i of productTaxNameArrayList
     * is shown with position i of productTaxArrayList. productTaxCalculationArrayList holds the
     * rupee amount worked out from each percentage, as a decimal string.
     */
    ArrayList<String> productTaxArrayList = new ArrayList<String>();
    ArrayList<String> productTaxNameArrayList = new ArrayList<String>();
    ArrayList<String> productTaxCalculationArrayList = new ArrayList<String>();

    /**
     * Order-level values from the reply are kept as raw strings. If the reply lists several
     * orders, each pass of the parse loop overwrites them, so the last order's values are the ones
     * shown.
     */
    String OrderId, TotalAmount, UserName, UserAddress, UserEmailId, UserMobileNo, PaymentType, Discount, shippingCharges, offerValid;
    String cartAmount,pickUpBYCustomer,deliveryDate,deliveryTime;
    ProgressDialog dialog;
    String OrderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userorderdetail);
        // Custom action bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setCustomView(R.layout.toolbar);

        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/" + "Montserrat-Regular.otf");
        titleTextView.setTypeface(montSerratRegular);
        titleTextView.setText("Order Details");

        // Toolbar menu
        addToCartFrameLayout = (FrameLayout) findViewById(R.id.framelayout_addtocart);
        cartQuantityTextView = (TextView) findViewById(R.id.textview_addtocart_item_quantity);
        cartQuantityTextView.setTypeface(montSerratRegular);

        ImageButton cartImageButton = (ImageButton) findViewById(R.id.imagebutton_add_to_cart);
        cartImageButton.setVisibility(View.VISIBLE);
        cartImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent cartActivity = new Intent(Order_Details.this, AddToCartActivity.class);
                startActivity(cartActivity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Order_Details.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        // The dialog cannot be cancelled by the user. Only parsejosnData dismisses it, after the
        // orders loop finishes or when the reply cannot be read.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading Data...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // The Application object is cast to ProductController, and onResume reads the cart size
        // from it.
        productController = (ProductController) getApplicationContext();
        // Sent to the server by BackGroundAsyncTask. getStringExtra gives null when the launching
        // intent has no "orderId" extra.
        OrderID = getIntent().getStringExtra("orderId");

        txtUserName = (TextView) findViewById(R.id.text_username);
        txtUserAddress = (TextView) findViewById(R.id.text_useraddress);
        txtUserEmailId = (TextView) findViewById(R.id.text_useremailid);
        txtUserMobileNo = (TextView) findViewById(R.id.text_mobile_no);
        txtOrderNo = (TextView) findViewById(R.id.text_order_no);
        deliveryDateTitleTextView = (TextView) findViewById(R.id.textview_delivery_date_title);
        taxArrayNameTextView = (TextView) findViewById(R.id.textview_tax_array_name);
        taxArrayValueTextView = (TextView) findViewById(R.id.textview_tax_array_value);
        textview_SubTotal = (TextView) findViewById(R.id.txt_subtotal);
        textView_discount = (TextView) findViewById(R.id.txt_discount);
        textView_Total = (TextView) findViewById(R.id.txt_total);
        shippingChargesTextView = (TextView) findViewById(R.id.textview_shipping_charges);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The list is still empty here. Rows appear only after parsejosnData fills it and calls
        // notifyDataSetChanged.
        mAdapter = new OrderDetail_Adapter(OrderProductArrayList, this, cartQuantityTextView);
        mRecyclerView.setAdapter(mAdapter);

        // Started last, so every view that the parse step writes to has already been looked up.
        getWebServiceData();
    }

    public void getWebServiceData() {
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
        backGroundTask.execute();
    }

    /**
     * Runs on the main thread, called from onPostExecute. Any JSONException, such as a missing key
     * or a value that is not an array, dismisses the dialog and returns before the adapter is
     * notified or any text view is filled.
     */
    public void parsejosnData(String response) {
        JSONObject jsonObject, orderJsonObject;
        JSONArray jsonArray, jsonproductArray;
        try {
            jsonObject = new JSONObject(response);
            jsonArray = jsonObject.getJSONArray("Orders");
            if (jsonArray != null) {

                for (int orderslistindex = 0; orderslistindex < jsonArray.length(); orderslistindex++) {

                    orderJsonObject = jsonArray.getJSONObject(orderslistindex);

                    OrderId = orderJsonObject.getString("OrderNumber");
                    TotalAmount = orderJsonObject.getString("TotalAmount");

                    UserName = orderJsonObject.getString("full_name");
                    UserAddress = orderJsonObject.getString("Address");

                    UserEmailId = orderJsonObject.getString("email");
                    UserMobileNo = orderJsonObject.getString("phone");

                    PaymentType = orderJsonObject.getString("paymentType");
                    Discount = orderJsonObject.getString("Discount");
                    shippingCharges = orderJsonObject.getString("shippingCharge");

                    cartAmount = orderJsonObject.getString("cartAmount");
                    pickUpBYCustomer=orderJsonObject.getString("pickupByCustomer");
                    deliveryDate = orderJsonObject.getString("ShippingDate");
                    deliveryTime = orderJsonObject.getString("ShippingTime");

                    // Tax values and names are read from the top-level reply object, not from the
                    // current order, and the lists are appended on every pass of the orders loop.
                    // getString returns the text "null" for a JSON null; that value or an empty
                    // string skips the array read.
                    String productTaxString = jsonObject.getString("taxValue");
                    if (!productTaxString.equalsIgnoreCase("null") && !productTaxString.equalsIgnoreCase("")) {
                        JSONArray productTaxJsonArray = jsonObject.getJSONArray("taxValue");
                        for (int productTaxArrayIndex = 0; productTaxArrayIndex < productTaxJsonArray.length(); productTaxArrayIndex++) {
                            String productTaxJsonArrayString = productTaxJsonArray.getString(productTaxArrayIndex);
                            productTaxArrayList.add(productTaxJsonArrayString);
                        }
                    }

                    String productTaxNameString = jsonObject.getString("taxName");
                    if (!productTaxNameString.equalsIgnoreCase("null") && !productTaxNameString.equalsIgnoreCase("")) {

                        JSONArray productTaxNameJsonArray = jsonObject.getJSONArray("taxName");
                        for (int productTaxNameArrayIndex = 0; productTaxNameArrayIndex < productTaxNameJsonArray.length(); productTaxNameArrayIndex++) {
                            String productTaxNameJsonArrayString = productTaxNameJsonArray.getString(productTaxNameArrayIndex);
                            productTaxNameArrayList.add(productTaxNameJsonArrayString);
                        }
                    }

                    // Every product of every order goes into the one shared list, in reply order.
                    jsonproductArray = orderJsonObject.getJSONArray("ProductsDetail");
                    if (jsonproductArray != null) {

                        for (int productlistindex = 0; productlistindex < jsonproductArray.length(); productlistindex++) {

                            // From here on, orderJsonObject points at each product instead of the
                            // order, so any new order-level field must be read before this loop.
                            orderJsonObject = jsonproductArray.getJSONObject(productlistindex);

                            String ProductId = orderJsonObject.getString("ProductId");
                            String ProductAttId = orderJsonObject.getString("ProductAttributeId");
                            String ProductName = orderJsonObject.getString("ProductName");
                            String ProductImage = orderJsonObject.getString("ProductImage");
                            // Spaces become %20 so the image path can be used as a URL; for
                            // example "cake pic.jpg" becomes "cake%20pic.jpg".
                            ProductImage = ProductImage.replaceAll(" ", "%20");
                            String ProductPrice = orderJsonObject.getString("UnitPrice");
                            String ProductQty = orderJsonObject.getString("Quantity");
                            String ProductTotalPrice = orderJsonObject.getString("TotalPrice");
                            String ProductAttrValue = orderJsonObject.getString("AttributeValue");
                            String availableStockQuantity= orderJsonObject.getString("StockQuantity");
                            String productOfferValid = orderJsonObject.getString("cakeShipping");

                            OrderDetail_Utility orderProduct = new OrderDetail_Utility(ProductId, ProductAttId, ProductName, ProductAttrValue, ProductImage, ProductPrice, ProductQty, ProductTotalPrice,availableStockQuantity,productOfferValid);

                            OrderProductArrayList.add(orderProduct);

                        }

                    }
                }
                // The dialog closes only after every order and product has been added, and the
                // adapter is refreshed once for the whole batch.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                new ITDialogBox(this, ITDialogBox.DialogType.Dialog_OK, "No Order List").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            return;
        }

        // This runs only when the whole reply was read.
        txtOrderNo.setText("Order No: #" + OrderId);
        txtUserName.setText(UserName);
        txtUserAddress.setText(UserAddress);
        txtUserEmailId.setText(UserEmailId);
        txtUserMobileNo.setText(UserMobileNo);
        // A value of "0" means delivery, and the text joins the date and the time with " , ". Any
        // other value, such as "1", counts as pickup and shows only the time.
        if(pickUpBYCustomer.equalsIgnoreCase("0")){
            deliveryDateTitleTextView.setText("Delivery Date & Time: "+deliveryDate+" , "+deliveryTime);
        }else{
            deliveryDateTitleTextView.setText("Pickup Date & Time: "+deliveryTime);
        }
        // Math.round turns each amount into a whole number before formatting, so "##.##" shows no
        // decimals: cartAmount "249.6" rounds to 250 and shows as "₹ 250". These parses sit
        // outside the try, so a non-numeric amount throws NumberFormatException out of this
        // method.
        String value = new DecimalFormat("##.##").format(Math.round(Double.parseDouble(cartAmount)));
        textview_SubTotal.setText("₹ " + value);
        String discountValue = new DecimalFormat("##.##").format(Math.round(Double.parseDouble(Discount)));
        textView_discount.setText("(-) ₹ " + discountValue);
        String totalValue = new DecimalFormat("##.##").format(Math.round(Double.parseDouble(TotalAmount)));
        textView_Total.setText("₹ " + totalValue);
        String shippingValue = new DecimalFormat("##.##").format(Math.round(Double.parseDouble(shippingCharges)));
        shippingChargesTextView.setText("₹ "+shippingValue);
        StringBuilder taxNameStringBuilder = new StringBuilder();
        int count = 0;

        // Builds one line per tax name, with the percentage at the same index; names ["GST"] with
        // values ["5"] give "GST (5%)". There must be at least as many values as names, or
        // get(count) throws IndexOutOfBoundsException.
        for (String taxNamePrice : productTaxNameArrayList) {
            taxNameStringBuilder.append(taxNamePrice+" (" + productTaxArrayList.get(count) + "%)" +"\n");
            count+=1;
    }
        taxArrayNameTextView.setText(taxNameStringBuilder.toString());

        // Each tax is a percentage of cart amount plus shipping
        Double TaxCalculationAmount=Double.parseDouble(cartAmount)+Double.parseDouble(shippingCharges);
        for (int taxValue = 0; taxValue < productTaxArrayList.size(); taxValue++) {
            double taxValueFromPercentage = Double.parseDouble(productTaxArrayList.get(taxValue));
            double taxValuePriceAfterPercentageCalculation = Double.valueOf(TaxCalculationAmount);
            // Worked example: a cartAmount of 200 and shippingCharges of 40 give a base of 240, so
            // a 5 percent tax is 240 * 5 / 100 = 12.0, stored as the string "12.0".
            taxValuePriceAfterPercentageCalculation = taxValuePriceAfterPercentageCalculation * taxValueFromPercentage / 100;

            String taxValuePrice = String.valueOf(taxValuePriceAfterPercentageCalculation);
            productTaxCalculationArrayList.add(taxValuePrice);
        }

        double agetAllTaxesonTotalAmount = 0.0;
        StringBuilder taxValueStringBuilder = new StringBuilder();
        for (String taxValuePrice : productTaxCalculationArrayList) {
            // Each amount is rounded only for display, so 12.4 shows as "₹ 12". The rows line up
            // with the names in taxArrayNameTextView because both lists keep reply order.
            String taxValueTotalAmount= new DecimalFormat("##.##").format(Math.round(Double.parseDouble(taxValuePrice)));
            taxValueStringBuilder.append("₹ " + taxValueTotalAmount + "\n");
            agetAllTaxesonTotalAmount += Double.parseDouble(taxValuePrice);
        }
        taxArrayValueTextView.setText(taxValueStringBuilder.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home item closes the screen without the slide animation that the back button
            // uses.
            case android.R.id.home:
                Order_Details.this.finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart size comes from the application-wide cart, so changes made in AddToCartActivity
        // show when this screen resumes. At zero, the badge is hidden with INVISIBLE, which keeps
        // its layout space.
        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            cartQuantityTextView.setVisibility(View.VISIBLE);
            cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            cartQuantityTextView.setVisibility(View.INVISIBLE);
        }
        addToCartFrameLayout.setVisibility(View.VISIBLE);
        // Re-binds every row. This also runs right after onCreate, while the list may still be
        // empty.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the order detail JSON for OrderID on a worker thread and passes the raw string to
     * parsejosnData on the main thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            // The lock is this task object, and getWebServiceData creates a new task for each
            // fetch.
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getOrderDetails("getCustomerOrderDetail/", OrderID);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }

    }
}
