/*
 * Shows and edits the stock locations of one item, whose key is in Common.itemKey. onCreate reads
 * the item name and the item's Locations rows not marked 'D', fills a grid with them, and builds
 * five value cells, an on-screen number pad and four buttons. Picking a grid row in selectLine
 * puts that row's database rowid in Common.rowId and its values in the cells; the pad then edits
 * whichever cell selectField last made active. Update runs an UPDATE, or an INSERT for a row added
 * with rowid -1. Delete asks for confirmation in MsgboxYesNo and then marks the row 'D'. Update,
 * and delete once confirmed, end the activity with result 1.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.MsgboxYesNo;
import com.sytatia.handyshelf.utils.Utils;

/**
 * onClick dispatches on v.getId() alone, so the ids used here (7003–7007 cells, 8001–8004 buttons,
 * 9001–9003 keys, 10005–19999 grid rows) must not overlap.
 */
public class ItemLine extends Activity  implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Locations rows for the item, joined with Items; opened in onCreate and closed at the end of
	 * loadGrid once its rows are copied into the grid.
	 */
	private Cursor item; 

	private LinearLayout root; 		// עמוד ראשי

	private ToneGenerator toneGenerator;
	
	/**
	 * View id of the cell the number pad writes to. It starts at the item key cell 7001, which
	 * every keyboard handler refuses, so keys do nothing until selectField picks one of 7003–7007.
	 */
	private int 	activeId = 7001;	// שדה אקטיבי
	/**
	 * When true, the next pad key replaces the active cell's text instead of appending to it;
	 * selectField sets it and the first key press clears it.
	 */
	private boolean clearField = true;
	private LinearLayout keyboard;
	private String barcodeText;

	/**
	 * Each row carries the Locations rowid as item data (-1 for a line added on screen and not yet
	 * saved) and the ID column as its text.
	 */
	private Grid grid;

	// =========================================================================
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created once here and released in onDestroy; a returned barcode plays a short pip on it.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

		// רוחב עמודות
		Integer[] colWidth = { 50, 50, 80, 200 };
		// Widths for the name cell, its label, the key cell and its label. A width of 0, as for
		// the name cell on deviceCode 1, gives that cell no width; any other deviceCode keeps the
		// default.
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 278, 0, 200, 0 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 0, 0, 80, 200 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 210, 80, 100, 80 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 50, 50, 80, 200 };
	
		String  sql;
	
		// שם הפריט
		sql = "SELECT ItemName FROM Items WHERE ItemKey = '" + sqlText(Common.itemKey) + "'";
		// The key goes through sqlText so that an apostrophe in it cannot end the literal early.
		Cursor c = DBAdapter.runQuery(sql);
		String itemName = c.getString(0);
		c.close();
		
		// מיקומי המלאי
		sql = "SELECT Locations.rowid, * FROM Locations\n"
				+ "INNER JOIN Items\n"
				+ "ON Locations.ItemKey = Items.ItemKey\n"
				+ " WHERE NOT Action = 'D'\n"
				+ " AND Locations.ItemKey = '" + sqlText(Common.itemKey) + "'";

		// NOT Action = 'D' leaves out rows that delete has marked, so a deleted location is gone
		// the next time this screen opens.
		item = DBAdapter.runQuery(sql);
		
		// Root
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		// כותרת העמוד
		root.addView(Utils.CreateTitle(this, "איתורים לפריט"));
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));

		// שם/מספר הפריט
		LinearLayout itemRow = new LinearLayout(this);
		itemRow.setGravity(Gravity.RIGHT);

		// The name goes in cell 7002 and the key in 7001; updateSelectedRecord and insertNewRecord
		// read the key back from 7001.
		LinearLayout tv = Utils.CreateCell(this, 7002, itemName, Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, colWidth[0], Utils.stdFont);
		itemRow.addView(tv);
		
		tv = Utils.CreateCell(this, 7102, "שם הפריט:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[1], Utils.stdFont);
		itemRow.addView(tv);

		tv = Utils.CreateCell(this, 7001, Common.itemKey, Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, colWidth[2], Utils.stdFont);
		itemRow.addView(tv);

		tv = Utils.CreateCell(this, 7101, "מספר פריט:", Color.LTGRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, colWidth[3], Utils.stdFont);
		itemRow.addView(tv);

		root.addView(itemRow);
		root.addView(Utils.CreatePadding(this, LinearLayout.LayoutParams.FILL_PARENT, 5));

		// The order sets the layout: the grid is added to root before the detail cells, pad and
		// buttons. loadGrid also needs the grid that initGrid creates.
		initGrid();				// אתחול
		loadGrid();				// הצגה
		showLineDetails();		// שורה נבחרת
		setContentView(root);

		// No line is chosen yet, so update and delete touch no row until one is; the Common.rowId
		// that the list left belongs to its own row.
		Common.rowId = 0;
		// 10005 is the lowest id that onClick routes to selectLine; selectLine loads that row's
		// values into the cells and makes barcode the active field.
		if (item.getCount() > 0) {
			selectLine(10005);
		}
	}

	private void initGrid() {
		// Stays null unless deviceCode is 0, 1, 10 or 11. Entries 0–4 are the widths of the five
		// columns, and entry 5 goes to the Grid constructor.
		Integer[] colWidth = null;
		if (Utils.deviceCode == 0)
			colWidth = new Integer[] { 50, 50, 80, 200, 120, 280 };
		if (Utils.deviceCode == 1)
			colWidth = new Integer[] { 0, 0, 80, 200, 80, 500 };
		if (Utils.deviceCode == 10)
			colWidth = new Integer[] { 50, 45, 85, 200, 90, 300 };
		if (Utils.deviceCode == 11)
			colWidth = new Integer[] { 50, 50, 80, 200, 80, 500 };

		grid = new Grid(this, 5, colWidth[5], 10000);
		grid.setLongClick(true);
		grid.setFontSize(Utils.stdFont);
		grid.setGridColor(Color.WHITE, Color.BLACK);
		// These are the column indexes that loadGrid and addNewLine pass to setColText: 0 counted
		// stock, 1 full shelf, 2 pack, 3 location, 4 barcode.
		grid.setColProperties(0, "ShelfStock", "כמות שנספרה", colWidth[0], Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		grid.setColProperties(1, "FullShelf", "כמות לדף מלא", colWidth[1], Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		grid.setColProperties(2, "Pack", "כמות בארזיה", colWidth[2], Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		grid.setColProperties(3, "Location", "איתור", colWidth[3], Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		grid.setColProperties(4, "barcode", "ברקוד", colWidth[4], Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		root.addView(grid.getGridHeader());
		root.addView(grid.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 10));
	}

	private void loadGrid() {

		// loop on all location records of the item
		for (int i = 0; i < item.getCount(); i++) {
			// move to and display the line
			item.moveToPosition(i);
			grid.setColText(0, DBAdapter.GetTextField(item, "ShelfStock"));
			grid.setColText(1, DBAdapter.GetTextField(item, "FullShelf"));
			grid.setColText(2, DBAdapter.GetTextField(item, "Pack"));
			grid.setColText(3, DBAdapter.GetTextField(item, "Location"));
			grid.setColText(4, DBAdapter.GetTextField(item, "Barcode"));
			// selectLine reads the rowid back into Common.rowId and uses it in its WHERE clause;
			// the ID text becomes Common.LocationId for a later INSERT.
			grid.addRow(DBAdapter.GetIntField(item, "rowid"), DBAdapter.GetTextField(item, "ID"));
		}
		// -1 means no row is highlighted, so the first selectLine call has no earlier row to
		// repaint.
		grid.setSelectedRow(-1);
		item.close();
	}

	// =========================================================================
	// ============================ פרטי השורה הנבחרת	 =========================
	// =========================================================================

	private void showLineDetails() {
		// רוחב עמודות
		
		int labelWidth = 80;
		// Widths for the detail labels, values and buttons. DeviceCodes 1, 10 and 11 share one
		// set, and any other code keeps the defaults here.
		int valueWidth = 150;
		int butWidth = 90;
		if (Utils.deviceCode == 0) {
			labelWidth = 200;
			valueWidth = 278;
			butWidth = 100;
		}
		if (Utils.deviceCode == 1) {
			labelWidth = 80;
			valueWidth = 380;
			butWidth = 90;
		}
		if (Utils.deviceCode == 10) {
			labelWidth = 80;
			valueWidth = 380;
			butWidth = 90;
		}

		if (Utils.deviceCode == 11) {
			labelWidth = 80;
			valueWidth = 380;
			butWidth = 90;
		}
		LogW.d("ItemLine", "btnWidth=" + butWidth);

		// ====== חבל ברקוד =====
		LinearLayout row;
		row = new LinearLayout(this);
		row.setGravity(Gravity.RIGHT);

		// The value cells get ids 7003–7007 with no gaps, because selectField loops over that
		// range and onClick treats it as field selection; each label's id is its value cell's id
		// plus 100.
		LinearLayout tv = Utils.CreateCell(this, 7003, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, valueWidth, Utils.stdFont);
		row.addView(tv);

		tv = Utils.CreateCell(this, 7103, "ברקוד", Color.GRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, labelWidth, Utils.stdFont);
		row.addView(tv);

		root.addView(row);

		// ====== חבל איתור =====
		row = new LinearLayout(this);
		row.setGravity(Gravity.RIGHT);

		tv = Utils.CreateCell(this, 7004, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, valueWidth, Utils.stdFont);
		row.addView(tv);

		tv = Utils.CreateCell(this, 7104, "איתור", Color.GRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, labelWidth, Utils.stdFont);
		row.addView(tv);

		root.addView(row);

		// ====== חבל כמות בארזיה =====
		row = new LinearLayout(this);
		row.setGravity(Gravity.RIGHT);

		tv = Utils.CreateCell(this, 7005, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, valueWidth, Utils.stdFont);
		row.addView(tv);

		tv = Utils.CreateCell(this, 7105, "כמות בארזיה", Color.GRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, labelWidth, Utils.stdFont);
		row.addView(tv);

		root.addView(row);

		// ====== חבל כמות למדף מלא =====
		row = new LinearLayout(this);
		row.setGravity(Gravity.RIGHT);

		tv = Utils.CreateCell(this, 7006, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, valueWidth, Utils.stdFont);
		row.addView(tv);

		tv = Utils.CreateCell(this, 7106, "כמות למדף מלא", Color.GRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, labelWidth, Utils.stdFont);
		row.addView(tv);

		root.addView(row);

		// ====== חבל כמות שנספרה =====
		row = new LinearLayout(this);
		row.setGravity(Gravity.RIGHT);

		tv = Utils.CreateCell(this, 7007, "", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, valueWidth, Utils.stdFont);
		row.addView(tv);

		tv = Utils.CreateCell(this, 7107, "כמות שנספרה", Color.GRAY, Color.LTGRAY, Color.BLACK, Gravity.RIGHT, labelWidth, Utils.stdFont);
		row.addView(tv);

		root.addView(row);

		root.addView(Utils.CreatePadding(this, 1, 10));

		// ===============================================
		// ===================== המקלדת ===================
		keyboard = new LinearLayout(this);
		keyboard.setOrientation(LinearLayout.VERTICAL);
		keyboard.setBackgroundColor(Color.LTGRAY);
		// ======== שורה ראשונה =======
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.LTGRAY);
		row.setGravity(Gravity.CENTER);

		// Every character key shares id 9001. onKeyboardClick reads the key's own text, so the
		// '12' and '96' keys type both digits in one press and '-' types a minus.
		row.addView(Utils.CreateLabel(this, "12", 0xffa3c1ad, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "1", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "2", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "3", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		// Backspace has id 9002 and the clear key has 9003; each has its own branch in onClick.
		row.addView(Utils.CreateLabel(this, "<=", Color.WHITE, Color.BLACK, 50, 50, 9002, Utils.bigFont + 2));
		keyboard.addView(row);
		keyboard.addView(Utils.CreatePadding(this, 0, 3));

		// ======== שורה שניה =======
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.LTGRAY);
		row.setGravity(Gravity.CENTER);

		row.addView(Utils.CreateLabel(this, "96", 0xffa3c1ad, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "4", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "5", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "6", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "נקה", Color.WHITE, Color.BLACK, 50, 50, 9003, Utils.bigFont + 2));
		keyboard.addView(row);
		keyboard.addView(Utils.CreatePadding(this, 0, 3));

		// ======== שורה שלישי =======
		row = new LinearLayout(this);
		row.setBackgroundColor(Color.LTGRAY);
		row.setGravity(Gravity.CENTER);

		row.addView(Utils.CreateLabel(this, "-", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "7", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "8", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "9", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		row.addView(Utils.CreateLabel(this, "0", Color.WHITE, Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
		keyboard.addView(row);
		root.addView(keyboard);

		root.addView(Utils.CreatePadding(this, 1, 15, Color.LTGRAY));

		// ================== שורת הכפתורים =============
		LinearLayout btnRow = new LinearLayout(this);
		btnRow.setBackgroundColor(Color.LTGRAY);
		btnRow.setGravity(Gravity.CENTER);

		Button btn;
		
		// ======        כפתור ברקוד         ======
		btn = Utils.CreateButton(this, 8003, "ברקוד", butWidth, Utils.bigFont);
		btnRow.addView(btn);
		btnRow.addView(Utils.CreatePadding(this, 5, 0));

		// ======        כפתור מחק        ======
		btn = Utils.CreateButton(this, 8002, "מחק", butWidth, Utils.bigFont);
		btnRow.addView(btn);
		btnRow.addView(Utils.CreatePadding(this, 5, 0));
		
		// ======        כפתור הוסף       ======
		btn = Utils.CreateButton(this, 8004, "הוסף", butWidth, Utils.bigFont);
		btnRow.addView(btn);
		btnRow.addView(Utils.CreatePadding(this, 5, 0));

		// ======        כפתור עדכון       ======
		btn = Utils.CreateButton(this, 8001, "עדכן", butWidth, Utils.bigFont);
		btnRow.addView(btn);
		root.addView(btnRow);
	}

	// =========================================================================
	// ======================  Click Event   ===================================
	// =========================================================================

	public void onClick(View v) {
		int viewId = v.getId();
		Log.d("ItemLine", Integer.toString(viewId));

		// The ids tested below do not overlap, so at most one branch acts even though most have no
		// return.
		if (viewId == 700 || viewId == 701) {
			finish();
		}

		// ===== בחירת שדה =========
		if (viewId >= 7003 && viewId <= 7007) {
			selectField(viewId);
		}

		// ===== כפתור עדכון =========
		if (viewId == 8001) {
			// -1 is the rowid that addNewLine gives an unsaved line, so that line is inserted; any
			// other value is updated in place by rowid.
			if (Common.rowId == -1) {
				insertNewRecord();
			} else {
				updateSelectedRecord();
			}
			// Result 1 is the same code the confirmed delete returns.
			setResult(1, new Intent());
			finish();
		}

		// ===== כפתור מחק =========
		if (viewId == 8002) {
			// These static Utils fields are set just before MsgboxYesNo starts; its answer arrives
			// in onActivityResult under request code 8002.
			Utils.MsgTitle = "מחיקת שורה";
			Utils.Message = "האם למחוק את השורה שנבחרה?";
			Utils.MsgBackColor = 0xffffc0c0;
			startActivityForResult(new Intent(this, MsgboxYesNo.class), 8002);
		}
		
		// ===== כפתור ברקוד =========
		if (viewId == 8003) {
			startActivityForResult(new Intent(this, BarcodeScan.class), 8003);
			// Returns at once; the scanned code arrives later in onActivityResult under 8003.
			return;
		}

		// ===== כפתור הוסף =========
		if (viewId == 8004) {
			addNewLine();
		}

		// ===== המקלדת =========
		if (viewId == 9001) {
			onKeyboardClick((TextView) v, viewId);
		} else if (viewId == 9002) {
			onKeyboardBackSpace();
		} else if (viewId == 9003) {
			onKeyboardClear();
		} 

		// ===== בחירת שורה =========
		if (viewId >= 10005 && viewId <= 19999) {
			selectLine(viewId);
		}
}

	private void selectLine(int viewId) {
		// מציאת המיקום השרשה לפי ה VIEW ID שלה
		int row = grid.getRowById(viewId);

		// כתיבת נתוני השורה הנבחרת
		Common.rowId = grid.getItemData(row);

		// מספר המזהה הראשי
		Common.LocationId = grid.getRowText(row);

		// צביעת השורה המסומנת קודם צבע רגיל
		if (grid.getSelectedRow() > -1) {
			// The previously selected row is repainted first, so the pink highlight moves to the
			// new row rather than spreading.
			grid.setRowBackColor(grid.getSelectedRow(), grid.getGridBackColor());
		}

		grid.setSelectedRow(row);
		grid.setRowBackColor(row, 0xffffc0ff);

		// Load on the screen
		if (Common.rowId == -1) {
			// A new line has no database row, so its cells are blanked instead of queried, and the
			// active field stays as it was.
			selectEmptyLine();
		} else {
			// The rowid comes from the grid as an int, so it is appended without quotes.
			String sql = "SELECT * FROM Locations WHERE rowid = " + grid.getItemData(row);
			Cursor cursor = DBAdapter.runQuery(sql);
			// post to screen fields
			Utils.setCellText(this, 7003, DBAdapter.GetTextField(cursor, "Barcode"));
			Utils.setCellText(this, 7004, DBAdapter.GetTextField(cursor, "Location"));
			Utils.setCellText(this, 7005, DBAdapter.GetTextField(cursor, "Pack"));
			Utils.setCellText(this, 7006, DBAdapter.GetTextField(cursor, "FullShelf"));
			Utils.setCellText(this, 7007, DBAdapter.GetTextField(cursor, "ShelfStock"));
			cursor.close();
			// Makes barcode the active field and sets clearField, so the first key press replaces
			// the loaded barcode.
			selectField(7003);
		}
	}

	// ===== לקרוא רשומה ריקה ======
	private void selectEmptyLine() {
		Utils.setCellText(this, 7003, "");
		Utils.setCellText(this, 7004, "");
		Utils.setCellText(this, 7005, "");
		Utils.setCellText(this, 7006, "");
		Utils.setCellText(this, 7007, "");
	}

	// יצירת שורה חדש
	private void addNewLine() {
		grid.setColText(0, "");
		grid.setColText(1, "");
		grid.setColText(2, "");
		grid.setColText(3, "");
		grid.setColText(4, "");
		// Item data -1 marks the row as unsaved; selectLine and the update button test for exactly
		// that value.
		grid.addRow(-1);
		int rows = grid.getRowsCount();
		// Selects the row just appended, which blanks the cells and sets Common.rowId to -1, so
		// the next update inserts.
		selectLine(grid.getId(rows, 1));
	}

	// ============ קריאת שורה מהמסד ==========
	private void extractItemRecord(int id) {
		String sql = "SELECT * FROM Locations WHERE rowid = " + id;
		Cursor cursor = DBAdapter.runQuery(sql);

		Utils.SetCellText(this, 7001, DBAdapter.GetTextField(cursor, "ItemKey"));
		Utils.SetCellText(this, 7002, DBAdapter.GetTextField(cursor, "ItemName"));

		Utils.SetCellText(this, 7003, DBAdapter.GetTextField(cursor, "Barcode"));
		Utils.SetCellText(this, 7004, DBAdapter.GetTextField(cursor, "Location"));
		Utils.SetCellText(this, 7005, DBAdapter.GetTextField(cursor, "Pack"));
		Utils.SetCellText(this, 7006, DBAdapter.GetTextField(cursor, "FullShelf"));
		Utils.SetCellText(this, 7007, DBAdapter.GetTextField(cursor, "ShelfStock"));
	}

	// ====== שורה חדשה======
	private void extractEmptyRecord() {
		for (int i = 7001; i <= 7007; i++)
			Utils.SetCellText(this, i, "");
	}

	// ====== עדכון שורה קיימת ======
	private void updateSelectedRecord() {
		String sql;

		// Every field goes in as a quoted text literal with its apostrophes doubled. Action = 'U'
		// marks the row as changed, and ItemKey is read from cell 7001, which the pad cannot edit.
		sql = "UPDATE Locations SET ItemKey = '"
				+ sqlText(Utils.GetCellText(this, 7001)) + "',"
				+ "Barcode = '" + sqlText(Utils.GetCellText(this, 7003)) + "',"
				+ "Location = '" + sqlText(Utils.GetCellText(this, 7004)) + "',"
				+ "Pack = '" + sqlText(Utils.GetCellText(this, 7005)) + "',"
				+ "FullShelf = '" + sqlText(Utils.GetCellText(this, 7006)) + "',"
				+ "ShelfStock = '" + sqlText(Utils.GetCellText(this, 7007)) + "',"
				+ "Action = 'U'" + " WHERE rowid = "
				+ Common.rowId;

		Log.d("UpdateLocation", sql);
		DBAdapter.runCommand(sql);
	}

	// ======= הוספת שורה חדשה =====
	private void insertNewRecord() {
		String sql;
		
		// אם מזהה הראשי ריק
		if ("".equals(Common.LocationId)) {
			Common.LocationId = "-1";
		}

		// הוסף את הנתונים למסד
		sql = "INSERT INTO Locations (ID, ItemKey, Barcode, Location, Pack, FullShelf, ShelfStock, Action) VALUES ("
				+ Common.LocationId + ","
				+ "'" + sqlText(Utils.GetCellText(this, 7001)) + "',"
				+ "'" + sqlText(Utils.GetCellText(this, 7003)) + "',"
				+ "'" + sqlText(Utils.GetCellText(this, 7004)) + "',"
				+ "'" + sqlText(Utils.GetCellText(this, 7005)) + "',"
				+ "'" + sqlText(Utils.GetCellText(this, 7006)) + "',"
				+ "'" + sqlText(Utils.GetCellText(this, 7007)) + "','I')";
		Log.d("UpdateLocation", sql);
		DBAdapter.runCommand(sql);
	}

	// escape single quotes for use inside an SQL string literal
	private static String sqlText(String value) {
		// Doubling each quote keeps the text inside its literal, e.g. rock'n'roll becomes
		// rock''n''roll; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	// בחירת שדה לעדכון ======
	private void selectField(int viewId) {

		// All five value cells are visited so that the previous highlight goes back to white; a
		// viewId outside 7003–7007 would leave all five white.
		for (int i = 7003; i <= 7007; i++) {
			// column cell
			View cell = findViewById(i);

			if (i == viewId)
				cell.setBackgroundColor(0xffc0ffff);
			else
				cell.setBackgroundColor(Color.WHITE);
		}
		clearField = true;
		activeId = viewId;
	}

	// =========================================================================
	// =========================================================================
	// ====================== המקלדת  =========================
	// =========================================================================
	// =========================================================================

	private void onKeyboardClick(TextView key, int viewId) {
		// 7001, the starting value, is below 7003, so pad keys are ignored until a value cell has
		// been chosen.
		if (activeId < 7003)
			return;

		// value is the whole key label, so it can hold two digits, e.g. '12'.
		String value = (String) key.getText();
		// מקש מינוס פעיל רק באיתור
		if (activeId != 7004 && value.contains("-"))
			return;
		
		
		// With clearField set, the key replaces the text; otherwise it appends. After selecting
		// Pack, pressing 1 then 2 gives 12, and pressing the '12' key after that gives 1212.
		TextView target = (TextView) findViewById(activeId);
		if (clearField) {
			target.setText(value);
		} else {
			target.setText(target.getText() + value);
		}
		// Later keys append until selectField runs again.
		clearField = false;
	}

	// ===== BackSpace ======
	private void onKeyboardBackSpace() {
		// Like the keys, it leaves the item key cell (7001) alone.
		if (activeId < 7003)
			return;
		TextView target = (TextView) findViewById(activeId);
		String s = (String) target.getText();
		// Text of one character or none becomes empty; longer text loses its last character, e.g.
		// 125 becomes 12. clearField is not touched, so a replace still pending after selectField
		// stays pending.
		if (s.length() < 2) {
			target.setText("");
		} else {
			s = s.substring(0, s.length() - 1);
			target.setText(s);
		}
	}

	// ==== Clear ====
	private void onKeyboardClear() {
		if (activeId < 7003)
			return;
		TextView target = (TextView) findViewById(activeId);
		// Like backspace, it leaves clearField as it is.
		target.setText("");
	}

	// =========================================================================
	// =========================== ResultsHandling  ============================
	// =========================================================================
	
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		
		// =======    מחיקת שורה    ========
		if (requestCode == 8002) {
			// 1 is taken as the yes answer; any other code leaves the row unchanged and the screen
			// open.
			if (resultCode == 1) {
				// סמן את השורה כמחוקה
				String sql = "UPDATE Locations SET Action = 'D' "
						+ "WHERE rowid = " + Common.rowId;
				DBAdapter.runCommand(sql);
				setResult(1, new Intent());
				finish();
			}
			return;
		}
		if (requestCode == 8003) {
			if (resultCode == 1) {
				// An empty scan leaves the barcode cell unchanged and plays no tone.
				if (Common.barcode.length() ==0) {
				    return;
				}
				// A 150 ms pip confirms the scan. The code goes only into the barcode cell and is
				// saved with the next update.
				toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
				Utils.setCellText(this, 7003, Common.barcode);
				return;
			}
		}
		// Shows an information box through startActivity, so no answer comes back here.
		if (requestCode == 18003) {
			Utils.MsgTitle = "שידור איתורים";
			Utils.Message = "האיתורים נשלחו לענן";
			Utils.MsgBackColor = 0xffc0ffc0;
			startActivity(new Intent(this, MsgboxYesNo.class));
			return;
		}

	}

	@Override
	protected void onDestroy() {
		// Frees the tone generator created in onCreate before the activity is torn down.
		toneGenerator.release();
		super.onDestroy();
	}

	public boolean onLongClick(View v) {
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

}
