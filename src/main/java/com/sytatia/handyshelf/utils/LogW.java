/*
 * Appends tagged lines to a log file and also echoes them to logcat. startLog must set logFileName
 * before d or OpenLog is used, because both build a File from it. q writes instead to a separate
 * file for each subject under AppDefs.sdCard.
 */
package com.sytatia.handyshelf.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogW {
	public static String logFileName;

	public static void OpenLog() { // delete old log
		File f = new File(logFileName);
		f.delete();
		LogW.d("LogW", "logFileName");
	}

	public static void startLog(String aLogFileName) { // set log file and
														// append
		logFileName = aLogFileName;
		d("*", ""); // log asterisk record
		d("*", "");
		d("*", "");
		d("*", "");
	}

	/**
	 * The file is opened in append mode on every call and closed by try-with-resources, so each
	 * line is written out before the method returns. A line is the subject, a tab, the message and
	 * CRLF, with no tab when the subject is empty.
	 */
	public static void d(String subject, String msg) {
		android.util.Log.d(subject, msg); // also log to logcat
		File f = new File(logFileName);
		try (FileOutputStream fos = new FileOutputStream(f, true);
				OutputStreamWriter os = new OutputStreamWriter(fos)) {
			if (subject.length() > 0)
				os.write(subject + "\t");
			os.write(msg);
			os.write("\r\n");
		} catch (IOException e) {
			// writing to the log file failed, so report to logcat only
			android.util.Log.d("LogW", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * The file is named after the subject, so each subject gets its own file, and its path is also
	 * written to the main log.
	 */
	public static void q(String subject, String msg) {
		File f = new File(AppDefs.sdCard + subject + ".txt");
		LogW.d("LogW.d", f.getAbsolutePath());
		try (FileOutputStream fos = new FileOutputStream(f, true);
				OutputStreamWriter os = new OutputStreamWriter(fos)) {
			if (subject.length() > 0)
				os.write(subject + "\t");
			os.write(msg);
			os.write("\r\n");
		} catch (IOException e) {
			LogW.d("LogW", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

}
