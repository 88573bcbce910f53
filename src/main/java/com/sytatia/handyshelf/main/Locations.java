/*
 * Lets the user search items by name, item key, location or barcode, page through the hits, or
 * scan a barcode, and then opens ItemLine for the chosen item. Each on-screen keyboard key edits
 * the search label (view 8000) and calls runNewSearch. runNewSearch joins Items with Locations,
 * filters on the column picked by activeButton and keeps the whole result in gridData. loadGrid
 * then shows one page of searchLimit rows starting at searchOffset. Views are reached by numeric
 * ids, Common carries rowId and itemKey to ItemLine, and a result of 1 from ItemLine reruns the
 * search.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.handyshelf.utils.EngKeyboard;
import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.HandyColor;
import com.sytatia.handyshelf.utils.HebKeyboard;
import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.MsgBox;
import com.sytatia.handyshelf.utils.SpcKeyboard;
import com.sytatia.handyshelf.utils.Utils;

public class Locations extends Activity implements View.OnClickListener, View.OnLongClickListener{
	/**
	 * Created in onCreate and released in onDestroy; it beeps when a scan returns result 1.
	 */
	private ToneGenerator toneGenerator;
	private LinearLayout root, keyboard;
	/**
	 * True until the first key press, so that key replaces the label text; after that, keys are
	 * appended.
	 */
	private boolean clearField = true;
	private Grid Grid1;
	/**
	 * Cursor over the full result of the last search; closed and replaced on each new search, and
	 * read by loadGrid and by the next-page check in onClick.
	 */
	private Cursor gridData;
	/**
	 * currentRow -1 means no row is highlighted yet; w and h size the option buttons and are reset
	 * per device in onCreate; activeButton is the id of the chosen search-field button, 1001
	 * (name) by default.
	 */
	private int currentRow = -1, width = 320, w = 80, h = 25, activeButton = 1001, backColor = Color.WHITE;
	private String searchText = "", barcodeText;
	/**
	 * searchOffset is the cursor index of the first row on the page; searchLimit is the page size.
	 */
	private int searchOffset = 0, searchLimit = 30;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

		// Device codes other than these four keep the 80 by 25 defaults.
		if(Utils.deviceCode == 0){w = 83; h = 40;}
		if(Utils.deviceCode == 1){w = 80; h = 25;}
		if(Utils.deviceCode == 10){w = 80; h = 25;}
		if(Utils.deviceCode == 11){w = 80; h = 25;}
		
		// Adds an Action column, defaulting to '', to Locations; this runs on every creation of
		// the activity.
		DBAdapter.runCommand("ALTER TABLE Locations ADD COLUMN Action DEFAULT ''");
		
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		root.addView(Utils.CreateTitle(this, "רשימת פריטים"));
		
		// The call order fixes the vertical order on screen: title, grid, search line, field
		// buttons, keyboard.
		initGrid();

		loadSearchLine();
		root.addView(Utils.CreatePadding(this, -1, 5));
		showSearchOptions();
		
		// These global colours are set after the search rows are built and before the keyboard is
		// created.
		HandyColor.ButtonBackColor = Color.WHITE;
		HandyColor.ButtonTextColor = Color.BLACK;

		keyboard = new LinearLayout(this);		
		keyboard.setOrientation(LinearLayout.VERTICAL);
		keyboard.addView(HebKeyboard.CreateHebKbd(this, 7001));
		root.addView(keyboard);

		setContentView(root);

		// Must follow setContentView because selectButton finds the buttons by id; the first
		// search runs with empty text, so LIKE '%%' lists every item with a non-null name.
		selectButton(1001);
		runNewSearch();
	}
	
	private void initGrid() {
		// Six widths: entries 0 to 4 are the column widths, and entry 5 is passed to the Grid
		// constructor; only codes 0, 1, 10 and 11 set the array.
		Integer[] colWidth = null;
		if(Utils.deviceCode == 0) colWidth = new Integer[] {0 ,90 ,0 ,215 ,170 ,400 };
		if(Utils.deviceCode == 1) colWidth = new Integer[] {50 ,50 ,80 ,200 ,80 ,500 };
		if(Utils.deviceCode == 10) colWidth = new Integer[] {50 ,45 ,85 ,200 ,90 ,400 };
		if(Utils.deviceCode == 11) colWidth = new Integer[] {50 ,50 ,80 ,200 ,80 ,500 };

		LogW.d("Locations", "deviceCode = " + Utils.deviceCode);
		
		// onClick treats view ids 10005 to 19999 as row clicks and passes them to selectRow.
		Grid1 = new Grid(this, 5, colWidth[5], 10000); 
		Grid1.setLongClick(true);
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setGridColor(Color.WHITE, Color.BLACK);
		Grid1.setColProperties(0 ,"Pack" ,"אריזה" ,colWidth[0] ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1 ,"Location" ,"איתור" ,colWidth[1] ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2 ,"Barcode" ,"ברקוד" ,colWidth[2] ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(3 ,"ItemName" ,"שם פריט" ,colWidth[3] ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(4 ,"ItemKey" ,"מ.פריט" ,colWidth[4] ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 10));
	}

	/**
	 * Previous (8001) and next (8002) page labels sit around label 8000, whose text runNewSearch
	 * reads as the query.
	 */
	private void loadSearchLine(){
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setGravity(Utils.gravityHeb);
		searchLayout.addView(Utils.CreateLabel(this, "הקודם", HandyColor.firstColor , HandyColor.textColor, 100, h, 8001));
		searchLayout.addView(Utils.CreateLabel(this, searchText, HandyColor.searchColor , Color.BLACK, 280, h, 8000));
		searchLayout.addView(Utils.CreateLabel(this, "הבא", HandyColor.firstColor , HandyColor.textColor, 100, h, 8002));
		root.addView(searchLayout);
		root.addView(Utils.CreatePadding(this, 1, 5));
	}//loadSearchLine

	private void showSearchOptions(){
		LinearLayout searchOptions = new LinearLayout(this);
		searchOptions.setGravity(Gravity.CENTER);
		// The scan button 1009 keeps its own green; selectButton repaints only 1001 to 1004.
		searchOptions.addView(Utils.CreateLabel(this, "סריקה", 0xffa3c1ad, Color.BLACK, w, h, 1009));
		searchOptions.addView(Utils.CreatePadding(this, 6, 1));
		searchOptions.addView(Utils.CreateLabel(this, "ברקוד", backColor, Color.BLACK, w, h, 1004));
		searchOptions.addView(Utils.CreatePadding(this, 6, 1));
		searchOptions.addView(Utils.CreateLabel(this, "איתור", backColor, Color.BLACK, w, h, 1003));
		searchOptions.addView(Utils.CreatePadding(this, 6, 1));
		searchOptions.addView(Utils.CreateLabel(this, "מספר", Color.WHITE, Color.BLACK, w, h, 1002));
		searchOptions.addView(Utils.CreatePadding(this, 6, 1));
		searchOptions.addView(Utils.CreateLabel(this, "שם", backColor, Color.BLACK, w, h, 1001));
		root.addView(searchOptions);
		root.addView(Utils.CreatePadding(this, -1, 5));
	}//showSearchOptions

	private void selectButton(int id){
		// All four field buttons go back to white first, so only the chosen one stays highlighted.
		for(int i = 1; i <= 4; i++){
			findViewById(i + 1000).setBackgroundColor(Color.WHITE);
		}//for
		findViewById(id).setBackgroundColor(0xffc0ffff);
		activeButton = id;
		LogW.d("Locations", "activeButton = " + activeButton);
	}

	private void runNewSearch() {
		// The text is read from the label, so every keyboard edit takes effect.
		searchText = Utils.getCellText(this, 8000);
		// The LEFT OUTER JOIN keeps items without a Locations row (their Location, Barcode and
		// Pack come back null), and an item with several Locations rows appears once per row.
		String selection = "SELECT Items.rowid, Items.ItemKey, ItemName, Barcode, Location, Pack\n" +
				"FROM Items\n" +
				"LEFT OUTER JOIN Locations\n"+
				"ON Items.ItemKey = Locations.ItemKey\n" + buildSelection(searchText);

		// The old cursor is closed before it is replaced, and paging restarts at the first page.
		if (gridData != null) gridData.close();
		gridData = DBAdapter.runQuery(selection);		
		searchOffset = 0;
		loadGrid();		
	}

	private String buildSelection(String searchText) {
		// The active button picks both the filter column and the sort; a location search sorts by
		// item key. Example: button 1003 with text A1 gives WHERE Location LIKE '%A1%' ORDER BY
		// Items.ItemKey.
		String selection = "WHERE ";	
		if(activeButton == 1001){selection = selection + "ItemName";}
		if(activeButton == 1002){selection = selection + "Items.ItemKey";}
		if(activeButton == 1003){selection = selection + "Location";}
		if(activeButton == 1004){selection = selection + "Barcode";}
		// Single quotes are doubled so the text stays inside the SQL literal
		selection = selection + " LIKE '%" + searchText.replace("'", "''") + "%'\n";
		selection = selection + "ORDER BY ";
		if(activeButton == 1001){selection = selection + "ItemName";}
		if(activeButton == 1002){selection = selection + "Items.ItemKey";}
		if(activeButton == 1003){selection = selection + "Items.ItemKey";}
		if(activeButton == 1004){selection = selection + "Barcode";}
		return selection;	
	}

	private void loadGrid() {
		int pageCount, maxLen;
		float remain;

		maxLen = gridData.getCount();
		// Ceiling of rows divided by page size: integer division, plus one if rows remain.
		// Example: 65 rows gives 65/30 = 2, then 60 < 65 makes 3 pages; 60 rows gives 2; 0 rows
		// gives 0.
		remain = maxLen / searchLimit;
		if(remain * searchLimit < maxLen){remain++;}
		pageCount = (int) remain;
		
		// The page caption goes to view 700, which onClick also treats as a close tap.
		Utils.setCellText(this, 700, "רשימת פריטים" + " - " + "דף " + 
				Utils.Format(searchOffset / searchLimit + 1, "0") + 
				" מתוך " + Utils.Format(pageCount, "0"));

		Grid1.Clear();
		
		// Stops at the page end or the cursor end; each row keeps its Items rowid as item data.
		for(int pos = searchOffset; pos < searchOffset + searchLimit; pos++){
			if(pos >= gridData.getCount()) break;
			gridData.moveToPosition(pos);
			Grid1.setColText(0 ,DBAdapter.GetTextField(gridData ,"Pack")); 
			Grid1.setColText(1 ,DBAdapter.GetTextField(gridData ,"Location")); 
			Grid1.setColText(2 ,DBAdapter.GetTextField(gridData ,"Barcode")); 
			Grid1.setColText(3 ,DBAdapter.GetTextField(gridData ,"ItemName"));
			Grid1.setColText(4 ,DBAdapter.GetTextField(gridData ,"ItemKey")); 
			Grid1.addRow(DBAdapter.GetIntField(gridData, "rowid"));

		}//for
		
	}//loadGrid
	
	/**
	 * Builds a filter and sort from searchText and activeButton with unqualified columns; empty
	 * text yields 1 = 1 ORDER BY ItemName.
	 */
	private String getSearchString() {
		String selection = "";
		LogW.d("Locations", "activeButton = " + activeButton);
		if(searchText.length() == 0) {
			selection = "1 = 1 ORDER BY ItemName";
			return selection;
		}//if
		if(activeButton == 1001){
			selection = selection + " ItemName LIKE '%" + searchText + "%' ORDER BY ItemName";
		}
		if(activeButton == 1002){
			selection = selection + " ItemKey LIKE '%" + searchText + "%' ORDER BY ItemKey";
		}
		if(activeButton == 1003){
			selection = selection + " Location LIKE '%" + searchText + "%' ORDER BY Location";
		}
		if(activeButton == 1004){
			selection = selection + " Barcode LIKE '%" + searchText + "%' ORDER BY Barcode";
		}
		return selection;
	}//getSearchString

	private void selectRow(int id){
		if(currentRow > 0){Grid1.setRowBackColor(currentRow, Color.WHITE);} 
		// Maps the clicked view id to a row index, highlights that row and passes its data to
		// ItemLine through Common.
		currentRow = Grid1.getRowById(id);	
		Grid1.setRowBackColor(currentRow, 0xffffc0ff);
		Utils.setLabelTextColor(0);	
		// This is the Items rowid that loadGrid stored with addRow.
		Common.rowId = Grid1.getItemData(currentRow);
		Common.itemKey = Grid1.getCellText(currentRow, 5);
		Intent intent = new Intent(this, ItemLine.class);
				// Request 10000 is the one for which onActivityResult reruns the search on result
				// 1.
				startActivityForResult(intent, 10000);
	}

	private void barcodeScanned() {
		// Looks the scanned code up directly in Locations, with single quotes doubled for the SQL
		// literal.
		Cursor cursor = DBAdapter.runQuery("SELECT rowid, ItemKey FROM Locations WHERE Barcode = '" + Common.barcode.replace("'", "''") + "'");
		// No match shows a message box; a match opens ItemLine under the same request code as a
		// row tap.
		if(cursor.getCount() == 0){
			barcodeNotFound();
		} else {
			Common.rowId = cursor.getInt(0);
			Common.itemKey = cursor.getString(1);
			Intent intent = new Intent(this, ItemLine.class);
			startActivityForResult(intent, 10000);
		}
		cursor.close();
	}//barcodeScanned

	private void barcodeNotFound() {
		MsgBox.msgTitle = "סריקת ברקוד";
		MsgBox.msgText = "ברקוד " + Common.barcode + " לא מוגדר";
		MsgBox.msgBackColor = 0xffc0ffc0;
		Intent intent = new Intent(this, MsgBox.class);
		startActivity(intent);
	}

   @Override
   public void onClick(View v){
      int id  = v.getId();	  
	  Log.d("Locations", Integer.toString(id));
	  if(id == 700 || id == 701){finish(); return;}
	  // Choosing a field only recolours the buttons; the new column takes effect on the next
	  // keyboard edit, which reruns the search.
	  if(id >= 1001 && id <= 1004){selectButton(id); return;}
	  if(id == 1009) {
		startActivityForResult(new Intent(this, BarcodeScan.class), 1009);
		return;
	  }
	  if(id == 1005){selectButton(id); return;}
	  // The keyboard branches do not return, so control falls through the later checks, which do
	  // not match these ids.
	  if(id == 7001){
		  onKeyboardClick((TextView)v, id);
	  }
	  if(id == 7002){
		  onKeyboardBackSpace();
	  }
	  if(id == 8001){
		// Previous page, for example offset 60 goes to 30 and offset 30 goes to 0; at 0 nothing
		// happens.
		if(searchOffset == 0) return;
		if(searchOffset > searchLimit) {
			searchOffset = searchOffset - searchLimit;
		} else {
			searchOffset = 0;
		}
		loadGrid();
	  }
	  
	  // Switching layouts replaces the keyboard contents, and every layout's keys keep id 7001.
	  if(id == 7012) {				//Heb
		keyboard.removeAllViews();
		keyboard.addView(HebKeyboard.CreateHebKbd(this, 7001));				  
	  }
	  if(id == 7013) {				//Eng
		keyboard.removeAllViews();
		keyboard.addView(EngKeyboard.CreateEngKbd(this, 7001));				  
	  }
	  if(id == 7014) {				//Symbols
		keyboard.removeAllViews();
		keyboard.addView(SpcKeyboard.CreateSpcKbd(this, 7001));				  		  
	  }
	  
	  if(id == 8002){
		// Moves on only if rows follow: with 65 rows, offset 30 goes to 60; at 60, 90 >= 65 stops
		// it.
		if(searchOffset + searchLimit >= gridData.getCount()) return;
		searchOffset = searchOffset + searchLimit;
		loadGrid();
	  }
	  if(id == 7004){
		onKeyboardClear();
	  }
	  if(id >= 10005 && id <= 19999){
		selectRow(id);
	  }
	  
   }

	@Override
	protected void onDestroy() {
		toneGenerator.release();
		super.onDestroy();
	}

   @Override  
   public boolean onLongClick(View v) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
	
	private void onKeyboardClick(TextView tv, int id){
		// The key's label text is the character typed.
		String key = (String) tv.getText();
		TextView label = (TextView) findViewById(8000);
		if(clearField){
			label.setText(key);
		} else {
			label.setText(label.getText() + key);
		}
		clearField = false;
		LogW.d("Locations", "1...");
		runNewSearch();
		LogW.d("Locations", "2...");
	}

	private void onKeyboardBackSpace(){
		TextView label = (TextView) findViewById(8000);
		String str = (String) label.getText();
		// Text shorter than two characters is cleared; longer text loses its last character.
		if(str.length() < 2){
			label.setText("");
		} else {
			label.setText(str.substring(0, str.length() - 1));
		}
		runNewSearch();
	}

	private void onKeyboardClear(){
		TextView label = (TextView) findViewById(8000);
		label.setText("");
		runNewSearch();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent){
		Log.d("Locations", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));		

		// A scan result of 1 beeps for 150 ms, and then barcodeScanned looks up Common.barcode.
		if(requestCode == 1009 && resultCode == 1) {
			toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
			barcodeScanned();
			return;
		}//if
		
		// Result 1 from ItemLine reloads the list; other codes are ignored.
		if(requestCode == 10000 && resultCode == 1){
			runNewSearch();
			loadGrid();
			return;
		}//if
		
	}

}//Locations
