/*
 * Shows the store's coupon codes as an expandable list, where each coupon is a group row and its
 * limits and dates form a child row. onCreateView reads the saved user ID, sets the cart frame's
 * visibility and calls getWebServiceData. That call shows a blocking progress dialog and runs
 * BackGroundAsyncTask, which fetches the coupon JSON off the main thread. The task then hands the
 * reply to parsejosnData on the UI thread, which fills couponParentUtilityArrayList and sets a new
 * adapter. Both adapters wrap the same list field, so clearing it before each fetch keeps earlier
 * results from repeating.
 */
package com.ixnoria.latenightjaipur.coupon_offercode;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeActivity extends Fragment {
    /**
     * Backing list for the adapter: cleared at the start of each fetch and appended to by
     * parsejosnData.
     */
    private ArrayList<CouponParentUtilities> couponParentUtilityArrayList = new ArrayList<CouponParentUtilities>();
    private ExpandableListView couponCodeExpandableListView;
    private CouponAdapter couponAdapter;
    ProgressDialog dialog;
    /**
     * Read from the "Credentials" preferences. The empty-string default means no user is logged
     * in, and then the cart frame is hidden.
     */
    String userID;
    ProductController productController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.coupon_code_layout, container, false);
        MainActivity.titleTextView.setText(getString(R.string.title_coupon_code));
        couponCodeExpandableListView = (ExpandableListView) rootView.findViewById(R.id.list_view_expandable_coupon_code);
        // Passing null removes the default expand/collapse arrow from group rows.
        couponCodeExpandableListView.setGroupIndicator(null);

        // The cast works only if the application object is a ProductController. onResume reads the
        // cart through it.
        productController = (ProductController) getActivity().getApplicationContext();
        SharedPreferences checkOutDetailSharedPreferences = getContext().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (checkOutDetailSharedPreferences != null) {
            userID = checkOutDetailSharedPreferences.getString("userid", "");
        }
        if (!userID.equalsIgnoreCase("")) {
            MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);
        } else {
            MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
        }
        // The fetch is asynchronous, so the adapter set just below still sees an empty list.
        // parsejosnData installs a new adapter once the reply arrives.
        getWebServiceData();
        couponAdapter = new CouponAdapter(getActivity(), couponParentUtilityArrayList);
        couponCodeExpandableListView.setAdapter(couponAdapter);
        return rootView;
    }

    public void getWebServiceData() {
        // Cleared so that a repeated call does not append duplicate groups.
        couponParentUtilityArrayList.clear();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        // The dialog cannot be cancelled by the user. parsejosnData dismisses it, also when the
        // reply cannot be read.
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity());
        backGroundTask.execute();
    }

    /**
     * Runs on the UI thread from onPostExecute. A missing "coupons" key, or a value that is not an
     * array, throws JSONException and ends in the catch with no toast. A JSON null reads back
     * through getString as the text "null", and that or an empty string shows "No Coupons Found".
     * A coupon missing any of the keys read below throws and stops the loop, and the coupons added
     * before it stay in the list.
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String couponArrayString = jsonObject.getString("coupons");
            if (!couponArrayString.equalsIgnoreCase("null") && !couponArrayString.equalsIgnoreCase("")) {
                JSONArray couponCodeArray = jsonObject.getJSONArray("coupons");
                if (couponCodeArray != null) {
                    for (int i = 0; i < couponCodeArray.length(); i++) {
                        JSONObject couponCodeObject = couponCodeArray.getJSONObject(i);
                        if (couponCodeObject != null) {
                            String couponCodeID = couponCodeObject.getString("couponId");
                            String couponName = couponCodeObject.getString("couponName");
                            String couponCode = couponCodeObject.getString("couponCode");
                            String couponHowMuch = couponCodeObject.getString("howMuch");
                            // Each coupon gets its own child list holding exactly one
                            // CouponChildUtilities, so every group expands to one detail row. For
                            // example, three coupons give three groups, each with one child.
                            ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList = new ArrayList<CouponChildUtilities>();
                            couponChildUtilitiesArrayList.clear();
                            String maxUsesCoupon = couponCodeObject.getString("maxUses");
                            String validTillCoupon = couponCodeObject.getString("validTill");
                            String validFromCoupon = couponCodeObject.getString("validFrom");
                            String couponTypeCoupon = couponCodeObject.getString("couponType");
                            String howMuchCoupon = couponCodeObject.getString("howMuch");
                            String minSpendCoupon = couponCodeObject.getString("minSpend");

                            CouponChildUtilities couponChildUtilities = new CouponChildUtilities(maxUsesCoupon,
                                    validTillCoupon, validFromCoupon, howMuchCoupon, couponTypeCoupon, minSpendCoupon);
                            couponChildUtilitiesArrayList.add(couponChildUtilities);
                            CouponParentUtilities couponParentUtilities = new CouponParentUtilities(couponCodeID,
                                    couponName, couponCode, couponHowMuch, couponTypeCoupon, couponChildUtilitiesArrayList);
                            couponParentUtilityArrayList.add(couponParentUtilities);
                        }
                    }
                    // A fresh adapter is set instead of notifying the old one; both wrap the same
                    // list.
                    couponAdapter = new CouponAdapter(getActivity(), couponParentUtilityArrayList);
                    couponCodeExpandableListView.setAdapter(couponAdapter);
                    dialog.dismiss();
                }

            } else {
                dialog.dismiss();
                Toast.makeText(getActivity(), "No Coupons Found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the main menu and hides its sort and search items on this screen.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem sort = menu.findItem(R.id.sorting);
        sort.setVisible(false);
        MenuItem searching = menu.findItem(R.id.action_search);
        searching.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge and cart frame are refreshed on every resume, and the cart count is read fresh
        // from ProductController here.
        if (!userID.equalsIgnoreCase("")) {
            MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);
        } else {
            MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
        }
        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            MainActivity.cartQuantityTextView.setVisibility(View.VISIBLE);
            MainActivity.cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            MainActivity.cartQuantityTextView.setVisibility(View.INVISIBLE);
        }

        // The root view must be focusable and focused to receive key events, so that the back-key
        // listener below fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press pops the back stack once. Returning true
                // consumes the event; other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A non-static inner class, so that onPostExecute can call parsejosnData on the enclosing
     * fragment.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTask(Context activityContext) {
            this.context = activityContext;
        }

        /**
         * Runs on a worker thread, keeping the network call off the main thread. Whatever
         * getCouponCategories returns, null included, goes to parsejosnData as is.
         */
        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            synchronized (this) {
                WooCommerceWebServices wooCommerceWebServices = new WooCommerceWebServices();
                jsonString = wooCommerceWebServices.getCouponCategories("couponCode/");
            }
            return jsonString;
        }

        /**
         * Runs on the UI thread, so parsejosnData may touch views and the dialog.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }
}
