/*
 * Builds a table of rows and columns out of plain views inside a vertically scrolling list. The
 * Activity passed in must implement the click listener, and also the long-click listener when long
 * clicks are on. createGrid (called by the four-argument constructor, or by hand after the
 * one-argument one) sets the screen scale factors and the per-column arrays; setColProperties then
 * fills in the columns, getGridHeader builds a header strip, and each addRow appends a row of
 * cells. Cells are found later by view ids computed from row and column, and each row also keeps
 * an int, a string and a float in three lists indexed from row 1.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Grid {

	private Activity activity;

	private ScrollView gridView;
	private LinearLayout gridBody;
	/**
	 * itemData, rowText and rowSum hold one entry per row, with row r at index r-1, so all three
	 * must stay the same length as nRows.
	 */
	private ArrayList<Integer> itemData;
	private ArrayList<String> rowText;
	private ArrayList<Float> rowSum;

	/**
	 * rowHeight is static, so setResolution on any Grid changes the row height used by every Grid;
	 * it is in design units that are scaled by hFactor.
	 */
	private static int rowHeight = 30;
	// values below set by call to setResolution
	private static float wFactor, hFactor;

	private String[] colName;
	private String[] colText;
	private String[] colTitle;
	private Integer[] colWidth;
	private Integer[] colGravity;
	private Integer[] colBackColor;
	private Integer[] colTextColor;
	private Boolean[] colHebText;

	/**
	 * firstID is the view id of header column 0, and every body cell id is counted from it (see
	 * getId).
	 */
	private int firstID = 10;
	private int nCols;
	private int nRows, fontSize = Utils.stdFont;

	private int hdrBackColor = Color.rgb(255, 153, 0); // orange
	private int hdrTextColor = Color.BLACK;
	private int celBackColor = Color.WHITE;
	private int celTextColor = Color.BLACK;
	/**
	 * selectedRow is only stored and returned here, and -1 means no row is selected.
	 */
	private int selectedRow = -1;

	private boolean longClick = false;

	// ***public methods
	public Grid(Activity act) {
		activity = act;
	}

	public Grid(Activity act, int nCols, int viewHeight, int firstId) {
		activity = act;
		createGrid(act, nCols, viewHeight, firstId);
	}

	public void createGrid(Activity act, int cols, int viewHeight, int firstId) {
		setResolution(act);
		// The height is given in units of an 800-unit-tall design screen: 400 on a 1280-pixel-tall
		// display gives 640 pixels.
		int h = (int) (viewHeight * hFactor);

		gridView = new ScrollView(act);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, h);
		gridView.setLayoutParams(lp);

		// add gridBody
		gridBody = new LinearLayout(act);
		gridBody.setOrientation(LinearLayout.VERTICAL);
		gridBody.setBackgroundColor(Color.LTGRAY);
		gridView.addView(gridBody);

		firstID = firstId;
		nRows = 0; // set in addRow
		nCols = cols;
		itemData = new ArrayList<Integer>();
		rowText = new ArrayList<String>();
		rowSum = new ArrayList<Float>();
		colName = new String[nCols];
		colText = new String[nCols];
		colTitle = new String[nCols];
		colWidth = new Integer[nCols];
		colGravity = new Integer[nCols];
		colBackColor = new Integer[nCols];
		colTextColor = new Integer[nCols];
		colHebText = new Boolean[nCols];

		// Each column defaults to 100 units wide and right-aligned; names, titles and cell text
		// stay null until they are set.
		for (int i = 0; i < nCols; i++) {
			colWidth[i] = 100;
			colGravity[i] = Gravity.RIGHT;
			colBackColor[i] = Color.WHITE;
			colTextColor[i] = Color.WHITE;
			colHebText[i] = false;
		}

	}

	/**
	 * The header colours come from HandyColor's current theme, so HandyColor.changeButtonColor
	 * should have run first, or both colours are 0 (transparent).
	 */
	public LinearLayout getGridHeader() {
		hdrBackColor = HandyColor.lastColor;
		hdrTextColor = HandyColor.textColor;

		LinearLayout headerRow = new LinearLayout(activity);
		headerRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (rowHeight * hFactor + 2)));
		headerRow.setBackgroundColor(Color.LTGRAY);
		headerRow.setGravity(Gravity.RIGHT);

		for (int i = 0; i < nCols; i++) {
			// A column of width 0 gets no divider before it, so a hidden column leaves no double
			// line.
			if (colWidth[i] > 0) {
				headerRow.addView(createPadding(activity, 1, LayoutParams.FILL_PARENT)); // vertical divider
			}
			headerRow.addView(createHeaderCell(activity, i));
		}

		headerRow
				.addView(createPadding(activity, 1, LayoutParams.FILL_PARENT)); // final divider
		return headerRow;
	}

	public View getGrid() {
		return gridView;
	}

	private View createHeaderCell(Activity act, int col) {
		LinearLayout headerCell = new LinearLayout(act);
		headerCell.setOrientation(LinearLayout.VERTICAL);
		headerCell.setLayoutParams(new LayoutParams((int) (colWidth[col] * wFactor),
				(int) (rowHeight * hFactor)));
		headerCell.setBackgroundColor(hdrBackColor);
		headerCell.setGravity(Gravity.CENTER);
		headerCell.addView(createPadding(act, LayoutParams.FILL_PARENT, 1)); // horizontal divider
		headerCell.addView(createHeaderText(col));
		return headerCell;
	}

	/**
	 * The header text id is col + firstID with col counted from 0, which are the ids row 0 would
	 * get from getId; getRowById returns 0 for them, so the activity can tell a header click from
	 * a body click.
	 */
	public TextView createHeaderText(int col) {
		TextView headerText = new TextView(activity);
		headerText.setText(colTitle[col]);
		headerText.setTextColor(hdrTextColor);
		headerText.setTextSize(fontSize);
		headerText.setTypeface(null, Typeface.BOLD);
		headerText.setGravity(Gravity.CENTER);
		headerText.setSingleLine();
		headerText.setId(col + firstID);
		headerText.setOnClickListener((OnClickListener) activity);
		if (longClick) {
			headerText.setOnLongClickListener((OnLongClickListener) activity);
		}
		return headerText;
	}

	public void setColProperties(int col, String name, String title, int width, int gravity) {
		colWidth[col] = width;
		colName[col] = name;
		colTitle[col] = title;
		colGravity[col] = gravity;
	}

	public void setColText(int col, String text) {
		colText[col] = text;
	}

	public void setLongClick(boolean longClick) {
		this.longClick = longClick;
	}

	/**
	 * Appends a row of cells and placeholder row data (0, "", 0f) and returns the new 1-based row
	 * number, which the overloads below use to overwrite the placeholders. nRows is raised before
	 * the cells are made because createRowText reads it to build their ids.
	 */
	public int addRow() {
		LinearLayout row = new LinearLayout(activity);
		// The row is 2 pixels taller than its cells, so the grey grid body shows as a line between
		// rows.
		row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) (rowHeight * hFactor + 2)));
		row.setGravity(Gravity.RIGHT);
		nRows++;
		for (int i = 0; i < nCols; i++) {
			if (colWidth[i] > 0) {
				row.addView(createPadding(activity, 1, LayoutParams.FILL_PARENT)); // vertical divider
			}
			row.addView(createRowCell(activity, i));
		}
		row.addView(createPadding(activity, 1, LayoutParams.FILL_PARENT)); // final divider
		gridBody.addView(row);
		// add row info
		itemData.add(0);
		rowText.add("");
		rowSum.add(0f);
		return nRows;
	}

	private View createRowCell(Activity act, int col) {
		LinearLayout rowCell = new LinearLayout(act);
		rowCell.setOrientation(LinearLayout.VERTICAL);
		rowCell.setLayoutParams(new LayoutParams((int) (colWidth[col] * wFactor),
				(int) (rowHeight * hFactor)));
		rowCell.setBackgroundColor(celBackColor);
		rowCell.setGravity(Gravity.CENTER);
		rowCell.addView(createPadding(act, LayoutParams.FILL_PARENT, 1)); // horizontal divider
		rowCell.addView(createRowText(col));
		return rowCell;
	}

	public TextView createRowText(int col) {
		TextView rowText = new TextView(activity);
		rowText.setBackgroundColor(celBackColor);
		rowText.setText(colText[col]);
		rowText.setTextColor(celTextColor);
		rowText.setTextSize(fontSize);
		rowText.setTypeface(null, Typeface.NORMAL);
		rowText.setGravity(colGravity[col]);
		rowText.setSingleLine();
		// A cell in row r (from 1) and column col (from 0) gets the id r*nCols + col + firstID;
		// with 3 columns and firstID 10, row 2 column 0 gets 16.
		rowText.setId(nRows * nCols + col + firstID);
		rowText.setOnClickListener((OnClickListener) activity);
		if (longClick) {
			rowText.setOnLongClickListener((OnLongClickListener) activity);
		}
		return rowText;
	}

	public int addRow(int itemD) {
		int row = addRow();
		itemData.set(row - 1, itemD);
		return row;
	}

	public int addRow(String text) {
		int row = addRow();
		rowText.set(row - 1, text);
		return row;
	}

	public int addRow(float sum) {
		int row = addRow();
		rowSum.set(row - 1, sum);
		return row;
	}

	public int addRow(int itemD, String text) {
		int row = addRow();
		itemData.set(row - 1, itemD);
		rowText.set(row - 1, text);
		return row;
	}

	public int addRow(int itemD, float sum) {
		int row = addRow();
		itemData.set(row - 1, itemD);
		rowSum.set(row - 1, sum);
		return row;
	}

	/**
	 * After this, the next addRow is row 1 again and reuses the ids of the old first row.
	 */
	public void Clear() {
		nRows = 0;
		// row info lists must stay in step with nRows
		itemData.clear();
		rowText.clear();
		rowSum.clear();
		gridBody.removeAllViews();
		gridView.scrollTo(0, 0);
	}

	/**
	 * Text is compared exactly, scanning rows from 1 upward so the first match wins; the result is
	 * -1 when no row matches or the grid has no rows.
	 */
	public int findRowByText(int col, String text) {
		for (int row = 1; row <= nRows; row++) {
			int id = getId(row, col);
			TextView tv = (TextView) activity.findViewById(id);
			String rowText = (String) tv.getText();
			if (rowText.compareTo(text) == 0) {
				return row;
			}
		}
		return -1; // not found
	}

	/**
	 * Here col counts from 1, unlike in createRowText: with 3 columns and firstID 10, getId(2, 1)
	 * = 6 + 0 + 10 = 16, the same view as in the createRowText example.
	 */
	public int getId(int row, int col) {
		return ((row * nCols) + col - 1 + firstID);
	}

	/**
	 * Integer division drops the column part: (16 - 10) / 3 = 2. Header ids give 0.
	 */
	public int getRowById(int id) {
		return (id - firstID) / nCols;
	}

	/**
	 * Returns the column counted from 1: 16 - 6 - 10 + 1 = 1.
	 */
	public int getColById(int id) {
		int row = getRowById(id);
		return id - row * nCols - firstID + 1;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	/**
	 * The view is looked up through the activity, so the grid must be in that activity's content,
	 * and the cast needs the cell text to be a String.
	 */
	public String getCellText(int row, int col) {
		int id = getId(row, col);
		TextView tv = (TextView) activity.findViewById(id);
		String cellText = (String) tv.getText();
		return cellText;
	}

	public int getGridBackColor() {
		return celBackColor;
	}

	public int getItemData(int row) {
		return itemData.get(row - 1);
	}

	/**
	 * Every id is followed by a comma, the last one included: ids 5 and 7 give "5,7,", and no rows
	 * give an empty string.
	 */
	public String getItemDataList() {
		String separator = ",";
		String ids = "";
		for (int row = 1; row <= nRows; row++) {
			ids += itemData.get(row - 1) + separator;
		}
		return ids;
	}

	public int getRowsCount() {
		return nRows;
	}

	public float getRowSum(int row) {
		return rowSum.get(row - 1);
	}

	public String getRowText(int row) {
		return rowText.get(row - 1);
	}

	public void setRowText(int row, String text) {
		rowText.set(row - 1, text);
	}

	public void setCellText(int row, int col, String text) {
		int id = getId(row, col);
		TextView tv = (TextView) activity.findViewById(id);
		tv.setText(text);
	}

	/**
	 * Both the text view and its cell layout are coloured, because the cell's own background would
	 * otherwise show around the text.
	 */
	public void setRowBackColor(int row, int backColor) {
		for (int col = 1; col <= nCols; col++) {
			int id = getId(row, col);
			View v = activity.findViewById(id);
			v.setBackgroundColor(backColor);
			((View) v.getParent()).setBackgroundColor(backColor);
		}
	}

	/**
	 * Only cells created after this call use the new colours; existing rows keep theirs.
	 */
	public void setGridColor(int newBackColor, int newTextColor) {
		celBackColor = newBackColor;
		celTextColor = newTextColor;
	}

	public void setRowTextColor(int row, int textColor) {
		for (int col = 1; col <= nCols; col++) {
			int id = getId(row, col);
			TextView tv = (TextView) activity.findViewById(id);
			tv.setTextColor(textColor);
		}
	}

	public void setSelectedRow(int row) {
		selectedRow = row;
	}

	public void setGridBackColor(int color, int notUsedColor) {
		celBackColor = color;
	}

	public void setColTextColor(int col, int textColor) {
		colTextColor[col] = textColor;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	public void setItemData(int row, int itemD) {
		itemData.set(row - 1, itemD);
	}

	// ***public static methods
	public static TextView createPadding(Activity activity, int width, int height) {
		TextView padText = new TextView(activity);
		padText.setText("");
		padText.setWidth((int) (width * wFactor));
		padText.setHeight((int) (height * hFactor));
		return padText;
	}

	// ***private methods
	private static void setResolution(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int device = 0;
		int myWidth = dm.widthPixels;
		int myHeight = dm.heightPixels;
		wFactor = (float) (myWidth / 480.0);
		hFactor = (float) (myHeight / 800.0);

		float yInches = dm.heightPixels / dm.ydpi;
		float xInches = dm.widthPixels / dm.xdpi;
		double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
		if (diagonalInches > 6)
			device += 10;
		if (myWidth > myHeight)
			device += 1;

		if (device == 0)
			rowHeight = 35;
		if (device == 1)
			rowHeight = 60;
		if (device == 10)
			rowHeight = 30;
		if (device == 11)
			rowHeight = 45;
	}

}
