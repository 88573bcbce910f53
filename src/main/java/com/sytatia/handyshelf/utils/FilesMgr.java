/*
 * Shows two file lists: the files of AppDefs.databaseDir in Grid1 and the entries of
 * AppDefs.companyDir in Grid2. The user picks one row and uploads or deletes that file. Tapping a
 * grid row highlights it, clears the other grid and records which grid is active; the send and
 * delete buttons then act on the active grid's selected row. Uploading fills static FtpCommon
 * fields, restarts FtpService and polls FtpCommon.ftpFinished once a second through a Handler.
 * Elapsed seconds and then a result message are written into the wide button with id 10099.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sytatia.handyshelf.ftp.FtpCommon;
import com.sytatia.handyshelf.ftp.FtpService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilesMgr extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private LinearLayout root;
	private Grid Grid1;
	private Grid Grid2;
	/**
	 * Which grid the send and delete buttons use: 1 for Grid1 (database folder), 2 for Grid2
	 * (company folder). It starts at 1, so a press before any row tap uses Grid1.
	 */
	private int activeGrid = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);

		root.addView(Utils.CreateTitle(this, "רשימת קבצים"));

		// onClick treats view ids 3003 to 3899 as Grid1 rows and 4003 to 4899 as Grid2 rows, so
		// the row ids of these grids must stay inside those ranges.
		Grid1 = new Grid(this, 3, 160, 3000);
		Grid1.setFontSize(Utils.bigFont);
		Grid1.setGridColor(Color.WHITE, Color.BLACK);

		Grid1.setColProperties(0, "Date",     "תאריך", 110, Gravity.CENTER);
		Grid1.setColProperties(1, "Text",     "גודל",  80,  Gravity.RIGHT);
		Grid1.setColProperties(2, "FileName", "שם הקובץ", 280, Gravity.RIGHT);

		root.addView(Grid1.getGridHeader());
		root.addView(Grid1.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 15));

		// now Grid2
		Grid2 = new Grid(this, 3, 200, 4000);

		Grid2.setFontSize(Utils.bigFont);
		Grid2.setGridColor(Color.WHITE, Color.BLACK);

		Grid2.setColProperties(0, "Date", "תאריך", 110, Gravity.CENTER);
		Grid2.setColProperties(1, "Text", "גודל", 80, Gravity.RIGHT);
		Grid2.setColProperties(2, "FileName", "שם הקובץ", 280, Gravity.RIGHT);

		root.addView(Grid2.getGridHeader());
		root.addView(Grid2.getGrid());
		root.addView(Utils.CreatePadding(this, 1, 15));
		// ----------------------------------------------

		root.addView(Utils.CreatePadding(this, 1, 10));

		LinearLayout toolsLayout = new LinearLayout(this);
		toolsLayout.setGravity(Gravity.RIGHT);
		toolsLayout.addView(Utils.CreateButton(this, 10004,
				"Data", 100, Utils.bigFont));
		toolsLayout.addView(Utils.CreatePadding(this, 15, 0));
		toolsLayout.addView(Utils.CreateButton(this, 10003,
				"Docs", 100, Utils.bigFont));
		toolsLayout.addView(Utils.CreatePadding(this, 15, 0));
		toolsLayout.addView(Utils.CreateButton(this, 10002, "מחק",
				100, Utils.bigFont));
		toolsLayout.addView(Utils.CreatePadding(this, 15, 0));
		toolsLayout.addView(Utils.CreateButton(this, 10001, "שדר",
				100, Utils.bigFont));
		toolsLayout.addView(Utils.CreatePadding(this, 30, 0));
		root.addView(toolsLayout);

		// --------------------------------------------
		root.addView(Utils.CreatePadding(this, -1, 30));
		LinearLayout rLayout = new LinearLayout(this);
		rLayout.setBackgroundColor(Color.LTGRAY);
		rLayout.setGravity(Gravity.CENTER);

		// Blank-labelled button used as a status line: setProgress writes the elapsed seconds into
		// it and uploadFinished the result message.
		rLayout.addView(Utils.CreateButton(this, 10099, "", 380, Utils.bigFont));

		rLayout.addView(Utils.CreatePadding(this, 30, 0));

		root.addView(rLayout);
		setContentView(root);

		// Both lists are filled after setContentView; each loader clears its grid first, so
		// calling it again refreshes rather than appends.
		loadFilesList();
		loadCompanyFilesList();
	}

	// ---------------------- loadFilesList ---------------------------------//
	private void loadFilesList() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
		File f = new File(AppDefs.databaseDir);
		// listFiles returns null when the folder is missing or is not a directory, which leaves
		// the grid empty.
		File[] files = f.listFiles();
		Grid1.Clear();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			Date lastModDate = new Date(files[i].lastModified());
			Grid1.setColText(0, df.format(lastModDate));
			Grid1.setColText(1, Long.toString(files[i].length()));
			Grid1.setColText(2, files[i].getName());
			// Cells are written for every entry, but a row is added only for non-directories, so
			// sub-folders are not listed here; loadCompanyFilesList adds a row for every entry.
			if( ! files[i].isDirectory()){
				Grid1.addRow(0);
			}
			LogW.d("FilesMgr", files[i].getName() + " : " + files[i].length() + " : " + df.format(lastModDate));
		}
	} //-------------- end of loadFilesList ------------------------------//
	
	// ---------------------- loadCompanyFilesList ---------------------------------//
	private void loadCompanyFilesList() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.US);
		File f = new File(AppDefs.companyDir);
		File[] files = f.listFiles();
		Grid2.Clear();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			Date lastModDate = new Date(files[i].lastModified());
			Grid2.setColText(0, df.format(lastModDate));
			Grid2.setColText(1, Long.toString(files[i].length()));
			Grid2.setColText(2, files[i].getName());
			Grid2.addRow(0);
			LogW.d("FilesMgr", files[i].getName() + " : " + files[i].length()  + " : " + df.format(lastModDate));
		}
	} //-------------- end of loadCompanyFilesList ------------------------------//

	protected void setProgress() {
		// The pre-increment makes the first tick show 1, then 2, 3 and so on, one per polling
		// second.
		Utils.setCellText(FilesMgr.this, 10099, Integer.toString(++seconds));
	}
