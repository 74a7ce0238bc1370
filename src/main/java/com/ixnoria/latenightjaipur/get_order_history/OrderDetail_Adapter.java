/*
 * Binds the items of one past order into cards showing image, name, price, quantity and line
 * total, each with a button that puts the item back in the cart. On each bind and each click, the
 * adapter scans the cart held by ProductController (reached via the application context) for an
 * entry with the same product ID and variant attribute ID. The shared flag field carries that
 * match into the button state. The adapter also keeps the toolbar cart badge passed to the
 * constructor in step with the cart size. productController is set in the ViewHolder constructor,
 * so onCreateViewHolder must run before any bind, which RecyclerView ensures.
 */
package com.ixnoria.latenightjaipur.get_order_history;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;

import java.util.List;

public class OrderDetail_Adapter extends RecyclerView.Adapter<OrderDetail_Adapter.ViewHolder> {
    Context context;
    List<OrderDetail_Utility> items;
    TextView toolBarCardQuantityTextView;
    ProductController productController;
    /**
     * Holds the item last built by a click; it is replaced on each add.
     */
    AddToCartUtility addToCartUtility = null;
    /**
     * Passed as the second attribute value of every cart item built here, and never reassigned in
     * this class.
     */
    String productAttributeValueTwo = "";
    /**
     * Set to 1 when a cart scan finds the item, otherwise 0. Every path through onBindViewHolder
     * and through the click handler leaves it back at 0.
     */
    int flag = 0;

