/*
 * Static helpers for the app's camera integration, with no instance state. They keep per-device
 * settings in SharedPreferences under keys built from a uid or device id, turn alarm and
 * sensitivity codes into string and drawable resources, and load alarm pictures through Glide.
 * Alarm images prefer a thumbnail URL signed with an OSSClient and fall back to an encrypted full
 * image. Other helpers classify a Device by its model id and the type stored in CameraInfoDao,
 * read online state from the SDK controller's status map, word cloud-storage expiry notices, build
 * media and preview file paths, clear alarm records locally and remotely, and assemble push
 * payload JSON. The NVR channel helpers share one stored JSON list per device: each change reads
 * it with getNvrChannelCaches, edits it, then writes the whole list back.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.OSSClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.FenrofenIotController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.AllDeviceServiceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.ServiceDevice;
import com.fenrofen.sdk.bean.ServiceOrderInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.glide.CacheKeyGlideUrl;
import com.zenlavex.homemate.util.glide.EncryptedImageModel;
import com.zenlavex.fenrofen.device.NvrChannelCache;
import com.zenlavex.fenrofen.device.NvrChannelCacheInfoBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenrofenUtils {

    /**
     * Suffix of the per-uid preference key for the country code; saveCountryCode and
     * getCountryCode prepend the uid and "-", so uid "abc" uses
     * "abc-add_device_setup_country_code".
     */
    public static String countryCodeKey = "add_device_setup_country_code";

    /**
     * Suffix of the per-uid preference key for the country short description, combined with the
     * uid the same way as countryCodeKey.
     */
    public static String countrySimpleDescKey = "add_device_setup_country_simple_desc";

    /**
     * Stores desc under the uid-prefixed key; getCountrySimpleDesc reads the same key back.
     */
    public static void saveCountrySimpleDesc(String uid,String desc){
        SharedPreferencesUtil.putString(uid+"-"+countrySimpleDescKey,desc);
    }

    public static String getCountrySimpleDesc(String uid){
        return SharedPreferencesUtil.getString3(uid+"-"+countrySimpleDescKey);
    }

    public static void saveCountryCode(String uid,String countryCode){
        SharedPreferencesUtil.putString(uid+"-"+countryCodeKey,countryCode);
    }

    /**
     * Reads the value written by saveCountryCode for the same uid.
     */
    public static String getCountryCode(String uid){
        return SharedPreferencesUtil.getString3(uid+"-"+countryCodeKey);
    }

    /**
     * Maps detection codes 11, 1, 6 and 7 to their string resources. Any other code gets the same
     * string as 1, because name starts with that value and the default branch keeps it.
     */
    public static String getAlarmTypeName(Context context, int detectionType) {
        String name = context.getString(R.string.detection_move);
        switch (detectionType) {
            case 11:
                name = context.getString(R.string.human_motion);
                break;
            case 1:
                name = context.getString(R.string.detection_move);
                break;
            case 6:
                name = context.getString(R.string.detection_sound);
                break;
            case 7:
                name = context.getString(R.string.baby_cry);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Icon counterpart of getAlarmTypeName with the same codes; unknown codes fall back to the
     * icon used for 1.
     */
    public static int getAlarmIcon(int detectionType) {
        int id  = R.drawable.icon_change;
        switch (detectionType) {
            case 11:
                id = R.drawable.icon_motion;
                break;
            case 1:
                id = R.drawable.icon_change;
                break;
            case 6:
                id = R.drawable.ic_icon_voice;
                break;
            case 7:
                id = R.drawable.icon_baby;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Returns hours and minutes from the part of the create date after the first space, so "x
     * 08:30:15" gives "08:30". A time part with fewer than three colon fields is returned whole,
     * and a value without a space gives "".
     */
    public static String getAlarmTime(FenrofenDeviceAlarmMessage alarmMessage) {
        if (alarmMessage == null) {
            return "";
        }
        String createTime = alarmMessage.getCreateDate();
        String[] times = createTime.split(" ");
        if (times.length > 1) {
            String timeShort = times[1];
            String[] ts = timeShort.split(":");
            if (ts.length > 2) {
                return ts[0] + ":" + ts[1];
            }
            return times[1];
        }
        return "";
    }

    /**
     * Chooses an image source, then either binds it to imageView or, with a null view, only
     * preloads it into Glide's cache. The thumbnail URL (getImgUrl) wins and is signed through oss
     * when one is given. Otherwise the full image URL (getImageUrl) is used unsigned and wrapped
     * in EncryptedImageModel with the camera. Either field may hold a comma-separated list, of
     * which only the first entry is used.
     */
    public static void loadAlarmImage(Context context, CameraInfo camera, DeviceAlarmMessage alarmMessage, OSSClient oss, String bucket, @Nullable ImageView imageView) {
        RequestBuilder<Drawable> requestBuilder;
        boolean isUrlValid = true;
        String imageUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImgUrl());
        // 优先用缩略图，没有则使用原图
        if (TextUtils.isEmpty(imageUrl)) {
            // isUrlValid false records that the fallback full image is used, which selects the
            // encrypted model below.
            imageUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImageUrl());
            isUrlValid = false;
        } else if (oss != null) {
            imageUrl = FenrofenUtils.getSignedOssUrl(imageUrl, oss, bucket);
        }
        // With neither URL present, a visible view shows the default picture; a preload has
        // nothing to fetch and simply returns.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.kanjia_pic_default);
            }
            return;
        }
        if (isUrlValid) {
            String msgID = String.valueOf(alarmMessage.getMsgID());
            // The message id is turned into text and then into a Long for CacheKeyGlideUrl, so a
            // non-numeric id would throw here. The id is passed together with the signed URL,
            // which changes each time it is signed.
            CacheKeyGlideUrl model = new CacheKeyGlideUrl(imageUrl, Long.valueOf(msgID));
            // DiskCacheStrategy.RESOURCE stores only the decoded, transformed result on disk, not
            // the fetched source data.
            requestBuilder = Glide.with(context)
                    .load(model)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            // The encrypted model takes the camera and the message id as text, with no Long
            // conversion.
            EncryptedImageModel model = new EncryptedImageModel(camera, imageUrl, String.valueOf(alarmMessage.getMsgID()));
            requestBuilder = Glide.with(context)
                    .load(model)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        if (imageView != null) {
            requestBuilder.into(imageView);
        } else {
            // 预加载，没有imageView
            requestBuilder.preload();
        }
    }


    /**
     * Same flow as loadAlarmImage, for FenrofenDeviceAlarmMessage, with the option to keep the
     * current picture as placeholder.
     */
    public static void loadFenrofenAlarmImage(Context context, CameraInfo camera, FenrofenDeviceAlarmMessage alarmMessage, OSSClient oss, String bucket, @Nullable ImageView imageView, boolean isPlaceholder) {
        RequestBuilder<Drawable> requestBuilder;
        boolean isUrlValid = true;
        String imageUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImgUrl());
        // 优先用缩略图，没有则使用原图
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = FenrofenUtils.getFirstUrl(alarmMessage.getImageUrl());
            isUrlValid = false;
        } else if (oss != null) {
            imageUrl = FenrofenUtils.getSignedOssUrl(imageUrl, oss, bucket);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.kanjia_pic_default);
            }
            return;
        }
        if (isUrlValid) {
            String msgID = String.valueOf(alarmMessage.getMsgID());
            CacheKeyGlideUrl model = new CacheKeyGlideUrl(imageUrl, Long.valueOf(msgID));
            requestBuilder = Glide.with(context)
                    .load(model)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            EncryptedImageModel model = new EncryptedImageModel(camera, imageUrl, String.valueOf(alarmMessage.getMsgID()));
            requestBuilder = Glide.with(context)
                    .load(model)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        if (imageView != null) {
            // With isPlaceholder, the view's current drawable stays on screen while the new
            // picture loads, instead of the view being cleared first.
            if (isPlaceholder) {
                requestBuilder.placeholder(imageView.getDrawable()).into(imageView);
            } else {
                requestBuilder.into(imageView);
            }
        } else {
            // 预加载，没有imageView
            requestBuilder.preload();
        }
    }

    /**
     * Uses the application context, so it can run without an Activity. Levels 0, 1 and 2 map to
     * low, middle and high, and other levels fall back to middle.
     */
    public static String getAlarmLevelName(int level) {
        Context context = ViHomeProApp.getAppContext();
        String name = context.getString(R.string.alarm_middle);
        switch (level) {
            case 0:
                name = context.getString(R.string.alarm_low);
                break;
            case 1:
                name = context.getString(R.string.alarm_middle);
                break;
            case 2:
                name = context.getString(R.string.alarm_high);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Sensitivity 0, 1 and 2 pick the human, cat and mouse pictures; other values get the cat
     * picture, the same as 1.
     */
    public static int getMoveSensitivityIcon(int sensitivity) {
        int id = R.drawable.sensitivity_pic_cat;
        switch (sensitivity) {
            case 0:
                id = R.drawable.sensitivity_pic_human;
                break;
            case 1:
                id = R.drawable.sensitivity_pic_cat;
                break;
            case 2:
                id = R.drawable.sensitivity_pic_mouse;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Text counterpart of getMoveSensitivityIcon: 0 gives the low text, 1 the middle text, 2 the
     * high text, and anything else the middle text.
     */
    public static String getMoveSensitivityDesc(Context context, int sensitivity) {
        String s = context.getString(R.string.det_sensitivity_middle_explain);
        switch (sensitivity) {
            case 0:
                s = context.getString(R.string.det_sensitivity_low_explain);
                break;
            case 1:
                s = context.getString(R.string.det_sensitivity_middle_explain);
                break;
            case 2:
                s = context.getString(R.string.det_sensitivity_high_explain);
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Values 0, 1 and 2 pick the low, medium and high voice pictures; any other value returns the
     * cat picture from the motion set rather than a voice picture.
     */
    public static int getSoundSensitivityIcon(int sensitivity) {
        int id = R.drawable.sensitivity_pic_cat;
        switch (sensitivity) {
            case 0:
                id = R.drawable.pic_voice_low;
                break;
            case 1:
                id = R.drawable.pic_voice_medium;
                break;
            case 2:
                id = R.drawable.pic_voice_high;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Values 0, 1 and 2 give the low, middle and high sound explanations; other values give the
     * middle one.
     */
    public static String getSoundSensitivityDesc(Context context, int sensitivity) {
        String s = context.getString(R.string.sound_det_sensitivity_middle_explain);
        switch (sensitivity) {
            case 0:
                s = context.getString(R.string.sound_det_sensitivity_low_explain);
                break;
            case 1:
                s = context.getString(R.string.sound_det_sensitivity_middle_explain);
                break;
            case 2:
                s = context.getString(R.string.sound_det_sensitivity_high_explain);
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * 用阿里云 OSSClient 为 url 生成一小时有效的签名地址，失败时返回原 url
     */
    public static String getSignedOssUrl(String url, OSSClient oss, String bucketName) {
        // Empty input returns null, not the original url.
        if (TextUtils.isEmpty(url)) return null;
        try {
            String objectKey;
            String temp = url.split("//")[1];
            objectKey = temp.substring(temp.indexOf("/") + 1);
            // 60 * 60 is the expiry in seconds, one hour.
            return oss.presignConstrainedObjectURL(bucketName, objectKey, 60 * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Type 1 means all-day recording; every other value, unknown ones included, is shown as event
     * recording.
     */
    public static String getRecordTypeName(int recordType) {
        Context context = ViHomeProApp.getAppContext();
        if (recordType == 1) {
            return context.getString(R.string.all_day_record);
        }
        return context.getString(R.string.event_record);
    }

    /**
     * Appends the current time in milliseconds to the stable key from buildFileKey, giving
     * "<hash>-<millis>", so repeated saves of the same object get distinct names.
     */
    public static String generateFileName(String objectKey, String md5, String format) {
        return buildFileKey(objectKey, md5, format) + "-" + System.currentTimeMillis();
    }

    /**
     * MD5 of the three strings concatenated, so the same inputs always give the same key.
     */
    public static String buildFileKey(String objectKey, String md5, String format) {
        return Md5Util.md5(objectKey + md5 + format);
    }

    /**
     * Returns the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg". Null gives "", and
     * a string without commas is returned whole.
     */
    public static String getFirstUrl(String urlImage) {
        if (urlImage == null) return "";
        String[] urls = urlImage.split(",");
        if (urls.length > 0) {
            return urls[0];
        }
        return "";
    }

    public static String getSupportedModelsList() {
        StringBuffer buffer = new StringBuffer();
        // Builds each model id in single quotes, joined by commas: 'id1','id2',… The first two ids
        // are also matched in isLegacyFenrofenDevice, and the third in isCloudCompatible.
        buffer.append("'").append("b7f6a21d367c4bf59333ed0e944a3ab3").append("'");
        buffer.append(",");
        buffer.append("'").append("95216d0132e24436af754e10bc2e6775").append("'");
        buffer.append(",");
        buffer.append("'").append("d019c738f54a41bf9b9b56149346245b").append("'");
        buffer.append(",");
        buffer.append("'").append("70529d3bb9664a0c819b54b12026e8b5").append("'");
        return buffer.toString();
    }

    /**
     * Status 4 selects the matured experience background; every other status uses the standard
     * one.
     */
    public static int getExperienceBgRes(int status) {
        switch (status) {
            case 4:
                return R.drawable.pic_bg_7days_experience_maturity;
            default:
                return R.drawable.pic_bg_7days_experience;
        }
    }

    /**
     * Whole days between the two instants, truncated toward zero by toDays. Callers pass
     * midnight-aligned calendars from stripTime, so the result counts calendar days.
     */
    private static long daysBetween(Calendar startDate, Calendar endDate) {
        long diff1 = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(diff1);
    }

    private static Calendar stripTime(Calendar calendar) {
        // Clones first so the caller's Calendar is left unchanged.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Only plans 3 and 4 with a positive expiry time produce text, and both build it the same way.
     * Any other input returns null, while buildExpireText can return "" when no notice is due, so
     * callers see two different empty results.
     */
    public static String getCloudExpireMessage(int plan, long expireTime, boolean isBinding, boolean includeDueText) {
        MyLogger.wlog().i(String.format(Locale.ENGLISH, "获取云服务到期提醒文案，cloudState=%s, dueDate=%s, hadOrder=%s, isDetail=%s",
                plan, expireTime, isBinding, includeDueText));
        Context context = ViHomeProApp.getAppContext();
        if (plan == 3 && expireTime > 0) {
            return buildExpireText(context, expireTime, includeDueText, isBinding);
        } else if (plan == 4 && expireTime > 0) {
            return buildExpireText(context, expireTime, includeDueText, isBinding);
        } else {
            return null;
        }
    }

    /**
     * Compares calendar days from today to the due date and picks a notice. The window is 7 days
     * when isBinding is true and 3 otherwise. With isBinding false, a due date 2 days ahead gives
     * the "more" text formatted with 2, and 5 days ahead gives "". Likewise 2 days past gives the
     * expired text, while 4 days past gives "".
     */
    private static String buildExpireText(Context context, long dueDateTimeMillis, boolean includeDueText, boolean isBinding) {

        Calendar now = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(dueDateTimeMillis);
        long dayBetween = daysBetween(stripTime(now), stripTime(dueDate));
        int limitDay;
        if (isBinding) {
            limitDay = 7;
        } else {
            limitDay = 3;
        }
        if (dayBetween<0) {
            if (dayBetween>=-limitDay) {
                return context.getString(includeDueText ? R.string.cloud_storage_had_expire_detail : R.string.cloud_storage_had_expire);
            } else {
                return "";
            }
        } else if (dayBetween == 0) {
            // On the due day itself the exact instant decides: a due time earlier today reads as
            // already expired, and a later one as expiring today.
            if (dueDateTimeMillis<System.currentTimeMillis()) {
                return context.getString(includeDueText ? R.string.cloud_storage_had_expire_detail : R.string.cloud_storage_had_expire);
            } else {
                return context.getString(includeDueText ? R.string.cloud_storage_expire_today_detail : R.string.cloud_storage_expire_today);
            }
        } else if (dayBetween==1) {
            return context.getString(includeDueText ? R.string.cloud_storage_expire_tomorrow_detail : R.string.cloud_storage_expire_tomorrow);
        } else if (dayBetween <= limitDay) {
            // N天后到期
            return String.format(context.getString(includeDueText ? R.string.cloud_storage_expire_more_detail
                    : R.string.cloud_storage_expire_more), dayBetween);
        } else {
            return "";
        }
    }

    /**
     * Stored under uid + "_play_flag"; isPlayFlagOn reads it back.
     */
    public static void setPlayFlag(String uid, Boolean flag) {
        SharedPreferencesUtil.putBoolean(uid + "_play_flag", flag);
    }

    /**
     * Returns true when nothing has been stored for this uid yet.
     */
    public static boolean isPlayFlagOn(String uid) {
        return SharedPreferencesUtil.getBoolean2(uid + "_play_flag", true);
    }

    /**
     * Asks the system media scanner to index the file so it can show up in galleries. An empty
     * path is ignored, and nothing checks that the file exists.
     */
    public static void scanMediaFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        File file = new File(filePath);
        Uri fileContentUri = Uri.fromFile(file);
        ViHomeProApp.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileContentUri));
    }

    /**
     * Loads the saved preview for the uid from getPreviewPath. When no decodable file is there,
     * createFromPath returns null and a color resource is returned instead, the white-based one
     * when isWhiteBg is true.
     */
    public static Drawable loadScreenshotDrawable(Context context, String uid, boolean isWhiteBg) {
        String screenshotPath = getPreviewPath(uid);
        Drawable screenshotDrawable = Drawable.createFromPath(screenshotPath);
        if (screenshotDrawable != null) {
            return screenshotDrawable;
        }
        MyLogger.wlog().i("截屏是空的，返回一个色值");
        return context.getResources().getDrawable(isWhiteBg ? R.color.color_4DFFFFFF : R.color.color_0d000000);
    }

    /**
     * Same lookup as loadScreenshotDrawable, but it falls back to the default loading picture.
     */
    public static Drawable loadPreviewDrawable(Context context, String uid) {
        String screenshotPath = getPreviewPath(uid);
        Drawable screenshotDrawable = Drawable.createFromPath(screenshotPath);
        if (screenshotDrawable != null) {
            return screenshotDrawable;
        }
        return context.getResources().getDrawable(R.drawable.pic_default_loading);
    }

    public static String getMediaDir() {
        Context context = ViHomeProApp.getAppContext();
        ApplicationInfo appInfo = context.getApplicationInfo();
        int targetSdkVersion = appInfo.targetSdkVersion;
        String mediaDir;
        // Both the running API level and the target SDK must be 29 or higher. Then files go to a
        // subfolder of the public DCIM directory; otherwise they go to FenrofenConstants.HOME_DIR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdkVersion >= Build.VERSION_CODES.Q) {
            mediaDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + LogWriter.logDirName + File.separator + "fenrofen";
        } else {
            mediaDir = FenrofenConstants.HOME_DIR;
        }
        return mediaDir;
    }

    /**
     * The three arguments go to generateFileName in order, so the name is a hash of all three plus
     * a millisecond suffix, ending in ".jpg". The parent directory is created here when missing,
     * unlike in getVideoFilePath; an empty media directory gives "".
     */
    public static String getPhotoFilePath(String extra1, String objectKey, String md5) {
        String mediaDir = getMediaDir();
        String path = "";
        String name;
        if (!TextUtils.isEmpty(mediaDir)) {
            name = FenrofenUtils.generateFileName(extra1, objectKey, md5);
            path = mediaDir + File.separator + name + ".jpg";
        }
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) parentFile.mkdirs();
        }
        return path;
    }

    /**
     * Builds the ".mp4" path the same way as getPhotoFilePath but leaves creating the directory to
     * the caller; it returns "" when getMediaDir gives an empty value.
     */
    public static String getVideoFilePath(String extra1, String objectKey, String md5) {
        String mediaDir = getMediaDir();
        String name;
        if (!TextUtils.isEmpty(mediaDir)) {
            name = FenrofenUtils.generateFileName(extra1, objectKey, md5);
            return mediaDir + File.separator + name + ".mp4";
        }
        return "";
    }

    /**
     * Deletes the file at the location getPreviewPath returns, without creating the preview
     * directory; a null uid or a missing file does nothing.
     */
    public static void deletePreview(String uid) {
        if (uid == null) return;
        Context context = ViHomeProApp.getAppContext();
        String fileName = context.getFilesDir().getAbsolutePath() + File.separator + "fenrofen" + File.separator + "preview" + File.separator + uid + ".jpg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns filesDir/fenrofen/preview/<uid>.jpg and, as a side effect, creates the preview
     * directory so a caller can write the file at once; a null uid gives "".
     */
    public static String getPreviewPath(String uid) {
        if (uid == null) return "";
        Context context = ViHomeProApp.getAppContext();
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "fenrofen" +
                File.separator + "preview" + File.separator + uid + ".jpg";
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return filePath;
    }

    /**
     * True only for the first two model ids listed in getSupportedModelsList; a null device gives
     * false.
     */
    public static boolean isLegacyFenrofenDevice(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        return StringUtil2.isEqual(model, "b7f6a21d367c4bf59333ed0e944a3ab3") || StringUtil2.isEqual(model, "95216d0132e24436af754e10bc2e6775");
    }

    public static boolean isCloudCompatible(Device device, boolean import2Fenrofen) {
        // import2Fenrofen is checked before the null check, so a null device still returns true when
        // the flag is set.
        if (import2Fenrofen) return true;
        if (device == null) {
            return false;
        }
        // Looks up the stored camera record by the device uid; with no record the device counts as
        // incompatible even if its model matches below.
        CameraInfoDao cameraDao = new CameraInfoDao();
        com.zenlavex.homemate.bo.CameraInfo cameraInfo = cameraDao.findByUid(device.getUid());
        if(cameraInfo==null){
            return false;
        }
        int type = cameraInfo.getType();
        String model = device.getModel();
        // Compatible when the stored camera type is 10 or the model is the third id from
        // getSupportedModelsList.
        return type == 10 ||
                StringUtil2.isEqual(model, "d019c738f54a41bf9b9b56149346245b");
    }

    /**
     * 是否为当前用户
     *
     * @param accountId
     * @return
     */
    public static boolean isCurrentUser(String accountId) {
        // The order of the checks matters: an empty accountId stops before the SDK is touched, and
        // getUserInfo is reached only after isLogin() returns true.
        boolean isCurrentUser = !TextUtils.isEmpty(accountId) &&
                FenrofenUser.getInstance().isLogin() &&
                StringUtil2.isEqual(accountId, FenrofenUser.getInstance().getUserInfo().getUserAccount());
        return isCurrentUser;
    }

    /**
     * 是否为门铃设备
     *
     * @param device
     * @return
     */
    public static boolean isDoorbellDevice(Device device) {
        if (device == null) {
            return false;
        }
        // Like isCloudCompatible, this needs a stored camera record for the uid before the type
        // and model are checked.
        CameraInfoDao cameraDao = new CameraInfoDao();
        com.zenlavex.homemate.bo.CameraInfo cameraInfo = cameraDao.findByUid(device.getUid());
        if(cameraInfo==null){
            return false;
        }
        int type = cameraInfo.getType();
        String model = device.getModel();
        // True for stored type 8 or the first model id from getSupportedModelsList; type 8 also
        // makes isNvrType return true.
        return type == 8 ||
                StringUtil2.isEqual(model, "b7f6a21d367c4bf59333ed0e944a3ab3");
    }

    /**
     * True for stored camera types 8, 9 and 10; a null record gives false.
     */
    public static boolean isNvrType(com.zenlavex.homemate.bo.CameraInfo cameraInfo) {
        return cameraInfo != null && (
                cameraInfo.getType() == 8
                || cameraInfo.getType() == 9
                || cameraInfo.getType() == 10
        );
    }

    /**
     * Sleep mode counts as on only when the SDK parameter equals 1; null params give false.
     */
    public static boolean isSleepModeOn(DeviceParams deviceParams) {
        if (deviceParams != null) {
            int sleepMode = deviceParams.getSleepMode();
            MyLogger.commLog().i("deviceParams.getSleepMode() = " + sleepMode);
            return sleepMode == 1;
        }
        return false;
    }

    /**
     * Compares the camera's sleep field with the exact string "on"; a null camera or any other
     * value gives false.
     */
    public static boolean isCameraSleeping(CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            String sleep = cameraInfo.getSleep();
            MyLogger.commLog().i("cameraInfo.getSleep() = " + sleep);
            return StringUtil2.isEqual(sleep, "on");
        }
        return false;
    }

    // vtk 为 0 时返回 1，否则返回 2
    public static int getVtkType(CameraInfo cameraInfo) {
        if (cameraInfo.getVtk() == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * The camera check its callers read as "offline": true when the camera is not online (see
     * isCameraOnline), a null camera included.
     */
    public static boolean isCameraCapable(CameraInfo cameraInfo) {
        return !isCameraOnline(cameraInfo);
    }

    /**
     * The offline flag stored under the given key; false when none is stored.
     */
    public static boolean isOffline(String key) {
        return SharedPreferencesUtil.getBoolean3(key);
    }

    /**
     * Only cameras whose IoT type is 3 can be online; any other type, or a null camera, returns
     * false without querying the SDK. Online means the controller's status map holds the camera's
     * serial with status 2.
     */
    public static boolean isCameraOnline(CameraInfo cameraInfo) {
        if (cameraInfo == null || cameraInfo.getIotType() != 3) {
            int type = cameraInfo == null ? -1 : cameraInfo.getIotType();
            MyLogger.wlog().w("cameraInfo.getIotType = " + type);
            return false;
        }
        // Takes a fresh status map from the SDK controller, keyed by serial number; the loop below
        // only logs each entry.
        Map<String, Integer> deviceStatus = FenrofenIotController.getInstance().queryDeviceStatus();
        MyLogger.wlog().i("觅睿摄像头在线离线情况");
        if (CollectionUtil.isNotEmptyMap(deviceStatus)) {
            Set<String> keys = deviceStatus.keySet();
            for (String key : keys) {
                MyLogger.wlog().i("snNum=" + key + "; status=" + deviceStatus.get(key));
            }
        }
        // The map keys leave out the first four characters of the stored serial, so "ABCD1234" is
        // looked up as "1234". Serials of four characters or fewer are used as they are.
        String snNum = cameraInfo.getSnNum();
        int length = snNum.length();
        if (snNum.length() > 4) {
            snNum = snNum.substring(4, length);
        }
        return CollectionUtil.isNotEmptyMap(deviceStatus) && deviceStatus.containsKey(snNum)
                && deviceStatus.get(snNum) == 2;
    }

    /***
     * 获取SdCard二级目录
     *
     * @param context
     * @return
     */
    public static String getStorageRootDir(Context context) {
        // Uses the external storage root plus the log directory name when external storage is
        // mounted, and otherwise the same folder name under the app's internal files directory; no
        // directory is created.
        String homeDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            homeDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + LogWriter.logDirName;
        } else {
            homeDir = context.getFilesDir().getAbsolutePath() + File.separator + LogWriter.logDirName;
        }
        return homeDir;
    }

    /**
     * 获取觅睿CloudDir
     *
     * @return
     */
    public static String getCloudDir() {
        Context context = ViHomeProApp.getAppContext();
        // Path only: filesDir/fenrofen/cloud. The directory is not created here.
        String fileName = context.getFilesDir().getAbsolutePath() + File.separator + "fenrofen" + File.separator + "cloud";
        return fileName;
    }

    /**
     * Local alarm records are removed first in both branches. With a positive channel, only that
     * channel's records go and the event is posted straight away. With 0 or a negative channel,
     * every record for the device goes and the server copies are deleted through the SDK, with the
     * event posted only after that call succeeds.
     */
    public static void clearAlarmMessages(String deviceUid, int channelId, boolean sendEventBus) {
        if (TextUtils.isEmpty(deviceUid)) {
            MyLogger.wlog().e("deviceUid 为空，无法清空看家记录");
            return;
        }
        AlarmMessageDao dao = new AlarmMessageDao();
        if (channelId > 0) {
            dao.deleteMessages(deviceUid, channelId);
            if (sendEventBus) {
                EventBus.getDefault().post(new ValueHolder(1));
            }
        } else {
            // 未指定通道，删除全部并清空远端消息
            dao.deleteMessages(deviceUid, 0);
            try {
                // The uid must parse as a long for the remote delete. If it does not, the
                // exception is caught and printed after the local records are already gone, and no
                // event is posted.
                long deviceId = Long.parseLong(deviceUid);
                List<Long> list = new ArrayList<Long>();
                list.add(deviceId);
                FenrofenUser.getInstance().deleteDevicesAlarmMessage(list, new IResultCallback() {
                    @Override
                    public void onError(int i, String s) {
                        MyLogger.wlog().i("清空摄像头远程消息失败 i=" + i + ", errorMsg = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        MyLogger.wlog().i("清空摄像头远程消息成功");
                        if (sendEventBus) {
                            EventBus.getDefault().post(new ValueHolder(1));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object, so callers must
     * check the result.
     */
    public static JSONObject parseJsonObject(String data) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Treats the argument as a directory and creates it with any missing parents; an existing path
     * is left alone.
     */
    public static void ensureDirExists(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the part after the last "-", so "a-b-c" gives "c", and a token with no "-" is
     * returned unchanged. split drops trailing empty pieces, so "abc-" gives "abc".
     */
    public static String getLastSegment(String token) {
        if (!TextUtils.isEmpty(token) && token.contains("-")) {
            String[] split = token.split("-");
            return split[split.length - 1];
        } else {
            return token;
        }
    }

    /**
     * Turns a "-"-separated value with at least three parts into month/day from the second and
     * third parts, dropping a leading zero: parts "x", "03", "07" give "3/7". Fewer parts return
     * the input unchanged, and null gives "".
     */
    public static String getShortDate(String longDate) {
        if (longDate == null) return "";
        String[] split = longDate.split("-");
        if (split.length > 2) {
            int pos = 1;
            int posD = 2;
            String month = split[pos];
            String day = split[posD];
            if (month.startsWith("0")) {
                // replace removes every "0", which for a two-digit part starting with "0" is just
                // the leading one.
                month = month.replace("0", "");
            }
            if (day.startsWith("0")) {
                day = day.replace("0", "");
            }
            longDate = month + "/" + day;
        }
        return longDate;
    }

    /**
     * Finds the earliest start time among orders whose first listed device matches this camera's
     * device id, so matching orders starting at 500 and 300 give 300. Returns 0 when there is no
     * service info, no order list or no match. cameraInfo is read only once an order list exists.
     */
    public static long getEarliestServiceStart(CameraInfo cameraInfo, AllDeviceServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            List<ServiceOrderInfo> orderList = serviceInfo.getOrderList();
            if (orderList != null) {
                String deviceId = cameraInfo.getDeviceID();
                long newStartTime = 0;
                for (ServiceOrderInfo order : orderList) {
                    List<ServiceDevice> deviceList = order.getDeviceList();
                    boolean notEmptyCollection = CollectionUtil.isNotEmptyCollection(deviceList);
                    if (notEmptyCollection) {
                        ServiceDevice serviceDevice = deviceList.get(0);
                        if (StringUtil2.isEqual(deviceId, "" + serviceDevice.getDeviceId())) {
                            // Zero doubles as "none found yet", so the first match is always taken
                            // and later ones only when they start earlier.
                            if (newStartTime == 0 || newStartTime > order.getStartTime()) {
                                newStartTime = order.getStartTime();
                            }
                        }
                    }
                }
                return newStartTime;
            }
        }
        return 0L;
    }

    /**
     * Reads the device's stored channel list, renames every entry with this channel id or appends
     * a new entry holding only the name. It then writes the whole list back as JSON under deviceId
     * + "-channelInfo".
     */
    public static void updateChannelName(String deviceId, int channelId, String cameraName) {
        List<NvrChannelCache> nvrChannels;
        nvrChannels = getNvrChannelCaches(deviceId);
        //判断缓存是否有,有则替换,没有则添加
        if (nvrChannels != null) {
            //是否有缓存
            boolean hasCache = false;
            for (NvrChannelCache channel : nvrChannels) {
                if (channelId == channel.getChannelId()) {
                    hasCache = true;
                    NvrChannelCacheInfoBean bean = channel.getNvrChannelCacheInfoBean();
                    bean.setCameraName(cameraName);
                }
            }
            if (!hasCache) {
                NvrChannelCache channelCache = new NvrChannelCache();
                channelCache.setChannelId(channelId);
                NvrChannelCacheInfoBean bean = new NvrChannelCacheInfoBean();
                bean.setCameraName(cameraName);
                channelCache.setNvrChannelCacheInfoBean(bean);
                nvrChannels.add(channelCache);
            }
        } else {
            nvrChannels = new ArrayList<>();
            NvrChannelCache channelCache = new NvrChannelCache();
            channelCache.setChannelId(channelId);
            NvrChannelCacheInfoBean bean = new NvrChannelCacheInfoBean();
            bean.setCameraName(cameraName);
            channelCache.setNvrChannelCacheInfoBean(bean);
            nvrChannels.add(channelCache);
        }
        Gson gson = new Gson();
        String infoBeanString = gson.toJson(nvrChannels);
        SharedPreferencesUtil.putString(deviceId + "-channelInfo", infoBeanString);
    }

    /**
     * Same read-modify-write as updateChannelName, but the whole info bean of each matching
     * channel is replaced instead of just its name.
     */
    public static void saveChannelInfoBean(String deviceId, int channelId, NvrChannelCacheInfoBean bean) {
        //读取存储过的通道缓存
        List<NvrChannelCache> nvrChannels = getNvrChannelCaches(deviceId);
        //判断缓存是否有,有则替换,没有则添加
        if (nvrChannels != null) {
            //是否有缓存
            boolean hasCache = false;
            for (NvrChannelCache channel : nvrChannels) {
                if (channelId == channel.getChannelId()) {
                    hasCache = true;
                    channel.setNvrChannelCacheInfoBean(bean);
                }
            }
            if (!hasCache) {
                NvrChannelCache channelCache = new NvrChannelCache();
                channelCache.setChannelId(channelId);
                channelCache.setNvrChannelCacheInfoBean(bean);
                nvrChannels.add(channelCache);
            }
        } else {
            nvrChannels = new ArrayList<>();
            NvrChannelCache channelCache = new NvrChannelCache();
            channelCache.setChannelId(channelId);
            channelCache.setNvrChannelCacheInfoBean(bean);
            nvrChannels.add(channelCache);
        }
        Gson gson = new Gson();
        String infoBeanString = gson.toJson(nvrChannels);
        SharedPreferencesUtil.putString(deviceId + "-channelInfo", infoBeanString);
    }

    /**
     * Removes every entry with the channel id and writes the list back, even when that leaves an
     * empty list. If nothing is stored, or the stored list is empty, nothing is written.
     */
    public static void removeChannel(String deviceId, int channelId) {
        List<NvrChannelCache> nvrChannels;
        nvrChannels = getNvrChannelCaches(deviceId);
        if (CollectionUtil.isNotEmptyCollection(nvrChannels)) {
            Iterator<NvrChannelCache> iterator = nvrChannels.iterator();
            while (iterator.hasNext()) {
                if (channelId == iterator.next().getChannelId()) {
                    //删除元素
                    iterator.remove();
                }
            }
            Gson gson = new Gson();
            String infoBeanString = gson.toJson(nvrChannels);
            SharedPreferencesUtil.putString(deviceId + "-channelInfo", infoBeanString);
        }
    }

    /**
     * Returns null when nothing is stored or the text is not a JSON array. Parsing with JSONArray
     * first means malformed text ends in the caught JSONException; Gson then maps the same text to
     * NvrChannelCache objects.
     */
    public static List<NvrChannelCache> getNvrChannelCaches(String deviceId) {
        List<NvrChannelCache> nvrChannels;
        String s = SharedPreferencesUtil.getString3(deviceId + "-channelInfo");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                Gson gson = new Gson();
                nvrChannels = gson.fromJson(jsonArray.toString(), new TypeToken<List<NvrChannelCache>>() {
                }.getType());
                return nvrChannels;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void clearChannelInfo(String deviceId) {
        // Removes the preference key that the channel helpers above read and write.
        SharedPreferencesUtil.removeKeyAsync(deviceId + "-channelInfo");
    }

    public static List<Object> objectCache;

    public static void shareFiles(Activity act, List<File> files) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        List<String> mimeTypes = new ArrayList<String>();
        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                fileUris.add(Uri.fromFile(file));
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    mimeTypes.add("image/*");
                } else if (file.getName().endsWith(".mp4")) {
                    mimeTypes.add("video/*");
                } else if (file.getName().endsWith(".mp3")) {
                    mimeTypes.add("audio/*");
                }
            }
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris);
        StringBuffer mimeTypeSb = new StringBuffer();
        mimeTypeSb.append("\"");
        for (int i = 0; i < mimeTypes.size(); i++) {
            mimeTypeSb.append(mimeTypes.get(i));
            if (i < mimeTypes.size() - 1) {
                mimeTypeSb.append(";");
            }
        }
        mimeTypeSb.append("\"");
        shareIntent.setType(mimeTypeSb.toString());
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Builds a JSON push payload for the device with this uid. The outer object holds familyId,
     * serial (the current milliseconds) and data, where data is the inner object serialized to a
     * string. Returns null for an empty uid or on a JSON error.
     */
    public static String buildPushPayload(String accountId, String message) {
        if (TextUtils.isEmpty(accountId)) {
            MyLogger.wlog().e("fenrofenDeviceId = " + accountId);
            return null;
        }
        try {
            JSONObject payloadRoot = new JSONObject();
            JSONObject contentRoot = new JSONObject();
            // The family comes from the uid's gateway binding when one exists and from the current
            // family otherwise; it is written into both objects.
            UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByUid(accountId);
            if (userGatewayBind != null) {
                contentRoot.put("familyId", userGatewayBind.getFamilyId());
                payloadRoot.put("familyId", userGatewayBind.getFamilyId());
            } else {
                // 该设备已经和家庭没有绑定关系，取当前家庭
                contentRoot.put("familyId", FamilyPrefs.getCurrentFamilyId());
                payloadRoot.put("familyId", FamilyPrefs.getCurrentFamilyId());
            }
            contentRoot.put("uid", accountId);
            // deviceId and deviceType are added only when a Device is stored for the uid. Without
            // one, the model passed to isWifiModel is null.
            Device device = DeviceDao2.getInstance().findLatestByUidAppDevice(accountId);
            if (device != null) {
                contentRoot.put("deviceId", device.getDeviceId());
                contentRoot.put("deviceType", device.getDeviceType());
            }
            // infoType, text and isFenrofenAlarmMsg are set only for Wi-Fi models; a null message
            // becomes an empty string.
            if (ProductManager.isWifiModel(device == null ? null : device.getModel())) {
                payloadRoot.put("infoType", 17);
                payloadRoot.put("text", message == null ? "" : message);
                contentRoot.put("isFenrofenAlarmMsg", true);
            }
            payloadRoot.put("serial", System.currentTimeMillis());
            payloadRoot.put("data", contentRoot.toString());
            return payloadRoot.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
