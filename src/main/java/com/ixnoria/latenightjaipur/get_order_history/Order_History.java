/*
 * Lists the signed-in customer's orders, ten at a time, in a RecyclerView inside MainActivity.
 * onCreateView reads the user id from the "Credentials" preferences, resets the list and offset,
 * and starts BackGroundAsyncTask for the first page. The adapter's load-more callback appends a
 * null placeholder row and starts the next page. parsejosnData runs on the main thread; it removes
 * that placeholder, appends the new orders and advances startIndex, which is both the server
 * offset and the next insert position. A reply that cannot be parsed is passed to an error-report
 * endpoint by BackGroundAsyncExceptionTask.
 */
package com.ixnoria.latenightjaipur.get_order_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.OnTaskCompleted;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_History extends Fragment {
    private RecyclerView mRecyclerView;
    private Order_HistoryAdapter mAdapter;
    ProgressDialog dialog;
    ProductController productController;
    ImageButton image_AddtoCart;
    TextView TextView_cardQtry;
    ArrayList<OrderHistory_Utility> OrderHistoryArrayList = new ArrayList<OrderHistory_Utility>();
    String userID;
    protected Handler handler;
    /**
     * startIndex starts at 0 and grows by one for each order received. totalRecords is the page
     * size sent with every request, so after two full pages the next request asks for offset 20
     * and size 10.
     */
    int startIndex, totalRecords = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.order_history_layout, container, false);
        MainActivity.titleTextView.setText(getString(R.string.title_orderhistory));

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading Data...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // getString falls back to "" when no "userid" is stored.
            userID = sharedPreferences.getString("userid", "");
        }
        image_AddtoCart = (ImageButton) rootView.findViewById(R.id.imagebutton_add_to_cart);
        TextView_cardQtry = (TextView) rootView.findViewById(R.id.textview_addtocart_item_quantity);
        productController = (ProductController) getActivity().getApplicationContext();
        handler = new Handler();
        // The fragment instance can outlive its view, so the list and offset are reset each time
        // the view is built. Without this reset, a rebuilt view would append to the old rows.
        OrderHistoryArrayList.clear();
        startIndex = 0;
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_order_history);
        mRecyclerView.setHasFixedSize(true);
        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);


        mAdapter = new Order_HistoryAdapter(OrderHistoryArrayList, mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        getWebServiceData();

        // The callback reads startIndex when it fires, so it asks for the page that follows the
        // rows already loaded.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                OrderHistoryArrayList.add(null);
                mAdapter.notifyItemInserted(OrderHistoryArrayList.size() - 1);

                getWebServiceData();
            }
        });
        return rootView;
    }

    public void getWebServiceData() {
        // The offset is copied into the task when the task is created, so later changes to
        // startIndex do not alter a request that is already running.
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity(), startIndex);
        backGroundTask.execute();
    }

    public void parsejosnData(String response) {
        JSONObject jsonObject, c;
        JSONArray jsonArray;
        try {
            // A non-zero offset means this is a load-more response, so the trailing null
            // placeholder is removed first, whatever the reply. With 10 orders plus the
            // placeholder, the size drops from 11 to 10, and 10 is the placeholder's old position.
            if (startIndex > 0) {
                OrderHistoryArrayList.remove(OrderHistoryArrayList.size() - 1);
                mAdapter.notifyItemRemoved(OrderHistoryArrayList.size());
            }
            jsonObject = new JSONObject(response);
            // getString returns the text "null" for a JSON null Orders value, which means there
            // are no further orders.
            String ordersString = jsonObject.getString("Orders");
            if (!ordersString.equalsIgnoreCase("null")) {
                jsonArray = jsonObject.getJSONArray("Orders");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        c = jsonArray.getJSONObject(i);

                        String OrderID = c.getString("OrderId");
                        final String OrderNumber = c.getString("OrderNumber");
                        String OrderDate = c.getString("PlacedOn");
                        String OrderPaymentType = c.getString("PaymentType");
                        String OrderStatus = c.getString("Status");
                        String OrderAmount = c.getString("TotalAmount");

                        OrderHistory_Utility order_utility = new OrderHistory_Utility(OrderID, OrderNumber, OrderDate, OrderPaymentType, OrderStatus, OrderAmount);
                        // The insert position equals the end of the list: startIndex counts the
                        // orders already held, and any placeholder was removed above. Ten orders
                        // on the first page move startIndex from 0 to 10.
                        OrderHistoryArrayList.add(startIndex, order_utility);
                        mAdapter.notifyItemInserted(startIndex);
                        startIndex++;
                    }
                    // setLoaded is called only on this path, after a page of orders has been
                    // added.
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    new ITDialogBox(getActivity(), ITDialogBox.DialogType.Dialog_OK, "No Order List").show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // This toast also shows when the very first page has no orders.
                Toast.makeText(getActivity(), "No more orders", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getActivity(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            getExceptionHandlingWebServiceData(response);
        }
    }

    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        int startIndex;
        public OnTaskCompleted listener = null;

        public BackGroundAsyncTask(Context context, int startIndex) {
            this.context = context;
            this.startIndex = startIndex;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Uses this task's own startIndex, captured in the constructor, which hides the
                // fragment's field of the same name.
                String jsonString = productService.getOrderList("getCustomerOrderList/", userID, startIndex, totalRecords);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same badge rule as the detail screen, but applied to MainActivity's static cart views.
        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
            MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
        }
        MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);

        // The root view must be focusable and focused to receive key events, otherwise the
        // listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one pop per press, and returning true consumes
                // that event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the unparsed reply, the app name and the "getCustomerOrderList" method name to the
     * "Exceptionhandel/" endpoint. The answer goes to parsejosnExceptionData.
     */
    public void getExceptionHandlingWebServiceData(String responseJsonException) {
        BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(getActivity(), responseJsonException);
        backGroundTask.execute();
    }

    public void parsejosnExceptionData(String responseJsonException) {
        try {
            JSONObject jsonObjectException = new JSONObject(responseJsonException);
            String exceptionStatus = jsonObjectException.getString("status");

            // Only status "1" gives the user a retry message. Any other status shows nothing, and
            // an unreadable answer shows the generic error toast.
            if (exceptionStatus.equalsIgnoreCase("1")) {

                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Toast.makeText(getActivity(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }

    public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {

        Context context;
        String responseJsonException;

        public BackGroundAsyncExceptionTask(Context context, String responseJsonException) {
            this.context = context;
            this.responseJsonException = responseJsonException;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Runs on a worker thread; the result reaches parsejosnExceptionData on the main
                // thread through onPostExecute.
                String jsonString = productService.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App", "getCustomerOrderList", responseJsonException);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnExceptionData(result);
        }

    }
}
