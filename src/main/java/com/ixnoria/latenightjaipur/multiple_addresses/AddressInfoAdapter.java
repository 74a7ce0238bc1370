/*
 * Lists a user's saved addresses in a RecyclerView, marks one as selected, and lets the user pick,
 * edit or delete an address. On bind, on selection and on edit, it copies an address into the
 * "Credential" preferences, replacing every earlier key there. The same write adds the user id,
 * name and email read from the "Credentials" preferences. The fields userID, userName and
 * emailAddress are filled only during a bind while selectedPos is 0, and the click handlers reuse
 * those cached values. Deleting goes from a yes/no dialog to getWebServiceData, then a background
 * task, then parsejosnData, which asks AddressInfoActivity to reload the list on success.
 */
package com.ixnoria.latenightjaipur.multiple_addresses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.R;
import com.ixnoria.latenightjaipur.WooCommerceWebServices;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows share the adapter's fields: the selected position, the cached user details and the id of
 * the address waiting to be deleted.
 */
public class AddressInfoAdapter extends RecyclerView.Adapter<AddressInfoAdapter.ViewHolder> {

    Context context;
    AddressInfoActivity addressInfoActivity;
    List<AddressInfoUtility> multipleAddressArrayList;
    String userID, userName, deleteAddressId, emailAddress;
    ProgressDialog dialog;
    /**
     * Index of the highlighted row. It starts at 0, so the first address counts as selected until
     * the user taps another.
     */
    private int selectedPos = 0;

    /**
     * Keeps the caller's list itself, so getItemCount and each bind read whatever that list
     * currently holds. addressInfoActivity receives the edit and refresh calls.
     */
    public AddressInfoAdapter(Context context, List<AddressInfoUtility> listItems,
                              AddressInfoActivity addressInfoActivity) {
        multipleAddressArrayList = listItems;
        this.context = context;
        this.addressInfoActivity = addressInfoActivity;
    }



