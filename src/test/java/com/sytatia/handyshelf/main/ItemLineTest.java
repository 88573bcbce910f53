/*
 * Drives the ItemLine screen for item CUP7 through its keypad and buttons, and then reads the
 * Locations table to see what was saved. Field 7003 shows the barcode, 7004 the location and 7005
 * the pack. Button 8001 saves, 8002 deletes, 8003 scans and 8004 starts a new line. The location
 * grid has 5 columns; its header takes ids 10000 to 10004 and the data cells start at 10005.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.utils.MsgboxYesNo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The locations of item CUP7, opened from a row of the item list. */
public class ItemLineTest extends AppTest {
	private Locations list;
	private ItemLine line;

	/**
	 * Main button 10001 opens the item list, and clicking the CUP7 cell there starts ItemLine with
	 * that item.
	 */
	@Before
	public void openItem() {
		MainActivity main = startWithData();
		click(main, 10001);
		list = startNext(main, Locations.class);
		clickText(list, 10005, 19999, "CUP7");
		line = startNext(list, ItemLine.class);
	}

	private void key(String label) {
		click(line, 9001, label);
	}

	@Test
	public void updateSavesTheEditedLine() {
		// Column 3 of the grid is the location. The first line, B-7, is shown in the fields until
		// another row is clicked.
		assertEquals(Arrays.asList("B-7", "C-7"), column(line, 10000, 5, 3));
		assertEquals("7290555", text(line, 7003));
		clickText(line, 10005, 19999, "C-7");
		assertEquals("C-7", text(line, 7004));

		// The shown values trace the pack keypad. "-" leaves 4, the first digit replaces it with
		// 1, then 12, "<=" drops the last digit to 1, and 9 gives 19.
		click(line, 7005);
		key("-");
		assertEquals("4", text(line, 7005));
		key("1");
		key("2");
		click(line, 9002, "<=");
		key("9");
		assertEquals("19", text(line, 7005));
		click(line, 7004);
		key("1");
		key("-");
		key("2");
		click(line, 8001);

		// The saved row keeps its barcode and is marked U. Result code 1 then tells the list to
		// reload, which shows 1-2.
		assertEquals("1-2|19|U", row("SELECT Location, Pack, Action FROM Locations WHERE Barcode = ?", "7290556"));
		assertEquals(1, shadowOf(line).getResultCode());
		deliverResult(list, line);
		assertTrue(column(list, 10000, 5, 1).contains("1-2"));
	}

	@Test
	public void addThenUpdateInsertsALine() {
		// 8004 empties the fields for a new line. Keys "7" and "12" build barcode 712, and saving
		// inserts a CUP7 row marked I.
		click(line, 8004);
		assertEquals("", text(line, 7003));
		key("7");
		key("12");
		click(line, 7004);
		key("9");
		key("-");
		key("9");
		click(line, 8001);

		assertEquals("CUP7|712|I", row("SELECT ItemKey, Barcode, Action FROM Locations WHERE Location = ?", "9-9"));
	}

	/**
	 * The delete button asks through MsgboxYesNo. Button 1 answers yes and button 2 answers no,
	 * and the answer reaches ItemLine as that box's result.
	 */
	private void answerDelete(int button) {
		clickText(line, 10005, 19999, "C-7");
		click(line, 8002);
		MsgboxYesNo box = startNext(line, MsgboxYesNo.class);
		click(box, button);
		deliverResult(line, box);
	}

	@Test
	public void deleteAnsweredYesMarksTheLine() {
		// A yes marks the row D instead of removing it, closes the screen, and a reopened ItemLine
		// no longer lists C-7.
		answerDelete(1);
		assertEquals("D", row("SELECT Action FROM Locations WHERE Location = ?", "C-7"));
		assertTrue(line.isFinishing());
		ItemLine again = Robolectric.buildActivity(ItemLine.class).setup().get();
		assertEquals(Collections.singletonList("B-7"), column(again, 10000, 5, 3));
	}

	@Test
	public void deleteAnsweredNoChangesNothing() {
		// A no leaves Action as an empty string, not null, since row would fail on a null first
		// column.
		answerDelete(2);
		assertEquals("", row("SELECT Action FROM Locations WHERE Location = ?", "C-7"));
		assertFalse(line.isFinishing());
	}

	@Test
	public void barcodeButtonFillsTheBarcodeField() {
		// The scanned text ends with a new line, which BarcodeScan takes as the terminator. Only
		// the digits before it reach field 7003.
		click(line, 8003);
		BarcodeScan scan = startNext(line, BarcodeScan.class);
		((EditText) scan.findViewById(9000)).setText("5551234\n");
		deliverResult(line, scan);
		assertEquals("5551234", text(line, 7003));
	}

	/** Item BOX1 has no locations and heads the list; its Items rowid is the Locations rowid of C-7. */
	private ItemLine openItemWithNoLocations() {
		// Items holds 35 shelves and CUP7, so BOX1 gets rowid 37, the same as the Locations rowid
		// of C-7, whose ID is 37.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dataDir(), "Locations.db3").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO Items VALUES (?,?,?)", new Object[] {"BOX1", "ארגז", 0});
		db.close();
		Locations items = Robolectric.buildActivity(Locations.class).setup().get();
		clickText(items, 10005, 19999, "BOX1");
		return startNext(items, ItemLine.class);
	}

	@Test
	public void updateWithNoLineChangesNoOtherItem() {
		// Saving with no line chosen must not write to the Locations row that shares BOX1's rowid,
		// so C-7 keeps item CUP7 and an empty Action.
		click(openItemWithNoLocations(), 8001);
		assertEquals("CUP7|", row("SELECT ItemKey, Action FROM Locations WHERE Location = ?", "C-7"));
	}

	@Test
	public void keypadLeavesTheItemKeyOfANewLine() {
		// The keypad's clear and "<=" keys pressed before a new line is started must not blank the
		// item key that the new row takes.
		ItemLine empty = openItemWithNoLocations();
		click(empty, 9003, "נקה");
		click(empty, 9002, "<=");
		click(empty, 8004);
		click(empty, 7004);
		click(empty, 9001, "5");
		click(empty, 8001);
		assertEquals("BOX1|I", row("SELECT ItemKey, Action FROM Locations WHERE Location = ?", "5"));
	}
}
