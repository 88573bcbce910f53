package com.sytatia.handyshelf.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The companies database (table Companies), a file of its own beside the main database.
 */
public class DBComp {
	private static final String DATABASE_NAME = "Companies.db3";
	private static SQLiteDatabase db;
	private final Context context;

	public DBComp(Context context) {
		this.context = context;
	}

	public void open() {
		db = DBAdapter.openDatabase(context, DATABASE_NAME);
	}

	public static void runCommand(String sql) {
		DBAdapter.runCommand(db, sql);
	}

	public static Cursor runQuery(String sql) {
		return DBAdapter.runQuery(db, sql);
	}
}
