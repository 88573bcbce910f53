/*
 * Builds the SQL text for item searches into Common.searchQuery from the shared search settings in
 * Common. The public entry point picks one of four query builders from the search flags.
 */
package com.sytatia.handyshelf.utils;

import com.sytatia.handyshelf.main.Common;

	public class BuildSearchString {
		
		private static int searchStyle = 0;
		
		public static void BuildSearchItemQuery(){
	
			// Empty search text selects all items with no WHERE clause and no ordering.
			if (Common.searchText.length() == 0){
				Common.searchQuery = "SELECT rowid,* FROM Items";
					return;
			}
			Common.searchQuery 	= ""; 
			// searchStyle is 1 for name or 16 for key, doubled when advanced and multiplied by 4
			// when sold. For example, key plus advanced gives 32 and runs searchKeyAdvanced; any
			// sold combination (4, 8, 64 or 128) matches no branch and leaves the empty string set
			// above.
			if( Common.searchBy == 1){
				searchStyle = 1;
			} else{			// search by key
				searchStyle = 16;
			}
			if( Common.searchAdvanced){
				searchStyle *= 2;
			}
			if( Common.searchSold){
				searchStyle *= 4;
			}
			if(searchStyle == 1){
				searchNameOnly();
			}
			if(searchStyle == 2){
				searchNameAdvanced();
			}
			if(searchStyle == 16){
				searchKeyOnly();
			}
			if(searchStyle == 32){
				searchKeyAdvanced();
			}
		}
		// doubles single quotes so the text stays inside the SQL string literal
		private static String escape(String text){
			return text.replace("'", "''");
		}
		private static void searchNameOnly(){
			Common.searchQuery = "SELECT rowid, * FROM Items " +
					 "WHERE " +
					 "ItemName" +
					 " LIKE " + "'"+ escape(Common.searchText) +"%'" +
					 " ORDER BY ItemName" ;		
		}
		private static void searchNameAdvanced(){
			// Splits on single spaces and ANDs one contains-match per word; substring(4) drops the
			// leading " AND", so "red cup" gives WHERE ItemName LIKE '%red%' AND ItemName LIKE
			// '%cup%'. This depends on searchQuery having been reset to empty first.
			String searchWords[] = Common.searchText.split(" ");
			for(int i=0; i<searchWords.length; i++){
				Common.searchQuery += " AND " + "ItemName LIKE '%" + escape(searchWords[i]) + "%'" ;		
			}		
			Common.searchQuery = "SELECT rowid, * FROM Items " +
						"WHERE " + Common.searchQuery.substring(4) +
						" ORDER BY ItemName" ;		
		}	
		private static void searchKeyOnly(){
			Common.searchQuery = "SELECT rowid, * FROM Items " +
					 "WHERE " +
					 "ItemKey" +
					 " LIKE " + "'"+ escape(Common.searchText) +"%'" +
					 " ORDER BY ItemKey" ;		
		}		
		private static void searchKeyAdvanced(){
			Common.searchQuery = "SELECT rowid, * FROM Items " +
					 "WHERE " +
					 "ItemKey" +
					 " LIKE " + "'%"+ escape(Common.searchText) +"%'" +
					 " ORDER BY ItemKey" ;		
		}
	}
