/*
 * Opens the files screen by clicking view 10012 on the main menu, then works on three small text
 * files written to the data directory. A file is picked by its text in a list, and then a button
 * is pressed. One button uploads the file to the server's backup folder and the other deletes it.
 */
package com.sytatia.handyshelf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.FtpTestServer;
import com.sytatia.handyshelf.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class FilesMgrTest extends AppTest {
	private FilesMgr files;

	@Before
	public void openFilesMgr() throws Exception {
		FtpTestServer.start();
		addCompany();
		for (String name : new String[] {"send.txt", "del1.txt", "del2.txt"})
			Files.writeString(new File(dataDir(), name).toPath(), "data of " + name);
		MainActivity main = startMain();
		click(main, 10012);
		files = startNext(main, FilesMgr.class);
	}

	@Test
	public void sendUploadsThePickedFileAsBackup() throws Exception {
		File backup = new File(FtpTestServer.BACKUP, "send.txt");
		// Deleted first so that the read below can only see this run's upload.
		backup.delete();
		clickText(files, 3003, 3899, "send.txt");
		click(files, 10001);
		runService(files);

		assertEquals("שידור הקובץ הסתיים בהצלחה", text(files, 10099));
		assertEquals("data of send.txt", Files.readString(backup.toPath()));
	}

	@Test
	public void deleteRemovesThePickedFileFromEitherList() {
		clickText(files, 3003, 3899, "del1.txt");
		click(files, 10002);
		assertFalse(new File(dataDir(), "del1.txt").exists());

		clickText(files, 4003, 4899, "del2.txt");
		click(files, 10002);
		assertFalse(new File(dataDir(), "del2.txt").exists());
		// A search over the id range of both lists no longer finds the deleted file.
		assertEquals(null, find(files, 3003, 4899, "del2.txt"));
	}
}
