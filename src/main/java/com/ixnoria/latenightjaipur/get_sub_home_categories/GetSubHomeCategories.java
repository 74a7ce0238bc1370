/*
 * Shows a main category's subcategories as tabs, and for the selected tab a paged product list
 * that can be sorted. onCreateView reads the category id, shows a wait dialog and starts
 * BackGroundAsyncTask. parsejosnData turns its reply into one pager page per subcategory, then
 * requests products for the first one. Product pages of totalRecords items are fetched from offset
 * startIndex by BackGroundAsyncTaskGetProduct and appended by parsejosnDataGetProduct to
 * SubCategoriesProduct, the list the RecyclerView adapter draws. A tab change or a sort choice
 * restarts at offset 0, and scrolling to the end continues from startIndex; a reply that fails to
 * parse is sent, raw, to a reporting service by its own task.
 */
package com.ixnoria.latenightjaipur.get_sub_home_categories;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.OnLoadMoreListener;
import com.ixnoria.latenightjaipur.OnTaskCompleted;
import com.ixnoria.latenightjaipur.ProductController;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.product_search.SearchActivity;
import com.ixnoria.latenightjaipur.utility.Connection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI callbacks and AsyncTask.onPostExecute both run on the main thread, and between them they
 * change all the fields below; the background halves of the tasks only read SubCategorieId,
 * SortingValueName, totalRecords, featuredValue and Maincategorid.
 */
public class GetSubHomeCategories extends Fragment implements ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener {
    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Tab data in pager order; getPageTitle and onPageSelected index it by page position, so it
     * must stay aligned with fList.
     */
    ArrayList<Sub_Home_Utility> SubCategories = new ArrayList<Sub_Home_Utility>();
    String Maincategorid,CategoryName,categoryId;
    /**
     * Handed to ViewPagerAdapter as the same list object, so clearing it here also empties the
     * adapter's page list.
     */
    List<Fragment> fList = new ArrayList<Fragment>();
    private TabLayout tabLayout;
    /**
     * One wait dialog serves every request: shown in onCreateView and getWebServiceDataGetProduct,
     * dismissed after parsing or on the offline path.
     */
    ProgressDialog dialog;
    /**
     * SubCategorieId picks whose products are fetched; SortingValueName is sent as the sort key,
     * "price" or "price-desc".
     */
    String SubCategorieId, SortingValueName = "price";
    /**
     * Number of products appended so far for the current subcategory and sort; it is both the
     * offset of the next request and the list position where new items go, e.g. 16 after two full
     * pages of 8.
     */
    int startIndex;
    int totalRecords = 8;
    ProductController productController;
    private RecyclerView mRecyclerView;
    private GetSubHomeCategoryViewAdapter_Demo mAdapter;
    private LinearLayoutManager mLayoutManager;
    protected Handler handler;
    /**
     * Shared with mAdapter; a trailing null entry stands for the load-more progress row.
     */
    ArrayList<GetSubHomeCategoryViewPager_Utility_Demo> SubCategoriesProduct = new ArrayList<GetSubHomeCategoryViewPager_Utility_Demo>();
    String featuredValue = "No";

