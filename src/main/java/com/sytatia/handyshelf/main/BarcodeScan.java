package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytatia.handyshelf.utils.Utils;

/**
 * Scan screen: a barcode scanner types into the text box. Once the text holds '*' or ends with a
 * new line, the text before the terminator goes into Common.barcode and the result code is 1.
 */
public class BarcodeScan extends Activity implements View.OnClickListener, TextWatcher {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		root.addView(Utils.CreateLabel(this, "סריקת ברקוד", Color.BLUE, Color.WHITE,
				480, 30, -1, Utils.bigFont));
		root.addView(Utils.CreatePadding(this, 1, 10));

		editText = Utils.CreateTextBox(this, "", Color.WHITE, 480, 30, 9000);
		root.addView(editText);
		setContentView(root);
		editText.requestFocus();
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.length() < 1) return;

		int end = text.indexOf('*');
		if (end < 0 && text.charAt(text.length() - 1) == '\n') end = text.length() - 1;
		if (end < 0) return;

		Common.barcode = text.substring(0, end);
		setResult(1, new Intent());
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	// Utils routes the label's and text box's clicks here; a scan needs none of them.
	@Override
	public void onClick(View v) { }
}
