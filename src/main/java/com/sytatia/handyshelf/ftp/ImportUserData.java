package com.sytatia.handyshelf.ftp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.MsgBox;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;

/**
 * File transfer progress screen. The caller sets FtpCommon.localFileName, remoteDir and
 * remoteFileName; this screen runs FtpService (download), shows the progress and then the
 * service's message, and returns 1 when the transfer succeeded, else 0.
 */
public class ImportUserData extends Activity {

	private Handler timer1 = new Handler();
	private ProgressBar progress1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView title = new TextView(this);
		title.setText(FtpCommon.dialogTitle);
		title.setTextColor(Color.BLACK);
		title.setTextSize(Utils.bigFont);
		title.setGravity(Gravity.CENTER);
		root.addView(title);
		root.addView(Utils.CreatePadding(this, 1, 30));

		progress1 = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progress1.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (440 * Utils.wFactor), (int) (30 * Utils.hFactor)));
		progress1.setKeepScreenOn(true);
		progress1.setProgress(0);
		root.addView(progress1);
		setContentView(root);

		setTransfer();
		// Cleared before the start so the poll cannot act on an earlier transfer.
		FtpCommon.ftpFinished = false;
		FtpCommon.fileSize = -1;
		Intent intent = new Intent(getBaseContext(), FtpService.class);
		stopService(intent);
		startService(intent);
		timer1.postDelayed(updateFtpProgress, 1000);
	}

	/**
	 * Sets the FtpService action; SendUpdatedData sets its own file and action here.
	 */
	protected void setTransfer() {
		FtpCommon.action = 3;
	}

	private Runnable updateFtpProgress = new Runnable() {
		public void run() {
			if (FtpCommon.ftpFinished) {
				transferFinished();
				return;
			}
			if (FtpCommon.fileSize > 0) {
				long currentFileSize = new File(FtpCommon.localFileName).length();
				progress1.setProgress((int) (currentFileSize * 100 / FtpCommon.fileSize));
			}
			timer1.postDelayed(this, 1000);
		}
	};

	private void transferFinished() {
		LogW.d("ImportUserData", "Success = " + FtpCommon.success + " : " + FtpCommon.Message);
		progress1.setProgress(100);
		MsgBox.msgText = FtpCommon.Message;
		MsgBox.msgTitle = FtpCommon.dialogTitle;
		MsgBox.msgBackColor = FtpCommon.success ? Utils.MSGBOX_GREEN : Utils.MSGBOX_RED;
		startActivity(new Intent(this, MsgBox.class));
		setResult(FtpCommon.success ? 1 : 0, new Intent());
		finish();
	}
}
