/*
 * Runs a handheld screen for recording item shelf locations. Scanned or typed item keys and
 * barcodes are looked up in the Locations table, edited in an eight-field form with an on-screen
 * keypad, and saved as rows of the NewLocations table, which a grid lists. Each grid row carries
 * its NewLocations rowid as row text, and a trailing row marked "-1" stands for a record not yet
 * saved; this is how the update button chooses between INSERT and UPDATE. currentRow and activeId
 * hold the selected grid row and form field across callbacks. Buttons open confirmation or search
 * activities, and their results come back through onActivityResult keyed by the button id.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.handyshelf.ftp.SendUpdatedData;
import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.MsgBox;
import com.sytatia.handyshelf.utils.MsgboxYesNo;
import com.sytatia.handyshelf.utils.Utils;

/**
 * Declares the activity as a non-static inner class, so each Locations instance is tied to an
 * enclosing LocationsOld instance.
 */
public class LocationsOld {

	public class Locations extends Activity implements View.OnLongClickListener,
	View.OnClickListener, TextWatcher {

		/**
		 * Grid of saved NewLocations rows; each row's text holds its rowid, or "-1" for the blank
		 * row at the end.
		 */
		private Grid Grid1;
		/**
		 * Input box that receives scanner or soft-keyboard text; afterTextChanged moves its
		 * contents into the active form cell.
		 */
		private EditText editText;
		private LinearLayout root, keyboard;
		/**
		 * When true, the next keypad press replaces the field's text instead of appending;
		 * selectField sets it and onKeyboardClick clears it. Example: a field holding "12" is
		 * selected, then "5" gives "5" and "3" gives "53".
		 */
		private boolean clearField = true;
		/**
		 * Index of the highlighted grid row, -1 while none is selected; it decides which rowid
		 * update, insert and delete act on.
		 */
		private int currentRow = -1;
		/**
		 * Last scan with its terminator character removed.
		 */
		private String barcodeText;
		/**
		 * Pixel width of the value cells; the label beside each takes the rest of 480, which is
		 * 160 here.
		 */
		private int width = 320;
		/**
		 * View id of the form cell that receives input, in the range 7001 to 7008; it starts on
		 * the item key cell.
		 */
		private int activeId = 7001;

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Builds the whole screen in code: title, grid, eight form rows, five buttons, the
			// input box and a three-row keypad. loadGrid runs last because selectField looks the
			// cells up with findViewById, which finds them only after setContentView.
			root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.LTGRAY);

			// Build Header
			LinearLayout layout_Title = new LinearLayout(this);
			layout_Title.addView(Utils.CreateLabel(this, "סריקת איתורים", 
					Color.BLUE, Color.WHITE, 480, 30, -1, Utils.bigFont));
			root.addView(layout_Title);

