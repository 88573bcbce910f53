/*
 * Shows a yes/no prompt as an activity whose whole view is built in code rather than from a layout
 * resource. The title, message text, background colour and scale factors come from static fields
 * on Utils. The caller must set those before starting the activity. The answer goes back to the
 * caller as the result code: the id of whichever button was tapped.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgboxYesNo extends Activity  implements View.OnClickListener{
	 /**
	  * Utils fields are read only here, at creation, so changing them after the activity starts
	  * does not update the dialog.
	  */
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setTitle(Utils.MsgTitle);
	    
	    //main screen
		LinearLayout pnl1 = new LinearLayout(this);
	    pnl1.setOrientation(LinearLayout.VERTICAL);
				
		// Sizes are design units scaled by the Utils factors; for example, with wFactor 1.5 the
		// minimum width becomes 630 pixels.
		pnl1.setMinimumWidth((int)(420*Utils.wFactor));
				
		//Top spacer----------------------------
		LinearLayout bodyPnl = new LinearLayout(this);
		bodyPnl.setOrientation(LinearLayout.VERTICAL);
		bodyPnl.setBackgroundColor(Utils.MsgBackColor);
		bodyPnl.setMinimumHeight((int)(30*Utils.hFactor));
		pnl1.addView(bodyPnl);
		
		LinearLayout bodyPnl1 = new LinearLayout(this);
		bodyPnl1.setOrientation(LinearLayout.VERTICAL);
		bodyPnl1.setBackgroundColor(Utils.MsgBackColor);
		bodyPnl1.setMinimumHeight((int)(120*Utils.hFactor));
		bodyPnl1.setGravity(Gravity.CENTER);
		//Upper message---------------------------------
		TextView upMsg = new TextView(this);
		upMsg.setGravity(Gravity.CENTER);
		upMsg.setText(Utils.Message);
		upMsg.setTextSize(Utils.bigFont);
		upMsg.setTextColor(Color.BLACK);
		bodyPnl1.addView(upMsg);
		pnl1.addView(bodyPnl1);
		
		//Buttons rows------------------------------------------
		
		LinearLayout btnPnl = new LinearLayout(this);
		btnPnl.setOrientation(LinearLayout.VERTICAL);
		btnPnl.setBackgroundColor(Utils.MsgBackColor);
		btnPnl.setMinimumHeight((int)(120*Utils.hFactor));
		btnPnl.setGravity(Gravity.CENTER);
		
		//row 1
		LinearLayout buttonRow = new LinearLayout(this);
		buttonRow.setGravity(Gravity.CENTER);
		
		//Button-No-------------------------------------
		Button noButton = new Button(this);
		noButton.setMinimumWidth((int)(100*Utils.wFactor));
		noButton.setTextSize(Utils.stdFont);
		noButton.setText("לא");
		// Button ids double as result codes, so changing them changes what the caller receives: 2
		// for no, 1 for yes.
		noButton.setId(2);
		noButton.setOnClickListener(this);
		
		buttonRow.addView(noButton);
		
		//Button-Yes-------------------------------------
		Button yesButton = new Button(this);
		yesButton.setMinimumWidth((int)(100*Utils.wFactor));
		yesButton.setTextSize(18);
		yesButton.setText("כן");
		yesButton.setId(1);
		yesButton.setOnClickListener(this);
		buttonRow.addView(yesButton);
		btnPnl.addView(buttonRow);
		pnl1.addView(btnPnl);
		
		setContentView(pnl1);
	 }
	 public void onClick(View v) {
		 Intent intent = new Intent();
		 
		// The result code is 1 or 2, taken from the tapped view. Leaving with the back button
		// keeps the default RESULT_CANCELED (0), so a caller can tell a dismissal from either
		// answer. The intent carries no extras.
		setResult(v.getId(), intent);
		finish();
	
		}

}
