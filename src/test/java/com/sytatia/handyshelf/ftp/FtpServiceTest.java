/*
 * Runs FtpService actions against the local FtpTestServer and checks what each one leaves in
 * FtpCommon and on disk. Before each test, starting the main screen sets up the server and login,
 * and a known file is put at /wms/items.db3 on the company user's server. The last tests use
 * FtpAdapter and the Utils download helpers directly.
 */
package com.sytatia.handyshelf.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.FtpTestServer;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Actions 1, 2 and 4 on the company's server, as the main menu sets up its host and login. */
public class FtpServiceTest extends AppTest {
	/**
	 * The server-side copy of /wms/items.db3 under the company user's home folder.
	 */
	private final File remote = new File(FtpTestServer.COMPANY, "wms/items.db3");

	@Before
	public void companyServer() throws Exception {
		FtpTestServer.start();
		addCompany();
		startMain();
		remote.getParentFile().mkdirs();
		Files.writeString(remote.toPath(), "remote data");
		FtpCommon.remoteDir = "/wms/";
		FtpCommon.remoteFileName = "items.db3";
		FtpCommon.localFileName = new File(dataDir(), "items.db3").getPath();
	}

	/**
	 * ftpFinished is cleared before the start because runService waits on it, and a true value
	 * left by an earlier run would end the wait at once.
	 */
	private static void run(int action) throws Exception {
		FtpCommon.action = action;
		FtpCommon.ftpFinished = false;
		runService(new Intent(RuntimeEnvironment.getApplication(), FtpService.class));
	}

	@Test
	public void listingFillsFilesAndDownloads() throws Exception {
		// Action 1 both fills FtpCommon.files with the folder listing and downloads the file into
		// localFileName.
		run(1);
		assertTrue(FtpCommon.success);
		assertTrue(Arrays.stream(FtpCommon.files).map(FTPFile::getName).anyMatch("items.db3"::equals));
		assertEquals("remote data", Files.readString(new File(FtpCommon.localFileName).toPath()));
	}

	@Test
	public void filePropertiesGiveSizeAndDate() throws Exception {
		// The date is checked as the file's modification day in the local time zone, followed by
		// two spaces and hours:minutes.
		run(2);
		assertTrue(FtpCommon.success);
		assertEquals(remote.length(), FtpCommon.fileSize);
		String day = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(remote.lastModified()));
		assertTrue(FtpCommon.fileDate, FtpCommon.fileDate.matches(day + "  \\d\\d:\\d\\d"));
	}

	@Test
	public void removeDeletesTheRemoteFile() throws Exception {
		// Here the whole remote path goes in remoteFileName rather than being split between
		// remoteDir and the file name.
		FtpCommon.remoteFileName = "/wms/items.db3";
		run(4);
		assertTrue(FtpCommon.success);
		assertFalse(remote.exists());
	}

	@Test
	public void failedLoginFinishesUnsuccessfully() throws Exception {
		// With a wrong password the service still finishes, with success false and a message that
		// names the server's host.
		FtpCommon.FtpPassword = "wrong";
		run(2);
		assertFalse(FtpCommon.success);
		assertEquals("Could not connect to files.example", FtpCommon.Message);
	}

	@Test
	public void uploadToAMissingFolderFails() throws Exception {
		// Any items.db3 at the company root is deleted first, so the check after the run shows
		// that the upload did not fall back to the root folder.
		new File(FtpTestServer.COMPANY, "items.db3").delete();
		Files.writeString(new File(FtpCommon.localFileName).toPath(), "local data");
		FtpCommon.remoteDir = "/nofolder/";
		run(5);
		assertFalse(FtpCommon.success);
		assertFalse(new File(FtpTestServer.COMPANY, "items.db3").exists());
	}

	@Test
	public void adapterFindsOnlyWhatIsThere() {
		// A folder that does not exist can't be entered, and a file that isn't there reports size
		// 0 rather than an error.
		FtpAdapter ftp = new FtpAdapter();
		assertTrue(ftp.ftpConnect());
		assertFalse(ftp.ftpChangeDirectory("/nofolder"));
		assertEquals(remote.length(), ftp.ftpGetRemoteFileSize("/wms/", "items.db3"));
		assertEquals(0, ftp.ftpGetRemoteFileSize("/wms/", "missing.db3"));
		ftp.ftpDisconnect();
	}

	@Test
	public void apkAndVersionsDownloadsReportFailure() throws Exception {
		// The folder is made under external storage before the downloads. "app" succeeds because
		// app.apk sits at the company root, "none" fails, and a wrong password makes the versions
		// download fail.
		new File(Environment.getExternalStorageDirectory(), "Handysel").mkdirs();
		Files.writeString(new File(FtpTestServer.COMPANY, "app.apk").toPath(), "apk");
		assertTrue(Utils.DownloadApk("app"));
		assertFalse(Utils.DownloadApk("none"));
		FtpCommon.FtpPassword = "wrong";
		assertFalse(Utils.DownloadVersionsDB());
	}
}
