package com.sytatia.handyshelf.utils;

import android.graphics.Color;

/**
 * Colour settings kept in static fields and shared by the whole app.
 */
public class HandyColor {

	/**
	 * Zero until changeButtonColor runs; Grid reads lastColor and textColor for its header.
	 */
	public static int firstColor, lastColor, textColor;
	public static int titleColor = Color.rgb(0x34, 0xcb, 0x34);
	public static int selectedColor = Color.WHITE;
	public static int searchColor = Color.rgb(0xc0, 0xc0, 0xc0);
	public static int headerColor = Color.rgb(0xee, 0xe8, 0xe6);
	public static int gridHeaderColor = Color.rgb(255, 0x99, 0); // orange
	public static int folderColor = 0xffc0ffff;
	public static int optionColor = 0xffc0ffff;

	// buttons
	public static int colorIndex = 1;
	public static int ButtonBackColor = 1;
	public static int ButtonTextColor = Color.WHITE;
	public static int ButtonColor = 0xff80c0ff;

	public static void changeButtonColor(int index) {
		// colorIndex is stored even for an index outside 1 to 12, which leaves the three colours
		// below unchanged.
		colorIndex = index;
		if (index == 1) {
			// Each index sets a first and last shade plus a text colour; only index 8 uses black
			// text.
			firstColor = Color.rgb(0, 60, 129); // blue 1st
			lastColor = Color.rgb(25, 125, 195); // blue last
			textColor = Color.WHITE;
		}
		if (index == 2) {
			firstColor = Color.rgb(45, 43, 82); // gray 1st
			lastColor = Color.rgb(76, 71, 113); // gray last
			textColor = Color.WHITE;
		}
		if (index == 3) {
			firstColor = Color.rgb(184, 69, 33); // orange 1st
			lastColor = Color.rgb(193, 113, 27); // orange last
			textColor = Color.WHITE;
		}
		if (index == 4) {
			firstColor = Color.rgb(0, 63, 36); // green 1st
			lastColor = Color.rgb(2, 105, 82); // green last
			textColor = Color.WHITE;
		}
		if (index == 5) {
			firstColor = Color.rgb(0, 59, 83); // blue2 1st
			lastColor = Color.rgb(5, 96, 126); // blue2 last
			textColor = Color.WHITE;
		}
		if (index == 6) {
			firstColor = Color.rgb(106, 99, 1); // yellow 1st
			lastColor = Color.rgb(131, 122, 6); // yellow last
			textColor = Color.WHITE;
		}
		if (index == 7) {
			firstColor = Color.rgb(173, 2, 119); // red 1st
			lastColor = Color.rgb(235, 42, 174); // red last
			textColor = Color.WHITE;
		}
		if (index == 8) {
			firstColor = Color.rgb(147, 169, 136); // green2 1st
			lastColor = Color.rgb(189, 225, 28); // green2 last
			textColor = Color.BLACK;
		}
		if (index == 9) {
			firstColor = Color.rgb(164, 0, 0); // red2 1st
			lastColor = Color.rgb(205, 20, 20); // red2 last
			textColor = Color.WHITE;
		}
		if (index == 10) {
			firstColor = Color.rgb(106, 57, 6); // brown 1st
			lastColor = Color.rgb(129, 81, 28); // brown last
			textColor = Color.WHITE;
		}
		if (index == 11) {
			firstColor = Color.rgb(0, 28, 88); // blue3 1st
			lastColor = Color.rgb(12, 49, 129); // blue3 last
			textColor = Color.WHITE;
		}
		if (index == 12) {
			firstColor = Color.rgb(89, 73, 63); // gray2 1st
			lastColor = Color.rgb(126, 107, 90); // gray2 last
			textColor = Color.WHITE;
		}
	}

}
