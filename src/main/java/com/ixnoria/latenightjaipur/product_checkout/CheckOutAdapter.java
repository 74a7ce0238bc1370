/*
 * Shows the checkout lines in a RecyclerView: each row gets the product image, name, quantity,
 * unit price and a line total, all in the Montserrat Light font. The adapter keeps a reference to
 * the list it is given rather than a copy, so getItemCount reports that list's current size. The
 * line total is computed at bind time as quantity times the price parsed from text.
 */
package com.ixnoria.latenightjaipur.product_checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;

import java.text.DecimalFormat;
import java.util.List;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.ViewHolder>
{
    /**
     * Set on every bind by casting the application context, so binding throws ClassCastException
     * if the application object is not a ProductController.
     */
    ProductController productController;
    private List<CheckOutUtility> checkOutItemArrayList;
    Context context;

    public CheckOutAdapter(List<CheckOutUtility> listItems, Context cntx)
    {
        this.checkOutItemArrayList = listItems;
        context = cntx;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkout_product_item,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {

        productController = (ProductController)context.getApplicationContext();
        CheckOutUtility productCheckOutUtility = checkOutItemArrayList.get(position);
        String productImage = productCheckOutUtility.getProductImage();
        // An empty image string skips loading entirely; a null string would throw
        // NullPointerException here.
        if (!productImage.equalsIgnoreCase("")) {
            // fit() scales the image to the measured bounds of the image view, so Picasso waits
            // until the view has a size.
            Picasso.with(context).load(productImage).fit().into(viewHolder.productImageView);
        }
        viewHolder.productNameTextview.setText(productCheckOutUtility.getProductName());
        viewHolder.qtyProductTextView.setText("Qty: "+String.valueOf(productCheckOutUtility.getProductQuantity()));
        viewHolder.productSinglePriceTextView.setText("₹ "+productCheckOutUtility.getProductPrice());
        try
        {
            int productQuantity = productCheckOutUtility.getProductQuantity();
            // The price arrives as text. If it doesn't parse, the catch below clears the total
            // text, so a reused row shows no other item's total.
            double productPrice = Double.parseDouble(productCheckOutUtility.getProductPrice()) ;
            // For example, quantity 3 and price "45.50" give 136.5, which "##.##" prints as
            // "136.5"; 2 × "12.50" gives 25.0, printed as "25" because the pattern drops trailing
            // zeros and keeps at most two decimals.
            double totalPriceOfProduct = productQuantity * productPrice;
            viewHolder.productTotalPriceTextView.setText("₹ "+new DecimalFormat("##.##").format(totalPriceOfProduct));
        }
        catch (NumberFormatException e)
        {
            viewHolder.productTotalPriceTextView.setText("");
        }


        // The typeface is read from assets again on every bind; nothing in this class keeps it
        // between calls.
        Typeface montSerratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");
        //set custom font
        viewHolder.productNameTextview.setTypeface(montSerratLight);
        viewHolder.productSinglePriceTextView.setTypeface(montSerratLight);
        viewHolder.productTotalPriceTextView.setTypeface(montSerratLight);
        viewHolder.qtyProductTextView.setTypeface(montSerratLight);




    }

    @Override
    public int getItemCount()
    {
        return checkOutItemArrayList.size();
    }

    /**
     * Looks up the five row views once per inflated row, so each later bind only sets their
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView productNameTextview;
        public ImageView productImageView;
        public TextView  productSinglePriceTextView, productTotalPriceTextView,qtyProductTextView;
        public ViewHolder(View itemView)
        {
            super(itemView);
            productImageView = (ImageView)itemView.findViewById(R.id.imageview_product_checkout);
            productNameTextview = (TextView)itemView.findViewById(R.id.textview_product_name_checkout);
            productSinglePriceTextView = (TextView)itemView.findViewById(R.id.textview_single_price_checkout);
            qtyProductTextView = (TextView)itemView.findViewById(R.id.textview_product_quantity_checkout);
            productTotalPriceTextView = (TextView)itemView.findViewById(R.id.textview_product_total_price_checkout);
        }
    }
}
