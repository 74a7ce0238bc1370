/*
 * Shows the How to Help screen. On view creation it sets the shared title, shows a blocking
 * progress dialog and fetches help content in the background. The reply is parsed on the main
 * thread. It either opens the help URL in another app or, when no URL is given, shows the help
 * text in a dialog. The progress dialog is dismissed by the parser or by onDestroyView, and back
 * presses pop the fragment back stack.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragmentActivity extends Fragment
{

    String helpVideoURL;
    ProgressDialog dialog;
    String helpText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated fresh on each call; no views from it are kept.
        View rootView = inflater.inflate(R.layout.help_layout, container, false);
        final Typeface montSerratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");


        // The title bar and cart container are static views owned by MainActivity.
        MainActivity.titleTextView.setTypeface(montSerratRegular);
        MainActivity.titleTextView.setText("How to Help");
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);

        // The dialog is created inside getWebServiceData, so onDestroyView has one to dismiss once
        // this has run.
        getWebServiceData();
        return rootView;
    }

    public void getWebServiceData()
    {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity());
        backGroundTask.execute();
    }



    /**
     * Runs the fetch off the main thread and hands the raw reply to parsejosnData on the main
     * thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String>
    {
        Context context;
        public BackGroundAsyncTask(Context context)
        {
            this.context=context;
        }
        @Override
        protected String doInBackground(Object... params) {
            synchronized (this)
            {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Uses the shared content request with the relative path "howToHelp/".
                String jsonString = productService.getAboutUsPrivacyAndTerms("howToHelp/");
                return jsonString;
            }
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The screen may have been left while the request ran; its dialog went with the view.
            if (getActivity() == null)
                return;
            parsejosnData(result);

        }
    }

    /**
     * Expects a "how_to_help" array. Each entry overwrites helpText and helpVideoURL, so only the
     * last entry is used; an empty array shows nothing.
     */
    public void parsejosnData(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String jsonAboutUsArrayString = jsonObject.getString("how_to_help");
            // getString throws if the key is missing, and getJSONArray throws if the value is not
            // an array; both cases end in the catch.
            if (jsonAboutUsArrayString != null && jsonObject.getJSONArray("how_to_help").length() > 0)
            {
                JSONArray jsonArrayTodayTimeSlot = jsonObject.getJSONArray("how_to_help");
                for (int i = 0; i < jsonArrayTodayTimeSlot.length(); i++)
                {
                    JSONObject categoryJsonObject = jsonArrayTodayTimeSlot.getJSONObject(i);
                     helpText = categoryJsonObject.getString("helpText");
                     helpVideoURL = categoryJsonObject.getString("helpUrl");
                }

                // Without a video URL the help text is shown in a dialog instead
                if (helpVideoURL.equalsIgnoreCase("null") || helpVideoURL.equalsIgnoreCase(""))
                {
                    new ITDialogBox(getActivity(), ITDialogBox.DialogType.Dialog_OK, helpText).show();
                }
                else
                {
                    // ACTION_VIEW hands the URL to whichever app handles it, such as a browser or
                    // video player.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpVideoURL)));
                }
            }
            // Dismissed on every path that does not throw, including an empty array.
            dialog.dismiss();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dismisses the progress dialog when the view goes, in case the reply never arrived.
        dialog.dismiss();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release; returning true consumes back so the activity does not
                // also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }
}
