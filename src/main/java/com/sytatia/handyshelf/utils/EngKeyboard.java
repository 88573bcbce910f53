/*
 * Builds an on-screen English keyboard as a vertical LinearLayout: a digit row, three letter rows
 * and a bottom row of wider function keys, separated by light-gray padding views. Each key is a
 * label from Utils.CreateLabel. Character keys all carry the caller's base id, and the function
 * keys carry the base id plus 1, 3, 11 or 13. The gap sizes are static fields chosen from
 * Utils.deviceCode and read by the row helper.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

public class EngKeyboard {

	/**
	 * Base id for the keyboard being built; createKeybdRow reads it, so CreateEngKbd must set it
	 * before building any row.
	 */
	private static int kbdId = 0;
	private static int padW = 20, padH = 20;
	
	public static LinearLayout CreateEngKbd(Activity owner, int id) {
		
		// Device codes 1 and 11 get 20-pixel gaps and code 10 gets 1 wide by 3 high; any other
		// code keeps the values left by the previous call, which start at 20 and 20.
		if (Utils.deviceCode == 1) {
			padW = 20;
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
		kbdId = id;
		LinearLayout kbdLayout = new LinearLayout(owner); // this container is
															// main layout
		kbdLayout.setOrientation(LinearLayout.VERTICAL);
		kbdLayout.setBackgroundColor(Color.LTGRAY);

		// Sets the shared Utils.btnTextSize, which stays changed after this method returns.
		Utils.btnTextSize = Utils.bigFont;

		kbdLayout.addView(Utils.CreatePadding(owner,	 1, padH,	Color.LTGRAY));
		kbdLayout.addView(createKeybdRow(owner, "1234567890"));
		kbdLayout.addView(Utils.CreatePadding(owner, 1, padH,	Color.LTGRAY));
		kbdLayout.addView(createKeybdRow(owner, "QWERTYUIOP"));
		kbdLayout.addView(Utils.CreatePadding(owner, 1, padH,	Color.LTGRAY));
		kbdLayout.addView(createKeybdRow(owner, "ASDFGHJKL"));
		kbdLayout.addView(Utils.CreatePadding(owner, 1, padH,	Color.LTGRAY));

		LinearLayout kLayout = new LinearLayout(owner);
		kLayout.setGravity(Gravity.CENTER);
		kLayout.addView(createKeybdRow(owner, "ZXCVBNM"));
		// Key labelled "<=" with id kbdId + 1, placed after the last letter row.
		kLayout.addView(Utils.CreateLabel(owner, "<=", HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 50, 40, kbdId + 1));
		kLayout.addView(Utils.CreatePadding(owner, padW, 1,	Color.LTGRAY));
		kbdLayout.addView(kLayout);
		kbdLayout.addView(Utils.CreatePadding(owner, 1, padH, Color.LTGRAY));

		LinearLayout kLayout2 = new LinearLayout(owner);
		kLayout2.setGravity(Gravity.CENTER);

		// Function keys in the bottom row use fixed widths (60, 60 and 80) and ids kbdId + 13, +
		// 11 and + 3.
		kLayout2.addView(Utils.CreateLabel(owner, "123", HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 60, 40, kbdId + 13));
		kLayout2.addView(Utils.CreatePadding(owner, padW, 1,Color.LTGRAY));

		kLayout2.addView(Utils.CreateLabel(owner, "עבר", HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 60, 40, kbdId + 11));
		kLayout2.addView(Utils.CreatePadding(owner, padW, 1,Color.LTGRAY));
		// The space and dot keys share the character-key id kbdId; the space label is 180 wide.
		kLayout2.addView(Utils.CreateLabel(owner, " ", Color.WHITE, Color.BLACK, 180, 40, kbdId));
		kLayout2.addView(Utils.CreatePadding(owner, padW, 1,Color.LTGRAY));
		kLayout2.addView(Utils.CreateLabel(owner, ".", Color.WHITE, Color.BLACK, 40, 40, kbdId));
		kLayout2.addView(Utils.CreatePadding(owner, padW, 1,Color.LTGRAY));
		kLayout2.addView(Utils.CreateLabel(owner, "נקה", HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 80,40, kbdId + 3));
		kLayout2.addView(Utils.CreatePadding(owner, padW, 1,Color.LTGRAY));

		kbdLayout.addView(kLayout2);
		kbdLayout.addView(Utils.CreatePadding(owner, 1, padH, Color.LTGRAY));
		return kbdLayout;

	}

	/**
	 * Builds one centered row: a leading gap, then for each character a 35x40 white-on-black label
	 * with id kbdId followed by a padW gap. For example, "ASDFGHJKL" gives 9 labels and 10 gaps.
	 */
	private static LinearLayout createKeybdRow(Activity owner, String keys) {

		LinearLayout kLayout = new LinearLayout(owner); // this container is row
														// layout
		kLayout.setGravity(Gravity.CENTER); 	// middle
		kLayout.addView(Utils.CreatePadding(owner, padW, 1, Color.LTGRAY));

		for (int i = 0; i < keys.length(); i++) {
			kLayout.addView(Utils.CreateLabel(owner, keys.substring(i, i + 1), Color.WHITE, Color.BLACK, 35, 40, kbdId));
			kLayout.addView(Utils.CreatePadding(owner, padW, 1, Color.LTGRAY));
		}
		return kLayout;
	}
}
