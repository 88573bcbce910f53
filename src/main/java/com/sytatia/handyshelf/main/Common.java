/*
 * Static fields that the screens set and read to pass values such as the scanned barcode or the
 * chosen item to each other; they keep their values across screens and tests, so AppTest resets
 * the search fields before each test.
 */
package com.sytatia.handyshelf.main;

import android.graphics.Bitmap;

/**
 * Values the screens pass to each other.
 */
public class Common {
	public static int rowId;
	public static String itemKey = "";
	public static String barcode = "";
	public static String LocationId = "";
	public static String itemId = "";
	public static String location = "";
	public static String pack = "";

	public static String searchText = "";
	public static String searchQuery = "";
	public static int searchBy = 1;
	public static int searchOffset = 0;
	public static int searchLimit = 30;
	public static boolean searchAdvanced;
	public static boolean searchSold;

	public static Bitmap titleLogo;
}
