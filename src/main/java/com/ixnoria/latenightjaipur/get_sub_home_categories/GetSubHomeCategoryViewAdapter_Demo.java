/*
 * Shows a paged product list in a RecyclerView in which each row can add a product, or one of its
 * weight variants, to the cart held by the ProductController application object, and can raise or
 * lower that quantity. Null entries in the item list are drawn as spinner rows. A scroll listener
 * asks the OnLoadMoreListener for more items near the end, then stays quiet until setLoaded is
 * called. Binding a row draws its image, prices, stock and weight choice, and reads the cart to
 * decide whether the add button or the plus/minus controls show. The add, plus and minus handlers
 * first copy the row's picked variant into shared adapter fields through loadVariant, then replace
 * the matching cart entry with a new one that carries the changed quantity, and then refresh the
 * cart badge in MainActivity.
 */
package com.ixnoria.latenightjaipur.get_sub_home_categories;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.single_productview_desc.SingleProductViewDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable list of product models, where a null element stands for the loading
 * spinner. The list object given to the constructor is kept as it is, so changes the owner makes
 * to it appear here after a notify call. Most fields below are shared by every row, so each click
 * handler refills them before it touches the cart.
 */
public class GetSubHomeCategoryViewAdapter_Demo extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType: 1 for a product row and 0 for the spinner row
     * that a null list entry stands for.
     */
    final private int VIEW_ITEM = 1;
    final private int VIEW_PROG = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    /**
     * Refreshed by the scroll listener on every scroll event and read only there, to test how
     * close the last visible row is to the end of the list.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more request is fired until setLoaded is called. While it is
     * true, further scrolling fires no request. It starts false, so the first scroll that reaches
     * the end fires one.
     */
    private boolean loading;
    /**
     * Set through setOnLoadMoreListener. If it is still null when the end is reached, no request
     * is made, but loading is still set to true, so nothing more happens until setLoaded.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Cart entry found by the most recent add, plus or minus lookup. It is the entry that is
     * removed from the cart before its replacement goes in, and it keeps its value from one click
     * to the next.
     */
    AddToCartUtility addToCartAleradyExistProduct = null;
    /**
     * Entry built by the most recent cart change. It is handed both to the controller and to the
     * controller's cart.
     */
    AddToCartUtility addToCartUtility = null;
    /**
     * The handlers write their model back into this list at the position captured when the row was
     * bound.
     */
    List<GetSubHomeCategoryViewPager_Utility_Demo> itemList;
    Context context;
    /**
     * Taken from the application context on each bind, so the application class must be a
     * ProductController. Every row reads and changes the one cart that this object holds.
     */
    ProductController productController;
    /**
     * Describe the variant that the next cart change will use. All rows share these fields. Each
     * click handler refills them from its own row's picked variant, and the weight picker sets
     * them when it is used.
     */
    String ProductVarientAttributeID = "", productVarientAttributeValue = "", productVarientAttributeValueTwo = "";
    /**
     * productQuantity is the quantity written into the next cart entry. flag becomes 1 when a
     * lookup finds a cart entry to replace, and goes back to 0 after the replacement. flagAttribut
     * starts at 0 and steers the add, plus and minus handlers between the cart update and the
     * fallback branch.
     */
    int productQuantity, flag = 0, flagAttribut = 0;
    /**
     * Copied from the clicked row's model before each cart change and passed into the new
     * AddToCartUtility. Every row shares them, so they hold the values of the last click.
     */
    String productTitle, productPrice, productOfferValid, productFeatureImage, productID;
    /**
     * Stock count of the variant in use. Bind, the weight pickers and loadVariant all overwrite
     * it. Add and plus refuse to go past it, and it is stored as a string in each new cart entry.
     */
    int outOfStockQuantityInteger;
    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static int i;

    /**
     * Wires load-more only when the RecyclerView already has a LinearLayoutManager or a subclass
     * of it, such as GridLayoutManager. If no layout manager is set yet, or it is of another kind,
     * no scroll listener is added and load-more never fires.
     */
    public GetSubHomeCategoryViewAdapter_Demo(Context context, ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> productList, RecyclerView recyclerView) {
        this.itemList = productList;
        this.context = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Captured once here, so if the RecyclerView's layout manager is replaced later, the
            // listener keeps reading the old one.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The count includes the spinner row whenever a null entry is in the list.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the end.
                    // With 20 items and a threshold of 1, a lastVisibleItem of 19 gives 20 <= 20
                    // and fires. A lastVisibleItem of 18 gives 20 <= 19 and does not.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback returns. The owner must call setLoaded once the
                        // new items are in, or no further request is made.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element gives VIEW_PROG and anything else gives VIEW_ITEM, so the owner shows the
        // spinner by putting null into itemList and notifying the adapter.
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Product rows inflate card_subitem into a CityViewholder, and any other type inflates the
        // spinner layout. attachToRoot is false because the RecyclerView attaches the view itself.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_subitem, viewGroup, false);
            vh = new CityViewholder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.progress_bar_pagination_layout, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind redraws a product row and gives it fresh click listeners that capture this
        // position and this holder. A spinner row only has its indeterminate drawable tinted with
        // a colour filter.
        if (holder instanceof CityViewholder) {
            // Reset on every bind, so this row's handlers start from the first variant until its
            // weight picker is used.
            ((CityViewholder) holder).variant = 0;
            productController = ((ProductController) context.getApplicationContext());
            // Final so that the click handlers and dialog callbacks below can capture it. They
            // change this same model object, for example its stored quantity.
            final GetSubHomeCategoryViewPager_Utility_Demo productDescSingleObject = itemList.get(position);
            //Populate the data into the template view using the data object
            String productImage = productDescSingleObject.getProductImage();
            // The image string must not be null. An empty string draws the placeholder instead of
            // calling Picasso.
            if (!productImage.equalsIgnoreCase("")) {
                // fit() scales the loaded image to the measured size of the ImageView.
                Picasso.with(context).load(productImage).fit().into((((CityViewholder) holder).productImageView));
            } else {
                ((CityViewholder) holder).productImageView.setImageResource(R.drawable.place_holder);
            }
            String productCategoryIconValue = productDescSingleObject.getPtoductCategoryIconValue();
            // Only the text "0" picks the veg icon. Any other value, including an empty one, gets
            // the nonveg icon.
            if (productCategoryIconValue.equalsIgnoreCase("0")) {
                ((CityViewholder) holder).productCategoryIconImageButton.setImageResource(R.drawable.veg);
            } else {
                ((CityViewholder) holder).productCategoryIconImageButton.setImageResource(R.drawable.nonveg);
            }
            ((CityViewholder) holder).productNameTextView.setText(productDescSingleObject.getProductTitle());

            ((CityViewholder) holder).productQuantityTextView.setText("0");
            // Scans the cart in order to choose the control. An entry for another product, or for
            // another variant of a multi-variant product, leaves the add button showing. The first
            // entry that matches stops the scan with plus/minus and its quantity. Example: with a
            // cart of [A, B/y] and row B whose attributes are [y, z], entry 0 shows the add button
            // and entry 1 matches y, which switches the row to plus/minus.
            final int cartProductsSize = productController.getCart().getCartSize();
            if (cartProductsSize > 0) {
                for (int k = 0; k < cartProductsSize; k++) {
                    String addedProductID = productController.getCart().getProducts(k).getProductID();
                    int addedProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                    String addedProductAttrID = productController.getCart().getProducts(k).getProductVarientAttributeID();
                    if (addedProductID.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                        // With fewer than two attribute IDs, any cart entry with this product ID
                        // counts, whatever variant it was stored with.
                        if(productDescSingleObject.getPtoductAttributeIDArrayList().size()<2){
                            ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(addedProductQuantity));
                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                            ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                            break;
                        }else{
                            // Compared with attribute 0 because every bind starts the row on
                            // variant 0.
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
            // This is a shared field, so each bind overwrites the variant ID that an earlier row
            // or picker left behind. An empty attribute list gives an empty ID.
            if (productDescSingleObject.getPtoductAttributeIDArrayList().size() > 0) {
                ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0);
            } else {
                ProductVarientAttributeID = "";
            }
            // Copies the cart quantity of this product's first variant into the model, so that the
            // later +1 and -1 arithmetic starts from the cart. If no entry matches, the model
            // keeps the quantity it already held.
            final int ProductsSize = productController.getCart().getCartSize();
            for (int k = 0; k < ProductsSize; k++) {
                String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                    String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                    if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                        final int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                        productDescSingleObject.setPtoductQuantity(existProductQuantity);
                    }
                }
            }
            // Shows the first weight label. The single-weight check further down may hide this
            // layout again.
            if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.VISIBLE);
                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0);
                ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
            } else {
                ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.GONE);
                ((CityViewholder) holder).productWeightTextView.setText("");
                productVarientAttributeValue = "";
            }
            ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(0));
            // A sale price of "null", "" or "0.00" hides the struck-out price. Otherwise the
            // struck-out view shows the value from getPriceArrayList, not the sale price itself,
            // with the strike-through flag OR-ed onto its existing paint flags.
            if (productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(0).equalsIgnoreCase("0.00")) {
                ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
            } else {
                ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(0));
                ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The stock text must be an integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
            // Runs after the cart scan, so a stock of 0 hides both the add button and plus/minus
            // even when the cart holds this product. Both text branches set the same message.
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
            // The weight display depends on the count. Exactly one weight shows as plain text with
            // no picker. Two or more show the clickable picker row. None hides both and clears the
            // shared weight value.
            if (productDescSingleObject.getProductWeightArrayList().size() > 0&&productDescSingleObject.getProductWeightArrayList().size()<2) {
                ((CityViewholder) holder).productSingleWeightTextView.setVisibility(View.VISIBLE);
                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0);
                ((CityViewholder) holder).productSingleWeightTextView.setText(productVarientAttributeValue);
                ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.GONE);
            } else if(productDescSingleObject.getProductWeightArrayList().size() > 0){
                ((CityViewholder) holder).productWeightLinearLayout.setVisibility(View.VISIBLE);
                ((CityViewholder) holder).productSingleWeightTextView.setVisibility(View.GONE);
                ((CityViewholder) holder).productWeightLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog lists the weight labels. The chosen index, which, is used
                        // directly in the price, sale price, strike price, stock and attribute ID
                        // lists, so all of them must match the weights in length and order.
                        ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                        new AlertDialog.Builder(context)
                                .setTitle("")
                                .setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which));
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which));
                                        // Same rule as in bind: "null", "" or "0.00" at the chosen
                                        // index hides the struck-out price.
                                        if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                        } else {
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which));
                                            ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        // The stock of the chosen variant becomes the limit for
                                        // the next add or plus on any row, until something
                                        // overwrites it.
                                        outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which));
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
                                            // In stock: the add button shows unless the cart loop
                                            // below finds this variant.
                                            ((CityViewholder) holder).outOfStockTextView.setVisibility(View.GONE);
                                            ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                                            ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                                        }
                                        // These shared fields feed the next add, plus or minus
                                        // click. The variant kept below makes those handlers load
                                        // the same index again.
                                        ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which);
                                        // Price and weight are copied into the shared fields and
                                        // shown at once. The next click still reloads them from
                                        // the row's variant through loadVariant.
                                        productPrice = productDescSingleObject.getProductPriceArrayList().get(which);
                                        productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which);
                                        ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                        ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                        // Brings the model quantity in line with the cart entry
                                        // for this product and the chosen variant. With no such
                                        // entry, the model quantity is left as it was.
                                        final int ProductsSize = productController.getCart().getCartSize();
                                        for (int k = 0; k < ProductsSize; k++) {
                                            String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                            if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                    final int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                    productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                }
                                            }
                                        }
                                        // Chooses the control by the chosen variant ID alone. The
                                        // first cart entry with that ID shows plus/minus with its
                                        // quantity and stops the scan, while entries with other
                                        // IDs leave the add button showing. An empty cart keeps
                                        // the visibility set by the stock check above.
                                        int cartProductsSize = productController.getCart().getCartSize();
                                        if (cartProductsSize > 0) {
                                            for (int k = 0; k < cartProductsSize; k++) {
                                                String addedProductAttrID = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                                int addedProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                if (productDescSingleObject.getPtoductAttributeIDArrayList().size() > 0) {
                                                    // The comparison is case-insensitive, like every ID
                                                    // comparison in this adapter.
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
                                        // Kept on this row's holder, so the add, plus and minus
                                        // handlers of this row load the picked ID, price, weight
                                        // and stock, and other rows keep their own. A bind of the
                                        // row sets it back to 0.
                                        ((CityViewholder) holder).variant = which;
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
            ((CityViewholder) holder).addtocartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity shown in the row now, as set by bind or an earlier click. The
                    // text must parse as an integer.
                    int currentQuantity = Integer.parseInt(((CityViewholder) holder).productQuantityTextView.getText().toString().trim());
                    // The product ID, image, title and offer are copied from this row's model, so
                    // the new cart entry describes the clicked row and not the last one bound.
                    productID = productDescSingleObject.getProductID();
                    // With no variant picked, the click always works on index 0. After a pick it
                    // uses the ID, price, weight and stock at the index picked on this row.
                    loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                    // The model quantity read here is replaced from the cart below whenever a
                    // matching entry is found.
                    productQuantity = productDescSingleObject.getPtoductQuantity();
                    productFeatureImage = productDescSingleObject.getProductImage();
                    productTitle = productDescSingleObject.getProductTitle();
                    productOfferValid = productDescSingleObject.getProductOffer();
                    // Checks the shown quantity against the stock limit. With a stock of 5, a
                    // shown 4 goes ahead and a shown 5 gives the toast.
                    if (currentQuantity < outOfStockQuantityInteger) {
                        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                            // flagAttribut is an adapter field. It drops to 0 only here, when the
                            // current variant ID is one of this product's attribute IDs, and it is
                            // raised to 1 after the cart update below. An ID not in this
                            // product's list sends the click to the fallback branch instead of
                            // changing the cart.
                            for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                                // After loadVariant, the current ID is the entry at the row's
                                // variant in this same list, so the comparison finds it whenever
                                // the product has weights and attribute IDs.
                                if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    flagAttribut = 0;
                                }
                            }
                            // Looks up the cart entry that has the current variant ID and this
                            // product ID. If it is found with quantity 2, the model and
                            // productQuantity become 3 and flag marks the entry for replacement.
                            // If it is not found, flag stays 0 and a new entry with quantity 1 is
                            // built.
                            if (flagAttribut == 0) {
                                final int ProductsSize = productController.getCart().getCartSize();
                                for (int j = 0; j < ProductsSize; j++) {
                                    String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                    // Only an entry that matches both the variant ID and the
                                    // product ID counts. If several match, the last one wins,
                                    // because the loop does not stop.
                                    if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                        String compareProductId = productController.getCart().getProducts(j).getProductID();
                                        if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                            final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                            productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                            productQuantity = productQuantityOfExistProduct + 1;
                                            addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                            flag = 1;
                                        }
                                    }
                                }
                                // flagAttribut is shared with the plus and minus handlers and with
                                // every row, so whichever handler ran last leaves it at 1.
                                flagAttribut = 1;
                                if (flag == 1) {
                                    // The replacement keeps a single entry for this product and
                                    // variant. The old entry goes out first, then the new one,
                                    // with the raised quantity and the current shared fields, goes
                                    // to both the controller and its cart.
                                    productController.getCart().removeProduct(addToCartAleradyExistProduct);
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                    // Cleared so that the next click, on any row, starts its
                                    // lookup with flag at 0.
                                    flag = 0;
                                } else {
                                    // New entry: the model quantity is set to 1 and read back, so
                                    // productQuantity is 1 when the entry is built.
                                    productQuantity = 0;
                                    productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                    productQuantity = productDescSingleObject.getPtoductQuantity();
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                }
                            } else {
                                // Fallback for a variant ID that is not in this product's list.
                                // With exactly one weight, index 0 is reloaded into the shared
                                // fields, and then the same find-and-replace as above runs.
                                if (productDescSingleObject.getProductWeightArrayList().size() > 0&&productDescSingleObject.getProductWeightArrayList().size()<2) {
                                    outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
                                    ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0);
                                    productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0);
                                    productPrice = productDescSingleObject.getProductPriceArrayList().get(0);
                                    final int ProductsSize = productController.getCart().getCartSize();
                                    // Same lookup as above. A found entry with quantity 4 is
                                    // replaced by one with quantity 5, and no match gives a new
                                    // entry with quantity 1.
                                    for (int j = 0; j < ProductsSize; j++) {
                                        String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                        if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                            String compareProductId = productController.getCart().getProducts(j).getProductID();
                                            if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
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
                                    // With two or more weights, the fallback opens a weight picker
                                    // instead of changing the cart. The dialog shows
                                    // asynchronously, so the code after this branch runs before
                                    // any choice is made.
                                    ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                                    new AlertDialog.Builder(context)
                                            .setTitle("")
                                            .setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                                // Unlike the row's own picker, this one only shows
                                                // the chosen variant and its cart quantity. It adds
                                                // nothing to the cart and keeps the row's picked
                                                // variant for the next click.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which));
                                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which));
                                                    // Sale and strike-out handling at the chosen index
                                                    // follows the same rule as the row's own picker.
                                                    if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                                    } else {
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which));
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    }
                                                    // The chosen variant's stock becomes the limit for
                                                    // the next add or plus, and a stock of 0 hides every
                                                    // cart control on the row.
                                                    outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which));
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
                                                    ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which);
                                                    productPrice = productDescSingleObject.getProductPriceArrayList().get(which);
                                                    productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which);
                                                    ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                                    // Sets the model quantity from the chosen variant's
                                                    // cart entry. The quantity text below then shows it,
                                                    // or the model's earlier quantity when no entry
                                                    // matches.
                                                    final int ProductsSize = productController.getCart().getCartSize();
                                                    for (int k = 0; k < ProductsSize; k++) {
                                                        String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                                        if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                            String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                            if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                                final int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                                productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                            }
                                                        }
                                                    }
                                                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            }
                        } else {
                            // Products without weights use an empty variant ID, so the lookup
                            // matches this product's entries that were stored with an empty ID.
                            ProductVarientAttributeID = "";
                            final int ProductsSize = productController.getCart().getCartSize();
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                        productQuantity = productQuantityOfExistProduct + 1;
                                        addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                        flag = 1;
                                    }
                                }
                            }
                            // Same replace-or-create step as for products with weights: one entry
                            // raised by 1, or a new entry with quantity 1.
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
                        // The badge in MainActivity shows getCartSize, or hides while the cart is
                        // empty. MainActivity.cartQuantityTextView must already be set when a
                        // click arrives.
                        final int cartSize = productController.getCart().getCartSize();
                        if (cartSize > 0) {
                            MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                            MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                        } else {
                            MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                        }
                        // Writes the model back at the position captured at bind time. No notify
                        // call follows, so the row is not redrawn from it.
                        itemList.set(position, productDescSingleObject);
                        ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.GONE);
                        ((CityViewholder) holder).addtocartButton.setVisibility(View.GONE);
                        ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.VISIBLE);
                        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                    } else {
                        // Over the limit, only a toast shows and the cart is unchanged.
                        Toast.makeText(context, "You can't add more product. Only " + String.valueOf(outOfStockQuantityInteger) + " left in stock.", Toast.LENGTH_SHORT).show();
                    }
                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                }
            });

            ((CityViewholder) holder).addProductQuantityImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same stock check and cart update as the add button, except that the row's
                    // control visibility is not changed here.
                    int currentQuantity = Integer.parseInt(((CityViewholder) holder).productQuantityTextView.getText().toString().trim());
                    productID = productDescSingleObject.getProductID();
                    loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                    productQuantity = productDescSingleObject.getPtoductQuantity();
                    productFeatureImage = productDescSingleObject.getProductImage();
                    productTitle = productDescSingleObject.getProductTitle();
                    productOfferValid = productDescSingleObject.getProductOffer();
                    // Example: with a stock of 3, a shown 3 gives the toast and leaves the cart as
                    // it is, while a shown 2 raises the entry to 3.
                    if (currentQuantity < outOfStockQuantityInteger) {
                        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                            for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                                if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    flagAttribut = 0;
                                }
                            }
                            // Same find-and-replace as in the add handler. A found entry is raised
                            // by 1, and no match gives a new entry with quantity 1.
                            if (flagAttribut == 0) {
                                final int ProductsSize = productController.getCart().getCartSize();
                                for (int j = 0; j < ProductsSize; j++) {
                                    String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                    if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                        String compareProductId = productController.getCart().getProducts(j).getProductID();
                                        if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                            final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                            productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct + 1);
                                            productQuantity = productQuantityOfExistProduct + 1;
                                            addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                            flag = 1;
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
                                    productQuantity = 0;
                                    productDescSingleObject.setPtoductQuantity(productQuantity + 1);
                                    productQuantity = productDescSingleObject.getPtoductQuantity();
                                    addToCartUtility = new AddToCartUtility(productID, ProductVarientAttributeID, productQuantity, productFeatureImage, productTitle, productPrice, productVarientAttributeValue, productVarientAttributeValueTwo, String.valueOf(outOfStockQuantityInteger), productOfferValid);
                                    productController.setProducts(addToCartUtility);
                                    productController.getCart().setProducts(addToCartUtility);
                                }
                            } else {
                                // Fallback for a single weight: index 0 is reloaded into the
                                // shared fields before the lookup, as in the add handler.
                                if (productDescSingleObject.getProductWeightArrayList().size() > 0&&productDescSingleObject.getProductWeightArrayList().size()<2) {
                                    outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
                                    ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0);
                                    productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0);
                                    productPrice = productDescSingleObject.getProductPriceArrayList().get(0);
                                    final int ProductsSize = productController.getCart().getCartSize();
                                    for (int j = 0; j < ProductsSize; j++) {
                                        String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                        if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                            String compareProductId = productController.getCart().getProducts(j).getProductID();
                                            if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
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
                                    // Fallback picker for two or more weights. It only shows the
                                    // choice, and the quantity text after the branch is set before
                                    // the user picks.
                                    ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                                    new AlertDialog.Builder(context)
                                            .setTitle("")
                                            .setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                                // Shows the chosen variant and its cart quantity
                                                // only. It changes no cart entry and keeps the row's
                                                // picked variant for the next click.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which));
                                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which));
                                                    if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                                    } else {
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which));
                                                        ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    }
                                                    outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which));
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
                                                    ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which);
                                                    productPrice = productDescSingleObject.getProductPriceArrayList().get(which);
                                                    productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which);
                                                    ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                                    ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                                    final int ProductsSize = productController.getCart().getCartSize();
                                                    for (int k = 0; k < ProductsSize; k++) {
                                                        String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                                        if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                            String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                            if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                                final int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                                productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                            }
                                                        }
                                                    }
                                                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            }
                        } else {
                            // Products without weights are looked up under an empty variant ID.
                            ProductVarientAttributeID = "";
                            final int ProductsSize = productController.getCart().getCartSize();
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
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
                        // The cart badge is refreshed after every successful plus, from the cart's
                        // current size.
                        final int cartSize = productController.getCart().getCartSize();
                        if (cartSize > 0) {
                            MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                            MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                        } else {
                            MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                        }
                        // The model goes back into itemList at the bound position, without a
                        // redraw.
                        itemList.set(position, productDescSingleObject);
                    } else {
                        // The toast reports the stock of the variant that loadVariant loaded for
                        // this row.
                        Toast.makeText(context, "You can't add more product. Only " + String.valueOf(outOfStockQuantityInteger) + " left in stock.", Toast.LENGTH_SHORT).show();
                    }
                    ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                }
            });
            ((CityViewholder) holder).subtractProductQuantityImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no stock check here, because lowering a quantity cannot pass the
                    // stock.
                    productID = productDescSingleObject.getProductID();
                    loadVariant(productDescSingleObject, ((CityViewholder) holder).variant);
                    productQuantity = productDescSingleObject.getPtoductQuantity();
                    productFeatureImage = productDescSingleObject.getProductImage();
                    productTitle = productDescSingleObject.getProductTitle();
                    productOfferValid = productDescSingleObject.getProductOffer();
                    // The branches mirror the plus handler, but subtract 1 and drop the entry when
                    // the count reaches 0.
                    if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
                        for (String productAttributeId : productDescSingleObject.getPtoductAttributeIDArrayList()) {
                            if (productAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                flagAttribut = 0;
                            }
                        }
                        if (flagAttribut == 0) {
                            final int ProductsSize = productController.getCart().getCartSize();
                            // If the entry is found with quantity 3, the model and productQuantity
                            // become 2, flag is set and the entry is replaced. If it is found with
                            // quantity 1, the result is 0, flag stays 0 and the else branch below
                            // removes the entry.
                            for (int j = 0; j < ProductsSize; j++) {
                                String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                    String compareProductId = productController.getCart().getProducts(j).getProductID();
                                    if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                        final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                        productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct - 1);
                                        productQuantity = productQuantityOfExistProduct - 1;
                                        addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                        // flag marks a replacement only while the lowered quantity
                                        // stays above 0.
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
                                // The quantity reached 0, so the model goes to 0 and the entry
                                // found above is removed rather than replaced.
                                productQuantity = 0;
                                productDescSingleObject.setPtoductQuantity(productQuantity);
                                productController.getCart().removeProduct(addToCartAleradyExistProduct);
                            }
                        } else {
                            // Single-weight fallback: index 0 is reloaded, then the same
                            // decrease-or-remove step runs.
                            if (productDescSingleObject.getProductWeightArrayList().size() > 0&&productDescSingleObject.getProductWeightArrayList().size()<2) {
                                outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
                                ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(0);
                                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(0);
                                productPrice = productDescSingleObject.getProductPriceArrayList().get(0);
                                final int ProductsSize = productController.getCart().getCartSize();
                                for (int j = 0; j < ProductsSize; j++) {
                                    String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                    if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                        String compareProductId = productController.getCart().getProducts(j).getProductID();
                                        if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                            final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                            // Example: an entry with quantity 2 becomes 1 and is
                                            // replaced, while an entry with quantity 1 becomes 0
                                            // and is removed below.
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
                                // Fallback picker for two or more weights. The row's controls are
                                // settled after this branch, before any choice is made.
                                ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, productDescSingleObject.getProductWeightArrayList());
                                new AlertDialog.Builder(context)
                                        .setTitle("")
                                        .setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                                            // Shows the chosen variant and its cart quantity only.
                                            // Nothing is removed from the cart here, and the
                                            // row's picked variant is left as it is.
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((CityViewholder) holder).productWeightTextView.setText(productDescSingleObject.getProductWeightArrayList().get(which));
                                                ((CityViewholder) holder).productPriceTextView.setText("₹ " + productDescSingleObject.getProductPriceArrayList().get(which));
                                                if (productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("null") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("") || productDescSingleObject.getProductSalesPriceArrayList().get(which).equalsIgnoreCase("0.00")) {
                                                    ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.GONE);
                                                } else {
                                                    ((CityViewholder) holder).productStrikeOutPriceTextView.setVisibility(View.VISIBLE);
                                                    ((CityViewholder) holder).productStrikeOutPriceTextView.setText("₹ " + productDescSingleObject.getPriceArrayList().get(which));
                                                    ((CityViewholder) holder).productStrikeOutPriceTextView.setPaintFlags(((CityViewholder) holder).productStrikeOutPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                }
                                                outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(which));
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
                                                ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(which);
                                                productPrice = productDescSingleObject.getProductPriceArrayList().get(which);
                                                productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(which);
                                                ((CityViewholder) holder).productWeightTextView.setText(productVarientAttributeValue);
                                                ((CityViewholder) holder).productPriceTextView.setText("₹ " + productPrice);
                                                final int ProductsSize = productController.getCart().getCartSize();
                                                for (int k = 0; k < ProductsSize; k++) {
                                                    String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
                                                    if (productVariantIdExistProduct.equalsIgnoreCase(ProductVarientAttributeID)) {
                                                        String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                                                        if (productIdExistProduct.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                                            final int existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                                                            productDescSingleObject.setPtoductQuantity(existProductQuantity);
                                                        }
                                                    }
                                                }
                                                ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productDescSingleObject.getPtoductQuantity()));
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }
                    } else {
                        // Products without weights use the empty variant ID for the lookup.
                        ProductVarientAttributeID = "";
                        final int ProductsSize = productController.getCart().getCartSize();
                        for (int j = 0; j < ProductsSize; j++) {
                            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                            if (compareProductAttributeId.equalsIgnoreCase(ProductVarientAttributeID)) {
                                String compareProductId = productController.getCart().getProducts(j).getProductID();
                                if (compareProductId.equalsIgnoreCase(productDescSingleObject.getProductID())) {
                                    final int productQuantityOfExistProduct = productController.getCart().getProducts(j).getProductQuantity();
                                    productDescSingleObject.setPtoductQuantity(productQuantityOfExistProduct - 1);
                                    productQuantity = productQuantityOfExistProduct - 1;
                                    addToCartAleradyExistProduct = productController.getCart().getProducts(j);
                                    if (productQuantity != 0 && productQuantity > 0) {
                                        flag = 1;
                                    }
                                }
                            }
                        }
                        // Same decrease-or-remove step: a positive result replaces the entry, and
                        // a result of 0 removes it.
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
                    // A removal can empty the cart, which hides the badge.
                    final int cartSize = productController.getCart().getCartSize();
                    if (cartSize > 0) {
                        MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
                        MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
                    } else {
                        MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
                    }
                    // The model is stored back at the bound position before the controls are
                    // switched.
                    itemList.set(position, productDescSingleObject);
                    // A quantity of 0 brings back the add button. Otherwise the row shows the new
                    // count.
                    if (productQuantity == 0) {
                        ((CityViewholder) holder).addToCartLinearLayout.setVisibility(View.VISIBLE);
                        ((CityViewholder) holder).addtocartButton.setVisibility(View.VISIBLE);
                        ((CityViewholder) holder).plusMinusButtonLinearLayout.setVisibility(View.GONE);
                    } else {
                        ((CityViewholder) holder).productQuantityTextView.setText(String.valueOf(productQuantity));
                    }
                }
            });
            // Both fonts are loaded from the assets folder on every bind of a product row, so the
            // two files must exist under fonts/.
            Typeface montSerratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");
            Typeface montSerratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
            ((CityViewholder) holder).productNameTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productWeightTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productSingleWeightTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productPriceTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productStrikeOutPriceTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productQuantityTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).outOfStockTextView.setTypeface(montSerratRegular);
        } else {
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#456693"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Loads the stock, attribute ID, weight and price of the given variant into the shared fields
     * that the next add, plus or minus uses. Without weights, stock and price come from index 0
     * and no weight is kept.
     */
    private void loadVariant(GetSubHomeCategoryViewPager_Utility_Demo productDescSingleObject, int variant) {
        // variant must be a valid index into every per-variant list. It is reset to 0 on each bind
        // and changed only by the row's own picker.
        if (productDescSingleObject.getProductWeightArrayList().size() > 0) {
            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(variant));
            ProductVarientAttributeID = productDescSingleObject.getPtoductAttributeIDArrayList().get(variant);
            productVarientAttributeValue = productDescSingleObject.getProductWeightArrayList().get(variant);
        } else {
            // Without weights, the attribute ID is left as it is. The no-weight branches of the
            // handlers set it to "" themselves.
            outOfStockQuantityInteger = Integer.parseInt(productDescSingleObject.getPtoductOutOfStockQuantityArrayList().get(0));
            productVarientAttributeValue = "";
        }
        // The price is read at variant even without weights. In that case variant stays 0, because
        // the picker that changes it exists only for products with two or more weights.
        productPrice = productDescSingleObject.getProductPriceArrayList().get(variant);
    }

    /**
     * To be called by the owner once a requested page has been added. Until then the scroll
     * listener sends no further request.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Null spinner entries are ordinary list elements, so they are counted too.
        return itemList.size();
    }

    /**
     * Can be set after construction, because the scroll listener reads this field on each scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * An inner, non-static class, so the card click can read the adapter's itemList. It also
     * carries the row's picked variant, which the add, plus and minus handlers read.
     */
    public class CityViewholder extends RecyclerView.ViewHolder {
        Context context;
        public TextView productNameTextView, productWeightTextView,productSingleWeightTextView, productPriceTextView, productStrikeOutPriceTextView;
        public ImageView productImageView;
        public ImageButton addProductQuantityImageButton, productCategoryIconImageButton, subtractProductQuantityImageButton, cancelWishListProductImageButton;
        public TextView productQuantityTextView;
        LinearLayout productWeightLinearLayout;
        public ImageButton moreProductImageButton;
        public TextView outOfStockTextView;
        LinearLayout plusMinusButtonLinearLayout;
        Button addtocartButton;
        LinearLayout addToCartLinearLayout;
        CardView cardview;
        /**
         * Index of the variant picked in this row's weight dialog, 0 until one is picked.
         */
        int variant;

        public CityViewholder(View itemView) {
            super(itemView);
            // Each view is looked up once, when the holder is created. card_subitem must contain
            // all of these IDs, because bind uses them without null checks.
            this.productNameTextView = (TextView) itemView.findViewById(R.id.txtName);
            this.productWeightTextView = (TextView) itemView.findViewById(R.id.txtweight);
            this.productSingleWeightTextView= (TextView) itemView.findViewById(R.id.textview_single_weight);
            this.productPriceTextView = (TextView) itemView.findViewById(R.id.textview_product_price);
            this.productStrikeOutPriceTextView = (TextView) itemView.findViewById(R.id.textview_product_strikeout_price);
            this.productImageView = (ImageView) itemView.findViewById(R.id.imageproduct);
            this.addProductQuantityImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_add);
            this.productCategoryIconImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_productcategory);
            this.subtractProductQuantityImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_subtract);
            this.cancelWishListProductImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_cancel_wishlist_product);
            this.productQuantityTextView = (TextView) itemView.findViewById(R.id.textview_quantity);
            this.productWeightLinearLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout_product_varient_click);
            this.moreProductImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_more);
            this.outOfStockTextView = (TextView) itemView.findViewById(R.id.textview_outofstock);
            this.plusMinusButtonLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_plus_minus);
            this.addtocartButton = (Button) itemView.findViewById(R.id.button_addcart);
            // The wishlist cancel button is hidden on every row of this list.
            cancelWishListProductImageButton.setVisibility(View.GONE);
            addToCartLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_addtocart);
            // The whole card is clickable and opens the product detail screen.
            cardview=(CardView) itemView.findViewById(R.id.card_view);
            try {
                cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives the holder's position at click time, so a recycled
                        // holder opens the product it shows now, not the one it showed first.
                        String ProductId = itemList.get(getPosition()).getProductID();
                        Intent intent = new Intent(v.getContext(), SingleProductViewDescription.class);
                        // The detail screen receives the product ID under the extra key
                        // "ProductId".
                        intent.putExtra("ProductId", ProductId);
                        v.getContext().startActivity(intent);
                    }
                });
            }catch(IndexOutOfBoundsException e){
                Toast.makeText(context,"Something went wrong...! Please try again",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Static because it needs nothing from the adapter. It only holds the spinner view that bind
     * tints.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // progress_bar_pagination_layout must contain a view with the ID progressBar1.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
