/*
 * Shares an alarm snapshot through the system chooser. startShare moves the work to a pool thread.
 * There prepareShareImage picks a URL, downloads the image into a PNG named by message ID in the
 * cache directory, and wraps it as a FileProvider content URI; it decrypts the image when the
 * fallback URL is used. shareImage then runs on the UI thread with that URI. A second share of the
 * same alarm reuses the cached file without downloading again.
 */
package com.zenlavex.homemate.device.fenrofen.alarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.OSSClient;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.glide.EncryptedImageModel;
import com.zenlavex.homemate.util.StreamUtils;
import executor2.ThreadPoolManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AlarmImageShare {

    private final Activity activity;
    private final CameraInfo cameraInfo;
    private final DeviceAlarmMessage alarmMessage;
    private final OSSClient ossClient;
    private final String bucket;

    public AlarmImageShare(Activity activity, CameraInfo cameraInfo,
                            DeviceAlarmMessage alarmMessage,
                            OSSClient ossClient, String bucket) {
        this.activity = activity;
        this.cameraInfo = cameraInfo;
        this.alarmMessage = alarmMessage;
        this.ossClient = ossClient;
        this.bucket = bucket;
    }

    /**
     * imgUrl is used first and is signed for OSS when a client was given. Only an empty imgUrl
     * falls back to imageUrl, and that image is treated as encrypted and decrypted with the camera
     * info and the message ID. Returns null on any IOException.
     */
    private Uri prepareShareImage() {
        String imgUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImgUrl());
        boolean needDecrypt = false;
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImageUrl());
            needDecrypt = true;
        } else if (ossClient != null) {
            imgUrl = FenrofenUtils.getSignedOssUrl(imgUrl, ossClient, bucket);
        }

        File cacheDir = activity.getCacheDir();
        File file = new File(cacheDir, alarmMessage.getMsgID() + ".png");

        // A file already in the cache is reused with no download. The authority string must match
        // a FileProvider declared for this package.
        if (file.exists()) {
            return FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", file);
        }

        InputStream inputStream = null;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            URL url = new URL(imgUrl);
            inputStream = url.openStream();
            // The raw stream is closed here and replaced by the decrypted one, so the copy below
            // writes plain image bytes.
            if (needDecrypt) {
                EncryptedImageModel model = new EncryptedImageModel(
                        cameraInfo, imgUrl, String.valueOf(alarmMessage.getMsgID()));
                InputStream decrypted = model.transform(inputStream);
                inputStream.close();
                inputStream = decrypted;
            }
            fos = new FileOutputStream(file);
            StreamUtils.copyStream(inputStream, fos);
            fos.flush();
            fos.close();
            // saved becomes true only after the file is written and closed. Any failure before
            // this point lets finally delete the partial file, so a later share downloads again.
            saved = true;
            inputStream.close();
            return FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
            if (!saved) {
                file.delete();
            }
        }
    }

    /**
     * Lets the finally block close streams that were never opened or are already closed, without
     * throwing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A null URI means prepareShareImage failed, and it is only logged. The read grant lets the
     * chosen app open the content URI.
     */
    private void shareImage(Uri uri) {
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent,
                    activity.getString(R.string.share_to)));
        } else {
            MyLogger.wlog().w("Failed to download image");
        }
    }

    private void downloadAndShare() {
        Uri uri = prepareShareImage();
        activity.runOnUiThread(() -> shareImage(uri));
    }

    public void startShare() {
        ThreadPoolManager.getInstance().submitPool3(this::downloadAndShare);
    }
}
