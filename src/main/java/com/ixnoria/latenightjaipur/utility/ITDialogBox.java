/*
 * Builds a reusable alert popup from one layout, showing or hiding its OK, yes and no buttons and
 * its comment box according to the DialogType passed in. The constructor wires all three buttons
 * to this object's onClick. onClick turns the pressed button into a ButtonType, chosen by the
 * dialog type, and hands it to onButtonClicked. onButtonClicked only dismisses, so a subclass that
 * overrides it is where a choice gets acted on. The comment box is published through a static
 * field.
 */
package com.ixnoria.latenightjaipur.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.R;

public class ITDialogBox extends Dialog implements android.view.View.OnClickListener {
	DialogType dialogType;
	/**
	 * Static, so each new ITDialogBox overwrites it; it points at the comment box of the most
	 * recently built dialog, whether or not that dialog shows the box.
	 */
	public static EditText commentBoxEditText;

	public enum DialogType {
		Dialog_OK, Dialog_YES_NO, Dialog_NO_YES,Dialog_Comment
	}

	public enum ButtonType {
		BUTTON_OK, BUTTON_YES, BUTTON_NO
	}

	/**
	 * Takes styled text and forwards it unchanged to the CharSequence constructor, so its spans
	 * reach the message view.
	 */
	public ITDialogBox(Context context, final DialogType dialogType,
			Spanned message) {
		this(context, dialogType, (CharSequence) message);

	}

	public ITDialogBox(Context context, final DialogType dialogType,
			CharSequence message) {
		super(context);
		this.dialogType = dialogType;
		// Must come before setContentView, because a Dialog refuses window features once its
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_box);
		// The back key does not close the dialog; a button press does.
		setCancelable(false);
		// A transparent window background means only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView msg = (TextView) findViewById(R.id.textview_massage);
		commentBoxEditText=(EditText) findViewById(R.id.edittext_comment);
		Button okbutton = (Button) findViewById(R.id.button_dialog_ok);
		Button yesbutton = (Button) findViewById(R.id.button_dialog_yes);
		Button nobutton = (Button) findViewById(R.id.button_dialog_no);
		msg.setText(message);
		okbutton.setOnClickListener(this);
		yesbutton.setOnClickListener(this);
		nobutton.setOnClickListener(this);

		if (dialogType == DialogType.Dialog_OK) {
			okbutton.setVisibility(Button.VISIBLE);
			yesbutton.setVisibility(Button.GONE);
			nobutton.setVisibility(Button.GONE);
			commentBoxEditText.setVisibility(View.GONE);
		} else if (dialogType == DialogType.Dialog_YES_NO) {
			okbutton.setVisibility(Button.GONE);
			yesbutton.setVisibility(Button.VISIBLE);
			nobutton.setVisibility(Button.VISIBLE);
			commentBoxEditText.setVisibility(View.GONE);
			yesbutton.setText("Yes");
			nobutton.setText("No");
		} else if (dialogType == DialogType.Dialog_NO_YES) {
			okbutton.setVisibility(Button.GONE);
			yesbutton.setVisibility(Button.VISIBLE);
			nobutton.setVisibility(Button.VISIBLE);
			commentBoxEditText.setVisibility(View.GONE);
			yesbutton.setText("No");
			nobutton.setText("Yes");
		}else if (dialogType == DialogType.Dialog_Comment) {
			okbutton.setVisibility(Button.GONE);
			yesbutton.setVisibility(Button.VISIBLE);
			nobutton.setVisibility(Button.VISIBLE);
			commentBoxEditText.setVisibility(View.VISIBLE);
			yesbutton.setText("Submit");
			nobutton.setText("skip");
		}

	}

	/**
	 * Every button press ends here and closes the dialog; the ButtonType argument is not read.
	 */
	public void onButtonClicked(ButtonType button) {
		dismiss();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_dialog_ok) {
			onButtonClicked(ButtonType.BUTTON_OK);
		}
		if (v.getId() == R.id.button_dialog_yes) {
			// In Dialog_NO_YES this button carries the "No" label, so it reports BUTTON_NO; in
			// Dialog_Comment the "Submit" button also reports BUTTON_NO.
			if (dialogType == DialogType.Dialog_YES_NO) {
				onButtonClicked(ButtonType.BUTTON_YES);
			} else if (dialogType == DialogType.Dialog_NO_YES) {
				onButtonClicked(ButtonType.BUTTON_NO);
			}else if (dialogType == DialogType.Dialog_Comment) {
				onButtonClicked(ButtonType.BUTTON_NO);
			}
		}
		if (v.getId() == R.id.button_dialog_no) {
			if (dialogType == DialogType.Dialog_YES_NO) {
				onButtonClicked(ButtonType.BUTTON_NO);
			} else if (dialogType == DialogType.Dialog_NO_YES) {
				onButtonClicked(ButtonType.BUTTON_YES);
			}else if (dialogType == DialogType.Dialog_Comment) {
				onButtonClicked(ButtonType.BUTTON_YES);
			}
		}
	}
}
