/*
 * Runs a product search for the term passed in the fragment arguments and lists the results,
 * fetching them in pages of eight from WooCommerceWebServices on background AsyncTasks. Each reply
 * is parsed on the main thread into GetSubHomeCategoryViewPager_Utility_Demo items, which are
 * added to the list the adapter draws. When the adapter asks for more, a null placeholder row is
 * added and the next page is requested at the current offset. The parser removes that placeholder,
 * adds the new items, advances the offset and calls setLoaded. If a reply is not valid JSON, the
 * raw reply is posted to an exception-reporting endpoint, and its answer may show a retry toast.
 */
package com.ixnoria.latenightjaipur.product_search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.OnTaskCompleted;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategoryViewAdapter_Demo;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategoryViewPager_Utility_Demo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Fragment {

    /**
     * The same list object is handed to the adapter, so every add or remove here changes what it
     * shows. A null entry at the end marks the row shown while a further page is loading.
     */
    ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> SearchProduct = new ArrayList<GetSubHomeCategoryViewPager_Utility_Demo>();
    private RecyclerView mRecyclerView;
    GetSubHomeCategoryViewAdapter_Demo mAdapter;
    private LinearLayoutManager mLayoutManager;
    ProgressDialog dialog;
    public String Searchvalue;
    int startIndex;
    protected Handler handler;

    /**
     * Page size sent with every request; no shown code changes it.
     */
    int totalRecords = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the soft keyboard left open by whatever screen supplied the search term. getView()
        // is non-null here because onCreateView has already returned a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmentrecycler, container,
                false);

        MainActivity.titleTextView.setText("Search Product");

        // startIndex is both the offset of the next page and the position where parsed items are
        // inserted. It restarts at 0, with an empty list, each time the view is created.
        startIndex = 0;
        SearchProduct.clear();

        handler = new Handler();
        // The dialog cannot be cancelled by the user, so it stays up until the parser dismisses it
        // after a reply.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        // Needs arguments holding "Search_Value"; a fragment created without arguments throws
        // NullPointerException here.
        Searchvalue = getArguments().getString("Search_Value");

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GetSubHomeCategoryViewAdapter_Demo(getActivity(),SearchProduct,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The first page is requested before the load-more listener is set. The request is
        // asynchronous, so its result is handled later on the main thread.
        getSearchServiceData();


        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                // Only pages further once at least one result is shown, so a search with no
                // matches never triggers page requests.
                if(SearchProduct.size()>0) {

                // The placeholder goes in before the request, and the parser takes it out again,
                // whether the page parses or fails.
                SearchProduct.add(null);
                mAdapter.notifyItemInserted(SearchProduct.size()-1);
                getSearchServiceData();

                }

            }
        });

        return rootView;
    }


    /**
     * The task receives startIndex as it is now, so it requests the offset that was current when
     * it was scheduled, not when it runs.
     */
    public void getSearchServiceData()
    {


        BackGroundAsyncTaskGetProduct backGroundTask =
                new BackGroundAsyncTaskGetProduct(getActivity(),startIndex);
        backGroundTask.execute();

    }


    /**
     * An inner, non-static class, so it reads Searchvalue and totalRecords from the fragment and
     * hands its result back to the fragment's parser.
     */
    public class BackGroundAsyncTaskGetProduct extends AsyncTask<Object,Void,String>
    {
        Context context;
        int startIndex;

        public OnTaskCompleted listener = null;

        public BackGroundAsyncTaskGetProduct(Context context,int startIndex)
        {
            this.context = context;
            this.startIndex = startIndex;
        }

        @Override
        protected String doInBackground(Object... params)
        {


            synchronized (this)
            {
                WooCommerceWebServices wooCommerceWebServices = new WooCommerceWebServices();
                // Passes the endpoint path, the search term, the offset and the page size. With
                // eight results already shown, the second page sends offset 8 and size 8.
                String jsonString = wooCommerceWebServices.getSearchProductList("searchProduct/",Searchvalue,this.startIndex,totalRecords);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the parser can change the list and notify
            // the adapter directly.
            parsejosnDataGetSearchProduct(result);
        }
    }


    private void parsejosnDataGetSearchProduct(String response) {

        try {


            // The response object is parsed before the placeholder is removed. A JSONException
            // here therefore leaves the null entry in the list until the catch below takes it out.
            JSONObject jsonObject = new JSONObject(response);

            // A non-zero offset means this is a later page, whose request added a placeholder; the
            // first page has none. With eight items plus the placeholder, the size is 9: index 8
            // is removed, and size() then gives 8, the removed row's position.
            if(startIndex>0) {

                SearchProduct.remove(SearchProduct.size()-1);
                mAdapter.notifyItemRemoved(SearchProduct.size());

            }

            // getString yields the text "null" when the value is JSON null, and throws
            // JSONException when the key is absent, which sends the reply to the catch.
            String isProductAvailable = jsonObject.getString("Products");

            if (!isProductAvailable.equalsIgnoreCase("null"))
            {

                JSONArray jsonArray = jsonObject.getJSONArray("Products");


                if (jsonArray != null)
                {


                    for (int i = 0; i < jsonArray.length(); i++)
                    {


                        JSONObject getProductJsonObject = jsonArray.getJSONObject(i);

                        ArrayList<String> productPriceArrayList = new ArrayList<String>();
                        // ProductPrice, Price and SalePrice must each be arrays. A missing or
                        // non-array value throws and ends the page in the catch, but products
                        // already added earlier in this loop stay in the list, and startIndex
                        // stays advanced for them.
                        JSONArray productPriceJsonArray = getProductJsonObject.getJSONArray("ProductPrice");

                        for (int j = 0; j < productPriceJsonArray.length(); j++)
                        {
                            String productPriceJsonArrayString = productPriceJsonArray.getString(j);
                            productPriceArrayList.add(productPriceJsonArrayString);
                        }

                        ArrayList<String> priceArrayList = new ArrayList<String>();
                        JSONArray priceJsonArray = getProductJsonObject.getJSONArray("Price");

                        for (int j = 0; j < priceJsonArray.length(); j++)
                        {
                            String priceJsonArrayString = priceJsonArray.getString(j);
                            priceArrayList.add(priceJsonArrayString);
                        }

                        ArrayList<String> productSalesPriceArrayList = new ArrayList<String>();
                        JSONArray productSalesPriceJsonArray = getProductJsonObject.getJSONArray("SalePrice");

                        for (int j = 0; j < productSalesPriceJsonArray.length(); j++)
                        {
                            String productSalesPriceJsonArrayString = productSalesPriceJsonArray.getString(j);
                            productSalesPriceArrayList.add(productSalesPriceJsonArrayString);
                        }

                        ArrayList<String> productWeightArrayList = new ArrayList<String>();
                        String productWeightString = getProductJsonObject.getString("weight");
                        // Weight, attribute IDs and quantity are optional. The key must still
                        // exist, but "null" or an empty value leaves the list empty; any other
                        // value must be an array.
                        if (!productWeightString.equalsIgnoreCase("null") && !productWeightString.equalsIgnoreCase(""))
                        {
                            JSONArray productWeightJsonArray = getProductJsonObject.getJSONArray("weight");


                            for (int j = 0; j < productWeightJsonArray.length(); j++)
                            {
                                String productWeightArrayString = productWeightJsonArray.getString(j);
                                productWeightArrayList.add(productWeightArrayString);
                            }
                        }

                        ArrayList<String> productAttributeIdArrayList = new ArrayList<String>();
                        String productAttributeIdString = getProductJsonObject.getString("attrID");
                        if (!productAttributeIdString.equalsIgnoreCase("null") && !productAttributeIdString.equalsIgnoreCase(""))
                        {
                            JSONArray productAttributeIdJsonArray = getProductJsonObject.getJSONArray("attrID");


                            for (int j = 0; j < productAttributeIdJsonArray.length(); j++)
                            {
                                String productAttributeIdArrayString = productAttributeIdJsonArray.getString(j);
                                productAttributeIdArrayList.add(productAttributeIdArrayString);
                            }
                        }
                        ArrayList<String> productOutOfStockQuantityArrayList = new ArrayList<String>();
                        String productOutOfStockQuantityString = getProductJsonObject.getString("quantity");
                        if (!productOutOfStockQuantityString.equalsIgnoreCase("null") && !productOutOfStockQuantityString.equalsIgnoreCase(""))
                        {
                            JSONArray productOutOfStockQuantityJsonArray = getProductJsonObject.getJSONArray("quantity");


                            for (int j = 0; j < productOutOfStockQuantityJsonArray.length(); j++)
                            {
                                String productOutOfStockQuantityArrayString = productOutOfStockQuantityJsonArray.getString(j);
                                productOutOfStockQuantityArrayList.add(productOutOfStockQuantityArrayString);
                            }
                        }



                        String SubProductId = getProductJsonObject.getString("ProductID");
                        String SubProductName = getProductJsonObject.getString("ProductName");
                        String SubProductImage = getProductJsonObject.getString("ImageUrl");
                        // Encodes spaces so the image path loads as a URL; for example, "veg
                        // roll.jpg" becomes "veg%20roll.jpg".
                        SubProductImage = SubProductImage.replaceAll(" ", "%20");
                        String SubProductCategoryValue = getProductJsonObject.getString("isNonveg");
                        String offerValid = getProductJsonObject.getString("cakeShipping");

                        final GetSubHomeCategoryViewPager_Utility_Demo getSubHomeCategoryViewPager_utility_demo = new GetSubHomeCategoryViewPager_Utility_Demo(SubProductId, productAttributeIdArrayList, SubProductName, productWeightArrayList, productPriceArrayList, priceArrayList, productSalesPriceArrayList, SubProductImage, productOutOfStockQuantityArrayList,SubProductCategoryValue,offerValid);


                        // After the placeholder is removed, startIndex equals the list size, so
                        // this inserts at the end. The first page fills indexes 0 to 7, and the
                        // next page starts inserting at 8.
                        SearchProduct.add(startIndex, getSubHomeCategoryViewPager_utility_demo);

                        startIndex++;

                        // Announced at once, at the position the product took.
                        mAdapter.notifyItemInserted(startIndex - 1);

                    }


                    // Tells the adapter that this page is done. The full refresh that follows
                    // redraws every row after the item-by-item notifications above.
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();

                    if (dialog.isShowing())
                        dialog.dismiss();

                }
                else
                {
                    Log.d("SubCategory: ","null");
                }

            }
            else
            {
                // Reached both for a search with no matches and when paging runs past the last
                // result. No toast once the screen was left while the page loaded.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Sorry!!! No more products available", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }


        } catch (JSONException e) {
            // The dialog is dismissed, and a leftover placeholder is removed only if the last
            // entry really is null. setLoaded is then called so that later scrolling can request
            // pages again.
            e.printStackTrace();
            dialog.dismiss();
            if (!SearchProduct.isEmpty() && SearchProduct.get(SearchProduct.size() - 1) == null) {
                SearchProduct.remove(SearchProduct.size() - 1);
                mAdapter.notifyItemRemoved(SearchProduct.size());
            }
            mAdapter.setLoaded();
            Toast.makeText(getActivity(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            //exception handling
            getExceptionHandlingWebServiceData(response);


        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // The view has to hold focus to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // The back key is acted on when released: the fragment back stack is popped and
                // the event consumed. Every other key returns false and gets default handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;

                }
                return false;
            }
        });
        // Redraws the rows kept in the list whenever the fragment becomes visible again.
        mAdapter.notifyDataSetChanged();
    }

    public void getExceptionHandlingWebServiceData(String response)
    {


        BackGroundAsyncExceptionTask backGroundTask =
                new BackGroundAsyncExceptionTask(getActivity(),response);
        backGroundTask.execute();

    }
    public class BackGroundAsyncExceptionTask extends AsyncTask<Object,Void,String>
    {
        Context context;
        String responseJsonException;



        public BackGroundAsyncExceptionTask(Context context,String response)
        {
            this.context = context;
            responseJsonException = response;
        }

        @Override
        protected String doInBackground(Object... params)
        {


            synchronized (this)
            {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Sends the app name, the "searchProduct" screen tag and the reply that failed to
                // parse, so the report names where the failure happened.
                String jsonString = productService.getExceptionHandlingService("Exceptionhandel/","Late Night Food App","searchProduct",responseJsonException);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            parsejosnExceptionData(result);
        }
    }

    public void parsejosnExceptionData(String response) {

        try {


            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Only a status of "1" shows the retry prompt; any other status is ignored. A reply
            // that is not valid JSON falls to the catch and shows the generic toast.
            if(status.equalsIgnoreCase("1"))
            {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            }



        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();


        }
    }

}
