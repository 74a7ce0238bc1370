/*
 * Serves as the launch gate. It reads the installed version name and a Firebase instance token,
 * waiting for a local "tokenReceiver" broadcast if no token is ready yet, and once both are known
 * it calls a view-counter web service in the background. The JSON reply picks one route: services
 * stopped, a forced update, an optional update, or a matching version. On a matching version the
 * server's security key goes into the static authKeyGlobal, and after three seconds the app opens
 * registration on its first run or the main screen after that. A reply that cannot be parsed is
 * sent to an exception-reporting service, whose own reply only leads to a toast. The counter
 * request is gated by a connectivity check that can send the user to system settings and retry on
 * return.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnoria.latenightjaipur.utility.Connection;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity. It is set only when the server reports success with a
     * key that is neither empty nor the text "null", and otherwise stays unset.
     */
    public static String authKeyGlobal;
    /**
     * The installed version name, sent with the counter request and compared with the server's
     * "androidVersion".
     */
    String appversion;
    /**
     * The Firebase token, from getToken() or from the broadcast, sent with the counter request.
     */
    String regId;
    Context context;

    /**
     * Returns false and shows a non-dismissable dialog when offline. "No" finishes and exits the
     * process; "Setting" opens the system settings, and onActivityResult tries again on return.
     * Callers start network work only on a true result.
     */
    public boolean isConnectedToInternet() {
        boolean isConnected = true;
        Connection mConnection = new Connection(SplashScreenActivity.this);
        if (!mConnection.isConnectingToInternet()) {
            isConnected = false;
            final Dialog dialog = new Dialog(SplashScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_box);
            dialog.setCanceledOnTouchOutside(false);
            TextView masssageTextView = (TextView) dialog.findViewById(R.id.textview_massage);
            masssageTextView.setText("Please ensure that you are connected to the internet.");
            Button oKbutton = (Button) dialog.findViewById(R.id.button_dialog_ok);
            // The shared alert layout has OK, No and Yes buttons. This dialog hides OK and shows
            // No and Yes, with Yes relabelled "Setting".
            oKbutton.setVisibility(View.GONE);
            Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
            noButton.setVisibility(View.VISIBLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            });
            Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
            yesButton.setText("Setting");
            yesButton.setVisibility(View.VISIBLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The request code 0 is not checked; onActivityResult retries on any return.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });
            dialog.show();

        }
        return isConnected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(
                    "com.ixnoria.latenightjaipur", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This version string must equal the server's "androidVersion", ignoring case, to skip the
        // update dialogs.
        appversion = info.versionName;
        Log.d("App Version", appversion);
        // getToken() can return null before a token has been generated. The request then waits for
        // the broadcast instead of being sent without one.
        regId = FirebaseInstanceId.getInstance().getToken();
        if (regId == null) {
            LocalBroadcastManager.getInstance(SplashScreenActivity.this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        } else {
            getWebServiceData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from an activity started for a result, such as the settings screen, reruns
        // the connectivity check and the request.
        getWebServiceData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the local broadcast manager from holding this destroyed
        // activity through the receiver.
        LocalBroadcastManager.getInstance(SplashScreenActivity.this).unregisterReceiver(tokenReceiver);
    }

    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The token comes in the "token" extra. A broadcast without it is ignored, and the
            // splash keeps waiting.
            regId = intent.getStringExtra("token");
            if (regId != null) {
                getWebServiceData();
            }
        }
    };

    /**
     * An inner class, so doInBackground can read regId and appversion from the activity. The reply
     * string is passed to parsejosnData on the main thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                String jsonResult;
                WooCommerceWebServices service = new WooCommerceWebServices();
                // Sends a "view" hit with the token and version. The returned string is expected
                // to be a JSON object.
                jsonResult = service.getAppCounterService("appViewCounter/", "view", regId, appversion);
                return jsonResult;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    /**
     * Can run more than once: from onCreate or the token broadcast, and again after each return
     * from settings. Each call starts a new task.
     */
    public void getWebServiceData() {
        if (isConnectedToInternet()) {
            BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(this);
            backGroundTask.execute();

        }
    }

    /**
     * A reply that is not JSON or lacks a field read here throws JSONException, which goes to the
     * reporting service. No toast is shown on that path.
     */
    public void parsejosnData(String result) {
        try {
            final JSONObject jsonObject = new JSONObject(result);
            String stopOrder = jsonObject.getString("stopOrder");
            // Compared as text, so only "1" in any form that getString turns into "1" stops the
            // app. Any other value goes on to the version check.
            if (stopOrder.equalsIgnoreCase("1")) {

                // The OK button finishes the activity, so the app goes no further while services
                // are stopped.
                new ITDialogBox(this, ITDialogBox.DialogType.Dialog_OK, "We have temporarily close our services,\n We will back soon.") {
                    @Override
                    public void onButtonClicked(ButtonType buttonType) {
                        super.onButtonClicked(buttonType);
                        if (buttonType == ButtonType.BUTTON_OK) {
                            finish();
                        }
                    }
                }.show();
            } else {
                // Both fields are read before the version compare, so if either is missing the
                // reply fails even when the versions match.
                String androidVersion = jsonObject.getString("androidVersion");
                String updateAction = jsonObject.getString("updateAction");

                // This is an exact match, not an ordering. An installed "1.2" against a server
                // "1.2" goes straight on, while "1.3" or "1.1" from the server both lead to an
                // update dialog.
                if (appversion.equalsIgnoreCase(androidVersion)) {
                    String responce = jsonObject.getString("response");
                    if (responce.equalsIgnoreCase("success")) {
                        String Authkey = jsonObject.getString("appsecuritykey");
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // text and an empty key are both rejected. The splash then stays on screen
                        // with nothing further started.
                        if (!Authkey.equalsIgnoreCase("null")) {
                            if (!Authkey.equalsIgnoreCase("")) {

                                authKeyGlobal = Authkey;
                                // A plain thread waits three seconds and then starts the next
                                // screen. Any exception in the wait or the navigation is dropped
                                // by the empty catch.
                                Thread background = new Thread() {
                                    public void run() {

                                        try {
                                            sleep(3 * 1000);
                                                /*
                                                 * Start Activity
                                                 */
                                            SharedPreferences checkTimes = getSharedPreferences("CheckForFirstTime", MODE_PRIVATE);

                                            // The flag defaults to true and is cleared only after
                                            // RegistrationActivity has been started. Only the
                                            // first launch that reaches this point goes to
                                            // registration; later launches go to MainActivity.
                                            if (checkTimes.getBoolean("firstTime", true)) {
                                                Intent i = new Intent(getBaseContext(), RegistrationActivity.class);
                                                startActivity(i);
                                                finish();

                                                SharedPreferences.Editor editor = checkTimes.edit();
                                                editor.putBoolean("firstTime", false);
                                                editor.commit();
                                            } else {
                                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                            // Applies the slide animations to the transition that
                                            // was just started.
                                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                        } catch (Exception e) {

                                        }

                                    }
                                };
                                background.start();
                            }
                        }
                    }
                } else {
                    // Only the text "Critical Update", in any case, forces an update. Any other
                    // value shows the optional dialog.
                    if (updateAction.equalsIgnoreCase("Critical Update")) {
                        final Dialog dialog = new Dialog(SplashScreenActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert_dialog_box);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView masssageTextView = (TextView) dialog.findViewById(R.id.textview_massage);
                        masssageTextView.setText("New version Late Night Food app is available on play store now. \n Please Update App.");
                        Button oKbutton = (Button) dialog.findViewById(R.id.button_dialog_ok);
                        oKbutton.setVisibility(View.GONE);
                        Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                        // No is hidden, so Update is the only button offered, and touches outside
                        // the dialog do not close it.
                        noButton.setVisibility(View.GONE);
                        Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                        yesButton.setText("Update");
                        yesButton.setVisibility(View.VISIBLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // The market: URI opens the store app. If no activity handles
                                    // it, the https store page is opened instead, and the splash
                                    // finishes in both cases.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixnoria.latenightjaipur")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixnoria.latenightjaipur")));
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        // The optional update. "Remind Me Later" continues exactly as the
                        // matching-version path does, and Update behaves as in the forced case.
                        final Dialog dialog = new Dialog(SplashScreenActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert_dialog_box);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView masssageTextView = (TextView) dialog.findViewById(R.id.textview_massage);
                        masssageTextView.setText("New version Late Night Food app is available on play store now. \n Please Update App.");
                        Button oKbutton = (Button) dialog.findViewById(R.id.button_dialog_ok);
                        oKbutton.setVisibility(View.GONE);
                        Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                        noButton.setVisibility(View.VISIBLE);
                        noButton.setText("Remind Me Later");
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // Reads again from the captured jsonObject, so the success and
                                    // key checks run only once the user picks "Remind Me Later".
                                    String responce = jsonObject.getString("response");
                                    if (responce.equalsIgnoreCase("success")) {
                                        String Authkey = jsonObject.getString("appsecuritykey");
                                        if (!Authkey.equalsIgnoreCase("null")) {
                                            if (!Authkey.equalsIgnoreCase("")) {
                                                authKeyGlobal = Authkey;
                                                Thread background = new Thread() {
                                                    public void run() {

                                                        try {
                                                            sleep(3 * 1000);
                                                        /*
                                                         * Start Activity
                                                         */
                                                            SharedPreferences checkTimes = getSharedPreferences("CheckForFirstTime", MODE_PRIVATE);

                                                            if (checkTimes.getBoolean("firstTime", true)) {
                                                                Intent i = new Intent(getBaseContext(), RegistrationActivity.class);
                                                                startActivity(i);
                                                                finish();

                                                                SharedPreferences.Editor editor = checkTimes.edit();
                                                                editor.putBoolean("firstTime", false);
                                                                editor.commit();
                                                            } else {
                                                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                                                startActivity(i);
                                                                finish();
                                                            }
                                                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                                        } catch (Exception e) {

                                                        }

                                                    }
                                                };
                                                background.start();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On this path a JSON failure shows a toast before reporting.
                                    // The reported text is the original reply captured from
                                    // parsejosnData.
                                    Toast.makeText(getApplicationContext(), "Something went wrong on " + "Late Night Food App", Toast.LENGTH_SHORT).show();
                                    getExceptionHandlingWebServiceData(result);
                                }

                            }
                        });
                        Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                        yesButton.setText("Update");
                        yesButton.setVisibility(View.VISIBLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixnoria.latenightjaipur")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixnoria.latenightjaipur")));
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Sends the raw, unparsable reply to the reporting service.
            getExceptionHandlingWebServiceData(result);
        }
    }

    /**
     * Reports an unparsable response to the exception handling API.
     *
     * @param jsonException the response that could not be parsed
     */
    public void getExceptionHandlingWebServiceData(String jsonException) {
        // Unlike the counter request, this one starts without a connectivity check.
        BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(SplashScreenActivity.this, jsonException);
        backGroundTask.execute();
    }

    /**
     * AsyncTask for Exception Handling of   API  .
     */
    public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {

        /**
         * The raw reply text that is to be reported.
         */
        String responseJsonException;
        Context context;

        public BackGroundAsyncExceptionTask(Context context, String jsonException) {
            this.context = context;
            this.responseJsonException = jsonException;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                String jsonResult;
                WooCommerceWebServices service = new WooCommerceWebServices();
                // Sends the app name, the name of the failing API and the raw reply to the
                // "Exceptionhandel/" endpoint.
                jsonResult = service.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App", "appViewCounter", responseJsonException);
                return jsonResult;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnExceptionData(result);
        }

    }

    /**
     * Parse the json data for Exception Handling of   API.
     *
     * @param result
     */
    public void parsejosnExceptionData(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            // A status of "1" asks the user to try again; any other status shows nothing. A reply
            // that is not JSON gets the generic error toast instead.
            if (status.equalsIgnoreCase("1")) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong on " + "Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }
}
