package com.sytatia.handyshelf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.handyshelf.ftp.FtpCommon;
import com.sytatia.handyshelf.ftp.FtpService;
import com.sytatia.handyshelf.main.Common;
import com.sytatia.handyshelf.main.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part for the app's screens: starts them, runs a started FtpService, delivers
 * results, and finds and clicks views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetSearch() {
		Common.searchText = "";
		Common.searchOffset = 0;
		Common.searchBy = 1;
		Common.searchAdvanced = false;
	}

	/** The databases folder that MainActivity gives the app. */
	protected static File dataDir() {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "databases");
		dir.mkdirs();
		return dir;
	}

	/** A company row, as registration leaves it, naming the test FTP server's company user. */
	protected static void addCompany() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dataDir(), "Companies.db3"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS Companies (CompanyID, CompanyName, FtpServerAddress, FtpPort,"
				+ " FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID)");
		db.execSQL("INSERT INTO Companies VALUES (?,?,?,?,?,?,?,?,?,?,?)", TestData.COMPANY);
		db.close();
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The main menu of a registered device whose data file has been downloaded. */
	protected static MainActivity startWithData() {
		addCompany();
		TestData.makeLocations(new File(dataDir(), "Locations.db3"));
		return startMain();
	}

	/** The first row that the query finds in the data file, its columns joined by "|", or null. */
	protected static String row(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dataDir(), "Locations.db3").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			if (!c.moveToFirst()) return null;
			StringBuilder s = new StringBuilder(c.getString(0));
			for (int i = 1; i < c.getColumnCount(); i++) s.append('|').append(c.getString(i));
			return s.toString();
		} finally {
			db.close();
		}
	}

	/** The texts that a Grid shows in one column (counted from 0), row by row. */
	protected static List<String> column(Activity activity, int firstId, int nCols, int col) {
		List<String> texts = new ArrayList<>();
		for (int row = 1; activity.findViewById(firstId + row * nCols + col) != null; row++)
			texts.add(text(activity, firstId + row * nCols + col));
		return texts;
	}

	/** Starts the activity that the given one started last, with that intent. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that child set to parent, as Android does when child finishes. */
	protected static void deliverResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Runs the FtpService that the activity started, waits for it, then runs the screen's poll. */
	protected static void runService(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedService();
		assertNotNull("no service started", intent);
		runService(intent);
		idle();
	}

	/** Runs FtpService with the action set in FtpCommon and waits until it has finished. */
	protected static void runService(Intent intent) throws Exception {
		Robolectric.buildService(FtpService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !FtpCommon.ftpFinished; i++) Thread.sleep(100);
		assertTrue("FtpService did not finish", FtpCommon.ftpFinished);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The first text view with this text and an id from minId to maxId, or null. */
	protected static TextView find(Activity activity, int minId, int maxId, String text) {
		return find(activity.getWindow().getDecorView(), minId, maxId, text);
	}

	private static TextView find(View view, int minId, int maxId, String text) {
		if (view instanceof TextView && view.getId() >= minId && view.getId() <= maxId
				&& ((TextView) view).getText().toString().equals(text))
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), minId, maxId, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the view with this id and text, e.g. a keyboard key. */
	protected static void click(Activity activity, int id, String text) {
		clickText(activity, id, id, text);
	}

	/** Clicks the view with this text and an id from minId to maxId, e.g. a grid cell. */
	protected static void clickText(Activity activity, int minId, int maxId, String text) {
		TextView view = find(activity, minId, maxId, text);
		assertNotNull("no view " + minId + "-" + maxId + " " + text, view);
		view.performClick();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Types each character on keys that share one id. */
	protected static void type(Activity activity, int id, String keys) {
		for (int i = 0; i < keys.length(); i++) click(activity, id, keys.substring(i, i + 1));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
