/*
 * Shows a user's saved addresses and lets them add or edit one before checkout. On start it reads
 * the user id and email from the "Credentials" preferences and fetches the address list. Opening
 * the form fetches shipping areas for the area picker. Submitting sends the form through
 * getWebServiceData, whose task picks the add or edit endpoint from AddEditAddressFalg. Each
 * request pairs a method that shows a non-cancelable progress dialog with an AsyncTask whose
 * onPostExecute passes the JSON text to a parse method on the UI thread, and that parse method
 * dismisses the dialog. editAddress fills the form from the "Credential" preferences, and the
 * confirm tab checks that stored address before opening checkout.
 */
package com.ixnoria.latenightjaipur.multiple_addresses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.MainActivity;
import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.product_checkout.CheckOutActivity;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;
import com.ixnoria.latenightjaipur.utility.ValidationClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoActivity extends AppCompatActivity {

    ImageButton addSubtractAddressImageButton;
    /**
     * True while the form is closed and the address list shows. The add-new header and editAddress
     * flip it, and it decides whether the next header tap opens or closes the form.
     */
    boolean flagAnim = true;
    LinearLayout addNewAddressLinearLayoutForm;
    Button orderTabButton,shippingtabButton,confirmTabButton;
    EditText firstNameEditText,lastNameEditText,addrssLineOneEditText,cityEditText,stateEditText,
            countryEditText,postCodeEditText,phoneNumberEditText,emailAddressEditText;
    /**
     * These are filled from the form when the user taps next, or from preferences, and
     * BackGroundAsyncTask reads them on its worker thread. They must therefore be set before
     * getWebServiceData runs.
     */
    String firstName,lastName,addressOne,city,state,country,postCode,phone,emailAddress,userID,userName,
            addressIDForEditAddress;
    /**
     * Every fetch method replaces this with a new dialog, and each parse method dismisses
     * whichever dialog is current when it runs.
     */
    ProgressDialog dialog;


    private RecyclerView mRecyclerView;
    private AddressInfoAdapter addressInfoAdapter;
    /**
     * The adapter is built on this list, and the parse method clears and refills it. The confirm
     * tab also checks its size to decide whether checkout may open.
     */
    private ArrayList<AddressInfoUtility> multipleAddressArrayList;
    /**
     * Filled only by parsejosnShippingAreasData. The area picker reads it for names and maps the
     * picked index back to an area id.
     */
    private ArrayList<ShippingAreaUtility> shippingAreasArrayList;

    TextView selectAreaTextView;
    /**
     * areaIdFromAdapter uses the text "null" as its "nothing to preselect" value. The add path
     * resets it to "null" and editAddress sets it, and the area parser compares against it.
     */
    String areaIdForSelectedArea,areaNameForSelectedArea,areaId,areaIdFromAdapter="null";


    /**
     * True for a new address and false after editAddress. BackGroundAsyncTask reads it to choose
     * "updateUserBilling/" or "editUserAddress/".
     */
    boolean AddEditAddressFalg = true;
    /**
     * Set only by editAddress and sent with both the add and the edit request. On the add path it
     * keeps whatever an earlier edit stored.
     */
    String mainAddress;


    /**
     * The lists are created here, before onCreate. The adapter built in onCreate therefore wraps
     * the same instances that the parse methods later clear and refill.
     */
    public AddressInfoActivity(){
        multipleAddressArrayList = new ArrayList<AddressInfoUtility>();
        shippingAreasArrayList = new ArrayList<ShippingAreaUtility>();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_info);
        // Keeps the soft keyboard closed when the screen opens, even though the form holds edit
        // texts.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_with_home);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setCustomView(R.layout.toolbar_with_home);

        TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        titleTextView.setTypeface(montSerratRegular);
        titleTextView.setText("Billing Info");

        ImageButton homeButton = (ImageButton)findViewById(R.id.imagebutton_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressInfoActivity.this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and closes the screens stacked
                // above it, instead of adding a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
            }
        });

        ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressInfoActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });


        TextView addNewAddressTextView = (TextView) findViewById(R.id.textview_add_new_address);
        addNewAddressTextView.setTypeface(montSerratRegular);

        firstNameEditText = (EditText)findViewById(R.id.edittext_first_name);
        lastNameEditText = (EditText)findViewById(R.id.edittext_last_name);
        addrssLineOneEditText = (EditText) findViewById(R.id.edittext_addressone);
        selectAreaTextView = (TextView) findViewById(R.id.textview_address_area);
        cityEditText = (EditText)findViewById(R.id.edittext_city);
        stateEditText = (EditText)findViewById(R.id.edittext_state);
        countryEditText = (EditText)findViewById(R.id.edittext_country);
        postCodeEditText = (EditText)findViewById(R.id.edittext_zip);
        phoneNumberEditText = (EditText)findViewById(R.id.edittext_phone);
        emailAddressEditText = (EditText)findViewById(R.id.edittext_email_address);

        firstNameEditText.setTypeface(montSerratLight);
        lastNameEditText.setTypeface(montSerratLight);
        addrssLineOneEditText.setTypeface(montSerratLight);
        cityEditText.setTypeface(montSerratLight);
        stateEditText.setTypeface(montSerratLight);
        countryEditText.setTypeface(montSerratLight);
        postCodeEditText.setTypeface(montSerratLight);
        phoneNumberEditText.setTypeface(montSerratLight);
        emailAddressEditText.setTypeface(montSerratLight);


        // The user id comes from here and feeds every address request. The email only prefills the
        // email field when the add form opens.
        SharedPreferences checkOutDetailSharedPreferences = getApplicationContext().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (checkOutDetailSharedPreferences != null) {
            userID = checkOutDetailSharedPreferences.getString("userid", "");
            userName = checkOutDetailSharedPreferences.getString("username", "");
            emailAddress = checkOutDetailSharedPreferences.getString("email","");
        }



        //RecyclerView
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_multiaddress);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts out on the empty list. parsejosnMultipleAddressesData later builds a
        // fresh adapter on the same list once data arrives.
        addressInfoAdapter = new AddressInfoAdapter(this, multipleAddressArrayList, this);
        mRecyclerView.setAdapter(addressInfoAdapter);



        selectAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the area fetch has filled the list, tapping the field does nothing. For
                // example, if the area request fails, no picker appears.
                if(shippingAreasArrayList.size()>0){
                    ArrayList<String> addAreaNameArrayList = new ArrayList<String>();
                    for(int i = 0; i<shippingAreasArrayList.size();i++){
                        addAreaNameArrayList.add(shippingAreasArrayList.get(i).getAreaName());
                    }

                    ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(AddressInfoActivity.this, android.R.layout.simple_spinner_dropdown_item, addAreaNameArrayList);
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddressInfoActivity.this);
                    builderSingle.setTitle("Select Area");
                    builderSingle.setAdapter(areaAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The names list was built in the same order as
                                    // shippingAreasArrayList, so the tapped row index selects the
                                    // matching area. Row 2, for instance, takes the id of the
                                    // third area.
                                    areaIdForSelectedArea = shippingAreasArrayList.get(which).getAreaId();
                                    selectAreaTextView.setText(shippingAreasArrayList.get(which).getAreaName());
                                    dialog.dismiss();
                                }
                            });
                    builderSingle.create().show();
                }


            }
        });



        Button nextOrderButton = (Button)findViewById(R.id.button_next_order);
        nextOrderButton.setTypeface(montSerratRegular);

        nextOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                 // Takes trimmed snapshots of every field into the shared fields that the
                 // background task sends. The picked area's name is taken from the text view, and
                 // its id was set when the area was picked.
                 firstName = firstNameEditText.getText().toString().trim();
                 lastName = lastNameEditText.getText().toString().trim();
                 addressOne = addrssLineOneEditText.getText().toString().trim();
                 areaNameForSelectedArea = selectAreaTextView.getText().toString().trim();
                 city = cityEditText.getText().toString().trim();
                 state = stateEditText.getText().toString().trim();
                 country = countryEditText.getText().toString().trim();
                 postCode = postCodeEditText.getText().toString().trim();
                 phone = phoneNumberEditText.getText().toString().trim();
                 emailAddress = emailAddressEditText.getText().toString().trim();

                // A true result from the validator keeps the form and sends nothing. A false
                // result submits it.
                if((new ValidationClass(AddressInfoActivity.this)).addNewAddressDetailsValidation(firstName,lastName,addressOne,areaNameForSelectedArea,
                        city,state,country,postCode,phone,emailAddress)){
                    nextOrderButton.setEnabled(true);
                }else{
                    // Both branches make the same call. Whether this adds or edits is decided
                    // later in BackGroundAsyncTask from AddEditAddressFalg.
                    if(AddEditAddressFalg) {
                        getWebServiceData();
                    }else {
                        getWebServiceData();
                    }
                }

            }
        });




        orderTabButton = (Button) findViewById(R.id.button_order_tabview);
        shippingtabButton = (Button)findViewById(R.id.button_shipping_tabview);
        confirmTabButton = (Button)findViewById(R.id.button_confirm_tabview);

        orderTabButton.setTypeface(montSerratRegular);
        shippingtabButton.setTypeface(montSerratRegular);
        confirmTabButton.setTypeface(montSerratRegular);
        
        // onResume runs right after onCreate and restyles these three buttons. The shipping tab
        // therefore ends up with the button_addtocart_border_white background rather than the one
        // set here.
        orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
        shippingtabButton.setBackgroundResource(R.drawable.button_blue_rounded_corner_with_whiteborder);
        confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

        orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
        shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
        
        orderTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));


                // The order tab closes this screen and returns to whichever screen opened it.
                AddressInfoActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);


            }
        });
        
        shippingtabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                shippingtabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
            }
        });

        confirmTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                    shippingtabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                    confirmTabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);

                    orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                    shippingtabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                    confirmTabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

                // This is the "Credential" file, which editAddress also reads. onCreate reads
                // "Credentials", and its user id and email stay when this file has none.
                SharedPreferences checkOutDetailSharedPreferences = getApplicationContext().getSharedPreferences("Credential", Context.MODE_PRIVATE);
                if (checkOutDetailSharedPreferences != null) {
                    userID = checkOutDetailSharedPreferences.getString("userid", userID);
                    userName = checkOutDetailSharedPreferences.getString("username", "");
                    firstName = checkOutDetailSharedPreferences.getString("firstname","");
                    lastName = checkOutDetailSharedPreferences.getString("lastname","");
                    addressOne = checkOutDetailSharedPreferences.getString("addressline1","");
                    city = checkOutDetailSharedPreferences.getString("city","");
                    state = checkOutDetailSharedPreferences.getString("state","");
                    country = checkOutDetailSharedPreferences.getString("country","");
                    postCode = checkOutDetailSharedPreferences.getString("postcode","");
                    phone = checkOutDetailSharedPreferences.getString("phone","");
                    emailAddress = checkOutDetailSharedPreferences.getString("email",emailAddress);
                    areaId = checkOutDetailSharedPreferences.getString("areaid","");
                }


                // The address checked is the one in the "Credential" file, its own email included.
                // A true result keeps the user on the shipping tab. On false, checkout opens only
                // if the last loaded list holds at least one address.
                if((new ValidationClass(AddressInfoActivity.this)).addMultiAddressDetailsValidation(firstName,lastName,addressOne,
                        city,state,country,postCode,phone,checkOutDetailSharedPreferences.getString("email",""))){
                    nextOrderButton.setEnabled(true);

                    orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                    shippingtabButton.setBackgroundResource(R.drawable.button_blue_rounded_corner_with_whiteborder);
                    confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                    orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                    shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));

                }else{
                    // Example: with two saved addresses loaded, the confirm tab opens
                    // CheckOutActivity. With an empty list it shows the dialog and puts the
                    // highlight back on the shipping tab.
                    if(multipleAddressArrayList.size()>0) {
                        Intent intent = new Intent(AddressInfoActivity.this, CheckOutActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }else{
                        new ITDialogBox(AddressInfoActivity.this, ITDialogBox.DialogType.Dialog_OK, "Please enter address first.").show();
                        orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
                        shippingtabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
                        confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

                        orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                        shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                        confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
                    }
                }




            }
        });

        addSubtractAddressImageButton = (ImageButton)findViewById(R.id.imagebutton_add_subtract_address);
        addSubtractAddressImageButton.setImageResource(R.drawable.add_quantity);
        addNewAddressTextView.setText("Add a New Address");
        addNewAddressLinearLayoutForm = (LinearLayout)findViewById(R.id.multiaddress_linearlayout);

        
        LinearLayout addNewAddressLinearLayout = (LinearLayout)findViewById(R.id.linearlayout_add_new_address);
        addNewAddressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opening, the form is cleared and given fixed city, state and country
                // defaults. The list and confirm tab are hidden, and the areas are fetched. When
                // closing, the list comes back and is fetched again, so it is refreshed each time
                // the form closes.
                if(flagAnim) {
                    AddEditAddressFalg = true;
                    addSubtractAddressImageButton.setImageResource(R.drawable.black_back);
                    addNewAddressLinearLayoutForm.setVisibility(View.VISIBLE);
                    flagAnim = false;


                    firstNameEditText.setText("");
                    lastNameEditText.setText("");
                    addrssLineOneEditText.setText("");
                    cityEditText.setText("Jaipur");
                    stateEditText.setText("Rajasthan");
                    countryEditText.setText("India");
                    postCodeEditText.setText("");
                    phoneNumberEditText.setText("");
                    // Resetting this to "null" stops the area parser from preselecting the area
                    // left over from an earlier edit.
                    areaIdFromAdapter="null";
                    selectAreaTextView.setText("");
                    // Uses the email read from "Credentials" in onCreate. A submit writes the
                    // typed email into the same field, so this may show that later value instead.
                    emailAddressEditText.setText(emailAddress);

                    mRecyclerView.setVisibility(View.GONE);
                    confirmTabButton.setVisibility(View.INVISIBLE);
                    // The picker stays empty until this request returns, because the area list is
                    // filled only by its parser.
                    getShippingAreasWebServiceData();
                }else{

                    confirmTabButton.setVisibility(View.VISIBLE);
                    addSubtractAddressImageButton.setImageResource(R.drawable.add_quantity);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    addNewAddressLinearLayoutForm.setVisibility(View.GONE);
                    flagAnim = true;
                    getWebServiceMultipleAddressesData();

                }


            }
        });


        // First load of the saved addresses. userID must already be read from preferences above,
        // since the task sends it.
        getWebServiceMultipleAddressesData();


    }

    /**
     * Shows a blocking dialog and then starts the fetch. parsejosnMultipleAddressesData dismisses
     * the dialog on both its success path and its JSONException path.
     */
    public void getWebServiceMultipleAddressesData(){

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTaskForMultipleAddresses backGroundTask= new BackGroundAsyncTaskForMultipleAddresses(this);
        backGroundTask.execute();
    }
    /**
     * Fetches the user's saved addresses on a worker thread and passes the raw response text to
     * parsejosnMultipleAddressesData on the UI thread.
     */
    public class BackGroundAsyncTaskForMultipleAddresses extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTaskForMultipleAddresses(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(Object... params) {
            // This locks only this task object, and every call creates a new task. Two tasks
            // started one after the other are therefore not ordered by this lock.
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getmultipleAddress("userOrderAddress/",userID);
                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnMultipleAddressesData(result);
        }
    }
    /**
     * Rebuilds the address list from the response's "Address" key, which holds either an array of
     * address objects or the text "null"/"" when there are none. On a JSONException it shows a
     * toast, reports the raw response through getExceptionHandlingWebServiceData, and dismisses
     * the dialog.
     */
    public void parsejosnMultipleAddressesData(String result){
        try {

            // Clearing first means an empty reply empties the list. Entries parsed before a
            // JSONException stay in the list, but no new adapter is set for them.
            multipleAddressArrayList.clear();
            JSONObject jsonObject = new JSONObject(result);
            String addressString = jsonObject.getString("Address");
            // getString returns the text form of any value, so a JSON null reads as "null" here.
            // That lets this check tell "no addresses" apart before getJSONArray is tried.
            if(addressString.equalsIgnoreCase("null")||addressString.equalsIgnoreCase("")){
                addressInfoAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }else {
                JSONArray jsonArray = jsonObject.getJSONArray("Address");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject addressJsonObject = jsonArray.getJSONObject(i);
                        String addressID = addressJsonObject.getString("AddressId");
                        String userFName = addressJsonObject.getString("FName");
                        String userLName = addressJsonObject.getString("LName");
                        String userAddress = addressJsonObject.getString("Address");
                        String userCity = addressJsonObject.getString("City");
                        String userState = addressJsonObject.getString("State");
                        String userCountry = addressJsonObject.getString("Country");
                        String userZipCode = addressJsonObject.getString("Zip_code");
                        String userMobileNo = addressJsonObject.getString("Phone");
                        String areaId = addressJsonObject.getString("AreaId");
                        String mainAddress = addressJsonObject.getString("MainAddress");
                        String areaName = addressJsonObject.getString("areaName");

                        AddressInfoUtility addressInfoUtility = new AddressInfoUtility(addressID, userFName,
                                userLName, userAddress, userCity, userState, userCountry, userZipCode, userMobileNo, areaId, mainAddress,areaName);

                        multipleAddressArrayList.add(addressInfoUtility);
                    }
                    dialog.dismiss();

                    // A new adapter is set on each successful load rather than notifying the old
                    // one. Only the empty-reply branch uses notifyDataSetChanged.
                    addressInfoAdapter = new AddressInfoAdapter(this, multipleAddressArrayList, this);
                    mRecyclerView.setAdapter(addressInfoAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            // Sends the unparsed response to the exception-reporting endpoint, which runs without
            // a progress dialog.
            getExceptionHandlingWebServiceData(result);
            dialog.dismiss();
        }
    }



    /**
     * Used both when the add form opens and from editAddress. When editing, the parser also
     * preselects the stored area once the list arrives.
     */
    public void getShippingAreasWebServiceData(){

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTaskForShippingAreas backGroundTask= new BackGroundAsyncTaskForShippingAreas(this);
        backGroundTask.execute();
    }
    /**
     * Fetches all shipping areas on a worker thread and passes the response text to
     * parsejosnShippingAreasData.
     */
    public class BackGroundAsyncTaskForShippingAreas extends AsyncTask<Object, Void, String> {
        Context context;

        public BackGroundAsyncTaskForShippingAreas(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                String jsonString = productService.getShippingAreas("getShippingAreas/");
                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnShippingAreasData(result);
        }
    }
    /**
     * A parsed "areas" array dismisses the progress dialog here. A parse failure is logged and
     * dismisses it too, leaving the earlier areas.
     */
    public void parsejosnShippingAreasData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("areas");
            if (jsonArray != null) {
                shippingAreasArrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject addressJsonObject = jsonArray.getJSONObject(i);
                    String areaId = addressJsonObject.getString("areaId");
                    String areaName = addressJsonObject.getString("areaName");

                    ShippingAreaUtility shippingAreaUtility = new ShippingAreaUtility(areaId, areaName);

                    shippingAreasArrayList.add(shippingAreaUtility);
                }
                // Preselect the area of the address being edited
                if(!areaIdFromAdapter.equalsIgnoreCase("null") && !areaIdFromAdapter.equalsIgnoreCase("")){
                    // There is no break, so if two areas share the id, the last match sets the
                    // text and both selected-area fields. The ids are compared ignoring case.
                    for(int i =0;i<shippingAreasArrayList.size();i++){
                        if(areaIdFromAdapter.equalsIgnoreCase(shippingAreasArrayList.get(i).getAreaId())) {
                            selectAreaTextView.setText(shippingAreasArrayList.get(i).getAreaName());
                            areaNameForSelectedArea = selectAreaTextView.getText().toString().trim();
                            areaIdForSelectedArea = shippingAreasArrayList.get(i).getAreaId();
                        }
                    }
                }
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }


    /**
     * Sends the add or edit request built from the shared fields. parsejosnData dismisses the
     * dialog on every outcome it handles.
     */
    public void getWebServiceData(){

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        BackGroundAsyncTask backGroundTask= new BackGroundAsyncTask(this);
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
                String jsonString;
                // The add path posts to "updateUserBilling/" and the edit path to
                // "editUserAddress/", each with the same argument list. That includes
                // addressIDForEditAddress, which only editAddress sets.
                if(AddEditAddressFalg) {
                    jsonString = productService.getProductBillingInfoService("updateUserBilling/",
                            userID,firstName, lastName, addressOne, areaIdForSelectedArea,city, state, country, postCode, phone, emailAddress,addressIDForEditAddress,mainAddress );
                }else{
                    jsonString = productService.getProductBillingInfoService("editUserAddress/",
                            userID,firstName, lastName, addressOne, areaIdForSelectedArea,city, state, country, postCode, phone, emailAddress,addressIDForEditAddress,mainAddress );
                }

                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }
    /**
     * Reads only the "response" key of the reply. Missing JSON or a missing key falls into the
     * catch, which shows the same toast as a failed reply.
     */
    public void parsejosnData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            String res = jsonObject.getString("response");
            // A "success" response restarts the screen. Any other reply dismisses the dialog with
            // the failure message.
            if(res.equalsIgnoreCase("success")){
                dialog.dismiss();
                // Starting a new copy and finishing this one reloads everything through onCreate.
                // That closes the form and fetches the updated list.
                Intent intent = new Intent(AddressInfoActivity.this, AddressInfoActivity.class);
                startActivity(intent);
                AddressInfoActivity.this.finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(getApplicationContext(),"Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after onCreate and again on returning from checkout. It always puts the highlight on
     * the shipping tab, undoing the confirm-tab styling set before checkout opened.
     */
    @Override
    protected void onResume() {
        super.onResume();

        orderTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);
        shippingtabButton.setBackgroundResource(R.drawable.button_addtocart_border_white);
        confirmTabButton.setBackgroundResource(R.drawable.button_white_rounded_corner_with_blueborder);

        orderTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));
        shippingtabButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
        confirmTabButton.setTextColor(getResources().getColor(R.color.navigationBarColor));

    }

    /**
     * A public hook that reloads the address list with the same dialog and fetch used at startup.
     */
    public void refreshMultiAddressListFromAdapterWhenDeleteAddress(){
        getWebServiceMultipleAddressesData();
    }

    /**
     * Switches to edit mode and records the main-address value. With animFlag true it opens the
     * form filled from the "Credential" preferences, so the caller must have stored the address
     * there first. With animFlag false only the mode and the value change, and flagAnim is left
     * false, so the next header tap takes the close branch and reloads the list.
     */
    public void editAddress(boolean animFlag, String mainAddressFromAdapter){

        AddEditAddressFalg = false;
        mainAddress = mainAddressFromAdapter;
        flagAnim = animFlag;
        if(flagAnim) {
            addSubtractAddressImageButton.setImageResource(R.drawable.black_back);
            addNewAddressLinearLayoutForm.setVisibility(View.VISIBLE);
            flagAnim = false;
            SharedPreferences checkOutDetailSharedPreferences = getApplicationContext().getSharedPreferences("Credential", Context.MODE_PRIVATE);
            if (checkOutDetailSharedPreferences != null) {

                firstNameEditText.setText(checkOutDetailSharedPreferences.getString("firstname", ""));
                lastNameEditText.setText(checkOutDetailSharedPreferences.getString("lastname", ""));
                addrssLineOneEditText.setText(checkOutDetailSharedPreferences.getString("addressline1", ""));
                cityEditText.setText(checkOutDetailSharedPreferences.getString("city", ""));
                stateEditText.setText(checkOutDetailSharedPreferences.getString("state", ""));
                countryEditText.setText(checkOutDetailSharedPreferences.getString("country", ""));
                postCodeEditText.setText(checkOutDetailSharedPreferences.getString("postcode", ""));
                phoneNumberEditText.setText(checkOutDetailSharedPreferences.getString("phone", ""));
                emailAddressEditText.setText(checkOutDetailSharedPreferences.getString("email", ""));
                // Keeps the address id for the edit request and the area id for the area parser to
                // preselect. A missing key gives "", which the parser treats like "null" and
                // skips.
                addressIDForEditAddress = checkOutDetailSharedPreferences.getString("addressId", "");
                areaIdFromAdapter = checkOutDetailSharedPreferences.getString("areaid", "");
                getShippingAreasWebServiceData();

            }
            mRecyclerView.setVisibility(View.GONE);
            confirmTabButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports a bad address-list response in the background with no progress dialog. Its result
     * only decides which toast, if any, is shown.
     */
    public void getExceptionHandlingWebServiceData(String responseJson){
        BackGroundAsyncExceptionTask backGroundTask= new BackGroundAsyncExceptionTask(this, responseJson);
        backGroundTask.execute();
    }
    public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {
        Context context;
        String responseJsonException;
        public BackGroundAsyncExceptionTask(Context context, String responseJson) {
            this.context = context;
            responseJsonException = responseJson;
        }


        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                WooCommerceWebServices productService = new WooCommerceWebServices();
                // The report carries the app label, the name of the endpoint that failed and the
                // raw response text.
                String jsonString = productService.getExceptionHandlingService("Exceptionhandel/","Late Night Food App","userOrderAddress",responseJsonException);
                return jsonString;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnExceptionData(result);
        }
    }
    /**
     * A status of "1" asks the user to retry. Any other status shows nothing, and unparseable JSON
     * shows the generic failure toast.
     */
    public void parsejosnExceptionData(String result){

        try {

            JSONObject jsonObject = new JSONObject(result);
            String res = jsonObject.getString("status");
            if(res.equalsIgnoreCase("1")){
                Toast.makeText(getApplicationContext(),"Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Something went wrong on Late Night Food App", Toast.LENGTH_SHORT).show();
        }
    }

}
