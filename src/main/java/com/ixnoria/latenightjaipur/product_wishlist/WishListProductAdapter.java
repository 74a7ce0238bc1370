/*
 * Shows wishlist products as cards and lets each card change the cart held by the application's
 * ProductController. onBindViewHolder fills a card from its model, scans the cart to choose
 * between the add button and the plus/minus controls, lets zero stock hide both, and attaches
 * click handlers. Those handlers copy the row's product and variant data into adapter fields
 * shared by all rows, then replace or insert an AddToCartUtility entry, update the MainActivity
 * header badge and call updateProductQuantity on the hosting screen. The cancel button runs a
 * background delete request whose success reply reopens WishListFragmentActivity and finishes the
 * current activity.
 */
package com.ixnoria.latenightjaipur.product_wishlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategoryViewPager_Utility_Demo;
import com.ixnoria.latenightjaipur.single_productview_desc.SingleProductViewDescription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared with the raw RecyclerView.Adapter type, so every bind and handler casts the holder to
 * CityViewholder. The casts hold for both view types because onCreateViewHolder creates only that
 * holder class.
 */
public class WishListProductAdapter extends RecyclerView.Adapter {
    /**
     * Holds the same list object the constructor received, so the caller and this adapter see each
     * other's changes. Rows read their model by position, and the cart handlers store the changed
     * model back at the bound position after a cart update.
     */
    List<GetSubHomeCategoryViewPager_Utility_Demo> itemList;
    /**
     * Used for preferences, Picasso, dialogs, toasts and font assets. After a successful wishlist
     * removal it is cast to Activity and finished, so the adapter must be built with the hosting
     * activity and not with an application context.
     */
    Context context;
    /**
     * Blocking wait dialog for one wishlist removal. getWishListWebServiceData creates and shows a
     * new one for each request, and parsejosnWishListData dismisses it on each outcome it handles.
     */
    ProgressDialog dialog_process;
    /**
     * Hosting screen. Its updateProductQuantity is called after each cart change made by the add,
     * plus and minus handlers, and a fresh instance of its class is started when a removal
     * succeeds.
     */
    WishListFragmentActivity wishListFragmentActivity;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * These fields are shared by all rows. Each click handler rewrites the ones it needs from its
     * own row before building a cart entry, so their values belong to whichever row ran last.
     */
    String productID, userID, productFeatureImage, productTitle, productPrice;
    /**
     * Cart-entry details of the current variant. The second attribute value starts empty and
     * nothing in this adapter assigns it, so every entry built here carries an empty string in
     * that slot. The offer value is copied from the row's model on each click.
     */
    String productVarientAttributeValue, productVarientAttributeValueTwo = "", productOfferValid;
    /**
     * Quantity written into the next cart entry and shown on the row afterwards. A click first
     * loads the model's quantity, then replaces it with the matching entry's quantity plus or
     * minus one, with 1 for a new entry, or with 0 when the entry is removed.
     */
    int productQuantity;
    /**
     * Stock of the current variant, parsed from the model's stock list at bind, pick or click
     * time. A value of 0 shows Out of Stock. The add and plus handlers refuse a click once the
     * quantity shown on the row is not below it, and the value is stored as text in each new cart
     * entry.
     */
    int outOfStockQuantityInteger;
    /**
     * The first holds the cart entry matched by the current click, kept so it can be removed
     * before its replacement is added. The second holds the entry built to replace it or to be
     * inserted fresh. A later click on any row overwrites both.
     */
    AddToCartUtility addToCartAleradyExistProduct = null, addToCartUtility = null;
    /**
     * Variant key of a cart entry, paired with the product ID. Bind sets it to the row's first
     * attribute ID, the pickers and loadVariant set it to the chosen one, and the handlers set it
     * to empty for products with no weight options, so those entries match on product ID plus an
     * empty ID.
     */
    String ProductVarientAttributeID = "";
    /**
     * flag is 1 while a click has found a cart entry to replace and goes back to 0 once the
     * replacement is added. flagAttribut starts at 0, becomes 1 after each update through the
     * attribute-checked path, and returns to 0 when a later click's variant ID is in that row's
     * attribute ID list. All rows share both fields.
     */
    int flag = 0, flagAttribut = 0;
    /**
     * Application object that owns the cart. It is looked up again on each bind and read through
     * getCart() by the handlers, so all rows of this adapter work on one cart.
     */
    ProductController productController;
    private int visibleThreshold = 1;
    /**
     * View types returned by getItemViewType: 1 for a model and 0 for a null slot in itemList.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public static int i;

    /**
     * Keeps the given list and screen. Nothing is bound until the RecyclerView asks for rows, and
     * the screen must be non-null before any cart click because the cart handlers call it.
     */
    public WishListProductAdapter(Context context, ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> productList, WishListFragmentActivity wishListFragmentActivity) {
        itemList = productList;
        this.context = context;
        this.wishListFragmentActivity = wishListFragmentActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the progress type, but onCreateViewHolder ignores viewType and
        // inflates the product card for either value.
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        // The parent is still passed so the card's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_subitem, parent, false);
        RecyclerView.ViewHolder vh = new CityViewholder(v);
        return vh;
    }

