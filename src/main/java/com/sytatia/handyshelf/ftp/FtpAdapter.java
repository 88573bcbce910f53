/*
 * Wraps one Apache Commons Net FTPClient for connecting, listing, size lookup, delete, rename,
 * download and upload. ftpConnect builds a fresh client from its arguments, or from the FtpCommon
 * host, user, password and port with a 3000 ms timeout, and every other method works on that
 * client. Errors are caught and logged with android.util.Log rather than thrown, and
 * ftpGetRemoteFileSize returns 0 in that case. The name, size and rate fields are scratch state:
 * listings overwrite name and size, and the progress callback reads size and raises rate.
 */
package com.sytatia.handyshelf.ftp;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;

/**
 * Thin wrapper around one FTPClient. mFTPClient stays null until ftpConnect runs, so calls made
 * before that throw inside their try blocks and most come back as false or null.
 */
public class FtpAdapter  {

    /**
     * Replaced with a new instance on every ftpConnect call, so all later calls go through the
     * most recent connection.
     */
    public FTPClient mFTPClient = null;
    public String    TAG       = "FTP";

    public boolean ftpConnect( ) {
        return ftpConnect(FtpCommon.FtpHost,
                FtpCommon.FtpUserName, FtpCommon.FtpPassword, FtpCommon.FtpPort,3000);
    }


    /**
     * Scratch state: name and size keep the last entry a listing read, and rate holds the highest
     * percentage bytesTransferred has logged.
     */
    private String name = "";
    private long size = 0;
    private long rate = 0;


