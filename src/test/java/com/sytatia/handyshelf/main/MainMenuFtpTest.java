/*
 * Each test starts MainActivity with a registered company and presses a menu button. It then runs
 * the service of the screen that opens and checks the files, the result code and the message. The
 * tests either copy the server file down, upload the local one under a timestamped name, or remove
 * a file to force failure. Results reach MainActivity only through deliverResult. After that call,
 * MainActivity refreshes its date label or shows its message.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.FtpTestServer;
import com.sytatia.handyshelf.TestData;
import com.sytatia.handyshelf.ftp.ImportUserData;
import com.sytatia.handyshelf.ftp.SendUpdatedData;
import com.sytatia.handyshelf.utils.MsgBox;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** Update data (button 10002) and send locations (button 10004) against the company's server. */
public class MainMenuFtpTest extends AppTest {
	private final File remoteDir = new File(FtpTestServer.COMPANY, "wms");
	private final File remoteData = new File(remoteDir, "Locations.db3");

	@Before
	public void serverData() throws Exception {
		FtpTestServer.start();
		// listFiles returns null while the folder does not exist, so an empty array is used
		// instead. Clearing the folder keeps earlier uploads out of the count checked below.
		for (File f : remoteDir.listFiles() == null ? new File[0] : remoteDir.listFiles()) f.delete();
		TestData.makeLocations(remoteData);
		addCompany();
	}

	@Test
	public void updateDataDownloadsTheDataFile() throws Exception {
		MainActivity main = startMain();
		click(main, 10002);
		ImportUserData screen = startNext(main, ImportUserData.class);
		runService(screen);

		// Files.mismatch returns -1 only when both files match byte for byte.
		assertEquals(-1, Files.mismatch(remoteData.toPath(), new File(dataDir(), "Locations.db3").toPath()));
		assertEquals("   ההורדה הסתיימה בהצלחה   ", MsgBox.msgText);
		startNext(screen, MsgBox.class);
		// Result code 1 marks a successful download; the failing cases expect 0.
		assertEquals(1, shadowOf(screen).getResultCode());
		deliverResult(main, screen);
		assertEquals("הנתונים מעודכנים ל: " + TestData.UPD_DATE, text(main, 10011));
	}

	@Test
	public void updateDataWithNoFileOnTheServer() throws Exception {
		remoteData.delete();
		MainActivity main = startMain();
		click(main, 10002);
		ImportUserData screen = startNext(main, ImportUserData.class);
		runService(screen);

		assertEquals("קובץ לא קיים או ריק", MsgBox.msgText);
		assertEquals(0, shadowOf(screen).getResultCode());
	}

	@Test
	public void sendLocationsUploadsTheDataFile() throws Exception {
		File local = new File(dataDir(), "Locations.db3");
		TestData.makeLocations(local);
		MainActivity main = startMain();
		click(main, 10004);
		SendUpdatedData screen = startNext(main, SendUpdatedData.class);
		runService(screen);

		// Matches only names of the form Locations_ plus fourteen digits, so the plain
		// Locations.db3 written in setup is not counted.
		File[] sent = remoteDir.listFiles((dir, name) -> name.matches("Locations_\\d{14}\\.db3"));
		assertEquals(1, sent.length);
		assertEquals(-1, Files.mismatch(local.toPath(), sent[0].toPath()));
		assertTrue(screen.isFinishing());
		deliverResult(main, screen);
		assertEquals("האיתורים המעודכנים נשלחו לענן", MsgBox.msgText);
		startNext(main, MsgBox.class);
	}

	@Test
	public void failedSendShowsNoSuccess() throws Exception {
		MainActivity main = startMain();
		new File(dataDir(), "Locations.db3").delete();
		click(main, 10004);
		SendUpdatedData screen = startNext(main, SendUpdatedData.class);
		runService(screen);

		assertEquals(0, shadowOf(screen).getResultCode());
		deliverResult(main, screen);
		assertEquals("קובץ לא קיים או ריק", MsgBox.msgText);
	}
}
