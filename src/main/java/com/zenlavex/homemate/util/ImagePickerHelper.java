/*
 * Lets an activity choose an image source, capture or crop an image, and manage the temporary
 * files involved. showImageSourceDialog and showImagePickerDialog show an ActionSheetDialog and
 * report SOURCE_CAMERA, SOURCE_ALBUM or SOURCE_FILE to an ImageSourceCallback. launchCamera,
 * launchPhotoPicker and cropImage then start the camera, the system picker or a crop activity.
 * launchCamera and cropImage use startActivityForResult on the held activity with REQUEST_CAMERA
 * and REQUEST_CROP, so their results arrive in that activity. Temporary files come from
 * createTempImageFile with fixed names, and getImageUri wraps them in a FileProvider Uri, a file
 * Uri or a new MediaStore entry. The one sheet is kept in a field so a second show call is skipped
 * while it is visible.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.DialogItem;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;

import java.io.File;
import java.util.List;

/**
 * 图片选择
 */
public class ImagePickerHelper {
    /**
     * The sheet currently or last shown. Both show methods check it so a second sheet is not
     * stacked, and dismissSheetDialog closes it.
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * The activity that owns the dialogs and on which startActivityForResult is called, so camera
     * and crop results are delivered to it.
     */
    private Activity activity;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Computed once when the class loads, from the app context, so the image cache path is the
     * same path as the log directory.
     */
    public static final String IMAGE_CACHE_DIR = LogFileUtils.getLogDir(ViHomeProApp.getAppContext());

    /**
     * Called at the start of showImageSourceDialog. mkdir creates only the final directory level.
     */
    public static void createImageCacheDir() {
        File file = new File(IMAGE_CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Deletes the crop output: on Android 11 and later the timestamped MediaStore entries in
     * Pictures/Crop, below that the fixed-name temp file. A missing file is left alone.
     */
    public static void deleteCroppedImage() {
        String cropFileName = getTempImageFileName(true);
        Context context = ViHomeProApp.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Matches rows in Pictures/Crop whose display name ends in "_" plus the fixed crop
            // name, which is the timestamp-prefixed form getImageUri inserts; for example
            // 12345_img_temp_crop.jpg matches. In LIKE, "%" stands for any run of characters and
            // "_" for any single character.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.RELATIVE_PATH + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?",
                    new String[]{Environment.DIRECTORY_PICTURES + "/Crop/", "%_" + cropFileName});
            return;
        }
        // Below Android 11 the crop output is the fixed-name file that getImageUri wraps with
        // Uri.fromFile, so deleting that one file covers it.
        File cropTempFile = createTempImageFile(context, true);
        if (cropTempFile != null && cropTempFile.exists()) {
            cropTempFile.delete();
        }
    }

    /**
     * 图片来源：摄像头
     */
    public static final int SOURCE_CAMERA = 0;
    /**
     * 图片来源：相册
     */
    public static final int SOURCE_ALBUM = 1;
    /**
     * Reported for the third entry in showImageSourceDialog and for any non-album entry in
     * showImagePickerDialog.
     */
    public static final int SOURCE_FILE = 2;
    /**
     * 图片请求：相机
     */
    public static final int REQUEST_CAMERA = 17;
    /**
     * 图片请求：相册
     */
    public static final int REQUEST_PICK_IMAGE = 18;

    /**
     * 图片请求：裁剪图片
     */
    public static final int REQUEST_CROP = 19;