    /**
     * Fills one card and wires its handlers. The holder's variant is reset to 0 first because a
     * recycled holder may carry an index picked on another product. Visibility is decided in
     * stages that overwrite each other: the cart scan picks add or plus/minus, zero stock then
     * hides both, and the weight block picks the weight view. The quantity text is set last, from
     * the cart entry for the first variant.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        /*Shared Preferance Start*/
        SharedPreferences singleProductSharedPreferences = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        // The stored user ID is read again on each bind. A missing key yields an empty string, and
        // that string is what the wishlist delete request then sends.
        if (singleProductSharedPreferences != null) {
            userID = singleProductSharedPreferences.getString("userid", "");
        }
        /*Shared Preferance End*/
        ((CityViewholder) holder).variant = 0;
        // Casting the application context requires the app's application class to be
        // ProductController; any other class makes this throw ClassCastException on the first
        // bind.
        productController = (ProductController) context.getApplicationContext();
        // Cart quantity of this product's first variant. It stays 0 when no cart entry matches and
        // becomes the quantity text shown at the end of the bind.
        int existProductQuantity = 0;
        // Final so the click handlers and picker callbacks created below can capture it. They all
        // change this same object, which is the one held in itemList.
        final GetSubHomeCategoryViewPager_Utility_Demo productDescSingleObject = itemList.get(position);
        String productImageUrl = productDescSingleObject.getProductImage();
        // An empty URL shows the placeholder drawable instead. fit() makes Picasso wait until the
        // view is measured and then scale the image to that size.
        if (!productImageUrl.equalsIgnoreCase("")) {
            Picasso.with(context).load(productImageUrl)
                    .fit().into(((CityViewholder) holder).productImageView);
        } else {
            ((CityViewholder) holder).productImageView.setImageResource(R.drawable.place_holder);
        }
        ((CityViewholder) holder).productNameTextView.setText(productDescSingleObject.getProductTitle());
        String productCategoryIconValue = productDescSingleObject.getPtoductCategoryIconValue();
        // Only the exact string "0" shows the veg icon; any other value, an empty one included,
        // shows nonveg.
        if (productCategoryIconValue.equalsIgnoreCase("0")) {
            ((CityViewholder) holder).productCategoryIconImageButton.setImageResource(R.drawable.veg);
        } else {
            ((CityViewholder) holder).productCategoryIconImageButton.setImageResource(R.drawable.nonveg);
        }
        // Scans cart entries in order. Each entry for another product makes the add button visible
        // and the scan goes on, while the first entry that matches this row shows the plus/minus
        // controls and the quantity and stops the scan, so a match anywhere wins. Example: cart
        // [X, this product] shows add after X, then switches to plus/minus at the second entry. An
        // empty cart skips the scan and shows the add button.
        int cartProductsSize = productController.getCart().getCartSize();
        if (cartProductsSize > 0) {
            for (int k = 0; k < cartProductsSize; k++) {
                /*fetch productid and productquantity in add to cart*/
                String addedProductID = productController.getCart().getProducts(k).getProductID();
                // Quantity of the entry being scanned; it is written to the row only if this entry
                // turns out to match.
                int addedProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                String addedProductAttrID = productController.getCart().getProducts(k).getProductVarientAttributeID();
                if (addedProductID.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                    // With fewer than two attribute IDs the product ID alone identifies the entry.
                    // With two or more, only an entry for the first attribute ID counts, because a
                    // freshly bound card shows variant 0.
                    if (productDescSingleObject.getPtoductAttributeIDArrayList().size() < 2) {
                        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(addedProductQuantity));
                        ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                        ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                        ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        // An entry for another variant of this product is not a match; the scan
                        // continues in case a later entry holds variant 0.
                        if (addedProductAttrID.equalsIgnoreCase(productDescSingleObject.getPtoductAttributeIDArrayList().get(0))) {
                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                            ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(addedProductQuantity));
                            break;
                        } else {
                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                            ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                    ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                    ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                }
            }
        } else {
            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
            ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
        }
        // The shared variant ID is reset to this row's first attribute ID, or to empty when there
        // are no attributes, so the lookup below and any click before a pick work on variant 0.
        if (productDescSingleObject.getPtoductAttributeIDArrayList().size() > 0) {
            ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0);
        } else {
            ProductVarientAttributeID = "";
        }
        int ProductsSize = productController.getCart().getCartSize();
        // Copies the cart quantity of variant 0 into the model so the click handlers, which start
        // from getPtoductQuantity, agree with the cart. When nothing matches, the model keeps the
        // quantity it already had while existProductQuantity stays 0.
        for (int k = 0; k < ProductsSize; k++) {
            String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
            if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                    existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                    // Writes into the shared model object; the handlers later store this same
                    // object back into itemList.
                    productDescSingleObject.setPtoductQuantity(existProductQuantity);
                }
            }
        }
        // With any weights, the clickable weight layout shows the first one and the shared weight
        // field takes it. The weight block further down may still swap this layout for the
        // single-weight text.
        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
            ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.VISIBLE);
            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0).toString();
            ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
        } else {
            ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.GONE);
            ((CityViewholder) holder).productWeightTextView.setText("");
            // An empty weight means the next cart entry from this row carries no weight text.
            productVarientAttributeValue = "";
        }
        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(0));
        // A sale price of "null", empty or "0.00" hides the strike-out line. Otherwise the
        // strike-out shows the entry from getPriceArrayList at the same index, while the main
        // price above comes from getProductPriceArrayList. The strike-through flag is OR-ed into
        // the existing paint flags so the view's other flags are kept.
        if (productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("0.00")) {
            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
        } else {
            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
            ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(0));
            ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Stock of variant 0. parseInt throws NumberFormatException when the stock string is not a
        // plain integer, which ends the bind at this point.
        outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0).toString());
        // Zero stock hides both cart controls after the cart scan has run, so an out-of-stock
        // product shows no way to add or change it even when it is already in the cart. Both
        // branches below set the same label text.
        if (outOfStockQuantityInteger == 0) {
            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.VISIBLE);
            if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
            } else {
                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
            }
            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
        } else {
            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
        }
        // Exactly one weight shows plain text and no picker. Two or more show the clickable
        // layout, which gets a picker listener. None hides both weight views and clears the shared
        // weight.
        if (productDescSingleObject.getProductWeightArrayList().size() > 0 && productDescSingleObject.getProductWeightArrayList().size() < 2) {
            ((CityViewholder) holder).productSingleWeightTextView.setVisibility(View.VISIBLE);
            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0).toString();
            ((CityViewholder) holder).productSingleWeightTextView.setText(productVarientAttributeValue);
            ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.GONE);
        } else if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
            ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.VISIBLE);
            ((CityViewholder) holder).productSingleWeightTextView.setVisibility(View.GONE);
            ((CityViewholder) holder).productWeightLinearLayout.setOnClickListener(new View.OnClickListener() {
                // The picker offers the weight strings, and the picked index which is applied to
                // every parallel list of the model: price, sale price, list price, stock and
                // attribute ID. Each of those lists therefore needs at least as many entries as
                // the weight list.
                @Override
                public void onClick(View v) {
                    // The platform dropdown item layout shows each weight as one line of text; the
                    // adapter reads the model's own weight list.
                    final ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                    // setAdapter turns the dialog into a list whose item taps call onClick with
                    // the tapped index.
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle("").setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which).toString());
                            ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which).toString());
                            // Same sale-price rule as at bind time, applied to the picked index.
                            if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                            } else {
                                ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which).toString());
                                ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            // Stock is read again for the picked variant. A picked variant with
                            // stock 0 shows the label and hides both cart controls.
                            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which).toString());
                            if (outOfStockQuantityInteger == 0) {
                                ((CityViewholder) holder).outOfStockTextView.setVisibility(View.VISIBLE);
                                if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                                    ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                } else {
                                    ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                }
                                ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                                ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                                ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                            } else {
                                // In stock: the add button shows unless the cart loop below finds
                                // this variant.
                                ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
                                ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                                ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                                ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                            }
                            // The shared variant ID, price and weight now point at the pick. The
                            // add, plus and minus handlers reload these through loadVariant from
                            // the holder's variant, so storing which in the holder at the end of
                            // this callback is what makes the pick count for the next click.
                            ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which).toString();
                            productPrice = productDescSingleObject.getProductPriceArrayList().get(which).toString();
                            // The weight and price labels are rewritten from the values just
                            // stored, so the labels and the next cart entry agree.
                            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which).toString();
                            ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                            ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                            /*GetValue from Add To Cart Wgile Add Attribute ID*/
                            int ProductsSize = productController.getCart().getCartSize();
                            // Copies the picked variant's cart quantity into the model. If that
                            // variant is not in the cart, the model keeps its previous value, for
                            // example the variant-0 quantity read at bind.
                            for (int k = 0; k < ProductsSize; k++) {
                                String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                    if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                    }
                                }
                            }
                            /*ADD TO CART APPEAR VIEW OR Not*/
                            int cartProductsSize = productController.getCart().getCartSize();
                            // Chooses add or plus/minus for the picked variant by comparing
                            // attribute IDs only, without the product ID. A matching entry shows
                            // plus/minus with its quantity and stops the loop, and each other
                            // entry shows the add button. With an empty cart the loop does not run
                            // and the state set by the stock check stays.
                            if (cartProductsSize > 0) {
                                for (int k = 0; k < cartProductsSize; k++) {
                                    /*fetch productid and productquantity in add to cart*/
                                    String addedProductAttrID = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                    int addedProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                    if (productDescSingleObject.getPtoductAttributeIDArrayList().size() > 0) {
                                        if (addedProductAttrID.equalsIgnoreCase(ProductVarientAttributeID)) {
                                            ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(addedProductQuantity));
                                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                                            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                                            break;
                                        } else {
                                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                                        ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                                        ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Kept on this row's holder, so the next add or subtract click on
                            // this row uses the variant just picked instead of index 0.
                            ((CityViewholder) holder).variant = which;
                            // Closes the list after all row and field updates. The picker itself
                            // never changes the cart.
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        } else {
            ((CityViewholder) holder).productSingleWeightTextView.setVisibility(View.GONE);
            ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.GONE);
            productVarientAttributeValue = "";
        }
        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(existProductQuantity));
        /*Cancel wishlist*/
        ((CityViewholder) holder).cancelWishListProductImageButton.setOnClickListener(new View.OnClickListener() {
            // Puts this row's product ID into the shared field that the background task reads,
            // then shows the wait dialog and starts the delete request. The non-cancelable modal
            // dialog keeps further taps off the list until the reply is handled.
            @Override
            public void onClick(View v) {
                productID = productDescSingleObject.getProductID();
                getWishListWebServiceData();
            }
        });
        /*add to cart*/
        ((CityViewholder) holder).addtocartButton.setOnClickListener(new View.OnClickListener() {
            // Adds one unit of the row's current variant to the cart. On success the card switches
            // from the add button to the plus/minus controls and shows the new count. When the
            // stock check fails, a toast appears and the cart is left as it was.
            @Override
            public void onClick(View v) {
                // The quantity shown on the row, not the model, is the input to the stock check.
                // Bind and the handlers only ever write String.valueOf of an int into this view.
                int currentQuantity = Integer.parseInt(((CityViewholder) holder).productQuantityTextView.getText().toString().trim());
                // Stored in the shared field because the AddToCartUtility built below takes its
                // product ID from there.
                productID = productDescSingleObject.getProductID();
                // Stock, attribute ID, weight and price come from the variant picked on this row
                // since its last bind, else from index 0.
                loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                /*Add To Cart*/
                productQuantity = productDescSingleObject.getPtoductQuantity();
                // Title, image and offer are copied on each click because the fields are shared
                // and the previous click may have come from another row.
                productFeatureImage = productDescSingleObject.getProductImage();
                productTitle = productDescSingleObject.getProductTitle();
                productOfferValid = productDescSingleObject.getProductOffer();
                // The shown quantity must stay below the variant's stock. Example: stock 5 with 4
                // shown adds one and shows 5, while 5 shown brings the toast "Only 5 left in
                // stock." and no cart change.
                if (currentQuantity < outOfStockQuantityInteger) {
                    // Products with weight options key their entry on the variant's attribute ID.
                    // The else branch further down handles products without weights, which use an
                    // empty ID.
                    if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                        // loadVariant has just taken the shared variant ID from this same
                        // attribute list, so the loop finds it and sets flagAttribut back to 0,
                        // and the replace-or-insert path below runs for this click.
                        for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                            if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                flagAttribut = 0;
                            }
                        }
                        if (flagAttribut == 0) {
                            int ProductsSize = productController.getCart().getCartSize();
                            // Looks for the entry with this variant ID and this product ID. If one
                            // is found, the new quantity is its quantity plus one, written to the
                            // model as well, and the entry is kept for removal. Example: an entry
                            // of 2 gives 3.
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                        productQuantity = productQuantityOfExistProduct + 1;
                                        // Kept so the replacement step removes exactly this entry
                                        // object.
                                        addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                        flag = 1;
                                    }
                                }
                            }
                            // Marks the attribute-checked path as taken; the loop above clears it
                            // again on the next click.
                            flagAttribut = 1;
                            if (flag == 1) {
                                // The entry is replaced rather than edited. The old entry is
                                // removed first, so the cart is not left with two entries for one
                                // variant, and the new one is then passed to both the controller's
                                // setProducts and the cart's setProducts.
                                productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                productController.setProducts(addToCartUtility);
                                productController.getCart().setProducts(addToCartUtility);
                                // flag is shared by all rows, so it is cleared here to let the
                                // next click start from no match.
                                flag = 0;
                            } else {
                                // No entry was found, so the model is set to 1 and a new entry
                                // with quantity 1 is added.
                                productQuantity = 0;
                                productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                productQuantity = productDescSingleObject.getPtoductQuantity();
                                addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                productController.setProducts(addToCartUtility);
                                productController.getCart().setProducts(addToCartUtility);
                            }
                        } else {
                            // Runs only when flagAttribut is still 1 from an earlier click and no
                            // attribute ID in this row matched. With a single weight option that
                            // option is used directly. With several, a picker opens and this click
                            // adds nothing.
                            if (productDescSingleObject.getProductWeightArrayList().size() > 0 && productDescSingleObject.getProductWeightArrayList().size() < 2) {
                                // Same lookup and replace-or-insert as above, applied to variant
                                // 0, whose stock, ID, weight and price are loaded here first.
                                outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0).toString());
                                ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0).toString();
                                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0).toString();
                                productPrice = productDescSingleObject.getProductPriceArrayList().get(0).toString();
                                int ProductsSize = productController.getCart().getCartSize();
                                for (int j = 0; j < ProductsSize; j++) {
                                    String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                    if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                        String compareProductId = productController.getCart().getProducts(j).getProductID();
                                        if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                            int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                            productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                            productQuantity = productQuantityOfExistProduct + 1;
                                            addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                            flag = 1;
                                        }
                                    }
                                }
                                if (flag == 1) {
                                    productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                    flag = 0;
                                } else {
                                    productQuantity = 0;
                                    productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                    productQuantity = productDescSingleObject.getPtoductQuantity();
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                }

                            } else {
                                // A pick in this dialog updates the row's labels, the shared
                                // variant fields and the quantity text from the cart, but it adds
                                // nothing and leaves the holder's variant unchanged. The next
                                // click therefore still loads the variant stored in the holder.
                                final ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                                new android.support.v7.app.AlertDialog.Builder(context)
                                        .setTitle("").setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which).toString());
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which).toString());
                                        if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                        } else {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which).toString());
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        /*Out of Stock*/
                                        outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which).toString());
                                        // Unlike the picker set up at bind time, a picked variant
                                        // that is in stock does not change the visibility of the
                                        // cart controls here.
                                        if (outOfStockQuantityInteger == 0) {
                                            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.VISIBLE);
                                            if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                                                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                            } else {
                                                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                            }
                                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                                            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                        } else {
                                            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
                                        }
                                        /*Out of Stock*/
                                        ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which).toString();
                                        productPrice = productDescSingleObject.getProductPriceArrayList().get(which).toString();
                                        productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which).toString();
                                        ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                        /*GetValue from Add To Cart Wgile Add Attribute ID*/
                                        int ProductsSize = productController.getCart().getCartSize();
                                        for (int k = 0; k < ProductsSize; k++) {
                                            String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                            if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                    int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                    productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                }
                                            }
                                        }
                               /*Get Value from Add to Cart end*/
                                        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                        // By the time a pick arrives, the rest of the outer click
                                        // handler has already run, because show() returns without
                                        // waiting for the user.
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    } else {
                        // With no weight options, the entry key is this product ID with an empty
                        // variant ID.
                        ProductVarientAttributeID = "";
                        // Same replace-or-insert as for variants. Example: an entry of 1 becomes
                        // 2, and with no entry a new one with quantity 1 is added.
                        int ProductsSize = productController.getCart().getCartSize();
                        for (int j = 0; j < ProductsSize; j++) {
                            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                            if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                String compareProductId = productController.getCart().getProducts(j).getProductID();
                                if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                    int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                    productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                    productQuantity = productQuantityOfExistProduct + 1;
                                    addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                    flag = 1;
                                }
                            }
                        }
                        if (flag == 1) {
                            productController.getCart().removeProduct(addToCartAleradyExistProduct);
                            addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                            productController.setProducts(addToCartUtility);
                            productController.getCart().setProducts(addToCartUtility);
                            flag = 0;
                        } else {
                            productQuantity = 0;
                            productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                            productQuantity = productDescSingleObject.getPtoductQuantity();
                            addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                            productController.setProducts(addToCartUtility);
                            productController.getCart().setProducts(addToCartUtility);
                        }
                    }
                    /*CART ITEM SHOW IN HEADER*/
                    int cartSize = productController.getCart().getCartSize();
                    // The badge shows the number of cart entries, not the sum of their quantities.
                    // Example: two variants with quantities 3 and 1 show 2. An empty cart hides
                    // the badge with INVISIBLE, which keeps its layout space.
                    if (cartSize > 0) {
                        MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                        MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                    } else {
                        MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                    }
                    // Tells the hosting screen that the cart changed. It is reached only after a
                    // cart update, never after the out-of-stock toast.
                    wishListFragmentActivity.updateProductQuantity();
                    // Stores the same model object back at the position captured when the card was
                    // bound. No notify call follows, so the card's views are set directly just
                    // below.
                    itemList.set(position, productDescSingleObject);
                    ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                    ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                    ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                } else {
                    // A refused click leaves the cart and the controls untouched. The quantity
                    // text is still rewritten from productQuantity right after this, and at that
                    // point it holds the model's quantity.
                    Toast.makeText(context, "You can't add more product. Only " + String.valueOf(outOfStockQuantityInteger) + " left in stock.", Toast.LENGTH_SHORT).show();
                }
                ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
            }
        });
        /*add quantity*/
        ((CityViewholder) holder).addProductQuantityImageButton.setOnClickListener(new View.OnClickListener() {
            // Same stock check and cart update as the add button, for the holder's current
            // variant. It leaves the visibility of the controls as it is and only rewrites the
            // quantity text.
            @Override
            public void onClick(View view) {
                int currentQuantity = Integer.parseInt(((CityViewholder) holder).productQuantityTextView.getText().toString().trim());
                productID = productDescSingleObject.getProductID();
                loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                /*Add To Cart*/
                productQuantity = productDescSingleObject.getPtoductQuantity();
                productFeatureImage = productDescSingleObject.getProductImage();
                productTitle = productDescSingleObject.getProductTitle();
                productOfferValid = productDescSingleObject.getProductOffer();
                // Example: stock 3 with 3 shown brings the toast "Only 3 left in stock."; 2 shown
                // replaces the entry of 2 with a new entry of 3.
                if (currentQuantity < outOfStockQuantityInteger) {
                    if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                        for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                            if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                flagAttribut = 0;
                            }
                        }
                        if (flagAttribut == 0) {
                            int ProductsSize = productController.getCart().getCartSize();
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                        productQuantity = productQuantityOfExistProduct + 1;
                                        addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                        flag = 1;
                                    }
                                }
                            }
                            flagAttribut = 1;
                            // Replacing instead of adding keeps one cart entry per product and
                            // variant.
                            if (flag == 1) {
                                productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                productController.setProducts(addToCartUtility);
                                productController.getCart().setProducts(addToCartUtility);
                                flag = 0;
                            } else {
                                productQuantity = 0;
                                productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                productQuantity = productDescSingleObject.getPtoductQuantity();
                                addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                productController.setProducts(addToCartUtility);
                                productController.getCart().setProducts(addToCartUtility);
                            }
                        } else {
                            if (productDescSingleObject.getProductWeightArrayList().size() > 0 && productDescSingleObject.getProductWeightArrayList().size() < 2) {
                                outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0).toString());
                                ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0).toString();
                                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0).toString();
                                productPrice = productDescSingleObject.getProductPriceArrayList().get(0).toString();
                                int ProductsSize = productController.getCart().getCartSize();
                                for (int j = 0; j < ProductsSize; j++) {
                                    String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                    if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                        String compareProductId = productController.getCart().getProducts(j).getProductID();
                                        if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                            int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                            productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                            productQuantity = productQuantityOfExistProduct + 1;
                                            addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                            flag = 1;
                                        }
                                    }
                                }
                                if (flag == 1) {
                                    productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                    flag = 0;
                                } else {
                                    productQuantity = 0;
                                    productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                    productQuantity = productDescSingleObject.getPtoductQuantity();
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                }

                            } else {
                                // Same pick behaviour as in the add button's picker: labels,
                                // shared fields and quantity text change, but neither the cart nor
                                // the holder's variant does.
                                final ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                                new android.support.v7.app.AlertDialog.Builder(context)
                                        .setTitle("").setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which).toString());
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which).toString());
                                        if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                        } else {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which).toString());
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        /*Out of Stock*/
                                        outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which).toString());
                                        if (outOfStockQuantityInteger == 0) {
                                            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.VISIBLE);
                                            if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                                                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                            } else {
                                                ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                            }
                                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                                            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                        } else {
                                            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
                                        }
                                        /*Out of Stock*/
                                        ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which).toString();
                                        productPrice = productDescSingleObject.getProductPriceArrayList().get(which).toString();
                                        productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which).toString();
                                        ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                        /*GetValue from Add To Cart While Add Attribute ID*/
                                        int ProductsSize = productController.getCart().getCartSize();
                                        for (int k = 0; k < ProductsSize; k++) {
                                            String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                            if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                    int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                    productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                }
                                            }
                                        }
                               /*Get Value from Add to Cart end*/
                                        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    } else {
                        // Products without weights use an empty variant ID, which matches how the
                        // add button stores their entries.
                        ProductVarientAttributeID = "";
                        int ProductsSize = productController.getCart().getCartSize();
                        for (int j = 0; j < ProductsSize; j++) {
                            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                            if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                String compareProductId = productController.getCart().getProducts(j).getProductID();
                                if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                    int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                    productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                    productQuantity = productQuantityOfExistProduct + 1;
                                    addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                    flag = 1;
                                }
                            }
                        }
                        if (flag == 1) {
                            productController.getCart().removeProduct(addToCartAleradyExistProduct);
                            addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                            productController.setProducts(addToCartUtility);
                            productController.getCart().setProducts(addToCartUtility);
                            flag = 0;
                        } else {
                            productQuantity = 0;
                            productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                            productQuantity = productDescSingleObject.getPtoductQuantity();
                            addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                            productController.setProducts(addToCartUtility);
                            productController.getCart().setProducts(addToCartUtility);
                        }
                    }
                    /*CART ITEM SHOW IN HEADER*/
                    int cartSize = productController.getCart().getCartSize();
                    // Badge after a plus click. Two variants of one product count as 2 entries
                    // however large their quantities.
                    if (cartSize > 0) {
                        MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                        MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                    } else {
                        MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                    }
                    wishListFragmentActivity.updateProductQuantity();
                    // Same write-back of the shared model as in the add handler. The visible
                    // controls stay as they are, and only the quantity text changes below.
                    itemList.set(position, productDescSingleObject);
                } else {
                    Toast.makeText(context, "You can't add more product. Only " + String.valueOf(outOfStockQuantityInteger) + " left in stock.", Toast.LENGTH_SHORT).show();
                }
                ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
            }
        });
        /*subtract quantity*/
        ((CityViewholder) holder).subtractProductQuantityImageButton.setOnClickListener(new View.OnClickListener() {
            // Removes one unit of the row's current variant. There is no stock check. A result
            // above 0 replaces the cart entry, and a result of 0 removes the entry and brings back
            // the add button. Example: quantity 2 becomes 1 and stays in the cart, and quantity 1
            // becomes 0 and leaves it.
            @Override
            public void onClick(View view) {
                productID = productDescSingleObject.getProductID();
                loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                /*Add To Cart*/
                productQuantity = productDescSingleObject.getPtoductQuantity();
                productFeatureImage = productDescSingleObject.getProductImage();
                productTitle = productDescSingleObject.getProductTitle();
                productOfferValid = productDescSingleObject.getProductOffer();
                // Same key rules as when adding: the loaded variant's attribute ID with weights,
                // an empty ID without them.
                if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                    for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                        if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                            flagAttribut = 0;
                        }
                    }
                    if (flagAttribut == 0) {
                        int ProductsSize = productController.getCart().getCartSize();
                        // Finds this product and variant and takes one off. Example: an entry of 3
                        // gives 2 and is replaced, while an entry of 1 gives 0 and is removed
                        // below.
                        for (int j = 0; j < ProductsSize; j++) {
                            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                            if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                String compareProductId = productController.getCart().getProducts(j).getProductID();
                                if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                    int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                    productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct - 1);
                                    productQuantity = productQuantityOfExistProduct - 1;
                                    addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                    // flag is set only for a positive result, so reaching 0 sends
                                    // the click to the removal branch.
                                    if (productQuantity != 0 && productQuantity > 0) {
                                        flag = 1;
                                    }
                                }
                            }
                        }
                        flagAttribut = 1;
                        if (flag == 1) {
                            productController.getCart().removeProduct(addToCartAleradyExistProduct);
                            addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                            productController.setProducts(addToCartUtility);
                            productController.getCart().setProducts(addToCartUtility);
                            flag = 0;
                        } else {
                            // When the result is 0, or no entry was found, the model is set to 0
                            // and the entry held in addToCartAleradyExistProduct is removed from
                            // the cart.
                            productQuantity = 0;
                            productDescSingleObject.setPtoductQuantity(productQuantity);
                            productController.getCart().removeProduct(addToCartAleradyExistProduct);
                        }
                    } else {
                        // With a single weight option, variant 0 is loaded directly and the same
                        // subtract-or-remove runs on it.
                        if (productDescSingleObject.getProductWeightArrayList().size() > 0 && productDescSingleObject.getProductWeightArrayList().size() < 2) {
                            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0).toString());
                            ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0).toString();
                            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0).toString();
                            productPrice = productDescSingleObject.getProductPriceArrayList().get(0).toString();
                            int ProductsSize = productController.getCart().getCartSize();
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct - 1);
                                        productQuantity = productQuantityOfExistProduct - 1;
                                        addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                        if (productQuantity != 0 && productQuantity > 0) {
                                            flag = 1;
                                        }
                                    }
                                }
                            }
                            if (flag == 1) {
                                productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                productController.setProducts(addToCartUtility);
                                productController.getCart().setProducts(addToCartUtility);
                                flag = 0;
                            } else {
                                productQuantity = 0;
                                productDescSingleObject.setPtoductQuantity(productQuantity);
                                productController.getCart().removeProduct(addToCartAleradyExistProduct);
                            }

                        } else {
                            // Same pick behaviour as the other pickers in the handlers: it updates
                            // the labels, shared fields and quantity text, but it does not
                            // subtract anything.
                            final ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                            new android.support.v7.app.AlertDialog.Builder(context)
                                    .setTitle("").setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which).toString());
                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which).toString());
                                    if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                    } else {
                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which).toString());
                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                    /*Out of Stock*/
                                    outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which).toString());
                                    if (outOfStockQuantityInteger == 0) {
                                        ((CityViewholder) holder).outOfStockTextView.setVisibility(View.VISIBLE);
                                        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                                            ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                        } else {
                                            ((CityViewholder) holder).outOfStockTextView.setText("Out of Stock");
                                        }
                                        ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                                        ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                                        ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                    } else {
                                        ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
                                    }
                                    /*Out of Stock*/
                                    ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which).toString();
                                    productPrice = productDescSingleObject.getProductPriceArrayList().get(which).toString();
                                    productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which).toString();
                                    ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                    /*GetValue from Add To Cart Wgile Add Attribute ID*/
                                    int ProductsSize = productController.getCart().getCartSize();
                                    for (int k = 0; k < ProductsSize; k++) {
                                        String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                        if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                            String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                            if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                            }
                                        }
                                    }
                               /*Get Value from Add to Cart end*/
                                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    }
                } else {
                    // Products without weights use an empty variant ID, and the same
                    // subtract-or-remove runs on the entry for this product ID.
                    ProductVarientAttributeID = "";
                    int ProductsSize = productController.getCart().getCartSize();
                    for (int j = 0; j < ProductsSize; j++) {
                        String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                        if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                            String compareProductId = productController.getCart().getProducts(j).getProductID();
                            if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct - 1);
                                productQuantity = productQuantityOfExistProduct - 1;
                                addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                if (productQuantity != 0 && productQuantity > 0) {
                                    flag = 1;
                                }
                            }
                        }
                    }
                    if (flag == 1) {
                        productController.getCart().removeProduct(addToCartAleradyExistProduct);
                        addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                        productController.setProducts(addToCartUtility);
                        productController.getCart().setProducts(addToCartUtility);
                        flag = 0;
                    } else {
                        productQuantity = 0;
                        productDescSingleObject.setPtoductQuantity(productQuantity);
                        productController.getCart().removeProduct(addToCartAleradyExistProduct);
                    }
                }
                /*CART ITEM SHOW IN HEADER*/
                int cartSize = productController.getCart().getCartSize();
                // Removing the last cart entry hides the badge.
                if (cartSize > 0) {
                    MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                    MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                } else {
                    MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                }
                // Notifies the hosting screen on every subtract click, including one that removes
                // the entry.
                wishListFragmentActivity.updateProductQuantity();
                itemList.set(position, productDescSingleObject);
                // At 0 the card goes back to the add button. Otherwise the new count is shown in
                // the quantity text.
                if (productQuantity == 0) {
                    ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                    ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                    ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                } else {
                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                }
            }
        });
        // Both typefaces are created from assets on each bind. Light is applied to the name,
        // weight, price and quantity views, and Regular only to the out-of-stock label.
        Typeface montSerratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");
        Typeface montSerratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        ((CityViewholder) holder).productNameTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).productWeightTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).productSingleWeightTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).productPriceTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).productStrikeOutPriceTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).productQuantityTextView.setTypeface(montSerratLight);
        ((CityViewholder) holder).outOfStockTextView.setTypeface(montSerratRegular);
    }

    /**
     * Loads the stock, attribute ID, weight and price of the given variant into the shared fields
     * that the next add, plus or minus uses. Without weights, stock and price come from index 0
     * and no weight is kept; the add handler sets the variant ID to empty.
     */
    private void loadVariant(GetSubHomeCategoryViewPager_Utility_Demo productDescSingleObject, int variant) {
        // variant must be a valid index into the stock, attribute ID and weight lists, because
        // List.get throws IndexOutOfBoundsException for any other value.
        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(variant));
            ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(variant);
            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(variant);
        } else {
            // Without weights only the first stock entry is read, and the handler that calls this
            // sets the variant ID to empty itself.
            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
            productVarientAttributeValue = "";
        }
        // Price is read at variant in both branches. Without weights it is 0, because only the
        // bind-time picker changes the holder's variant and each bind resets it.
        productPrice = productDescSingleObject.getProductPriceArrayList().get(variant);
    }

    @Override
    public int getItemCount() {
        // Null slots count too; getItemViewType maps them to the progress type.
        return itemList.size();
    }

    /**
     * Starts one wishlist removal for the product ID the cancel handler just stored.
     */
    public void getWishListWebServiceData() {
        // setIndeterminate shows a spinner without a progress value. setCancelable(false) stops
        // the back key from closing it, so only parsejosnWishListData closes it.
        dialog_process = new ProgressDialog(context);
        dialog_process.setMessage("Please wait.");
        dialog_process.setIndeterminate(true);
        dialog_process.setCancelable(false);
        dialog_process.show();
        // Each request builds a new task because an AsyncTask instance can be executed only once.
        BackGroundWishListAsyncTask backGroundTask = new BackGroundWishListAsyncTask(context);
        backGroundTask.execute();
    }

    /**
     * Runs the delete request off the main thread, then hands the raw reply string to
     * parsejosnWishListData on the main thread.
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
                // Reads the shared productID and userID at the moment the background thread runs.
                // It passes the path "addToWishlist/", both IDs and the action "delete" to
                // addWishListProductService and returns the reply unchanged.
                String jsonString = productService.addWishListProductService("addToWishlist/", productID, userID, "delete");
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the parser can show a toast, start an activity and
            // dismiss the dialog directly.
            super.onPostExecute(s);
            parsejosnWishListData(s);
        }
    }

    /**
     * Decides what the removal reply means from its "response" field. "success" removes the item
     * from view by replacing the whole screen, while every other outcome only closes the wait
     * dialog.
     */
    public void parsejosnWishListData(String response) {
        try {
            // new JSONObject throws JSONException when the reply is not a JSON object.
            JSONObject jsonObjectWishList = new JSONObject(response);
            // getString throws JSONException when the key is missing. A JSON null value comes back
            // as the text "null", which the check below treats like an empty reply.
            String wishListResponse = jsonObjectWishList.getString("response");
            if (wishListResponse.equalsIgnoreCase("null") || wishListResponse.equalsIgnoreCase("")) {
                dialog_process.dismiss();
            } else {
                // Only "success", in any letter case, counts. Any other value closes the dialog
                // without a message.
                if (wishListResponse.equalsIgnoreCase("success")) {
                    // The application context keeps the toast on screen after the current activity
                    // finishes on the next lines.
                    Toast.makeText(context.getApplicationContext(), "Item removed from Wishlist.", Toast.LENGTH_SHORT).show();
                    // Starts a new wishlist screen and finishes this one, so the change shows
                    // through a rebuilt screen. itemList itself is not edited.
                    Intent cartActivity = new Intent(context, WishListFragmentActivity.class);
                    context.startActivity(cartActivity);
                    ((Activity) context).finish();
                }
                dialog_process.dismiss();
            }
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the wait dialog is closed.
            e.printStackTrace();
            dialog_process.dismiss();
        }
    }

    /**
     * Holds one card's views, the index of the variant picked on it, and a card click that opens
     * the product detail screen.
     */
    public class CityViewholder extends RecyclerView.ViewHolder {
        public TextView productNameTextView, productWeightTextView, productSingleWeightTextView, productPriceTextView, productStrikeOutPriceTextView, productQuantityTextView, outOfStockTextView;
        public ImageView productImageView;
        public ImageButton addProductQuantityImageButton,
                subtractProductQuantityImageButton,
                moreProductImageButton,
                cancelWishListProductImageButton, productCategoryIconImageButton;
        LinearLayout productWeightLinearLayout, plusMinusButtonLinearLayout, addToCartLinearLayout;
        CardView cardview;
        Button addtocartButton;
        /**
         * Index of the variant picked in this row's weight dialog, 0 until one is picked.
         */
        int variant;

        /**
         * Looks up each view once per holder so binds can reuse them. findViewById returns null
         * for an ID missing from card_subitem, and the first call on that view then throws
         * NullPointerException.
         */
        public CityViewholder(View itemView) {
            super(itemView);
            productNameTextView = (TextView) itemView.findViewById(R.id.txtName);
            productWeightTextView = (TextView) itemView.findViewById(R.id.txtweight);
            productSingleWeightTextView = (TextView) itemView.findViewById(R.id.textview_single_weight);
            productPriceTextView = (TextView) itemView.findViewById(R.id.textview_product_price);
            productStrikeOutPriceTextView = (TextView) itemView.findViewById(R.id.textview_product_strikeout_price);
            productImageView = (ImageView) itemView.findViewById(R.id.imageproduct);
            addProductQuantityImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_add);
            subtractProductQuantityImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_subtract);
            cancelWishListProductImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_cancel_wishlist_product);
            productQuantityTextView = (TextView) itemView.findViewById(R.id.textview_quantity);
            productWeightLinearLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout_product_varient_click);
            moreProductImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_more);
            outOfStockTextView = (TextView) itemView.findViewById(R.id.textview_outofstock);
            plusMinusButtonLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_plus_minus);
            addtocartButton = (Button) itemView.findViewById(R.id.button_addcart);
            /*wishlist cancell product*/
            {
                // The cancel button is made visible for every card this adapter creates, whatever
                // the layout's default is.
                cancelWishListProductImageButton.setVisibility(View.VISIBLE);
            }
            addToCartLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_addtocart);
            productCategoryIconImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_productcategory);
            cardview = (CardView) itemView.findViewById(R.id.card_view);
            // getPosition gives the holder's position at click time, so the click reads whichever
            // model now sits at that index in itemList rather than the one captured at bind.
            cardview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String ProductId = itemList.get(getPosition()).getProductID();
                    // The detail screen receives only the product ID, under the extra key
                    // "ProductId".
                    Intent intent = new Intent(v.getContext(), SingleProductViewDescription.class);
                    intent.putExtra("ProductId", ProductId);
                    v.getContext().startActivity(intent);

                }
            });

        }
    }
}
