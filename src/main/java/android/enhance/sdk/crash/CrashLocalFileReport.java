/*
 * Writes a crash report to a new .log file under a configured directory and can upload it
 * afterwards. sendReport is called through the AbstractCrashReportHandler base class. It writes
 * the server URL, the user data, the title, the message and the contents of any supplied log file
 * to the report, in that order. If webUrl is set, it then posts the report to that URL. Any
 * failure is logged instead of thrown, and the supplied log file is deleted in every case.
 */
package android.enhance.sdk.crash;

import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.dto.UserHeaderData;
import android.enhance.sdk.utils.FileUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.NetWorkUtil;
import android.enhance.sdk.utils.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLocalFileReport extends AbstractCrashReportHandler {

    /**
     * The time uses dots instead of colons so that the formatted value can be part of a file name.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
    private static final boolean upload = true;
    private final String webUrl;
    private final String localMainPath;

    public CrashLocalFileReport(Context context, String localMainPath, String webUrl) {
        super(context);
        this.localMainPath = localMainPath;
        this.webUrl = webUrl;
    }

    /**
     * Creates the directory if it does not exist. Returns an empty string when no path is
     * configured, and sendReport then writes nothing.
     */
    private String getLocalMainPath() {
        String tmpPath = "";
        if(!StringUtil.isNullOrEmpty(this.localMainPath)) {
            File f = new File(this.localMainPath);
            if(!f.exists()) {
                f.mkdirs();
            }

            tmpPath = this.localMainPath;
        }

        return tmpPath;
    }

    @Override
    protected void sendReport(String errTitle, String errMessage, File logFile) {
        try {
            if(StringUtil.isNullOrEmpty(this.getLocalMainPath())) {
                return;
            }

            // The name is joined straight onto localMainPath, so the path must end with a
            // separator for the file to go inside that directory.
            File targetFile = new File(this.getLocalMainPath() + sdf.format(new Date()) + ".log");

            FileUtil.writeDataToFile("Server-Url：" + this.webUrl + "\n\n", targetFile, true);

            final BaseApplication app = BaseApplication.getAppContext();
            final UserHeaderData userHeaderData = new UserHeaderData(app.getLoginedUserId(), app.getCurrentAppVersion());
            FileUtil.writeDataToFile("User-Data：" + userHeaderData.toString() + "\n\n", targetFile, true);

            if(!StringUtil.isNullOrEmpty(errTitle)) {
                FileUtil.writeDataToFile(errTitle + "\n\n", targetFile, true);
            }

            if(!StringUtil.isNullOrEmpty(errMessage)) {
                FileUtil.writeDataToFile(errMessage + "\n\n", targetFile, true);
            }

            if(logFile != null && logFile.exists()) {
                // The existing log file's contents are copied in after the header, title and
                // message lines.
                FileUtil.copyFile(logFile, targetFile, true);
            }

            if(upload && !StringUtil.isNullOrEmpty(this.webUrl)) {
                // Sends the report file under the key "log". Only a response body of exactly "OK"
                // is logged as a successful upload.
                final String responseResult = NetWorkUtil.requestService(this.webUrl, null, MapUtil.getMap(new String[]{"log"}, new Object[]{targetFile}), true);
                final String responseData = AsyncRequestTask.getResponseData(responseResult);
                if("OK".equals(responseData)) {
                    LogUtil.i("Crash error log file has uploaded.");
                }
            }

            LogUtil.i("Collect crash log success.\n");
        } catch (Throwable e) {
            LogUtil.e(e, "Collect crash log failred.\n");
        } finally {
            // This runs even when writing or uploading throws, so the source log file is removed
            // whether or not a report was written.
            if(logFile != null) {
                logFile.delete();
            }
        }
    }
}
