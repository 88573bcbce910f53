/*
 * Lists the Locations rows (pack, location, barcode) for the item in Common.itemKey and lets the
 * user pick one. onCreate builds a title and a three-column grid, which loadGrid fills once.
 * Tapping a row stores that row's rowid text in Common.itemId and ends the activity with result 1.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatia.handyshelf.utils.Grid;
import com.sytatia.handyshelf.utils.HandyColor;
import com.sytatia.handyshelf.utils.Utils;

public class LocationsList extends Activity implements View.OnClickListener{

	private LinearLayout root;
	private Grid Grid1;
 
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(this);
		root.setBackgroundColor(Color.LTGRAY);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titlePanel = new LinearLayout(this);
		titlePanel.setGravity(Gravity.CENTER);
		titlePanel.addView(Utils.CreateLabel(this, "בחירת האיתור לפריט " + Common.itemKey, HandyColor.ButtonBackColor, Color.BLACK, 480, 40, -1));
		root.addView(titlePanel);
		// onClick treats view ids 2000 to 2900 as row taps.
		Grid1 = new Grid(this, 3, 285, 2000); 
		Grid1.setFontSize(Utils.stdFont);
		Grid1.setColProperties(0 ,"Pack" ,"כמות באריזה" ,100 ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(1 ,"Location" ,"איתור" ,100,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Grid1.setColProperties(2 ,"Barcode" ,"ברקוד" ,120 ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The rows are filled before the header and grid views are added to the layout.
		loadGrid();
		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 10));
		setContentView(root);
	}//onCreate

	private void loadGrid() {
		int pos;
		// Single quotes are doubled for the SQL literal; there is no ORDER BY, so rows come in the
		// query's own order.
		Cursor cursor = DBAdapter.runQuery("SELECT rowid, Barcode, Location, Pack  FROM Locations WHERE ItemKey = '" + Common.itemKey.replace("'", "''") + "'");
		for(pos = 0; pos < cursor.getCount(); pos++){
			cursor.moveToPosition(pos);
			Grid1.setColText(0, DBAdapter.GetTextField(cursor, "Pack"));
			Grid1.setColText(1, DBAdapter.GetTextField(cursor, "Location"));
			Grid1.setColText(2, DBAdapter.GetTextField(cursor, "Barcode"));
			// The rowid is stored as the row text, and selectItem reads it back with getRowText.
			Grid1.addRow(DBAdapter.GetTextField(cursor, "rowid"));
		}//for
		cursor.close();
	}//loadGrid()

	@Override
	public void onClick(View v){
		int id = v.getId();
		Log.d("LocationsList1", Integer.toString(id));
		// Any other view id is ignored.
		if(id >= 2000 && id <= 2900){
			selectItem(id);
			return;
		}
	}//onClick
	
	private void selectItem(int id) {
		// The picked row's Locations rowid, which ItemsList waits for as result 1.
		Common.itemId = Grid1.getRowText(Grid1.getRowById(id));
		setResult(1, new Intent());
		finish();
	}
	
}//LocationsList
