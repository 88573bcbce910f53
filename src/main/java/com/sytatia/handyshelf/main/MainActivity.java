/*
 * Builds the app's start screen and routes the user to its other screens. On create it installs a
 * crash handler that writes stack traces to a file, opens the company and location databases,
 * creates the working tables, and attaches Locations.db3 under the schema name loc. When Companies
 * has no rows it hands over to Login and closes; otherwise it copies the FTP login from Companies
 * into FtpCommon and shows a logo, three buttons and two labels. Button clicks start child screens
 * with request codes, and onActivityResult acts on what they return: it re-attaches and shows the
 * data date after a download, installs an APK after an FTP fetch, or shows a message after an
 * upload.
 */
package com.sytatia.handyshelf.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytatia.handyshelf.R;
import com.sytatia.handyshelf.ftp.FtpAdapter;
import com.sytatia.handyshelf.ftp.FtpCommon;
import com.sytatia.handyshelf.ftp.ImportUserData;
import com.sytatia.handyshelf.ftp.SendUpdatedData;
import com.sytatia.handyshelf.utils.AppDefs;
import com.sytatia.handyshelf.utils.FilesMgr;
import com.sytatia.handyshelf.utils.HandyColor;
import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.MsgBox;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class MainActivity extends Activity 
			  implements OnClickListener, OnLongClickListener {
	
	private LinearLayout root;
	private DBAdapter db;
	private DBComp comp;
	private Bitmap bmp;
	/**
	 * Shown on the version label at the bottom of the screen.
	 */
	private String softwareVersion = "1.0.18";
	private String appName = "";
	/**
	 * The handler that was in place before onCreate replaced it; the crash handler passes every
	 * exception on to it, so the platform's usual crash handling still runs after Crash.txt is
	 * written.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
    	// Saved before the replacement below; reading it afterwards would return
    	// _unCaughtExceptionHandler itself, whose last call would then call itself again.
    	defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
  
        // setup handler for uncaught exception 
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        
	    // The request is made only when write access is missing, and it asks for read access as
	    // well; startup carries on at once without waiting for the user's answer.
	    int permissionCheck = ContextCompat.checkSelfPermission(this, // request permission when it is not granted.
	            Manifest.permission.WRITE_EXTERNAL_STORAGE);

	    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
	        requestPermission();
	    }
        
        // getFilesDir() is the app's files folder, so its parent plus /databases names the
        // databases folder; downloadData builds its download target from Utils.appPath.
        String dbPath = this.getFilesDir().getParent() + "/databases";
	    Utils.appPath = dbPath;
	    Log.d("MainActivity",dbPath);
        
        comp = new DBComp(this);
        comp.open();
        
        // Created on the company connection right after comp.open(); loginRequired and
        // getFtpParams both query this table, so it must exist before they run.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "Companies (CompanyID, CompanyName, FtpServerAddress, FtpPort, FtpPassive," +
                " UserName, Password, UserID, AgentName, FtpDir, DeviceID)";
        
        DBComp.runCommand(sql);
        
        //---- create tables if they do not exist ----        
        db = new DBAdapter(this);
		db.open();
        
		// logDir must be set before startLog and before anything can crash, because the crash
		// handler writes Crash.txt into the same folder.
		AppDefs.logDir = AppDefs.databaseDir;
		LogW.startLog(AppDefs.logDir + "Log.txt");
		
		Utils.setDeviceType(this);
		Utils.setResolution(this);
		
        // TempLocations holds SelectItem's search results; the Type and ID columns record which
        // table each row came from and its rowid there, and the ItemKey index serves lookups by
        // key.
        sql = "CREATE TABLE IF NOT EXISTS TempLocations (ItemKey, Barcode, Location, Pack, Type, ID)";
        DBAdapter.runCommand(sql);

        sql = "CREATE INDEX IF NOT EXISTS TempLocations1 ON TempLocations (ItemKey)";
        DBAdapter.runCommand(sql);
        
        // ATTACH runs on the DBAdapter connection, so db.open() must come first, and it must come
        // before showRefDate, which reads loc.sqlite_master.
        attachDb();
		
		Utils.InitScreen(this);
		
		HandyColor.changeButtonColor(1);
		
        //---- if no companies are defined, show a Login screen ----
        if (loginRequired()) //login required
        {
            // Login replaces this screen; finish() and return skip building the UI, so showRefDate
            // never looks for a label that was never created.
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        
        // Runs only once at least one company row exists, so the FTP fields are filled before any
        // button can start a transfer.
        getFtpParams();
        
      //---- create main screen and show it ----
   		root = new LinearLayout(this);
   		root.setOrientation(LinearLayout.VERTICAL);
   		root.setBackgroundColor(Color.WHITE);
           
   		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.handyshelf);
           
   		int imgHeight = 300; 

   		root.addView(Utils.CreatePadding(this, 0, 20));
           
           LinearLayout h1 = new LinearLayout(this);
           h1.setGravity(Gravity.CENTER);
           h1.setBackgroundColor(Color.WHITE);
           h1.addView(Utils.CreateImage(this, bmp, 480, imgHeight, 900));

           root.addView(h1);
           root.addView(Utils.CreatePadding(this, 20, -1));
           root.addView(Utils.CreatePadding(this, 1, 10));
           
       	LinearLayout h2 = new LinearLayout(this);
       	h2.setGravity(Gravity.CENTER);
       	// Button ids are the values onClick dispatches on: 10001 opens Locations, 10004 uploads
       	// and 10002 downloads.
       	String s = "החל";
       	h2.addView(Utils.CreateButton(this, 10001, s, 220, Utils.bigFont));    
       	
       	root.addView(h2);
       	
        int butHeight = 140;

        LinearLayout h3 = new LinearLayout(this);
        h3.setGravity(Gravity.CENTER);
        s = "שידור איתורים";
        h3.addView(Utils.CreateButton(this, 10004, s, butHeight, Utils.bigFont));    
        h3.addView(Utils.CreatePadding(this, 10, 0));
        s = "עדכן נתונים";
        h3.addView(Utils.CreateButton(this, 10002, s, butHeight, Utils.bigFont)); 

        	root.addView(Utils.CreatePadding(this, 1, 30));
        root.addView(h3);
        root.addView(Utils.CreatePadding(this, 1, 50));

        LinearLayout h4 = new LinearLayout(this);
        h4.setGravity(Gravity.CENTER);
        Utils.setLabelTextColor(Color.WHITE);
        // Label id 10011 is found again by showRefDate, which rewrites it with the data date
        // appended to the same caption.
        h4.addView(Utils.CreateLabel(this, "הנתונים מעודכנים ל:",
							Color.WHITE, Color.BLACK, 480, 50, 10011));
             
        root.addView(h4);

        root.addView(Utils.CreatePadding(this, 1, 30));
   		
   		LinearLayout h5 = new LinearLayout(this);
        h5.setGravity(Gravity.CENTER);
        Utils.setLabelTextColor(Color.WHITE);
        h5.addView(Utils.CreateLabel(this, "גרסת תוכנה:   " + softwareVersion,
							0xff2f6699, 400, 50, 10012));	
        root.addView(h5);
   		
   		setContentView(root);
		
		// Must follow setContentView, since findViewById can only find label 10011 once root is
		// the content view.
		showRefDate();
}
	
	/**
	 * Copies host, port, user name and password from the Companies cursor into FtpCommon's static
	 * fields, where DownloadApk and the FTP screens read them.
	 */
	private void getFtpParams()
	{
		String sql = "SELECT FtpServerAddress, FtpPort, UserName, Password, FtpPassive FROM Companies";
		Cursor c = DBComp.runQuery(sql);
		
        FtpCommon.FtpHost = c.getString(0);
        FtpCommon.FtpPort = c.getInt(1);
        FtpCommon.FtpUserName = c.getString(2);
        FtpCommon.FtpPassword = c.getString(3);
        c.close();
	}

	/**
	 * True only when Companies has no rows; any row at all, even one with empty fields, counts as
	 * a registered company.
	 */
	private boolean loginRequired()
	{
		String sql = "SELECT * FROM Companies";
		Cursor c = DBComp.runQuery(sql);
		boolean required = (c.getCount() == 0);
		c.close();
		return required;
	}
	
	/**
	 * Fills the shared FtpCommon fields that ImportUserData reads, remote /wms/Locations.db3 to
	 * Utils.appPath/Locations.db3; on return, request code 10002 makes onActivityResult re-attach
	 * loc and refresh the date whatever the result code.
	 */
	private void downloadData()
	{
		//--- params for ImportUserData screen ---
        FtpCommon.localFileName = Utils.appPath + "/Locations.db3";       
        FtpCommon.remoteDir = "/wms/";
        FtpCommon.remoteFileName = "Locations.db3";        
        
        startActivityForResult(new Intent(this, ImportUserData.class), 10002);
	}
    
    /**
     * Request code 18003 ties the return to the branch in onActivityResult that shows the
     * confirmation when SendUpdatedData reports 1.
     */
    private void uploadData()
    {
        startActivityForResult(new Intent(this, SendUpdatedData.class), 18003);
    }
	
	/**
	 * Works in two stages: it first checks that the attached loc schema has a Locations table and
	 * returns leaving the label unchanged if not; it then reads UpdDate from Common and writes the
	 * current row's value into label 10011. An empty Common also leaves the label unchanged.
	 */
	private void showRefDate()
	{
        //---- show common data from loc ----
		String sql = "SELECT sql FROM loc.sqlite_master WHERE Name = 'Locations'";
        Cursor c = DBAdapter.runQuery(sql);
        if (c.getCount() == 0) { c.close(); return; }
        
        Log.d("MainActivity",c.getString(0));
        
        c.close();
        
        //--- get data from Common ---
        sql = "SELECT UpdDate FROM Common";
        c = DBAdapter.runQuery(sql);
        if (c.getCount() == 0) { c.close(); return; }
   
    	LogW.d("MainActivity", "Count = " + Integer.toString(c.getCount()));
    	LogW.d("MainActivity", "הנתונים מעודכנים ל: " + c.getString(0));
    	
    	TextView tv = (TextView) findViewById(10011);
    	tv.setText("הנתונים מעודכנים ל: " + c.getString(0));

    	c.close();	
	}
	
	/**
	 * Attaches Locations.db3 from AppDefs.databaseDir under the schema name loc, so queries on
	 * this connection can name loc tables.
	 */
	private void attachDb()
	{
		String name = AppDefs.databaseDir + "Locations.db3";
		String sql = "ATTACH '" + name + "' AS loc";
		DBAdapter.runCommand(sql);		
	}
	
	private void detachDb()
	{		
		String sql = "DETACH loc";
		DBAdapter.runCommand(sql);		
	}

	/**
	 * Connects with the FtpCommon login and a 3000 timeout, downloads HandyShelf.apk into the
	 * Handysel folder on external storage, and disconnects.
	 */
	private boolean DownloadApk() 
	{	
    	File pathToImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Handysel");
    	String fileName = pathToImage + "/HandyShelf.apk";
    			
		// The registered company's FTP login, which getFtpParams reads from Companies at start, as
		// Utils.DownloadApk uses it.
		String host = FtpCommon.FtpHost;
		String userName = FtpCommon.FtpUserName;
		String password = FtpCommon.FtpPassword;
		int port = FtpCommon.FtpPort;
		int timeOut = 3000;
		
    	FtpAdapter ftpAdapter = new FtpAdapter();
        boolean status = ftpAdapter.ftpConnect(host, userName, password, port, timeOut);
        Log.d("MainActivity.Status", Boolean.toString(status));
                    
        ftpAdapter.ftpDownload("HandyShelf.apk", fileName);
        ftpAdapter.ftpDisconnect();
 
        Log.d("FTP","Finished...Downloading");
        return true;
	}

	@Override
	public void onClick(View view) 
	{
		
		// Each id is tested with its own if; an id with no matching branch, 10003 included, does
		// nothing.
		int id = view.getId();
		Log.d("MainActivity", Integer.toString(id));
		
		if (id == 10001)
			startActivityForResult(new Intent(this, Locations.class), 10001);		
		if (id == 10002)
			downloadData();
		if (id == 10003) 
			;
		if (id == 10004) 
			uploadData();
		if (id == 10012) 
			startActivity(new Intent(this, FilesMgr.class));
	}
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) 
	{
		Log.d("MainActivity", Integer.toString(requestCode) + ":" + Integer.toString(resultCode));
		
		// Runs for any result code, so the loc attachment and the date are refreshed even when the
		// download screen is cancelled.
		if (requestCode == 10002) //Download data
		{
			attachDb();
			showRefDate();
		}
		
		// After the update screen returns 1, the APK is fetched first; the installer is then
		// opened on that file through ACTION_VIEW with the package-archive MIME type, and this
		// screen closes.
		if (requestCode == 10003 && resultCode == 1) //download Apk
		{
			DownloadApk();
			
		    Intent installIntent = new Intent(Intent.ACTION_VIEW);
		    installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + 
		    			"/Handysel/HandyShelf.apk")), "application/vnd.android.package-archive");
		    startActivity(installIntent);

			finish();
		}
		
		if (requestCode == 18003 && resultCode == 1) //Upload data
		{
			// MsgBox reads its text, colour and title from static fields, so all three are set
			// before it starts.
			MsgBox.msgText = "האיתורים המעודכנים נשלחו לענן";
			MsgBox.msgBackColor = Color.rgb(0xc0, 0xff, 0xff);
			MsgBox.msgTitle = "שידור איתורים";
			startActivity(new Intent(this, MsgBox.class));
		}

		
		// Downloads the APK named by appName through Utils.DownloadApk and opens the installer on
		// Handysel/appName.apk in external storage.
		if (requestCode == 9000 && resultCode == 3) 
		{
			Log.d("MainActivity.onActivityResult", appName);
			Utils.DownloadApk(appName);
			
		    Intent installIntent = new Intent(Intent.ACTION_VIEW);
		    installIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + 
		    			"/Handysel/" + appName + ".apk")), "application/vnd.android.package-archive");
		    startActivity(installIntent);
		}
	}
		
	
	private void requestPermission(){
	    // Read and write storage are asked for together under request code 1.
	    ActivityCompat.requestPermissions(this, new String[]{
	            Manifest.permission.READ_EXTERNAL_STORAGE,
	            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	    }, 1);
	}

	//---- catch uncaught exception and write error in a file ----
	  private UncaughtExceptionHandler _unCaughtExceptionHandler = new   
	  UncaughtExceptionHandler() {  

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The StringWriter turns the stack trace into text, which is logged and written to
				// Crash.txt in AppDefs.logDir before the saved default handler gets the exception.
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				ex.printStackTrace(printWriter);
				String crashText = result.toString();
				Log.d("CrashText", crashText);
		        Utils.writeTextFile(AppDefs.logDir + "Crash.txt", crashText);

			    defaultUEH.uncaughtException(thread, ex);
			}  
	  };  
}
