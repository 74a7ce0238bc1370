/*
 * Validates form input for the login, registration, contact, address, password-reset, profile and
 * password-change screens. Each method runs its checks in a fixed order and stops at the first
 * failure, showing one OK-only ITDialogBox with the matching message on the context given to the
 * constructor. The terms check is the exception: it uses a Toast. The return value is inverted
 * from what the names suggest: true means a check failed and a message was shown, and false means
 * every check passed. Mobile numbers, postcodes and email addresses share the same rules across
 * methods.
 */
package com.ixnoria.latenightjaipur.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnoria.latenightjaipur.utility.ITDialogBox.DialogType;

public class ValidationClass extends Activity 
{
	/**
	 * Every dialog and toast is created on this context, not on this Activity itself.
	 */
	Context context;
	
	public ValidationClass(Context context) 
	{
		this.context=context;
	}
	
	/**
	 * Checks only that both fields are non-blank after trimming; the email format is not checked
	 * here. Example: email "  " and password "abc" gives an empty trimmed email, so it shows
	 * "Please enter email address." and returns true.
	 */
	public boolean addLoginDetails(EditText emailET,EditText passwordET) 
	{
		// Starts as failure; only the final else clears it.
		boolean flag=true;
		// Tested first so that two empty fields give one combined message, not just the email
		// message.
		if(emailET.getText().toString().trim().equals("") && passwordET.getText().toString().trim().equals("")) 
		{
			ITDialogBox dialog;
			dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter emailId and password.");
			dialog.show();
		}
		else if(emailET.getText().toString().trim().equals("")) 
		{
			ITDialogBox dialog;
			dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter email address.");
			dialog.show();
		}
		else if(passwordET.getText().toString().trim().equals("")) 
		{
			ITDialogBox dialog;
			dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter password.");
			dialog.show();
		}
        else
            flag=false;
		return flag;
	}