//===========================================================================//

	private Handler timer1 = new Handler();
	private int seconds;
	/**
	 * While FtpCommon.ftpFinished is false it advances the counter and re-posts itself one second
	 * later; once the flag is true it shows the result and stops re-posting.
	 */
	private Runnable updateFtpProgress = new Runnable() {

		@Override
		public void run() {
			if (FtpCommon.ftpFinished) {
				uploadFinished();
			} else {
				setProgress();
				timer1.postDelayed(this, 1000);
			}
		}
	};

// ----------------------- resetGrid --------------------------------------//
	private void resetGrid(Grid g) {
		// Rows are numbered from 1 to getRowsCount(). The status button is also blanked, so
		// selecting a row clears the previous upload message.
		for (int i = 1; i <= g.getRowsCount(); i++) {
			g.setRowBackColor(i, Color.WHITE);
		}
		Utils.setCellText(FilesMgr.this, 10099, "");
	}

// ----------------------- selectFile --------------------------------------//
	private void selectFile(String folder, Grid g) {
		String remoteFileName = g.getCellText(g.getSelectedRow(), 3);
		// The folder is joined by plain concatenation, so it must end with a path separator for
		// the local path to be correct.
		FtpCommon.localFileName = folder + remoteFileName;
		FtpCommon.remoteFileName = remoteFileName;
		sendFile();
	} // ---------- end of selectFile ----------------------------------//
	
private void deleteFile(String folder, Grid g){
		String fName = folder + g.getCellText(g.getSelectedRow(), 3);
		File f = new File(fName);
		// The result of delete is not checked; both lists are reloaded either way, so the grids
		// show what is on disk.
		f.delete();
		loadFilesList();
		loadCompanyFilesList();
}// ---------- end of deleteFile -----------------------------------------//
	