    /**
     * 获取临时图片的文件
     */
    public static File createTempImageFile(Context context, boolean isCropImage) {
        // Builds <external files dir>/Pictures/<fixed name>, creating the Pictures folder if
        // needed but not the file itself. Every call returns the same name for the same flag, so a
        // new capture or crop overwrites the last one. Any exception, including the one thrown
        // when getExternalFilesDir returns null because storage is unavailable, makes it return
        // null.
        File tempFilePath = null;
        try {
            String tempFileName = getTempImageFileName(isCropImage);
            File fileRoot = getExternalFilesRoot(context);
            tempFilePath = new File(fileRoot.getAbsolutePath(),
                    Environment.DIRECTORY_PICTURES);
            if (!tempFilePath.exists()) {
                tempFilePath.mkdirs();
            }
            tempFilePath = new File(tempFilePath.getAbsolutePath()
                    + File.separator + tempFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tempFilePath;
    }

    private static File getExternalFilesRoot(Context context) {
        // Passing null selects the root of the app-specific external files directory.
        return context.getExternalFilesDir(null);
    }

    private static String getTempImageFileName(boolean isCropImage) {
        String tempFileName = null;
        // Two distinct names keep the camera capture and the crop output apart, so cropping a
        // captured photo does not overwrite its own source.
        if (isCropImage) {
            tempFileName = "img_temp_crop.jpg";
        } else {
            tempFileName = "img_temp_camera.jpg";
        }
        return tempFileName;
    }

    /**
     * For the crop output on Android 11 and later, inserts a new MediaStore row in Pictures/Crop
     * named with the current milliseconds, so each call creates a separate entry that
     * deleteCroppedImage later removes by name pattern; insert can return null. Below Android 11
     * the crop output uses a plain file Uri. The camera file always goes through FileProviderUtil
     * so the camera app can be granted access to it.
     */
    public static Uri getImageUri(Context context, boolean isCropedImage) {
        Uri uri;
        if (isCropedImage) {
            File tempCamera = createTempImageFile(context, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //创建插入信息
                ContentValues values = new ContentValues();
                // 文件名加时间戳
                String newName = System.currentTimeMillis() + "_" + tempCamera.getName();
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Crop");
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                ContentResolver contentResolver = context.getContentResolver();
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = Uri.fromFile(tempCamera);
            }
        } else {
            File tempCamera = createTempImageFile(context, false);
            uri = FileProviderUtil.getFileUri(context, tempCamera);
        }
        return uri;
    }


    public void dismissSheetDialog() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
    }

    /**
     * Creates the cache folder first, then shows three entries whose positions 0, 1 and 2 map to
     * SOURCE_CAMERA, SOURCE_ALBUM and SOURCE_FILE. The sheet is dismissed before the callback
     * runs, and a tap at any other position only dismisses it. If a sheet is already showing, the
     * call returns without replacing it.
     */
    public void showImageSourceDialog(final ImageSourceCallback callback) {
        //创建缓存文件夹
        createImageCacheDir();
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        actionSheetDialog = new ActionSheetDialog(activity, new String[]{ResourceUtil.getString(R.string.floor_upload_image_from_1), ResourceUtil.getString(R.string.floor_upload_image_from_2), ResourceUtil.getString(R.string.floor_upload_image_from_3)}, null);
        actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                actionSheetDialog.dismiss();
                switch (position) {
                    case 0:
                        callback.callBack(SOURCE_CAMERA);
                        break;
                    case 1:
                        callback.callBack(ImagePickerHelper.SOURCE_ALBUM);
                        break;
                    case 2:
                        callback.callBack(ImagePickerHelper.SOURCE_FILE);
                        break;
                }
            }
        });
        actionSheetDialog.setTitleVisible(false).setLayoutAnimation(null).show();
    }

    public interface ImageSourceCallback {
        void callBack(int kind);
    }

    /**
     * 显示相册/文件管理器
     */
    public void showImagePickerDialog(final ImageSourceCallback callback) {
        // Showing a dialog on a finishing or destroyed activity fails, so the call returns early
        // in that case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            MyLogger.hlog().d("Activity is invalid, cannot show dialog");
            return;
        }
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        // The album entry is offered only when the device runs Android 13 or later and the app
        // also targets 13 or later; otherwise the sheet holds just the file entry. Because the
        // entry count varies, the click handler maps taps by title, not by position.
        int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        String[] arrays = new String[]{ResourceUtil.getString(R.string.floor_upload_image_from_3)};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            arrays = new String[]{ResourceUtil.getString(R.string.floor_upload_image_from_2), ResourceUtil.getString(R.string.floor_upload_image_from_3)};
        }
        actionSheetDialog = new ActionSheetDialog(activity, arrays, null);
        actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<DialogItem> items = actionSheetDialog.getItems();
                // A title equal to the album string gives SOURCE_ALBUM, and any other title gives
                // SOURCE_FILE. A position outside the item list reports nothing. The sheet is
                // dismissed in every case, after the callback.
                if (CollectionUtils.isNotEmptyCollection(items) && position < items.size()) {
                    if (StringUtil2.isEqual(items.get(position).getTitle(), ResourceUtil.getString(R.string.floor_upload_image_from_2))) {
                        callback.callBack(ImagePickerHelper.SOURCE_ALBUM);
                    } else {
                        callback.callBack(SOURCE_FILE);
                    }
                }
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.setTitleVisible(false).setLayoutAnimation(null).show();
    }


    /**
     * Does nothing when the device lacks FEATURE_CAMERA. The held activity, not the context
     * argument, is used both to build the Uri and to launch. The capture is written to the fixed
     * camera temp file through a FileProvider Uri with read and write grants.
     */
    public void launchCamera(Context context) {
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Uri uriFromFile = getImageUri(activity, false);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriFromFile);
            activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }

    /**
     * 图片裁切
     *
     * @param inputUri 源图片地址Uri 一般从data.getData()获取或则直接从相机或相册应用想要获取的路径
     * @param outputUri 裁切后的存储地址Uri
     * @param width 横向比例，如为1:1则为1
     * @param height 纵向比例
     */
    public void cropImage(Uri inputUri, Uri outputUri, int width, int height) {
        // A null input Uri is only logged. Failures to start the crop activity, such as no app
        // handling the crop action, are caught and logged, so no REQUEST_CROP result follows in
        // those cases.
        if (inputUri == null) {
            MyLogger.llog().e("The uri is not exist.");
            return;
        }
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 裁剪后的存储地址Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", width); // 裁剪框比例
            intent.putExtra("aspectY", height);
            intent.putExtra("scale", true);
            // With return-data false, the crop app is asked to write to EXTRA_OUTPUT instead of
            // returning a bitmap in the result Intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);// 不做人脸识别
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * The result goes to the callback the launcher was registered with, not to onActivityResult or
     * any of the REQUEST_ codes here.
     */
    public void launchPhotoPicker(ActivityResultLauncher<String> launcher) {
        // The launcher is a GetContent one (androidx.activity 1.2): it opens the system picker
        // for images only.
        launcher.launch("image/*");
    }
}
