/*
 * Shows one sub-category's products as a paged list inside a RecyclerView and fetches each page
 * off the main thread. Scrolling to the end makes the adapter call onLoadMore, which adds a null
 * loader row and starts BackGroundAsyncTask. That task asks WooCommerceWebServices for products
 * from the current startIndex and passes the reply to parsejosnData on the main thread.
 * parsejosnData drops the loader row, appends the products and advances startIndex. Picking a sort
 * order resets startIndex and the shared SubCategoriesProduct list and then fetches the first page
 * again.
 */
package com.ixnoria.latenightjaipur.get_sub_home_categories;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.OnTaskCompleted;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubHomeCategoryViewPager_Demo extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_ID = "EXTRA_ID";
    String SubCategorieId;
    private RecyclerView mRecyclerView;
    private GetSubHomeCategoryViewAdapter_Demo mAdapter;
    private LinearLayoutManager mLayoutManager;
    ProductController productController;
    /**
     * Page size sent with every request, so a full page brings 8 products.
     */
    int totalRecords = 8;
    /**
     * One list is shared by the fragment and the adapter, so it is cleared and refilled in place
     * and never replaced. A null entry in it is the loader row.
     */
    ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> SubCategoriesProduct = new ArrayList<GetSubHomeCategoryViewPager_Utility_Demo>();

    /**
     * Stays null until a sort is picked from the menu, so the first requests go out without a sort
     * value.
     */
    String SortingValueName;
    String featuredValue = "No";

    /**
     * Counts the products added since the last reset and goes to the service as the start of the
     * next page. For example, after two full pages it is 16.
     */
    public int startIndex;

    /**
     * Puts the id and the name into the arguments bundle. doInBackground later reads the id back
     * through EXTRA_ID on every fetch.
     */
    public static GetSubHomeCategoryViewPager_Demo newInstance(String id, String Name) {
        GetSubHomeCategoryViewPager_Demo f = new GetSubHomeCategoryViewPager_Demo();
        Bundle bdl = new Bundle();
        bdl.putString(EXTRA_ID, id);
        bdl.putString(EXTRA_MESSAGE, Name);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With false, this fragment adds no options menu, so the sorting callbacks below run only
        // after this flag is set to true.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragmentrecycler, container, false);
        // Reset on every view creation so a recreated view asks for the first page again into an
        // empty list.
        SubCategorieId = "";
        startIndex = 0;
        SubCategoriesProduct.clear();


        // The application object must be a ProductController, or this cast throws
        // ClassCastException.
        productController = (ProductController) getActivity().getApplicationContext();

        handler = new Handler();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the same list object that parsejosnData and the sort handler change.
        mAdapter = new GetSubHomeCategoryViewAdapter_Demo(getActivity(), SubCategoriesProduct, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                SubCategoriesProduct.add(null);
                mAdapter.notifyItemInserted(SubCategoriesProduct.size() - 1);

                //data load
                getWebServiceData();

                // The fetch has only been queued at this point, so this refresh shows just the new
                // loader row.
                mAdapter.notifyDataSetChanged();
            }

        });

        return v;
    }

    protected Handler handler;

    /**
     * Each call makes a new task that holds the current startIndex. A later change to the field
     * does not alter a request already started.
     */
    public void getWebServiceData() {
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity(), startIndex);
        backGroundTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute, so it can change the list and the adapter
     * directly.
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // The last entry is the loading placeholder added in onLoadMore, on the first page as
            // on later ones; it is dropped before new products are appended. A page asked for by
            // a sort has none.
            if (!SubCategoriesProduct.isEmpty() && SubCategoriesProduct.get(SubCategoriesProduct.size() - 1) == null) {
                SubCategoriesProduct.remove(SubCategoriesProduct.size() - 1);
                // After the removal, size() equals the removed row's old position. For example, 8
                // products plus a loader gives 9 entries, and removing index 8 leaves size 8, so
                // position 8 is reported.
                mAdapter.notifyItemRemoved(SubCategoriesProduct.size());
            }

            // A Products value that is JSON null, or the text "null", adds no products.
            if (!jsonObject.getString("Products").equalsIgnoreCase("null")) {

                JSONArray jsonArray = jsonObject.getJSONArray("Products");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject getProductJsonObject = jsonArray.getJSONObject(i);

                        ArrayList<String> productPriceArrayList = new ArrayList<>();
                        JSONArray productPriceJsonArray = getProductJsonObject.getJSONArray("ProductPrice");
                        for (int j = 0; j < productPriceJsonArray.length(); j++) {
                            String productPriceJsonArrayString = productPriceJsonArray.getString(j);
                            productPriceArrayList.add(productPriceJsonArrayString);
                        }

                        ArrayList<String> priceArrayList = new ArrayList<>();
                        JSONArray priceJsonArray = getProductJsonObject.getJSONArray("Price");
                        for (int j = 0; j < priceJsonArray.length(); j++) {
                            String priceJsonArrayString = priceJsonArray.getString(j);
                            priceArrayList.add(priceJsonArrayString);
                        }

                        ArrayList<String> productSalesPriceArrayList = new ArrayList<>();
                        JSONArray productSalesPriceJsonArray = getProductJsonObject.getJSONArray("SalePrice");
                        for (int j = 0; j < productSalesPriceJsonArray.length(); j++) {
                            String productSalesPriceJsonArrayString = productSalesPriceJsonArray.getString(j);
                            productSalesPriceArrayList.add(productSalesPriceJsonArrayString);
                        }

                        ArrayList<String> productWeightArrayList = new ArrayList<String>();
                        // weight, attrID and quantity may be null or empty, which leaves an empty
                        // list. A missing key still throws JSONException.
                        String productWeightString = getProductJsonObject.getString("weight");
                        if (!productWeightString.equalsIgnoreCase("null") && !productWeightString.equalsIgnoreCase("")) {
                            JSONArray productWeightJsonArray = getProductJsonObject.getJSONArray("weight");
                            for (int j = 0; j < productWeightJsonArray.length(); j++) {
                                String productWeightArrayString = productWeightJsonArray.getString(j);
                                productWeightArrayList.add(productWeightArrayString);
                            }
                        }

                        ArrayList<String> productAttributeIdArrayList = new ArrayList<String>();
                        String productAttributeIdString = getProductJsonObject.getString("attrID");
                        if (!productAttributeIdString.equalsIgnoreCase("null") && !productAttributeIdString.equalsIgnoreCase("")) {
                            JSONArray productAttributeIdJsonArray = getProductJsonObject.getJSONArray("attrID");
                            for (int j = 0; j < productAttributeIdJsonArray.length(); j++) {
                                String productAttributeIdArrayString = productAttributeIdJsonArray.getString(j);
                                productAttributeIdArrayList.add(productAttributeIdArrayString);
                            }
                        }

                        ArrayList<String> productOutOfStockQuantityArrayList = new ArrayList<String>();
                        String productOutOfStockQuantityString = getProductJsonObject.getString("quantity");
                        if (!productOutOfStockQuantityString.equalsIgnoreCase("null") && !productOutOfStockQuantityString.equalsIgnoreCase("")) {
                            JSONArray productOutOfStockQuantityJsonArray = getProductJsonObject.getJSONArray("quantity");
                            for (int j = 0; j < productOutOfStockQuantityJsonArray.length(); j++) {
                                String productOutOfStockQuantityArrayString = productOutOfStockQuantityJsonArray.getString(j);
                                productOutOfStockQuantityArrayList.add(productOutOfStockQuantityArrayString);
                            }
                        }

                        //get the main product data
                        String SubProductId = getProductJsonObject.getString("ProductID");
                        String SubProductName = getProductJsonObject.getString("ProductName");
                        String SubProductImage = getProductJsonObject.getString("ImageUrl");
                        // Spaces in the image URL are encoded. For example, "a b.jpg" becomes
                        // "a%20b.jpg".
                        SubProductImage = SubProductImage.replaceAll(" ", "%20");
                        // isNonveg and cakeShipping are kept as the raw strings. The model stores
                        // them as the category icon value and the offer flag.
                        String SubProductCategoryValue = getProductJsonObject.getString("isNonveg");
                        String SubProductOffervalid = getProductJsonObject.getString("cakeShipping");

                        GetSubHomeCategoryViewPager_Utility_Demo getSubHomeCategoryViewPager_utility_demo = new GetSubHomeCategoryViewPager_Utility_Demo(SubProductId, productAttributeIdArrayList, SubProductName, productWeightArrayList, productPriceArrayList, priceArrayList, productSalesPriceArrayList, SubProductImage, productOutOfStockQuantityArrayList, SubProductCategoryValue, SubProductOffervalid);
                        // Each product goes in at startIndex, right after the products already
                        // parsed. A second page therefore fills positions 8 to 15.
                        SubCategoriesProduct.add(startIndex, getSubHomeCategoryViewPager_utility_demo);

                        mAdapter.notifyDataSetChanged();

                        startIndex++;

                        // startIndex has already moved on, so startIndex - 1 is the position just
                        // filled.
                        mAdapter.notifyItemInserted(startIndex - 1);
                    }


                    mAdapter.notifyDataSetChanged();
                    // Marks the page as done in the adapter so that scrolling can ask for the next
                    // one, as in the error path below.
                    mAdapter.setLoaded();
                }
                else
                {
                    Log.d("SubCategory: ", "null");
                }
            }

        } catch (JSONException e) {
            // A malformed response leaves the list with whatever was parsed before the error. The
            // loader row goes and paging may ask again.
            e.printStackTrace();
            if (!SubCategoriesProduct.isEmpty() && SubCategoriesProduct.get(SubCategoriesProduct.size() - 1) == null) {
                SubCategoriesProduct.remove(SubCategoriesProduct.size() - 1);
                mAdapter.notifyItemRemoved(SubCategoriesProduct.size());
            }
            mAdapter.setLoaded();
            Toast.makeText(getActivity(), "Something went wrong...! Please try again", Toast.LENGTH_SHORT).show();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong...! Please try again", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.sorting).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sorting:

                final String[] SortingValues = {"Price Low to High", "Price High to Low"};
                // The two arrays line up by index. For example, tapping "Price High to Low" (which
                // = 1) sends "price-desc".
                final String[] SortingSelect = {"price", "price-desc"};

                ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.simple_spinner_dropdown_item,
                        SortingValues);

                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setAdapter(filingStatusAdapter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SortingValueName = SortingSelect[which];
                                        Log.d("Filter String", SortingValueName);

                                        // Resetting the offset and clearing the list makes the
                                        // sorted results start from the first product instead of
                                        // being added after the old ones.
                                        startIndex = 0;
                                        SubCategoriesProduct.clear();
                                        getWebServiceData();
                                        dialog.dismiss();
                                    }
                                }).create().show();
                break;
            default:
                break;

        }
        // Sorting is handled above, but the superclass result is returned for every item,
        // including sorting.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list from the shared data each time the fragment comes back to the
        // foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * An inner, non-static class, so it can reach the fragment's arguments and fields and call
     * parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;

        /**
         * Holds the offset given at creation and hides the fragment field of the same name inside
         * this task.
         */
        int startIndex;

        public BackGroundAsyncTask(Context context, int startIndex) {
            this.context = context;
            this.startIndex = startIndex;
        }

        @Override
        protected String doInBackground(Object... params) {

            synchronized (this) {
                String jsonString = null;

                WooCommerceWebServices wooCommerceWebServices = new WooCommerceWebServices();

                // Replaces the empty id set in onCreateView with the id that newInstance stored.
                SubCategorieId = getArguments().getString(EXTRA_ID);

                // Sends the id, the fixed "all" value, the offset, the page size 8, the current
                // sort value (null until one is chosen) and featured "No".
                jsonString = wooCommerceWebServices.getProductList("getProducts/", SubCategorieId, "all", startIndex, totalRecords, SortingValueName, featuredValue);

                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            // Runs on the main thread once the request returns, and passes its reply straight to
            // the parser.
            parsejosnData(jsonString);
        }
    }
}
