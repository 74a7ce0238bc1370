/*
 * Shows the shopping cart held by the ProductController application object, lists each entry
 * through AddToCartAdapter and displays the order total in rupees. onCreate wires the toolbar, the
 * cancel and place-order buttons and three tab buttons, then calls addProductOnAddToCart to copy
 * every cart product into items and sum quantity times price. Checkout from the place-order button
 * or the shipping tab needs a non-empty cart and a total strictly above Home.cartValue. It then
 * goes to AddressInfoActivity when a user id is stored under Credentials/userid, or to
 * LoginActivity otherwise. onResume resets the tab styling and rereads the user id.
 */
package com.ixnoria.latenightjaipur.add_to_cart_productlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.Home;
import com.ixnoria.latenightjaipur.LoginActivity;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.multiple_addresses.AddressInfoActivity;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddToCartActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private AddToCartAdapter mAdapter;

    TextView totalProductsPriceofOrder;
    /**
     * Rows shown by the adapter. addProductOnAddToCart clears and refills this same list object
     * rather than replacing it, then notifies the adapter.
     */
    private ArrayList<AddToCartUtility> items = new ArrayList<>();
    /**
     * Cart count cached from ProductController and refreshed by addProductOnAddToCart and
     * updateTotalOrderPrice. The button handlers read it, so they see the count from the latest
     * refresh, not a live count.
     */
    int cartSize;
    /**
     * Unrounded sum of quantity times price. The checkout check compares this value, while the
     * label shows it rounded up.
     */
    double updatedTotalProductsPrice = 0.00;
    /**
     * Both null and the empty string count as not logged in for the checkout checks.
     */
    String userID = null;
    Button orderTabButton, shippingtabButton, confirmTabButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_cart_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_with_home);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setCustomView(R.layout.toolbar_with_home);
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");

        titleTextView.setTypeface(montSerratRegular);
        titleTextView.setText("Add to Cart");
        ImageButton homeButton = (ImageButton) findViewById(R.id.imagebutton_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP goes back to an existing MainActivity in the task by finishing the
                // activities above it, including this one, instead of stacking a new one.
                Intent intent = new Intent(AddToCartActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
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

        // Read here and again in onResume. The stored id decides whether checkout goes to the
        // address screen or to login.
        SharedPreferences addToCartSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (addToCartSharedPreferences != null) {
            userID = addToCartSharedPreferences.getString("userid", "");
        }
        TextView titleOrderTotle = (TextView) findViewById(R.id.textview_order_total_title);
        totalProductsPriceofOrder = (TextView) findViewById(R.id.textview_addtocart_order_total_price);
        titleOrderTotle.setTypeface(montSerratRegular);
        totalProductsPriceofOrder.setTypeface(montSerratRegular);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The application object must be a ProductController, or this cast throws
        // ClassCastException; it owns the cart this screen reads.
        ProductController productController = (ProductController) getApplicationContext();
        cartSize = productController.getCart().getCartSize();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter gets the items list and this activity. items is still empty here and is only
        // filled by addProductOnAddToCart at the end of onCreate.
        mAdapter = new AddToCartAdapter(items, AddToCartActivity.this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Uses the count read above, before the list is built. OK only dismisses the dialog and
        // leaves the user on this screen.
        if (cartSize < 1) {
            new ITDialogBox(AddToCartActivity.this, ITDialogBox.DialogType.Dialog_OK, "Your Shopping Cart is empty.") {
                @Override
                public void onButtonClicked(ButtonType buttonType) {
                    super.onButtonClicked(buttonType);
                    if (buttonType == ButtonType.BUTTON_OK) {
                        dismiss();
                    }
                }
            }.show();
        }
        Button cancelOrderButton = (Button) findViewById(R.id.button_cancel_order);
        cancelOrderButton.setTypeface(montSerratRegular);
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        Button confirmOrderButton = (Button) findViewById(R.id.button_place_order);
        confirmOrderButton.setTypeface(montSerratRegular);
        confirmOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartSize < 1) {
                    // Here OK closes the whole screen, unlike the empty-cart dialog shown at
                    // launch.
                    new ITDialogBox(AddToCartActivity.this, ITDialogBox.DialogType.Dialog_OK, "Your Shopping Cart is empty.") {
                        @Override
                        public void onButtonClicked(ButtonType buttonType) {
                            super.onButtonClicked(buttonType);
                            if (buttonType == ButtonType.BUTTON_OK) {
                                finish();
                            }
                        }
                    }.show();
                } else {
                    // The minimum is strict and uses the unrounded total. With Home.cartValue
                    // "200", a total of 200.0 shows the dialog, and so does 199.5 even though the
                    // label reads ₹ 200. Home.cartValue must parse as a double or this throws
                    // NumberFormatException.
                    if (updatedTotalProductsPrice > (Double.parseDouble(Home.cartValue))) {
                        if (userID != null && !userID.equals("")) {
                            Intent intent = new Intent(AddToCartActivity.this, AddressInfoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            Intent intent = new Intent(AddToCartActivity.this, LoginActivity.class);
                            // The shipping tab sends fromSingleProductScreen under this same
                            // toLogin key instead.
                            intent.putExtra("toLogin", "fromAddtoCartScreen");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        }

                    } else {
                        // Concatenating a double prints its decimal form, so a limit of "200"
                        // reads "Order must be greater than Rs. 200.0".
                        new ITDialogBox(AddToCartActivity.this, ITDialogBox.DialogType.Dialog_OK, "Order must be greater than Rs. " +
                                (Double.parseDouble(Home.cartValue))) {
                            @Override
                            public void onButtonClicked(ButtonType buttonType) {
                                super.onButtonClicked(buttonType);
                                if (buttonType == ButtonType.BUTTON_OK) {
                                    dismiss();
                                }
                            }
                        }.show();
                    }
                }
            }
        });

        orderTabButton = (Button) findViewById(R.id.button_order_tabview);
        shippingtabButton = (Button) findViewById(R.id.button_shipping_tabview);
        confirmTabButton = (Button) findViewById(R.id.button_confirm_tabview);
        // Initial tab state: the order tab gets the white-border background and primary text
        // colour, and the other two get the blue border. The same styling is reapplied in the tab
        // handlers and in onResume.
        orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
        shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
        confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

        orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        shippingtabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        confirmTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        orderTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                shippingtabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                confirmTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));


            }
        });

        shippingtabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shipping tab repeats the place-order checks and keeps the order tab
                // highlighted when the cart is empty; OK on this dialog finishes the activity.
                if (cartSize < 1) {
                    orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                    shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                    confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                    orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    shippingtabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    confirmTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));

                    new ITDialogBox(AddToCartActivity.this, ITDialogBox.DialogType.Dialog_OK, "Your Shopping Cart is empty.") {
                        @Override
                        public void onButtonClicked(ButtonType buttonType) {
                            super.onButtonClicked(buttonType);
                            if (buttonType == ButtonType.BUTTON_OK) {
                                finish();
                            }
                        }
                    }.show();
                } else {
                    if (updatedTotalProductsPrice > (Double.parseDouble(Home.cartValue))) {
                        if (userID != null && !userID.equals("")) {
                            Intent intent = new Intent(AddToCartActivity.this, AddressInfoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            Intent intent = new Intent(AddToCartActivity.this, LoginActivity.class);
                            // Same login route as the place-order button, but tagged
                            // fromSingleProductScreen instead of fromAddtoCartScreen.
                            intent.putExtra("toLogin", "fromSingleProductScreen");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        }

                    } else {
                        new ITDialogBox(AddToCartActivity.this, ITDialogBox.DialogType.Dialog_OK, "Order must be greater than Rs. " +
                                (Double.parseDouble(Home.cartValue))) {
                            @Override
                            public void onButtonClicked(ButtonType buttonType) {
                                super.onButtonClicked(buttonType);
                                if (buttonType == ButtonType.BUTTON_OK) {
                                    dismiss();
                                }
                            }
                        }.show();
                    }
                    // Runs after the checkout attempt, whether it opened a screen or showed the
                    // minimum-order dialog. Here the two unselected tabs get navigationBarColor
                    // text, unlike in the other handlers.
                    orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                    shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                    confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                    orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                    confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                }
            }
        });

        confirmTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tab never navigates: it resets the tab styling and shows a toast.
                orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                shippingtabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                confirmTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                Toast.makeText(getApplicationContext(), "Please select shipping first.", Toast.LENGTH_SHORT).show();

            }
        });
        // Must run after mRecyclerView, mAdapter and totalProductsPriceofOrder are assigned above,
        // since it uses all three.
        addProductOnAddToCart();
    }

    /**
     * Rebuilds items from the cart and recomputes the total. For each cart index in order, it
     * copies id, variant attribute id, quantity, image, name, price, both attributes, stock
     * quantity and offer flag into an AddToCartUtility, so row i matches cart index i.
     */
    public void addProductOnAddToCart() {
        ProductController productController = (ProductController) getApplicationContext();
        cartSize = productController.getCart().getCartSize();
        // Cleared before the size check, so an empty cart also leaves the list empty.
        items.clear();
        if (cartSize > 0) {
            // Reset so that repeated calls do not add onto the previous total.
            updatedTotalProductsPrice = 0.00;
            for (int i = 0; i < cartSize; i++) {
                String productID = productController.getCart().getProducts(i).getProductID();
                String productVarientAttributeID = productController.getCart().getProducts(i).getProductVarientAttributeID();
                int productQuantity = productController.getCart().getProducts(i).getProductQuantity();
                String productImage = productController.getCart().getProducts(i).getProductImage();
                String productPrice = productController.getCart().getProducts(i).getProductPrice();
                String productDisc = productController.getCart().getProducts(i).getProductName();

                String productAttributeOne = productController.getCart().getProducts(i).getProductAttributeOne();
                String productAttributeTwo = productController.getCart().getProducts(i).getProductAttributeTwo();
                String productStockQuantity = productController.getCart().getProducts(i).getProductStockQuantity();
                String productoffervalid = productController.getCart().getProducts(i).getProductofferValid();

                AddToCartUtility addToCartUtility = new AddToCartUtility(productID, productVarientAttributeID, productQuantity,
                        productImage, productDisc, productPrice, productAttributeOne, productAttributeTwo, productStockQuantity, productoffervalid);
                items.add(addToCartUtility);
                // Each price string must parse as a double; for example, quantity 3 at "49.50"
                // adds 148.5.
                double totalPriceOfProduct = productQuantity * (Double.parseDouble(productPrice));
                updatedTotalProductsPrice += totalPriceOfProduct;
            }
            // The adapter is set again and notified because items changed in place.
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Math.ceil rounds the total up to a whole rupee before DecimalFormat("##.##") drops
            // the trailing .0, so 148.5 becomes 149.0 and displays as ₹ 149. Only the empty-cart
            // branch shows two decimals, as ₹ 0.00.
            totalProductsPriceofOrder.setText("₹ " + new DecimalFormat("##.##").format(Math.ceil(updatedTotalProductsPrice)));
        } else {
            totalProductsPriceofOrder.setText("₹ 0.00");
            Toast.makeText(AddToCartActivity.this, "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same sum and label as addProductOnAddToCart, but it leaves items and the adapter untouched
     * and refreshes only cartSize, the stored total and the price text. With an empty cart it
     * shows ₹ 0.00 without a toast and keeps the previous updatedTotalProductsPrice.
     */
    public void updateTotalOrderPrice() {
        ProductController productController = (ProductController) getApplicationContext();
        cartSize = productController.getCart().getCartSize();
        double totalPriceOfProduct;
        if (cartSize > 0) {
            updatedTotalProductsPrice = 0.00;
            for (int i = 0; i < cartSize; i++) {
                int productQuantity = productController.getCart().getProducts(i).getProductQuantity();
                String productPrice = productController.getCart().getProducts(i).getProductPrice();
                double productFinalPrice = Double.parseDouble(productPrice);
                totalPriceOfProduct = productQuantity * productFinalPrice;
                updatedTotalProductsPrice += totalPriceOfProduct;
            }
            totalProductsPriceofOrder.setText("₹ " + new DecimalFormat("##.##").format(Math.ceil(updatedTotalProductsPrice)));
        } else {
            totalProductsPriceofOrder.setText("₹ 0.00");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the default tab styling, since the shipping handler may have left other text
        // colours before opening another screen.
        orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
        shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
        confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

        orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        shippingtabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        confirmTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Rereads the id so that a user id saved while this screen was paused is used by the next
        // checkout tap.
        SharedPreferences addToCartSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (addToCartSharedPreferences != null) {
            userID = addToCartSharedPreferences.getString("userid", "");
        }
        // Hides the static cart frame layout held by MainActivity each time this screen resumes.
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
    }

}