    public OrderDetail_Adapter(List<OrderDetail_Utility> listItems, Context mContext, TextView toolBarCardQuantityTextView) {
        this.items = listItems;
        this.context = mContext;
        this.toolBarCardQuantityTextView = toolBarCardQuantityTextView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProduct;
        public TextView textProductName, textProductPrice, textProductQty, textProductTotalAmount;
        public CardView cardView;
        Button Addtocart_Button;

        public ViewHolder(View itemView) {
            super(itemView);
            imageProduct = (ImageView) itemView.findViewById(R.id.imageview_orderimage_orderhistory);
            textProductName = (TextView) itemView.findViewById(R.id.textview_ordername_orderhistory);
            textProductPrice = (TextView) itemView.findViewById(R.id.textview_orderprice_orderhistory);
            textProductQty = (TextView) itemView.findViewById(R.id.textview_orderqty_orderhistory);
            textProductTotalAmount = (TextView) itemView.findViewById(R.id.textview_ordertotal_price_orderhistory);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            Addtocart_Button = (Button) itemView.findViewById(R.id.button_addtocart);
            // Assigned here, once per holder created; onBindViewHolder depends on it being set.
            productController = (ProductController) context.getApplicationContext();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_orderdetail, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final OrderDetail_Adapter.ViewHolder viewHolder, int position) {
        final OrderDetail_Utility utility = items.get(position);
        String productImage = utility.getProductImage();
        viewHolder.textProductName.setText(utility.getProductName());
        viewHolder.textProductPrice.setText("\u20B9 " + utility.getProductPrice());
        viewHolder.textProductQty.setText("Qty. " + utility.getProductQty());
        viewHolder.textProductTotalAmount.setText("\u20B9 " + utility.getProductTotalAmount());
        // An empty URL skips the Picasso load. fit() resizes the image to the ImageView's bounds.
        if (!productImage.equalsIgnoreCase("")) {
            Picasso.with(context).load(productImage).fit().into(viewHolder.imageProduct);
        }

        // A cart entry counts as this item only when both its variant attribute ID and its product
        // ID equal the item's, ignoring case. The loop keeps going after a match.
        int ProductsSize = productController.getCart().getCartSize();
        for (int j = 0; j < ProductsSize; j++) {
            String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
            if (compareProductAttributeId.equalsIgnoreCase(utility.getProductAttrID())) {
                String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                if (productIdOfExistProduct.equalsIgnoreCase(utility.getProductID())) {
                    flag = 1;
                }
            }
        }
        // Stock is parsed as an int, so a non-numeric value throws NumberFormatException. In stock
        // and already in the cart shows a disabled "Added". In stock and not in the cart shows an
        // enabled "Add to Cart". Zero or negative stock shows a disabled "Out of stock", whatever
        // the cart holds.
        if (Integer.parseInt(utility.getAvailableStockQuantity()) > 0) {
            if (flag == 1) {
                viewHolder.Addtocart_Button.setText("Added");
                viewHolder.Addtocart_Button.setEnabled(false);
                viewHolder.Addtocart_Button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                flag = 0;
            } else {
                viewHolder.Addtocart_Button.setEnabled(true);
                viewHolder.Addtocart_Button.setText("Add to Cart");
                viewHolder.Addtocart_Button.setTextColor(context.getResources().getColor(R.color.textcolor));
            }
        } else {
            viewHolder.Addtocart_Button.setEnabled(false);
            viewHolder.Addtocart_Button.setText("Out of stock");
            viewHolder.Addtocart_Button.setTextColor(context.getResources().getColor(R.color.navigationBarColor));
            flag = 0;
        }

        // The badge shows the cart count when it is above zero and is hidden otherwise. For
        // example, 2 items show "2" and 0 hides it.
        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            toolBarCardQuantityTextView.setVisibility(View.VISIBLE);
            toolBarCardQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            toolBarCardQuantityTextView.setVisibility(View.INVISIBLE);
        }

        viewHolder.Addtocart_Button.setOnClickListener(new View.OnClickListener()
        {
                                                           @Override
                                                           public void onClick(View v)
                                                           {
                                                               // The cart is scanned again at click time because it
                                                               // may have changed since the bind, for example
                                                               // through another card's button.
                                                               int ProductsSize = productController.getCart().getCartSize();
                                                               for (int j = 0; j < ProductsSize; j++) {
                                                                   String compareProductAttributeId = productController.getCart().getProducts(j).getProductVarientAttributeID();
                                                                   if (compareProductAttributeId.equalsIgnoreCase(utility.getProductAttrID())) {
                                                                       String productIdOfExistProduct = productController.getCart().getProducts(j).getProductID();
                                                                       if (productIdOfExistProduct.equalsIgnoreCase(utility.getProductID())) {
                                                                           flag = 1;
                                                                       }
                                                                   }
                                                               }
                                                               // The item is already in the cart, so the button is
                                                               // only disabled and nothing is added.
                                                               if (flag == 1) {
                                                                   viewHolder.Addtocart_Button.setEnabled(false);
                                                                   flag = 0;
                                                               } else {
                                                                   viewHolder.Addtocart_Button.setText("Added");
                                                                   viewHolder.Addtocart_Button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                                                   viewHolder.Addtocart_Button.setEnabled(false);
                                                                   // The quantity added is capped at stock. Ordered 5
                                                                   // with 3 in stock adds 3; ordered 2 with 3 in stock
                                                                   // adds 2.
                                                                   if (Integer.parseInt(utility.getProductQty()) > Integer.parseInt(utility.getAvailableStockQuantity())) {
                                                                       addToCartUtility = new AddToCartUtility(utility.getProductID(), utility.getProductAttrID(), Integer.parseInt(utility.getAvailableStockQuantity()),
                                                                               utility.getProductImage(), utility.getProductName(), utility.getProductPrice(), utility.getProductAttrValue(),
                                                                               productAttributeValueTwo, utility.getAvailableStockQuantity(), utility.getProductofferValid());
                                                                   } else {
                                                                       addToCartUtility = new AddToCartUtility(utility.getProductID(), utility.getProductAttrID(), Integer.parseInt(utility.getProductQty()),
                                                                               utility.getProductImage(), utility.getProductName(), utility.getProductPrice(), utility.getProductAttrValue(),
                                                                               productAttributeValueTwo, utility.getAvailableStockQuantity(), utility.getProductofferValid());
                                                                   }


                                                                   // The item goes both to ProductController and to its
                                                                   // cart; the badge below reads the cart's size.
                                                                   productController.setProducts(addToCartUtility);
                                                                   productController.getCart().setProducts(addToCartUtility);
                                                               }

                                                               int cartSize = productController.getCart().getCartSize();
                                                               if (cartSize > 0) {
                                                                   toolBarCardQuantityTextView.setVisibility(View.VISIBLE);
                                                                   toolBarCardQuantityTextView.setText(String.valueOf(cartSize));
                                                               } else {
                                                                   toolBarCardQuantityTextView.setVisibility(View.INVISIBLE);
                                                               }
                                                           }
                                                       }
        );

    }

    @Override
    public int getItemCount() {
        // One card per order item.
        return items.size();
    }
}
