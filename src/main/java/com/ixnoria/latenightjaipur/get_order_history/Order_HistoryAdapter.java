/*
 * Adapts a list of order-history entries to a RecyclerView, where each non-null entry becomes an
 * order card and each null entry becomes a spinner row used for paging. A scroll listener on a
 * linear layout calls the load-more callback when the user scrolls near the end of the list. The
 * loading flag then blocks further callbacks until the caller calls setLoaded. Tapping a card
 * opens Order_Details with that order's id.
 */
package com.ixnoria.latenightjaipur.get_order_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Order_HistoryAdapter extends RecyclerView.Adapter{

    /**
     * The constructor replaces this with the caller's list object itself, so items the caller adds
     * to that list appear here once the adapter is notified.
     */
    List<OrderHistory_Utility> itemList=new ArrayList<>();

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * These values are returned by getItemViewType and read back in onCreateViewHolder to choose
     * which layout to inflate.
     */
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;

    ProgressDialog dialog;
    Context mcontext;
    String OrderID;

    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * With a threshold of 1 and 10 items, load-more fires once the last visible position reaches 9
     * (10 <= 9 + 1). At position 8 it does not fire (10 <= 9 is false).
     */
    private int visibleThreshold=1;
    /**
     * This is true from the moment load-more fires until setLoaded clears it, so repeated scroll
     * events within that span do not call the listener again.
     */
    private boolean loading;

    public Order_HistoryAdapter(ArrayList<OrderHistory_Utility> productList, RecyclerView recyclerView, Context context) {

        itemList=productList;
        mcontext=context;
        // The scroll listener is attached only when the layout manager is already a
        // LinearLayoutManager at construction time. Otherwise load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {

            final LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount=linearLayoutManager.getItemCount();
                    lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                    // The item count and last visible position are re-read on every scroll event,
                    // so the check reflects items added since the previous load.
                    if (!loading && totalItemCount<=(lastVisibleItem+visibleThreshold))
                    {
                        if (onLoadMoreListener!=null)
                        {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so a listener
                        // attached later still needs setLoaded before it can fire.
                        loading=true;
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the paging spinner row; any other entry is an order.
        return itemList.get(position)!=null?VIEW_ITEM:VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {

        RecyclerView.ViewHolder viewHolder=null;
        if (viewtype==VIEW_ITEM)
        {
            View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_orders,viewGroup,false);
            viewHolder=new CityViewholder(v);
        }
        else
        {
            View v=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_bar_pagination_layout,viewGroup,false);
            viewHolder=new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CityViewholder) {

            // This branch runs only for card holders, which are created only for non-null
            // positions, so the entry is not null here.
            OrderHistory_Utility OrderHistoryCatalogue = itemList.get(position);
            ((CityViewholder) holder).productOrderIDTextView.setText("OrderID : #"+OrderHistoryCatalogue.getOrderNumber());
            ((CityViewholder) holder).productPlacedOnTextView.setText("PlacedOn : "+OrderHistoryCatalogue.getOrderDate());
            // The amount string is parsed and rounded to a whole number, so "249.6" becomes 250
            // and is shown as "250". A null string or a non-numeric string throws here and stops
            // the bind.
            long roundedOrderAmount=Math.round(Double.parseDouble(OrderHistoryCatalogue.getOrderAmount()));
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            String orderAmount=decimalFormat.format(roundedOrderAmount);
            ((CityViewholder) holder).productTotalAmountTextView.setText("₹ "+orderAmount);
            ((CityViewholder) holder).productPaymentTypeTextView.setText(OrderHistoryCatalogue.getOrderPayment());
            ((CityViewholder) holder).productStatusTextView.setText(OrderHistoryCatalogue.getOrderStatus());
            // The status is compared ignoring case, so "processing" or "PROCESSING" shows green
            // and any other status shows red. A null status throws on this call.
            if(OrderHistoryCatalogue.getOrderStatus().equalsIgnoreCase("Processing"))
            {
                ((CityViewholder) holder).productStatusTextView.setTextColor(mcontext.getResources().getColor(R.color.green));
            }

            else
            {
                ((CityViewholder) holder).productStatusTextView.setTextColor(mcontext.getResources().getColor(R.color.login_red_button));
            }

            // Both typefaces are loaded from assets on every bind and then applied to the card's
            // text views.
            Typeface montSerratLight=Typeface.createFromAsset(mcontext.getAssets(),"fonts/Montserrat-Light.otf");
            Typeface montSerratRegular=Typeface.createFromAsset(mcontext.getAssets(),"fonts/Montserrat-Regular.otf");
            ((CityViewholder) holder).productOrderIDTextView.setTypeface(montSerratRegular);
            ((CityViewholder) holder).productPlacedOnTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productStatusTextView.setTypeface(montSerratRegular);
            ((CityViewholder) holder).productPaymentTypeTextView.setTypeface(montSerratLight);
            ((CityViewholder) holder).productTotalAmountTextView.setTypeface(montSerratRegular);
            ((CityViewholder) holder).productTotalAmountTitleTextView.setTypeface(montSerratRegular);
        } else {
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#456693"), PorterDuff.Mode.SRC_ATOP);

        }

    }


    /**
     * The caller should call this once the requested page has been added; until then no further
     * onLoadMore calls are made.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The scroll listener reads this field on each scroll event, so setting it after construction
     * still takes effect.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The holder looks up the card's views once. Its click handler reads the outer adapter's
     * itemList, which is why the class is not static.
     */
    public class CityViewholder extends RecyclerView.ViewHolder {
        LinearLayout orderHistoryLinearLayout;
        TextView productOrderIDTextView;
        TextView productPlacedOnTextView;
        TextView productTotalAmountTextView;
        TextView productPaymentTypeTextView;
        TextView productStatusTextView;
        TextView productTotalAmountTitleTextView;


        public CityViewholder(final View itemView) {
            super(itemView);
            this.productOrderIDTextView = (TextView) itemView.findViewById(R.id.textview_orderid_orderhistory);
            this.productPlacedOnTextView = (TextView) itemView.findViewById(R.id.textview_orderdate_orderhistory);
            this.productStatusTextView = (TextView) itemView.findViewById(R.id.textview_orderstatus_orderhistory);
            this.productTotalAmountTextView = (TextView) itemView.findViewById(R.id.textview_ordertotal_amount_orderhistory);
            this.productTotalAmountTitleTextView = (TextView) itemView.findViewById(R.id.textview_total_amount_title);

            this.productPaymentTypeTextView = (TextView) itemView.findViewById(R.id.textview_orderpayment_orderhistory);
            this.orderHistoryLinearLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout_orderhostory);
            orderHistoryLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getPosition gives the holder's current position when the click happens, and
                    // that position selects the order whose id is sent as the "orderId" extra.
                    String OrderID=itemList.get(getPosition()).getOrderId();
                    Intent ordersIntent=new Intent(itemView.getContext(),Order_Details.class);
                    ordersIntent.putExtra("orderId",OrderID);
                    // If Order_Details is already in the task, the activities above it are cleared
                    // and that instance receives the intent.
                    ordersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itemView.getContext().startActivity(ordersIntent);
                }
            });


        }

    }

    /**
     * Holds the spinner for paging rows; onBindViewHolder tints its indeterminate drawable on each
     * bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar=(ProgressBar)v.findViewById(R.id.progressBar1);
        }
    }

}
