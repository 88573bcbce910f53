/*
 * Builds the SQLite files that the app reads, through Android's SQLiteDatabase. Each builder
 * deletes the file and rebuilds it, so every test starts from the same rows.
 */
package com.sytatia.handyshelf;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Sample data files, made with SQL: the registration file (table Company) and the company's data
 * file Locations.db3 (Items, Locations, Common).
 */
public final class TestData {
	public static final String COMPANY_USER = "wms7", COMPANY_PASSWORD = "wms7pass";
	/**
	 * The eleven values follow the column order of both the registration table Company and
	 * AppTest's Companies table. The same array fills either one.
	 */
	public static final Object[] COMPANY = {7, "מחסן בדיקה", "files.example", 21, 1,
			COMPANY_USER, COMPANY_PASSWORD, 1, "סוכן", "/wms/", "D1"};
	public static final String UPD_DATE = "01/12/2026";
	/** 35 items named "מדף n" with key K1nn, each in one location A-n with barcode 7291nnn. */
	public static final int SHELVES = 35;
	/** One item with two locations. */
	public static final String CUP = "CUP7";

	public static void makeRegistration(File file) {
		SQLiteDatabase db = create(file);
		db.execSQL("CREATE TABLE Company (CompanyID, CompanyName, FtpServerAddress, FtpPort, FtpPassive,"
				+ " UserName, Password, UserID, AgentName, FtpDir, DeviceID)");
		db.execSQL("INSERT INTO Company VALUES (?,?,?,?,?,?,?,?,?,?,?)", COMPANY);
		db.close();
	}

	/**
	 * Shelf i gets key "K" + (100 + i), barcode "729" + (1000 + i), location "A-" + i and stock i
	 * % 3. For i = 1 that gives K101, 7291001, A-1 and stock 1.
	 */
	public static void makeLocations(File file) {
		SQLiteDatabase db = create(file);
		db.execSQL("CREATE TABLE Items (ItemKey, ItemName, Stock)");
		db.execSQL("CREATE TABLE Locations (ID, ItemKey, Barcode, Location, Pack, FullShelf, ShelfStock)");
		db.execSQL("CREATE TABLE Common (UpdDate)");
		for (int i = 1; i <= SHELVES; i++) {
			String key = "K" + (100 + i);
			db.execSQL("INSERT INTO Items VALUES (?,?,?)", new Object[] {key, "מדף " + i, i % 3});
			db.execSQL("INSERT INTO Locations VALUES (?,?,?,?,?,?,?)",
					new Object[] {i, key, "729" + (1000 + i), "A-" + i, 6, 12, 3});
		}
		// CUP7's two locations take IDs 36 and 37 after the 35 shelves, so items and locations
		// together fill two pages of 30 rows.
		db.execSQL("INSERT INTO Items VALUES (?,?,?)", new Object[] {CUP, "כוס קפה", 5});
		db.execSQL("INSERT INTO Locations VALUES (?,?,?,?,?,?,?)", new Object[] {36, CUP, "7290555", "B-7", 4, 8, 2});
		db.execSQL("INSERT INTO Locations VALUES (?,?,?,?,?,?,?)", new Object[] {37, CUP, "7290556", "C-7", 4, 8, 2});
		db.execSQL("INSERT INTO Common VALUES (?)", new Object[] {UPD_DATE});
		db.close();
	}

	/**
	 * The file is deleted first because the CREATE TABLE statements have no IF NOT EXISTS and
	 * would fail on a file left by an earlier test.
	 */
	private static SQLiteDatabase create(File file) {
		file.getParentFile().mkdirs();
		file.delete();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}
}
