/*
 * Static fields shared by the FTP classes: FtpService reads host, credentials, port, paths and
 * action from here and writes back success, Message, fileSize, fileDate, files and ftpFinished.
 */
package com.sytatia.handyshelf.ftp;

import org.apache.commons.net.ftp.FTPFile;

public class FtpCommon {
  public static String localFileName;
  public static String remoteFileName;
    public static String localDirName;
  public static String remoteDir = "/";
    public static String dialogTitle = "התקדמות משלוח קובץ";
  public static int action; // 1 = listing, 2 = file properties, 3 = download, 4 = remove, 5 = upload
  /**
   * Stays -1 until a job stores a size; 0 from a lookup means missing or empty.
   */
  public static long fileSize = -1;
  public static String fileDate;
  public static FTPFile[] files;
  public static String filter;
  public static boolean success = false;
  public static String Message;
  public static String FtpHost;

  public static String FtpNewHost = "files.example";
  public static String FtpUserName;
  public static String FtpPassword;
  public static int FtpPort = 21;
  public static boolean ftpFinished = false;
  public static boolean deleteAfterDownload = false;
  public static boolean showProgress;
}