    /**
     * Inflates one row from multiple_address_list_items without attaching it to the parent. The
     * ViewHolder looks up the row's child views once.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.multiple_address_list_items, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int index) {

        // Drives the row's selected state so that state-based backgrounds follow selectedPos.
        viewHolder.itemView.setSelected(selectedPos == index);

        final AddressInfoUtility addressInfoUtility = multipleAddressArrayList.get(index);

        // This block runs on every bind, for any row, while selectedPos is still 0. So the first
        // address is written out as the current choice even if the user never taps it. It is also
        // the only place where userID, userName and emailAddress get set.
        if(selectedPos == 0){
            AddressInfoUtility addressInfoUtilityForZeroPositionAddressList = multipleAddressArrayList.get(selectedPos);

            // User details come from the "Credentials" file, and a missing key yields an empty
            // string.
            SharedPreferences UserDetailSharedPreferences = context.getApplicationContext().
                    getSharedPreferences("Credentials", Context.MODE_PRIVATE);
            if (UserDetailSharedPreferences != null) {
                userID = UserDetailSharedPreferences.getString("userid", "");
                userName = UserDetailSharedPreferences.getString("username", "");
                emailAddress = UserDetailSharedPreferences.getString("email", "");
            }

            SharedPreferences CredentialSharedPreferences = context.getApplicationContext().
                    getSharedPreferences("Credential", Context.MODE_PRIVATE);
            if (CredentialSharedPreferences != null) {
                // clear() is committed first so that no key from a previously chosen address
                // survives. The puts below then go into the emptied file and are saved by the
                // second commit.
                SharedPreferences.Editor editor = CredentialSharedPreferences.edit();
                editor.clear().commit();

                editor.putString("userid", userID);
                editor.putString("username", userName);
                editor.putString("addressId", addressInfoUtilityForZeroPositionAddressList.getAddressID());
                editor.putString("firstname", addressInfoUtilityForZeroPositionAddressList.getFirstName());
                editor.putString("lastname", addressInfoUtilityForZeroPositionAddressList.getLastName());
                editor.putString("addressline1", addressInfoUtilityForZeroPositionAddressList.getCompleteAddress());
                editor.putString("city", addressInfoUtilityForZeroPositionAddressList.getCity());
                editor.putString("state", addressInfoUtilityForZeroPositionAddressList.getState());
                editor.putString("country", addressInfoUtilityForZeroPositionAddressList.getCountry());
                editor.putString("postcode", addressInfoUtilityForZeroPositionAddressList.getZip_code());
                editor.putString("phone", addressInfoUtilityForZeroPositionAddressList.getMobileNo());
                editor.putString("areaid", addressInfoUtilityForZeroPositionAddressList.getAreaId());
                editor.putString("areaName", addressInfoUtilityForZeroPositionAddressList.getAreaname());
                editor.putString("email", emailAddress);

                editor.commit();
            }
        }
        // A mainAddress of "1", case ignored, marks the main address, which cannot be deleted, so
        // its delete button is hidden. Rows are recycled, so both branches must set the
        // visibility.
        if(addressInfoUtility.mainAddress.equalsIgnoreCase("1")){
            viewHolder.deleteAddressImageButton.setVisibility(View.GONE);
        }else {
            viewHolder.deleteAddressImageButton.setVisibility(View.VISIBLE);
        }

        // Builds the display strings. For example, state S and country C show as "S (C)", and the
        // zip is shown after " - " so that it reads on from the city.
        viewHolder.userNameTextView.setText(addressInfoUtility.getFirstName() + " " + addressInfoUtility.getLastName());
        viewHolder.addressLineTextView.setText(addressInfoUtility.getCompleteAddress() + " , "+
                addressInfoUtility.getAreaname());
        viewHolder.cityTextView.setText(addressInfoUtility.getCity());
        viewHolder.zipCodeTextView.setText(" - " + addressInfoUtility.getZip_code());
        viewHolder.stateTextView.setText(addressInfoUtility.getState() + " (" + addressInfoUtility.getCountry() + ")");
        // The "+91" prefix is added to the stored number here and is not kept in the data.
        viewHolder.mobileNoTextView.setText("Mobile: +91" + addressInfoUtility.getMobileNo());

        // The font is loaded from assets on each bind and applied to all six text views.
        Typeface montSerratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf");

        viewHolder.userNameTextView.setTypeface(montSerratLight);
        viewHolder.addressLineTextView.setTypeface(montSerratLight);
        viewHolder.cityTextView.setTypeface(montSerratLight);
        viewHolder.zipCodeTextView.setTypeface(montSerratLight);
        viewHolder.stateTextView.setTypeface(montSerratLight);
        viewHolder.mobileNoTextView.setTypeface(montSerratLight);

        // Each clickable view carries its row index as a tag, which its listener reads back as an
        // int.
        viewHolder.addressSelectionYes.setTag(index);

        // Recycled rows must reset the icon too, so one branch sets the yes drawable and the other
        // the no drawable.
        if(selectedPos == index){
            viewHolder.selectAddress.setBackgroundResource(R.drawable.address_yes);
        }else {
            viewHolder.selectAddress.setBackgroundResource(R.drawable.address_no);
        }

        viewHolder.addressSelectionYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = (int) v.getTag();

                // Refreshes the old and new rows. The first notify redraws the previous selection,
                // then selectedPos moves to this row and the second notify redraws it as selected.
                // For example, tapping row 2 while row 0 is selected rebinds rows 0 and 2.
                notifyItemChanged(selectedPos);
                selectedPos = index;
                notifyItemChanged(selectedPos);

                final AddressInfoUtility addressInfoUtility = multipleAddressArrayList.get(index);

                // position comes from the tag set at bind time and index from the same bind. When
                // they match, this branch saves the tapped address into "Credential" with the same
                // clear-then-write steps as above.
                if(selectedPos == position){
                    viewHolder.selectAddress.setBackgroundResource(R.drawable.address_yes);

                    SharedPreferences CredentialSharedPreferences = context.getApplicationContext().
                            getSharedPreferences("Credential", Context.MODE_PRIVATE);
                    if (CredentialSharedPreferences != null) {
                        SharedPreferences.Editor editor = CredentialSharedPreferences.edit();
                        editor.clear().commit();

                        // userID, userName and emailAddress here are the values cached during the
                        // last bind at selectedPos 0; they are not read again.
                        editor.putString("userid", userID);
                        editor.putString("username", userName);
                        editor.putString("addressId", addressInfoUtility.getAddressID());
                        editor.putString("firstname", addressInfoUtility.getFirstName());
                        editor.putString("lastname", addressInfoUtility.getLastName());
                        editor.putString("addressline1", addressInfoUtility.getCompleteAddress());
                        editor.putString("city", addressInfoUtility.getCity());
                        editor.putString("state", addressInfoUtility.getState());
                        editor.putString("country", addressInfoUtility.getCountry());
                        editor.putString("postcode", addressInfoUtility.getZip_code());
                        editor.putString("phone", addressInfoUtility.getMobileNo());
                        editor.putString("areaid", addressInfoUtility.getAreaId());
                        editor.putString("areaName", addressInfoUtility.getAreaname());
                        editor.putString("email", emailAddress);

                        editor.commit();
                    }
                }else {
                    viewHolder.selectAddress.setBackgroundResource(R.drawable.address_no);
                }
            }
        });

        viewHolder.editAddressImageButton.setTag(index);

        // Editing first writes the tapped address into "Credential" with the same clear-then-write
        // steps. It then calls the activity with the address's mainAddress value.
        viewHolder.editAddressImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = (int) v.getTag();
                final AddressInfoUtility addressInfoUtility = multipleAddressArrayList.get(position);

                SharedPreferences CredentialSharedPreferences = context.getApplicationContext().
                        getSharedPreferences("Credential", Context.MODE_PRIVATE);
                if (CredentialSharedPreferences != null) {
                    SharedPreferences.Editor editor = CredentialSharedPreferences.edit();
                    editor.clear().commit();

                    editor.putString("userid", userID);
                    editor.putString("username", userName);
                    editor.putString("addressId", addressInfoUtility.getAddressID());
                    editor.putString("firstname", addressInfoUtility.getFirstName());
                    editor.putString("lastname", addressInfoUtility.getLastName());
                    editor.putString("addressline1", addressInfoUtility.getCompleteAddress());
                    editor.putString("city", addressInfoUtility.getCity());
                    editor.putString("state", addressInfoUtility.getState());
                    editor.putString("country", addressInfoUtility.getCountry());
                    editor.putString("postcode", addressInfoUtility.getZip_code());
                    editor.putString("phone", addressInfoUtility.getMobileNo());
                    editor.putString("areaid", addressInfoUtility.getAreaId());
                    editor.putString("areaName", addressInfoUtility.getAreaname());
                    editor.putString("email", emailAddress);

                    editor.commit();
                }

                addressInfoActivity.editAddress(true, addressInfoUtility.getMainAddress());
            }
        });

        viewHolder.deleteAddressImageButton.setTag(index);

        viewHolder.deleteAddressImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = (int) v.getTag();
                // The id is kept in a field because the dialog callback and the background task
                // read it later.
                deleteAddressId = multipleAddressArrayList.get(position).getAddressID();

                new ITDialogBox(context, ITDialogBox.DialogType.Dialog_YES_NO,
                        "Are you sure you want to delete this address") {
                    public void onButtonClicked(ButtonType buttonType) {
                        super.onButtonClicked(buttonType);

                        // Yes starts the delete request. No only closes this dialog.
                        if (buttonType == ITDialogBox.ButtonType.BUTTON_YES) {
                            getWebServiceData();
                        } else if (buttonType == ITDialogBox.ButtonType.BUTTON_NO) {
                            this.dismiss();
                        }
                    }
                }.show();
            }
        });
    }

    /**
     * Row count equals the size of the shared list, including after the activity refreshes it.
     */
    @Override
    public int getItemCount() {
        return multipleAddressArrayList.size();
    }

