/*
 * Picks or shoots a photo, has ImagePickerHelper crop it, then resizes it, optionally rounds it,
 * saves it and hands the bitmap and file to the attached view. attach must run first, because it
 * stores the activity, view, cancel listener and picker launcher and creates the helper that every
 * launch uses. A menu choice arrives through callBack, which cancels, checks the camera permission
 * through Dexter with this class as the listener, or checks storage permissions before the gallery
 * below Android 13. The host forwards results to onActivityResult: a pick or camera result starts
 * a crop whose output uri is kept in tempUri, and the crop result is decoded and delivered.
 */
package com.zenlavex.homemate.user.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.FileProviderUtil;
import com.zenlavex.homemate.util.ImagePathUtils;
import com.zenlavex.homemate.util.ImagePickerHelper;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.SelectPhotoUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoPresenterImpl implements SelectPhotoContract.SelectPhotoPresenter, ImagePickerHelper.ImageSourceCallback, PermissionListener {
    /**
     * Edge length used by resizeBitmap when useCustomSize is false, so a cropped image is brought
     * to a 256 by 256 bound.
     */
    private static final int MAX_SIZE = 256;
    private BaseActivity activity;
    private SelectPhotoContract.CancelListener cancelListener;
    private ActivityResultLauncher<String> pickLauncher;
    private SelectPhotoContract.SelectPhotoView view;
    private ImagePickerHelper photoHelper;

    /**
     * outputWidth and outputHeight go to every cropImage call and, when useCustomSize is set, to
     * resizeBitmap; the defaults of 1 stay until setOutputSize is called.
     */
    private int outputWidth = 1;
    private int outputHeight = 1;

    /**
     * Crop destination for the crop in progress, kept as instance state so the crop result can
     * fall back to it when the returned intent carries no uri.
     */
    private Uri tempUri;
    /**
     * When true, the resized bitmap is passed through toCircleBitmap before it is saved and
     * delivered.
     */
    private boolean compressBitmap = true;
    private boolean useCustomSize = false;

    @Override
    public void onRelease() {
    }

    public void setUseCustomSize(boolean useCustomSize) {
        this.useCustomSize = useCustomSize;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void openPhotoPicker() {
        // this sheet lists the album and the file entry (ImagePickerHelper.SOURCE_*), both of which
        // this presenter opens with its one picker: callBack's album in SelectPhotoUtil's codes
        photoHelper.showImagePickerDialog(kind -> callBack(SelectPhotoUtil.DIALOG_INDEX_ITEM_PHOTO_ALBUM));
    }

    /**
     * flag 0 notifies the cancel listener, 1 starts a CAMERA check whose answer lands in this
     * class's PermissionListener methods, 2 goes through the storage gate to the gallery; any
     * other value is ignored.
     */
    @Override
    public void callBack(int flag) {
        if (flag == 0) {
            if (cancelListener != null) {
                cancelListener.onCancel2();
            }
        } else if (flag == 1) {
            MyLogger.kLog().d("选择拍照");
            Dexter.withActivity(activity).withPermission(Manifest.permission.CAMERA).withListener(this)
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        } else if (flag == 2) {
            MyLogger.kLog().d("选择相册");
            requestAlbumPermission();
        }
    }

    /**
     * From Android 13 no storage permission is requested and the gallery opens at once; below that
     * READ and WRITE external storage are requested together unless both are already held.
     */
    private void requestAlbumPermission() {
        MultiplePermissionsListener multiplePermissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                List<PermissionDeniedResponse> permissionDeniedResponses = report.getDeniedPermissionResponses();
                // Any denied permission ends the flow with only a log line, so the user sees
                // nothing.
                if (permissionDeniedResponses != null && permissionDeniedResponses.size() > 0) {
                    MyLogger.kLog().w("没有SDCard权限或者相册的权限");
                    return;
                }
                openAlbum();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                if (token != null) {
                    // 停止权限申请请求框动画弹出
                    token.cancelPermissionRequest();
                }
                // The pending request is cancelled but openAlbum still runs; it checks the
                // permissions again and shows the storage dialog if they are still missing.
                openAlbum();
            }
        };
        boolean useNewAlbumMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (useNewAlbumMethod) {
            openAlbum();
        } else {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean sdCardPermissionIsGranted = PermissionUtil.hasPermissions(activity, permissionList.toArray(new String[0]));
            if (!sdCardPermissionIsGranted) {
                Dexter.withActivity(activity).withPermissions(permissionList).withListener(multiplePermissionsListener)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
            } else {
                openAlbum();
            }
        }
    }

    /**
     * The permissions are checked again here because the rationale path can reach this method
     * without a grant; missing permissions show the settings dialog instead of launching the
     * picker.
     */
    private void openAlbum() {
        boolean phoneTiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (phoneTiramisu) {
            // The image cache directory is created before each launch on both paths.
            ImagePickerHelper.createImageCacheDir();
            photoHelper.launchPhotoPicker(pickLauncher);
            return;
        }
        Context context = ViHomeProApp.getAppContext();
        boolean readPermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        boolean writePermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!readPermissionGranted || !writePermissionGranted) {
            showStorageDialog();
        } else {
            ImagePickerHelper.createImageCacheDir();
            photoHelper.launchPhotoPicker(pickLauncher);
        }
    }

    /**
     * The left button only dismisses; the right one dismisses and opens the app's permission
     * settings. Texts and color are resolved from the application context, while the dialog itself
     * is bound to the activity.
     */
    private void showStorageDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(activity);
        Context context = ViHomeProApp.getAppContext();
        customizeDialog.setDialogTitleText(context.getString(R.string.storage_permission_title));
        customizeDialog.contentTextColor(context.getResources().getColor(R.color.color_000000));
        customizeDialog.showTwoBtnCustomDialog2(context.getString(R.string.permission_storage), true, context.getString(R.string.family_invite_refus), context.getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                PermissionSettingsUtil.openAppPermissionSettings(activity);
            }
        });
    }

    public SelectPhotoContract.CancelListener getCancelListener() {
        return cancelListener;
    }

    /**
     * The helper is created only on the first attach and then reused, so it stays bound to the
     * first activity even if a later attach passes another one; the other references are replaced
     * on every call.
     */
    @Override
    public void attach(BaseActivity activity, SelectPhotoContract.SelectPhotoView view, SelectPhotoContract.CancelListener cancelListener, ActivityResultLauncher<String> pickLauncher) {
        this.activity = activity;
        this.view = view;
        this.cancelListener = cancelListener;
        if (photoHelper == null) {
            photoHelper = new ImagePickerHelper(activity);
        }
        this.pickLauncher = pickLauncher;
    }

    /**
     * Launches the camera directly, without the CAMERA check that callBack performs.
     */
    public void takePhoto() {
        photoHelper.launchCamera(activity.getApplicationContext());
    }

    /**
     * Gallery entry with a different gate from requestAlbumPermission: the image source sheet,
     * whose choice comes back through callBack, is shown unless a storage request is needed, and
     * the rationale path shows the storage dialog instead of continuing.
     */
    public void pickPhotoFromAlbum() {
        MultiplePermissionsListener multiplePermissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                List<PermissionDeniedResponse> permissionDeniedResponses = report.getDeniedPermissionResponses();
                if (permissionDeniedResponses != null && permissionDeniedResponses.size() > 0) {
                    MyLogger.kLog().w("没有SDCard权限");
                    return;
                }
                photoHelper.showImageSourceDialog(SelectPhotoPresenterImpl.this);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                if (token != null) {
                    // 停止权限申请请求框动画弹出
                    token.cancelPermissionRequest();
                }
                showStorageDialog();
            }
        };
        int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        boolean phoneTiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        boolean targetTiramisu = targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
        boolean writePermissionGranted = PermissionUtil.hasSDCardWritePermission();
        // A request is made only when the device and the target SDK are both below Android 13 and
        // write access is missing; for example, a device on Android 12 with a target of 33 skips
        // the request.
        if (!phoneTiramisu && !targetTiramisu && !writePermissionGranted) {
            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(multiplePermissionsListener)
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        } else {
            photoHelper.showImageSourceDialog(this);
        }
    }

    public SelectPhotoPresenterImpl() {

    }

    /**
     * Launches the picker with no permission check and without creating the cache directory first.
     */
    public void launchGallery() {
        MyLogger.kLog().d("选择相册");
        photoHelper.launchPhotoPicker(pickLauncher);
    }

    public void setOutputSize(int w, int h) {
        this.outputWidth = w;
        this.outputHeight = h;
    }

    public void setCompressBitmap(boolean compressBitmap) {
        this.compressBitmap = compressBitmap;
    }

    /**
     * Any result other than RESULT_OK is dropped, including a cancelled crop, so the view gets
     * neither callback. Code 18 handles a gallery pick, 17 a camera shot and 19 the crop result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 18) {
            MyLogger.kLog().d("选择相册图片，准备裁剪图片");
            if (data == null) {
                MyLogger.kLog().e("data is null.");
                return;
            }
            // The picked content uri is resolved to a file path and wrapped again through
            // FileProviderUtil, giving the crop step a uri built from the file; a null path is
            // only logged and the view is not told.
            String imagePath = ImagePathUtils.getImagePath(activity, data.getData());
            if (imagePath != null) {
                try {
                    File imageFile = new File(imagePath);
                    Uri orignalUri = FileProviderUtil.getUriForFile(activity.getApplicationContext(), imageFile);
                    // Passing true asks for the crop output uri, while the camera branch passes
                    // false to get the uri the camera wrote to; the new value replaces any earlier
                    // tempUri.
                    tempUri = ImagePickerHelper.getImageUri(activity, true);
                    photoHelper.cropImage(orignalUri, tempUri, outputWidth, outputHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.onCropFailed();
                    }
                }
            } else {
                MyLogger.kLog().e("imagePath is null.");
            }
        } else if (requestCode == 17) {
            MyLogger.kLog().d("拍照图片，准备裁剪图片");
            // The intent is not read here; the crop source is the uri from getImageUri(activity,
            // false), and this branch has no try/catch around cropImage.
            Uri cameraUri = ImagePickerHelper.getImageUri(activity, false);
            tempUri = ImagePickerHelper.getImageUri(activity, true);
            photoHelper.cropImage(cameraUri, tempUri, outputWidth, outputHeight);
        } else if (requestCode == 19) {
            MyLogger.kLog().d("裁剪完成");
            Bitmap bitmap = null;
            // The crop output is looked for in order: the intent action parsed as a uri, then the
            // intent data, then tempUri. For example, a crop that returns a null intent is read
            // from tempUri.
            String imagPath = data != null ? data.getAction() : null;
            Uri imageUri = null;
            if (StringUtil2.isNotEmpty(imagPath)) {
                imageUri = Uri.parse(imagPath);
            }

            if (imageUri == null && data != null) {
                imageUri = data.getData();
            }
            if (imageUri == null) {
                imageUri = tempUri;
            }
            try {

                // try-with-resources closes the stream once decoding finishes, including when
                // decoding throws.
                try (InputStream inputStream = activity.getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                // With a custom size of 120 by 80 the bitmap goes to resizeBitmap with 120 and 80;
                // otherwise it goes with 256 and 256.
                if (useCustomSize) {
                    bitmap = BitmapUtil.resizeBitmap(bitmap, outputWidth, outputHeight);
                } else {
                    bitmap = BitmapUtil.resizeBitmap(bitmap, MAX_SIZE, MAX_SIZE);
                }

                if (compressBitmap) {
                    bitmap = BitmapUtil.toCircleBitmap(bitmap);
                }

                // The file sits in the app's external pictures directory under one fixed name, so
                // each result overwrites the previous file.
                File file = ViHomeProApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File jpegFile = new File(file, "picTemp.png");
                BitmapUtil.saveJpeg(bitmap, jpegFile, 100);

                if (view != null) {
                    view.onPhotoCropped(bitmap, jpegFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                if (view != null) {
                    view.onCropFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                if (view != null) {
                    view.onCropFailed();
                }
            }
        }
    }

    /**
     * This listener is registered only for the CAMERA check in callBack, so a denial always means
     * the camera toast.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        ToastUtil.showMessage(activity.getResources().getString(R.string.request_camera_failed));
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (permissionGrantedResponse == null) {
            MyLogger.kLog().e("permissionGrantedResponse is null");
            return;
        }
        // The camera is launched only when the granted permission is CAMERA; any other grant is
        // only logged.
        String name = permissionGrantedResponse.getPermissionName();
        MyLogger.kLog().d("Allowed permission." + name);
        if (Manifest.permission.CAMERA.equals(name)) {
            photoHelper.launchCamera(activity.getApplicationContext());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        MyLogger.kLog().d("permissionRequest:" + permissionRequest + ",permissionToken:" + permissionToken);
        // The request is cancelled without showing a rationale, so the camera does not open on
        // this path.
        permissionToken.cancelPermissionRequest();
    }
}