    /**
     * A positive-completion greeting (2xx, such as 220) leads to login, binary type and passive
     * mode. Any other reply, such as 421, disconnects and returns false. The value returned comes
     * from setFileType, not from login.
     */
    public boolean ftpConnect(final String hostName, final String username, final String password,
                               final int port,final int timeOut) {
        try {
            Log.d("FtpService", "host = " + hostName);
            Log.d("FtpService", "username = " + username);
            Log.d("FtpService", "password = ***");
            Log.d("FtpService", "port = " + Integer.toString(port));
            Log.d ("FtpService", "timeOut = " + Integer.toString(timeOut));

            mFTPClient = new FTPClient( );
            // The timeout is in milliseconds and covers opening the socket; the no-argument
            // overload passes 3000.
            mFTPClient.setConnectTimeout(timeOut);
            Log.d("FTP", "ConnectTimeout=" + Integer.toString(mFTPClient
                    .getConnectTimeout( )));
            // connecting to the host
            mFTPClient.connect(hostName, port);
            int reply = mFTPClient.getReplyCode( );

            // Now check the reply code, if positive mean connection success
            if (FTPReply.isPositiveCompletion(reply)) {
                // login using username & password
                Log.d("FTP", "Connected to " + hostName);
                boolean status = mFTPClient.login(username, password);

                // Set the file transfer mode to binary (as opposed to ASCII)
                status = mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                // In passive mode the client opens the data connections that each later listFiles,
                // retrieveFile and storeFile uses.
                mFTPClient.enterLocalPassiveMode( );
                return status;
            }
            mFTPClient.disconnect( );
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage( )));
            Log.d(TAG, "Error: could not connect to host " + hostName);
        }
        return false;
    }

    /**
     * Logs out before closing the socket; if logout throws, disconnect is skipped and false is
     * returned.
     */
    public boolean ftpDisconnect( ) {
        try {
            mFTPClient.logout( );
            mFTPClient.disconnect( );
        } catch (Exception e) {
            Log.d(TAG, "Error occurred while disconnecting from ftp server.");
            return false;
        }

        return true;
    }

    public String ftpGetCurrentWorkingDirectory( ) {
        String workingDir = null;
        try {
            workingDir = mFTPClient.printWorkingDirectory( );
        } catch (Exception e) {
            Log.d(TAG, "Error: could not get current working directory.");
        }

        return workingDir;
    }

    public boolean ftpChangeDirectory(String directory_path) {
        try {
            return mFTPClient.changeWorkingDirectory(directory_path);
        } catch (Exception e) {
            Log.d(TAG, "Error: could not change directory to "+directory_path);
        }

        return false;
    }

    /**
     * Returns the raw listing for dir_path, or null if listing throws; the loop only leaves the
     * last entry's name and size in the fields.
     */
    public FTPFile[] ftpPrintFilesList(String dir_path) {
        FTPFile[] ftpFiles = null;
        try {
            ftpFiles = mFTPClient.listFiles(dir_path);
            int length = ftpFiles.length;
            for (int i = 0; i < length; i++) {
                name = ftpFiles[i].getName( );
                size = ftpFiles[i].getSize( );
            }
        } catch (Exception e) {
                e.printStackTrace( );
                return null;
        }

        return ftpFiles;
    }

    /**
     * Linear scan for an exact, case-sensitive name. Example: entries a.txt of 10 bytes and b.txt
     * of 20 bytes with fileName b.txt return 20, and a thrown listing also ends at 0.
     */
    public long ftpGetRemoteFileSize(String dir_path, String fileName) {
        try {
            FTPFile[] ftpFiles =   mFTPClient.listFiles(dir_path);
            int length = ftpFiles.length;
            for (int i = 0; i < length; i++) {
                name = ftpFiles[i].getName( );
                size = ftpFiles[i].getSize( );
                if ( name.contentEquals(fileName) )
                    return size;
            }
        } catch (Exception e) {
            Log.d("FTP", String.valueOf(e.getMessage()));
            e.printStackTrace( );
        }
        // No entry has the name: 0, which callers take for missing or empty.
        return 0;
    }



    public boolean ftpRemoveFile(final String filePath) {
        try {
            return mFTPClient.deleteFile(filePath);
        } catch (Exception e) {
            e.printStackTrace( );
        }

        return false;
    }

    public boolean ftpRenameFile(String from, String to) {
            try {
                return   mFTPClient.rename(from, to);
            } catch (Exception e) {
                Log.d(TAG, "Could not rename file: " + from + " to: " + to);
            }
            return false;
    }

    /**
     * srcFilePath is resolved by the server and desFilePath is a local path; an exception while
     * opening or transferring is logged and leaves status false.
     */
    public boolean ftpDownload(String srcFilePath, String desFilePath) {
        boolean status = false;
        Log.d("FTP",srcFilePath+":"+desFilePath);
        // The local file is created or truncated before the transfer starts, so it exists even
        // when retrieveFile returns false. It is closed whether or not the transfer throws.
        try (FileOutputStream desFileStream = new FileOutputStream(desFilePath)) {
            status = mFTPClient.retrieveFile(srcFilePath, desFileStream);

        } catch (Exception e) {
          Log.d("FtpService",String.valueOf(e.getMessage()));
        }
        return status;
    }

    public boolean ftpUpload(final String srcFilePath, final String desFileName,
                             final String desDirectory) {
        boolean status = false;
        // A missing local file throws here, so false comes back before any directory change.
        try (FileInputStream srcFileStream = new FileInputStream(srcFilePath)) {

            // change working directory to the destination directory
            if (ftpChangeDirectory(desDirectory)) {
                // desFileName is relative to the directory just entered, and the working directory
                // stays at desDirectory afterwards.
                status = mFTPClient.storeFile(desFileName, srcFileStream);
            }
        } catch (Exception e) {
            Log.d(TAG, "upload failed");
        }

        return status;
    }

    public void bytesTransferred(CopyStreamEvent event) {
        Log.d(TAG,"arg0");
    }

    /**
     * Turns bytes so far into a whole percentage of the size field and logs only when it rises.
     * Example: size 2000 and 500 bytes gives 25, which is logged once even if the same total
     * repeats.
     */
    public void bytesTransferred(long totalBytesTransferred,
                                 int bytesTransferred, long streamSize) {
        long rate =( totalBytesTransferred*100)/size;
        if ( rate > this.rate ) {
            this.rate = rate;
            Log.d(TAG, Long.toString( rate ));
        }

    }

    /**
     * Logs each command sent at debug level and each reply received at info level.
     */
    public void protocolCommandSent(ProtocolCommandEvent event) {
        Log.d("FTP",event.getMessage());

    }

    public void protocolReplyReceived(ProtocolCommandEvent event) {
        Log.i("FTP",event.getMessage());

    }
}
