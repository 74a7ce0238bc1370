/*
 * Shows one product fetched from a web service by the ID in the launching intent, and lets the
 * user pick a variant, change its quantity in the shared cart, and toggle it on a wishlist.
 * onCreate binds the views, shows a blocking progress dialog and starts BackGroundAsyncTask. That
 * task's onPostExecute hands the JSON to parsejosnData on the main thread. parsejosnData fills
 * parallel per-variant lists (price, net price, sale price, image, attribute ID, stock) and
 * applies the first variant. The weight dialog and the plus/minus buttons then read those lists
 * and rewrite the cart held by the application-wide ProductController, using the shared int flag
 * as a found marker. onResume re-reads the stored user ID and fetches the product again.
 */
package com.ixnoria.latenightjaipur.single_productview_desc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.LoginActivity;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one product's detail screen. Its fields carry the selected variant's state between
 * the parse, the weight dialog and the cart buttons, all of which run on the main thread.
 */
public class SingleProductViewDescription extends AppCompatActivity {

    /**
     * The application object cast to ProductController. It owns the cart that this screen and the
     * cart screen both read, so cart edits made here persist after the activity finishes.
     */
    ProductController productController;
    FloatingActionButton addToWishListFloatingActionButton;
    String userID;
    /**
     * ID passed in by the launching intent. It is sent with the product and wishlist requests and
     * forwarded to the login screen.
     */
    String productID;
    /**
     * ID taken from the response's "id" field. Cart entries are matched against this value, not
     * against productID, so matching works only after a parse has set it.
     */
    String singleProductID;
    String productTitle;
    String productPrice;
    String productFeatureImage;
    String productOffervalid;
    LinearLayout weightTestingLinearLayout, plusMinusLinearLayout, productGalleryLinearLayout, colorTextKeyLinearLayout, colorTextValueLinearLayout;
    String productWeightString;
    TextView productTitleTextView, productDescriptionTextView, productQuantityTextView, weightSingleVariantTextView;
    TextView productPriceTextView, productOutOfStockTextView, productWeightTextView, productPriceStrikeOutTextView;
    public TextView cartQuantityTextView;
    ImageButton productQtyAdd, productQtySub, categoryIconvalueImageButton;
    /**
     * Empty until a parse or a dialog pick copies an entry of productAttributeIdArrayList into it.
     * Cart lookups compare each entry's variant attribute ID with this value.
     */
    String singleProductVarientAttributeID = "";
    /**
     * Mirrors the cart quantity of this product's entry for the selected variant. The handlers
     * reload it from the cart before changing it, so it is not the only record of the count.
     */
    int productQuantity = 0;
    public FrameLayout addToCartFrameLayout;
    ProgressDialog dialog_process;
    ImageView singleFullImageView, placeHolderImageView;
    /**
     * Newly built cart entry that replaces the old one on each quantity change.
     */
    AddToCartUtility addToCartUtility = null;
    /**
     * The matched existing cart entry, kept so it can be removed before its replacement is added.
     */
    AddToCartUtility addToCartAleradyExistProduct = null;
    /**
     * Shared found marker: a cart search sets it to 1 on a match, and each block that then reads
     * it as 1 sets it back to 0 before returning.
     */
    int flag = 0;
    /**
     * Label of the selected weight. It is stored in cart entries, and the minus button matches
     * cart entries by it.
     */
    String productAttributeValueOne = "";
    /**
     * The shown code only ever assigns this the empty string. It is still stored in cart entries
     * and compared during the minus button's lookup.
     */
    String productAttributeValueTwo = "";
    /**
     * Per-variant lists indexed alike. The weight dialog reads each one at the same position
     * `which`, so each must be at least as long as the flattened weight list, or get throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> productWeightArrayList, outOfStockQuantityArrayList, varationKeyArrayList, productVariantImageArrayList;
    ArrayList<String> productPriceArrayList, productNetPriceArrayList, productSalesPriceArrayList;
    ArrayList<String> productAttributeIdArrayList;
    /**
     * Stock of the selected variant, kept as text. The plus button runs Integer.parseInt on it, so
     * a non-numeric value there throws NumberFormatException. The exact text "0" hides the
     * quantity stepper.
     */
    String outOfStockQuantityString = "0";
    String wishListOneZeroString;
    /**
     * true means the item is not on the wishlist, so the next tap sends "add". The parse sets it
     * from the server, and each tap flips it before the request goes out.
     */
    boolean wishListFlag = true;
    /**
     * Either "add" or "delete". It is read by the background wishlist request and by the toast in
     * parsejosnWishListData.
     */
    String wishListActionString;


    /**
     * Wraps the productWeightArrayList object itself, so weights added by a later parse appear the
     * next time the dialog is built.
     */
    ArrayAdapter<String> adapter123;


