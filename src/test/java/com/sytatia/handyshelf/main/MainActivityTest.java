/*
 * Starts MainActivity in three states. With no company registered, it finishes itself and opens
 * Login. With a company, it stays open and shows a logo and the menu labels. Once Locations.db3 is
 * in the data directory, the date label ends with TestData.UPD_DATE.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.TestData;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void firstRunOpensRegistration() {
		MainActivity main = startMain();
		assertTrue(main.isFinishing());
		startNext(main, Login.class);
	}

	@Test
	public void registeredShowsMainMenu() {
		addCompany();
		MainActivity main = startMain();
		assertTrue(!main.isFinishing());
		BitmapDrawable logo = (BitmapDrawable) ((ImageView) main.findViewById(900)).getDrawable();
		// A width above zero shows that the logo view holds a real bitmap.
		assertTrue(logo.getBitmap().getWidth() > 0);
		assertEquals("החל", text(main, 10001));
		assertEquals("שידור איתורים", text(main, 10004));
		assertEquals("עדכן נתונים", text(main, 10002));
		assertEquals("הנתונים מעודכנים ל:", text(main, 10011));
		assertEquals("גרסת תוכנה:   1.0.18", text(main, 10012));
	}

	@Test
	public void dateLabelShowsDownloadedData() {
		addCompany();
		TestData.makeLocations(new File(dataDir(), "Locations.db3"));
		MainActivity main = startMain();
		assertEquals("הנתונים מעודכנים ל: " + TestData.UPD_DATE, text(main, 10011));
	}
}
