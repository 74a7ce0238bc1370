/*
 * Shows one row per home category entry in a RecyclerView, loading the category image with Picasso
 * and using the entry's name as the row title. Tapping a row packs the category id, image URL and
 * name into a Bundle. It then hands a new GetSubHomeCategories fragment to
 * MainActivity.switchContent, but only when the tapped view's context is that activity. Rows are
 * read by position from the list given to the constructor.
 */
package com.ixnoria.latenightjaipur.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategories;
import com.ixnoria.latenightjaipur.utility.home_utility;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Backing list, read directly by adapter position; its size is the row count.
     */
    private List<home_utility> items;
    /**
     * Used for Picasso and the font asset; the row click handler overwrites it with the clicked
     * view's context before switching fragments.
     */
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView homeImageView;
        public TextView homeCategoryTitle;
        public RelativeLayout singleCategoryLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            homeImageView = (ImageView) itemView.findViewById(R.id.imageview_home_category);
            homeCategoryTitle = (TextView) itemView.findViewById(R.id.textview_home_category);
            singleCategoryLinearLayout = (RelativeLayout) itemView.findViewById(R.id.linearlayout_single_category);

        }
    }

    public HomeAdapter(List<home_utility> listItems, Context context) {
        this.items = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_adapter_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        home_utility utility = items.get(position);

        final String homeCategoryID = utility.getProductCategoryId();
        final String categoryname = utility.getProductName();

        final String getSingleProductCategoryImage = utility.getProductImage();
        // An empty image string skips Picasso and shows the bundled placeholder. Any other value
        // is loaded as a URL, with the same placeholder shown until it arrives, and fit() scales
        // it to the ImageView's size.
        if (getSingleProductCategoryImage.equalsIgnoreCase("")) {
            viewHolder.homeImageView.setImageResource(R.drawable.place_holder);
        } else {
            Picasso.with(context).load(getSingleProductCategoryImage).fit().
                    placeholder(R.drawable.place_holder).
                    into(viewHolder.homeImageView);
        }
        // The Montserrat font is loaded from assets each time a row is bound.
        Typeface montSerratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");

        viewHolder.homeCategoryTitle.setTypeface(montSerratRegular);
        viewHolder.homeCategoryTitle.setText(utility.getProductName());


        // Set on every bind, replacing the listener from the holder's previous binding, so the
        // captured id, image and name always match the row now shown.
        viewHolder.singleCategoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context = view.getContext();
                GetSubHomeCategories fragment1 = new GetSubHomeCategories();
                Bundle bundle =new Bundle();
                // Category_ID, Home_ImageUrl and category_Name are case-sensitive Bundle keys, so
                // anything reading these fragment arguments must use the same spelling.
                bundle.putString("Category_ID", homeCategoryID);
                bundle.putString("Home_ImageUrl",getSingleProductCategoryImage);
                bundle.putString("category_Name",categoryname);
                fragment1.setArguments(bundle);
                if (fragment1 != null) {
                    switchFragment(fragment1);
                }
            }

            private void switchFragment(GetSubHomeCategories fragment1) {
                // Nothing happens when the context is null or is any activity other than
                // MainActivity, because switchContent is only called on MainActivity.
                if (context == null)
                    return;
                if (context instanceof MainActivity) {
                    MainActivity feeds = (MainActivity) context;
                    feeds.switchContent(fragment1);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
