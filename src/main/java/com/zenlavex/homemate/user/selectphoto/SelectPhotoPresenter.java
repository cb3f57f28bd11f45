/*
 * Drives a pick-a-photo flow: it shows a source menu, gets a picture from the camera or the
 * gallery, has it cropped, then processes the crop and hands the result to the view. init must run
 * first, because it stores the activity, view and gallery callback and creates the SelectPhotoUtil
 * that every later call goes through. Menu choices arrive in callBack. The camera choice first
 * passes a Dexter permission check, whose result comes back to onPermissionGranted or
 * onPermissionDenied. Each launched activity returns through onActivityResult: the camera and
 * gallery branches start a crop, and the crop branch decodes, resizes, optionally rounds, saves a
 * PNG and reports success or failure to the view.
 */
package com.zenlavex.homemate.user.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.permission.SampleErrorListener;
import com.zenlavex.homemate.permission.SampleMultiplePermissionListener;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ImagePathUtils;
import com.zenlavex.homemate.util.SelectPhotoUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SelectPhotoPresenter implements SelectPhotoContract.Presenter, SelectPhotoUtil.SelectPhotoItemCallBack, PermissionListener {
    /**
     * Side length in pixels used for resizing when isNeedResizze is false, so the cropped bitmap
     * is resized with 256 and 256.
     */
    private static final int CROP = 256;
    private SelectPhotoUtil mSelectPhotoUtil;
    private BaseActivity mBaseActivity;
    private SelectPhotoContract.SelectPhotoView mSelectPhotoView;
    private SampleMultiplePermissionListener mPermissionListener;
    private SelectPhotoContract.SelectDefaultGallery mSelectDefaultGallery;

    /**
     * Crop ratio passed to every startPhotoCrop call; the default 1 by 1 asks for a square crop.
     * When isNeedResizze is true, the same pair also becomes the resize arguments.
     */
    private int aspectX = 1;
    private int aspectY = 1;

    /**
     * By default the output is rounded and is resized with CROP rather than with the aspect pair.
     */
    private boolean isNeedRoundBitmap = true;
    private boolean isNeedResizze = false;

    @Override
    public void init(BaseActivity baseActivity, SelectPhotoContract.SelectPhotoView selectPhotoView,
                     SelectPhotoContract.SelectDefaultGallery selectDefaultGallery) {
        mBaseActivity = baseActivity;
        mSelectPhotoView = selectPhotoView;
        mSelectDefaultGallery = selectDefaultGallery;
        // The util is created only on the first init, so a later init swaps the activity, view and
        // gallery callback but keeps the util built for the first activity.
        if(mSelectPhotoUtil == null) {
            mSelectPhotoUtil = new SelectPhotoUtil(baseActivity);
        }
    }

    /**
     * Affects crops launched after this call and the later resize step when isNeedResizze is true;
     * for example, 16 and 9 makes startPhotoCrop receive 16, 9.
     */
    public void setAspectXY(int aspectX,int aspectY){
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setNeedRoundBitmap(boolean needRoundBitmap){
        this.isNeedRoundBitmap = needRoundBitmap;
    }

    public void setNeedResizze(boolean needResizze) {
        this.isNeedResizze = needResizze;
    }

    @Override
    public void showSelectPhotoView() {
        // Requires init to have run, since mSelectPhotoUtil is only created there; the chosen menu
        // position comes back through callBack.
        mSelectPhotoUtil.showUserIconMenuDialog(this);
    }

    public void showHaveGalleryMenuView() {
        mSelectPhotoUtil.showHaveGalleryIconMenuDialog(this);
    }


    /**
     * Position 0 hands control to the optional default-gallery callback and does nothing when none
     * was given. Position 1 asks for the camera permission before the camera opens. Position 2
     * opens the photo picker directly. Any other position is ignored.
     */
    @Override
    public void callBack(int itemPosition) {
        switch (itemPosition) {
            case 0:
                if(mSelectDefaultGallery != null) {
                    mSelectDefaultGallery.onSelectGallery();
                }
                break;
            case 1:
                MyLogger.kLog().d("选择拍照");
                if (mPermissionListener == null) {
                    mPermissionListener = new SampleMultiplePermissionListener(mBaseActivity,"","");
                }
                // This presenter is the Dexter listener, so the camera opens only from
                // onPermissionGranted, once the user allows it.
                Dexter.withActivity(mBaseActivity).withPermission(Manifest.permission.CAMERA)
                        .withListener(this).withErrorListener(
                        new SampleErrorListener())
                        .check();
                break;
            case 2:
                MyLogger.kLog().d("选择相册");
                mSelectPhotoUtil.startSelectPhoto();
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, picker or crop produces no view
        // callback at all.
        if (resultCode == Activity.RESULT_OK) {

            // Gallery result: the returned Uri is resolved to a file path. A null intent or an
            // unresolved path is only logged, and no crop starts.
            if (requestCode == 18) {//相册
                MyLogger.kLog().d("选择相册图片，准备裁剪图片");
                if (data != null) {
                    String imagePath = ImagePathUtils.getImagePath(mBaseActivity, data.getData());
                    if (imagePath != null) {
                        try {
                            File file = new File(imagePath);
                            // The picked file is turned back into a content Uri before cropping. A
                            // failure here is printed and reported to the view through onCropFailed.
                            Uri uri = FileUtils.getImageContentUri(mBaseActivity.getApplicationContext(), file);
                            mSelectPhotoUtil.startPhotoCrop(uri, aspectX, aspectY);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mSelectPhotoView != null) {
                                mSelectPhotoView.onCropFailed();
                            }
                        }
                    } else {
                        MyLogger.kLog().e("imagePath is null.");
                    }
                } else {
                    MyLogger.kLog().e("data is null.");
                }
            } else if (requestCode == 17) {//拍照
                MyLogger.kLog().d("拍照图片，准备裁剪图片");
                Uri uri = FileUtils.getUriForFile(mBaseActivity, new File(SelectPhotoUtil.IMG_PATH, "temp_cropped.jpg"));
                mSelectPhotoUtil.startPhotoCrop(uri, aspectX, aspectY);
            } else if (requestCode == 19) {//裁剪
                MyLogger.kLog().d("裁剪完成");
                File mCropFile = new File(SelectPhotoUtil.IMG_PATH, "temp_cropped2.jpg");
                Uri uri = FileUtils.getUriForFile(mBaseActivity, mCropFile);
                try {
                    InputStream in = mBaseActivity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    // With the defaults, the bitmap is resized with 256, 256 and then rounded;
                    // with isNeedResizze true and aspect 16, 9, it is resized with 16, 9 instead.
                    if(isNeedResizze){
                        bitmap = BitmapUtil.resizeImage(bitmap, aspectX, aspectY);
                    }else{
                        bitmap = BitmapUtil.resizeImage(bitmap,CROP,CROP);
                    }
                    if(isNeedRoundBitmap){
                        bitmap = BitmapUtil.toRoundBitmap(bitmap);
                    }
                    // The processed bitmap is written as picTemp.png under IMG_PATH, and the view
                    // receives both the bitmap and that file.
                    File picTemp = new File(SelectPhotoUtil.IMG_PATH, "picTemp.png");
                    BitmapUtil.bmpToPng(bitmap, picTemp);
                    if (mSelectPhotoView != null) {
                        mSelectPhotoView.onPhotoCropped(bitmap, picTemp);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    if (mSelectPhotoView != null) {
                        mSelectPhotoView.onCropFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    if (mSelectPhotoView != null) {
                        mSelectPhotoView.onCropFailed();
                    }
                }
            }
        }
    }

    @Override
    public void activityResume() {

    }

    @Override
    public void activityPause() {

    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // A granted response opens the camera only when it names the CAMERA permission; a null
        // response is only logged.
        if (permissionGrantedResponse == null) {
            MyLogger.kLog().e("permissionGrantedResponse is null");
        } else {
            String permissionName = permissionGrantedResponse.getPermissionName();
            MyLogger.kLog().d("Allowed permission." + permissionName);
            if (Manifest.permission.CAMERA.equals(permissionName)) {
                mSelectPhotoUtil.startPhoto(mBaseActivity.getApplicationContext());
            }


        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // Denial only shows a toast and does not open the camera.
        ToastUtil.showMessage(mBaseActivity.getResources().getString(R.string.request_camera_failed));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // The request continues straight away, with no rationale shown to the user.
        permissionToken.continuePermissionRequest();
    }
}
