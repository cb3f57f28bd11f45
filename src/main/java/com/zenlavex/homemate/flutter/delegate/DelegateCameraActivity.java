/*
 * Launches the system camera for a photo or, when the caller passes target "video", a video capped
 * at 60 seconds. The output goes to a timestamped file in the app's external Pictures directory,
 * handed to the camera as a FileProvider URI. onCreate checks the CAMERA permission first, asks
 * through Dexter when it is missing, and shows a dialog offering app settings when it is refused.
 * On an OK result, a JPEG is decoded, turned upright from its EXIF orientation and re-encoded at
 * quality 50 into a sibling "_compressed.jpg" file. That path goes back to the caller as a
 * one-entry list under the "fileList" extra, and photoPath carries the file from launch to result,
 * across recreation too.
 */
package com.zenlavex.homemate.flutter.delegate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *  吊起Flutter中的相机，并将相机原图进行原比例压缩后返回给Flutter
 */
public class DelegateCameraActivity extends BaseActivity {
    private static final String mediaTypeImage = "image";
    /**
     * Only an exact match of the "target" extra with this value selects video capture; any other
     * value, null included, takes the photo path.
     */
    private static final String mediaTypeVideo = "video";
    /**
     * Absolute path of the file the camera writes to, set just before the capture intent starts;
     * after a successful JPEG capture it is replaced by the compressed file's path, which is what
     * gets returned.
     */
    private String photoPath;
    private String captureTarget;
    private PermissionListener permissionListener;

    /**
     * Any denial, with or without rationale, leads to the settings dialog rather than another
     * request.
     */
    @Override
    public void showPermissionDenied(String permission, boolean showRationale) {
        showNoPermissionDialog();
    }

    @Override
    public void showPermissionGranted(String permission) {
        startCapture();
    }

    /**
     * Derives the path by replacing the ".jpg" ending of photoPath with "_compressed.jpg". An
     * existing file is reused, and the FileOutputStream that follows overwrites it.
     */
    private File createCompressedFile() throws IOException {
        File compressedMediaFile = new File(photoPath.substring(0, photoPath.length() - ".jpg".length()) + "_compressed.jpg");
        if (!compressedMediaFile.exists()) {
            compressedMediaFile.createNewFile();
        }
        return compressedMediaFile;
    }

