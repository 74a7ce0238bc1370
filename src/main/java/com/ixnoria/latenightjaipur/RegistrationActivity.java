/*
 * Collects the sign-up form and registers the user on the shop server. The register button copies
 * the trimmed fields into the string fields and, when the validator allows, calls
 * getWebServiceData. That method shows a blocking dialog, reads the Firebase token into regId and
 * starts BackGroundAsyncTask, which sends the form to register/ off the UI thread. parsejosnData
 * then runs on the UI thread and, on success, saves the user through
 * LoginActivity.storeCredentials before opening MainActivity. The two gender buttons keep the
 * gender field and their backgrounds in step.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;
import com.ixnoria.latenightjaipur.utility.ValidationClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form, opened by the splash on first launch. A registered user is stored in "Credentials"
 * and taken to MainActivity; the toolbar's Skip goes there without an account, and an existing
 * user can go to LoginActivity.
 */
public class RegistrationActivity extends AppCompatActivity {
    EditText firstNameEditText, lastNameEditText, mobileEditText, emailEditText, passwordEditText, confirmPasswordEditText;
    ImageButton userMaleButton, userFemaleButton;
    CheckBox notificationCheckBox, termsCheckBox;
    /**
     * Filled by the click handlers and getWebServiceData on the UI thread and read by the
     * background task; gender is "Male" until a button changes it.
     */
    String firstName, lastName, mobileNo, email, password, gender = "Male", regId;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(mToolbar);
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Button skipButton = (Button) findViewById(R.id.button_skip);
        titleTextView.setText(R.string.title_registration);
        // Unlike the login screen, this screen shows the toolbar's Skip button.
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip opens MainActivity without an account and finishes, so Back from there does
                // not come back to this form.
                startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
                finish();
            }
        });

        firstNameEditText = (EditText) findViewById(R.id.edittext_first_name);
        lastNameEditText = (EditText) findViewById(R.id.edittext_last_name);
        mobileEditText = (EditText) findViewById(R.id.edittext_mobile);
        emailEditText = (EditText) findViewById(R.id.edittext_email);
        passwordEditText = (EditText) findViewById(R.id.edittext_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.edittext_confirm_password);
        userMaleButton = (ImageButton) findViewById(R.id.button_user_male);
        userFemaleButton = (ImageButton) findViewById(R.id.button_user_female);
        notificationCheckBox = (CheckBox) findViewById(R.id.checkbox_notification);
        termsCheckBox = (CheckBox) findViewById(R.id.checkbox_terms);
        final Button registerButton = (Button) findViewById(R.id.button_register);
        TextView loginTextView = (TextView) findViewById(R.id.textview_login);

        userMaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each gender tap sets the field and swaps both buttons' backgrounds, marking the
                // chosen one.
                gender = "Male";
                userMaleButton.setBackgroundResource(R.drawable.male_red);
                userFemaleButton.setBackgroundResource(R.drawable.female_white);
            }
        });
        userFemaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Female";
                userMaleButton.setBackgroundResource(R.drawable.male_white);
                userFemaleButton.setBackgroundResource(R.drawable.female_red);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; the background task later sends these copies, not the live
                // EditText contents.
                firstName = firstNameEditText.getText().toString().trim();
                lastName = lastNameEditText.getText().toString().trim();
                mobileNo = mobileEditText.getText().toString().trim();
                email = emailEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                ValidationClass validation = new ValidationClass(RegistrationActivity.this);
                // The request is sent only when the validator returns false.
                if (!validation.addRegistrationDetails(firstName, lastName, email, password, confirmPasswordEditText, mobileNo, termsCheckBox.isChecked())) {
                    getWebServiceData();
                }
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link does not finish this screen, so Back from login returns here; after a
                // good login, LoginActivity (opened without toLogin) starts MainActivity in a
                // cleared task, which also removes this screen.
                startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        titleTextView.setTypeface(montSerratRegular);
        skipButton.setTypeface(montSerratRegular);
        firstNameEditText.setTypeface(montSerratLight);
        lastNameEditText.setTypeface(montSerratLight);
        mobileEditText.setTypeface(montSerratLight);
        emailEditText.setTypeface(montSerratLight);
        passwordEditText.setTypeface(montSerratLight);
        confirmPasswordEditText.setTypeface(montSerratLight);
        notificationCheckBox.setTypeface(montSerratLight);
        termsCheckBox.setTypeface(montSerratLight);
        loginTextView.setTypeface(montSerratLight);
        registerButton.setTypeface(montSerratRegular);
    }

    public void getWebServiceData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Fetched just before the task starts and passed to register/ as it is, null included.
        regId = FirebaseInstanceId.getInstance().getToken();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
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
                // The email doubles as the user name; "0" marks a sign-up that is not a social one.
                return productService.getregisterservice("register/", firstName, lastName, gender, email, email,
                        password, regId, mobileNo, notificationCheckBox.isChecked(), "0");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so parsejosnData can dismiss the dialog and
            // start activities.
            parsejosnData(result);
        }
    }

    /**
     * {"response":"success","message":..,"user":{userid, username, email, fullname, phone}} stores
     * the user and opens MainActivity; any other response shows the message.
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both response and message must be present, or JSONException sends the reply to the
            // toast below.
            String registerSuccess = jsonObject.getString("response");
            String message = jsonObject.getString("message");
            // Dismissed before branching, so neither outcome leaves it showing.
            dialog.dismiss();
            if (registerSuccess.equalsIgnoreCase("success")) {
                // Shares the login's storage, so the keys match and MainActivity's onResume then
                // shows My Profile instead of Login.
                LoginActivity.storeCredentials(this, jsonObject.getJSONObject("user"));
                // A plain start, without the clear-task flags that login uses; finishing removes
                // only this form from the stack.
                startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
                finish();
            } else {
                // Any other response, in any letter case, keeps the form filled and shows the
                // server's message in an OK dialog.
                new ITDialogBox(this, ITDialogBox.DialogType.Dialog_OK, message).show();
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key ends here, with the dialog dismissed and a toast
            // shown.
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }
}
