/*
 * Opens the main screen, taps a home category, and exercises the sub-category fragment it shows:
 * tabs, paging on scroll, price sort, toolbar search, and the cards' add, plus, minus and weight
 * controls against the app's ProductCart. Lists load through AsyncTasks, so settle runs a marker
 * through the same serial executor and then idles the main looper before tests read the screen.
 * Further tests cover offline loads, back navigation into search and the category, and leaving
 * search while a page request is held open by a latch.
 */
package com.ixnoria.latenightjaipur;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartActivity;
import com.ixnoria.latenightjaipur.get_sub_home_categories.GetSubHomeCategories;
import com.ixnoria.latenightjaipur.product_search.SearchActivity;
import com.ixnoria.latenightjaipur.single_productview_desc.SingleProductViewDescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A home category's tabs, product pages, sort and search, and the product cards' cart controls. */
public class BrowseTest extends ShopTestBase {
    /**
     * The controller, not just the activity, so a test can pause and resume the main screen around
     * the cart screen.
     */
    private ActivityController<MainActivity> main;

    /** Starts the app's main screen and taps the home category in that row; returns its product list. */
    private RecyclerView openCategory(int row, int firstPage) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView home = main.get().findViewById(R.id.recyclerview_home);
        // The home list is ready once it shows the backend's four categories.
        waitFor(() -> home.getAdapter().getItemCount() == 4);
        home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linearlayout_single_category).performClick();
        waitFor(() -> content() instanceof GetSubHomeCategories && content().getView() != null);
        // the fragment's own list follows its tabs and (empty) pages
        RecyclerView list = (RecyclerView) ((ViewGroup) content().getView()).getChildAt(2);
        // firstPage is the size of that category's first page: 8 for row 1 and 3 for row 0 in
        // these tests.
        waitFor(() -> list.getAdapter().getItemCount() == firstPage);
        settle();
        return list;
    }

    private Fragment content() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.framelayout_container);
    }

    private Menu menu() {
        return ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu();
    }

    /** Waits until the app's queued AsyncTasks are done and their results are on screen. */
    static void settle() {
        // Two passes, so work that the first pass's looper idle queues on the executor also
        // completes.
        for (int i = 0; i < 2; i++) {
            AtomicBoolean done = new AtomicBoolean();
            // The serial executor runs tasks in order, so once this marker has run, every task
            // queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            waitFor(done::get);
            // AsyncTask delivers its results on the main looper, and idling it puts them on
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View card(RecyclerView list, int position) {
        // Scrolls first so a holder is bound for the position. One that is still unbound gives
        // null, which text() passes through.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View click(View card, int id) {
        card.findViewById(id).performClick();
        return card;
    }

    /**
     * Clicks the entry at that index in the latest AlertDialog, such as a sort option or a weight.
     */
    private static void pick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    private ProductCart cart() {
        // The cart belongs to the application object, so it outlives each screen and is shared
        // with the cart activity.
        return ((ProductController) main.get().getApplicationContext()).getCart();
    }

    /** Submits the query in the toolbar's search box; returns the results list once it holds 8. */
    private RecyclerView search(String query) {
        ((SearchView) MenuItemCompat.getActionView(menu().findItem(R.id.action_search))).setQuery(query, true);
        waitFor(() -> content() instanceof SearchActivity && content().getView() != null);
        RecyclerView results = (RecyclerView) content().getView();
        // Eight is the page size, so the first page of results is full.
        waitFor(() -> results.getAdapter().getItemCount() == 8);
        settle();
        return results;
    }

    /** Notes every insert notice that names rows past the end of the adapter's list. */
    private static List<String> watch(RecyclerView list, List<String> bad) {
        // Captured once, so the check compares against the live count at each notice.
        RecyclerView.Adapter adapter = list.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // With 8 rows, a notice of 8+2 is fine once the count is already 10. The same
                // notice while the count is still 8 is recorded.
                if (start + count > adapter.getItemCount()) {
                    bad.add(start + "+" + count + " of " + adapter.getItemCount());
                }
            }
        });
        return bad;
    }

    @Test
    public void categoryShowsTabsAndLoadsMoreOnScroll() {
        RecyclerView list = openCategory(1, 8);
        TabLayout tabs = content().getView().findViewById(R.id.tabs);
        assertEquals("Fast Food", MainActivity.titleTextView.getText().toString());
        assertEquals(3, tabs.getTabCount());
        assertEquals("Rolls and Wraps", tabs.getTabAt(2).getText().toString());
        assertEquals("Margherita Pizza", text(card(list, 0), R.id.txtName));

        // Reaching the eighth row asks for the next page, which adds the last 2 products for 10 in
        // all.
        list.scrollToPosition(7);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void tabTapLoadsThatSubCategory() {
        RecyclerView list = openCategory(1, 8);
        ((TabLayout) content().getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1's sub-category holds 3 products, led by Aloo Tikki Burger.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && "Aloo Tikki Burger".equals(text(card(list, 0), R.id.txtName)));
    }

    @Test
    public void sortByPriceReloadsTheList() {
        RecyclerView list = openCategory(1, 8);
        menu().performIdentifierAction(R.id.sorting, 0);
        // The second option puts Chicken Keema Pizza at ₹ 329.00 first. The first option brings
        // back the original order with all 8 rows.
        pick(1);
        waitFor(() -> "Chicken Keema Pizza".equals(text(card(list, 0), R.id.txtName)));
        assertEquals("₹ 329.00", text(card(list, 0), R.id.textview_product_price));
        menu().performIdentifierAction(R.id.sorting, 0);
        pick(0);
        waitFor(() -> "Margherita Pizza".equals(text(card(list, 0), R.id.txtName)));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void toolbarControlsAreLightOnItsNavyAndCartShowsItsWord() throws Exception {
        openCategory(1, 8);
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        assertEquals(Color.WHITE, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getColor());
        assertEquals(Color.WHITE, MenuItemCompat.getIconTintList(menu().findItem(R.id.action_search)).getDefaultColor());
        assertWordOnShape(art(((ImageView) toolbar.findViewById(R.id.imagebutton_add_to_cart)).getDrawable()));
    }

    @Test
    public void searchOpensResultsPagedByEight() {
        openCategory(1, 8);
        ((SearchView) MenuItemCompat.getActionView(menu().findItem(R.id.action_search))).setQuery("pizza", true);
        waitFor(() -> content() instanceof SearchActivity && content().getView() != null);
        RecyclerView results = (RecyclerView) content().getView();
        waitFor(() -> results.getAdapter().getItemCount() == 8);
        assertEquals("Search Product", MainActivity.titleTextView.getText().toString());
        results.scrollToPosition(7);
        // Results page the same way: the eighth row loads two more.
        waitFor(() -> results.getAdapter().getItemCount() == 10);
    }

    @Test
    public void cardAddPlusMinusFollowTheCartAndTapOpensDetail() {
        View card = card(openCategory(0, 3), 0);
        assertEquals("Choco Lava Cake", text(card, R.id.txtName));
        click(card, R.id.button_addcart);
        // Add turns into a quantity of 1 and shows the count on the toolbar badge.
        assertEquals("1", text(card, R.id.textview_quantity));
        assertEquals("1", MainActivity.cartQuantityTextView.getText().toString());
        // Stock is 2. The first plus reaches 2 and the second is refused with the stock toast.
        click(click(card, R.id.imagebutton_add), R.id.imagebutton_add);
        assertEquals("You can't add more product. Only 2 left in stock.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cart().getProducts(0).getProductQuantity());
        // Two minus taps go from 2 to 0, which removes the line, hides the badge and brings back
        // the add button.
        click(click(card, R.id.imagebutton_subtract), R.id.imagebutton_subtract);
        assertEquals(0, cart().getCartSize());
        assertEquals(View.INVISIBLE, MainActivity.cartQuantityTextView.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.button_addcart).getVisibility());

        card.performClick();
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SingleProductViewDescription.class.getName(), detail.getComponent().getClassName());
        // Tapping the card body opens the product's detail screen with its id.
        assertEquals("103", detail.getStringExtra("ProductId"));
    }

    @Test
    public void pickingAWeightMovesPriceAndStock() {
        View card = card(openCategory(0, 3), 1);
        assertEquals("₹ 399.00", text(card, R.id.textview_product_price));
        assertEquals("₹ 450.00", text(card, R.id.textview_product_strikeout_price));
        click(card, R.id.linearlayout_product_varient_click);
        // The 1 kg weight has no strikeout price, so that view is hidden.
        pick(1);
        assertEquals("1 kg", text(card, R.id.txtweight));
        assertEquals("₹ 850.00", text(card, R.id.textview_product_price));
        assertEquals(View.GONE, card.findViewById(R.id.textview_product_strikeout_price).getVisibility());
        click(card, R.id.button_addcart);
        // Add gives 1, and three plus taps reach 4. The fourth tap is refused because the 1 kg
        // stock is 4.
        for (int i = 0; i < 4; i++) {
            click(card, R.id.imagebutton_add);
        }
        assertEquals("You can't add more product. Only 4 left in stock.", ShadowToast.getTextOfLatestToast());
        // The line records the chosen weight's variant id and price, not the card's default.
        assertEquals("1022", cart().getProducts(0).getProductVarientAttributeID());
        assertEquals(4, cart().getProducts(0).getProductQuantity());
        assertEquals("850.00", cart().getProducts(0).getProductPrice());
    }

    @Test
    public void weightPickedOnOneCardStaysOnThatCard() {
        RecyclerView list = openCategory(0, 3);
        click(card(list, 1), R.id.linearlayout_product_varient_click);
        pick(1);
        // The weight picked on card 1 must not leak into card 0, which keeps its ₹ 99.00 price and
        // empty attribute.
        View lava = click(card(list, 0), R.id.button_addcart);
        click(click(lava, R.id.imagebutton_add), R.id.imagebutton_add);
        assertEquals("You can't add more product. Only 2 left in stock.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cart().getProducts(0).getProductQuantity());
        assertEquals("99.00", cart().getProducts(0).getProductPrice());
        assertEquals("", cart().getProducts(0).getProductAttributeOne());

        click(card(list, 1), R.id.button_addcart);
        // Card 1 then adds a second line carrying its own 1 kg weight and price.
        assertEquals(2, cart().getCartSize());
        assertEquals("1 kg", cart().getProducts(1).getProductAttributeOne());
        assertEquals("850.00", cart().getProducts(1).getProductPrice());
        assertEquals("1", text(card(list, 1), R.id.textview_quantity));
    }

    @Test
    public void pagingStopsAtTheEndWithItsMessage() {
        RecyclerView list = openCategory(1, 8);
        list.scrollToPosition(7);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Chicken Keema Pizza", text(card(list, 9), R.id.txtName));
        // A second-page request past the end brings nothing new and shows this toast, and the
        // count stays 10.
        waitFor(() -> "No More Product Found".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(10, list.getAdapter().getItemCount());

        ((SearchView) MenuItemCompat.getActionView(menu().findItem(R.id.action_search))).setQuery("lasagne", true);
        waitFor(() -> "Sorry!!! No more products available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addAfterRemovingInTheCartStartsFromZero() {
        RecyclerView list = openCategory(0, 3);
        click(click(card(list, 0), R.id.button_addcart), R.id.imagebutton_add);
        // Opens the cart screen. Main is paused as it would be when covered.
        main.get().findViewById(R.id.framelayout_addtocart).performClick();
        main.pause();
        ActivityController<AddToCartActivity> cartScreen =
                Robolectric.buildActivity(AddToCartActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        RecyclerView rows = cartScreen.get().findViewById(R.id.my_recycler_view);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imagebutton_cancel_product).performClick();
        assertEquals(0, cart().getCartSize());
        cartScreen.pause().stop().destroy();
        // Resuming main lets its cards catch up with the now empty cart.
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // After the removal the card starts again from 1, not from the old quantity of 2.
        View card = click(card(list, 0), R.id.button_addcart);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, cart().getCartSize());
        assertEquals(1, cart().getProducts(0).getProductQuantity());
        assertEquals("1", text(card, R.id.textview_quantity));
    }

    @Test
    public void offlineLoadsLeaveNoWaitDialogNorLoaderRow() {
        RecyclerView list = openCategory(1, 8);
        // With no active network, Connection reports offline, so neither a page load nor a tab
        // change sends a request.
        shadowOf((ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        // No page was fetched, so the count stays 8 with no loader row added.
        assertEquals(8, list.getAdapter().getItemCount());
        assertFalse(waiting());
        ((TabLayout) content().getView().findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting());
    }

    @Test
    public void laterPagesAnnounceOnlyRowsTheListHolds() {
        RecyclerView list = openCategory(1, 8);
        // The same list of bad notices collects from both the category list and, later, the search
        // results.
        List<String> bad = watch(list, new ArrayList<>());
        list.scrollToPosition(7);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        RecyclerView results = search("pizza");
        watch(results, bad);
        results.scrollToPosition(7);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        settle();
        assertEquals("[]", bad.toString());
    }

    @Test
    public void pickingAnInStockWeightAfterAnOutOfStockOneShowsAdd() {
        RecyclerView list = openCategory(0, 3);
        ((TabLayout) content().getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 leads with Pineapple Cake, whose second weight is out of stock.
        waitFor(() -> "Pineapple Cake".equals(text(card(list, 0), R.id.txtName)));
        View card = click(card(list, 0), R.id.linearlayout_product_varient_click);
        // The out-of-stock weight hides add. Going back to the first weight must show it again.
        pick(1);
        assertEquals(View.GONE, card.findViewById(R.id.button_addcart).getVisibility());
        click(card, R.id.linearlayout_product_varient_click);
        pick(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.button_addcart).getVisibility());
        click(card, R.id.button_addcart);
        assertEquals("500 gm", cart().getProducts(0).getProductAttributeOne());
    }

    @Test
    public void comingBackShowsSearchResultsOnceAndTheCategoryPages() {
        openCategory(1, 8);
        search("pizza");
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getSupportFragmentManager().popBackStack();
        waitFor(() -> content() instanceof SearchActivity && content().getView() != null);
        settle();
        // Eight rows means the results were shown once, not appended to themselves.
        assertEquals(8, ((RecyclerView) content().getView()).getAdapter().getItemCount());
        main.get().getSupportFragmentManager().popBackStack();
        waitFor(() -> content() instanceof GetSubHomeCategories && content().getView() != null);
        settle();
        ViewPager pager = content().getView().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Three tabs, but with ViewPager's default offscreen limit of 1 only the current page and
        // its neighbour are built.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void leavingSearchWhileAPageLoadsDoesNotCrash() {
        openCategory(1, 8);
        RecyclerView results = search("pizza");
        // Holds the search reply until the test has left the results.
        CountDownLatch reply = new CountDownLatch(1);
        backend.route("searchProduct/", (form, body) -> {
            // Blocks the backend thread, so the page request is still pending when search is
            // popped.
            reply.await();
            return JsonParser.parseString("{\"Products\":null}");
        });
        try {
            results.scrollToPosition(7);
            shadowOf(Looper.getMainLooper()).idle();
            main.get().getSupportFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Released in finally, so the backend thread is never left blocked, even when a step
            // above throws.
            reply.countDown();
        }
        settle();
        // The late reply arrives after search is gone and must leave the category fragment in
        // place.
        assertEquals(GetSubHomeCategories.class, content().getClass());
    }
}
