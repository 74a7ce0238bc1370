/*
 * Hosts the app's fragments and its navigation. onCreate assigns the static toolbar views that
 * fragments such as Home write to, wires the cart buttons and the drawer, and puts Home in the
 * container on a fresh start. onResume refreshes the cart badge from the application's cart, and
 * the Login and My Profile drawer items from the "Credentials" preferences, so both follow changes
 * made on other screens. Drawer items either replace the container's fragment through
 * switchContent, which keeps a back stack, or start another activity with a slide animation.
 */
package com.ixnoria.latenightjaipur;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.coupon_offercode.CouponCodeActivity;
import com.ixnoria.latenightjaipur.get_order_history.Order_History;
import com.ixnoria.latenightjaipur.product_search.SearchActivity;
import com.ixnoria.latenightjaipur.product_wishlist.WishListFragmentActivity;

/**
 * The main screen: a toolbar with the title and the cart, a navigation drawer, and a container
 * whose fragment starts as Home. The fragments reach the toolbar views through the static fields.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Reassigned in every onCreate, so they hold the views of the most recently created
     * MainActivity; fragments must not use them before that.
     */
    public static TextView titleTextView, cartQuantityTextView;
    public static FrameLayout addToCartFrameLayout;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ProductController productController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast needs the manifest to name ProductController as the application class;
        // otherwise it throws ClassCastException.
        productController = (ProductController) getApplicationContext();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        titleTextView = (TextView) findViewById(R.id.action_bar_title);
        addToCartFrameLayout = (FrameLayout) findViewById(R.id.framelayout_addtocart);
        cartQuantityTextView = (TextView) findViewById(R.id.textview_addtocart_item_quantity);
        ImageButton addToCartImageButton = (ImageButton) findViewById(R.id.imagebutton_add_to_cart);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        titleTextView.setTypeface(montSerratRegular);

        // One listener serves both the badge frame and the cart icon, so a tap on either opens the
        // cart.
        View.OnClickListener cartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddToCartActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        };
        addToCartFrameLayout.setOnClickListener(cartClickListener);
        addToCartImageButton.setOnClickListener(cartClickListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // After a recreation the fragment manager restores the container itself, so adding Home
        // again would stack a second copy; Home is added without a back stack entry, so it stays
        // as the base.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container, new Home()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume so the badge updates after returning from another screen; with 3 items
        // it shows "3", and with 0 it is hidden but keeps its place.
        int cartSize = productController.getCart().getCartSize();
        if (cartSize > 0) {
            cartQuantityTextView.setVisibility(View.VISIBLE);
            cartQuantityTextView.setText(String.valueOf(cartSize));
        } else {
            cartQuantityTextView.setVisibility(View.INVISIBLE);
        }
        // Login is offered only while nobody is logged in, and My Profile only while somebody is.
        SharedPreferences credentialsSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        // The default "" is what a missing user id reads as.
        String userID = credentialsSharedPreferences.getString("userid", "");
        navigationView.getMenu().findItem(R.id.nav_login).setVisible(userID.equals(""));
        navigationView.getMenu().findItem(R.id.nav_profile).setVisible(!userID.equals(""));
    }

    /**
     * Shows the fragment in the container; back pops it again.
     */
    public void switchContent(Fragment fragment) {
        // addToBackStack lets Back undo the replacement; commit is asynchronous, so the fragment
        // appears once the main thread runs the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container, fragment)
                .addToBackStack(null).commit();
    }

    public void switchContentsearch(SearchActivity fragment) {
        switchContent(fragment);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including those that do nothing.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Home is the container's first fragment: going back to it drops all the others.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.nav_order_history:
                switchContent(new Order_History());
                break;
            case R.id.nav_coupon_code:
                switchContent(new CouponCodeActivity());
                break;
            case R.id.nav_profile:
                // Profile, wish list and login are separate activities laid over this one, so the
                // container's fragment and back stack stay as they are.
                startActivity(new Intent(MainActivity.this, UserProfileActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.nav_wishlist:
                startActivity(new Intent(MainActivity.this, WishListFragmentActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.nav_help:
                switchContent(new HelpFragmentActivity());
                break;
            case R.id.nav_contact_us:
                switchContent(new ContactUsFragmentActivity());
                break;
            case R.id.nav_terms:
                switchContent(new TermsAndConditionFragmentActivity());
                break;
            case R.id.nav_login:
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            default:
                break;
        }
        // Returning true tells NavigationView the item was handled, so it is shown as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only otherwise does it pop a fragment or leave the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