    /**
     * The strings are checked as passed, without trimming; only the re-entered password is read
     * from its EditText and trimmed. Check order: first and last name, mobile, email, password,
     * confirmation, then terms.
     */
    public boolean addRegistrationDetails(String firstName, String lastName,String emailAddress, String password, EditText reenterPasswordET, String mobileNumber, boolean isTermsAndConditionCheck)
    {
        boolean flag=true;
        // The combined message fires only when first name, last name, email and password are all
        // empty; the mobile number is not part of this test.
        if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase("") && emailAddress.equalsIgnoreCase("") && password.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        } else if (firstName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter first name.");
            dialog.show();
        }
        else if (!firstName.matches("[a-zA-Z ]+"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "For your name please use alphabets only.");
            dialog.show();
        }
        else if (lastName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter last name.");
            dialog.show();
        }
        else if (!lastName.matches("[a-zA-Z ]+"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "For your name please use alphabets only.");
            dialog.show();
        }
        else if (mobileNumber.equalsIgnoreCase(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter mobile no.");
            dialog.show();
        }
        else if (mobileNumber.length()!=10)
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid 10 digit mobile no.");
            dialog.show();
        }
        else if (mobileNumber.contains(" "))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "No spaces allowed in mobile no.");
            dialog.show();
        }
        else if (!mobileNumber.startsWith("7") && !mobileNumber.startsWith("8") && !mobileNumber.startsWith("9"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter correct mobile no.");
            dialog.show();
        }
        else if (emailAddress.equals("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter email address.");
            dialog.show();
        } else if (!emailAddress .matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid email address.");
            dialog.show();
        } else if (password.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter password.");
            dialog.show();
        } else if (!reenterPasswordET.getText().toString().trim().equals(password)) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please make sure your password match.");
            dialog.show();
        }
        else if(!isTermsAndConditionCheck) {
            Toast.makeText(context, "You must accept our Terms & Conditions.", Toast.LENGTH_SHORT).show();
        }
      else
            flag=false;
      return flag;
    }


    /**
     * Reads the four EditTexts directly. The blank checks trim the text, but the email pattern and
     * the space check use the untrimmed text.
     */
    public boolean addContatusDetails(EditText fullName,EditText email,EditText contactNo,EditText description)
    {
        boolean flag = true;
        // The combined message needs all four fields blank after trimming.
        if (fullName.getText().toString().trim().equals("") && email.getText().toString().trim().equals("")
                && contactNo.getText().toString().trim().equals("") && description.getText().toString().trim().equals("") ) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        } else if (fullName.getText().toString().trim().equals("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter full name.");
            dialog.show();
        } else if (email.getText().toString().trim().equals("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter email address.");
            dialog.show();
        } else if (!email.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid email address.");
            dialog.show();
        } else if (contactNo.getText().toString().trim().equals("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter your contact information.");
            dialog.show();
        } else if (contactNo.getText().toString().trim().length()!=10) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid 10 digit mobile no.");
            dialog.show();
        }
        else if (contactNo.getText().toString().contains(" "))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "No spaces allowed in mobile no.");
            dialog.show();
        }
        else if (!contactNo.getText().toString().trim().startsWith("7") && !contactNo.getText().toString().trim().startsWith("8") && !contactNo.getText().toString().trim().startsWith("9"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter correct mobile no.");
            dialog.show();
        }
        else if (description.getText().toString().trim().equals(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter description");
            dialog.show();
        }
        else
            flag=false;
        return flag;
    }

    /**
     * Checks ten string fields in form order: names, both address lines, city, state, country,
     * postcode, phone, email. The combined message needs all ten to be empty.
     */
    public boolean addNewAddressDetailsValidation(String firstName, String lastName,String addressLineOne, String addressLineTwo, String city, String state, String country,String zipCode,String phoneNumber,String emailAddress)
    {
        boolean flag=true;
        if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase("") && addressLineOne.equalsIgnoreCase("") && addressLineTwo.equalsIgnoreCase("") && city.equalsIgnoreCase("") && state.equalsIgnoreCase("") && country.equalsIgnoreCase("") && zipCode.equalsIgnoreCase("") && phoneNumber.equalsIgnoreCase("")&&  emailAddress.equalsIgnoreCase("") ) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        } else if (firstName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter first name.");
            dialog.show();
        }
        else if (lastName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter last name.");
            dialog.show();
        }
        else if (addressLineOne.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter address.");
            dialog.show();
        }
        else if (addressLineTwo.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please select area address.");
            dialog.show();
        }
        else if (city.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter city.");
            dialog.show();
        }
        else if (state.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter state.");
            dialog.show();
        }
        else if (country.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter country.");
            dialog.show();
        }
        else if (zipCode.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter postcode.");
            dialog.show();
        }
        else if (zipCode.length()!=6) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter six digit postcode.");
            dialog.show();
        }
        else if (phoneNumber.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter mobile no.");
            dialog.show();
        }
        else if (phoneNumber.length() != 10) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid 10 digit mobile no.");
            dialog.show();
        }

        else if (phoneNumber.contains(" "))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "No spaces allowed in mobile no.");
            dialog.show();
        }
        else if (!phoneNumber.startsWith("7") && !phoneNumber.startsWith("8") && !phoneNumber.startsWith("9"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter correct mobile no.");
            dialog.show();
        }
        else if(emailAddress.toString().trim().equals("")){
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter email address.");
            dialog.show();
        }
        else if (!emailAddress.toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid email address.");
            dialog.show();
        }
        else{
            flag = false;
        }
        return flag;
    }


    /**
     * Same checks and order as addNewAddressDetailsValidation, without the second address line, so
     * the combined message needs all nine fields empty.
     */
    public boolean addMultiAddressDetailsValidation(String firstName, String lastName,String addressLineOne, String city, String state, String country,String zipCode,String phoneNumber,String emailAddress)
    {
        boolean flag=true;
        if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase("") && addressLineOne.equalsIgnoreCase("") && city.equalsIgnoreCase("") && state.equalsIgnoreCase("") && country.equalsIgnoreCase("") && zipCode.equalsIgnoreCase("") && phoneNumber.equalsIgnoreCase("")&&  emailAddress.equalsIgnoreCase("") ) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        } else if (firstName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter first name.");
            dialog.show();
        }
        else if (lastName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter last name.");
            dialog.show();
        }
        else if (addressLineOne.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter address.");
            dialog.show();
        }
        else if (city.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter city.");
            dialog.show();
        }
        else if (state.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter state.");
            dialog.show();
        }
        else if (country.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter country.");
            dialog.show();
        }
        else if (zipCode.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter postcode.");
            dialog.show();
        }
        else if (zipCode.length()!=6) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter six digit postcode.");
            dialog.show();
        }
        else if (phoneNumber.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter mobile no.");
            dialog.show();
        }
        else if (phoneNumber.length() != 10) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid 10 digit mobile no.");
            dialog.show();
        }

        else if (phoneNumber.contains(" "))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "No spaces allowed in mobile no.");
            dialog.show();
        }
        else if (!phoneNumber.startsWith("7") && !phoneNumber.startsWith("8") && !phoneNumber.startsWith("9"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter correct mobile no.");
            dialog.show();
        }
        else if(emailAddress.toString().trim().equals("")){
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter email address.");
            dialog.show();
        }
        else if (!emailAddress.toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid email address.");
            dialog.show();
        }
        else{
            flag = false;
        }
        return flag;
    }

    /**
     * Blank is tested on the trimmed text and the email pattern on the raw text; returns true when
     * either check fails.
     */
    public boolean addForgotPasswordDetails(EditText emailET)
    {
        boolean flag=true;
        if (emailET.getText().toString().trim().equals(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter emailId.");
            dialog.show();
        }
       else if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
           ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid email address.");
            dialog.show();
        }
        else
            flag=false;
           return flag;
    }

    /**
     * Unlike the address methods, the phone number is checked before the postcode here, so a bad
     * phone is reported even when the postcode is also wrong.
     */
    public boolean updateUserProfileValidation(String firstName, String lastName,String addressLineOne, String addressLineTwo, String phoneNumber, String zipCode)
    {
        boolean flag=true;
        // The combined message needs all six fields empty.
        if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase("") && addressLineOne.equalsIgnoreCase("") && addressLineTwo.equalsIgnoreCase("") && phoneNumber.equalsIgnoreCase("") && zipCode.equalsIgnoreCase("") ) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        } else if (firstName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter first name.");
            dialog.show();
        }
        else if (lastName.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter last name.");
            dialog.show();
        }
        else if (addressLineOne.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter address.");
            dialog.show();
        }
        else if (addressLineTwo.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please select area address.");
            dialog.show();
        }
        else if (phoneNumber.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter mobile no.");
            dialog.show();
        }
        else if (phoneNumber.length() != 10) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter valid 10 digit mobile no.");
            dialog.show();
        }

        else if (phoneNumber.contains(" "))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "No spaces allowed in mobile no.");
            dialog.show();
        }
        else if (!phoneNumber.startsWith("7") && !phoneNumber.startsWith("8") && !phoneNumber.startsWith("9"))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter correct mobile no.");
            dialog.show();
        }
        else if (zipCode.equalsIgnoreCase("")) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter postcode.");
            dialog.show();
        }
        else if (zipCode.length()!=6) {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter six digit zipcode.");
            dialog.show();
        }
        else
            flag=false;
        return flag;
    }

    /**
     * Checks that all three fields are present, that the confirmation equals the new password
     * exactly, and that the new password differs from the current one.
     */
    public boolean addChangePasswordDetails(String currentPassword, String newPassword, String confirmNewPassword)
    {
        boolean flag=true;
        // The combined message fires only when all three are empty; otherwise the first empty
        // field, in argument order, is reported.
        if (currentPassword.equalsIgnoreCase("") && newPassword.equalsIgnoreCase("") && confirmNewPassword.equalsIgnoreCase(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "All fields are mandatory.");
            dialog.show();
        }
        else  if (currentPassword.equalsIgnoreCase(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter your old password.");
            dialog.show();
        }
        else  if (newPassword.equalsIgnoreCase(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter new password.");
            dialog.show();
        }
        else  if (confirmNewPassword.equalsIgnoreCase(""))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please enter confirm new password.");
            dialog.show();
        }
        else if (!confirmNewPassword.equals(newPassword))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please make sure your password match.");
            dialog.show();
        }
        else if (currentPassword.equalsIgnoreCase(newPassword))
        {
            ITDialogBox dialog;
            dialog = new ITDialogBox(context, DialogType.Dialog_OK, "Please make sure your password should be different from current password.");
            dialog.show();
        }
        else
            flag=false;
        return flag;
    }

}
