/*
 * Item search screen: it builds its layout in code from a title, a three-column result grid,
 * paging labels, search-mode toggles, command labels and an on-screen keyboard. Key presses,
 * backspace, clear, paging and filter toggles all change the shared search state in Common,
 * rebuild the query through BuildSearchString and reload one page of rows into the grid. Tapping a
 * row stores the chosen item in Common. If the item has more than one location, LocationsList is
 * opened and its result 1 is passed back; otherwise the screen finishes at once with result 1.
 * Clicks are routed by the numeric view ids given to each label.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.handyshelf.utils.BuildSearchString;
import com.sytatia.handyshelf.utils.EngKeyboard;
import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.HandyColor;
import com.sytatia.handyshelf.utils.HebKeyboard;
import com.sytatia.handyshelf.utils.SpcKeyboard;
import com.sytatia.handyshelf.utils.Utils;

/**
 * Listens for clicks on every label it creates, and all dispatch in onClick depends on the ids
 * passed to Utils.CreateLabel.
 */
public class ItemsList extends Activity implements View.OnClickListener, View.OnKeyListener
{
	private LinearLayout	root;
	private LinearLayout	keyboard;
	/**
	 * Result grid; the text of each row is the item key, which selectItem reads back.
	 */
	private Grid	Grid1;
	private Grid	Grid2;
	private EditText searchText;
	private LinearLayout	ShortCutsCommand;
	private LinearLayout	ShortCutsGrid;
	private LinearLayout	ShortCutsArea;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        
        // Title
        LinearLayout titlePanel  = new LinearLayout(this);
        titlePanel.setGravity(Gravity.CENTER);
        titlePanel.addView(Utils.CreateLabel(this, "חיפוש פריט", 
        						HandyColor.ButtonBackColor, Color.BLACK, 480, 40, -1));
        root.addView(titlePanel);

