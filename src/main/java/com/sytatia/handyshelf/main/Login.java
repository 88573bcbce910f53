/*
 * A numeric keypad screen for entering an identification code, which is then used to download and
 * register a user's settings. Digit, clear and backspace cells edit the code, which is held in
 * password and shown in cell 9000. The register button fills the static FtpCommon fields, starts
 * FtpService and polls those same fields every second to drive a progress bar. When the transfer
 * ends, processUserData either merges the downloaded database into Companies through DBComp and
 * finishes with the company id, or shows an error through MsgBox and restores the register button.
 */
package com.sytatia.handyshelf.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytatia.handyshelf.ftp.FtpCommon;
import com.sytatia.handyshelf.ftp.FtpService;
import com.sytatia.handyshelf.utils.AppDefs;
import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.MsgBox;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;

public class Login extends Activity implements  View.OnClickListener {

	/**
	 * root is the whole screen; cmdLine holds either the register button or the wait label that
	 * replaces it during a download.
	 */
	private LinearLayout root,  cmdLine;
	/**
	 * Posts the progress poll; onDestroy removes pending posts of updateFtpProgress.
	 */
	private Handler timer1 = new Handler();
	private ProgressBar progress1 = null;

	/**
	 * The typed code. Each keypad handler mirrors it into cell 9000, which getUserProperties reads
	 * back.
	 */
	private String password = "";
	// Display resolution dependent
	private int btnWidth = 120, btnHeight = 50, topPad = 50, fillerHeight = 150;
	int companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setResolution(this);

		// Each deviceCode other than 0, 1, 10 or 11 keeps the field defaults: 120x50 buttons, top
		// pad 50 and filler 150.
		if (Utils.deviceCode == 0) {
			btnWidth = 120;
			btnHeight = 50;
			topPad = 50;
			fillerHeight = 150;
		}
		if (Utils.deviceCode == 1) {
			btnWidth = 80;
			btnHeight = 70;
			topPad = 30;
			fillerHeight = 30;
		}
		if (Utils.deviceCode == 10) {
			btnWidth = 120;
			btnHeight = 50;
			topPad = 50;
			fillerHeight = 100;
		}
		if (Utils.deviceCode == 11) {
			btnWidth = 60;
			btnHeight = 80;
			topPad = 30;
			fillerHeight = 30;
		}

		Utils.btnTextSize = Utils.stdFont;
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
		root.addView(Utils.CreatePadding(this, 1, topPad));

		LinearLayout rowLine = new LinearLayout(this);
		rowLine.addView(Utils.CreateCell(this,9000,
				"הכנס קוד זיהוי",
				Color.LTGRAY, Color.WHITE,
				Color.BLACK, Gravity.CENTER,
				480, Utils.stdFont));
		root.addView(rowLine);
		root.addView(Utils.CreatePadding(this, 1, 15));

		// The text size is changed after the title cell is made and before the keypad rows are
		// created.
		Utils.btnTextSize = 18;

