package com.sytatia.handyshelf;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * A real FTP server on 127.0.0.1 port 21 (where FtpHandler connects) with the users the app logs
 * in as; files.example resolves here through the hosts file that surefire's argLine names.
 */
public final class FtpTestServer {
	/**
	 * Home folders of the three users; they are absolute so they don't depend on the server's own
	 * working folder.
	 */
	public static final File REGISTRATION = new File("target/ftp/registration").getAbsoluteFile();
	public static final File BACKUP = new File("target/ftp/backup").getAbsoluteFile();
	public static final File COMPANY = new File("target/ftp/company").getAbsoluteFile();
	private static FtpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		addUser(users, "FTP_USER", "FTP_PASSWORD", REGISTRATION);
		addUser(users, "DeviceBackup", "FTP_PASSWORD", BACKUP);
		addUser(users, TestData.COMPANY_USER, TestData.COMPANY_PASSWORD, COMPANY);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	private static void addUser(UserManager users, String name, String password, File home) throws Exception {
		// Each home folder is created before the user is saved, so a login finds its root even
		// before any test has written a file.
		home.mkdirs();
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword(password);
		user.setHomeDirectory(home.getPath());
		// Write permission lets the app upload, overwrite and delete, as the upload and remove
		// actions need.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		users.save(user);
	}
}
