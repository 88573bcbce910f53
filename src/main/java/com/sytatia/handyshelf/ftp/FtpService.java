/*
 * Runs one FTP job per intent on the IntentService worker thread, picked by FtpCommon.action, and
 * reports only through FtpCommon fields. Each job makes its own FtpHandler, connects with the
 * shared host and credentials, and on a successful connect disconnects before returning. Jobs
 * leave success set, and most also set Message. onHandleIntent then sets ftpFinished. Inputs such
 * as action, remoteDir, remoteFileName and localFileName must already be in FtpCommon when the
 * intent arrives.
 */
package com.sytatia.handyshelf.ftp;

import android.app.IntentService;
import android.content.Intent;

import com.sytatia.handyshelf.utils.LogW;
import com.sytatia.handyshelf.utils.Utils;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

public class FtpService extends IntentService {
    public FtpService( ) {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Separate ifs, but a single action value matches at most one, so one job runs; a value
        // outside 1 to 5 runs none and still sets ftpFinished.
        if (FtpCommon.action == 1) // listing
            listRemoteFiles( );
        if (FtpCommon.action == 2) // file properties
            listFileProperties( );
        if (FtpCommon.action == 3) // download
            DownloadFile( );
        if (FtpCommon.action == 4) // remove
            RemoveRemoteFile( );
        if (FtpCommon.action == 5) // Upload
            UploadFile( );


        // Set after the job returns, so success and Message are final once this flag turns true;
        // nothing here resets it.
        FtpCommon.ftpFinished = true;
        LogW.d( "DownloadService", "success = "+Boolean.toString(FtpCommon.success));
        LogW.d("DownloadService", "message = " + FtpCommon.Message);
        stopSelf( );
    }

    /**
     * Example: remoteDir "/" and remoteFileName "data.csv" look up the size in /, then download
     * /data.csv to localFileName. The remote path is joined by plain concatenation, so remoteDir
     * must end with a slash.
     */
    private void DownloadFile( ) {
        FtpCommon.Message = "";
        FtpHandler fh = new FtpHandler();
        FtpCommon.success = fh.ftpConnect( );

        if (!FtpCommon.success)
            return;

        FtpCommon.fileSize =
                fh.ftpGetRemoteFileSize(FtpCommon.remoteDir, FtpCommon.remoteFileName);

        // A size of 0 covers both a missing name and an empty file, so neither is downloaded.
        if (FtpCommon.fileSize == 0) {
            FtpCommon.Message  = "קובץ לא קיים או ריק";
            FtpCommon.success = false;
            fh.ftpDisconnect( );
            return;
        }

        // The failure text is set before the attempt so it remains if ftpDownload returns false;
        // success overwrites it.
        FtpCommon.Message  = "יבוא הקובץ נכשל";
        FtpCommon.success = fh.ftpDownload(FtpCommon.remoteDir + FtpCommon.remoteFileName,
                FtpCommon.localFileName);
        if (!FtpCommon.success) {
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.Message = "   ההורדה הסתיימה בהצלחה   ";
        fh.ftpDisconnect( );
    }


    private void RemoveRemoteFile( ) {

        FtpHandler fh = new FtpHandler();
        FtpCommon.success = fh.ftpConnect( );

        if (!FtpCommon.success)
            return;

        // remoteFileName is passed without remoteDir, so the server resolves it against the login
        // directory.
        FtpCommon.success = fh.ftpRemoveFile(FtpCommon.remoteFileName);
        LogW.d( "DownloadService", "Deleting "+
                FtpCommon.remoteFileName+" - "+
                Boolean.toString(FtpCommon.success) );
        fh.ftpDisconnect( );
    }


    private void listRemoteFiles( ) {
        FtpCommon.Message = "";
        FtpHandler fh = new FtpHandler();
        FtpCommon.success = fh.ftpConnect( );

        if (!FtpCommon.success) {
            return;
        }

        // Stores the full listing of remoteDir, then runs the same size check and download as
        // DownloadFile, so a listing job also fetches remoteFileName.
        FtpCommon.files = fh.ftpList(FtpCommon.remoteDir,
                FtpCommon.filter);
        FtpCommon.fileSize = fh.ftpGetRemoteFileSize(FtpCommon.remoteDir,
                FtpCommon.remoteFileName);

        if (FtpCommon.fileSize == 0) {
            FtpCommon.Message  = "קובץ לא קיים או ריק";
            FtpCommon.success = false;
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.Message  = "יבוא הקובץ נכשל";
        FtpCommon.success = fh.ftpDownload(FtpCommon.remoteDir + FtpCommon.remoteFileName,
                FtpCommon.localFileName);
        if (!FtpCommon.success) {
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.Message = "   ההרשמה הסתיימה בהצלחה   ";
        fh.ftpDisconnect( );
    }

    private void listFileProperties( ) {
        LogW.d( "ListRemoteFiles", "listFileProperties");
        FtpCommon.Message = "";
        FtpHandler fh = new FtpHandler();
        FtpCommon.success = fh.ftpConnect( );

        if (!FtpCommon.success) {
            FtpCommon.Message = "Could not connect to " + FtpCommon.FtpHost;
            return;
        }
        // Its result is discarded; only the handler's name and size fields change.
        fh.ftpPrintFilesList("");

        // Looked up case-insensitively, unlike the exact-match size lookup that DownloadFile uses.
        FTPFile ftpfile = fh.ftpGetFileAttrib(FtpCommon.remoteDir,
                FtpCommon.remoteFileName);
        if (ftpfile == null) {
            FtpCommon.Message = "קובץ לא קיים";
            FtpCommon.success = false;
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.fileSize = ftpfile.getSize( );
        Calendar c = ftpfile.getTimestamp( );
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so the third month reads 2 here and is printed as month+1.
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        FtpCommon.fileDate =
                Utils.Format(day, "00") + "/" + Utils.Format(month+1, "00") +
                        "/" + Utils.Format(year, "0000") +
                        "  " +
                        Utils.Format(hour, "00") + ":" +
                        Utils.Format(minute, "00");

        fh.ftpDisconnect( );
    }

    private void UploadFile( ) {
        FtpCommon.Message = "";
        FtpHandler fh = new FtpHandler();
        FtpCommon.success = fh.ftpConnect( );

        if (!FtpCommon.success)
            return;

        // Checks only that the local path exists; an empty file still passes and is uploaded.
        if ( !new File(FtpCommon.localFileName).exists() ) {
            FtpCommon.Message  = "קובץ לא קיים או ריק";
            FtpCommon.success = false;
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.Message  = "שידור הקובץ נכשל";
        // ftpUpload changes to remoteDir first and returns false if that fails, so a missing
        // remote directory leaves the failure text set just above.
        FtpCommon.success = fh.ftpUpload(FtpCommon.localFileName,
                FtpCommon.remoteFileName, FtpCommon.remoteDir);
        if (!FtpCommon.success) {
            fh.ftpDisconnect( );
            return;
        }

        FtpCommon.Message = "   שידור הקובץ הסתיים בהצלחה   ";
        fh.ftpDisconnect( );
    }


}
