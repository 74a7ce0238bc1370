/*
 * Binds cart line items into a RecyclerView, one row per AddToCartUtility, showing image, name,
 * unit price, quantity and line total. On each bind, the row's quantity is refreshed from the
 * application-wide cart held by ProductController, matched on variant ID and product ID. Tapping
 * the quantity button opens a dialog listing 1 up to the stock quantity. A pick updates the row
 * total and the cart entry at the same index, then asks the activity to recompute the order total.
 * The remove button drops the entry from both the cart and this list and tells the activity to
 * refresh.
 */
package com.ixnoria.latenightjaipur.add_to_cart_productlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddToCartAdapter extends RecyclerView.Adapter<AddToCartAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in, so removals here also change the activity's list.
     */
    private List<AddToCartUtility> items;
    Context context;
    /**
     * Assigned on every bind from the application context, so the application object must be a
     * ProductController or the cast fails.
     */
    ProductController productController;
    /**
     * Called back after a removal or a quantity change so the screen's totals stay in step with
     * the cart.
     */
    AddToCartActivity addToCartActivity;

    public AddToCartAdapter(List<AddToCartUtility> listItems, Context context, AddToCartActivity addToCartActivity) {
        this.items = listItems;
        this.context = context;
        this.addToCartActivity = addToCartActivity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView productImageView;
        public TextView productNameTextview;
        public TextView productSinglePriceTextView;
        public TextView productTotalPriceTextView;
        public Button qtyProductButton;
        public ImageButton cancelProductFromCart;

        public ViewHolder(View itemView) {
            super(itemView);

            productImageView = (ImageView) itemView.findViewById(R.id.imageview_add_to_cart);
            productNameTextview = (TextView) itemView.findViewById(R.id.textview_product_name);
            productSinglePriceTextView = (TextView) itemView.findViewById(R.id.textview_single_price);
            cancelProductFromCart = (ImageButton) itemView.findViewById(R.id.imagebutton_cancel_product);
            qtyProductButton = (Button) itemView.findViewById(R.id.button_product_quantity);
            productTotalPriceTextView = (TextView) itemView.findViewById(R.id.textview_product_total_price);
        }
    }

    @Override
    public AddToCartAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_to_cart_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddToCartAdapter.ViewHolder viewHolder, final int position) {

        productController = (ProductController) context.getApplicationContext();

        final AddToCartUtility productAddToCartUtility = items.get(position);
        String productImage = productAddToCartUtility.getProductImage();

        // An empty URL skips loading; otherwise Picasso's fit() scales the image to the view's
        // measured size.
        if (!productImage.equalsIgnoreCase("")) {
            Picasso.with(context).load(productImage).fit().into(viewHolder.productImageView);
        }

        if (productAddToCartUtility.getProductAttributeOne().equalsIgnoreCase("")) {
            viewHolder.productNameTextview.setText(productAddToCartUtility.getProductName());
        } else {
            viewHolder.productNameTextview.setText(productAddToCartUtility.getProductName());
        }

        int existProductQuantity = productAddToCartUtility.getProductQuantity();

        // Take the quantity from the matching cart entry, if any
        int ProductsSize = productController.getCart().getCartSize();
        // Matches case-insensitively on variant ID first, then product ID, and the last matching
        // cart entry wins. The found quantity is also written back to the row object so later
        // binds start from it. With no match, the row keeps its own quantity.
        for (int k = 0; k < ProductsSize; k++) {
            String productVariantIdExistProduct = productController.getCart().getProducts(k).getProductVarientAttributeID();
            if (productVariantIdExistProduct.equalsIgnoreCase(productAddToCartUtility.getProductVarientAttributeID())) {
                String productIdExistProduct = productController.getCart().getProducts(k).getProductID();
                if (productIdExistProduct.equalsIgnoreCase(productAddToCartUtility.getProductID())) {

                    existProductQuantity = productController.getCart().getProducts(k).getProductQuantity();
                    productAddToCartUtility.setProductQuantity(existProductQuantity);
                }
            }
        }

        viewHolder.qtyProductButton.setText(String.valueOf(existProductQuantity));
        // Price is stored as text and shown as given, e.g. "120.5" becomes "₹ 120.5".
        viewHolder.productSinglePriceTextView.setText("₹ " + productAddToCartUtility.getProductPrice());

        viewHolder.cancelProductFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart product at the same index as this row is removed, so the cart and this
                // list are expected to share order; position is the value captured when the row
                // was bound.
                if (items.size() > 0) {
                    com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility addToCartUtility = productController.getCart().getProducts(position);
                    productController.getCart().removeProduct(addToCartUtility);
                    items.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows after the removed one so their listeners capture their new
                    // positions.
                    notifyItemRangeChanged(position, items.size());
                    addToCartActivity.addProductOnAddToCart();
                }

            }
        });

        final List<String> myList = new ArrayList<String>();
        // Builds the dialog choices "1" up to the stock quantity, e.g. stock "3" gives 1, 2, 3; an
        // empty stock value or the text "null" gives no choices.
        if (!productAddToCartUtility.getProductStockQuantity().equalsIgnoreCase("") && !productAddToCartUtility.getProductStockQuantity().equalsIgnoreCase("null")) {
            int productStockQuantity = Integer.parseInt(productAddToCartUtility.getProductStockQuantity());

            for (int p = 1; p <= productStockQuantity; p++) {
                myList.add(String.valueOf(p));
            }
        }
        final ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, myList);

        viewHolder.qtyProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                        .setTitle("Select Quantity")
                        .setAdapter(adapter123, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.qtyProductButton.setText(myList.get(which));

                                try {
                                    // Re-reads the chosen value from the button text and
                                    // multiplies it by the unit price. An unparsable price throws
                                    // NumberFormatException, which skips the total and the cart
                                    // update, but the dialog is still dismissed.
                                    int productQuantity = Integer.parseInt(viewHolder.qtyProductButton.getText().toString().trim());
                                    double productPrice = Double.parseDouble(productAddToCartUtility.getProductPrice());
                                    double totalPriceOfProduct = productQuantity * productPrice;
                                    // The pattern keeps all integer digits and at most two
                                    // decimals, e.g. 3 × 49.5 = 148.5 shows "148.5" and 2 × 40.0
                                    // shows "80".
                                    viewHolder.productTotalPriceTextView.setText("₹ " + new DecimalFormat("##.##").format(totalPriceOfProduct));

                                    // Writes the new quantity into the cart entry at this row's
                                    // index, then the activity recomputes the order total from the
                                    // cart.
                                    com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility addToCartUtility = productController.getCart().getProducts(position);
                                    addToCartUtility.setProductQuantity(productQuantity);
                                    addToCartActivity.updateTotalOrderPrice();

                                } catch (NumberFormatException ex) {
                                }

                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder1.create();
                dialog.show();
                items.set(position, productAddToCartUtility);
            }
        });

        // The initial line total uses the quantity just put on the button; a bad price leaves the
        // total text unchanged.
        try {
            int productQuantity = Integer.parseInt(viewHolder.qtyProductButton.getText().toString().trim());
            double productPrice = Double.parseDouble(productAddToCartUtility.getProductPrice());
            double totalPriceOfProduct = productQuantity * productPrice;
            viewHolder.productTotalPriceTextView.setText("₹ " + new DecimalFormat("##.##").format(totalPriceOfProduct));

        } catch (NumberFormatException e) {
        }
        // Loaded from assets on each bind and applied to the four text views of the row.
        Typeface montSerratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");

        viewHolder.productNameTextview.setTypeface(montSerratLight);
        viewHolder.productSinglePriceTextView.setTypeface(montSerratLight);
        viewHolder.productTotalPriceTextView.setTypeface(montSerratLight);
        viewHolder.qtyProductButton.setTypeface(montSerratLight);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
