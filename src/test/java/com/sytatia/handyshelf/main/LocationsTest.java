/*
 * Checks the item list screen reached from main button 10001: its paging title, its four search
 * modes, and the scan button that opens an item or reports an unknown barcode. The grid has 5
 * columns, location in column 1 and key in column 4. The header takes ids 10000 to 10004, so cell
 * ids start at 10005.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.utils.MsgBox;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** The item list (main button 10001) and its barcode lookup. */
public class LocationsTest extends AppTest {
	private Locations list;

	@Before
	public void openList() {
		MainActivity main = startWithData();
		click(main, 10001);
		list = startNext(main, Locations.class);
	}

	/**
	 * The title at id 700 shows the page and the page count. The row count is taken from the key
	 * column.
	 */
	private void assertPage(int page, int pages, int rows) {
		assertEquals("רשימת פריטים - דף " + page + " מתוך " + pages, text(list, 700));
		assertEquals(rows, column(list, 10000, 5, 4).size());
	}

	@Test
	public void searchesByNameKeyLocationAndBarcode() {
		// 35 shelves plus CUP7's two locations make 37 rows, so 2 pages. Typing the shelf word
		// leaves 35 rows, still 2 pages, with 5 on page 2; the next button 8002 stops at the last
		// page.
		assertPage(1, 2, 30);
		type(list, 7001, "מדף");
		assertEquals("מדף", text(list, 8000));
		assertPage(1, 2, 30);
		click(list, 8002);
		assertPage(2, 2, 5);
		click(list, 8002);
		assertPage(2, 2, 5);
		click(list, 8001);
		assertPage(1, 2, 30);

		click(list, 7004, "נקה");
		// Button 1002 searches by key. Key 7013 is pressed before "CUP" is typed, and CUP7 appears
		// once for each of its two locations.
		click(list, 1002);
		click(list, 7013, "אנג");
		type(list, 7001, "CUP");
		assertEquals(Arrays.asList("CUP7", "CUP7"), column(list, 10000, 5, 4));

		click(list, 7004, "נקה");
		// Button 1003 searches by location as a substring. "A-3" matches A-3 and A-30 to A-35, and
		// "<=" back to "A-" matches all 35 shelves again.
		click(list, 1003);
		type(list, 7001, "A");
		click(list, 7014, "123");
		type(list, 7001, "-3");
		assertEquals(Arrays.asList("A-3", "A-30", "A-31", "A-32", "A-33", "A-34", "A-35"), column(list, 10000, 5, 1));
		click(list, 7002, "<=");
		assertPage(1, 2, 30);

		click(list, 7004, "נקה");
		// Button 1004 searches by barcode. One more 9 makes 72905569, which matches nothing, so
		// the title reads page 1 of 0.
		click(list, 1004);
		type(list, 7001, "7290556");
		assertEquals(Collections.singletonList("C-7"), column(list, 10000, 5, 1));
		type(list, 7001, "9");
		assertPage(1, 0, 0);
	}

	/**
	 * Setting the text fires BarcodeScan's text watcher, which finishes the scan with result 1 at
	 * once. The result then reaches the list.
	 */
	private BarcodeScan scan(String typed) {
		click(list, 1009);
		BarcodeScan scan = startNext(list, BarcodeScan.class);
		((EditText) scan.findViewById(9000)).setText(typed);
		assertEquals(1, shadowOf(scan).getResultCode());
		deliverResult(list, scan);
		return scan;
	}

	@Test
	public void knownBarcodeOpensItsItem() {
		// The '*' ends the scan, and the known barcode opens ItemLine with CUP7's key in 7001 and
		// its name in 7002.
		scan("7290556*");
		ItemLine line = startNext(list, ItemLine.class);
		assertEquals("CUP7", text(line, 7001));
		assertEquals("כוס קפה", text(line, 7002));
	}

	@Test
	public void unknownBarcodeIsReported() {
		// An unknown barcode opens MsgBox, whose static text names the scanned code.
		scan("123\n");
		startNext(list, MsgBox.class);
		assertEquals("ברקוד 123 לא מוגדר", MsgBox.msgText);
	}
}
