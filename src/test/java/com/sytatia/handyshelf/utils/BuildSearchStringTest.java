/*
 * Checks the SQL that BuildSearchString writes into Common.searchQuery from the static search
 * settings. Single quotes are doubled in every search style.
 */
package com.sytatia.handyshelf.utils;

import static org.junit.Assert.assertEquals;

import com.sytatia.handyshelf.main.Common;

import org.junit.Before;
import org.junit.Test;

public class BuildSearchStringTest {

	@Before
	public void nameSearch() {
		// These fields are static and outlive each test, so they are reset here to a plain search
		// by name.
		Common.searchBy = 1;
		Common.searchAdvanced = false;
		Common.searchSold = false;
	}

	private static String query(String text) {
		Common.searchText = text;
		BuildSearchString.BuildSearchItemQuery();
		return Common.searchQuery;
	}

	@Test
	public void eachSearchStyleBuildsItsQueryWithQuotesDoubled() {
		assertEquals("SELECT rowid,* FROM Items", query(""));
		assertEquals("SELECT rowid, * FROM Items WHERE ItemName LIKE 'O''Neil%' ORDER BY ItemName", query("O'Neil"));
		Common.searchAdvanced = true;
		// Advanced mode splits the text at spaces and joins one contains-match per word with AND.
		// Plain mode matches from the start of the value.
		assertEquals("SELECT rowid, * FROM Items WHERE  ItemName LIKE '%red%' AND ItemName LIKE '%O''cup%'"
				+ " ORDER BY ItemName", query("red O'cup"));
		Common.searchBy = 2;
		assertEquals("SELECT rowid, * FROM Items WHERE ItemKey LIKE '%K''1%' ORDER BY ItemKey", query("K'1"));
		Common.searchAdvanced = false;
		assertEquals("SELECT rowid, * FROM Items WHERE ItemKey LIKE 'K''1%' ORDER BY ItemKey", query("K'1"));
		Common.searchSold = true;
		assertEquals("", query("K1"));
	}
}
