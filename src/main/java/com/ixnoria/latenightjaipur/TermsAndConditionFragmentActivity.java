/*
 * Fetches the terms text from the "termsCondition/" endpoint in the background while a
 * non-cancellable progress dialog is shown, then renders the returned HTML into a scrolling
 * TextView. It writes to MainActivity's static title view and cart frame, setting the title and
 * hiding the cart when the view is built and hiding the cart again on every resume. A back key
 * release pops the fragment back stack.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionFragmentActivity extends Fragment {
    TextView tncTextView;
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment take part in the host activity's options-menu callbacks.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the about layout; only its about_textview is filled in.
        View rootView = inflater.inflate(R.layout.about_layout, container, false);
        Typeface montSerratRegular=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface montSerratLight=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");

        MainActivity.titleTextView.setTypeface(montSerratRegular);
        MainActivity.titleTextView.setText("Terms and Condition");
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);

        tncTextView = (TextView) rootView.findViewById(R.id.about_textview);

        tncTextView.setTypeface(montSerratLight);
        // Lets the TextView scroll long terms text by itself.
        tncTextView.setMovementMethod(new ScrollingMovementMethod());

        // Runs each time the view is created, for example when the fragment comes back from the
        // back stack, so the text is fetched again each time.
        getWebServiceData();
        return rootView;

    }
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
                // The same service call as the other text pages, but with the terms endpoint.
                jsonResult = service.getAboutUsPrivacyAndTerms("termsCondition/");
                return jsonResult;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so parsejosnData can update the TextView and dismiss the
            // dialog directly.
            parsejosnData(result);
        }

    }

    public void getWebServiceData(){
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        // The dialog cannot be cancelled; the parse or the view's destruction dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask( getActivity());
        backGroundTask.execute();

    }
    public void parsejosnData(String result) {
        String jsonAboutUsArray;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The "message" field holds the terms as HTML. If the key is missing, getString
            // throws, no text is shown, and the catch only dismisses the dialog.
            jsonAboutUsArray = jsonObject.getString("message");
            if (jsonAboutUsArray != null) {
                // The text is decoded twice. The first pass turns escaped entities such as
                // "&lt;p&gt;" into "<p>" text, and the second renders that markup.
                tncTextView.setText(Html.fromHtml(Html.fromHtml(jsonAboutUsArray).toString()));
            }
            dialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
        // The root view must be focusable and hold focus to receive key events through the
        // OnKeyListener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled, so one back press pops once, and returning
                // true consumes it. Other keys go on to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog if the view is torn down before the reply arrives, so it
        // is not left attached to a window that is gone.
        dialog.dismiss();
    }

}
