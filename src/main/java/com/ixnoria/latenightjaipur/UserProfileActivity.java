/*
 * Shows the signed-in user's profile, lets it be edited and saved, and lets the password be
 * changed, each through a web-service call run in an AsyncTask. onCreate reads the user id from
 * the "Credentials" preferences, wires the views and starts the profile load. The load reply fills
 * the form fields and the area list that the area picker later offers. Each request shows the
 * ProgressDialog kept in the dialog field, runs in the background, and has its reply parsed on the
 * main thread, where that dialog is dismissed. A load reply that fails to parse is posted back to
 * an error-reporting endpoint.
 */
package com.ixnoria.latenightjaipur;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.multiple_addresses.ShippingAreaUtility;
import com.ixnoria.latenightjaipur.utility.Connection;
import com.ixnoria.latenightjaipur.utility.ITDialogBox;
import com.ixnoria.latenightjaipur.utility.ValidationClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
	private Toolbar mToolbar;
	EditText userMobileEditText, zipCodeEditText, userAddressEditText, userFNameEditText,
			userLNameEditText, userEmailEditText, userPasswordEditText;
	Button changedPasswordButton;
	String userID, userFName, userLName, email, password, gender, userAddress, phoneNo,
			userType, currentPassword, newPassword, zipCode, areaId;
	/**
	 * areaIdForSelectedArea is the area id sent on save. It is set either by matching the loaded
	 * area_id or by a pick in the area dialog, and stays null if neither happens.
	 */
	String areaNameForSelectedArea, areaIdForSelectedArea;
	ImageButton userMaleButton, userFemaleButton;
	/**
	 * Shared by all three requests: each starter method replaces it with a new ProgressDialog, and
	 * the matching parse method dismisses it.
	 */
	ProgressDialog dialog;
    TextView selectAreaTextView;
	/**
	 * True while the form is read-only and the toolbar button reads "Edit"; false while editing
	 * and it reads "Save".
	 */
	boolean flageditsave = true;
    /**
     * Filled only by parsejosnData from the "areas" array. The area picker does nothing while the
     * list is empty, so no area can be chosen before a profile load succeeds.
     */
    private ArrayList<ShippingAreaUtility> areaIdArrayList = new ArrayList<ShippingAreaUtility>();

	/**
	 * Returns true when Connection reports a link. Otherwise it shows a non-dismissable-by-touch
	 * dialog and returns false, so each caller must dismiss its own progress dialog on the false
	 * path.
	 */
	public boolean isConnectedToInternet() {
		Connection connection = new Connection(UserProfileActivity.this);
		if (connection.isConnectingToInternet() == false) {
			final Dialog dialog = new Dialog(UserProfileActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alert_dialog_box);
			dialog.setCanceledOnTouchOutside(false);
			TextView messageTextView = (TextView) dialog.findViewById(R.id.textview_massage);
			messageTextView.setText("Please ensure that you are connected to the internet.");
			Button ok_dialogButton = (Button) dialog.findViewById(R.id.button_dialog_ok);
			ok_dialogButton.setVisibility(View.GONE);
			Button cancelDialogButton = (Button) dialog.findViewById(R.id.button_dialog_no);
			cancelDialogButton.setVisibility(View.VISIBLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cancelDialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
					// Cancel closes this screen and then ends the whole process, not just the
					// activity.
					System.exit(0);
				}
			});
			Button setting_dialogButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			setting_dialogButton.setText("Setting");
			setting_dialogButton.setVisibility(View.VISIBLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setting_dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog is dismissed before the system settings screen opens, so it is
					// not still showing when the user comes back.
					startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
				}
			});
			dialog.show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		// The keyboard starts hidden because every editable field begins disabled in view mode.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		SharedPreferences orderHistorySharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
		if (orderHistorySharedPreferences != null) {
			// An empty string is used when no id is stored, and that value is still sent with the
			// load request.
			userID = orderHistorySharedPreferences.getString("userid", "");
		}

		/*overriding the default layout of navigation*/
		mToolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setCustomView(R.layout.toolbar1);
		Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
		// The toolbar's skip button is reused as the Edit/Save toggle.
		final Button editButton = (Button) findViewById(R.id.button_skip);
		editButton.setTypeface(montSerratRegular);
		editButton.setText("Edit");
		editButton.setVisibility(View.VISIBLE);
		// This runs only after onCreate has returned, so the view fields assigned further down are
		// already set when it reads them.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: first tap in view mode enables the fields and switches to "Save"; the
				// next tap locks them, validates, and either returns to edit mode or sends the
				// update.
				if (flageditsave) {
					editButton.setText("Save");
					flageditsave = false;
					userMobileEditText.setEnabled(true);
					userMobileEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
					zipCodeEditText.setEnabled(true);
					zipCodeEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
					userAddressEditText.setEnabled(true);
					userAddressEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
                    selectAreaTextView.setEnabled(true);
                    selectAreaTextView.setTextColor(getResources().getColor(R.color.textColorPrimary));
					userFNameEditText.setEnabled(true);
					userFNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
					userLNameEditText.setEnabled(true);
					userLNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
					userMaleButton.setEnabled(true);
					userFemaleButton.setEnabled(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(UserProfileActivity.this.INPUT_METHOD_SERVICE);
					// The keyboard is forced open because the fields have just become editable and
					// it was hidden on start.
					imm.toggleSoftInputFromWindow(userFNameEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				} else {
					// The fields are locked first, then their trimmed text is copied into the
					// fields the update task reads on its background thread.
					editButton.setText("Edit");
					flageditsave = true;
					userFNameEditText.setEnabled(false);
					userFNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
					userLNameEditText.setEnabled(false);
					userLNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
					userMobileEditText.setEnabled(false);
					userMobileEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
					zipCodeEditText.setEnabled(false);
					zipCodeEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
					userAddressEditText.setEnabled(false);
					userAddressEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    selectAreaTextView.setEnabled(false);
                    selectAreaTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
					userMaleButton.setEnabled(false);
					userFemaleButton.setEnabled(false);
					userFName = userFNameEditText.getText().toString().trim();
					userLName = userLNameEditText.getText().toString().trim();
					phoneNo = userMobileEditText.getText().toString().trim();
					zipCode = zipCodeEditText.getText().toString().trim();
					userAddress = userAddressEditText.getText().toString().trim();
                    areaNameForSelectedArea = selectAreaTextView.getText().toString().trim();

					ValidationClass mValidationClass = new ValidationClass(UserProfileActivity.this);
					// A true result puts the form back into edit mode with the "Save" label so the
					// input can be corrected; only a false result sends the update. Any messages
					// come from ValidationClass.
					if (mValidationClass.updateUserProfileValidation(userFName, userLName, userAddress,areaNameForSelectedArea, phoneNo, zipCode)) {
						editButton.setEnabled(true);
						editButton.setText("Save");
						flageditsave = false;
						userMobileEditText.setEnabled(true);
						userMobileEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
						zipCodeEditText.setEnabled(true);
						zipCodeEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
						userAddressEditText.setEnabled(true);
						userAddressEditText.setTextColor(getResources().getColor(R.color.check_out_heading));
                        selectAreaTextView.setEnabled(true);
                        selectAreaTextView.setTextColor(getResources().getColor(R.color.textColorPrimary));
						userFNameEditText.setEnabled(true);
						userFNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
						userLNameEditText.setEnabled(true);
						userLNameEditText.setTextColor(getResources().getColor(R.color.textColorPrimary));
						userMaleButton.setEnabled(true);
						userFemaleButton.setEnabled(true);
					} else {
						// Email, user type and id sent with this come from the last profile load,
						// and gender from the male/female toggle. The email and password fields
						// are never enabled by this screen.
						getWebServiceUpdateProfileData();
					}
				}
			}
		});
		TextView actionBartitleTextView = (TextView) findViewById(R.id.action_bar_title);
		actionBartitleTextView.setTypeface(montSerratRegular);
		actionBartitleTextView.setText(R.string.user_profile);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.imagebutton_back);
		backImageButton.setVisibility(View.VISIBLE);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Plays the slide-left transition for leaving this screen.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		userFNameEditText = (EditText) findViewById(R.id.edittext_user_fname);
		userLNameEditText = (EditText) findViewById(R.id.edittext_user_lname);
		userEmailEditText = (EditText) findViewById(R.id.edittext_user_email);
		userPasswordEditText = (EditText) findViewById(R.id.edittext_user_password);
		userMobileEditText = (EditText) findViewById(R.id.edittext_user_mobile);
		zipCodeEditText = (EditText) findViewById(R.id.edittext_zipcode);
		userAddressEditText = (EditText) findViewById(R.id.edittext_user_address);
        selectAreaTextView = (TextView) findViewById(R.id.textview_address_area);
		changedPasswordButton = (Button) findViewById(R.id.button_change_password);

        // The picker lists area names in list order, so the tapped index maps straight back to the
        // same position in areaIdArrayList.
        selectAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaIdArrayList.size() > 0) {
                    ArrayList<String> addAreaNameArrayList = new ArrayList<String>();
                    for (int i = 0; i < areaIdArrayList.size(); i++) {
                        addAreaNameArrayList.add(areaIdArrayList.get(i).getAreaName());
                    }
                    ArrayAdapter<String> filingStatusAdapter = new ArrayAdapter<String>(UserProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, addAreaNameArrayList);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(UserProfileActivity.this);
                    mBuilder.setTitle("Select Area").setAdapter(filingStatusAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both id and name are set together, so a save sends the id that
                            // matches the text shown.
                            areaIdForSelectedArea = areaIdArrayList.get(which).getAreaId();
                            areaNameForSelectedArea = areaIdArrayList.get(which).getAreaName();
                            selectAreaTextView.setText(areaIdArrayList.get(which).getAreaName());
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = mBuilder.create();
                    dialog.show();
                }
            }
        });
		userMaleButton = (ImageButton) findViewById(R.id.button_user_male);
		userFemaleButton = (ImageButton) findViewById(R.id.button_user_female);
		// The gender buttons start disabled; only edit mode enables them.
		userMaleButton.setEnabled(false);
		userFemaleButton.setEnabled(false);

		/*Set font of the EditTexts and the change password Button*/
		Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
		userFNameEditText.setTypeface(montSerratLight);
		userLNameEditText.setTypeface(montSerratLight);
		userEmailEditText.setTypeface(montSerratLight);
		userPasswordEditText.setTypeface(montSerratLight);
		userMobileEditText.setTypeface(montSerratLight);
		zipCodeEditText.setTypeface(montSerratLight);
		userAddressEditText.setTypeface(montSerratLight);
		changedPasswordButton.setTypeface(montSerratRegular);

		// Default before the load; parsejosnData overwrites it with the server value.
		gender = "Male";
		userMaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userMaleButton.setBackgroundResource(R.drawable.male_red);
				userFemaleButton.setBackgroundResource(R.drawable.female_white);
				gender = "Male";
			}
		});
		userFemaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userMaleButton.setBackgroundResource(R.drawable.male_white);
				userFemaleButton.setBackgroundResource(R.drawable.female_red);
				gender = "Female";
			}
		});
		// Started only after every view is bound, because the parse step writes into these views.
		getWebServiceData();

		changedPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not cancelable by back or outside touch; only its two buttons close it.
				final Dialog dialog_otp = new Dialog(UserProfileActivity.this);
				dialog_otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_otp.setContentView(R.layout.change_password_layout);
				dialog_otp.setCancelable(false);
				dialog_otp.setCanceledOnTouchOutside(false);
				Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
				Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
				final EditText currentPasswordEditText = (EditText) dialog_otp.findViewById(R.id.edittext_current_password);
				final EditText newPasswordEditText = (EditText) dialog_otp.findViewById(R.id.edittext_new_password);
				final EditText confirmNewPasswordEditText = (EditText) dialog_otp.findViewById(R.id.edittext_confirm_new_password);
				Button chanegPasswordButton = (Button) dialog_otp.findViewById(R.id.button_change_password);
				Button cancelButton = (Button) dialog_otp.findViewById(R.id.button_cancel);
				TextView noteChangePasswordTextView = (TextView) dialog_otp.findViewById(R.id.textview_changepassword_note);
				TextView titleChangePasswordTextView = (TextView) dialog_otp.findViewById(R.id.textview_title_change_password);

				currentPasswordEditText.setTypeface(montSerratLight);
				newPasswordEditText.setTypeface(montSerratLight);
				confirmNewPasswordEditText.setTypeface(montSerratLight);
				chanegPasswordButton.setTypeface(montSerratLight);
				cancelButton.setTypeface(montSerratLight);
				noteChangePasswordTextView.setTypeface(montSerratRegular);
				titleChangePasswordTextView.setTypeface(montSerratRegular);

				chanegPasswordButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentPassword = currentPasswordEditText.getText().toString();
						newPassword = newPasswordEditText.getText().toString();
						String confirmPassword = confirmNewPasswordEditText.getText().toString();
						ValidationClass mValidationClass = new ValidationClass(UserProfileActivity.this);
						// A false result submits. The entered passwords sit in fields read by the
						// background task, and the form dialog is closed first so the progress
						// dialog shows alone.
						if (!mValidationClass.addChangePasswordDetails(currentPassword, newPassword, confirmPassword)) {
							dialog_otp.dismiss();
							getWebServiceChangePassword();
						}
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_otp.dismiss();
					}
				});
				dialog_otp.show();
			}
		});
	}

	/**
	 * The progress dialog is shown before the connection check; when offline it is dismissed at
	 * once while the connection dialog stays up.
	 */
	public void getWebServiceData() {
		dialog = new ProgressDialog(UserProfileActivity.this);
		dialog.setMessage("Please wait.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		if (isConnectedToInternet()) {
			BackGroundAsyncTask backGroundTask = new BackGroundAsyncTask(UserProfileActivity.this);
			backGroundTask.execute();
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * Fetches the profile JSON for userID off the main thread and hands it to parsejosnData.
	 */
	public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
		Context context;

		public BackGroundAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Locks on this task instance. Each call creates a new task, so the lock only orders
			// calls on that same task.
			synchronized (this) {
				WooCommerceWebServices productService = new WooCommerceWebServices();
				String jsonString = "";
				jsonString = productService.getUserProfile("getProfile/", userID);
				return jsonString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, which is why the parse step may touch views
			// and the dialog.
			parsejosnData(result);
		}
	}

	/**
	 * Reads the "user" array and copies each entry's fields into the activity fields and the form.
	 * It also reloads the area list and selects the loaded area. Any missing key raises
	 * JSONException, which ends in the catch block.
	 */
	public void parsejosnData(String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonUserProfileArray = jsonObject.getJSONArray("user");
			if (jsonUserProfileArray != null) {
				// Each user entry overwrites the same fields, so with several entries the last one
				// is what shows.
				for (int i = 0; i < jsonUserProfileArray.length(); i++) {
					JSONObject userProfileObject = jsonUserProfileArray.getJSONObject(i);
					if (userProfileObject != null) {
						userID = userProfileObject.getString("UID");
						userType = userProfileObject.getString("UTID");
						userFName = userProfileObject.getString("FName");
						userLName = userProfileObject.getString("LName");
						password = userProfileObject.getString("Password");
						gender = userProfileObject.getString("Gender");
						userAddress = userProfileObject.getString("Address");
						email = userProfileObject.getString("EmailId");
						phoneNo = userProfileObject.getString("Phone");
						zipCode = userProfileObject.getString("Zip_code");
                        areaId = userProfileObject.getString("area_id");

                        // "areas" is read from the top-level object, not the user entry. The list
                        // is cleared each time before refilling, so it holds a single copy of the
                        // areas.
                        JSONArray jsonArray = jsonObject.getJSONArray("areas");
                        if (jsonArray != null) {
                            areaIdArrayList.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject addressJsonObject = jsonArray.getJSONObject(j);
                                String areaId = addressJsonObject.getString("areaId");
                                String areaName = addressJsonObject.getString("areaName");
                                ShippingAreaUtility shippingAreaUtility = new ShippingAreaUtility(areaId, areaName);
                                areaIdArrayList.add(shippingAreaUtility);
                            }
                        }
                        for (int k = 0; k < areaIdArrayList.size(); k++) {
                            // The field areaId is used here, since the loop-local areaId above has
                            // gone out of scope. Match is case-insensitive: area_id "7" selects
                            // the entry whose areaId is "7". With no match, the text view and the
                            // selected id keep their previous values.
                            if(areaId.equalsIgnoreCase(areaIdArrayList.get(k).getAreaId())){
                                areaIdForSelectedArea = areaId;
                                selectAreaTextView.setText(areaIdArrayList.get(k).getAreaName());
                            }
                        }
						userFNameEditText.setText(userFName);
						userLNameEditText.setText(userLName);
						userEmailEditText.setText(email);
						userPasswordEditText.setText(password);
						userMobileEditText.setText(phoneNo);
						// A server value of the string "null" is shown as an empty zip field.
						if(zipCode.equalsIgnoreCase("null")){
							zipCodeEditText.setText(""+"");
						} else{
							zipCodeEditText.setText(zipCode);
						}
						userAddressEditText.setText(userAddress);

						// Places each cursor after the loaded text.
						userFNameEditText.setSelection(userFNameEditText.getText().length());
						userLNameEditText.setSelection(userLNameEditText.getText().length());
						userPasswordEditText.setSelection(userPasswordEditText.getText().length());
						userMobileEditText.setSelection(userMobileEditText.getText().length());
						userAddressEditText.setSelection(userAddressEditText.getText().length());

						// Any value other than "Male", ignoring case, shows the female button as
						// selected.
						if (gender.equalsIgnoreCase("Male")) {
							userMaleButton.setBackgroundResource(R.drawable.male_red);
							userFemaleButton.setBackgroundResource(R.drawable.female_white);
						} else {
							userMaleButton.setBackgroundResource(R.drawable.male_white);
							userFemaleButton.setBackgroundResource(R.drawable.female_red);
						}
					}
				}
			}
			// Reached on success, including when the user array is empty.
			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
			// The raw reply that failed to parse is sent to the error-reporting endpoint.
			getExceptionHandlingWebServiceData(response);
		}
	}

	/**
	 * Same flow as getWebServiceData, but sends the edited profile.
	 */
	public void getWebServiceUpdateProfileData() {
		dialog = new ProgressDialog(UserProfileActivity.this);
		dialog.setMessage("Please wait.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		if (isConnectedToInternet()) {
			BackGroundUpdateProfileAsyncTask backGroundTask = new BackGroundUpdateProfileAsyncTask(UserProfileActivity.this);
			backGroundTask.execute();
		} else {
			dialog.dismiss();
		}
	}

	public class BackGroundUpdateProfileAsyncTask extends AsyncTask<Object, Void, String> {
		Context context;

		public BackGroundUpdateProfileAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Object... params) {
			synchronized (this) {
				WooCommerceWebServices productService = new WooCommerceWebServices();
				String jsonString = "";
				// The field values are read here on the background thread, at the moment the task
				// runs, not when Save was tapped.
				jsonString = productService.updateUserProfile("updateProfile/", userID, userType, userFName, userLName, email, gender, userAddress, phoneNo, zipCode, areaIdForSelectedArea);
				return jsonString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parsejosnupdateProfileData(result);
		}
	}

	/**
	 * Expects "response" and "message" keys. On "Success" the stored display name is refreshed; in
	 * every case the server message is shown in an OK dialog.
	 */
	public void parsejosnupdateProfileData(String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			String responseMessage = jsonObject.getString("response");
			String responseMsg = jsonObject.getString("message");
			if (responseMessage.equalsIgnoreCase("Success")) {
				SharedPreferences pref = getApplicationContext().getSharedPreferences("Credentials", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Example: first name "X" with last name "" or "null" stores "X"; with last name
				// "Y" it stores "X Y".
				if (userLName.equalsIgnoreCase("null")||userLName.equalsIgnoreCase("")) {
					editor.putString("fullname", userFName);
				} else {
					editor.putString("fullname", userFName + " " + userLName);
				}
				// commit writes synchronously, so the new name is stored before the dialog
				// appears.
				editor.commit();
				ITDialogBox itDialogBox = new ITDialogBox(UserProfileActivity.this, ITDialogBox.DialogType.Dialog_OK, responseMsg);
				itDialogBox.show();
				dialog.dismiss();
			} else {
				ITDialogBox itDialogBox = new ITDialogBox(UserProfileActivity.this, ITDialogBox.DialogType.Dialog_OK, responseMsg);
				itDialogBox.show();
				dialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as the other starters, sending the current and new password entered in the
	 * change-password dialog.
	 */
	public void getWebServiceChangePassword() {
		dialog = new ProgressDialog(UserProfileActivity.this);
		dialog.setMessage("Please wait.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		if (isConnectedToInternet()) {
			BackGroundChangePasswordAsyncTask backGroundTask = new BackGroundChangePasswordAsyncTask(UserProfileActivity.this);
			backGroundTask.execute();
		} else {
			dialog.dismiss();
		}
	}

	public class BackGroundChangePasswordAsyncTask extends AsyncTask<Object, Void, String> {
		Context context;

		public BackGroundChangePasswordAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Object... params) {
			synchronized (this) {
				WooCommerceWebServices productService = new WooCommerceWebServices();
				String jsonString = "";
				jsonString = productService.getChangePassword("changePassword/", userID, currentPassword, newPassword);
				return jsonString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parsejosnChangePasswordData(result);
		}
	}

	/**
	 * On success the user is signed out and sent to the login screen; otherwise only the server
	 * message is shown.
	 */
	public void parsejosnChangePasswordData(String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			String responseMsg = jsonObject.getString("message");
			String responseMessage = jsonObject.getString("response");
			if (responseMessage.equalsIgnoreCase("success")) {
				Toast.makeText(getApplicationContext(),
						responseMsg, Toast.LENGTH_SHORT).show();
				SharedPreferences loginLogutSharedPreferences = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
				// Clears every stored credential, including the user id and the full name, which
				// signs the user out.
				loginLogutSharedPreferences.edit().clear().commit();
				Intent loginActivityIntent = new Intent(UserProfileActivity.this, LoginActivity.class);
				// NO_HISTORY keeps the login screen out of the back stack once the user leaves it.
				loginActivityIntent.setFlags(loginActivityIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(loginActivityIntent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						responseMsg, Toast.LENGTH_SHORT).show();
			}
			// Runs on both branches, including after finish() on success.
			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * No progress dialog is used here; when offline, only the connection dialog appears and
	 * nothing is reported.
	 */
	public void getExceptionHandlingWebServiceData(String responseJsonException) {
		if (isConnectedToInternet()) {
			BackGroundAsyncExceptionTask backGroundTask = new BackGroundAsyncExceptionTask(UserProfileActivity.this, responseJsonException);
			backGroundTask.execute();
		}
	}

	public class BackGroundAsyncExceptionTask extends AsyncTask<Object, Void, String> {
		Context context;
		String responseJsonException;

		public BackGroundAsyncExceptionTask(Context context, String responseJsonException) {
			this.context = context;
			this.responseJsonException = responseJsonException;
		}

		@Override
		protected String doInBackground(Object... params) {
			synchronized (this) {
				WooCommerceWebServices productService = new WooCommerceWebServices();
				String jsonString = "";
				// The context label is fixed to "getProfile" because only the profile-load parse
				// path starts this task.
				jsonString = productService.getExceptionHandlingService("Exceptionhandel/", "Late Night Food App", "getProfile", responseJsonException);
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
	 * A status of "1" shows "Please try again"; any other status shows nothing, and a reply that
	 * cannot be parsed shows the generic error toast.
	 */
	public void parsejosnExceptionData(String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			String responseStatus = jsonObject.getString("status");
			if (responseStatus.equalsIgnoreCase("1")) {
				Toast.makeText(getApplicationContext(), "Please try again",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Something went wrong on Late Night Food App",
					Toast.LENGTH_SHORT).show();
		}
	}
}
