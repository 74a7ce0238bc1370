/*
 * Builds the Contact Us screen: on view creation it shows a blocking progress dialog and starts a
 * background fetch of the contact details. The reply is parsed on the main thread into the owner
 * text views, and then the map fragment is asked for its map. When the map is ready, onMapReady
 * geocodes the stored address on another background task and places a marker. The submit button
 * checks the form and then posts it through a second background task, which dismisses its own
 * dialog and clears the form. The dialog field is replaced on each request, and the owner and user
 * string fields are written on the main thread before the tasks and listeners that read them run.
 */
package com.ixnoria.latenightjaipur;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnoria.latenightjaipur.utility.ValidationClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ContactUsFragmentActivity extends Fragment implements OnMapReadyCallback
{
    /**
     * Static, so one inflated view outlives each fragment instance and is reused by the next
     * onCreateView after being detached from its old parent.
     */
    private static View view;
    String usercontactNumber;
    String userName;
    String userEmail;
    EditText nameEditText;
    EditText emailEditText;
    EditText contactNumberEditText;
    EditText descriptionEditText;
    Button submitButton;
    String userDescription;
    TextView adminNameTextView;
    TextView admincontactNumberTextView;
    TextView adminAddressTextView;
    TextView adminCityTextView;
    String adminName;
    String adminAddress;
    String admincontactNumber;
    String adminCity;
    ProgressDialog dialog;
    ImageButton callImageButton;

    /**
     * The first geocoder match, written from the background thread in onMapReady.
     */
    Address location;
    private GoogleMap mgoogleMap;
    private MapFragment mMapFragment;
    /**
     * Default map point used when geocoding fails; because it is static, a geocoded value replaces
     * it for every later instance in the same process.
     */
    static LatLng JaipurLAT_LNG = new LatLng(26.898412, 75.785449);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The view is kept statically (it hosts the map fragment), so detach it from its old parent first
        if (view != null)
        {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try
        {
            // An InflateException is caught and ignored, which leaves view holding whatever the
            // static field held before.
            view = inflater.inflate(R.layout.contactus_layout, container, false);
        }
        catch (InflateException e)
        {

        }

        final Typeface montSerratRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        final Typeface montSerratLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        final TextView writeToUsTitleTextView = (TextView) view.findViewById(R.id.textview_write_to_us);
        final TextView contactDetailsTitleTextView = (TextView) view.findViewById(R.id.textview_contact_detail_title);



        adminNameTextView = (TextView) view.findViewById(R.id.textview_owner_name);
        admincontactNumberTextView = (TextView) view.findViewById(R.id.textview_owner_contact_no);
        adminAddressTextView = (TextView) view.findViewById(R.id.textview_owner_address);
        adminCityTextView = (TextView) view.findViewById(R.id.textview_owner_city);

        nameEditText= (EditText) view.findViewById(R.id.edittext_name);
        emailEditText= (EditText) view.findViewById(R.id.edittext_email);
        contactNumberEditText= (EditText) view.findViewById(R.id.edittext_contactno);
        descriptionEditText= (EditText) view.findViewById(R.id.edittext_description);
        submitButton = (Button) view.findViewById(R.id.button_submit);


        callImageButton = (ImageButton) view.findViewById(R.id.imagebutton_call);
        callImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission; it uses the raw phone value without the "+91 " display
                    // prefix.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + admincontactNumber));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException activityException)
                {

                }
            }
        });


        adminNameTextView.setTypeface(montSerratLight);
        admincontactNumberTextView.setTypeface(montSerratLight);
        adminAddressTextView.setTypeface(montSerratLight);
        adminCityTextView.setTypeface(montSerratLight);
        nameEditText.setTypeface(montSerratLight);
        emailEditText.setTypeface(montSerratLight);
        contactNumberEditText.setTypeface(montSerratLight);
        descriptionEditText.setTypeface(montSerratLight);
        submitButton.setTypeface(montSerratRegular);
        writeToUsTitleTextView.setTypeface(montSerratRegular);
        contactDetailsTitleTextView.setTypeface(montSerratRegular);



         submitButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Trimmed values go into fields rather than task parameters because
                 // BackGroundAsyncTaskContactDetail reads these fields in doInBackground.
                 userName = nameEditText.getText().toString().trim();
                 userEmail = emailEditText.getText().toString().trim();
                 usercontactNumber = contactNumberEditText.getText().toString().trim();
                 userDescription = descriptionEditText.getText().toString().trim();

                 ValidationClass validation = new ValidationClass(getActivity());
                 // A true result only re-enables the button and sends nothing; a false result
                 // starts the send request.
                 boolean createValid = validation.addContatusDetails(nameEditText,  emailEditText, contactNumberEditText, descriptionEditText);
                 if(createValid)
                 {
                     submitButton.setEnabled(true);
                 }
                 else
                 {
                     getWebServiceDataContactSendDetails();
                 }
             }
         });

        // The title bar and cart container are static views owned by MainActivity, shared by every
        // screen that sets them.
        MainActivity.titleTextView.setTypeface(montSerratRegular);
        MainActivity.titleTextView.setText("Contact Us");
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
        // Shown before the fetch starts; it is dismissed by parsejosnData on both its success and
        // parse-error paths, or by onDestroyView.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        getWebServiceData();
        return view;
    }


    /**
     * Starts the fetch only; the progress dialog it relies on is shown by onCreateView just before
     * the call.
     */
    public void getWebServiceData()
    {
        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(getActivity());
        backGroundTask.execute();
    }



    /**
     * Fetches the contact details off the main thread and hands the raw reply to parsejosnData on
     * the main thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String>
    {
        Context context;
        public BackGroundAsyncTask(Context context)
        {
            this.context=context;
        }
        @Override
        protected String doInBackground(Object... params)
        {
            // Locks on this task instance, which is created fresh for each fetch.
            synchronized (this)
            {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // The relative path "contactUs/" selects the endpoint; the raw reply string is
                // returned as is for parsing.
                String jsonString = productService.getContactUs("contactUs/");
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

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Up to five matches are requested and only the first is used. An empty list or a geocoder
        // failure lands in the catch, which keeps the default point. The lookup can go over the
        // network, so it runs off the main thread and the marker is placed once it returns.
        mgoogleMap = googleMap;

        final Geocoder coder = new Geocoder(getActivity());
        new AsyncTask<Object, Void, Void>()
        {
            @Override
            protected Void doInBackground(Object... params)
            {
                List<Address> address;

                try
                {
                    address = coder.getFromLocationName(adminAddress,5);
                    location = address.get(0);
                    double l1 = location.getLatitude();
                    double l2 = location.getLongitude();

                    // Replaces the static default with the first match, so onPostExecute places
                    // the marker at the geocoded point.
                    JaipurLAT_LNG = new LatLng(location.getLatitude(), location.getLongitude());
                }
                catch (Exception e)
                {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // Runs on the main thread after the lookup, so the map is only touched from there;
                // zoom level 12 frames the point at city scale.
                mgoogleMap.addMarker(new MarkerOptions()
                        .position(JaipurLAT_LNG)
                        .title("late Night Food"));
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(JaipurLAT_LNG, 12));
            }
        }.execute();

    }

    /**
     * Expects an object with name, address, phone and city. A missing key throws JSONException,
     * which dismisses the progress dialog and leaves the details empty.
     */
    public void parsejosnData(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject!=null)
            {
                adminName = jsonObject.getString("name");
                // Must be set before getLocationFromAddress is called, because onMapReady geocodes
                // this field.
                adminAddress = jsonObject.getString("address");
                admincontactNumber = jsonObject.getString("phone");
                adminCity = jsonObject.getString("city");

                adminNameTextView.setText(adminName);
                adminAddressTextView.setText(adminAddress);
                // Displayed with a "+91 " prefix, while the field keeps the raw value used by the
                // dial button.
                admincontactNumberTextView.setText("+91 " + admincontactNumber);
                adminCityTextView.setText(adminCity);
                getLocationFromAddress(adminAddress);
                // Dismissed after the map request starts; the marker is added later, when the map
                // and geocoder return.
                dialog.dismiss();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dialog.dismiss();
        }

    }



    public void getWebServiceDataContactSendDetails()
    {
        // A new dialog replaces the field, so onDestroyView and the parser dismiss the most recent
        // one.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTaskContactDetail backGroundTask = new BackGroundAsyncTaskContactDetail(getActivity());
        backGroundTask.execute();
    }

    public class BackGroundAsyncTaskContactDetail extends AsyncTask<Object, Void, String>
    {
        Context context;

        public BackGroundAsyncTaskContactDetail(Context context)
        {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            synchronized (this)
            {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // Sends the four user fields captured in the submit click handler; the reply goes
                // to parsejosnDataContactDetails.
                String jsonString = productService.getContactUsSend("contactUsSend/",userName,userEmail,usercontactNumber,userDescription);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Skips parsing if the fragment is no longer attached to an activity.
            if (getActivity() == null)
                return;
            parsejosnDataContactDetails(result);
        }
    }

    /**
     * Any reply that parses as a JSON object counts as success: a toast is shown and the form is
     * cleared. A reply that does not parse only dismisses the dialog and keeps the form.
     */
    public void parsejosnDataContactDetails(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject!=null)
            {
                dialog.dismiss();
                Toast.makeText(getActivity(),"Information sent successfully!",Toast.LENGTH_SHORT).show();
                nameEditText.setText("");
                emailEditText.setText("");
                contactNumberEditText.setText("");
                descriptionEditText.setText("");
            }
            else
            {
                dialog.dismiss();
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            dialog.dismiss();
        }
    }






    public void getLocationFromAddress(String strAddress)
    {
        // Looked up through the activity's framework fragment manager, not the support manager
        // that hosts this fragment; getMapAsync later calls onMapReady on this fragment.
        mMapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dismisses whichever progress dialog the field last held, so none is left showing after
        // the view is gone.
        dialog.dismiss();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The root view must be focusable and focused to receive key events such as back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Acts only on key release so one press pops once; returning true consumes the
                // event so the activity does not also handle back.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
        // Hides the cart again on resume, since other screens may have shown it meanwhile.
        MainActivity.addToCartFrameLayout.setVisibility(View.INVISIBLE);
    }
}