    /**
     * Shows a non-cancelable progress dialog, then sends the delete for userID and deleteAddressId
     * off the main thread. parsejosnData dismisses the dialog, whatever the reply.
     */
    public void getWebServiceData() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(context);
        backGroundTask.execute();
    }

    /**
     * Runs the delete call off the main thread and hands the raw reply string back on the main
     * thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;

        public BackGroundAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                String response = null;
                WooCommerceWebServices productService = new WooCommerceWebServices();

                // Sends the "deleteUserAddress/" request with the cached userID and the pending
                // deleteAddressId, and returns the reply as a string.
                response = productService.getdeleteAddressService("deleteUserAddress/", userID, deleteAddressId);

                return response;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // Parsing and UI updates happen here because onPostExecute runs on the main thread.
            parsejosnData(json);
        }
    }

    /**
     * Expects a JSON object whose "response" field is "success", case ignored, for a completed
     * deletion. Each branch dismisses the progress dialog, and only success refreshes the list.
     */
    public void parsejosnData(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);

            // getString throws JSONException when "response" is absent, which falls into the catch
            // below.
            String responseStatus = jsonObject.getString("response");

            if (responseStatus.equalsIgnoreCase("success")) {
                dialog.dismiss();

                // The activity reloads the address list, so the deleted row disappears without the
                // adapter changing its own list.
                addressInfoActivity.refreshMultiAddressListFromAdapterWhenDeleteAddress();

                Toast.makeText(context.getApplicationContext(), "Your address has been deleted successfully", Toast.LENGTH_SHORT).show();

            } else {
                dialog.dismiss();

                Toast.makeText(context.getApplicationContext(), "Oppsss!! Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // A malformed body ends here, with the retry message.
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(context.getApplicationContext(), "Oppsss!! Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the row's text views, the selection layout and icon, and the edit and delete buttons,
     * each found by id once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameTextView;
        public TextView addressLineTextView;
        public TextView cityTextView;
        public TextView zipCodeTextView;
        public TextView stateTextView;
        public TextView mobileNoTextView;
        public LinearLayout addressSelectionYes;
        public ImageButton selectAddress;
        public ImageButton editAddressImageButton;
        public ImageButton deleteAddressImageButton;

        public ViewHolder(View itemView) {
            super(itemView);

            userNameTextView = (TextView) itemView.findViewById(R.id.textview_username_multiaddress);
            addressLineTextView = (TextView) itemView.findViewById(R.id.textview_address_line_multiaddress);
            cityTextView = (TextView) itemView.findViewById(R.id.textview_city_multiaddress);
            zipCodeTextView = (TextView) itemView.findViewById(R.id.textview_zipcode_multiaddress);
            stateTextView = (TextView) itemView.findViewById(R.id.textview_state_multiaddress);
            mobileNoTextView = (TextView) itemView.findViewById(R.id.textview_mobile_multiaddress);
            addressSelectionYes = (LinearLayout) itemView.findViewById(R.id.linear_layout_select_address_yes);
            selectAddress = (ImageButton) itemView.findViewById(R.id.imagebutton_select_address);
            editAddressImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_edit_address);
            deleteAddressImageButton = (ImageButton) itemView.findViewById(R.id.imagebutton_delete);
        }
    }
}
