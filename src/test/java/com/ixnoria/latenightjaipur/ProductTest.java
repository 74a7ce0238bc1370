/*
 * Drives the product detail activity under Robolectric against the backend fixture from the base
 * class. It checks what the screen shows and what it writes to the app-wide cart and to the
 * backend's wishlist. Each test first calls open, which sets up the main screen, starts the detail
 * activity with a ProductId extra and lets the loading settle. The text, visibility and click
 * helpers then act on that one activity, held in detail, and cart() reads the cart kept by the
 * application object. The gallery test swaps Picasso's singleton for an instance that serves
 * generated bitmaps, and clears it again in finally.
 */
package com.ixnoria.latenightjaipur;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.ixnoria.latenightjaipur.add_to_cart_productlist.AddToCartUtility;
import com.ixnoria.latenightjaipur.single_productview_desc.SingleProductViewDescription;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The product detail screen: weights, cart quantity, stock, gallery and the wishlist button. */
public class ProductTest extends ShopTestBase {
    /**
     * Set by open and read by every helper, so calling a helper before open throws
     * NullPointerException.
     */
    private SingleProductViewDescription detail;

    /** Opens the detail screen the way a product card does, over the app's main screen. */
    private SingleProductViewDescription open(String productId) {
        // The main screen is set up and then dropped, so whatever it initialises at start exists
        // before the detail screen opens over it.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductViewDescription.class);
        // setup runs create, start and resume, so the product request is already under way when
        // this returns; the extra key must be "ProductId" for the screen to find the product.
        detail = Robolectric.buildActivity(SingleProductViewDescription.class, intent.putExtra("ProductId", productId)).setup().get();
        // Lets the loading started during setup finish, so the assertions that follow read
        // filled-in views.
        BrowseTest.settle();
        return detail;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return detail.findViewById(id).getVisibility();
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
    }

    private ProductCart cart() {
        // The cart lives on the application object, not the activity, so entries added earlier in
        // a test are still there after any click.
        return ((ProductController) detail.getApplicationContext()).getCart();
    }

    @Test
    public void weightPickerShowsThePickedWeightsPriceAndStock() {
        // Product 104 opens on its first weight: 500 gm at ₹ 400.00.
        open("104");
        assertEquals("Pineapple Cake", text(R.id.textview_product_title));
        assertEquals("Fresh cream and pineapple chunks on vanilla sponge.", text(R.id.textview_product_description).trim());
        assertEquals("500 gm", text(R.id.textview_vaient_testing));
        assertEquals("₹ 400.00", text(R.id.textview_product_price));
        // Tapping the weight row opens an AlertDialog list, and the item click at position 1 picks
        // the second weight, 1 kg.
        click(R.id.linearlayout_product_varient_click);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("1 kg", text(R.id.textview_vaient_testing));
        assertEquals("₹ 750.00", text(R.id.textview_product_price));
        // The 1 kg weight has no stock, so the out-of-stock label shows and the plus and minus row
        // is removed from layout, not merely hidden.
        assertEquals(View.VISIBLE, visibility(R.id.textview_outofstock));
        assertEquals(View.GONE, visibility(R.id.linear_layout_plus_minus_button));
    }

    @Test
    public void plusAndMinusChangeTheCartUpToTheStock() {
        open("103");
        assertEquals("₹ 99.00", text(R.id.textview_product_price));
        click(R.id.imagebutton_quantity_add);
        assertEquals("1", text(R.id.textview_quantity_set));
        assertEquals("1", text(R.id.textview_addtocart_item_quantity));
        click(R.id.imagebutton_quantity_add);
        click(R.id.imagebutton_quantity_add);
        // Product 103 allows two: the first two adds give 1 and then 2, and the third is refused
        // with this toast while the count stays at 2.
        assertEquals("You can't able to add more product", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(R.id.textview_quantity_set));
        // The cart holds only this product, so its entry is at index 0.
        assertEquals(2, cart().getProducts(0).getProductQuantity());
        click(R.id.imagebutton_quantity_subtract);
        assertEquals(1, cart().getProducts(0).getProductQuantity());
        click(R.id.imagebutton_quantity_subtract);
        // Subtracting at quantity 1 takes the entry out of the cart rather than leaving a
        // zero-quantity line, which the cart size of 0 confirms.
        assertEquals("0", text(R.id.textview_quantity_set));
        assertEquals(0, cart().getCartSize());
        // The badge becomes INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, visibility(R.id.textview_addtocart_item_quantity));
    }

