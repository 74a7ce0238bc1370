/*
 * Shows a pushed notification message as a popup Dialog laid over this Activity's own layout.
 * onCreate builds the dialog, fills its message view from the launching Intent's "message" extra,
 * applies the Montserrat fonts and shows it. Both the cancel button and the close image button
 * dismiss the dialog and then finish the Activity. onDestroy dismisses it again in case the
 * Activity goes away some other way.
 */
package com.ixnoria.latenightjaipur.pushnotification;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.R;

public class NotificationDialog extends Activity
{
    /**
     * Created in onCreate and used by both click handlers and by onDestroy; it is null until
     * onCreate runs.
     */
    Dialog notificationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        notificationDialog = new Dialog(NotificationDialog.this);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setContentView(R.layout.notification_popup_layout);
        // Stretches the popup to the full screen width, while its height follows its content.
        notificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With both cancel flags off, neither the back key nor a touch outside closes the popup,
        // so the two buttons below are the way out.
        notificationDialog.setCancelable(false);
        notificationDialog.setCanceledOnTouchOutside(false);
        // Removes the dimming, so the activity layout behind the popup stays at full brightness.
        notificationDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Both fonts are loaded from the app's assets folder; createFromAsset throws if a file is
        // not there.
        Typeface montSerratRegular = Typeface.createFromAsset(NotificationDialog.this.getAssets(), "fonts/Montserrat-Regular.otf");
        Typeface montSerratLight = Typeface.createFromAsset(NotificationDialog.this.getAssets(), "fonts/Montserrat-Light.otf");
        Button buttonCancel=(Button) notificationDialog.findViewById(R.id.button_cancel);
        ImageButton cancelNotificationPopupImageButton=(ImageButton) notificationDialog.findViewById(R.id.imagebutton_notification_cancel);
        TextView notificationMessageTextView=(TextView) notificationDialog.findViewById(R.id.textview_message_notification);
        TextView notificationTitleMessageTextView=(TextView) notificationDialog.findViewById(R.id.textview_message_notification);
        // The text comes from the "message" extra of the Intent that started this Activity.
        notificationMessageTextView.setText(getIntent().getStringExtra("message"));
        notificationMessageTextView.setTypeface(montSerratLight);
        notificationTitleMessageTextView.setTypeface(montSerratRegular);
        buttonCancel.setTypeface(montSerratRegular);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish removes the dialog window while its Activity is still
                // alive.
                notificationDialog.dismiss();
                NotificationDialog.this.finish();
            }
        });
        cancelNotificationPopupImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
                NotificationDialog.this.finish();
            }
        });
        notificationDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an Activity destroyed without a button press; on a dialog that is already
        // dismissed, the call does nothing.
        notificationDialog.dismiss();
    }
}
