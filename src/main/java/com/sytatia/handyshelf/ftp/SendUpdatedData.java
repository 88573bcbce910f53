package com.sytatia.handyshelf.ftp;

import com.sytatia.handyshelf.utils.AppDefs;
import com.sytatia.handyshelf.utils.Utils;

/**
 * Uploads the locations data file, with ItemLine's Action marks, to the company's /wms/ folder
 * under a name stamped with the date and time.
 */
public class SendUpdatedData extends ImportUserData {

	@Override
	protected void setTransfer() {
		FtpCommon.localFileName = AppDefs.databaseDir + "Locations.db3";
		FtpCommon.remoteDir = "/wms/";
		FtpCommon.remoteFileName = "Locations_" + Utils.GetDateTime() + ".db3";
		FtpCommon.action = 5;
	}
}