    @Test
    public void plusAndMinusCountOnlyThisProductsEntry() {
        open("214");
        // The cart is seeded after the screen opened: 214 with 1 and 215 with 3. The next add
        // shows 2, so the count starts from the existing 214 entry.
        cart().setProducts(new AddToCartUtility("214", "", 1, "", "Paneer Tikka Roll", "99.00", "", "", "11", ""));
        cart().setProducts(new AddToCartUtility("215", "", 3, "", "Chicken Seekh Roll", "139.00", "", "", "7", ""));
        click(R.id.imagebutton_quantity_add);
        assertEquals("2", text(R.id.textview_quantity_set));
        // The changed 214 entry is expected at index 1, behind 215.
        assertEquals(2, cart().getProducts(1).getProductQuantity());

        // Index 0 holds 215 here, so this removes it and adds it back, leaving 215 behind 214
        // before the subtract click.
        cart().removeProduct(cart().getProducts(0));
        cart().setProducts(new AddToCartUtility("215", "", 3, "", "Chicken Seekh Roll", "139.00", "", "", "7", ""));
        click(R.id.imagebutton_quantity_subtract);
        assertEquals("1", text(R.id.textview_quantity_set));
        // After the subtract the 214 entry is again expected at index 1, and 215 keeps its 3 at
        // index 0, so only this product's entry changed.
        assertEquals("214", cart().getProducts(1).getProductID());
        assertEquals(1, cart().getProducts(1).getProductQuantity());
        assertEquals(3, cart().getProducts(0).getProductQuantity());
    }

    @Test
    public void outOfStockProductHidesPlusAndMinus() {
        // Product 107 has no stock at all, so the plus and minus row never appears.
        open("107");
        assertEquals(View.VISIBLE, visibility(R.id.textview_outofstock));
        assertEquals(View.GONE, visibility(R.id.linear_layout_plus_minus_button));
    }

    @Test
    public void galleryStripShowsEachPictureAndATapEnlargesIt() throws Exception {
        // Three picture URLs on a host that only the handler below accepts, added to product 101's
        // record before the screen loads it.
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < 3; i++) {
            gallery.add("http://pictures.test/truffle" + i + ".jpg");
        }
        // The record is edited under the same lock that wishlist() takes on backend.data.
        synchronized (backend.data) {
            backend.product("101").add("gallery", gallery);
        }
        // Serves the pictures in place of the network and notes what was asked for.
        Map<String, Bitmap> served = new ConcurrentHashMap<>();
        // Records every URL the handler is asked for, in order. The list is synchronized because
        // Picasso calls load on its own worker threads.
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        Picasso pictures = new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            public boolean canHandleRequest(Request data) {
                // Only pictures.test URIs are served here; any other URI goes to Picasso's
                // built-in handlers.
                return "pictures.test".equals(data.uri.getHost());
            }

