/*
 * Shows the result of a payment from the extras of the Intent that started this screen. The
 * "status" flag picks the success or failure text, image and order note, while the transaction id
 * and today's date are shown in both cases. Fonts are loaded from assets and set on every view
 * before any text is filled in. The Done button goes back to MainActivity and clears the screens
 * above it.
 */
package com.ixnoria.latenightjaipur;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentSuccessfulActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_successful_layout);
        Typeface montSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface montSerratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        final TextView transactionSuccessfulTitleTextView = (TextView) findViewById(R.id.textview_transaction_successfull_title);
        final TextView transactionIdTextView = (TextView) findViewById(R.id.textview_transaction_id);
        final TextView transactionSuccessfulMessageTextView = (TextView) findViewById(R.id.textview_successfull_message);
        final TextView transactionSuccessfulPaidAmountTextView = (TextView) findViewById(R.id.textview_paid_amount);
        final TextView transactionSuccessfulDateTextView = (TextView) findViewById(R.id.textview_paid_date);
        final ImageView transactionImageView = (ImageView) findViewById(R.id.imageview_payment);
        final TextView orderNoteTextView = (TextView) findViewById(R.id.textview_ordernote);
        final Button doneButton = (Button) findViewById(R.id.button_done);

        transactionSuccessfulTitleTextView.setTypeface(montSerratRegular);
        transactionIdTextView.setTypeface(montSerratLight);
        transactionSuccessfulMessageTextView.setTypeface(montSerratLight);
        transactionSuccessfulPaidAmountTextView.setTypeface(montSerratRegular);
        transactionSuccessfulDateTextView.setTypeface(montSerratLight);
        orderNoteTextView.setTypeface(montSerratLight);
        doneButton.setTypeface(montSerratRegular);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentSuccessfulActivity.this, MainActivity.class);
                // setFlags keeps any flags already on the new Intent and adds no-history.
                // CLEAR_TOP then makes a MainActivity already in the task come forward and closes
                // the activities above it, this screen included.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        String transactionId = intent.getStringExtra("transaction_id");
        // A missing "status" counts as success, and a missing "paid_amount" shows 1.0. A missing
        // string extra is null and shows up as the text "null" in the joined strings below.
        boolean transactionStatus = intent.getBooleanExtra("status",true);
        String userName = intent.getStringExtra("user_name");
        String messageNote = intent.getStringExtra("orderNote");
        double userPaidAmount = intent.getDoubleExtra("paid_amount",1.0);

        if(transactionStatus)
        {
            transactionSuccessfulTitleTextView.setText("Transaction Successful");
            // The double is joined with the default Double formatting, so a paid amount of 250
            // shows as " ₹250.0".
            transactionSuccessfulPaidAmountTextView.setText(" ₹"+userPaidAmount);
            transactionSuccessfulMessageTextView.setText(""+userName+" has been paid");
            transactionImageView.setImageResource(R.drawable.payment_successful);
            orderNoteTextView.setText(messageNote);
        }
        else
        {
            transactionSuccessfulTitleTextView.setText("Transaction Failed");
            transactionSuccessfulPaidAmountTextView.setText(" ₹"+userPaidAmount);
            transactionSuccessfulMessageTextView.setText(""+userName+" has been not paid");
            transactionImageView.setImageResource(R.drawable.payment_failed);
            // On failure the order note is cleared, so text left from the layout is not shown.
            orderNoteTextView.setText("");
        }

        transactionIdTextView.setText("Id: "+transactionId);
        // The date is the device's date when this screen is shown, in day/month/four-digit-year
        // form, not a date taken from the Intent.
        String dateString = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        transactionSuccessfulDateTextView.setText(dateString);
    }
}
