/*
 * Exercises the profile activity, with user "1" logged in before every test. The screen is reached
 * as a user would reach it: the drawer item of MainActivity must start UserProfileActivity, and
 * the test builds the screen from that same intent. Helpers read and set fields on the activity
 * held in profile, read the message shown in the app's dialog, and pick an area from the list
 * dialog. The tests cover the single Edit/Save button, the order of the validation messages, the
 * change-password dialog and its server check, the gender artwork and offline behaviour. They
 * compare the results with the backend's user record and the "Credentials" preferences.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, opened from MainActivity's drawer: view, edit and save, change password. */
public class ProfileTest extends ShopTestBase {
    private UserProfileActivity profile;

    @Before
    public void logInRahul() {
        // Runs before every test, so the backend record for user "1" and the stored credentials
        // exist before any screen opens.
        logIn("1", "Rahul Sharma", "rahul@example.com", "9876543210");
    }

    private JsonObject rahul() {
        // Returns the backend's own record, so tests can change it before opening the screen, as
        // the area_id edit below does, and read saved values back afterwards.
        return backend.user("1");
    }

    private void openProfileFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen's loading dialog has closed before the drawer is used.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The drawer action only records the intent. Building the activity from that intent passes
        // its extras on to the profile screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        profile = Robolectric.buildActivity(UserProfileActivity.class, started).setup().get();
        // Waits out the profile screen's own loading dialog before fields are read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) profile.findViewById(id)).setText(value);
    }

    private void click(int id) {
        profile.findViewById(id).performClick();
    }

    private static String dialogText() {
        // Reads the message view of the newest dialog, so it only works for dialogs whose layout
        // has that view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage)).getText().toString();
    }

    private int background(int id) {
        // getCreatedFromResId tells which drawable resource a background came from, so selection
        // state is checked by resource id.
        return shadowOf(profile.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void pickArea(int position) {
        click(R.id.textview_address_area);
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = areas.getListView();
        // populateItems makes the ListView create its row views; without it getChildAt returns
        // null and the click has no row to pass.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        // Choosing an area closes the list dialog.
        assertFalse(areas.isShowing());
    }

    @Test
    public void profileShowsTheUserAndSavesTheEdits() {
        openProfileFromDrawer();
        assertEquals("Rahul", text(R.id.edittext_user_fname));
        assertEquals("Sharma", text(R.id.edittext_user_lname));
        assertEquals("rahul@example.com", text(R.id.edittext_user_email));
        assertEquals("9876543210", text(R.id.edittext_user_mobile));
        assertEquals("302001", text(R.id.edittext_zipcode));
        assertEquals("12, Tilak Marg, C-Scheme", text(R.id.edittext_user_address));
        assertEquals("C-Scheme", text(R.id.textview_address_area));
        assertEquals(R.drawable.male_red, background(R.id.button_user_male));
        // Fields open read-only in view mode.
        assertFalse(profile.findViewById(R.id.edittext_user_fname).isEnabled());

        // The same button toggles modes: this tap turns Edit into Save and enables every field
        // except email.
        click(R.id.button_skip);
        assertEquals("Save", text(R.id.button_skip));
        assertTrue(profile.findViewById(R.id.edittext_user_fname).isEnabled());
        assertFalse(profile.findViewById(R.id.edittext_user_email).isEnabled());
        type(R.id.edittext_user_fname, "Rohan");
        type(R.id.edittext_user_lname, "Verma");
        type(R.id.edittext_user_mobile, "8877665544");
        // Position 0 is Malviya Nagar, which the backend stores as area_id "1".
        pickArea(0);
        assertEquals("Malviya Nagar", text(R.id.textview_address_area));
        click(R.id.button_user_female);
        assertEquals(R.drawable.female_red, background(R.id.button_user_female));
        click(R.id.button_skip);
        // The save result appears in an ITDialogBox once the server answers, so the test waits for
        // that dialog type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ITDialogBox);

        assertEquals("Your profile has been updated.", dialogText());
        assertEquals("Edit", text(R.id.button_skip));
        assertFalse(profile.findViewById(R.id.edittext_user_fname).isEnabled());
        assertEquals("Rohan", rahul().get("FName").getAsString());
        assertEquals("Verma", rahul().get("LName").getAsString());
        assertEquals("8877665544", rahul().get("Phone").getAsString());
        assertEquals("Female", rahul().get("Gender").getAsString());
        assertEquals("1", rahul().get("area_id").getAsString());
        // The full name in the "Credentials" preferences joins the new first and last names with a
        // space.
        assertEquals("Rohan Verma", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString("fullname", null));

        click(R.id.imagebutton_back);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void saveChecksTheFieldsInOrderAndStaysInEditMode() {
        // Clearing area_id makes the area empty, so the area check can fail.
        rahul().addProperty("area_id", "");
        openProfileFromDrawer();
        assertEquals("", text(R.id.textview_address_area));
        click(R.id.button_skip);
        // Each row holds first name, last name, address, mobile, zipcode and the expected message.
        // The rows follow the order the checks run, and each row fills in one more field than the
        // row before. For example, the row with only the mobile missing expects "Please select
        // area address." because no area is picked yet.
        String[][] cases = {
                {"", "", "", "", "", "All fields are mandatory."},
                {"", "Sharma", "", "", "", "Please enter first name."},
                {"Rahul", "", "", "", "", "Please enter last name."},
                {"Rahul", "Sharma", "", "", "", "Please enter address."},
                {"Rahul", "Sharma", "Tilak Marg", "", "", "Please select area address."},
                {"Rahul", "Sharma", "Tilak Marg", "", "", "Please enter mobile no."},
                {"Rahul", "Sharma", "Tilak Marg", "98765", "", "Please enter valid 10 digit mobile no."},
                {"Rahul", "Sharma", "Tilak Marg", "98765 4321", "", "No spaces allowed in mobile no."},
                {"Rahul", "Sharma", "Tilak Marg", "5876543210", "", "Please enter correct mobile no."},
                {"Rahul", "Sharma", "Tilak Marg", "9876543210", "", "Please enter postcode."},
                {"Rahul", "Sharma", "Tilak Marg", "9876543210", "3020", "Please enter six digit zipcode."},
        };
        int[] fields = {R.id.edittext_user_fname, R.id.edittext_user_lname, R.id.edittext_user_address,
                R.id.edittext_user_mobile, R.id.edittext_zipcode};
        for (String[] c : cases) {
            // The area is picked just before the row that expects the mobile message, and it stays
            // picked for every row after it.
            if (c[5].equals("Please enter mobile no.")) {
                pickArea(3);
            }
            for (int i = 0; i < fields.length; i++) {
                type(fields[i], c[i]);
            }
            click(R.id.button_skip);
            assertEquals(c[5], dialogText());
            // A failed check leaves the screen in edit mode with the fields still enabled.
            assertEquals("Save", text(R.id.button_skip));
            assertTrue(profile.findViewById(R.id.edittext_user_fname).isEnabled());
        }
        // The stored address is unchanged, so no failing save reached the backend.
        assertEquals("12, Tilak Marg, C-Scheme", rahul().get("Address").getAsString());
    }

    private Dialog changePassword(String current, String fresh, String confirm) {
        // Opens the change-password dialog on the screen's button of that id.
        click(R.id.button_change_password);
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.edittext_current_password)).setText(current);
        ((EditText) change.findViewById(R.id.edittext_new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.edittext_confirm_new_password)).setText(confirm);
        // The dialog's submit button shares its id with the screen's button; it is found through
        // the dialog, so the click goes to the dialog's button.
        change.findViewById(R.id.button_change_password).performClick();
        return change;
    }

    @Test
    public void changedPasswordLogsOutAndOpensLogin() {
        openProfileFromDrawer();
        Dialog change = changePassword("rahul123", "night456", "night456");
        // A successful change closes the dialog straight away; the activity finishes later, once
        // the server has replied.
        assertFalse(change.isShowing());
        waitFor(() -> profile.isFinishing());

        assertEquals("Your password has been changed. Please login again.", ShadowToast.getTextOfLatestToast());
        assertEquals("night456", rahul().get("Password").getAsString());
        assertNull(RuntimeEnvironment.getApplication()
                .getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString("userid", null));
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is started with NO_HISTORY.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheServerChecksTheOldOne() {
        openProfileFromDrawer();
        String[][] cases = {
                {"", "", "", "All fields are mandatory."},
                {"", "night456", "night456", "Please enter your old password."},
                {"rahul123", "", "night456", "Please enter new password."},
                {"rahul123", "night456", "", "Please enter confirm new password."},
                {"rahul123", "night456", "Night456", "Please make sure your password match."},
                {"rahul123", "RAHUL123", "RAHUL123",
                        "Please make sure your password should be different from current password."},
        };
        for (String[] c : cases) {
            Dialog change = changePassword(c[0], c[1], c[2]);
            assertEquals(c[3], dialogText());
            assertTrue(change.isShowing());
            change.findViewById(R.id.button_cancel).performClick();
            // A failed local check leaves the dialog open, and only cancel closes it.
            assertFalse(change.isShowing());
        }

        // A wrong old password passes every local check and is rejected by the server, so the
        // password and the login stay as they were.
        changePassword("rahul321", "night456", "night456");
        waitFor(() -> "Your current password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        assertEquals("rahul123", rahul().get("Password").getAsString());
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString("userid", null));
    }

    @Test
    public void genderButtonsShowTheirWordAndTheirStateInColour() throws Exception {
        openProfileFromDrawer();
        ImageButton male = profile.findViewById(R.id.button_user_male);
        ImageButton female = profile.findViewById(R.id.button_user_female);
        // Neither button has a foreground drawable; the word and the shape come from the
        // background.
        assertNull(male.getDrawable());
        assertNull(female.getDrawable());
        assertWordOnShape(art(male.getBackground()));
        assertWordOnShape(art(female.getBackground()));
        // Male starts selected because the stored gender is male, and the selected colour is
        // captured to compare against after the switch.
        int selected = shapeColour(art(male.getBackground()));
        assertNotEquals(selected, shapeColour(art(female.getBackground())));
        // Gender can only be changed in edit mode, so the screen is switched to edit first.
        click(R.id.button_skip);
        click(R.id.button_user_female);
        assertEquals(selected, shapeColour(art(female.getBackground())));
        assertNotEquals(selected, shapeColour(art(male.getBackground())));
    }

    @Test
    public void offlineSaveChangeAndOpenAskForAConnectionWithoutAStuckWaitDialog() {
        openProfileFromDrawer();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected, so each action checks the connection before
        // sending anything.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        String offline = "Please ensure that you are connected to the internet.";

        click(R.id.button_skip);
        // The first tap enters edit mode and the second tries to save.
        click(R.id.button_skip);
        assertEquals(offline, dialogText());
        assertFalse(waiting());

        changePassword("rahul123", "night456", "night456");
        assertEquals(offline, dialogText());
        assertFalse(waiting());

        // A fresh activity built with no intent also reports being offline as soon as it opens.
        profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals(offline, dialogText());
        assertFalse(waiting());
        // The stored password is unchanged, so no offline request reached the backend.
        assertEquals("rahul123", rahul().get("Password").getAsString());
    }
}