    /**
     * Returns true straight away when Connection reports a link; otherwise shows the dialog and
     * returns false at once, without waiting for a button, so every caller must undo its own
     * pending UI on false.
     */
    public boolean isConnectedToInternet() {
        Connection connection = new Connection(getActivity());
        if (!connection.isConnectingToInternet()) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_box);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.textview_massage)).setText("Please ensure that you are connected to the internet.");
            ((Button) dialog.findViewById(R.id.button_dialog_ok)).setVisibility(View.GONE);
            Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setVisibility(View.VISIBLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button_dialog_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining closes the activity and then ends the whole process.
                    getActivity().finish();
                    System.exit(0);
                }
            });


            Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setText("Setting");
            button_dialog_yes.setVisibility(View.VISIBLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            button_dialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the system settings screen.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the sort and search items.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sub_category, container, false);
        // The fragment must be created with arguments; "Category_ID" becomes the id sent by
        // BackGroundAsyncTask.
        Maincategorid = getArguments().getString("Category_ID");
        CategoryName = getArguments().getString("category_Name");


        Typeface MontSerratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        // Writes into MainActivity's static title view, so the shared toolbar shows this
        // category's name.
        MainActivity.titleTextView.setTypeface(MontSerratRegular);
        MainActivity.titleTextView.setText(CategoryName);


        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        // Not cancelable, so the screen stays blocked until parsing or the offline path dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // The application object is a ProductController; onResume reads the cart size from it.
        productController = (ProductController) getActivity().getApplicationContext();
        // Field values outlive the view, so lists from an earlier onCreateView on this instance
        // are emptied before the reload.
        SubCategories.clear();
        fList.clear();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        SubCategorieId = "";
        startIndex = 0;
        // parsejosnData uses viewPager and mAdapter, but it runs from onPostExecute, a later
        // main-thread message, so the setup below has finished by then.
        getWebServiceData();
        handler = new Handler();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GetSubHomeCategoryViewAdapter_Demo(getActivity(), SubCategoriesProduct, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add null , so the adapter will check view_type and show progress bar at bottom
                if (SubCategoriesProduct.size() > 0) {
                    SubCategoriesProduct.add(null);

                    mAdapter.notifyItemInserted(SubCategoriesProduct.size() - 1);

                    getWebServiceDataGetProduct();

                }

            }
        });
        //disable the swipe function in viewpager
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        return rootView;
    }

    /**
     * Offline, isConnectedToInternet has already shown its dialog and no task starts.
     */
    public void getWebServiceData() {
        if (isConnectedToInternet()) {
            BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity());
            backGroundTask.execute();
        } else {
            // No request runs, so nothing else would take the wait dialog down.
            dialog.dismiss();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Expects an object whose "categories" array holds SubCategoryID and SubCategoryName entries;
     * a missing key throws and goes to the catch block.
     */
    public void parsejosnData(String response) {

        try {
            JSONObject jSonObject = new JSONObject(response);
            JSONArray jsonArray = jSonObject.getJSONArray("categories");
            if (jsonArray != null) {
                SubCategories.clear();
                fList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String subCategoryName = c.getString("SubCategoryName");

                    String subCategoryId;
                    subCategoryId = c.getString("SubCategoryID");

                    // The first entry becomes the selected subcategory and resets the product
                    // offset. With an empty array this never runs, SubCategorieId keeps the "" set
                    // in onCreateView, and products for "" are still requested below.
                    if (i == 0) {
                        SubCategorieId = subCategoryId;
                        startIndex = 0;
                        SubCategoriesProduct.clear();
                    }


                    // Inserting at i into the just-cleared list appends in server order, which
                    // keeps SubCategories indices equal to page positions.
                    SubCategories.add(i, new Sub_Home_Utility(subCategoryId, subCategoryName));
                }
                for (int i = 0; i < SubCategories.size(); i++) {
                    // One pager fragment per subcategory, built from its id and name.
                    fList.add(GetSubHomeCategoryViewPager_Demo.newInstance(SubCategories.get(i).getID(), SubCategories.get(i).getName()));

                }

                adapter = new ViewPagerAdapter(getChildFragmentManager(), fList);
                viewPager.setAdapter(adapter);
                startIndex = 0;
                SubCategoriesProduct.clear();
                // The dismiss is followed at once by getWebServiceDataGetProduct, which shows the
                // same dialog again for the product request.
                dialog.dismiss();
                getWebServiceDataGetProduct();

                // Run after setAdapter so the tabs are built from getPageTitle of the new adapter.
                tabLayout.setupWithViewPager(viewPager);


                // From here on a tab change calls onPageSelected, which looks up SubCategories by
                // position.
                viewPager.setOnPageChangeListener(this);
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            // On a parse error the user sees a toast and the raw reply is sent to the reporting
            // service; the wait dialog is then taken down.
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong on Late Night Food App",Toast.LENGTH_SHORT).show();
            getExceptionHandlingWebServiceData(response);
            dialog.dismiss();
        }



    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A tab change starts a fresh list at offset 0 and drops any chosen sort back to "price"
        // before fetching that tab's subcategory.
        startIndex = 0;
        SubCategoriesProduct.clear();
          SortingValueName = "price";
        categoryId = SubCategories.get(position).getID();
        SubCategorieId = categoryId;
       getWebServiceDataGetProduct();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void getWebServiceDataGetProduct() {

        // The dialog is shown before the connectivity check, so the offline branch must dismiss it
        // again.
        dialog.show();
        if (isConnectedToInternet()) {

            // The offset is passed by value, so the task keeps the startIndex it was created with,
            // even if the field changes while it runs.
            BackGroundAsyncTaskGetProduct backGroundTask = new BackGroundAsyncTaskGetProduct(getActivity(), startIndex);
            backGroundTask.execute();
        } else {
            // No request runs, so the wait dialog and a loader row added by onLoadMore go now.
            dialog.dismiss();
            // startIndex > 0 means the call came from onLoadMore, which appended a null loader
            // row; e.g. 8 products plus the null make size 9, index 8 is removed and item 8 is
            // reported removed.
            if (startIndex > 0) {
                SubCategoriesProduct.remove(SubCategoriesProduct.size() - 1);
                mAdapter.notifyItemRemoved(SubCategoriesProduct.size());
            }
        }
    }

    /**
     * Reads an object whose "Products" is either an array of product objects or null, and appends
     * each product to SubCategoriesProduct at startIndex.
     */
    public void parsejosnDataGetProduct(String response) {
        try {
            JSONObject jSonObject = new JSONObject(response);
            // The loader row goes first, so new items line up with startIndex: list [p0..p7, null]
            // becomes size 8 and the next page fills positions 8 to 15.
            if (startIndex > 0) {
                SubCategoriesProduct.remove(SubCategoriesProduct.size() - 1);
                mAdapter.notifyItemRemoved(SubCategoriesProduct.size());


            }
            // A JSON null under "Products" reads as the text "null" through getString and leads to
            // the no-more-products branch.
            if (!jSonObject.getString("Products").equalsIgnoreCase("null")) {
                JSONArray jsonArray = jSonObject.getJSONArray("Products");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject getProductJsonObject = jsonArray.getJSONObject(i);
                        //get product price
                        ArrayList<String> productPriceArrayList = new ArrayList<String>();
                        // ProductPrice, Price and SalePrice must be arrays; if one is missing or
                        // not an array, a JSONException ends the whole parse.
                        JSONArray productPriceJsonArray = getProductJsonObject.getJSONArray("ProductPrice");
                        for (int j = 0; j < productPriceJsonArray.length(); j++) {
                            String productPriceJsonArrayString = productPriceJsonArray.getString(j);
                            productPriceArrayList.add(productPriceJsonArrayString);
                        }
                        ArrayList<String> priceArrayList = new ArrayList<String>();

                        JSONArray priceJsonArray = getProductJsonObject.getJSONArray("Price");
                        for (int j = 0; j < priceJsonArray.length(); j++) {
                            String priceJsonArrayString = priceJsonArray.getString(j);
                            priceArrayList.add(priceJsonArrayString);

                        }
                        ////////////sales////////
                        ArrayList<String> productSalesPriceArrayList = new ArrayList<String>();
                        JSONArray productSalesPriceJsonArray = getProductJsonObject.getJSONArray("SalePrice");
                        for (int j = 0; j < productSalesPriceJsonArray.length(); j++) {
                            String productSalesPriceJsonArrayString = productSalesPriceJsonArray.getString(j);
                            productSalesPriceArrayList.add(productSalesPriceJsonArrayString);
                        }

                        //get product weight

                        ArrayList<String> productWeightArrayList = new ArrayList<String>();
                        String productWeightString = getProductJsonObject.getString("weight");
                        // weight may be null or an empty string, which leaves its list empty;
                        // anything else is read as an array. An array reads through getString as
                        // its nonempty JSON text, so it passes this check.
                        if (!productWeightString.equalsIgnoreCase("null") && !productWeightString.equalsIgnoreCase("")) {


                            JSONArray productWeightJsonArray = getProductJsonObject.getJSONArray("weight");
                            for (int j = 0; j < productWeightJsonArray.length(); j++) {
                                String productWeightArrayString = productWeightJsonArray.getString(j);
                                productWeightArrayList.add(productWeightArrayString);
                            }
                        }
                        ArrayList<String> productAttributeIdArrayList = new ArrayList<String>();
                        String productAttributeIdString = getProductJsonObject.getString("attrID");
                        // attrID has the same null-or-empty rule as weight.
                        if (!productAttributeIdString.equalsIgnoreCase("null") && !productAttributeIdString.equalsIgnoreCase("")) {


                            JSONArray productAttributeIdJsonArray = getProductJsonObject.getJSONArray("attrID");
                            for (int j = 0; j < productAttributeIdJsonArray.length(); j++) {
                                String productAttributeIdArrayString = productAttributeIdJsonArray.getString(j);
                                productAttributeIdArrayList.add(productAttributeIdArrayString);
                            }
                        }
                        ArrayList<String> productOutOfStockQuantityArrayList = new ArrayList<String>();
                        String productOutOfStockQuantityString = getProductJsonObject.getString("quantity");
                        // quantity has the same null-or-empty rule as weight.
                        if (!productOutOfStockQuantityString.equalsIgnoreCase("null") && !productOutOfStockQuantityString.equalsIgnoreCase("")) {


                            JSONArray productOutOfStockQuantityJsonArray = getProductJsonObject.getJSONArray("quantity");
                            for (int j = 0; j < productOutOfStockQuantityJsonArray.length(); j++) {
                                String productOutOfStockQuantityArrayString = productOutOfStockQuantityJsonArray.getString(j);
                                productOutOfStockQuantityArrayList.add(productOutOfStockQuantityArrayString);
                            }
                        }



                        String SubProductId = getProductJsonObject.getString("ProductID");
                        String SubProductName = getProductJsonObject.getString("ProductName");
                        String SubProductCategoryValue = getProductJsonObject.getString("isNonveg");
                        String SubProductImage = getProductJsonObject.getString("ImageUrl");
                        // Only spaces are percent-encoded in the image URL; other characters are
                        // passed through unchanged.
                        SubProductImage = SubProductImage.replaceAll(" ", "%20");
                        String offerValid= getProductJsonObject.getString("cakeShipping");
                        GetSubHomeCategoryViewPager_Utility_Demo getSubHomeCategoryViewPager_utility_demo = new GetSubHomeCategoryViewPager_Utility_Demo(SubProductId, productAttributeIdArrayList, SubProductName, productWeightArrayList, productPriceArrayList, priceArrayList, productSalesPriceArrayList, SubProductImage, productOutOfStockQuantityArrayList, SubProductCategoryValue,offerValid);
                        // After the loader row is removed, startIndex equals the list size, so
                        // this insertion appends.
                        SubCategoriesProduct.add(startIndex, getSubHomeCategoryViewPager_utility_demo);

                        mAdapter.notifyDataSetChanged();

                        // startIndex - 1 after the increment is the index of the item just
                        // inserted; e.g. inserting at 8 moves startIndex to 9 and reports position
                        // 8.
                        startIndex = startIndex + 1;

                        mAdapter.notifyItemInserted(startIndex - 1);


                    }


                    // setLoaded is called once, after the whole page has been added.
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    Log.d("SubCategory: ", "null");
                }

            } else {
                // setLoaded is called here only when the list is still empty (startIndex 0, a
                // first page with no products); after an empty later page it is not called, and
                // the loader row was already removed above.
                if (startIndex < 1) {
                    mAdapter.setLoaded();
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();

                Toast.makeText(getActivity(), "No More Product Found", Toast.LENGTH_SHORT).show();


            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong on Late Night Food App",Toast.LENGTH_SHORT).show();
            getExceptionHandlingGetProductsWebServiceData(response);
            dialog.dismiss();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong...! Please try again", Toast.LENGTH_SHORT).show();


        }


    }

    /**
     * Serves the pages from the list it was given, and takes each tab title from SubCategories at
     * the same position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fList) {
            super(fm);
            // The list given replaces the field's initial empty list; the two share the same
            // object.
            fragments = fList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SubCategories.get(position).getName();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // The shared main menu gets its sort item and search view made visible for this screen.
        MenuItem sort = menu.findItem(R.id.sorting);
        sort.setVisible(true);
        MenuItem searching = menu.findItem(R.id.action_search);
        searching.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Enter Product Name");
        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only the literal text "null", in any case, is turned away with a toast; any other query
        // opens the search screen.
        if (query.equalsIgnoreCase("null")) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "Please Enter Product Name", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // SearchActivity is a fragment; it receives the query under "Search_Value" and is
            // shown through MainActivity.switchContentsearch.
            SearchActivity fragment1 = new SearchActivity();
            Bundle bundle = new Bundle();
            bundle.putString("Search_Value", query);
            fragment1.setArguments(bundle);
            if (fragment1 != null) {
                switchFragment(fragment1);
            }
        }

        return true;
    }


    private void switchFragment(SearchActivity fragment1) {
        // The product list is emptied before the switch; the hosting context must be a
        // MainActivity or the cast fails.
        SubCategoriesProduct.clear();
        MainActivity feeds = (MainActivity) getContext();

        feeds.switchContentsearch(fragment1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String[] SortingValues, SortingSelect;
        switch (item.getItemId()) {
            case R.id.sorting:
                // Display labels and sort keys share indices; choosing row 1 sends "price-desc".
                SortingValues = new String[]{"Price: Low to High", "Price: High to Low"};
                SortingSelect = new String[]{"price", "price-desc"};
                ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, SortingValues);
                new AlertDialog.Builder(getActivity())
                        .setTitle("SORT BY..")
                        .setAdapter(filingStatusAdapter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SortingValueName = SortingSelect[which];
                                        Log.d("Filter String", SortingValueName);
                                        // A new sort restarts the current subcategory at offset 0
                                        // with an empty list.
                                        startIndex = 0;
                                        SubCategoriesProduct.clear();
                                        getWebServiceDataGetProduct();
                                    }
                                }).create().show();

                break;

            default:
                break;
        }
        // The super call's result is returned, so the sort item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The cart badge shows the item count only when the cart holds at least one item;
        // otherwise it is hidden.
        int size = productController.getCart().getCartSize();
        if (size > 0) {
            MainActivity.cartQuantityTextView
                    .setVisibility(View.VISIBLE);
            MainActivity.cartQuantityTextView.setText(String
                    .valueOf(size));
        } else {
            MainActivity.cartQuantityTextView
                    .setVisibility(View.INVISIBLE);
        }
        MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);


        // The root view takes focus so it receives key events; releasing Back pops this fragment's
        // back stack and consumes the key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Redraws the list on return to this screen.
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
     * Fetches the subcategories of Maincategorid off the main thread and hands the reply text to
     * parsejosnData in onPostExecute.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getSubHomeCategories("getSubCategories/", Maincategorid);


                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);

        }
    }

    /**
     * Fetches one page of products; its own startIndex field hides the fragment's field and holds
     * the offset from construction, while SubCategorieId and SortingValueName are read from the
     * fragment when doInBackground runs.
     */
    public class BackGroundAsyncTaskGetProduct extends AsyncTask<Object, Void, String> {
        Context context;
        int startIndex;
        public OnTaskCompleted listener = null;


        public BackGroundAsyncTaskGetProduct(Context context, int startIndex) {
            this.context = context;
            this.startIndex = startIndex;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices wooCommerceWebServices = new WooCommerceWebServices();
                // Sends the subcategory, "all", the offset, a page size of totalRecords (8), the
                // sort key and featuredValue.
                String jsonString = wooCommerceWebServices.getProductList("getProducts/", SubCategorieId, "all", startIndex, totalRecords, SortingValueName, featuredValue);


                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply goes to parsejosnDataGetProduct on the main thread.
            parsejosnDataGetProduct(result);


        }
    }

    /**
     * Called after a category reply fails to parse; the report task takes the raw reply text.
     */
    public void getExceptionHandlingWebServiceData(String responseJsonException) {
        BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(getActivity(), responseJsonException);
        backGroundTask.execute();
    }

    /**
     * A report reply with status "1" gives a "Please try again" toast; any other status is
     * ignored, and an unparsable reply gives the generic error toast.
     */
    public void parsejosnExceptionData(String response) {
        try {
            JSONObject jSonObject = new JSONObject(response);
            String jsonstatus = jSonObject.getString("status");
            if (jsonstatus.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong on Late Night Food App",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the app label, the "getSubCategories" step name and the raw failed reply to the
     * exception service, then parses its answer on the main thread.
     */
    public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {
        Context context;
        String responseJsonException;

        public BackGroundAsyncExceptionTask(Context context, String responseJsonException) {
            this.context = context;

            this.responseJsonException = responseJsonException;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App", "getSubCategories", responseJsonException);


                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnExceptionData(result);


        }
    }

    /**
     * Called after a product reply fails to parse; its report is tagged "getProducts" instead of
     * "getSubCategories".
     */
    public void getExceptionHandlingGetProductsWebServiceData(String responseJsonException) {
        BackGroundAsyncGetProductsExceptionTask backGroundTask = new BackGroundAsyncGetProductsExceptionTask(getActivity(), responseJsonException);
        backGroundTask.execute();
    }

    /**
     * Same status handling as parsejosnExceptionData, for reports sent after a failed product
     * parse.
     */
    public void parsejosnGetProductsExceptionData(String response) {
        try {
            JSONObject jSonObject = new JSONObject(response);
            String jsonstatus = jSonObject.getString("status");
            if (jsonstatus.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong on Late Night Food App",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the app label, the "getProducts" step name and the raw failed reply to the exception
     * service, then parses its answer on the main thread.
     */
    public class BackGroundAsyncGetProductsExceptionTask extends AsyncTask<Object, Void, String> {
        Context context;
        String responseJsonException;

        public BackGroundAsyncGetProductsExceptionTask(Context context, String responseJsonException) {
            this.context = context;

            this.responseJsonException = responseJsonException;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App", "getProducts", responseJsonException);


                return jsonString;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnGetProductsExceptionData(result);


        }
    }

}