		rowLine = new LinearLayout(this);
		rowLine.setGravity(Gravity.CENTER);
		rowLine.addView(Utils.CreateLabel(this, "1", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "2", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "3", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(rowLine);
		root.addView(Utils.CreatePadding(this, 1, 5));

		rowLine = new LinearLayout(this);
		rowLine.setGravity(Gravity.CENTER);
		rowLine.addView(Utils.CreateLabel(this, "4", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "5", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "6", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(rowLine);
		root.addView(Utils.CreatePadding(this, 1, 5));

		rowLine = new LinearLayout(this);
		rowLine.setGravity(Gravity.CENTER);
		rowLine.addView(Utils.CreateLabel(this, "7", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "8", Color.LTGRAY, btnWidth, btnHeight, 9001));
		rowLine.addView(Utils.CreateLabel(this, "9", Color.LTGRAY, btnWidth, btnHeight, 9001));
		root.addView(rowLine);
		root.addView(Utils.CreatePadding(this, 1, 5));

		rowLine = new LinearLayout(this);
		rowLine.setGravity(Gravity.CENTER);
		rowLine.addView(Utils.CreateLabel(this, "0", Color.LTGRAY, btnWidth, btnHeight, 9001));
		// The id passed to each cell selects its branch in onClick: 9001 appends the cell's text,
		// 9003 clears and 9002 deletes one character.
		rowLine.addView(Utils.CreateLabel(this, "נקה", Color.LTGRAY, btnWidth, btnHeight, 9003));
		rowLine.addView(Utils.CreateLabel(this, "<=", Color.LTGRAY, btnWidth, btnHeight, 9002));
		root.addView(rowLine);

		root.addView(Utils.CreatePadding(this, 1, 30));

		cmdLine = new LinearLayout(this);
		cmdLine.setGravity(Gravity.CENTER);
		cmdLine.addView(Utils.createButton(this, "הרשמה", Color.GREEN,
				200, btnHeight,Utils.bigFont, 9010));
		root.addView(cmdLine);
	}

	private void getUserProperties() {
		TextView text = (TextView) findViewById(9000);
		// The code is trimmed before it becomes the remote file name; for example "1234" requests
		// "1234.db3".
		String user = (String) text.getText();
		user = user.trim();

		FtpCommon.dialogTitle = "יבוא הגדרות משתמש חדש";
		FtpCommon.FtpHost = "files.example";
		FtpCommon.FtpUserName = "FTP_USER";
		FtpCommon.FtpPassword = "FTP_PASSWORD";
		FtpCommon.localFileName = AppDefs.databaseDir + "UserData.db3";
		FtpCommon.deleteAfterDownload = true;

		byte[] userArr = user.getBytes();
		// Logs the index, byte value and character at each position of the code.
		for (int i = 0; i < user.length(); i++)
			Log.d("Login1000", Integer.toString(i) + ":" + Integer.toString(userArr[i]) + ":"
					+ user.substring(i, i + 1));

		FtpCommon.remoteFileName = user + ".db3";
		FtpCommon.remoteDir = "";
		// Replacing the register button with an id -1 wait label means no onClick branch matches,
		// so a second download cannot be started.
		cmdLine.removeAllViews();
		cmdLine.addView(Utils.createButton(this, "המתן - מוריד הגדרות",
				Color.GREEN, 480, btnHeight, Utils.bigFont, -1));

		runTheService();

	}

	private void runTheService() {
		root.addView(Utils.CreatePadding(this, -1, fillerHeight));
		progress1 = new ProgressBar(this.getApplicationContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (480 * Utils.wFactor), (int) (30 * Utils.hFactor));
		progress1.setLayoutParams(lp);
		progress1.setKeepScreenOn(true);
		progress1.setProgress(0);
		root.addView(progress1);

		// ftpFinished and Message are cleared before the start so the poll cannot act on a finish
		// left by an earlier transfer.
		FtpCommon.ftpFinished = false;
		FtpCommon.Message = "";
		FtpCommon.action = 3;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		// Stopping before starting ends any running instance before a new start with action 3. The
		// first poll runs one second later.
		stopService(intent);
		startService(intent);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	private Runnable updateFtpProgress = new Runnable() {
		public void run() {

			Log.d("Login","==>"+FtpCommon.Message);

			// State machine: while the size is unknown (negative) it waits; while running it shows
			// progress; on ftpFinished it forces 100 and writes "END", then reposts after 1 ms so
			// the next pass takes the END branch.
			if (FtpCommon.Message.contains("END")) {
				Log.d("Login", "Success = " + FtpCommon.success);
				processUserData();
				if (FtpCommon.success)
					finish();
			} else if (FtpCommon.ftpFinished) {
				progress1.setProgress(100);
				FtpCommon.Message = "END";
				timer1.postDelayed(this, 1);
			} else {

				if (FtpCommon.fileSize < 0) {
					LogW.d("ImportUserData", "2...");
					timer1.postDelayed(this, 1000);
				} else {
					LogW.d("ImportUserData", "4...");
					File localFile = new File(FtpCommon.localFileName);
					long currentFileSize = localFile.length();
					LogW.d("ImportUserData", FtpCommon.localFileName
							+ " : " + Long.toString(currentFileSize));
					// For example, 2500 of 10000 bytes gives 2500*100/10000 = 25 percent. The
					// multiplication is done in long before the cast.
					int percent = (int) (currentFileSize * 100 / FtpCommon.fileSize);
					LogW.d("ImportUserData",
							Integer.toString(percent)
									+ Long.toString(currentFileSize) + " / "
									+ Long.toString(FtpCommon.fileSize));
					progress1.setProgress(percent);
					timer1.postDelayed(this, 1000);
				}
			}
		}
	};

	private void processUserData() {
		// On failure the register button is put back, so another code can be tried.
		if (FtpCommon.success) {
			writeUserProperties();
			finish();
		} else {
			displayMessage("ההרשמה נכשלה");
			// Bring back the register button so that another code can be tried.
			cmdLine.removeAllViews();
			cmdLine.addView(Utils.createButton(this, "הרשמה", Color.GREEN,
					200, btnHeight,Utils.bigFont, 9010));
		}
	}

	private Runnable checkDownloadStatus = new Runnable() {
		public void run() {
			LogW.d("Login",
					"Finished = " + FtpCommon.ftpFinished + " Success = "
							+ FtpCommon.success);
			// Keeps re-posting itself every second until the service sets ftpFinished.
			if (!FtpCommon.ftpFinished)
				timer1.postDelayed(checkDownloadStatus, 1000);
			else {
				if (FtpCommon.success) {
					writeUserProperties();

				} else
					displayMessage(FtpCommon.Message);
			}
		}
	};

	private void writeUserProperties() {

		// Make sure database table Companies has required columns

		DBComp.runCommand("ALTER TABLE Companies ADD COLUMN Manager");

		DBComp.runCommand("ALTER TABLE Companies ADD COLUMN NettoChange");
		DBComp.runCommand("ALTER TABLE Companies ADD COLUMN BrutoChange");

		DBComp.runCommand("ALTER TABLE Companies ADD COLUMN ShowPrices");

		// ================

		String sql = "ATTACH '" + FtpCommon.localFileName + "' AS usr";
		// Attaches the downloaded file as schema usr. The unqualified Company table below is
		// looked up by SQLite in main and temp before the attached schema.
		DBComp.runCommand(sql);

		Cursor c = DBComp.runQuery("SELECT CompanyID FROM Company");
		// companyId is read from the first column of this query and later returned as the
		// activity's result code.
		companyId = c.getInt(0);
		c.close();

		DBComp.runCommand("INSERT INTO Companies\n"
				+ " (CompanyID, CompanyName, FtpServerAddress, FtpPort, "
				+ "FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID)\n"
				+ " SELECT CompanyID, CompanyName, FtpServerAddress, FtpPort, "
				+ "FtpPassive, UserName, Password, UserID, AgentName, FtpDir, DeviceID\n"
				+ " FROM Company");

		sql = "SELECT sql FROM usr.sqlite_master";
		c = DBComp.runQuery(sql);
		LogW.d("LogIn", c.getString(0));
		c.close();

		// Detached before the success message so that the downloaded file is no longer held by the
		// connection.
		DBComp.runCommand("DETACH usr");

		displayMessage("  הרישום הסתיים בהצלחה  ");
		Intent result  = new Intent();
		// The company id is passed as the result code, not inside the intent.
		setResult(companyId, result);
		finish();
	}

	private void removeParamFile() {
		// Action 4 with a cleared ftpFinished restarts the service for a new request, in the same
		// way runTheService does for action 3.
		FtpCommon.action = 4;
		FtpCommon.ftpFinished = false;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		stopService(intent);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	private void displayMessage(String message) {
		MsgBox.msgText = message;
		// MsgBox reads these static fields, so they must be set before the activity is started.
		// Request code 8000 brings control back to onActivityResult, which restores the register
		// button.
		MsgBox.msgBackColor = 0xFFC0FFFF;
		MsgBox.msgTitle = "תקלה ברישום משתמש";
		Intent msgBoxIntent = new Intent(this, MsgBox.class);
		startActivityForResult(msgBoxIntent, 8000);
	}

	// ===============================================================================
	@Override
	public void onClick(View v) {

		int id = v.getId();

		LogW.d("Login1000", Integer.toString(id));
		// Every clicked view is cast to TextView, since the keypad and the register button both
		// read or carry text.
		TextView txt = (TextView) v;

		if (id == 9001) {
			password = password + txt.getText();
			Utils.setCellText(this, 9000, password);
			return;
		}
		if (id == 9002) {
			onBackSpace();
			return;
		}
		if (id == 9003) {
			password = "";
			Utils.setCellText(this, 9000, "");
			return;
		}

		if (id == 9010) {
			getUserProperties();
			return;
		}
	}

	private void onBackSpace() {
		// For example, "123" becomes "12", while "1" or "" becomes "".
		if (password.length() > 1)
			password = password.substring(0, password.length() - 1);
		else
			password = "";
		Utils.setCellText(this, 9000, password);
	}

	// ===============================================================================
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		LogW.d("Login1000", Integer.toString(reqCode) + ":"
				+ Integer.toString(resultCode));
		// Request 9010 reruns processUserData, which acts on whatever FtpCommon.success currently
		// holds.
		if (reqCode == 9010) {
			processUserData();
			return;
		}
		if (reqCode == 8000) {
			cmdLine.removeAllViews();
			cmdLine.addView(Utils.createButton(this, "הרשמה", Color.GREEN, 200,
					btnHeight, Utils.bigFont, 9010));

		}
	}

}
