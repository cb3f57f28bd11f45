/*
 * Starts photo capture, gallery picking and cropping for a host Activity, and shows a bottom
 * action sheet whose item choice is passed back as an integer code through
 * SelectPhotoItemCallBack. The caller usually shows a sheet, then calls startPhoto or
 * startSelectPhoto for the chosen code, and may pass the returned image to startPhotoCrop. Results
 * come back to the Activity's onActivityResult under the request codes declared here. Capture and
 * pick both name temp_cropped.jpg under IMG_PATH as their output file, while cropping writes
 * temp_cropped2.jpg. The one dialog field is shared by both sheet methods and
 * onDestoryPopupWindow.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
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

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.listener.OnOperItemClickL;

import java.io.File;

/**
 * 选择图片工具
 */
public class SelectPhotoUtil {

    /**图片存储路径*/
    public static final String IMG_PATH = FileUtils.getSDPath() + "HomeMate";
    /**
     * These codes are what the callback receives, not the row positions: in the two-item sheet row
     * 0 sends DIALOG_INDEX_ITEM_CAMERA (1) and row 1 sends DIALOG_INDEX_ITEM_PHOTO_ALBUM (2).
     */
    public static final int DIALOG_INDEX_ITEM_DEFAULT_GALLERY = 0; // 默认图库

    public static final int DIALOG_INDEX_ITEM_CAMERA = 1;// 照相机
    public static final int DIALOG_INDEX_ITEM_PHOTO_ALBUM = 2;// 相集

    //调用摄像头获取图片的请求码
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 17;
    //获取图片列表活动的请求码
    public static final int REQUEST_CODE_PICK_IMAGE = 18;
    //图片裁剪活动的请求码
    public static final int PHOTO_RESULT = 19;

    /**
     * One field holds whichever sheet was built last, so the isShowing guards and
     * onDestoryPopupWindow only see the most recent sheet.
     */
    private ActionSheetDialog mSelectPhotoTypeDialog;
    private Activity activity;