    /**
     * Builds the screen, wires every click handler and starts the first product request. The
     * handlers depend on fields that only parsejosnData fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created before any request starts, because parsejosnData clears and
        // refills them instead of creating new ones.
        productWeightArrayList = new ArrayList<String>();
        outOfStockQuantityArrayList = new ArrayList<String>();
        varationKeyArrayList = new ArrayList<String>();
        productVariantImageArrayList = new ArrayList<String>();
        productPriceArrayList = new ArrayList<String>();
        productNetPriceArrayList = new ArrayList<String>();
        productSalesPriceArrayList = new ArrayList<String>();
        productAttributeIdArrayList = new ArrayList<String>();
        setContentView(R.layout.single_product_view_description_layout);

        // The stored "userid" defaults to the empty string when absent, and the wishlist handler
        // treats that as logged out.
        SharedPreferences singleProductSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (singleProductSharedPreferences != null) {
            userID = singleProductSharedPreferences.getString("userid", "");
        }

        //region ToolBar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setCustomView(R.layout.toolbar);
        final TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        titleTextView.setTypeface(montSerratRegular);
        titleTextView.setText("Single Product View");

        addToCartFrameLayout = (FrameLayout) findViewById(R.id.framelayout_addtocart);
        cartQuantityTextView = (TextView) findViewById(R.id.textview_addtocart_item_quantity);
        cartQuantityTextView.setTypeface(montSerratRegular);
        ImageButton cartImageButton = (ImageButton) findViewById(R.id.imagebutton_add_to_cart);
        cartImageButton.setVisibility(View.VISIBLE);
        cartImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent cartActivity = new Intent(SingleProductViewDescription.this, AddToCartActivity.class);
                startActivity(cartActivity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });

        ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });


        //endregion

        dialog_process = new ProgressDialog(this);
        dialog_process.setMessage("Please wait.");
        dialog_process.setIndeterminate(true);
        dialog_process.setCancelable(false);
        dialog_process.show();


        // This cast requires the app's Application class to be ProductController; any other class
        // makes it throw ClassCastException at startup.
        productController = (ProductController) getApplicationContext();

        Intent productIDIntent = getIntent();
        productID = productIDIntent.getStringExtra("ProductId");

        addToWishListFloatingActionButton = (FloatingActionButton) findViewById(R.id.floating_button_add_to_wishlist);
        singleFullImageView = (ImageView) findViewById(R.id.imageview_single_full_image);
        placeHolderImageView = (ImageView) findViewById(R.id.imageview_placeholder);


        productTitleTextView = (TextView) findViewById(R.id.textview_product_title);
        productDescriptionTextView = (TextView) findViewById(R.id.textview_product_description);
        productQuantityTextView = (TextView) findViewById(R.id.textview_quantity_set);
        // Seeds the quantity view with "0" so the plus handler's Integer.parseInt of its text has
        // a number from the start.
        productQuantityTextView.setText(String.valueOf(productQuantity));
        productPriceTextView = (TextView) findViewById(R.id.textview_product_price);
        productPriceStrikeOutTextView = (TextView) findViewById(R.id.textview_product_price_strike_out);

        productOutOfStockTextView = (TextView) findViewById(R.id.textview_outofstock);
        TextView detailTitleTextview = (TextView) findViewById(R.id.textview_detail_title);
        categoryIconvalueImageButton = (ImageButton) findViewById(R.id.imagebutton_categoryicon);
        productWeightTextView = (TextView) findViewById(R.id.textview_vaient_testing);
        weightSingleVariantTextView = (TextView) findViewById(R.id.textview_single_weight);

        weightTestingLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_product_varient_click);
        plusMinusLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_plus_minus_button);
        productQtyAdd = (ImageButton) findViewById(R.id.imagebutton_quantity_add);
        productQtySub = (ImageButton) findViewById(R.id.imagebutton_quantity_subtract);

        colorTextKeyLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_colortext_key);
        colorTextValueLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_colortext_value);

        productGalleryLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_gallery_product);

        productTitleTextView.setTypeface(montSerratRegular);
        productWeightTextView.setTypeface(montSerratLight);
        weightSingleVariantTextView.setTypeface(montSerratRegular);
        productPriceTextView.setTypeface(montSerratRegular);
        productOutOfStockTextView.setTypeface(montSerratRegular);
        productQuantityTextView.setTypeface(montSerratLight);
        detailTitleTextview.setTypeface(montSerratRegular);
        productDescriptionTextView.setTypeface(montSerratLight);
        productPriceStrikeOutTextView.setTypeface(montSerratLight);

        // The result arrives later through onPostExecute on the main thread, so the listeners set
        // up below are attached before parsejosnData can run.
        getWebServiceData();
        /*OnClick*/

        productQtyAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The view text is written only from int values in this class, so parsing it back
                // gives the count currently shown.
                int currentProductQuantity = Integer.parseInt(productQuantityTextView.getText().toString().trim());

