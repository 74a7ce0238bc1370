/*
 * Drives the registration, login and forgot-password screens under Robolectric. For each one it
 * checks what lands in the "Credentials" preferences, which activity is started next, and what the
 * backend from ShopTestBase now holds. Helpers fill a form by view id, wait for the dialog that
 * carries the server's message, and read a stored credential. The tests then click through the
 * success, refusal and unreadable-reply paths, and the last test swaps one backend route for a
 * reply the screen cannot read.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTestBase {
    /**
     * Used both to read the preferences the screens write and, through its shadow, to see which
     * activity was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts to EditText, so the id must name a text field in the activity's layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh registration screen with every field filled and a matching password and
     * confirmation. The terms box and the register click are left to the caller, so a test can try
     * them in either order.
     */
    private static Activity fillRegistration(String email) {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(activity, R.id.edittext_first_name, "Priya");
        type(activity, R.id.edittext_last_name, "Verma");
        type(activity, R.id.edittext_mobile, "9812345678");
        type(activity, R.id.edittext_email, email);
        type(activity, R.id.edittext_password, "priya123");
        type(activity, R.id.edittext_confirm_password, "priya123");
        return activity;
    }

    /**
     * Unlike fillRegistration, this also presses login, so the request is already under way when
     * it returns. The intent carries any extras the screen reads, such as where login was opened
     * from.
     */
    private static Activity fillLogin(Intent intent, String password) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(activity, R.id.edittext_email, "rahul@example.com");
        type(activity, R.id.edittext_password, password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    /** The message of the dialog that follows the server's reply. */
    private static String serverMessage() {
        // The wait needs a dialog that holds the message view, so a latest dialog without that
        // view does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage)).getText().toString();
    }

    /**
     * Returns null when the screen stored nothing under the key, which the refusal tests rely on.
     */
    private String credential(String key) {
        return app.getSharedPreferences("Credentials", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void registrationStoresTheUserAndOpensMain() {
        Activity activity = fillRegistration("priya@example.com");
        ((CheckBox) activity.findViewById(R.id.checkbox_terms)).setChecked(true);
        activity.findViewById(R.id.button_register).performClick();
        // The screen finishes only after the server reply, so the checks wait for that first.
        waitFor(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stored userid must name a user the backend now holds, which ties the saved
        // preference to the server record.
        JsonObject user = backend.user(credential("userid"));
        assertEquals("priya@example.com", user.get("EmailId").getAsString());
        assertEquals("Priya Verma", credential("fullname"));
        assertEquals("9812345678", credential("phone"));
    }

    @Test
    public void refusedRegistrationKeepsTheForm() {
        Activity activity = fillRegistration("rahul@example.com");
        // This first click has the terms box unchecked. It is refused locally with a toast, before
        // any request.
        activity.findViewById(R.id.button_register).performClick();
        assertEquals("You must accept our Terms & Conditions.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.checkbox_terms)).setChecked(true);
        activity.findViewById(R.id.button_register).performClick();
        assertEquals("An account with this email already exists. Please login.", serverMessage());
        assertFalse(activity.isFinishing());
        assertNull(credential("userid"));
        // Still one user: the refused request added nothing.
        assertEquals(1, backend.data.getAsJsonArray("users").size());
    }

    @Test
    public void registrationLeadsToLoginOrSkipsToMain() {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.findViewById(R.id.textview_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The login link starts LoginActivity and keeps registration open, so back returns to it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.button_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Skip, unlike the login link, finishes registration.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        Activity activity = fillLogin(new Intent(), "rahul123");
        waitFor(activity::isFinishing);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The clear-task flag means back from main cannot return to the login screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Rahul's backend record has user id 1.
        assertEquals("1", credential("userid"));
        assertEquals("Rahul Sharma", credential("fullname"));
    }

    @Test
    public void loginFromTheCartOnlyReturns() {
        // With this extra the screen only finishes, returning to the cart, and starts nothing. The
        // credentials are still stored.
        Intent intent = new Intent().putExtra("toLogin", "fromAddtoCartScreen");
        Activity activity = fillLogin(intent, "rahul123");
        waitFor(activity::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("rahul@example.com", credential("email"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity activity = fillLogin(new Intent(), "rahul999");
        assertEquals("The password you entered is incorrect.", serverMessage());
        assertFalse(activity.isFinishing());
        assertNull(credential("userid"));

        // The forgot-password link still works after a failed login.
        activity.findViewById(R.id.textview_forgot_password).performClick();
        assertEquals(ForgotPassword.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity askForReset(String email) {
        Activity activity = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(activity, R.id.edittext_emailid_forgotpassword, email);
        activity.findViewById(R.id.button_submit).performClick();
        return activity;
    }

    @Test
    public void forgotPasswordSendsTheLinkAndReturnsToLogin() {
        Activity activity = askForReset("rahul@example.com");
        assertEquals("A link to reset your password has been sent to rahul@example.com.", serverMessage());
        // Kept so its OK button can be pressed after more dialogs may have opened.
        Dialog message = ShadowDialog.getLatestDialog();

        message.findViewById(R.id.button_dialog_ok).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Clear-top reuses a login screen already on the stack instead of piling a new one on top.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailStays() {
        Activity activity = askForReset("nobody@example.com");
        assertEquals("This email address is not registered with us.", serverMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        // For an unknown email, OK only dismisses: nothing is started and the screen stays.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordUnreadableReplyClosesTheWaitDialog() {
        // An empty object carries neither a result nor a message, so the test checks only that the
        // wait dialog closes and the screen stays.
        backend.route("forgotPassword/", (form, body) -> new JsonObject());
        Activity activity = askForReset("rahul@example.com");
        // Taken right after the click, while the request runs, so this is the wait dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertFalse(activity.isFinishing());
    }
}
