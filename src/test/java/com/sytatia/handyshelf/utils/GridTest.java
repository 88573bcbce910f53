/*
 * Builds a three-column Grid inside a MsgBox activity and checks its view-id arithmetic and
 * per-row data. Header cells are row 0, and data rows count from 1. setColText and
 * createHeaderText number columns from 0, while getId, getCellText and findRowByText number them
 * from 1.
 */
package com.sytatia.handyshelf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
	private Activity activity;
	private Grid grid;

	@Before
	public void grid() {
		activity = Robolectric.buildActivity(MsgBox.class).setup().get();
		grid = new Grid(activity, 3, 200, 4000);
		for (int col = 0; col < 3; col++) grid.setColProperties(col, "c" + col, "C" + col, 100, 5);
		// The grid must be in the layout so that findViewById can reach its cells.
		activity.setContentView(grid.getGrid());
	}

	private void addRow(String a, String b, String c) {
		grid.setColText(0, a);
		grid.setColText(1, b);
		grid.setColText(2, c);
	}

	@Test
	public void rowAndColumnIds() {
		addRow("a1", "b1", "c1");
		grid.addRow();
		addRow("a2", "b2", "c2");
		grid.addRow();

		// Ids start at 4000 and step by three per row. Row 2, column 3 gives 4000 + 2*3 + 2 =
		// 4008, and 4003 splits back into row 1, column 1.
		assertEquals(4008, grid.getId(2, 3));
		assertEquals("c2", ((TextView) activity.findViewById(4008)).getText().toString());
		assertEquals(2, grid.getRowById(4008));
		assertEquals(3, grid.getColById(4008));
		assertEquals(1, grid.getRowById(4003));
		assertEquals(1, grid.getColById(4003));
		assertEquals(0, grid.getRowById(4002));
		assertEquals("C2", grid.createHeaderText(2).getText().toString());
		assertEquals(4002, grid.createHeaderText(2).getId());
		assertEquals("b1", grid.getCellText(1, 2));
	}

	@Test
	public void rowData() {
		addRow("a1", "b1", "x");
		assertEquals(1, grid.addRow(5, "first"));
		addRow("a2", "b2", "y");
		assertEquals(2, grid.addRow(-1));

		assertEquals(5, grid.getItemData(1));
		assertEquals("first", grid.getRowText(1));
		assertEquals(-1, grid.getItemData(2));
		assertEquals("", grid.getRowText(2));
		// A comma follows each row's data, so the list ends with one.
		assertEquals("5,-1,", grid.getItemDataList());
		assertEquals(2, grid.findRowByText(3, "y"));
		assertEquals(-1, grid.findRowByText(3, "z"));

		grid.Clear();
		assertEquals(0, grid.getRowsCount());
		assertEquals("", grid.getItemDataList());
		// 4005 is row 1, column 3; after Clear it is gone from the layout.
		assertNull(activity.findViewById(4005));
	}
}