    /**
     * Only builds the File; nothing is created on disk here, the camera app writes it through the
     * URI. Names look like image_yyyyMMdd_HHmmss.jpg or video_yyyyMMdd_HHmmss.mp4, the prefix
     * being the target as given, so a null target gives a name starting "null_" and two captures
     * in the same second share a name.
     */
    private File createMediaFile(String mediaType) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = mediaType + "_" + timeStamp + ".jpg";
        if (mediaTypeVideo.equals(mediaType)) {
            imageFileName = mediaType + "_" + timeStamp + ".mp4";
        }
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(storageDir, imageFileName);
    }

    /**
     * Only an IOException from building the media file is caught here, and it closes the activity
     * with no result.
     */
    private void startCapture() {
        try {
            launchCaptureIntent(captureTarget);
        } catch (IOException e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * Opens this app's system details screen so the permission can be granted there, then closes;
     * no result is set, so the caller receives a cancellation.
     */
    private void openAppSettings(CustomizeDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", ViHomeProApp.getAppContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        this.finish();
    }

    private void initPermission() {
        permissionListener = new SinglePermissionListener(this, "", "");
        // Dexter errors, unlike denials, are logged by PermissionErrorLogger's onError and then
        // also lead to the settings dialog.
        Dexter.withActivity(this).withPermission(Manifest.permission.CAMERA).withListener(permissionListener).withErrorListener(new PermissionErrorLogger() {
            @Override
            public void onError(DexterError dexterError) {
                super.onError(dexterError);
                showNoPermissionDialog();
            }
        }).check();
    }

    private void showNoPermissionDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.camera_permission_title));
        // One callback only finishes the activity; the other uses the captured dialog reference to
        // dismiss it and open app settings.
        dialog.showTwoBtnCustomDialog(getString(R.string.permission_camera),
                ButtonTextStyle.GO_OPEN,
                this::finish,
                (() -> openAppSettings(dialog)));
    }

    void launchCaptureIntent(String target) throws IOException {
        // Video uses ACTION_VIDEO_CAPTURE with EXTRA_DURATION_LIMIT in seconds; photos use
        // ACTION_IMAGE_CAPTURE with a portrait hint, while images still stored sideways are
        // corrected from EXIF in onActivityResult.
        Intent takePictureIntent = mediaTypeVideo.equals(target) ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE) : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mediaTypeVideo.equals(target)) {
            takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createMediaFile(target);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Recorded before launching so that onActivityResult, and onSaveInstanceState
                // across recreation, know where the capture went.
                photoPath = photoFile.getAbsolutePath();
                MyLogger.wulog().i("mPhotoPath=" + photoPath);
                // The authority is the package name plus ".fileprovider";
                // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
                // that authority covers the file's directory.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                // Request code 0 is not checked in onActivityResult; any result arriving here is
                // treated as this capture.
                startActivityForResult(takePictureIntent, 0);
            }
        } else {
            // With no app able to handle the intent, the activity closes with no result.
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture skips straight to finish, so the caller sees a cancellation.
        if (resultCode == RESULT_OK) {
            try {
                // Videos end in .mp4 and skip this block, so their original path is returned
                // unchanged.
                if (photoPath.endsWith(".jpg")) {
                    // 避免直接返回原图的内存溢出 ， 这里进行压缩
                    Bitmap original = BitmapFactory.decodeFile(photoPath);
                    try {
                        ExifInterface exif = new ExifInterface(photoPath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        int rotationInDegrees = 0;
                        // Only the three pure rotation tags are mapped; mirrored, transposed and
                        // undefined orientations leave rotationInDegrees at 0 and the bitmap is
                        // used as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotationInDegrees = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotationInDegrees = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotationInDegrees = 270;
                                break;
                        }
                        if (rotationInDegrees != 0) {
                            Matrix mat = new Matrix();
                            mat.setRotate(rotationInDegrees);
                            // The rotation swaps width and height for 90 and 270, e.g. a 4000x3000
                            // image tagged ROTATE_90 becomes 3000x4000; filter=true smooths the
                            // resampling.
                            original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), mat, true);
                        }
                    } catch (IOException e) {
                        // A failed EXIF read only loses the rotation; compression still runs on
                        // the unrotated bitmap.
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 50 shrinks the file without resizing; the pixel size stays that of
                    // the possibly rotated bitmap, and the whole JPEG is held in memory before
                    // writing.
                    original.compress(Bitmap.CompressFormat.JPEG, 50, stream);

                    // For image_<timestamp>.jpg this is image_<timestamp>_compressed.jpg in the
                    // same directory; the full-size capture stays on disk.
                    File compressedFile = createCompressedFile();

                    FileOutputStream fosExternal = new FileOutputStream(compressedFile);
                    try {
                        fosExternal.write(stream.toByteArray());
                    } finally {
                        fosExternal.close();
                    }

                    photoPath = compressedFile.getAbsolutePath();
                    original.recycle();
                }

                // The result is a list holding one map whose "path" key is the file path;
                // ArrayList and HashMap are Serializable, as putExtra requires here.
                ArrayList<Map<String, Object>> fileList = new ArrayList<>();
                Map<String, Object> fileInfo = new HashMap<>();
                fileInfo.put("path", photoPath);
                fileList.add(fileInfo);
                Intent intent = new Intent();
                intent.putExtra("fileList", fileList);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                // Any failure, such as decodeFile returning null, is printed and swallowed; no
                // result is set, so the caller sees a cancellation.
                e.printStackTrace();
            }
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureTarget = getIntent().getStringExtra("target");
        // A saved photoPath means the camera was launched before recreation, so capture is not
        // started again and the pending result is awaited.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            if (photoPath != null) {
                return;
            }
        }
        // Without the permission, capture starts only through the grant callback.
        if (!PermissionUtil.hasPermission(mAppContext, Manifest.permission.CAMERA)) {
            initPermission();
            return;
        }
        startCapture();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps photoPath across process death while the camera app is in front; onCreate restores
        // it.
        outState.putString("photoPath", photoPath);
    }
}
