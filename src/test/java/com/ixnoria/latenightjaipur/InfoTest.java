/*
 * Opens the Terms, How to Help and Contact Us pages from MainActivity's drawer and checks what
 * each shows from the backend's "info" data. It also checks how each page reacts when that data
 * changes or cannot be read, and that the wait dialog closes when a page is left early.
 * openFromDrawer drives every test: it waits out Home's load, picks a drawer item, then waits
 * until a newer dialog than Home's is the latest and no progress dialog is showing. The Geocoder
 * shadow keeps its address list and last query in static fields, so tests that depend on them set
 * them first. The Contact Us default location is static as well and is reset where its value
 * matters.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Terms, How to Help and Contact Us, each opened from MainActivity's drawer. */
@Config(shadows = InfoTest.NamedGeocoder.class)
public class InfoTest extends ShopTestBase {

    /**
     * Robolectric answers only the listener form of a name lookup; the blocking form that the
     * Contact Us map uses would wait 15 s for a geocoding service. This one answers from a list.
     */
    @Implements(Geocoder.class)
    public static class NamedGeocoder {
        /**
         * Addresses handed to every lookup; each call returns a new list, so the screen cannot
         * change this shared one.
         */
        static final List<Address> places = new ArrayList<Address>();
        static String asked;
        static boolean askedOnMain;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            asked = locationName;
            // Recorded so a test can require the blocking lookup to run off the main thread.
            askedOnMain = Looper.myLooper() == Looper.getMainLooper();
            return new ArrayList<Address>(places);
        }
    }

    private MainActivity main;

    /** Opens MainActivity, waits for Home, picks the drawer item and waits for the page's load. */
    private void openFromDrawer(int itemId) {
        // Kept in the field so text, pressBackAndSeeHome and the tests all read the activity
        // opened last.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Home's own dialog, remembered so the wait below is not met before the page has shown a
        // dialog of its own.
        Dialog homeLoad = ShadowDialog.getLatestDialog();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        // Done once a newer dialog is latest and it is not a showing ProgressDialog; an
        // ITDialogBox, as How to Help opens, passes this check while still open.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != homeLoad && !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }

    private void pressBackAndSeeHome() {
        // A full key press, down then up, is sent; idling runs the resulting fragment change. Back
        // must return to Home without finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout_container) instanceof Home);
        assertFalse(main.isFinishing());
    }

    private static String dialogText() {
        // Message of whichever dialog is latest, which for the form checks is the one the last
        // submit opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private JsonObject info() {
        // The backend's live JSON, so a test can edit it before opening a page.
        return backend.data.getAsJsonObject("info");
    }

    @Test
    public void termsShowTheServersTextAndBackReturnsHome() {
        openFromDrawer(R.id.nav_terms);

        assertEquals("Terms and Condition", MainActivity.titleTextView.getText().toString());
        // The cart button is hidden on this page.
        assertEquals(View.INVISIBLE, MainActivity.addToCartFrameLayout.getVisibility());
        String terms = text(R.id.about_textview);
        assertTrue(terms, terms.startsWith("Terms and Conditions"));
        assertTrue(terms.contains("Orders are delivered in Jaipur only, between 9 PM and 4 AM."));
        // No '<' may remain, so the view must show the terms as text, not as tags.
        assertFalse(terms.contains("<"));
        pressBackAndSeeHome();
    }

    @Test
    public void howToHelpShowsTheHelpTextInADialog() {
        openFromDrawer(R.id.nav_help);

        assertEquals("How to Help", MainActivity.titleTextView.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ITDialogBox);
        // The dialog must show the backend's helpText, and its OK button closes it.
        assertEquals(info().get("helpText").getAsString(), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pressBackAndSeeHome();
    }

    @Test
    public void howToHelpOpensTheHelpUrlWhenTheServerHasOne() {
        // With a helpUrl present, the page opens it in a viewer instead of showing the help
        // dialog.
        info().addProperty("helpUrl", "https://help.example/how-to-order");
        openFromDrawer(R.id.nav_help);

        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://help.example/how-to-order", viewer.getDataString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ITDialogBox);
    }

    @Test
    public void contactUsShowsDetailsDialsMapsAndSendsTheForm() {
        // The one address the geocoder shadow will return; the marker must land on it.
        Address place = new Address(Locale.getDefault());
        place.setLatitude(26.9124);
        place.setLongitude(75.7873);
        NamedGeocoder.places.clear();
        NamedGeocoder.places.add(place);
        openFromDrawer(R.id.nav_contact_us);

        assertEquals("Contact Us", MainActivity.titleTextView.getText().toString());
        assertEquals("Late Night Food", text(R.id.textview_owner_name));
        assertEquals("+91 9829012345", text(R.id.textview_owner_contact_no));
        assertEquals("B-24, Bhagat Singh Marg, C-Scheme, Jaipur", text(R.id.textview_owner_address));
        assertEquals("Jaipur", text(R.id.textview_owner_city));

        // The number is shown with the country code and a space, but dialled as tel:9829012345.
        main.findViewById(R.id.imagebutton_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9829012345", dial.getDataString());

        MarkerOptions marker = onlyMarker();
        assertEquals("B-24, Bhagat Singh Marg, C-Scheme, Jaipur", NamedGeocoder.asked);
        // The lookup used the address text shown above and ran off the main thread.
        assertFalse(NamedGeocoder.askedOnMain);
        assertEquals(26.9124, marker.getPosition().latitude, 1e-9);
        assertEquals(75.7873, marker.getPosition().longitude, 1e-9);
        assertEquals("late Night Food", marker.getTitle());

        ((EditText) main.findViewById(R.id.edittext_name)).setText(" Priya Jain ");
        ((EditText) main.findViewById(R.id.edittext_email)).setText("priya@example.com");
        ((EditText) main.findViewById(R.id.edittext_contactno)).setText("9123456789");
        ((EditText) main.findViewById(R.id.edittext_description)).setText("Do you deliver to Amer? ");
        // The name and description carry extra spaces; the stored message must have them trimmed,
        // while email and phone pass through unchanged.
        main.findViewById(R.id.button_submit).performClick();
        // Success is known from the toast; only after it are the fields and the stored message
        // checked.
        waitFor(() -> "Information sent successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // On success the name and description fields are cleared.
        assertEquals("", text(R.id.edittext_name));
        assertEquals("", text(R.id.edittext_description));
        // The first entry of contactMessages is what the backend kept from this submit.
        JsonObject kept = backend.data.getAsJsonArray("contactMessages").get(0).getAsJsonObject();
        assertEquals("Priya Jain", kept.get("name").getAsString());
        assertEquals("priya@example.com", kept.get("email").getAsString());
        assertEquals("9123456789", kept.get("phone").getAsString());
        assertEquals("Do you deliver to Amer?", kept.get("description").getAsString());
        pressBackAndSeeHome();
    }

    @Test
    public void contactUsMapMarksJaipurWhenTheAddressIsNotFound() {
        // With no addresses the lookup finds nothing, so the map must fall back to the default
        // point set below.
        NamedGeocoder.places.clear();
        // The screen's own default; a geocoded point from an earlier test would have replaced it.
        ContactUsFragmentActivity.JaipurLAT_LNG = new LatLng(26.898412, 75.785449);
        openFromDrawer(R.id.nav_contact_us);

        MarkerOptions marker = onlyMarker();
        assertEquals(26.898412, marker.getPosition().latitude, 1e-9);
        assertEquals(75.785449, marker.getPosition().longitude, 1e-9);
    }

    /** The one marker on the Contact Us map, read back from the maps stand-in. */
    private MarkerOptions onlyMarker() {
        // A one-slot array lets the callback lambda hand the map back.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Waits until the map is ready and the screen has placed its marker.
        waitFor(() -> shown[0] != null && !shown[0].markers.isEmpty());
        assertEquals(1, shown[0].markers.size());
        // Exactly one marker, with the camera centred on it at zoom 12.
        assertEquals(12f, shown[0].camera.zoom, 0f);
        assertEquals(shown[0].markers.get(0).getPosition(), shown[0].camera.target);
        return shown[0].markers.get(0);
    }

    @Test
    public void contactFormChecksItsFieldsInOrder() {
        openFromDrawer(R.id.nav_contact_us);
        // Each row is name, email, phone and description, then the expected message. Read top to
        // bottom, the rows pin the order of the checks: all empty, name, email present, email
        // form, phone present, ten digits, no spaces, leading digit (6 rejected, 7 accepted),
        // description not blank.
        String[][] cases = {
                {"", "", "", "", "All fields are mandatory."},
                {"", "a@b.com", "", "", "Please enter full name."},
                {"Priya", "", "", "", "Please enter email address."},
                {"Priya", "priya@example", "", "", "Please enter valid email address."},
                {"Priya", "priya@example.com", "", "", "Please enter your contact information."},
                {"Priya", "priya@example.com", "912345678", "", "Please enter valid 10 digit mobile no."},
                {"Priya", "priya@example.com", "91234 6789", "", "No spaces allowed in mobile no."},
                {"Priya", "priya@example.com", "6123456789", "", "Please enter correct mobile no."},
                {"Priya", "priya@example.com", "7123456789", " ", "Please enter description"},
        };
        int[] fields = {R.id.edittext_name, R.id.edittext_email, R.id.edittext_contactno, R.id.edittext_description};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                ((EditText) main.findViewById(fields[i])).setText(c[i]);
            }
            main.findViewById(R.id.button_submit).performClick();
            // Each failed submit opens a new dialog, so dialogText reads this case's message.
            assertEquals(c[4], dialogText());
        }
        // No case may have reached the backend; contactMessages may not even exist.
        assertFalse(backend.data.has("contactMessages") && backend.data.getAsJsonArray("contactMessages").size() > 0);
    }

    @Test
    public void unreadableRepliesCloseTheWaitDialog() {
        // Each route answers with JSON the page cannot use. openFromDrawer returns only once the
        // page's progress dialog has closed, so each open finishing is itself the check.
        backend.route("termsCondition/", (form, body) -> new JsonObject());
        openFromDrawer(R.id.nav_terms);
        backend.route("howToHelp/", (form, body) -> new JsonObject());
        openFromDrawer(R.id.nav_help);
        // An empty how_to_help array gives no help dialog.
        backend.route("howToHelp/", (form, body) -> JsonParser.parseString("{\"how_to_help\":[]}"));
        openFromDrawer(R.id.nav_help);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ITDialogBox);

        backend.route("contactUs/", (form, body) -> new JsonObject());
        // The send route answers with an array rather than an object.
        backend.route("contactUsSend/", (form, body) -> new JsonArray());
        openFromDrawer(R.id.nav_contact_us);
        ((EditText) main.findViewById(R.id.edittext_name)).setText("Priya");
        ((EditText) main.findViewById(R.id.edittext_email)).setText("priya@example.com");
        ((EditText) main.findViewById(R.id.edittext_contactno)).setText("9123456789");
        ((EditText) main.findViewById(R.id.edittext_description)).setText("Hello");
        main.findViewById(R.id.button_submit).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending instanceof ProgressDialog);
        // The sending dialog closes and the form keeps what was typed.
        waitFor(() -> !sending.isShowing());
        assertEquals("Priya", text(R.id.edittext_name));
    }

    @Test
    public void leavingBeforeTheReplyClosesTheWaitDialog() {
        String[][] pages = {{"termsCondition/", "{\"message\":\"Terms\"}"},
                {"howToHelp/", "{\"how_to_help\":[{\"helpText\":\"Call us\",\"helpUrl\":\"\"}]}"},
                {"contactUs/", "{\"name\":\"N\",\"address\":\"A\",\"phone\":\"9\",\"city\":\"C\"}"}};
        int[] items = {R.id.nav_terms, R.id.nav_help, R.id.nav_contact_us};
        for (int i = 0; i < items.length; i++) {
            // The route blocks on this latch, holding the reply back until the screen is gone.
            CountDownLatch held = new CountDownLatch(1);
            String reply = pages[i][1];
            backend.route(pages[i][0], (form, body) -> {
                held.await();
                return JsonParser.parseString(reply);
            });
            // A fresh activity for each page; Home's load dialog must close before the drawer is
            // used.
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ((NavigationView) left.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(items[i], 0);
            // Idling lets the drawer action run and the page show its progress dialog while the
            // reply is still held.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait instanceof ProgressDialog && wait.isShowing());
            // Destroying the activity must take the wait dialog down with it.
            left.pause().stop().destroy();
            assertFalse(wait.isShowing());
            // Releases the held reply, then waits 1.5 s so the reply reaches the destroyed screen
            // before the next page is tried.
            held.countDown();
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }
}
