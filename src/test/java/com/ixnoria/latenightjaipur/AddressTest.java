/*
 * Logs in user 1 before each test, opens the address screen, and checks listing, selection,
 * adding, editing and deleting against the backend's "addresses" array. Most tests wait for the
 * three seeded rows and then change one address through the form or a row button. A successful
 * save finishes the screen and starts it again, which waitForRestart checks. Row, text, dialog and
 * pick helpers come from CartTest. Routes replaced with malformed or error replies check that a
 * failure closes the progress dialog and leaves a toast instead of finishing the screen.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixnoria.latenightjaipur.multiple_addresses.AddressInfoActivity;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixnoria.latenightjaipur.CartTest.dialogText;
import static com.ixnoria.latenightjaipur.CartTest.pick;
import static com.ixnoria.latenightjaipur.CartTest.row;
import static com.ixnoria.latenightjaipur.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The saved addresses of the checkout (AddressInfoActivity), against the backend stand-in. */
public class AddressTest extends ShopTestBase {
    /**
     * Set by open, or built directly when a test needs the list to start empty.
     */
    private AddressInfoActivity screen;

    @Before
    public void openAddresses() {
        // The form pre-fills this email, and a new address is saved under this user id.
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
    }

    private void open() {
        screen = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
        // Three rows are the seeded addresses, so waiting on the count means the list reply has
        // been shown.
        waitFor(() -> rows() == 3);
    }

