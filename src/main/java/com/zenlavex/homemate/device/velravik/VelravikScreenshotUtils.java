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
     * The same path the save methods write to: log dir, separator, name, ".png". For example,
     * "shot" becomes <logdir>/shot.png.
     */
    public static String getScreenshotPath(Context context, String str) {
        return LogFileUtils.getLogDir(context) + File.separator + str + ".png";
    }

    /**
     * Does nothing when there is no player or no mounted SD card. Failures are logged, never
     * thrown to the caller.
     */
    public static void saveScreenshot(Context context, String str, VelravikPlayer velravikPlayer) {
        if (velravikPlayer == null || !StorageUtils.isSdCardMounted()) {
            return;
        }
        String str2 = LogFileUtils.getLogDir(context) + File.separator + str + ".png";
        File file = new File(str2);
        try {
            file.createNewFile();
            velravikPlayer.screenShot(str2, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * If the file already exists, nothing is written and no toast is shown. Only IOException is
     * caught here. The success toast and media scan run as soon as screenShot returns.
     */
    public static void saveScreenshotWithToast(Context context, String str, VelravikPlayer velravikPlayer) {
        if (velravikPlayer == null) {
            return;
        }
        if (!StorageUtils.isSdCardMounted()) {
            ToastUtil.showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        String str2 = LogFileUtils.getLogDir(context) + File.separator + str + ".png";
        File file = new File(str2);
        if (!file.exists()) {
            try {
                file.createNewFile();
                velravikPlayer.screenShot(str2, false, false, false);
                ToastUtil.showToast(R.string.save_success);
                VelravikMediaUtil.scanPhoto(context, str2);
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }
}
