/*
 * Captures stills and recordings from a VelravikPlayer into LogcatHelper's directory, then asks
 * the media scanner to index the saved file. screenShot and recordVideo show a toast when the SD
 * card is unusable, while saveCoverImage returns silently. A recording takes two calls: a start
 * call builds a timestamped path and keeps it in a static field, and a stop call scans that path
 * and clears it. getCoverImagePath builds the same path that saveCoverImage writes to, so both
 * need the same name.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velravik.video.sdk.player.VelravikPlayer;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.LogcatHelper;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Saves screenshots, recordings and cover images from a VelravikPlayer into the directory returned
 * by LogcatHelper.getDir.
 */
public class VelravikScreenShotOperation {
    /**
     * Static and shared by every player, it holds the path between a start and a stop. A second
     * start before a stop overwrites it.
     */
    private static String sRecordVideoPath;
    /**
     * 截图
     */
    public static void screenShot(Context context, String imageFileName, VelravikPlayer velravikPlayer) {
        // A null player does nothing, not even the SD card toast.
        if (velravikPlayer == null) {
            return;
        }
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
        } else {
            String strDir = LogcatHelper.getInstance(context).getDir(context);
            // For example, the name "cam1" gives "<dir>/cam1.png".
            String path = strDir + File.separator + imageFileName + ".png";
            File file = new File(path);
            // If the file already exists nothing happens: no capture, no toast and no scan.
            if (!file.exists()) {
                try {
                    // An empty file is created first, then the player writes the image to that
                    // path.
                    file.createNewFile();
                    velravikPlayer.screenShot(path, false, false, false);
                    // The success toast is shown as soon as the screenShot call returns.
                    ToastUtil.showToast(R.string.save_success);
                    scanPhoto(context, path);
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    private static void scanPhoto(Context ctx, String imgFileName) {
        // Broadcasting a scan for the file lets media apps see it. The same method is used for
        // both PNG and MP4 files.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * 录像
     */
    public static void recordVideo(Context context, boolean isStart, VelravikPlayer velravikPlayer) {
        if (null == velravikPlayer) {
            return;
        }
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
        } else {
            if (isStart) {
                // The pattern gives a 14-digit local timestamp, so names differ per second. Two
                // starts within the same second produce the same file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String strDate = dateFormat.format(System.currentTimeMillis());
                String recordVideoFileName = "HomeMate" + "_" + strDate + ".mp4";
                String strDir = LogcatHelper.getInstance(context).getDir(context);
                String recordVideoPath = strDir + File.separator + recordVideoFileName;
                velravikPlayer.startRecord(recordVideoPath);
                sRecordVideoPath = recordVideoPath;
            } else {
                // The success toast and log are shown before stopRecord, whether or not a
                // recording was started.
                MyLogger.kLog().i("保存录像成功");
                ToastUtil.showToast(R.string.save_success);
                velravikPlayer.stopRecord();
                // The path is null when stop comes without an earlier start, and then no scan is
                // sent.
                if (sRecordVideoPath != null) {
                    scanPhoto(context, sRecordVideoPath);
                    sRecordVideoPath = null;
                }
            }
        }
    }

    /**
     * 捕获cover图
     */
    public static void saveCoverImage(Context context, String imageFileName, VelravikPlayer velravikPlayer) {
        if (velravikPlayer == null) {
            return;
        }
        // Unlike screenShot, this method gives no toast when storage is unusable.
        if (!SDCardUtil.isSDCardUseable()) {
            return;
        }
        String strDir = LogcatHelper.getInstance(context).getDir(context);
        String path = strDir + File.separator + imageFileName + ".png";
        File file = new File(path);
        // There is no existence check here, so an existing cover path is written again. Any
        // Exception is logged rather than thrown.
        try {
            file.createNewFile();
            velravikPlayer.screenShot(path, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 获取cover路径
     */
    public static String getCoverImagePath(Context context, String imageFileName) {
        // Uses the same directory, name and ".png" formula as saveCoverImage.
        String strDir = LogcatHelper.getInstance(context).getDir(context);
        String path = strDir + File.separator + imageFileName + ".png";
        return path;
    }
}
