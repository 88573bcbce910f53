/*
 * Drives the registration screen that MainActivity opens on first run: a code is typed and the
 * queued service is run. Setup puts a file named 1234.db3 on the local FTP test server, so code
 * 1234 succeeds and code 999 does not. The tests then check the Companies table and the message
 * box text.
 */
package com.sytatia.handyshelf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import com.sytatia.handyshelf.AppTest;
import com.sytatia.handyshelf.FtpTestServer;
import com.sytatia.handyshelf.TestData;
import com.sytatia.handyshelf.utils.MsgBox;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends AppTest {
	private Login login;

	@Before
	public void openRegistration() throws Exception {
		// The server must be running and the file written before MainActivity starts, because it
		// moves straight on to Login.
		FtpTestServer.start();
		TestData.makeRegistration(new File(FtpTestServer.REGISTRATION, "1234.db3"));
		login = startNext(startMain(), Login.class);
	}

	@Test
	public void codeOnTheServerRegistersTheCompany() throws Exception {
		type(login, 9001, "12345");
		// Five digits are typed and the "<=" key drops the last one, which leaves 1234. The clear
		// key then empties the field.
		click(login, 9002, "<=");
		assertEquals("1234", text(login, 9000));
		click(login, 9003, "נקה");
		assertEquals("", text(login, 9000));
		type(login, 9001, "1234");
		click(login, 9010);
		runService(login);

		Cursor c = DBComp.runQuery("SELECT CompanyID, CompanyName, FtpServerAddress, UserName FROM Companies");
		assertEquals(1, c.getCount());
		assertEquals(7, c.getInt(0));
		assertEquals("מחסן בדיקה", c.getString(1));
		assertEquals("files.example", c.getString(2));
		assertEquals(TestData.COMPANY_USER, c.getString(3));
		assertEquals("  הרישום הסתיים בהצלחה  ", MsgBox.msgText);
	}

	@Test
	public void codeWithNoFileFails() throws Exception {
		type(login, 9001, "999");
		click(login, 9010);
		runService(login);

		assertEquals("ההרשמה נכשלה", MsgBox.msgText);
		startNext(login, MsgBox.class);
		assertEquals(0, DBComp.runQuery("SELECT * FROM Companies").getCount());
	}

	@Test
	public void failedRegistrationCanBeRetried() throws Exception {
		// Nothing has been typed, so this attempt fails. The screen must stay open so that a
		// second attempt can be made.
		click(login, 9010);
		runService(login);
		assertEquals("ההרשמה נכשלה", MsgBox.msgText);
		assertFalse(login.isFinishing());

		type(login, 9001, "1234");
		click(login, 9010);
		runService(login);
		assertEquals(1, DBComp.runQuery("SELECT * FROM Companies").getCount());
	}
}
