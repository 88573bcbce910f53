/*
 * Lets the user search items by key or barcode and choose one for the screen that started it.
 * Input that contains '*' or ends in a newline, typed or set from a ZXing scan, starts a search
 * that rebuilds TempLocations from NewLocations, Locations and Items, tagging each row with its
 * source type and rowid. The grid is then filled from TempLocations joined to Items. Clicking a
 * grid row copies that item's source rows into NewLocations, stores the key in Common and returns
 * result 1. A broadcast receiver, registered while the screen is resumed, only logs scanner
 * intents.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.Utils;

import java.util.Arrays;

public class SelectItem extends Activity implements OnClickListener,
									OnLongClickListener, TextWatcher {
	

	private Grid Grid1;
	private LinearLayout root;
	/**
	 * The search text without its trigger character; createTempLocations builds its LIKE patterns
	 * from it.
	 */
	private String barcodeText;
	private EditText editText;
	private BroadcastReceiver myReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		
        LinearLayout h1 = new LinearLayout(this);
        h1.addView(Utils.CreateLabel(this, "רשימת פריטים", Color.BLUE, Color.WHITE, 
                                                    480, 30, -1, Utils.bigFont ));
        root.addView(h1);
        
        Grid1 = new Grid(this, 5, 260, 7000);
        Grid1.setFontSize(Utils.stdFont);
        Grid1.setGridColor(Color.WHITE, Color.BLACK);
        // Columns 0 to 4 are filled in the same order as loadGrid's SELECT: Pack, Location,
        // Barcode, ItemName, ItemKey.
        Grid1.setColProperties(0, "Pack", "אר.", 50, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(1, "Location", "איתור", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(2, "Barcode", "ברקוד", 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(3, "ItemName", "שם פריט", 240, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(4, "ItemKey", "מ.פריט", 180, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        root.addView(Grid1.getGridHeader());

        root.addView(Grid1.getGrid());
        root.addView(Utils.CreatePadding(this, 1, 10));
        root.addView(Utils.CreatePadding(this, 1, 10));

        LinearLayout h2 = new LinearLayout(this);
        h2.setBackgroundColor(Color.WHITE);
        h2.setGravity(Gravity.CENTER);
        
        editText = Utils.CreateTextBox(this, "", Color.WHITE, 480, 30, 9000);
        h2.addView(editText);
        h2.addView(Utils.CreatePadding(this, 15, 1));              

        root.addView(h2);
        root.addView(Utils.CreatePadding(this, 1, 10));

        LinearLayout h3 = new LinearLayout(this);
        h3.setGravity(Gravity.CENTER);
        h3.addView(Utils.CreateButton(this, 10002, "נקה שדה חיפוש", 180, Utils.bigFont));           
        h3.addView(Utils.CreatePadding(this, 20, -1));
        h3.addView(Utils.CreateButton(this, 10001, "סרוק ברקוד", 180, Utils.bigFont));        
        
        root.addView(h3);

        setContentView(root);
        
        // Focus and the soft keyboard go to the search box so typing can start at once.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
	}
	
	private void showItem() //--- from main screen 
	{
		createTempLocations();
		loadGrid();
	}

	/**
	 * The inner join drops temp rows whose ItemKey has no Items row, ItemKey > '' drops empty
	 * keys, and DISTINCT folds rows that are equal in all five columns, so the same location found
	 * in both NewLocations and Locations is listed once. LIMIT 100 caps the list.
	 */
	private void loadGrid()
	{
		String sql;
		Cursor c;
		
		sql = "SELECT DISTINCT Pack, Location, " +
				"Barcode, ItemName, TempLocations.ItemKey " +
				"FROM TempLocations " +                
                    "INNER JOIN Items " +
                    "  ON TempLocations.ItemKey = Items.ItemKey " +
                "WHERE TempLocations.ItemKey > '' " +
                "ORDER BY TempLocations.ItemKey, Location DESC LIMIT 100";

		c = DBAdapter.runQuery(sql);
		
        // Cleared first, so a new search replaces the old rows instead of adding to them.
        Grid1.Clear();
        
        for (int i = 0; i < c. getCount(); i++)
	    {
            c.moveToPosition(i);
            Grid1.setColText(0, c.getString(0));
            Grid1.setColText(1, c.getString(1));
            Grid1.setColText(2, c.getString(2));
            Grid1.setColText(3, c.getString(3));
            Grid1.setColText(4, c.getString(4));
            Grid1.addRow();
	    }
		c.close();
	}
	
	/**
	 * Type 1 marks NewLocations rows, 2 Locations rows and 3 Items rows, and ID keeps the source
	 * rowid so selectRow can find the original row. Matching is by substring: text 123 matches
	 * ItemKey A1234 or barcode 7123. Items are matched on ItemKey only and get an empty barcode
	 * and location and Pack 0. An empty search text gives '%%', which matches every non-null
	 * value.
	 */
	private void createTempLocations()
	{
		String sql;
		// quotes are doubled so the search text stays inside the SQL literal
		String text = barcodeText.replace("'", "''");
		
		// Emptied first so rows from an earlier search don't mix with the new ones.
		DBAdapter.runCommand("DELETE FROM TempLocations");
                                                                                                   
		sql = "INSERT INTO TempLocations " +
				"SELECT ItemKey, Barcode, Location, Pack, 1, rowid FROM NewLocations " +
				"WHERE ItemKey LIKE '%" + text +
				"%' OR Barcode LIKE '%" + text + "%'";  
		
		DBAdapter.runCommand(sql);
		
    	sql = "INSERT INTO TempLocations " + 
                     "SELECT ItemKey, Barcode, Location, Pack, 2, rowid FROM Locations " +
                      "WHERE ItemKey LIKE '%" + text +
                      "%' OR Barcode LIKE '%" + text + "%'";
    	
                DBAdapter.runCommand(sql);

        sql = "INSERT INTO TempLocations " + 
        		"SELECT ItemKey, '', '', 0, 3, rowid FROM Items " +
                "WHERE ItemKey LIKE '%" + text + "%'";   
	
		DBAdapter.runCommand(sql);
	}	
	
	/**
	 * Reads cell 5 of the clicked row as the item key, then walks every TempLocations row with
	 * that key: Type 2 rows are copied from Locations and Type 3 rows from Items into
	 * NewLocations, and Type 1 rows are skipped because they are already in NewLocations. If the
	 * key has two Locations matches, both are copied.
	 */
	private void selectRow(final int id)
    { 
		int row = Grid1.getRowById(id);
		
		Common.itemKey = Grid1.getCellText(row, 5);

		String sql = "SELECT * FROM TempLocations WHERE ItemKey = '" + 
									Common.itemKey.replace("'", "''") + "'";
		
		Cursor c = DBAdapter.runQuery(sql);

		for (int i = 0; i < c.getCount(); i++) {
		    c.moveToPosition(i);
		    
		    int type = DBAdapter.GetIntField(c, "Type");
		    int sourceId = DBAdapter.GetIntField(c, "ID");
		    
		    if (type == 2) addFromLocations(sourceId);
		    if (type == 3) addFromItems(sourceId);
   	    }
		c.close();
   		quitSearch(1);
    }
	
	private void addFromLocations(int id)
	{
		// SELECT * copies the whole Locations row, so NewLocations must have the same column count
		// and order.
		String q = "INSERT INTO NewLocations SELECT * FROM Locations WHERE rowid = " +
								Integer.toString(id);

		DBAdapter.runCommand(q);
	}
	
	private void addFromItems(int id)
	{
		// Seven values, ItemKey and ItemName followed by empty text and zeros; SQLite accepts this
		// insert only if NewLocations has exactly seven columns.
		String q = "INSERT INTO NewLocations " +
				"SELECT ItemKey, ItemName, '', '', 0, 0, 0 " +
				"FROM Items WHERE rowid = " + Integer.toString(id);

		DBAdapter.runCommand(q);
	}
    
	/**
	 * Finds the TempLocations entry for one clicked row by matching cells 5, 3, 2 and 1 as key,
	 * barcode, location and pack, then acts on its Type: 1 returns the NewLocations rowid as the
	 * result code, while 2 copies the Locations row and 3 adds a row built from the item's name,
	 * both returning -1.
	 */
	private void selectRow1(final int id)
    {
		int row = Grid1.getRowById(id);
		Common.itemKey = Grid1.getCellText(row, 5);
		Common.barcode = Grid1.getCellText(row, 3);
		Common.location = Grid1.getCellText(row, 2);
		Common.pack = Grid1.getCellText(row, 1);

		String sql = "SELECT ID, Type FROM TempLocations " +
						"WHERE ItemKey = '" + Common.itemKey.replace("'", "''") + 
						"' AND Barcode = '" + Common.barcode.replace("'", "''") + 
						"' AND Location = '" + Common.location.replace("'", "''") + 
						"' AND Pack = CAST('" + Common.pack.replace("'", "''") + "' AS NUMERIC)";
		
		Cursor c = DBAdapter.runQuery(sql);
	    int type = DBAdapter.GetIntField(c, "Type");
	    int sourceId = DBAdapter.GetIntField(c, "ID");

	    if (type == 1) quitSearch(sourceId);
	    if (type == 2) selectFromLocations(sourceId);
	    if (type == 3) selectNewLocation(sourceId);
    }
	
	private void selectFromLocations(int id)
	{
		String sql = "INSERT INTO NewLocations SELECT * FROM Locations WHERE rowid = " +
					Integer.toString(id);

		DBAdapter.runCommand(sql);
		quitSearch(-1);
	}
	
	private void selectNewLocation(int id)
	{
		String sql = "SELECT ItemName FROM Items WHERE rowid = " + Integer.toString(id);

		Cursor c = DBAdapter.runQuery(sql);
		String itemName = c.getString(0);
		
		// The new row holds the key, the item name, an empty barcode and location, then 1, 0 and
		// 0.
		sql = "INSERT INTO NewLocations VALUES ('" + Common.itemKey.replace("'", "''") + "','" +
				itemName.replace("'", "''") + "','','',1,0,0)";
		
		DBAdapter.runCommand(sql);
		quitSearch(-1);
	}
	
	// --- end selectRow1 ---

	private void quitSearch(final int value)
    {
		Intent returnIntent = new Intent();
        // The result code is the only data returned, since the intent carries no extras; -1 is the
        // value of RESULT_OK.
        setResult(value, returnIntent);
    	finish();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
        // The receiver only logs each extra of the hsm.RECVRBI broadcast, so a scan arriving this
        // way does not reach the search box.
        IntentFilter filter = new IntentFilter("hsm.RECVRBI");
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) 
            {

                Log.d("SelectItem", "codeId: \t" + intent.getStringExtra("codeId"));
                Log.d("SelectItem", "dataBytes\t" + Arrays.toString(intent.getByteArrayExtra("dataBytes")));
                Log.d("SelectItem", "data: \t" + intent.getStringExtra("data"));
                Log.d("SelectItem", "timestamp: \t" + intent.getStringExtra("timestamp"));
                Log.d("SelectItem", "aimId: \t" + intent.getStringExtra("aimId"));
                Log.d("SelectItem", "version: \t" + intent.getIntExtra("version", -1));
                Log.d("SelectItem", "charset: \t" + intent.getStringExtra("charset"));
                Log.d("SelectItem", "scanner: \t" + intent.getStringExtra("scanner"));               
            }
        };
        
        registerReceiver(myReceiver, filter);        
        
	}

	@Override
	protected void onPause()
	{
		// onResume registers a new receiver each time the screen shows.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) 
	{
		Log.d("MainActivity", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
		
		if (requestCode == 10001) //Scan barcode activity
		{
			// The scanned text goes into the search box, where it starts a search only if it
			// contains '*' or ends in a newline.
			if (resultCode == RESULT_OK)
			{
				String text = intent.getStringExtra("SCAN_RESULT");
				Log.d("ZXing", "text = " + text);
				editText.setText(text);
			}
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		
		int id = view.getId();
		Log.d("SelectItems", Integer.toString(id));
		
        // Ids 7005 to 7998 are handled as grid rows; Grid1.getRowById maps each one back to its
        // row.
        if (id > 7004 && id < 7999) selectRow(id);
		if (id == 10001) //Scan barcode
		{
			// Starts the ZXing scanner through its SCAN action; the result comes back to
			// onActivityResult under request 10001.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(intent, 10001);
		}
		// Empty text ends afterTextChanged at its length check, so clearing the box never starts a
		// search.
		if (id == 10002) editText.setText(""); //clear text
	}

	
	@Override
	public void afterTextChanged(Editable s) 
	{
		Log.d("SelectItems", s.toString());
		
        String text = s.toString();
        
        if (text.length() < 1) return;
        
        char lastChar = text.charAt(text.length()-1);
        
        // A search runs only when the text contains '*' or ends in a newline, and the last
        // character is dropped, e.g. 12345* becomes 12345.
        if ( !(text.contains("*") || (lastChar == '\n')) ) return;
        
        barcodeText = text.substring(0, text.length()-1);
        
        // Writing the shortened text back fires this watcher again, but for 12345 that pass finds
        // no trigger and returns, so the search runs once.
        editText.setText(barcodeText);
        
        showItem();
		return;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
