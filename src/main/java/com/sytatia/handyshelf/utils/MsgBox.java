/*
 * Shows a full-screen message with a title and a close button, all built in code. Callers set the
 * static msgTitle, msgText and msgBackColor before starting this activity, because onCreate reads
 * them only once. Tapping the message text ends the activity through onClick.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgBox extends Activity implements View.OnClickListener {

	public static String msgText = "";
	public static String msgTitle;
	/**
	 * msgBackColor stays 0 (transparent) unless a caller sets it.
	 */
	public static int msgBackColor;

	private LinearLayout root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(msgBackColor);
		root.setGravity(Gravity.CENTER);

		LinearLayout top = new LinearLayout(this);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setBackgroundColor(Color.BLACK);
		top.setGravity(Gravity.CENTER);
		top.setMinimumHeight(80);
		top.addView(Utils.CreateCell(this, 700, msgTitle, Color.BLACK,
				Color.BLACK, Color.WHITE, Gravity.CENTER, 480, Utils.stdFont));
		root.addView(top);

		root.addView(Utils.CreatePadding(this, LayoutParams.FILL_PARENT, 30));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setBackgroundColor(msgBackColor);
		bottom.setGravity(Gravity.CENTER);
		bottom.setMinimumWidth(600);

		TextView txtMsg = new TextView(this);
		txtMsg.setBackgroundColor(msgBackColor);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setText(msgText);
		txtMsg.setTextSize(Utils.bigFont);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setOnClickListener(this);

		bottom.addView(txtMsg);
		root.addView(bottom);
		root.addView(Utils.CreatePadding(this, 1, 30));

		LinearLayout bottom2 = new LinearLayout(this);
		bottom2.setBackgroundColor(msgBackColor);
		bottom2.setGravity(Gravity.CENTER);
		bottom2.addView(Utils.CreateButton(this, 9, "סגור", 100, Utils.bigFont));
		root.addView(bottom2);

		root.addView(Utils.CreatePadding(this, LayoutParams.FILL_PARENT, 50));

		setContentView(root);
	}

	/**
	 * Any click routed here closes the box and returns to the caller; in this file, only the
	 * message text is registered for clicks.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
