/*
 * Loads the home categories from the shop server and lists them. onCreateView binds the
 * RecyclerView to a HomeAdapter over homeCategories, then calls getWebServiceData, which shows a
 * blocking progress dialog and starts BackGroundAsyncTask. The reply reaches parsejosnData on the
 * UI thread, which stores the minimum order in the static cartValue, refills homeCategories in
 * place, notifies the adapter and dismisses the dialog. The adapter must exist before the request
 * starts, because parsejosnData notifies it.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.adapter.HomeAdapter;
import com.ixnoria.latenightjaipur.utility.home_utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's first fragment: the home categories, each opening its sub-categories.
 */
public class Home extends Fragment {
    /**
     * The minimum order value from the home categories reply; AddToCartActivity compares the cart
     * total with it.
     */
    public static String cartValue;
    ProgressDialog dialog;
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    /**
     * Handed to HomeAdapter once and then refilled in place by parsejosnData, so
     * notifyDataSetChanged is enough to show new data.
     */
    List<home_utility> homeCategories = new ArrayList<home_utility>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_layout, container, false);
        Typeface montSerratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        // Needs MainActivity's onCreate to have assigned its static title view, so this fragment
        // only works inside MainActivity.
        MainActivity.titleTextView.setTypeface(montSerratRegular);
        MainActivity.titleTextView.setText(getString(R.string.app_name));

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_home);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HomeAdapter(homeCategories, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        // The request runs every time the view is created, including when Home comes back from the
        // back stack; parsejosnData clears the list first, so the categories are not doubled.
        getWebServiceData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the toolbar's cart visible again each time Home resumes.
        MainActivity.addToCartFrameLayout.setVisibility(View.VISIBLE);
    }

    public void getWebServiceData() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until parsejosnData dismisses it on either the
        // success or the error path.
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity());
        backGroundTask.execute();
    }

    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                return productService.getHomeCategories("getHomeCategories/");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    /**
     * {"categories":[{"categoryId","categoryName","image"}],"minimumOrder":"200"}
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Read first, so a reply without minimumOrder throws before any category is touched;
            // with the documented reply, cartValue becomes the string "200".
            cartValue = jsonObject.getString("minimumOrder");
            JSONArray categoriesArray = jsonObject.getJSONArray("categories");
            homeCategories.clear();
            for (int i = 0; i < categoriesArray.length(); i++) {
                JSONObject categoryObject = categoriesArray.getJSONObject(i);
                homeCategories.add(new home_utility(categoryObject.getString("image"),
                        categoryObject.getString("categoryName"), categoryObject.getString("categoryId"), false));
            }
            mAdapter.notifyDataSetChanged();
            dialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getActivity(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }
}
