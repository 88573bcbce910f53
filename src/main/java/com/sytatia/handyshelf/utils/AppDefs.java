/*
 * Holds process-wide static values (agent, user, company and device identity, storage folders, FTP
 * endpoint and search defaults) that other classes read and write directly, with no instances
 * involved. A private helper builds an eight-digit random string.
 */
package com.sytatia.handyshelf.utils;

import java.util.Random;

public class AppDefs {
	public static String agentCode;
	public static String agentName;
	public static String userCode;
	public static String userName;
	public static String userId;
	public static String password;
	public static int packEntry;
	public static int nettoChange;
	public static String companyName;
	public static String companyId;
	public static String rowId;
	
	public static int immediateItemSearch;
	public static int immediateCustSearch;
	public static int defaultQty;
	public static int defaultCustSearch;
	public static int defaultItemSearch;

	public static String sdCard;
	public static String databaseDir;
	public static String imagesDir;
	public static String companyDir;
	public static String logDir;
	public static String ftpServerAddress;
	public static int ftpPort;
	public static int ftpPassive;
	
	public static boolean isCustApp;
	
	public static int selectedRow = 1;
	public static String deviceId;
	public static String deviceCode;

	/**
	 * Joins eight single digits from random(), so the result is always eight characters long and
	 * may start with zero; it is logged before being returned.
	 */
	private static String getRandomNumber(){
		String num = "";
		for (int i = 1; i <= 8; i++) {
			num += random();
		}
		LogW.d("Random", num);
		return num;
	}
	/**
	 * Each call creates a fresh Random and returns one digit from 0 to 9 as a string.
	 */
	private static String random(){
		Random random = new Random();
		return Integer.toString(random.nextInt(10));
	}
} //end of class
