/*
 * Builds an on-screen Hebrew keyboard from nested LinearLayouts of Utils labels, for the caller to
 * add to its own layout. The digit and letter rows come from createKeybdRow, which gives every key
 * the same id, kbdId, so the click handler must tell those keys apart by their text. The other
 * keys get kbdId plus 1, 3, 12 or 13. kbdId and the gap sizes are static, so all keyboards share
 * them, and CreateHebKbd sets them before it builds any row.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

public class HebKeyboard {

	private static int kbdId;
	private static int padH = 3;
	private static int padW = 1;

	/**
	 * Device codes 1, 10 and 11 set the gap sizes; any other code keeps what the statics held
	 * after the previous call, or the defaults of 1 and 3.
	 */
	public static LinearLayout CreateHebKbd(Activity act, int keybdId) {
		if (Utils.deviceCode == 1) {
			padW = 3;
			padH = 20;
		}
		if (Utils.deviceCode == 10) {
			padW = 1;
			padH = 3;
		}
		if (Utils.deviceCode == 11) {
			padW = 20;
			padH = 20;
		}

		kbdId = keybdId;
		LinearLayout kbd = new LinearLayout(act);
		kbd.setOrientation(LinearLayout.VERTICAL);
		kbd.setBackgroundColor(Color.LTGRAY);
		// This changes a setting shared through Utils, and it stays in effect after this method
		// returns.
		Utils.btnTextSize = Utils.bigFont;
		kbd.addView(Utils.CreatePadding(act, 1, padH, Color.LTGRAY));

		kbd.addView(createKeybdRow(act, "1234567890")); // digits row
		kbd.addView(Utils.CreatePadding(act, 1, padH, Color.LTGRAY));
		kbd.addView(createKeybdRow(act, "קראטוןםפ")); // upper row
		kbd.addView(Utils.CreatePadding(act, 1, padH, Color.LTGRAY));
		kbd.addView(createKeybdRow(act, "שדגכעיחלךף")); // middle row
		kbd.addView(Utils.CreatePadding(act, 1, padH, Color.LTGRAY));

		LinearLayout row1 = new LinearLayout(act);
		row1.setGravity(Gravity.CENTER);
		row1.addView(createKeybdRow(act, "זסבהנמצתץ")); // lower row
		row1.addView(Utils.CreateLabel(act, "<=", HandyColor.ButtonBackColor,
				HandyColor.ButtonTextColor, 50, 40, kbdId + 1));
		row1.addView(Utils.CreatePadding(act, padW, LayoutParams.FILL_PARENT,
				Color.LTGRAY));
		kbd.addView(row1);

		kbd.addView(Utils.CreatePadding(act, LayoutParams.FILL_PARENT, padH,
				Color.LTGRAY));

		LinearLayout row2 = new LinearLayout(act);
		row2.setGravity(Gravity.CENTER);
		row2.addView(Utils.CreateLabel(act, "123", HandyColor.ButtonBackColor,
				HandyColor.ButtonTextColor, 60, 40, kbdId + 13));
		row2.addView(Utils.CreatePadding(act, padW, 1, Color.LTGRAY));
		row2.addView(Utils.CreateLabel(act, "אנג", HandyColor.ButtonBackColor,
				HandyColor.ButtonTextColor, 60, 40, kbdId + 12));
		row2.addView(Utils.CreatePadding(act, padW, 1, Color.LTGRAY));
		// The space and period keys share kbdId with the letter keys.
		row2.addView(Utils.CreateLabel(act, " ", Color.WHITE, Color.BLACK, 180,
				40, kbdId));
		row2.addView(Utils.CreatePadding(act, padW, 1, Color.LTGRAY));
		row2.addView(Utils.CreateLabel(act, ".", Color.WHITE, Color.BLACK, 40,
				40, kbdId));
		row2.addView(Utils.CreatePadding(act, padW, 1, Color.LTGRAY));
		row2.addView(Utils.CreateLabel(act, "נקה", Color.WHITE, Color.BLACK, 80,
				40, kbdId + 3));
		row2.addView(Utils.CreatePadding(act, padW, 1, Color.LTGRAY));
		kbd.addView(row2);

		kbd.addView(Utils.CreatePadding(act, 1, padH, Color.LTGRAY));
		return kbd;
	}

	private static LinearLayout createKeybdRow(Activity act, String chars) {
		LinearLayout kbdRow = new LinearLayout(act);
		kbdRow.setGravity(Gravity.CENTER);
		kbdRow.addView(Utils.CreatePadding(act, padW, LayoutParams.FILL_PARENT,
				Color.LTGRAY));

		// Each character becomes one key with a gap after it, plus one gap before the first key,
		// so a row of n keys has n+1 gaps.
		for (int i = 0; i < chars.length(); i++) {
			String letter = chars.substring(i, i + 1);
			kbdRow.addView(Utils.CreateLabel(act, letter, Color.WHITE,
					Color.BLACK, 35, 40, kbdId));
			kbdRow.addView(Utils.CreatePadding(act, padW,
					LayoutParams.FILL_PARENT, Color.LTGRAY));
		}
		return kbdRow;
	}

}
