/*
 * Runs the forgot-password screen: a toolbar with a back arrow, one email field and a submit
 * button. A submit that passes the validation check shows a progress dialog and starts a
 * background task that posts the email. The reply is parsed on the main thread into a message
 * dialog. On success, pressing OK returns to LoginActivity. The email and dialog fields carry
 * state from the click handler to the task and the parser.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.ixnoria.latenightjaipur.utility.ITDialogBox;
import com.ixnoria.latenightjaipur.utility.ValidationClass;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity
{
    String email;
    ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(mToolbar);

        // Swaps in a custom toolbar layout; its skip button is hidden and its back arrow just
        // finishes this activity.
        getSupportActionBar().setCustomView(R.layout.toolbar1);
        TextView titletextView = (TextView) findViewById(R.id.action_bar_title);
        Button skipButton = (Button) findViewById(R.id.button_skip);
         ImageButton leftArrowButton = (ImageButton) findViewById(R.id.imagebutton_back);
        titletextView.setText(R.string.title_forgotPassword);
        skipButton.setVisibility(View.INVISIBLE);
        leftArrowButton.setVisibility(View.VISIBLE);

        leftArrowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        final EditText  emailEditText = (EditText) findViewById(R.id.edittext_emailid_forgotpassword);
        TextView forgotPasswordTextView = (TextView) findViewById(R.id.textview_forgotpassword);
        final Button signInButton = (Button) findViewById(R.id.button_submit);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Stored untrimmed in a field because the background task reads it in
                // doInBackground.
                email =  emailEditText.getText().toString();
                ValidationClass validation = new ValidationClass(ForgotPassword.this);
                // A true result only re-enables the button; a false result sends the request.
                boolean createValid = validation.addForgotPasswordDetails(emailEditText);
                if(createValid)
                {
                    signInButton.setEnabled(true);
                }
                else
                {
                    getWebServiceData();
                }

            }
        });

        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");

        emailEditText.setTypeface(montSerratLight);
        forgotPasswordTextView.setTypeface(montSerratLight);
        signInButton.setTypeface(montSerratRegular);

    }

    public void getWebServiceData()
    {
        // A new non-cancelable dialog per request, which parsejosnData dismisses.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
        backGroundTask.execute();
    }


    /**
     * Posts the email off the main thread and passes the raw reply to parsejosnData on the main
     * thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String>
    {
        Context context;

        public BackGroundAsyncTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            synchronized (this)
            {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // The relative path "forgotPassword/" selects the endpoint and the email is the
                // only field sent.
                String jsonString = productService.getforgotPassword("forgotPassword/",email);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    /**
     * Expects "response" and "message" keys. A "success" response in any letter case counts as
     * success. A missing key throws JSONException, which only dismisses the progress dialog.
     */
    public void parsejosnData(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String forgotPasswodSuccess = jsonObject.getString("response");
            final String message = jsonObject.getString("message");

            if(forgotPasswodSuccess.equalsIgnoreCase("success"))
            {

                new ITDialogBox(this, ITDialogBox.DialogType.Dialog_OK, message)
                {
                    @Override
                    public void onButtonClicked(ITDialogBox.ButtonType button)
                    {
                        super.onButtonClicked(button);
                        if (button == ITDialogBox.ButtonType.BUTTON_OK)
                        {
                            Intent intent=new Intent(ForgotPassword.this,LoginActivity.class);
                            // CLEAR_TOP finishes any activities above an existing LoginActivity in
                            // the task and brings that LoginActivity to the front, and finish()
                            // removes this screen as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    }
                }.show();
            }
            else
            {
                // On failure the server's message is shown with a plain OK dialog and the user
                // stays on this screen.
                new ITDialogBox(this, ITDialogBox.DialogType.Dialog_OK, message).show();
            }
            // The progress dialog closes right after the message dialog opens, on both branches.
            dialog.dismiss();

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
