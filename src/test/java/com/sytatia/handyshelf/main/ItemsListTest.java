/*
 * Checks the item picker ItemsList, which is opened directly over the sample data: how it pages,
 * how each search mode filters, and how picking an item sets the result. Its grid has 3 columns,
 * name in column 1 and key in column 2, with the header at ids 2000 to 2002 and cells from 2003
 * on.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sytatia.handyshelf.AppTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The item picker, started by intent. */
public class ItemsListTest extends AppTest {
	private ItemsList picker;

	@Before
	public void openPicker() {
		startWithData();
		picker = Robolectric.buildActivity(ItemsList.class).setup().get();
	}

	private int rows() {
		return column(picker, 2000, 3, 2).size();
	}

	@Test
	public void searchesByNameKeyAndEveryWord() {
		// 35 shelves match the name search. Page 1 holds 30 of them, button 9001 moves to page 2
		// with the other 5, and 9002 moves back.
		assertEquals(30, rows());
		type(picker, 7001, "מדף");
		assertEquals(30, rows());
		click(picker, 9001);
		assertEquals(5, rows());
		click(picker, 9002);
		assertEquals(30, rows());

		click(picker, 7004, "נקה");
		// Button 9102 searches by key. "K10" matches only K101 to K109, since the keys run from
		// K101 to K135.
		click(picker, 9102);
		type(picker, 7001, "K10");
		assertEquals(Arrays.asList("K101", "K102", "K103", "K104", "K105", "K106", "K107", "K108", "K109"),
				column(picker, 2000, 3, 2));

		click(picker, 7004, "נקה");
		click(picker, 9101);
		// With 9103 on, the name must hold every typed word in any order, so the two reversed word
		// parts still find the cup. Pressing 9103 again searches the whole phrase, which no name
		// holds.
		click(picker, 9103);
		type(picker, 7001, "קפ כו");
		assertEquals(Collections.singletonList("כוס קפה"), column(picker, 2000, 3, 1));
		click(picker, 9103);
		assertEquals(0, rows());
	}

	@Test
	public void itemWithOneLocationIsPickedAtOnce() {
		// An item with a single location is picked at once, with result 1 and no location list.
		type(picker, 7001, "מדף");
		clickText(picker, 2003, 2900, "K101");
		assertEquals(1, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void itemWithTwoLocationsIsPickedThroughTheLocationList() {
		type(picker, 7001, "כוס");
		clickText(picker, 2003, 2900, "CUP7");
		// With two locations the picker opens LocationsList. The chosen location's rowid becomes
		// Common.itemId, and its result 1 finishes the picker with 1 as well.
		LocationsList locations = startNext(picker, LocationsList.class);
		assertEquals(Arrays.asList("B-7", "C-7"), column(locations, 2000, 3, 1));
		clickText(locations, 2003, 2900, "C-7");

		assertEquals(row("SELECT rowid FROM Locations WHERE Location = ?", "C-7"), Common.itemId);
		assertEquals(1, shadowOf(locations).getResultCode());
		deliverResult(picker, locations);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void shortcutsKeepTheChosenSearch() {
		click(picker, 9101);
		assertEquals(1, Common.searchBy);
		click(picker, 9102);
		// Pressing the key search button twice keeps searchBy at 2 instead of toggling it. Button
		// 9106 is only clicked, so it must not throw.
		click(picker, 9102);
		assertEquals(2, Common.searchBy);
		click(picker, 9106);
	}
}