    /**
     * Every activity launch goes through this Activity, so results reach its onActivityResult.
     */
    public SelectPhotoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a two-item sheet and maps each row to a type code for the callback.
     */
    public void showUserIconMenuDialog(final SelectPhotoItemCallBack selectPhotoItemCallBack) {
        // Returning while a sheet is showing keeps a second tap from stacking another sheet over
        // it.
        if (mSelectPhotoTypeDialog != null && mSelectPhotoTypeDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        mSelectPhotoTypeDialog = new ActionSheetDialog(activity, new String[]{
                BaseUtil.getString(R.string.floor_upload_image_from_2),
                BaseUtil.getString(R.string.floor_upload_image_from_3)}, null);
        mSelectPhotoTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is translated here: 0 becomes 1 and 1 becomes 2. Any other
                // position sends nothing.
                switch (position) {
                    case 0:
                        selectPhotoItemCallBack.callBack(DIALOG_INDEX_ITEM_CAMERA);
                        break;
                    case 1:
                        selectPhotoItemCallBack.callBack(DIALOG_INDEX_ITEM_PHOTO_ALBUM);
                        break;
                }
                // In this sheet the callback runs before dismiss, so the sheet is still showing
                // while the callback runs.
                mSelectPhotoTypeDialog.dismiss();
            }
        });

        mSelectPhotoTypeDialog.isTitleShow(false)
                .layoutAnimation(null)
                .show();
    }

    /**
     * Same as showUserIconMenuDialog but with a leading default-gallery row, so rows 0, 1 and 2
     * send codes 0, 1 and 2.
     */
    public void showHaveGalleryIconMenuDialog(final SelectPhotoItemCallBack selectPhotoItemCallBack) {
        if (mSelectPhotoTypeDialog != null && mSelectPhotoTypeDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        mSelectPhotoTypeDialog = new ActionSheetDialog(activity, new String[]{
                BaseUtil.getString(R.string.floor_upload_image_from_1),
                BaseUtil.getString(R.string.floor_upload_image_from_2),
                BaseUtil.getString(R.string.floor_upload_image_from_3)}, null);
        mSelectPhotoTypeDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here dismiss runs before the callback, unlike the two-item sheet.
                mSelectPhotoTypeDialog.dismiss();
                switch (position) {
                    case 0:
                        selectPhotoItemCallBack.callBack(DIALOG_INDEX_ITEM_DEFAULT_GALLERY);
                        break;
                    case 1:
                        selectPhotoItemCallBack.callBack(DIALOG_INDEX_ITEM_CAMERA);
                        break;
                    case 2:
                        selectPhotoItemCallBack.callBack(DIALOG_INDEX_ITEM_PHOTO_ALBUM);
                        break;
                }
            }
        });

        mSelectPhotoTypeDialog.isTitleShow(false)
                .layoutAnimation(null)
                .show();
    }


    /**
     * Does nothing when the device lacks FEATURE_CAMERA. It shows a toast only when external
     * storage is not mounted.
     */
    public void startPhoto(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // With EXTRA_OUTPUT the camera app writes the full image to this file, and the
                    // caller reads it from there.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(context,new File(IMG_PATH, "temp_cropped.jpg")));// 启动摄像头。
                    // The camera app needs these grants to write to the content Uri that FileUtils
                    // returns.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        } else {
            ToastUtil.showToast(R.string.remoteplayback_SDCard_disable_use);
        }
    }

    /**
     * Opens a content picker for any image type. The picked Uri comes back under
     * REQUEST_CODE_PICK_IMAGE.
     */
    public void startSelectPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("image/*");
            // From API 24 the intent also carries the temp_cropped.jpg output Uri and its grants.
            // Both branches use the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Uri uri = FileUtils.getUriForFile(activity, new File(IMG_PATH, "temp_cropped.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

            } else {
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    public interface SelectPhotoItemCallBack {
        void callBack(int type);
    }


    /**
     * 关闭popupwind
     */
    public void onDestoryPopupWindow() {
        if (mSelectPhotoTypeDialog != null && mSelectPhotoTypeDialog.isShowing()) {
            mSelectPhotoTypeDialog.dismiss();
        }
    }

    /**
     * Launches a crop activity for inputUri with the given aspect ratio. The cropped JPEG is
     * written to temp_cropped2.jpg and the result arrives under PHOTO_RESULT.
     */
    public void startPhotoCrop(Uri inputUri, int aspectX, int aspectY) {
        if (inputUri == null) {
            MyLogger.llog().e("The uri is not exist.");
            return;
        }
        try {
            //图片裁剪后输出的文件路径
            File mCropFile = new File(IMG_PATH, "temp_cropped2.jpg");
            // This is a plain file Uri, unlike the FileUtils.getUriForFile Uris used for capture
            // and picking.
            Uri cropOutUri = Uri.fromFile(mCropFile);//创建图片裁剪后的 uri
            Intent intent = new Intent("com.android.camera.action.CROP");
            /**
             * Uri：裁剪图片的uri
             * image/*:需要裁剪图片类型
             */
            intent.setDataAndType(inputUri, "image/*");

            // The read and write grants are added only on API 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            //开启裁剪
            intent.putExtra("crop", "true");
            //裁剪框的宽高比
            intent.putExtra("aspectX", aspectX);
            // For example, aspectX 1 and aspectY 1 give a square crop frame.
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("scale", true);
            //裁剪图片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
            // Because return-data is false, the caller reads the crop from cropOutUri and not from
            // a bitmap in the result intent.
            intent.putExtra("return-data", false);
            //图片格式为JPG
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);

            /**
             * 启动一个带有回参的Activity
             * 回调时 RESULT_OK = -1 RESULT_CANCLE = 0
             */
            activity.startActivityForResult(intent, PHOTO_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

}
