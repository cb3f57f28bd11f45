/*
 * Downloads a firmware file over HTTP to mFilePath, reporting progress and outcome through
 * TaskHandler's callbacks. It also keeps the last reported state in the public field state. Before
 * writing, it deletes any earlier file at that path and creates the directory, then streams the
 * body in 1 KB chunks with a report after each chunk. A download counts as complete only when the
 * byte count equals Content-Length and the file passes the existence and MD5 checks.
 * RomUpdateRunnable reads state afterwards to decide whether to upload. With the test switch on, a
 * test helper drives the callbacks instead.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 固件下载处理类
 */
public class DownloadRunnable extends TaskHandler {
    /**
     * Each callback call assigns this inline, so after run returns it holds the last state
     * reported.
     */
    public RomUpdateState state;

    public DownloadRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }

    @Override
    public void run() {
        // In test mode the work goes to TestDownloadHelper, and no network or file access happens
        // here.
        if (isTestData) {
            TestDownloadHelper testDownloadHelper = new TestDownloadHelper();
            testDownloadHelper.test(this);
            return;
        }

        callOnProgress(state = RomUpdateState.WAITING_FOR_DOWNLOAD, 0, 0);

        File fileObj = new File(mFilePath);
        // Any earlier file at the path is deleted before writing.
        if (fileObj.exists()) {
            fileObj.delete();
        }

        File fileDir = new File(mDownloadFileDir);
        if (!fileDir.exists()) {
            // The directory must exist before the FileOutputStream is opened. Otherwise opening it
            // throws FileNotFoundException, which is reported as DOWNLOAD_ERROR.
            fileDir.mkdirs();
        }

        OutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileObj);
            URL url = new URL(mTaskOption.downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asking for identity encoding keeps the server from compressing the body, so the
            // bytes read can match Content-Length in the check below.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int resultCode = conn.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the length is unknown. The byte count can never
                // equal -1, so such a download ends as DOWNLOAD_FAIL.
                int fileSize = conn.getContentLength();
                callOnProgress(state = RomUpdateState.DOWNLOAD_ING, 0, fileSize);
                inputStream = conn.getInputStream();
                int currentLength = 0;
                int rc = 0;
                byte[] temp = new byte[1024];
                while ((rc = inputStream.read(temp)) != -1) {
                    fileOutputStream.write(temp, 0, rc);
                    currentLength += rc;
                    // One report is sent per read. For example, a 3,145,728-byte file gives at
                    // least 3072 reports, because each read returns at most 1024 bytes.
                    callOnProgress(state = RomUpdateState.DOWNLOAD_ING, currentLength, fileSize);
                }
                // A size mismatch gives DOWNLOAD_FAIL, while a full-size file that fails the
                // existence or MD5 check gives DOWNLOAD_ERROR.
                if (currentLength == fileSize) {
                    if (checkFirmwareExist() && checkFirmwareMd5()) {
                        callOnSuccess(state = RomUpdateState.DOWNLOAD_COMPLETE);
                    } else {
                        callOnFail(state = RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
                    }
                } else {
                    callOnFail(state = RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-1));
                }
            } else {
                // On a non-200 reply, state is set to DOWNLOAD_FAIL.
                callOnFail(state = RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-1));
            }
        } catch (FileNotFoundException e) {
            // The three catches handle failures the same way. The two subclasses of IOException
            // must come before IOException for the code to compile.
            e.printStackTrace();
            MyLogger.commLog().e(e);
            callOnFail(state = RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            callOnFail(state = RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            callOnFail(state = RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
        } finally {
            // The streams are closed separately, so a failure closing one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }


    @Override
    public void cancel() {

    }


}