            public Result load(Request request, int networkPolicy) {
                asked.add(request.uri.toString());
                // computeIfAbsent makes one 4×4 bitmap per URL and returns that same instance on
                // every later load, so assertSame can match a thumbnail to the bitmap served for
                // its URL.
                return new Result(served.computeIfAbsent(request.uri.toString(),
                        u -> Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
        // The private static singleton field is set by reflection so the activity's Picasso calls
        // use this instance, which ties the test to Picasso's internals.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, pictures);
        try {
            open("101");
            LinearLayout strip = detail.findViewById(R.id.linearlayout_gallery_product);
            assertEquals(View.VISIBLE, strip.getVisibility());
            assertEquals(3, strip.getChildCount());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = (ImageView) strip.getChildAt(i);
                String url = gallery.get(i).getAsString();
                // later() always returns true after moving the main looper on by 100 ms, so each
                // poll advances the clock before checking. containsKey makes sure the bitmap
                // exists before assertSame reads it.
                waitFor(() -> later() && thumbnail.getDrawable() instanceof BitmapDrawable && served.containsKey(url));
                assertSame(served.get(url), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
            }
            ImageView large = detail.findViewById(R.id.imageview_single_full_image);
            // The large view starts empty, so a non-null drawable after the tap shows the tap
            // loaded a picture.
            assertNull(large.getDrawable());
            strip.getChildAt(2).performClick();
            waitFor(() -> later() && large.getDrawable() != null);
            // The last URL requested must be the third picture's, tying the large image to the
            // thumbnail that was tapped.
            assertEquals(gallery.get(2).getAsString(), asked.get(asked.size() - 1));
            assertEquals(View.GONE, visibility(R.id.imageview_placeholder));
        } finally {
            // Clearing the field keeps later tests from reusing this instance, and shutdown stops
            // its threads.
            singleton.set(null, null);
            pictures.shutdown();
        }
    }

    /** Lets the clock run on, so Picasso's batched deliveries come through. */
    private static boolean later() {
        // Runs the paused main looper forward by 100 ms and executes every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    @Test
    public void wishlistButtonAddsAndRemovesForALoggedInUser() throws Exception {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        open("101");
        ImageView button = detail.findViewById(R.id.floating_button_add_to_wishlist);
        BufferedImage notInWishlist = art(button.getDrawable());
        assertWordOnShape(notInWishlist);
        click(R.id.floating_button_add_to_wishlist);
        waitFor(() -> "Item added to Wishlist.".equals(ShadowToast.getTextOfLatestToast()));
        assertWordOnShape(art(button.getDrawable()));
        // Both states show the word on a shape, so the shape's colour alone must tell whether the
        // product is in the wishlist.
        assertNotEquals(shapeColour(notInWishlist), shapeColour(art(button.getDrawable())));
        assertEquals(1, wishlist().size());
        // The backend stores the wishlist entry with the product id under "productId".
        assertEquals("101", wishlist().get(0).getAsJsonObject().get("productId").getAsString());
        click(R.id.floating_button_add_to_wishlist);
        waitFor(() -> "Item removed from Wishlist.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, wishlist().size());
    }

    private JsonArray wishlist() {
        synchronized (backend.data) {
            // A missing "wishlists" key reads as an empty array, so size checks work before
            // anything has ever been added.
            return backend.data.has("wishlists") ? backend.data.getAsJsonArray("wishlists") : new JsonArray();
        }
    }

    @Test
    public void wishlistButtonSendsAGuestToLogIn() {
        // No logIn call, so the user is a guest. The tap starts LoginActivity with extras naming
        // this screen and the product, and does not add anything.
        open("101");
        click(R.id.floating_button_add_to_wishlist);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("fromSingleProductScreen", login.getStringExtra("toLogin"));
        assertEquals("101", login.getStringExtra("productId"));
    }

    @Test
    public void badRepliesTakeTheWaitDialogDown() {
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
        // Opening a product id the fixture does not serve must not leave the wait dialog up.
        open("999");
        assertFalse(waiting());
        open("101");
        // addToWishlist/ now answers with the bare string "Fail" instead of an object.
        backend.route("addToWishlist/", (form, body) -> new JsonPrimitive("Fail"));
        click(R.id.floating_button_add_to_wishlist);
        BrowseTest.settle();
        assertFalse(waiting());
        ImageView button = detail.findViewById(R.id.floating_button_add_to_wishlist);
        // The button stays on the blank white drawable, so a failed add does not flip it to the
        // added state.
        assertEquals(R.drawable.wishlist_white_blank, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
