/*
 * Checks ValidationClass's return convention with EditTexts made in a bare Activity: true means a
 * check failed and a message dialog was shown, false means the input passed. The second test feeds
 * one long, mixed-case email through three different validators, each of which must accept it.
 */
package com.ixnoria.latenightjaipur;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.utility.ValidationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationClassTest {

    @Test
    public void loginCheckShowsItsMessageUntilBothFieldsAreFilled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ValidationClass validation = new ValidationClass(activity);
        EditText email = new EditText(activity);
        EditText password = new EditText(activity);

        // Both fields empty: the check fails and ShadowDialog records the dialog with the login
        // message.
        assertTrue(validation.addLoginDetails(email, password));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textview_massage);
        assertEquals("Please enter emailId and password.", message.getText().toString());

        email.setText("rahul@example.com");
        password.setText("rahul123");
        // Once both fields hold text the same call passes.
        assertFalse(validation.addLoginDetails(email, password));
    }

    @Test
    public void emailChecksTakeLongerAndCapitalisedDomains() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ValidationClass validation = new ValidationClass(activity);
        EditText email = new EditText(activity);
        // Mixed case, a dot in the local part and a four-label domain; each validator below must
        // pass it.
        email.setText("Priya.Jain@Mail.Example.co.in");
        assertFalse(validation.addForgotPasswordDetails(email));
        EditText name = new EditText(activity);
        name.setText("Priya");
        EditText phone = new EditText(activity);
        phone.setText("9123456789");
        // The name field is passed again as the fourth argument.
        assertFalse(validation.addContatusDetails(name, email, phone, name));
        assertFalse(validation.addMultiAddressDetailsValidation("Priya", "Jain", "Tilak Marg", "Jaipur", "Rajasthan",
                "India", "302001", "9123456789", email.getText().toString()));
    }
}
