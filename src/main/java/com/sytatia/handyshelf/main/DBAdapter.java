package com.sytatia.handyshelf.main;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytatia.handyshelf.utils.AppDefs;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;

/**
 * The app's main database, in the databases folder that MainActivity puts in Utils.appPath. The
 * item data file Locations.db3 is attached to it as loc.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "HandyShelf.db3";
	private static SQLiteDatabase db;
	private final Context context;

	public DBAdapter(Context context) {
		this.context = context;
	}

	public void open() {
		db = openDatabase(context, DATABASE_NAME);
		AppDefs.databaseDir = Utils.appPath + "/";
		AppDefs.companyDir = AppDefs.databaseDir;
	}

	public static void runCommand(String sql) {
		runCommand(db, sql);
	}

	/**
	 * Returns the cursor on its first row, so callers can read a single value at once.
	 */
	public static Cursor runQuery(String sql) {
		return runQuery(db, sql);
	}

	public static String GetTextField(Cursor cursor, String field) {
		return cursor.getString(cursor.getColumnIndex(field));
	}

	public static int GetIntField(Cursor cursor, String field) {
		return cursor.getInt(cursor.getColumnIndex(field));
	}

	// ---- shared with DBComp ----
	static SQLiteDatabase openDatabase(Context context, String name) {
		return context.openOrCreateDatabase(new File(Utils.appPath, name).getPath(),
				Context.MODE_PRIVATE, null);
	}

	/**
	 * An SQL error is logged, not thrown: callers add columns that may already be there.
	 */
	static void runCommand(SQLiteDatabase database, String sql) {
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			Log.d("DBAdapter", sql + " : " + e.getMessage());
		}
	}

	static Cursor runQuery(SQLiteDatabase database, String sql) {
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}
}
