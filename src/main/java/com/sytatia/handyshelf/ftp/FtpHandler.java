/*
 * Wraps one Apache Commons Net FTPClient for the jobs FtpService runs: connect, list, look up a
 * file's size or attributes, delete, rename, download and upload. ftpConnect creates a fresh
 * client with a 5000 ms connect timeout and binary, passive settings, and every other method uses
 * that client, so a successful connect must come first. Errors are caught, logged through LogW and
 * turned into false, null, 0 or a message string. Several methods also copy the exception text
 * into FtpCommon.Message for the service to report.
 */
package com.sytatia.handyshelf.ftp;

import com.sytatia.handyshelf.utils.LogW;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpHandler {
    public FTPClient mFTPClient = null;
    public String    TAG        = "FTP";

    /**
     * Reads host and credentials from FtpCommon but always passes port 21 rather than
     * FtpCommon.FtpPort.
     */
    public boolean ftpConnect( ) {
        return ftpConnect(FtpCommon.FtpHost, FtpCommon.FtpUserName,
                FtpCommon.FtpPassword, 21);
    }

    private String name = "";
    private long size = 0;
    private long rate = 0;

    /**
     * A 2xx greeting leads to login, binary type and passive mode; any other reply disconnects and
     * returns false. The returned value comes from setFileType, not from login.
     */
    public boolean ftpConnect(final String hostName, final String username, final String password,
                               final int port) {
        try {
            mFTPClient = new FTPClient( );
            mFTPClient.setConnectTimeout(5000);

            // connecting to the host
            LogW.d("FTP", hostName+":"+username);
            mFTPClient.connect(hostName, port);
            int reply = mFTPClient.getReplyCode( );

            // Now check the reply code, if positive mean connection success
            if (FTPReply.isPositiveCompletion(reply)) {
                // login using username & password
                LogW.d("FTP", "Connected to " + hostName);
                boolean status = mFTPClient.login(username, password);

                // Set the file transfer mode to binary (as opposed to ASCII)
                status = mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode( );
                return status;
            }
            mFTPClient.disconnect( );
        } catch (Exception e) {
            // Keeps the exception text so the calling job can report it; errors such as an unknown
            // host or a connect timeout end here.
            FtpCommon.Message = e.getMessage( );
            LogW.d(TAG, "Error: could not connect to host " + hostName);
            LogW.d(TAG, e.toString( ));
        }
        return false;
    }

    public boolean ftpDisconnect( ) {
        try {
            // Logout runs before the socket closes; if it throws, disconnect is skipped, the
            // message is stored and false is returned.
            mFTPClient.logout( );
            mFTPClient.disconnect( );
        } catch (Exception e) {
            FtpCommon.Message = e.getMessage( );
            LogW.d(TAG, "Error occurred while disconnecting from ftp server.");
            return false;
        }

        return true;
    }

    public String ftpGetCurrentWorkingDirectory( ) {
        String workingDir = null;
        try {
            workingDir = mFTPClient.printWorkingDirectory( );
        } catch (Exception e) {
            LogW.d(TAG, "Error: could not get current working directory.");
        }

        return workingDir;
    }

    public boolean ftpChangeDirectory(String directory_path) {
        try {
            return mFTPClient.changeWorkingDirectory(directory_path);
        } catch (Exception e) {
            LogW.d(TAG, "Error: could not change directory to " + directory_path);
        }

        return false;
    }

    /**
     * ftpFiles starts null, so a thrown listing returns null; the loop leaves only the last entry
     * in name and size.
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
        }

        return ftpFiles;
    }

    /**
     * Matches names case-insensitively by lowering both sides with the US locale, so README.TXT
     * matches readme.txt. Returns the first match, or null if none matches or the listing throws.
     */
    public FTPFile ftpGetFileAttrib(String dir_path, String fileName) {
        LogW.d("ftpService", fileName);
        try {
            FTPFile[] ftpFiles = mFTPClient.listFiles(dir_path);
            for (int i = 0; i < ftpFiles.length; i++) {
                LogW.d("ftpService", ftpFiles[i].getName( ).toLowerCase(Locale.US));
                if (ftpFiles[i].getName( ).toLowerCase(Locale.US).
                        compareTo(fileName.toLowerCase(Locale.US)) == 0)
                    return ftpFiles[i];
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
        return null;
    }

    /**
     * Exact, case-sensitive match, and the first hit ends the loop. size is reset to 0 only after
     * listFiles succeeds, so a name not found returns 0. If listFiles throws, the field keeps what
     * an earlier call left, which is 0 on a fresh handler.
     */
    public long ftpGetRemoteFileSize(String dir_path, String fileName) {
        try {
            LogW.d("FTP","Dir = "+dir_path);
            LogW.d("FTP","fileName = "+fileName);

            FTPFile[] ftpFiles = mFTPClient.listFiles(dir_path);
            int length         = ftpFiles.length;
            size = 0;
            for (int i = 0; i < length; i++) {
                name = ftpFiles[i].getName( );
                LogW.d("FTP","*"+fileName+"*");
                LogW.d("FTP","*"+name+"*");
                LogW.d(""," ");
                if (name.compareTo(fileName)==0) {
                    size = ftpFiles[i].getSize( );
                    break;
                }
            }
        } catch (Exception e) {
            FtpCommon.Message = e.getMessage( );
            LogW.d("FTP",String.valueOf(e.getMessage()));
            e.printStackTrace( );
        }
        return size;
    }

    /**
     * Returns the whole listing of directory, or null if listing throws.
     */
    public  FTPFile[] ftpList (String directory, String filter) {
        FTPFile[]  files;
        try {
            files = mFTPClient.listFiles(directory);
            // the filter is not applied
        } catch (Exception e) {
            LogW.d("FTP",e.toString());
            e.printStackTrace( );
            return null;
        }
        return files;
    }


    /**
     * A relative filePath is resolved by the server against the current working directory.
     */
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
            return mFTPClient.rename(from, to);
        } catch (Exception e) {
            LogW.d(TAG, "Could not rename file: " + from + " to: " + to);
        }
        return false;
    }

    /**
     * Returns retrieveFile's result; on an exception the message goes to FtpCommon.Message and
     * false is returned.
     */
    public boolean ftpDownload(final String srcFilePath, final String desFilePath) {
        boolean status = false;
        LogW.d ("FTP", srcFilePath + ":" + desFilePath);
        // Creates or truncates the local file before any data arrives, and closes it however the
        // transfer ends.
        try (FileOutputStream desFileStream = new FileOutputStream(desFilePath)) {
            status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
            LogW.d("FTP","Closing...");

        } catch (Exception e) {
            FtpCommon.Message = e.getMessage( );
            LogW.d(TAG, "download failed");
        }

        return status;
    }

    public boolean ftpUpload(final String srcFilePath, final String desFileName,
                             final String desDirectory) {
        boolean status = false;
        // A missing local file throws here and returns false before any directory change.
        try (FileInputStream srcFileStream = new FileInputStream(srcFilePath)) {

            // change working directory to the destination directory
            if (ftpChangeDirectory(desDirectory)) {
                // Stores under desFileName in the directory just entered; the working directory
                // stays changed afterwards.
                status = mFTPClient.storeFile(desFileName, srcFileStream);
            }
        } catch (Exception e) {
            LogW.d(TAG, "upload failed");
        }

        return status;
    }

    /**
     * Reports by string instead of boolean: empty on success, a fixed failure text when
     * retrieveFile returns false, or the exception text when something throws.
     */
    public String ftpDownload1(String srcFilePath, String desFilePath) {
        LogW.d("FTP",srcFilePath+":"+desFilePath);
        try (FileOutputStream desFileStream = new FileOutputStream(desFilePath)) {
            boolean status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
            if (!status)
                return "Download Failed";
            LogW.d("FTP","Download Succeeded...");

        } catch (Exception e) {
            LogW.d(TAG, "Download Failed..."+e.toString());
            return e.toString();
        }
        return "";
    }



}