			// Table: Locations
			Grid1 = new Grid(this, 5, 160, 10000);
			Grid1.setFontSize(Utils.stdFont);
			Grid1.setGridColor(Color.WHITE, Color.BLACK);
			// Grid columns run Pack, Location, Barcode, ItemName, ItemKey, which is the reverse of
			// the form order.
			Grid1.setColProperties(0, "Pack", "אר.", 50, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			Grid1.setColProperties(1, "Location", "איתור", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			Grid1.setColProperties(2, "Barcode", "ברקוד", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			Grid1.setColProperties(3, "ItemName", "שם פריט", 240, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			Grid1.setColProperties(4, "ItemKey", "מ.פריט", 180, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			root.addView(Grid1.getGridHeader());
			root.addView(Grid1.getGrid());

			// Spacer
			TextView spacer = Utils.CreatePadding(this, 1, 10);
			root.addView(spacer);

			// 1 Item Key
			LinearLayout layout_01 = new LinearLayout(this);
			// Each form row pairs a value cell with id 700n and a label with id 710n; the 700n ids
			// are what selectField, onClick and the fill methods address, so they must stay 7001
			// to 7008 in this order.
			layout_01.addView(Utils.CreateCell(this, 7001, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_01.addView(Utils.CreateCell(this, 7101, "מספר פריט", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_01);

			// 2 Item Name
			LinearLayout layout_02 = new LinearLayout(this);
			layout_02.addView(Utils.CreateCell(this, 7002, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_02.addView(Utils.CreateCell(this, 7102, "שם הפריט", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_02);

			// 3 Barcode
			LinearLayout layout_03 = new LinearLayout(this);
			layout_03.addView(Utils.CreateCell(this, 7003, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_03.addView(Utils.CreateCell(this, 7103, "ברקוד", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_03);

			// 4 Location
			LinearLayout layout_04 = new LinearLayout(this);
			layout_04.addView(Utils.CreateCell(this, 7004, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_04.addView(Utils.CreateCell(this, 7104, "איתור", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_04);

			// 5 Pack Quantity
			LinearLayout layout_05 = new LinearLayout(this);
			layout_05.addView(Utils.CreateCell(this, 7005, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_05.addView(Utils.CreateCell(this, 7105, "כמות באריזה", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_05);

			// 6 Full Shelf Quantity
			LinearLayout layout_06 = new LinearLayout(this);
			layout_06.addView(Utils.CreateCell(this, 7006, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_06.addView(Utils.CreateCell(this, 7106, "כמות למדף מלא", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_06);

			// 7 Shelf Quantity
			LinearLayout layout_07 = new LinearLayout(this);
			layout_07.addView(Utils.CreateCell(this, 7007, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_07.addView(Utils.CreateCell(this, 7107, "כמות שנספרה", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_07);

			// 8 Shelf Quantity Extra
			LinearLayout layout_08 = new LinearLayout(this);
			// Row 8 takes keypad input but is never loaded from or saved to the database, and
			// onClick does not route clicks on it.
			layout_08.addView(Utils.CreateCell(this, 7008, "", Color.LTGRAY, Color.WHITE, Color.BLACK,Gravity.RIGHT, width, Utils.stdFont));
			layout_08.addView(Utils.CreateCell(this, 7108, "כמות שנספרה", Color.LTGRAY, Color.WHITE, Color.BLACK, Gravity.RIGHT, 480 - width, Utils.stdFont));
			root.addView(layout_08);

			// Spacer
			root.addView(Utils.CreatePadding(this, 1, 10));
			LinearLayout layout_09 = new LinearLayout(this);
			layout_09.setGravity(Gravity.RIGHT);
			
			// Buttons are added right to left; their ids 8001 to 8005 select the branch in onClick
			// and come back as request codes in onActivityResult.
			layout_09.addView(Utils.CreateButton(this, 8003, "שדר", 90, Utils.bigFont));
			layout_09.addView(Utils.CreatePadding(this, 5, 0));

			layout_09.addView(Utils.CreateButton(this, 8005, "אפס", 90, Utils.bigFont));
			layout_09.addView(Utils.CreatePadding(this, 5, 0));

			layout_09.addView(Utils.CreateButton(this, 8002, "מחק", 90, Utils.bigFont));
			layout_09.addView(Utils.CreatePadding(this, 5, 0));

			layout_09.addView(Utils.CreateButton(this, 8001, "עדכן", 90, Utils.bigFont));
			layout_09.addView(Utils.CreatePadding(this, 5, 0));
			
			layout_09.addView(Utils.CreateButton(this, 8004, "חפש", 90, Utils.bigFont));

			root.addView(layout_09);

			// Spacer
			root.addView(Utils.CreatePadding(this, 1, 10));
			// Data Entry Input
			LinearLayout lrow = new LinearLayout(this);
			lrow.setBackgroundColor(Color.WHITE);
			lrow.setGravity(Gravity.CENTER);
			editText = Utils.CreateTextBox(this, "", -1,
					150, 30, 9000);
			lrow.addView(editText);
			// Spacer
			lrow.addView(Utils.CreatePadding(this, 15, 1));
			root.addView(lrow);
			// Spacer
			spacer = Utils.CreatePadding(this, 1, 10);
			root.addView(spacer);
			keyboard = new LinearLayout(this);
			keyboard.setOrientation(LinearLayout.VERTICAL);
			keyboard.setBackgroundColor(Color.LTGRAY);
			LinearLayout lkeyboard = new LinearLayout(this);

			lkeyboard.setBackgroundColor(Color.LTGRAY);
			lkeyboard.setGravity(Gravity.CENTER);
			// All digit keys share id 9001, so onKeyboardClick types the label text itself; the
			// coloured "12" and "96" keys therefore enter two characters at once. Backspace is
			// 9002 and clear is 9003.
			lkeyboard.addView(Utils.CreateLabel(this, "12",
					Color.rgb(163, 193, 173), Color.BLACK, 50, 50, 9001,
					Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "1", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "2", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "3", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "<=", Color.WHITE,
					Color.BLACK, 50, 50, 9002, Utils.bigFont + 2));
			keyboard.addView(lkeyboard);
			// Spacer
			keyboard.addView(Utils.CreatePadding(this, 0, 3));
			lkeyboard = new LinearLayout(this);
			lkeyboard.setBackgroundColor(Color.LTGRAY);
			lkeyboard.setGravity(Gravity.CENTER);
			lkeyboard.addView(Utils.CreateLabel(this, "96",
					Color.rgb(163, 193, 173), Color.BLACK, 50, 50, 9001,
					Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "4", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "5", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "6", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "נקה", Color.WHITE,
					Color.BLACK, 50, 50, 9003, Utils.bigFont + 2));
			keyboard.addView(lkeyboard);
			// Spacer
			keyboard.addView(Utils.CreatePadding(this, 0, 3));
			// last row
			lkeyboard = new LinearLayout(this);
			lkeyboard.setBackgroundColor(Color.LTGRAY);
			lkeyboard.setGravity(Gravity.CENTER);
			// The minus key is accepted only in the location field; onKeyboardClick drops it
			// elsewhere.
			lkeyboard.addView(Utils.CreateLabel(this, "-", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "7", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "8", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "9", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));
			lkeyboard.addView(Utils.CreateLabel(this, "0", Color.WHITE,
					Color.BLACK, 50, 50, 9001, Utils.bigFont + 2));

			keyboard.addView(lkeyboard);

			root.addView(keyboard);
			setContentView(root);
			loadGrid();

		}

		/**
		 * Rebuilds the grid from every NewLocations row, storing each rowid as the row's text so
		 * later deletes and updates can address the record.
		 */
		private void loadGrid() {
			Cursor cursor;
			cursor = DBAdapter.runQuery("SELECT rowid, * FROM NewLocations");
			Grid1.Clear();
			// The cleared grid has no highlighted row left to reset.
			currentRow = -1;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				Grid1.setColText(0, DBAdapter.GetTextField(cursor, "Pack"));
				Grid1.setColText(1, DBAdapter.GetTextField(cursor, "Location"));
				Grid1.setColText(2, DBAdapter.GetTextField(cursor, "Barcode"));
				Grid1.setColText(3, DBAdapter.GetTextField(cursor, "ItemName"));
				Grid1.setColText(4, DBAdapter.GetTextField(cursor, "ItemKey"));
				Grid1.addRow(DBAdapter.GetTextField(cursor, "rowid"));
			}
			cursor.close();
			// A blank "-1" row ends the grid, so a new entry is inserted and no stored row is
			// overwritten.
			addEmptyGridLine();
			if (Grid1.getRowsCount() == 0)
				return;
			// After a reload the last row, the blank one, is selected.
			selectRow(Grid1.getId(Grid1.getRowsCount(),1));
		}

		/**
		 * Appends the placeholder row whose text "-1" marks an unsaved record; onClick,
		 * extractItemRecord and the delete handler all test for it.
		 */
		private void addEmptyGridLine() {
			Grid1.setColText(0, "");
			Grid1.setColText(1, "");
			Grid1.setColText(2, "");
			Grid1.setColText(3, "");
			Grid1.setColText(4, "");
			Grid1.addRow("-1");
		}

		/**
		 * Moves the highlight to the grid row for a view id, loads that record into the form and
		 * puts input on the item key field. The previous row is reset to white only when
		 * currentRow is above 0, so -1 leaves nothing to clear.
		 */
		private void selectRow(int id) {
			if(currentRow > 0) Grid1.setRowBackColor(currentRow, Color.WHITE);
			currentRow = Grid1.getRowById(id);
			Grid1.setRowBackColor(currentRow, Color.rgb(255, 192, 255));
			Utils.setLabelTextColor(0);
			extractItemRecord(id);
			selectField(7001);
		}

		/**
		 * Highlights one form cell and makes it the input target; item name (7002) cannot be
		 * selected. Item key and barcode open the soft keyboard for scanning or typing, while
		 * later fields hide it and use the on-screen keypad. Clearing editText keeps leftover scan
		 * text out of the newly selected field.
		 */
		private void selectField(int id) {
			if(id == 7002 ) return;
			for (int i = 7001; i <= 7008; i++) {
				View myView = findViewById(i);
				if (i == id)
					myView.setBackgroundColor(Color.rgb(192, 255, 255));
				else
					myView.setBackgroundColor(Color.WHITE);
			}
			clearField = true;
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(id > 7003){
				mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			else {
				mgr.showSoftInput(editText, 0);
			}
			editText.setText("");
			activeId = id;
		}

		/**
		 * Fills the form from the NewLocations record behind a grid row, or blanks it for the "-1"
		 * row. The row text goes straight into the WHERE clause as the rowid, and only the first
		 * seven cells are filled.
		 */
		private void extractItemRecord(int id) {
			String sql;
			Cursor cursor = null;
			int row = Grid1.getRowById(id);
			String s = Grid1.getRowText(row);
			if(s.contains("-1")) {
				extractEmptyRecord();
				return;
			}
			
			sql = "SELECT * FROM NewLocations WHERE rowid = " + s;
			cursor = DBAdapter.runQuery(sql);
			Utils.SetCellText(this, 7001, DBAdapter.GetTextField(cursor, "ItemKey"));
			Utils.SetCellText(this, 7002, DBAdapter.GetTextField(cursor, "ItemName"));
			Utils.SetCellText(this, 7003, DBAdapter.GetTextField(cursor, "Barcode"));
			Utils.SetCellText(this, 7004, DBAdapter.GetTextField(cursor, "Location"));
			Utils.SetCellText(this, 7005, DBAdapter.GetTextField(cursor, "Pack"));
			Utils.SetCellText(this, 7006, DBAdapter.GetTextField(cursor, "FullShelf"));
			Utils.SetCellText(this, 7007, DBAdapter.GetTextField(cursor, "ShelfStock"));
			cursor.close();
		}

		/**
		 * Blanks cells 7001 to 7007; cell 8 keeps its text.
		 */
		private void extractEmptyRecord() {
			for (int i = 7001; i <= 7007; i++) {
				Utils.SetCellText(this, i, "");
			}
		}

		/**
		 * Resolves a scan against Locations, first as an item key and then as a barcode, both
		 * upper-cased with single quotes doubled for the SQL literal. Example: a scan "ab12" is
		 * searched as 'AB12'; if neither lookup matches, the form shows AB12 as the item key with
		 * every other cell empty.
		 */
		private void extractItem() {
			Cursor cursor;
			String sql, s;
			s = editText.getText().toString();
			sql = "SELECT * FROM Locations WHERE ItemKey = '" + s.toUpperCase().replace("'", "''") + "'";
			cursor = DBAdapter.runQuery(sql);
			
			if (cursor.getCount() == 0) {
				cursor.close();
				sql = "SELECT * FROM Locations WHERE Barcode = '" + s.toUpperCase().replace("'", "''") + "'";
				cursor = DBAdapter.runQuery(sql);
			}
			if (cursor.getCount() == 0) {
				fillEmptyData(s.toUpperCase());
				cursor.close();
				return;
			}

			fillItemData(cursor);
			cursor.close();
		}

		/**
		 * Fills the form from the Locations row whose rowid is in Common.itemId, or, when that id
		 * is empty, puts Common.itemKey in the item key cell and blanks the rest.
		 */
		private void extractLocation() {
			String sql;
			Cursor cursor;
			if (Common.itemId.length() == 0) {
				fillEmptyData(Common.itemKey);
				return;
			}
			
			sql = "SELECT * FROM Locations WHERE rowid = " + Common.itemId;
			cursor = DBAdapter.runQuery(sql);
			
			fillItemData(cursor);
		}

		/**
		 * Copies the item, location and quantity columns of the cursor into cells 7001 to 7007;
		 * extractItem closes the cursor after this returns.
		 */
		private void fillItemData(Cursor cursor) {
			Utils.SetCellText(this, 7001, DBAdapter.GetTextField(cursor, "ItemKey"));
			Utils.SetCellText(this, 7002, DBAdapter.GetTextField(cursor, "ItemName"));
			Utils.SetCellText(this, 7003, DBAdapter.GetTextField(cursor, "Barcode"));
			Utils.SetCellText(this, 7004, DBAdapter.GetTextField(cursor, "Location"));
			Utils.SetCellText(this, 7005, DBAdapter.GetTextField(cursor, "Pack"));
			Utils.SetCellText(this, 7006, DBAdapter.GetTextField(cursor, "FullShelf"));
			Utils.SetCellText(this, 7007, DBAdapter.GetTextField(cursor, "ShelfStock"));
		}

		/**
		 * Puts a value in the item key cell only and clears the other six; it is used when a scan
		 * matches no item.
		 */
		private void fillEmptyData(String barcode) {
			Utils.SetCellText(this, 7001, barcode);
			Utils.SetCellText(this, 7002, "");
			Utils.SetCellText(this, 7003, "");
			Utils.SetCellText(this, 7004, "");
			Utils.SetCellText(this, 7005, "");
			Utils.SetCellText(this, 7006, "");
			Utils.SetCellText(this, 7007, "");
		}

		/**
		 * Passes title, text and background colour to MsgBox through static Utils fields rather
		 * than intent extras, so they must be set before startActivity.
		 */
		private void displayMessage(String message) {
			Utils.MsgTitle = "שליפת פריט";
			Utils.Message = message;
			Utils.MsgBackColor = Color.rgb(255, 192, 192);
			startActivity(new Intent(this, MsgBox.class));
		}

		/**
		 * Returns true when the item key in cell 7001 is not found in the Locations table.
		 */
		private boolean invalidLine() {
			Cursor cursor;
			String sql;
			sql = "SELECT ItemKey FROM Locations WHERE ItemKey = '"
					+ Utils.GetCellText(this, 7001).replace("'", "''") + "'";
			cursor = DBAdapter.runQuery(sql);
			boolean empty = cursor.getCount() == 0;
			cursor.close();
			return empty;
		}

		/**
		 * Writes all seven form cells over the NewLocations row whose rowid is the current grid
		 * row's text, then mirrors them in the grid. Each value is quoted with embedded single
		 * quotes doubled, so O'Brien becomes 'O''Brien'.
		 */
		private void updateSelectedRecord() {
			String cmd;
			cmd = "UPDATE NewLocations SET " + "ItemKey = '" + Utils.GetCellText(this, 7001).replace("'", "''")
					+ "'," + "ItemName = '" + 
					Utils.GetCellText(this, 7002).replace("'", "''")
					+ "'," + "Barcode = '" + Utils.GetCellText(this, 7003).replace("'", "''") + "',"
					+ "Location = '" + Utils.GetCellText(this, 7004).replace("'", "''") + "',"
					+ "Pack = '" + Utils.GetCellText(this, 7005).replace("'", "''") + "',"
					+ "FullShelf = '" + Utils.GetCellText(this, 7006).replace("'", "''") + "',"
					+ "ShelfStock = '" + Utils.GetCellText(this, 7007).replace("'", "''") + "'"
					+ " WHERE rowid = " + Grid1.getRowText(currentRow);
			DBAdapter.runCommand(cmd);
			updateGridRow();
		}

		/**
		 * Saves the form as a new NewLocations row, then turns the blank grid row into a saved
		 * one: its text becomes the new rowid and a fresh "-1" row is appended. Example: if the
		 * new row gets rowid 42, the row text changes from "-1" to "42", so the next update on it
		 * takes the UPDATE path.
		 */
		private void insertNewRecord() {
			String cmd;
			
			cmd = "INSERT INTO NewLocations (ItemKey, ItemName, Barcode, Location, Pack, FullShelf, ShelfStock) VALUES ('"
					+ Utils.GetCellText(this, 7001).replace("'", "''") + "','" + 
					Utils.GetCellText(this, 7002).replace("'", "''")
					+ "','" + Utils.GetCellText(this, 7003).replace("'", "''") + "','"
					+ Utils.GetCellText(this, 7004).replace("'", "''") + "','"
					+ Utils.GetCellText(this, 7005).replace("'", "''") + "','"
					+ Utils.GetCellText(this, 7006).replace("'", "''") + "','"
					+ Utils.GetCellText(this, 7007).replace("'", "''") + "')";
			DBAdapter.runCommand(cmd);
			String newId = getInsertedRowid();
			Grid1.setRowText(currentRow, newId);
			updateGridRow();
			addEmptyGridLine();

		}

		/**
		 * Reads back the largest rowid in NewLocations and takes it as the row just inserted; this
		 * relies on no other insert happening in between.
		 */
		private String getInsertedRowid() {
			Cursor cursor;
			String sql, s;
			sql = "SELECT rowid FROM NewLocations ORDER BY rowid DESC LIMIT 1";
			cursor = DBAdapter.runQuery(sql);
			s = cursor.getString(0);
			cursor.close();
			return s;
		}

		/**
		 * Copies the form into the current grid row, pack first and item key last, in the same
		 * order as the grid header.
		 */
		private void updateGridRow() {
			int row = currentRow;
			Grid1.setCellText(row, 1, Utils.GetCellText(this, 7005));
			Grid1.setCellText(row, 2, Utils.GetCellText(this, 7004));
			Grid1.setCellText(row, 3, Utils.GetCellText(this, 7003));
			Grid1.setCellText(row, 4, Utils.GetCellText(this, 7002));
			Grid1.setCellText(row, 5, Utils.GetCellText(this, 7001));
		}

		/**
		 * Request code 18003 marks the return from SendUpdatedData in onActivityResult.
		 */
		private void uploadData(){
			startActivityForResult(new Intent(this, SendUpdatedData.class), 18003);
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			Log.d("Locations",Integer.toString(id));
			// Dispatches on view id: 7001 to 7007 are form cells, 8001 to 8005 buttons, 9001 to
			// 9003 keypad keys, and ids from 10005 up grid rows.
			if (id >= 7001 && id <= 7007) {
				selectField(id);
			}
			else if(id == 8001) // update ----------------------------
			{
				// The row text decides insert or update: the "-1" placeholder inserts, and a rowid
				// updates.
				String s = Grid1.getRowText(currentRow);
				Log.d("Locations", s);
				if(s.contains("-1")) insertNewRecord();
				else updateSelectedRecord();
			}
			else if(id == 8002) // delete ----------------------------
			{
				Utils.MsgTitle = "מחיקת שורה";
				Utils.Message = "האם למחוק את השורה שנבחרה?";
				Utils.MsgBackColor = Color.rgb(255, 192, 192);
				// The dialog's answer returns with the button id as request code, and the delete
				// itself runs in onActivityResult.
				startActivityForResult(new Intent(this, MsgboxYesNo.class), id);
			}
			else if(id == 8003) // upload
			{
				Utils.MsgTitle = "שידור איתורים";
				Utils.Message = "האם לשדר את האיתורים עכשיו?";
				Utils.MsgBackColor = Color.rgb(192, 255, 192);
				startActivityForResult(new Intent(this, MsgboxYesNo.class), id);
			}
			else if(id == 8004) // search item
			{
				// A result of 1 from the search screen triggers a grid reload in onActivityResult.
				startActivityForResult(new Intent(this, SelectItem.class), id);
			}
			else if(id == 8005) // clear all
			{
				Utils.MsgTitle = "איפוס הסריקות מהמכשיר";
				Utils.Message = "האם לאפס את כל השורות מהמכשיר?";
				Utils.MsgBackColor = Color.rgb(255, 192, 192);
				startActivityForResult(new Intent(this, MsgboxYesNo.class), id);
			}
			else if (id == 9001)
				onKeyboardClick((TextView) view, id);
			else if (id == 9002)
				onKeyboardBackSpace();
			else if (id == 9003)
				onKeyboardClear();
			else if (id >= 10005) // grid rows
				selectRow(id);
			}

		/**
		 * Types a keypad label into the active field. Only fields 7004 and up accept keypad input,
		 * and only the location field accepts the minus.
		 */
		private void onKeyboardClick(TextView textView, int rowId) {
			if ( activeId < 7004) return; // editable fields
			String source = (String) textView.getText();
			if(activeId != 7004 && source.contains("-")) return; // no minus int fields

			TextView target = (TextView) findViewById(activeId);
			if (clearField == true)
				target.setText(source);
			else
				target.setText(target.getText() + source);
			clearField = false;
		}

		/**
		 * Removes the last character from the active field; one or zero characters leave it empty.
		 * Example: "123" becomes "12".
		 */
		private void onKeyboardBackSpace() {

			TextView target = (TextView) findViewById(activeId);
			String s = (String) target.getText();
			if (s.length() < 2)
				target.setText("");
			else
				target.setText(s.substring(0, s.length() - 1));
		}

		private void onKeyboardClear() {
			TextView target = (TextView) findViewById(activeId);
			target.setText("");
		}
		
		/**
		 * Returning false leaves long presses unhandled.
		 */
		@Override
		public boolean onLongClick(View view) {
			return false;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			Log.d("Locations", editable.toString());
			String s = editable.toString();
			// Empty text returns here, which also ends the re-entry from the setText("") calls
			// below when this watcher is attached to editText.
			if(s.length() < 1) return;
			char c = s.charAt(s.length() -1 );
			if(activeId == 7001 || activeId == 7003) {
				if (s.contains("*") || c == '\n'){
					// take off the last character
					barcodeText = s.substring(0, s.length() -1 );
					editText.setText(barcodeText);
				 // The barcode scan terminated, we can filter the
				// data from the database						
					if(activeId == 7001) extractItem();
					else Utils.SetCellText( this, 7003, barcodeText);
					// Emptied so the next scan starts afresh instead of being appended.
					editText.setText("");
				}
			}
			else Utils.SetCellText(this, activeId, s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void onActivityResult(int requestCode, int responseCode, Intent intent) {
			Log.d("Locations.onActivityResult",Integer.toString(requestCode) +
					":" + Integer.toString(responseCode));
			// Result code 1 is taken as confirmation from the dialogs, and any other code does
			// nothing. The blank "-1" row has no record to delete.
			if (requestCode == 8002 && responseCode == 1) { // delete
				String s = Grid1.getRowText(currentRow);
				if(s.contains("-1")) return;
				DBAdapter.runCommand("DELETE FROM NewLocations WHERE rowid = " + s);
				loadGrid();
				return;
			}
			// A confirmed upload starts SendUpdatedData, whose own result arrives as request
			// 18003.
			if (requestCode == 8003 && responseCode == 1) { // upload 
				uploadData();
				}
			if (requestCode == 8004 && responseCode == 1) { // reload grid
				loadGrid();
				// The search adds the picked item's rows last; the row above the blank one is shown.
				if (Grid1.getRowsCount() > 1)
					selectRow(Grid1.getId(Grid1.getRowsCount() - 1, 1));
				return;
			}
			// Empties NewLocations on the device, then rebuilds the grid with only the blank row
			// and blanks the form.
			if (requestCode == 8005 && responseCode == 1) { // clear all new locations
				DBAdapter.runCommand("DELETE FROM NewLocations");
				loadGrid();
				fillEmptyData("");
				return;
			}
			// The confirmation is shown only when SendUpdatedData returns 1, i.e. the upload
			// succeeded.
			if (requestCode == 18003 && responseCode == 1) {
				// Reuses the yes/no dialog to show the sent message; it is started without a
				// request code, so its answer does not come back here.
				Utils.MsgTitle = "שידור איתורים";
				Utils.Message = "האיתורים נשלחו לענן";
				Utils.MsgBackColor = Color.rgb(192, 255, 192);
				startActivity(new Intent(this, MsgboxYesNo.class));
				}
			}
	}

}