                // Both branches apply the same rule: add one only while the shown count is below
                // the variant's stock. For example, with stock "3", a shown 2 adds a third unit,
                // while a shown 3 brings up the toast instead.
                if (productWeightString != null && !productWeightString.equalsIgnoreCase("")) {
                    if (currentProductQuantity < Integer.parseInt(outOfStockQuantityString)) {
                        addQuantitywithAddToCart();
                    } else {
                        Toast.makeText(SingleProductViewDescription.this, "You can't able to add more product", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (currentProductQuantity < Integer.parseInt(outOfStockQuantityString)) {
                        addQuantitywithAddToCart();
                    } else {
                        Toast.makeText(SingleProductViewDescription.this, "You can't able to add more product", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        productQtySub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Minus button: finds the cart entry for the current weight label and product,
                // lowers its quantity by one, and either rewrites the entry or removes it when the
                // count reaches zero.
                int ProductsSize = productController.getCart().getCartSize();

                for (int j = 0; j < ProductsSize; j++) {

                    String compareProductAttributeValueOne = productController.getCart().getProducts(j).getProductAttributeOne();
                    String compareProductAttributeValueTwo = productController.getCart().getProducts(j).getProductAttributeTwo();

                    // This decrement path matches cart entries by their attribute value strings,
                    // not by the variant attribute ID the add path uses, and then by this product's
                    // ID. The entry's values must not be null, or equalsIgnoreCase throws.
                    if (compareProductAttributeValueOne.equalsIgnoreCase(productAttributeValueOne) && compareProductAttributeValueTwo.equalsIgnoreCase(productAttributeValueTwo)) {

                        String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                        if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {
                            int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                            productQuantity = productQuantityOfExistProduct;

                            // For example, an entry holding 2 becomes 1 and sets flag, so the
                            // entry is rewritten below. An entry holding 1 becomes 0 and leaves
                            // flag at 0, so the else branch removes it.
                            productQuantity = productQuantity - 1;
                            productQuantityTextView.setText(String.valueOf(productQuantity));
                            addToCartAleradyExistProduct = productController.getCart().getProducts(j);

                            if (productQuantity == 0 || productQuantity <= 0) {

                            } else {
                                flag = 1;
                            }

                        }

                    }


                }

                if (flag == 1) {


                    // The old entry is removed before the new one is added, so the cart keeps one
                    // entry for this product and variant instead of two.
                    productController.getCart().removeProduct(addToCartAleradyExistProduct);

                    // The rebuilt entry carries the selected variant's ID, image, price, labels,
                    // stock text and productOffervalid together with the new quantity.
                    addToCartUtility = new AddToCartUtility(singleProductID, singleProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productAttributeValueOne, productAttributeValueTwo, outOfStockQuantityString, productOffervalid);
                    productController.setProducts((addToCartUtility));

                    productController.getCart().setProducts((addToCartUtility));

                    // Reset so the next cart search starts from "not found".
                    flag = 0;
                } else {

                    // No entry with a positive remaining count: the remembered entry is removed
                    // from the cart and the view shows 0.
                    productQuantity = 0;
                    productController.getCart().removeProduct(addToCartAleradyExistProduct);
                    productQuantityTextView.setText(String.valueOf(productQuantity));
                }


                // The badge shows the cart's getCartSize value and is hidden at zero, keeping the
                // toolbar in step with the cart after each change.
                int cartSize = productController.getCart().getCartSize();
                if (cartSize > 0) {
                    cartQuantityTextView.setVisibility(View.VISIBLE);
                    cartQuantityTextView.setText(String.valueOf(cartSize));
                } else {
                    cartQuantityTextView.setVisibility(View.INVISIBLE);
                }


            }
        });
        //WishList add and delete
        addToWishListFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the literal text "null" and the empty string count as logged out. In that
                // case the user is sent to LoginActivity with this product's ID instead of
                // changing the wishlist.
                if (!userID.equalsIgnoreCase("null") && !userID.equalsIgnoreCase("")) {
                    // The flag and icon change before the request is sent. parsejosnWishListData
                    // flips them back only when the response cannot be parsed.
                    if (wishListFlag) {
                        wishListActionString = "add";
                        wishListFlag = false;
                        addToWishListFloatingActionButton.setImageResource(R.drawable.wishlist_white);
                        getWishListWebServiceData();
                    } else {
                        wishListActionString = "delete";
                        wishListFlag = true;
                        addToWishListFloatingActionButton.setImageResource(R.drawable.wishlist_white_blank);
                        getWishListWebServiceData();

                    }
                } else {

                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    // Tells the login screen which screen opened it and which product to return
                    // to.
                    intent.putExtra("toLogin", "fromSingleProductScreen");
                    intent.putExtra("productId", productID);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                }

            }
        });

        adapter123 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, productWeightArrayList);

        // Dialog Box created
        weightTestingLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //  Dialog

                AlertDialog dialog = new AlertDialog.Builder(SingleProductViewDescription.this).setTitle("Select Weight").setAdapter(adapter123, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // `which` is the tapped row, and the same index picks the image, price,
                        // sale price, net price, attribute ID and stock for that weight from the
                        // parallel lists.
                        productWeightTextView.setText(productWeightArrayList.get(which));
                        productAttributeValueOne = productWeightArrayList.get(which);

                        productFeatureImage = productVariantImageArrayList.get(which);


                        // Both the text "null" and an empty URL leave the placeholder visible. Any
                        // other value is loaded by Picasso, scaled with fit() to the full image
                        // view.
                        if (!productFeatureImage.equalsIgnoreCase("null") && !productFeatureImage.equalsIgnoreCase("")) {

                            Picasso.with(getApplicationContext())
                                    .load(productFeatureImage)
                                    .fit()
                                    .into(singleFullImageView);
                            placeHolderImageView.setVisibility(View.GONE);
                        } else {
                            placeHolderImageView.setVisibility(View.VISIBLE);
                        }

                        productPrice = productPriceArrayList.get(which);
                        productPriceTextView.setText("\u20B9" + " " + productPrice);

                        // The struck-out net price appears only when a real sale price exists. For
                        // example, a saleprice of "0.00", "" or "null" hides it, while "399.00"
                        // shows nprice at this index struck through.
                        if (!productSalesPriceArrayList.get(which).equalsIgnoreCase("null") && !productSalesPriceArrayList.get(which).equalsIgnoreCase("") && !productSalesPriceArrayList.get(which).equalsIgnoreCase("0.00")) {
                            productPriceStrikeOutTextView.setVisibility(View.VISIBLE);
                            productPriceStrikeOutTextView.setText("\u20B9" + " " + productNetPriceArrayList.get(which));
                            // OR-ing the flag keeps the view's existing paint flags while adding
                            // the strike-through.
                            productPriceStrikeOutTextView.setPaintFlags(productPriceStrikeOutTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {

                            productPriceStrikeOutTextView.setVisibility(View.GONE);

                        }
                        singleProductVarientAttributeID = productAttributeIdArrayList.get(which);
                        outOfStockQuantityString = outOfStockQuantityArrayList.get(which);


                        // The stock text is compared exactly, so only "0" counts as out of stock.
                        // Out of stock hides the plus/minus buttons and shows the out-of-stock
                        // label instead.
                        if (outOfStockQuantityString.equalsIgnoreCase("0")) {
                            plusMinusLinearLayout.setVisibility(View.GONE);
                            productOutOfStockTextView.setVisibility(View.VISIBLE);

                        } else {
                            plusMinusLinearLayout.setVisibility(View.VISIBLE);
                            productOutOfStockTextView.setVisibility(View.GONE);
                        }

                        if (!productAttributeValueTwo.equalsIgnoreCase("")) {
                            productAttributeValueTwo = "";
                        }

                        // Looks up how many of the newly picked variant are already in the cart.
                        // For example, if the cart holds 2 of this product with this attribute ID,
                        // the view shows 2 and productQuantity becomes 2; with no match, the view
                        // shows 0.
                        int existProductQuantity = 0;
                        int ProductsSize = productController.getCart().getCartSize();
                        for (int j = 0; j < ProductsSize; j++) {

                            String productAttributeIdOfExistProduct = productController.getCart().getProducts(j).getProductVarientAttributeID();

                            if (productAttributeIdOfExistProduct.equalsIgnoreCase(singleProductVarientAttributeID)) {

                                String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                                if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {
                                    existProductQuantity = productController.getCart().getProducts(j).getProductQuantity();
                                    flag = 1;
                                }
                            }
                        }

                        if (flag == 1) {
                            productQuantityTextView.setText(String.valueOf(existProductQuantity));

                            productQuantity = existProductQuantity;

                            flag = 0;
                        } else {

                            productQuantityTextView.setText(String.valueOf(existProductQuantity));

                        }


                        dialog.dismiss();


                    }

                }).create();
                dialog.show();


            }
        });

    }

    /**
     * Each call creates a new task, because an AsyncTask instance may be executed only once;
     * onCreate and onResume both call this.
     */
    public void getWebServiceData() {

        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
        backGroundTask.execute();

    }

    /**
     * Runs on the main thread from onPostExecute. It fills the per-variant lists from the
     * "product" array, then selects the first variant and shows its image, price, stock and cart
     * quantity. A missing key throws JSONException and skips all later steps in this method.
     */
    public void parsejosnData(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);
            // Each element of "product" is processed in turn, so if there were several, the later
            // ones would overwrite the fields set by the earlier ones.
            JSONArray jsonFeaturesProductsArray = jsonObject.getJSONArray("product");

            if (jsonFeaturesProductsArray != null) {

                for (int i = 0; i < jsonFeaturesProductsArray.length(); i++) {
                    JSONObject productFeatureObject = jsonFeaturesProductsArray.getJSONObject(i);

                    if (productFeatureObject != null) {

                        productTitle = productFeatureObject.getString("title");
                        singleProductID = productFeatureObject.getString("id");

                        String productDescription = productFeatureObject.getString("description");
                        String productCategoryIconValue = productFeatureObject.getString("isNonveg");

                        // The "cakeShipping" value is not shown on screen. It is stored so that
                        // each cart entry built on this screen carries it.
                        productOffervalid = productFeatureObject.getString("cakeShipping");

                        // "0" selects the veg icon; any other value, including "null", selects the
                        // nonveg icon.
                        if (productCategoryIconValue.equalsIgnoreCase("0")) {
                            categoryIconvalueImageButton.setImageResource(R.drawable.veg);
                        } else {
                            categoryIconvalueImageButton.setImageResource(R.drawable.nonveg);
                        }

                        wishListOneZeroString = productFeatureObject.getString("wishlist");

                        // The text "null" or an empty value leaves wishListFlag and the icon as
                        // they were. Otherwise "0" means not on the wishlist, and any other value
                        // means it is on the wishlist.
                        if (!wishListOneZeroString.equalsIgnoreCase("null") && !wishListOneZeroString.equalsIgnoreCase("")) {

                            if (wishListOneZeroString.equalsIgnoreCase("0")) {
                                wishListFlag = true;
                                addToWishListFloatingActionButton.setImageResource(R.drawable.wishlist_white_blank);
                            } else {
                                wishListFlag = false;
                                addToWishListFloatingActionButton.setImageResource(R.drawable.wishlist_white);
                            }

                        }

                        /*Price*/
                        JSONArray productPriceJsonArray = productFeatureObject.getJSONArray("price");

                        // Each list is cleared before it is refilled, because onResume fetches
                        // again; without the clear, entries from the earlier response would be
                        // repeated.
                        productPriceArrayList.clear();

                        for (int j = 0; j < productPriceJsonArray.length(); j++) {

                            String productPriceJsonArrayString = productPriceJsonArray.getString(j);
                            productPriceArrayList.add(productPriceJsonArrayString);
                        }

                        /*Product Image from Variant */
                        JSONArray productVariantImageJsonArray = productFeatureObject.getJSONArray("featured_src");

                        productVariantImageArrayList.clear();
                        for (int j = 0; j < productVariantImageJsonArray.length(); j++) {

                            String productVariantImageJsonArrayString = productVariantImageJsonArray.getString(j);

                            // Spaces are encoded as %20 so that Picasso receives a URL it can
                            // load.
                            productVariantImageJsonArrayString = productVariantImageJsonArrayString.replaceAll(" ", "%20");
                            productVariantImageArrayList.add(productVariantImageJsonArrayString);
                        }

                        // nprice varient
                        JSONArray productNetPriceJsonArray = productFeatureObject.getJSONArray("nprice");

                        productNetPriceArrayList.clear();
                        for (int j = 0; j < productNetPriceJsonArray.length(); j++) {
                            String productNetPriceJsonArrayString = productNetPriceJsonArray.getString(j);
                            productNetPriceArrayList.add(productNetPriceJsonArrayString);
                        }

                        /*Sales price at variant*/

                        JSONArray productSalesPriceJsonArray = productFeatureObject.getJSONArray("saleprice");
                        productSalesPriceArrayList.clear();
                        for (int j = 0; j < productSalesPriceJsonArray.length(); j++) {
                            String productSalesPriceJsonArrayString = productSalesPriceJsonArray.getString(j);
                            productSalesPriceArrayList.add(productSalesPriceJsonArrayString);
                        }

                        String productAttributeIdString = productFeatureObject.getString("attr_id");

                        // Reading the field as a string first detects a "null" or empty value. In
                        // that case the list is not cleared and keeps the IDs from any earlier
                        // parse.
                        if (!productAttributeIdString.equalsIgnoreCase("null") && !productAttributeIdString.equalsIgnoreCase("")) {

                            productAttributeIdArrayList.clear();
                            JSONArray productAttributeIdJsonArray = productFeatureObject.getJSONArray("attr_id");
                            for (int j = 0; j < productAttributeIdJsonArray.length(); j++) {
                                String productAttributeIdArrayString = productAttributeIdJsonArray.getString(j);
                                productAttributeIdArrayList.add(productAttributeIdArrayString);
                            }

                        }

                        //  Loading the image Started Here
                        productFeatureImage = productVariantImageArrayList.get(0);

                        if (!productFeatureImage.equalsIgnoreCase("null") && !productFeatureImage.equalsIgnoreCase("")) {

                            Picasso.with(getApplicationContext())
                                    .load(productFeatureImage)
                                    .fit()
                                    .into(singleFullImageView);
                            placeHolderImageView.setVisibility(View.GONE);
                        } else {
                            placeHolderImageView.setVisibility(View.VISIBLE);
                        }

                        productTitleTextView.setText(productTitle);
                        // The description is decoded twice. The first pass turns escaped markup
                        // such as "&lt;b&gt;" into "<b>", and the second renders that as styled
                        // text.
                        productDescriptionTextView.setText(Html.fromHtml(Html.fromHtml(productDescription).toString()));

                        /*Out of Stock quantity*/

                        String productStockQuantity = productFeatureObject.getString("stock_quantity");
                        if (!productStockQuantity.equalsIgnoreCase("null") && !productStockQuantity.equalsIgnoreCase("")) {
                            outOfStockQuantityArrayList.clear();
                            JSONArray productStockQuantityJsonArray = productFeatureObject.getJSONArray("stock_quantity");
                            for (int j = 0; j < productStockQuantityJsonArray.length(); j++) {
                                String productStockQuantityString = productStockQuantityJsonArray.getString(j);
                                outOfStockQuantityArrayList.add(productStockQuantityString);
                            }

                        }

                        // The gallery is read as text first so that a "null" or empty value skips
                        // it and leaves the gallery row as it was.
                        String galleryProduct = productFeatureObject.getString("productGallery");

                        if (!galleryProduct.equalsIgnoreCase("null") && !galleryProduct.equalsIgnoreCase("")) {

                            JSONArray galleryProductJsonArray = productFeatureObject.getJSONArray("productGallery");

                            // Thumbnails appear only when there are at least two images; a single
                            // image or an empty array hides the gallery row.
                            if (galleryProductJsonArray.length() > 1) {
                                productGalleryLinearLayout.setVisibility(View.VISIBLE);
                                // Removes the thumbnails from an earlier parse so a refetch does
                                // not add them twice.
                                productGalleryLinearLayout.removeAllViewsInLayout();
                                for (int j = 0; j < galleryProductJsonArray.length(); j++) {

                                    // Backslashes are removed from each URL before loading.
                                    String galleryProductJsonArrayString = galleryProductJsonArray.getString(j).replace("\\", "");
                                    ImageView galleryProductImageView = new ImageView(this);
                                    // Equal weight 1.0 makes the thumbnails share the layout's
                                    // space evenly, with 5 px of margin above and below each one.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                    params.setMargins(0, 5, 0, 5);
                                    galleryProductImageView.setLayoutParams(params);

                                    galleryProductImageView.setMaxHeight(100);
                                    galleryProductImageView.setMaxWidth(80);
                                    galleryProductImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                    Picasso.with(getApplicationContext())
                                            .load(galleryProductJsonArrayString)
                                            .into(galleryProductImageView);


                                    productGalleryLinearLayout.addView(galleryProductImageView, j);

                                    // A thumbnail tap loads that same URL into the large image and
                                    // hides the placeholder.
                                    galleryProductImageView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Picasso.with(getApplicationContext())
                                                    .load(galleryProductJsonArrayString)
                                                    .fit()
                                                    .into(singleFullImageView);
                                            placeHolderImageView.setVisibility(View.GONE);
                                        }
                                    });


                                }

                            } else {
                                productGalleryLinearLayout.setVisibility(View.GONE);
                            }

                        }


                        // "varationValues" is an array of arrays, flattened in order into
                        // productWeightArrayList. Its presence decides whether the weight selector
                        // or the plain price and stock path runs.
                        productWeightString = productFeatureObject.getString("varationValues");
                        if (!productWeightString.equalsIgnoreCase("null") && !productWeightString.equalsIgnoreCase("")) {

                            productWeightArrayList.clear();

                            weightTestingLinearLayout.setVisibility(View.VISIBLE);

                            JSONArray productWeightJsonArray = productFeatureObject.getJSONArray("varationValues");

                            for (int j = 0; j < productWeightJsonArray.length(); j++) {

                                // Each element must itself be a JSON array, or the cast throws
                                // ClassCastException.
                                JSONArray varationSubValueJsonArray = (JSONArray) productWeightJsonArray.get(j);

                                for (int k = 0; k < varationSubValueJsonArray.length(); k++) {

                                    String productWeightArrayString = varationSubValueJsonArray.getString(k);
                                    productWeightArrayList.add(productWeightArrayString);
                                    // These steps repeat for every flattened weight but always
                                    // read index 0, so the end state matches running them once for
                                    // the first variant. This also requires the price, sale price,
                                    // net price, attribute ID and stock lists to have at least one
                                    // entry.
                                    productWeightTextView.setText(productWeightArrayList.get(0));

                                    productPrice = productPriceArrayList.get(0);
                                    productPriceTextView.setText("\u20B9" + " " + productPrice);

                                    if (!productSalesPriceArrayList.get(0).equalsIgnoreCase("null") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("0.00")) {
                                        productPriceStrikeOutTextView.setVisibility(View.VISIBLE);
                                        productPriceStrikeOutTextView.setText("\u20B9" + " " + productNetPriceArrayList.get(0));
                                        productPriceStrikeOutTextView.setPaintFlags(productPriceStrikeOutTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {

                                        productPriceStrikeOutTextView.setVisibility(View.GONE);

                                    }

                                    productAttributeValueOne = productWeightArrayList.get(0);
                                    singleProductVarientAttributeID = productAttributeIdArrayList.get(0);

                                    outOfStockQuantityString = outOfStockQuantityArrayList.get(0);


                                    if (outOfStockQuantityString.equalsIgnoreCase("0")) {
                                        plusMinusLinearLayout.setVisibility(View.GONE);
                                        productOutOfStockTextView.setVisibility(View.VISIBLE);

                                    } else {
                                        plusMinusLinearLayout.setVisibility(View.VISIBLE);
                                        productOutOfStockTextView.setVisibility(View.GONE);
                                    }

                                    // Clears the second attribute value so it matches the empty
                                    // text that other paths store in cart entries.
                                    if (!productAttributeValueTwo.equalsIgnoreCase("")) {
                                        productAttributeValueTwo = "";
                                    }

                                    // For example, if the cart already holds 3 of this product's
                                    // first variant, the view starts at 3 instead of 0.
                                    int existProductQuantity = 0;
                                    int ProductsSize = productController.getCart().getCartSize();
                                    for (int m = 0; m < ProductsSize; m++) {

                                        String productAttributeIdOfExistProduct = productController.getCart().getProducts(m).getProductVarientAttributeID();

                                        if (productAttributeIdOfExistProduct.equalsIgnoreCase(singleProductVarientAttributeID)) {

                                            String productIdOfExistProduct = productController.getCart().getProducts(m).getProductID();
                                            if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {

                                                existProductQuantity = productController.getCart().getProducts(m).getProductQuantity();

                                                flag = 1;

                                            }

                                        }
                                    }

                                    if (flag == 1) {
                                        productQuantityTextView.setText(String.valueOf(existProductQuantity));

                                        productQuantity = existProductQuantity;

                                        flag = 0;
                                    } else {

                                        productQuantityTextView.setText(String.valueOf(existProductQuantity));

                                    }

                                }

                            }

                            // With exactly one weight, the selector row is hidden and the fixed
                            // "Weight: ..." text is shown. With two or more weights, the selector
                            // row is shown instead.
                            if (productWeightArrayList.size() > 0 && productWeightArrayList.size() < 2) {
                                weightTestingLinearLayout.setVisibility(View.GONE);
                                weightSingleVariantTextView.setVisibility(View.VISIBLE);
                                weightSingleVariantTextView.setText("Weight: " + productWeightArrayList.get(0));
                            } else if (productWeightArrayList.size() > 0) {
                                weightTestingLinearLayout.setVisibility(View.VISIBLE);
                                weightSingleVariantTextView.setVisibility(View.GONE);
                            }

                        } else {
                            // Product without variants: price and stock come from the first
                            // entries, and both weight views are hidden. The price and stock lists
                            // must still each hold at least one entry.
                            productPrice = productPriceArrayList.get(0);
                            productPriceTextView.setText("\u20B9" + " " + productPrice);
                            if (!productSalesPriceArrayList.get(0).equalsIgnoreCase("null") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("0.00")) {
                                productPriceStrikeOutTextView.setVisibility(View.VISIBLE);
                                productPriceStrikeOutTextView.setText("\u20B9" + " " + productNetPriceArrayList.get(0));
                                productPriceStrikeOutTextView.setPaintFlags(productPriceStrikeOutTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {

                                productPriceStrikeOutTextView.setVisibility(View.GONE);

                            }

                            outOfStockQuantityString = outOfStockQuantityArrayList.get(0);


                            if (outOfStockQuantityString.equalsIgnoreCase("0")) {
                                plusMinusLinearLayout.setVisibility(View.GONE);
                                productOutOfStockTextView.setVisibility(View.VISIBLE);

                            } else {
                                plusMinusLinearLayout.setVisibility(View.VISIBLE);
                                productOutOfStockTextView.setVisibility(View.GONE);
                            }


                            weightTestingLinearLayout.setVisibility(View.GONE);
                            weightSingleVariantTextView.setVisibility(View.GONE);

                        }

                        // The keys are kept in varationKeyArrayList. When "varationKey" is absent,
                        // the first entries are applied to the price, strike-out and stock views
                        // again.
                        String varientKey = productFeatureObject.getString("varationKey");
                        if (!varientKey.equalsIgnoreCase("null") && !varientKey.equalsIgnoreCase("")) {
                            varationKeyArrayList.clear();
                            JSONArray vartionKeyJsonArray = productFeatureObject.getJSONArray("varationKey");
                            for (int j = 0; j < vartionKeyJsonArray.length(); j++) {
                                String vartionJsonArrayString = vartionKeyJsonArray.getString(j);
                                varationKeyArrayList.add(vartionJsonArrayString);
                            }
                        } else {
                            productPrice = productPriceArrayList.get(0);
                            productPriceTextView.setText("\u20B9" + " " + productPrice);
                            if (!productSalesPriceArrayList.get(0).equalsIgnoreCase("null") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("") && !productSalesPriceArrayList.get(0).equalsIgnoreCase("0.00")) {
                                productPriceStrikeOutTextView.setVisibility(View.VISIBLE);
                                productPriceStrikeOutTextView.setText("\u20B9" + " " + productNetPriceArrayList.get(0));
                                productPriceStrikeOutTextView.setPaintFlags(productPriceStrikeOutTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {

                                productPriceStrikeOutTextView.setVisibility(View.GONE);

                            }

                            outOfStockQuantityString = outOfStockQuantityArrayList.get(0);


                            if (outOfStockQuantityString.equalsIgnoreCase("0")) {
                                plusMinusLinearLayout.setVisibility(View.GONE);
                                productOutOfStockTextView.setVisibility(View.VISIBLE);

                            } else {
                                plusMinusLinearLayout.setVisibility(View.VISIBLE);
                                productOutOfStockTextView.setVisibility(View.GONE);
                            }


                        }

                    }
                }
                // A final cart lookup with the variant ID in effect after the loop sets the
                // quantity view and productQuantity to the cart's count, or shows 0 when nothing
                // matches.
                int existProductQuantity = 0;
                int ProductsSize = productController.getCart().getCartSize();
                for (int j = 0; j < ProductsSize; j++) {

                    String productAttributeIdOfExistProduct = productController.getCart().getProducts(j).getProductVarientAttributeID();

                    if (productAttributeIdOfExistProduct.equalsIgnoreCase(singleProductVarientAttributeID)) {

                        String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                        if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {

                            existProductQuantity = productController.getCart().getProducts(j).getProductQuantity();

                            flag = 1;

                        }

                    }
                }

                if (flag == 1) {
                    productQuantityTextView.setText(String.valueOf(existProductQuantity));

                    productQuantity = existProductQuantity;

                    flag = 0;
                } else {

                    productQuantityTextView.setText(String.valueOf(existProductQuantity));

                }

                // The progress dialog is dismissed at the end of a parse that throws no exception,
                // and in the catch below.
                dialog_process.dismiss();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog_process.dismiss();
        }


    }

    /**
     * Replaces the progress dialog field with a new one before starting the request, and
     * parsejosnWishListData dismisses that one when the response arrives.
     */
    public void getWishListWebServiceData() {

        dialog_process = new ProgressDialog(this);
        dialog_process.setMessage("Please wait.");
        dialog_process.setIndeterminate(true);
        dialog_process.setCancelable(false);
        dialog_process.show();

        BackGroundWishListAsyncTask backGroundTask = new BackGroundWishListAsyncTask(this);
        backGroundTask.execute();

    }


    /**
     * The toast appears only when "response" is "success", with its text chosen by
     * wishListActionString. Any other readable response just dismisses the dialog.
     */
    public void parsejosnWishListData(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);
            String wishListResponse = jsonObject.getString("response");


            if (!wishListResponse.equalsIgnoreCase("null") && !wishListResponse.equalsIgnoreCase("")) {

                if (wishListResponse.equalsIgnoreCase("success")) {

                    if (wishListActionString.equalsIgnoreCase("add")) {
                        Toast.makeText(getApplicationContext(), "Item added to Wishlist.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Item removed from Wishlist.", Toast.LENGTH_SHORT).show();

                    }
                }

                dialog_process.dismiss();
            } else {
                dialog_process.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog_process.dismiss();
            // The request did not go through, so the flag and icon flipped on the tap go back.
            wishListFlag = !wishListFlag;
            addToWishListFloatingActionButton.setImageResource(wishListFlag ? R.drawable.wishlist_white_blank : R.drawable.wishlist_white);
        }

    }


    /**
     * Adds one unit of the selected variant. For example, an existing entry with quantity 2 is
     * replaced by one with 3; if there is no entry, a new one with quantity 1 is added. The
     * toolbar badge is then refreshed.
     */
    public void addQuantitywithAddToCart() {

        int ProductsSize = productController.getCart().getCartSize();
        // The add path matches cart entries by variant attribute ID and product ID, so
        // productQuantity follows only this product's entry for the selected variant.
        for (int j = 0; j < ProductsSize; j++) {


            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();

            if (compareProductAttributeId.equalsIgnoreCase(singleProductVarientAttributeID)) {


                String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {
                    int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                    productQuantity = productQuantityOfExistProduct;

                    productQuantity = productQuantity + 1;
                    productQuantityTextView.setText(String.valueOf(productQuantity));
                    addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                    flag = 1;
                }

            }
        }

        if (flag == 1) {


            // The old entry is removed first so the cart holds only the updated copy for this
            // product and variant.
            productController.getCart().removeProduct(addToCartAleradyExistProduct);

            addToCartUtility = new AddToCartUtility(singleProductID, singleProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productAttributeValueOne, productAttributeValueTwo, outOfStockQuantityString, productOffervalid);
            // The entry is passed both to the controller's setProducts and to the cart's
            // setProducts.
            productController.setProducts((addToCartUtility));

            productController.getCart().setProducts((addToCartUtility));


            flag = 0;
        } else {

            /*ADD to cart again*/
            productQuantity = 0;
            // Starting from 0 means a new entry always has quantity 1, whatever productQuantity
            // held before.
            productQuantity = productQuantity + 1;
            productQuantityTextView.setText(String.valueOf(productQuantity));

            addToCartUtility = new AddToCartUtility(singleProductID, singleProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productAttributeValueOne, productAttributeValueTwo, outOfStockQuantityString, productOffervalid);
            productController.setProducts((addToCartUtility));

            productController.getCart().setProducts((addToCartUtility));
        }

        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            cartQuantityTextView.setVisibility(View.VISIBLE);
            cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            cartQuantityTextView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Fetches the product JSON off the main thread and hands it to parsejosnData on the main
     * thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {

            // The lock is this task instance, which no other code in this class shares.
            synchronized (this) {

                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Sends the "getProduct/" request with the intent's product ID and the stored user
                // ID. The user ID lets the response carry this user's wishlist state.
                String jsonString = productService.getsingleProductService("getProduct/", productID, userID);

                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so parsejosnData can change the views
            // directly.
            super.onPostExecute(result);

            parsejosnData(result);

        }


    }

    /**
     * Sends the wishlist change and passes the reply to parsejosnWishListData on the main thread.
     */
    public class BackGroundWishListAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundWishListAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {

            synchronized (this) {

                WooCommerceWebServices productService = new WooCommerceWebServices();
                // wishListActionString must already be set by the tap handler before execute is
                // called, because this request reads it from the background thread.
                String jsonString = productService.addWishListProductService("addToWishlist/", productID, userID, wishListActionString);

                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnWishListData(result);

        }


    }

    /**
     * Runs after onCreate on a first start and again each time the screen returns. It re-reads the
     * user ID so a login made on LoginActivity takes effect, then fetches the product again and
     * syncs the cart badge and quantity.
     */
    @Override
    public void onResume() {
        super.onResume();


        SharedPreferences singleProductSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (singleProductSharedPreferences != null) {
            userID = singleProductSharedPreferences.getString("userid", "");
        }


        // On a first start, onCreate has already started a request, so two product requests are
        // sent and parsejosnData runs once for each reply.
        getWebServiceData();

        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            cartQuantityTextView.setVisibility(View.VISIBLE);
            cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            cartQuantityTextView.setVisibility(View.INVISIBLE);
        }

        // This uses MainActivity's static addToCartFrameLayout, which must already refer to a view
        // here, or a NullPointerException follows.
        MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);


        // This lookup runs before the new response arrives, so it uses the variant ID from the
        // previous parse, or the empty text on a first start.
        int existProductQuantity = 0;
        int ProductsSize = productController.getCart().getCartSize();
        for (int j = 0; j < ProductsSize; j++) {

            String productAttributeIdOfExistProduct = productController.getCart().getProducts(j).getProductVarientAttributeID();

            if (productAttributeIdOfExistProduct.equalsIgnoreCase(singleProductVarientAttributeID)) {

                String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                if (productIdOfExistProduct.equalsIgnoreCase(singleProductID)) {

                    existProductQuantity = productController.getCart().getProducts(j).getProductQuantity();

                    flag = 1;

                }

            }
        }

        if (flag == 1) {
            productQuantityTextView.setText(String.valueOf(existProductQuantity));

            productQuantity = existProductQuantity;

            flag = 0;
        } else {

            productQuantityTextView.setText(String.valueOf(existProductQuantity));

            // The no-match branch also resets productQuantity to 0, so the field agrees with the
            // shown count.
            productQuantity = existProductQuantity;

        }

    }
}
