/*
 * Captures a frame from a VelravikPlayer into a PNG file named after fileName in the log
 * directory. Both save methods return quietly when the player is null. Only the toast variant
 * tells the user when the SD card is not mounted, and only it reports success and hands the file
 * to the media scanner.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;

import com.velravik.util.VelravikMediaUtil;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StorageUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class VelravikScreenshotUtils {
    /**
     * Builds the same path that both save methods build inline, so all three must change together.
     */
    public static String getScreenshotPath(Context context, String fileName) {
        return LogFileUtils.getLogDir(context) + File.separator + fileName + ".png";
    }

    public static void saveScreenshot(Context context, String fileName, VelravikPlayer velravikPlayer) {
        if (velravikPlayer == null || !StorageUtils.isSdCardMounted()) {
            return;
        }
        // An existing file is reused here, because createNewFile then returns false without
        // throwing and the capture still runs.
        String filePath = LogFileUtils.getLogDir(context) + File.separator + fileName + ".png";
        File file = new File(filePath);
        try {
            file.createNewFile();
            velravikPlayer.screenShot(filePath, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static void saveScreenshotWithToast(Context context, String fileName, VelravikPlayer velravikPlayer) {
        if (velravikPlayer == null) {
            return;
        }
        if (!StorageUtils.isSdCardMounted()) {
            ToastUtil.showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        String filePath = LogFileUtils.getLogDir(context) + File.separator + fileName + ".png";
        File file = new File(filePath);
        // If a file with this name already exists, nothing is captured and no toast appears.
        if (!file.exists()) {
            try {
                file.createNewFile();
                velravikPlayer.screenShot(filePath, false, false, false);
                ToastUtil.showToast(R.string.save_success);
                VelravikMediaUtil.scanPhoto(context, filePath);
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }
}