// ================ sendFile ===============//
	private void sendFile() {
		// Each call appends another 50-pixel padding view to root.
		root.addView(Utils.CreatePadding(this, -1, 50));
		// The upload settings live in static FtpCommon fields, so all of them are written before
		// the service is started.
		FtpCommon.FtpHost = FtpCommon.FtpNewHost;
		FtpCommon.FtpUserName = "DeviceBackup";
		FtpCommon.FtpPassword = "FTP_PASSWORD";
		FtpCommon.FtpPort = 21;
		FtpCommon.remoteDir = "/";
		// Resetting the flag before polling starts keeps the poll from seeing the previous
		// upload's completion.
		FtpCommon.ftpFinished = false;
		FtpCommon.action = 5;

		seconds = 0;
		Intent intntFtp = new Intent(getBaseContext(), FtpService.class);
		// Stopping first ends any running instance, so startService begins a new run with the
		// settings just written.
		stopService(intntFtp);
		startService(intntFtp);
		// The first poll runs one second later; seconds was reset above, so the count restarts at
		// 1.
		timer1.postDelayed(updateFtpProgress, 1000);
	}
// -------------- end of sendFile ---------------------------------------//

	@Override
	protected void onDestroy() {
		// Removes pending polls so the runnable does not touch this activity's views after it is
		// destroyed.
		timer1.removeCallbacks(updateFtpProgress);
		super.onDestroy();
	}

	private void uploadFinished() {
		// Chooses the success or failure message from FtpCommon.success, which this class reads
		// but never sets.
		Utils.setCellText(this, 10099, (FtpCommon.success ?  "שידור הקובץ הסתיים בהצלחה"	: "שידור הקובץ נכשל"));
	}

// ---------------------------  End of Ftp section ---------------------//  
	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogW.d("FilesMgr", "id = " + Integer.toString(id));
		// Ids 700 and 799 both close the screen; 10003 and 10004 are accepted and ignored.
		if (id == 700) { // Return button
			finish();
			return;
		}
		if (id == 799) { // Close button
			finish();
			return;
		}
		if (id == 10001) { // Send button
			if (activeGrid == 1) {
				selectFile(AppDefs.databaseDir, Grid1);
			} else {
				selectFile(AppDefs.companyDir, Grid2);
			}
			return;
		}
		if (id == 10002) { // Delete button
			if (activeGrid == 1) {
				deleteFile(AppDefs.databaseDir, Grid1);
			} else {
				deleteFile(AppDefs.companyDir, Grid2);
			}
			return;
		}
		if (id == 10003) { // Docs button
			return;
		}
		if (id == 10004) { // Data button
			return;
		}
		// --------------- Click on Grid1-------------------------------//
		if ((id > 3002) && (id < 3900)) {
			resetGrid(Grid2);
			activeGrid = 1;
			int row = Grid1.getRowById(id);
			Grid1.setSelectedRow(row);
			for (int i = 1; i <= Grid1.getRowsCount(); i++) {
				if (i == row) {
					Grid1.setRowBackColor(i, 0xffffc0ff);
				} else
					Grid1.setRowBackColor(i, Color.WHITE);
			}
		}
		// --------------- Click on Grid2-------------------------------//
		if ((id > 4002) && (id < 4900)) {
			resetGrid(Grid1);
			activeGrid = 2;
			int row = Grid2.getRowById(id);
			Grid2.setSelectedRow(row);
			for (int i = 1; i <= Grid2.getRowsCount(); i++) {
				if (i == row) {
					Grid2.setRowBackColor(i, 0xffffc0ff);
				} else
					Grid2.setRowBackColor(i, Color.WHITE);
			}
		}
	}// --------------- end of OnClick ------------------------------//

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves long clicks unconsumed.
		return false;
	}
}