    private int rows() {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view_multiaddress)).getAdapter().getItemCount();
    }

    private JsonObject address(String id) {
        // Locked because the backend answers requests on another thread and may be changing the
        // same data.
        synchronized (backend.data) {
            // A linear scan by AddressId. Null means the address is gone, which the delete test
            // asserts.
            for (JsonElement e : backend.data.getAsJsonArray("addresses")) {
                if (e.getAsJsonObject().get("AddressId").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Waits for the progress dialog shown last to go. */
    private static void settle() {
        // Captured before the wait, so a dialog opened later does not replace the one being
        // watched.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private void waitForRestart() {
        // A save both finishes the screen and starts AddressInfoActivity again, so both are
        // required.
        waitFor(() -> screen.isFinishing());
        assertEquals(AddressInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listSelectAndConfirmOpensTheCheckout() {
        open();
        View main = row(screen, R.id.recycler_view_multiaddress, 0);
        assertEquals("Rahul Sharma", text(main, R.id.textview_username_multiaddress));
        assertEquals("12, Tilak Marg , C-Scheme", text(main, R.id.textview_address_line_multiaddress));
        // The zip is shown after a " - " prefix, so the view text is " - 302001".
        assertEquals(" - 302001", text(main, R.id.textview_zipcode_multiaddress));
        assertEquals("Rajasthan (India)", text(main, R.id.textview_state_multiaddress));
        assertEquals("Mobile: +919876543210", text(main, R.id.textview_mobile_multiaddress));
        // The main address has its delete button hidden.
        assertEquals(View.GONE, main.findViewById(R.id.imagebutton_delete).getVisibility());
        // This is the "Credential" file, without an s, which is not the "Credentials" file the
        // login screens write. It holds the chosen address.
        SharedPreferences selected = RuntimeEnvironment.getApplication().getSharedPreferences("Credential", 0);
        // On open, the main address, id 1, is already the selected one.
        assertEquals("1", selected.getString("addressId", ""));

        // Selecting row 1 stores address 2 and its area name, which the checkout then reads.
        row(screen, R.id.recycler_view_multiaddress, 1).findViewById(R.id.linear_layout_select_address_yes).performClick();
        assertEquals("2", selected.getString("addressId", ""));
        assertEquals("Malviya Nagar", selected.getString("areaName", ""));

        screen.findViewById(R.id.button_confirm_tabview).performClick();
        assertEquals(CheckOutActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addWithTheAreaPickerAfterTheValidationMessages() {
        open();
        screen.findViewById(R.id.linearlayout_add_new_address).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multiaddress_linearlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view_multiaddress).getVisibility());
        // The city comes pre-filled, and the email comes from the logged-in user.
        assertEquals("Jaipur", text(screen.getWindow().getDecorView(), R.id.edittext_city));
        assertEquals("rahul@example.com", text(screen.getWindow().getDecorView(), R.id.edittext_email_address));
        // The area list loads behind a progress dialog, so typing waits until it closes.
        settle();

        type(R.id.edittext_first_name, "Amit");
        type(R.id.edittext_last_name, "Verma");
        type(R.id.edittext_addressone, "7, Queens Road");
        // Five digits on purpose. The area is checked before the postcode, so the area message
        // comes first and the postcode message only after an area is picked.
        type(R.id.edittext_zip, "30202");
        type(R.id.edittext_phone, "9812345678");
        screen.findViewById(R.id.button_next_order).performClick();
        assertEquals("Please select area address.", dialogText());

        screen.findViewById(R.id.textview_address_area).performClick();
        // The second area, Vaishali Nagar, which has AreaId "2" in the backend.
        pick(1);
        assertEquals("Vaishali Nagar", text(screen.getWindow().getDecorView(), R.id.textview_address_area));
        screen.findViewById(R.id.button_next_order).performClick();
        assertEquals("Please enter six digit postcode.", dialogText());

        type(R.id.edittext_zip, "302021");
        screen.findViewById(R.id.button_next_order).performClick();
        waitForRestart();
        // The three seeded addresses hold ids 1 to 3, so the new one gets id 4.
        JsonObject added = address("4");
        assertEquals("7, Queens Road", added.get("Address").getAsString());
        assertEquals("2", added.get("AreaId").getAsString());
        // The user already has a main address, so the new one is saved as not main.
        assertEquals("0", added.get("MainAddress").getAsString());
    }

    @Test
    public void confirmBeforeTheFirstAddressKeepsTheUser() {
        synchronized (backend.data) {
            // Empties the addresses before the screen opens, so open(), which waits for three
            // rows, cannot be used.
            backend.data.add("addresses", new JsonArray());
        }
        screen = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.button_confirm_tabview).performClick();
        // Confirming with no address saved is refused with this message.
        assertEquals("All fields are mandatory.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.linearlayout_add_new_address).performClick();
        assertEquals("rahul@example.com", text(screen.getWindow().getDecorView(), R.id.edittext_email_address));
        settle();
        type(R.id.edittext_first_name, "Rahul");
        type(R.id.edittext_last_name, "Sharma");
        type(R.id.edittext_addressone, "12, Tilak Marg");
        type(R.id.edittext_zip, "302001");
        type(R.id.edittext_phone, "9876543210");
        screen.findViewById(R.id.textview_address_area).performClick();
        pick(1);
        screen.findViewById(R.id.button_next_order).performClick();
        waitForRestart();
        // The first address is saved under the logged-in user's id and email.
        assertEquals("1", address("1").get("userId").getAsString());
        assertEquals("rahul@example.com", address("1").get("Email").getAsString());
    }

    @Test
    public void editKeepsTheAreaAndSavesTheChange() {
        open();
        row(screen, R.id.recycler_view_multiaddress, 1).findViewById(R.id.imagebutton_edit_address).performClick();
        settle();
        assertEquals("Flat 4B, Gaurav Tower", text(screen.getWindow().getDecorView(), R.id.edittext_addressone));
        // Editing loads the row's stored area into the picker's label, not an empty choice.
        assertEquals("Malviya Nagar", text(screen.getWindow().getDecorView(), R.id.textview_address_area));

        type(R.id.edittext_addressone, "Flat 9C, Gaurav Tower");
        screen.findViewById(R.id.button_next_order).performClick();
        waitForRestart();
        assertEquals("Flat 9C, Gaurav Tower", address("2").get("Address").getAsString());
        // The area id stays "1", Malviya Nagar's, because the picker was never touched.
        assertEquals("1", address("2").get("AreaId").getAsString());
    }

    @Test
    public void deleteAsksThenRemovesTheAddress() {
        open();
        // Row 2 is not the main address, so its delete button is shown.
        row(screen, R.id.recycler_view_multiaddress, 2).findViewById(R.id.imagebutton_delete).performClick();
        assertEquals("Are you sure you want to delete this address", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();

        // The list reloads with one row fewer once the delete reply arrives.
        waitFor(() -> rows() == 2);
        assertEquals("Your address has been deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(address("3"));
    }

    /** No on the delete question keeps the screen; an unreadable or refused reply takes the progress down. */
    @Test
    public void noKeepsTheScreenAndBadRepliesLetItGo() {
        open();
        row(screen, R.id.recycler_view_multiaddress, 2).findViewById(R.id.imagebutton_delete).performClick();
        // Answering No closes only the question. The screen and its three rows stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_no).performClick();
        assertFalse(screen.isFinishing());

        // A bare JSON string cannot be read as a result, so the screen shows its generic failure
        // toast.
        backend.route("deleteUserAddress/", (form, body) -> new JsonPrimitive("down"));
        row(screen, R.id.recycler_view_multiaddress, 2).findViewById(R.id.imagebutton_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
        settle();
        assertEquals("Oppsss!! Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.linearlayout_add_new_address).performClick();
        settle();
        type(R.id.edittext_first_name, "Amit");
        type(R.id.edittext_last_name, "Verma");
        type(R.id.edittext_addressone, "7, Queens Road");
        type(R.id.edittext_zip, "302021");
        type(R.id.edittext_phone, "9812345678");
        screen.findViewById(R.id.textview_address_area).performClick();
        pick(1);
        // The area is already picked, so this request is the first one to reach the failing route.
        backend.route("updateUserBilling/", (form, body) -> new JsonPrimitive("down"));
        screen.findViewById(R.id.button_next_order).performClick();
        settle();
        // The save path has its own failure wording, different from delete's.
        assertEquals("Something went wrong on Late Night Food App", ShadowToast.getTextOfLatestToast());
        // An error reply carrying a message still closes the progress dialog and keeps the form
        // open.
        backend.route("updateUserBilling/", (form, body) -> JsonParser.parseString("{\"response\":\"error\",\"message\":\"Please log in again.\"}"));
        screen.findViewById(R.id.button_next_order).performClick();
        settle();
        assertFalse(screen.isFinishing());

        // The add link is tapped twice with the area request failing. Each tap must still let its
        // progress dialog close.
        backend.route("getShippingAreas/", (form, body) -> new JsonPrimitive("down"));
        screen.findViewById(R.id.linearlayout_add_new_address).performClick();
        settle();
        screen.findViewById(R.id.linearlayout_add_new_address).performClick();
        settle();
    }
}
