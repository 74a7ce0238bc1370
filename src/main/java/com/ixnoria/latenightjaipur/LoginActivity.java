/*
 * Signs a user in with email and password. The login button trims both fields into the email and
 * password fields and, when the validator allows, calls getWebServiceData. That method shows a
 * blocking dialog, reads the Firebase token into regId and starts BackGroundAsyncTask, whose
 * worker thread sends all three values to login/. parsejosnData then runs on the UI thread: on
 * success it saves the user through storeCredentials and, depending on toLogin, either opens
 * MainActivity or just finishes; otherwise it shows the server's message. The string fields are
 * written on the UI thread before the task starts and are only read afterwards.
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
 * Email and password sign-in. Opened with a "toLogin" extra (from the cart or a product) it
 * finishes after a good login, so that the opening screen picks the user up in onResume;
 * otherwise it opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    EditText emailEditText, passwordEditText;
    /**
     * Filled on the UI thread before BackGroundAsyncTask.execute and read in doInBackground;
     * toLogin comes from the starting intent.
     */
    String email, password, regId, toLogin;
    ProgressDialog dialog;

    /**
     * Keeps the logged-in user under the "Credentials" keys that the other screens read.
     */
    public static void storeCredentials(Context context, JSONObject user) throws JSONException {
        // A private preference file; MainActivity's onResume reads its "userid" to choose between
        // the Login and My Profile drawer items.
        SharedPreferences.Editor editor = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE).edit();
        // Each getString throws JSONException when the user object lacks that key, and the editor
        // applies nothing before commit, so a partial user is never saved.
        editor.putString("userid", user.getString("userid"));
        editor.putString("username", user.getString("username"));
        editor.putString("email", user.getString("email"));
        editor.putString("fullname", user.getString("fullname"));
        editor.putString("phone", user.getString("phone"));
        // commit writes synchronously, so the values are in place before the caller finishes this
        // screen and the next screen's onResume reads them.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // "fromAddtoCartScreen" or "fromSingleProductScreen"; null when opened from elsewhere.
        toLogin = getIntent().getStringExtra("toLogin");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(mToolbar);
        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Button skipButton = (Button) findViewById(R.id.button_skip);
        ImageButton leftArrowButton = (ImageButton) findViewById(R.id.imagebutton_back);
        titleTextView.setText(R.string.title_login);
        // The shared toolbar layout carries a Skip button that only registration shows; here it
        // stays hidden but keeps its space.
        skipButton.setVisibility(View.INVISIBLE);
        leftArrowButton.setVisibility(View.VISIBLE);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without logging in and goes back to whichever screen opened this one.
                finish();
            }
        });

        emailEditText = (EditText) findViewById(R.id.edittext_email);
        passwordEditText = (EditText) findViewById(R.id.edittext_password);
        final Button loginButton = (Button) findViewById(R.id.button_login);
        TextView forgotPasswordTextView = (TextView) findViewById(R.id.textview_forgot_password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailEditText.getText().toString().trim();
                // Trimmed as registration sends it.
                password = passwordEditText.getText().toString().trim();
                ValidationClass validation = new ValidationClass(LoginActivity.this);
                // The request is sent only when the validator returns false.
                if (!validation.addLoginDetails(emailEditText, passwordEditText)) {
                    getWebServiceData();
                }
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }
        });

        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        titleTextView.setTypeface(montSerratRegular);
        emailEditText.setTypeface(montSerratLight);
        passwordEditText.setTypeface(montSerratLight);
        forgotPasswordTextView.setTypeface(montSerratLight);
        loginButton.setTypeface(montSerratRegular);
    }

    public void getWebServiceData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Fetched just before the task starts; getToken returns null while no token has been
        // generated yet, and the task passes that null on unchanged.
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
                // Runs off the UI thread and reads the email, password and regId fields set by the
                // click handler and getWebServiceData.
                return productService.getloginservice("login/", email, password, regId);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    /**
     * {"response":"success","message":..,"user":{userid, username, email, fullname, phone}} stores
     * the user; any other response shows the message.
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both keys are required even on success: a reply with a user but no message throws
            // JSONException and ends in the toast below.
            String loginSuccess = jsonObject.getString("response");
            String message = jsonObject.getString("message");
            // Dismissed before branching, so neither outcome leaves the dialog up.
            dialog.dismiss();
            if (loginSuccess.equalsIgnoreCase("success")) {
                storeCredentials(this, jsonObject.getJSONObject("user"));
                // A null toLogin means no caller asked to be returned to, as with the drawer's
                // Login item and registration's link.
                if (toLogin == null) {
                    // A new task, so that none of the screens that led here stays under the main one.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // With toLogin set, finishing alone returns to the caller; otherwise MainActivity
                // has just been started in a cleared task.
                finish();
            } else {
                // Any response other than success, in any letter case, shows the server's message;
                // the typed fields stay for another try.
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