        // Grid1
        Grid1 = new Grid(this, 3, 285, 2000);
        Grid1.setFontSize(Utils.stdFont);
        Grid1.setColProperties(0,"Stock","מלאי",50,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(1,"Name","שם",306,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Grid1.setColProperties(2,"ItemKey","פריט",120,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchItems();
        
        root.addView(Grid1.getGridHeader());
        root.addView(Grid1.getGrid());
       
        //Grid control panel

        root.addView(Utils.CreatePadding(this,1,10));
        
        LinearLayout gridControlPanel  = new LinearLayout(this);
        gridControlPanel.setGravity(Gravity.RIGHT);
        gridControlPanel.addView(Utils.CreateLabel(this, "הבא", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 120, 30, 9001));
        // Label 9000 shows the current search text and is the buffer that the keyboard, backspace
        // and clear handlers read and rewrite.
        gridControlPanel.addView(Utils.CreateLabel(this, Common.searchText, 
				Color.WHITE, Color.BLACK, 236, 30, 9000));
        gridControlPanel.addView(Utils.CreateLabel(this, "הקודם", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 120, 30, 9002));

        root.addView(Utils.CreatePadding(this,1,1,Color.LTGRAY));
        root.addView(gridControlPanel);
        root.addView(Utils.CreatePadding(this,1,1,Color.LTGRAY));

        // Shortcuts
        root.addView(Utils.CreatePadding(this,1,10));
        LinearLayout ShortCuts  = new LinearLayout(this);
        ShortCuts.setGravity(Gravity.RIGHT);
        
        ShortCuts.addView(Utils.CreateLabel(this, "נקנו בעבר", 
        		Color.LTGRAY, Color.WHITE, 120, 40, 9104));

        ShortCuts.addView(Utils.CreatePadding(this,5,1));
        
        ShortCuts.addView(Utils.CreateLabel(this, "מתקדם", 
        		Color.LTGRAY, Color.WHITE, 110, 40, 9103));

        ShortCuts.addView(Utils.CreatePadding(this,5,1));
        
        ShortCuts.addView(Utils.CreateLabel(this, "לפי מספר", 
        		Color.LTGRAY, Color.WHITE, 120, 40, 9102));
        ShortCuts.addView(Utils.CreatePadding(this,5,1));
        
        // Search by name starts with a darker background, and setSearchProperties later corrects
        // all four shortcut colours from Common.
        ShortCuts.addView(Utils.CreateLabel(this, "לפי שם", 
        		Color.GRAY, Color.WHITE, 105, 40, 9101));
        
        root.addView(ShortCuts);
        root.addView(Utils.CreatePadding(this,1,10));
        // Shown in place of the keyboard by the shortcuts command (9106).
        ShortCutsArea = new LinearLayout(this);
        

        // commands
        LinearLayout commandsPanel  = new LinearLayout(this);
        commandsPanel.setGravity(Gravity.CENTER);
        commandsPanel.addView(Utils.CreateLabel(this, "חיצוניים", 
        		HandyColor.ButtonBackColor, Color.BLACK, 150, 40, 9107));
        commandsPanel.addView(Utils.CreatePadding(this,5,1));
        commandsPanel.addView(Utils.CreateLabel(this, "אפיונים", 
        		HandyColor.ButtonBackColor, Color.BLACK, 150, 40, 9105));
        commandsPanel.addView(Utils.CreatePadding(this,5,1));
        commandsPanel.addView(Utils.CreateLabel(this, "קיצורים", 
        		HandyColor.ButtonBackColor, Color.BLACK, 150, 40, 9106));
        
        root.addView(commandsPanel);
        
        // Keyboard
        root.addView(Utils.CreatePadding(this,1,5));
        
        keyboard = new LinearLayout(this);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.addView(HebKeyboard.CreateHebKbd(this, 7001));       
        root.addView(keyboard);
        
        setContentView(root);
        
        // Must run after setContentView, because findViewById only finds the shortcut labels once
        // root is the content view.
        setSearchProperties();
    }

	/**
	 * Runs the full query, including its LIMIT clause, and replaces every grid row with the
	 * returned page; the stock count becomes one of two labels, and the item key fills both the
	 * third column and the row text.
	 */
	private void loadItemsList(String query)
	{
		Cursor rec;
		
		Log.d("ItemsList", query);
		rec = DBAdapter.runQuery(query);
		
		Log.d("ItemsList", rec.getColumnName(0));
		
		// Clearing first keeps an empty result, such as a page past the end, from leaving the
		// previous rows on screen.
		Grid1.Clear();
		for (int i=0; i<rec.getCount(); i++)
		{
			rec.moveToPosition(i);
			
			Grid1.setColText(0,getStockStatus(DBAdapter.GetIntField(rec, "Stock")));
			Grid1.setColText(1,DBAdapter.GetTextField(rec, "ItemName"));
			Grid1.setColText(2,DBAdapter.GetTextField(rec, "ItemKey"));
			Grid1.addRow(DBAdapter.GetTextField(rec, "ItemKey"));
		}
		rec.close();
	}
	
	/**
	 * Any count above zero gives the first label; zero or a negative count gives the second.
	 */
	private String getStockStatus(int count)
	{
		if (count > 0) return "יש";
		return "חסר";
	}
	
	/**
	 * Set the colors of the shortcuts
	 */
	private void setSearchProperties()
	{
    	// Search By
    	if (Common.searchBy == 1)
    	{
    		findViewById(9101).setBackgroundColor(Color.GRAY);  
    		findViewById(9102).setBackgroundColor(Color.LTGRAY);
    	}
    	if (Common.searchBy == 2)
    	{
    		findViewById(9101).setBackgroundColor(Color.LTGRAY);  
    		findViewById(9102).setBackgroundColor(Color.GRAY);
    	}
	
    	// Advanced Filter
    	if (Common.searchAdvanced)
    	{
    		findViewById(9103).setBackgroundColor(Color.GRAY);  
    	}
    	else
    	{
    		findViewById(9103).setBackgroundColor(Color.LTGRAY);  
    	}
    	
    	// Only Sold items
    	if (Common.searchSold)
    	{
    		findViewById(9104).setBackgroundColor(Color.GRAY);  
    	}
    	else
    	{
    		findViewById(9104).setBackgroundColor(Color.LTGRAY);  
    	}
	}
	
	/**
	 * Select an item
	 * @param viewId id of the clicked grid row
	 * Set the ItemId and ItemKey
	 */
	private void selectItem(int viewId)
	{
		int row = Grid1.getRowById(viewId);
		Common.itemId = Grid1.getRowText(row);
		Common.itemKey = Grid1.getCellText(row, 3);
		
		Log.d("ItemsList", "Select..." + Common.itemId);
		
		if (getLocationsCount() > 1)
		{
			showLocations();
		}
		else
		{
	        Intent i = new Intent();
            setResult(1, i);
        	finish();
		}
	}
	
	/**
	 * Read how many locations this item has
	 */
	private int getLocationsCount()
	{
		// Escape quotes so the key can't break out of the SQL literal
		String key = String.valueOf(Common.itemKey).replace("'", "''");
		Cursor rec = DBAdapter.runQuery("SELECT rowid FROM Locations WHERE ItemKey = '" + key + "'");
		int count = rec.getCount();
		
		if (count == 0)
		{
			Common.itemId = "";
			rec.close();
			return 0;
		}
		
		Common.itemId = rec.getString(0);
		rec.close();
		Log.d("ItemsList", "Count = " + Integer.toString(count));

		return count;
	}
	
	private void showLocations()
	{
		// Show locations grid
        Intent i = new Intent(this, LocationsList.class);
        // Request code 2000 is the one onActivityResult checks to pass the chosen location back.
        startActivityForResult(i,2000);
	}
	
	@Override
	public boolean onKey(View src, int keyCode, KeyEvent evt)
	{
		Log.d("ItemsList", "keyCode=" + Integer.toString(keyCode));
		Log.d("ItemsList", "searchText=" + searchText.getText().toString());
		
		// Every key falls to the default, so the event is never consumed and normal key handling
		// goes on.
		switch (keyCode)
		{
		default:
			return false;
		}
		
	}

	@Override
	public void onClick(View v)
	{
		int vID = v.getId();
		Log.d("ItemsList", Integer.toString(vID));
		
		// Ids in this range are treated as grid rows, so other labels must not use them.
		if ((vID >= 2000) && (vID <= 2900))
		{
			selectItem(vID);
			return;
		}
		
		// A key in this range replaces the search text instead of appending to it: the label is
		// cleared, the key is added, and vID is set to 7013 so that the English keyboard is shown
		// below.
		if ((vID > 5000) && (vID < 5900))
		{
			Utils.setCellText(this, 9000, "");
			processKeyboardKey(v);
			vID = 7013;
		}
		
		if (vID == 7001)
		{
			processKeyboardKey(v);
			return;
		}
		
		// These checks are separate ifs rather than else-ifs, so an id rewritten above can still
		// match a later one.
		if (vID == 7002)
		{
			processBackSpace();
		}
		
		if (vID == 7004)
		{
			processClear();
		}
		
		if (vID == 7012)
		{
			keyboard.removeAllViews();
			keyboard.addView(HebKeyboard.CreateHebKbd(this, 7001));
		}

		if (vID == 7013)
		{
			keyboard.removeAllViews();
			keyboard.addView(EngKeyboard.CreateEngKbd(this, 7001));
		}

		if (vID == 7014)
		{
			keyboard.removeAllViews();
			keyboard.addView(SpcKeyboard.CreateSpcKbd(this, 7001));
		}
		
		// Next Page
		if (vID == 9001)
		{
			// Paging moves by searchLimit rows and has no upper bound here; a page past the end
			// simply loads no rows.
			Common.searchOffset = Common.searchOffset + Common.searchLimit;
			searchItems();
		}
		
		// Previous Page
		if (vID == 9002)
		{
			// For example, with limit 20, offset 30 goes back to 10 while offset 20 goes to 0, and
			// the offset never drops below zero.
			if (Common.searchOffset == 0) return;
			
			if (Common.searchOffset > Common.searchLimit)
			{
				Common.searchOffset = Common.searchOffset - Common.searchLimit;
			}
			else
			{
				Common.searchOffset = 0;
			}
			
			searchItems();
		}
		
		// Search by Name
		if (vID == 9101)
		{
			keyboard.removeAllViews();
			keyboard.addView(HebKeyboard.CreateHebKbd(this, 7001));
		}
		
		// Search by Key
		if (vID == 9102)
		{
			keyboard.removeAllViews();
			keyboard.addView(EngKeyboard.CreateEngKbd(this, 7001));
		}

		// Search By
		if ((vID == 9101) || (vID == 9102))
		{
			 if (vID == 9101) 
				 Common.searchBy = 1;
			 else
				 Common.searchBy = 2;
			
			 setSearchProperties();
        }
		
		// Filter Advanced
		if (vID == 9103)
		{
			// Both toggles return early because nothing after them applies to these ids.
			Common.searchAdvanced = !Common.searchAdvanced;
			setSearchProperties();
			searchItems();
			return;
		}
		
		// Only sold items
		if (vID == 9104)
		{
			Common.searchSold = !Common.searchSold;
			setSearchProperties();
			searchItems();
			return;
		}
		
		// Shortcuts
		if (vID == 9106)
		{
			// Puts the shortcuts area in place of the keyboard until a search-mode or
			// keyboard-switch id puts a keyboard back.
			keyboard.removeAllViews();
			keyboard.addView(ShortCutsArea);
		}
	}

	/**
	 * Appends the clicked label's text to label 9000, so the label, not Common.searchText, is the
	 * source of truth; for example "ab" plus key "c" gives "abc".
	 */
	private void processKeyboardKey(View v)
	{
		TextView label = (TextView)v;
		String keyValue = (String) label.getText();
		
		label=(TextView) findViewById(9000);
		Common.searchText = label.getText() + keyValue;
		label.setText(Common.searchText);
		
		// Reset offset to start of list
		Common.searchOffset = 0;

		searchItems();
	}
	
	private void processBackSpace()
	{
		TextView label=(TextView) findViewById(9000);
		Common.searchText = (String) label.getText();
		
		if (Common.searchText.length() == 0)
			return;
		
		// Both branches drop the last character, so "abc" becomes "ab" and "a" becomes "".
		if (Common.searchText.length() == 1)
			Common.searchText = "";
		else
			Common.searchText = Common.searchText.substring(0, Common.searchText.length()-1);
		
		label.setText(Common.searchText);
		
		// Reset offset to start of list
		Common.searchOffset = 0;
		
		searchItems();
	}
	
	private void processClear()
	{
		TextView label=(TextView) findViewById(9000);
		Common.searchText = "";
		label.setText(Common.searchText);
		
		// Reset offset to start of list
		Common.searchOffset = 0;

		searchItems();
	}
	
	/**
	 * BuildSearchString writes its result into Common.searchQuery, which is then limited with
	 * SQLite's offset,count form; for example, offset 20 and limit 20 append " LIMIT 20,20".
	 */
	private void searchItems()
	{
		BuildSearchString.BuildSearchItemQuery();
		Log.d("ItemsList", Common.searchQuery);
		
		loadItemsList(Common.searchQuery + " LIMIT " + 
				      Integer.toString(Common.searchOffset) + "," +
				      Integer.toString(Common.searchLimit));
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) 
	{
		Log.d("ItemsList", Integer.toString(reqCode) + ":" + Integer.toString(resCode));
		
		if (reqCode == 2000)
		{
			// Only result 1 from LocationsList closes this screen with result 1; any other result
			// leaves the search open for another choice.
			if (resCode == 1)
			{
				Intent i = new Intent();
				setResult(1, i);
				finish();
			}
		}
	}

}
