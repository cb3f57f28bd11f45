/*
 * Lets the user choose whether a scene uses a custom picture, and gets that picture from the
 * gallery or the camera through SelectPhotoPresenterImpl. onCreate reads a scene, an optional
 * photo file, a name and an icon value from the intent, then sets the switch and the preview from
 * them. The switch listener, onPhotoCropped and the presenter callbacks update the shared scene,
 * photoFile and bitmap fields and decide whether the save button is enabled. confirm returns the
 * scene and the photo file as the result, and clears both picture sources when the switch is off.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoContract;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoPresenterImpl;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

public class SelectScenePicActivity extends BaseActivity implements SelectPhotoContract.SelectPhotoView, SelectPhotoContract.CancelListener {
    @BindView(R.id.layout_pic_icon)
    ConstraintLayout layout_pic_icon;
    @BindView(R.id.iv_scene_pic)
    XCRoundRectImageView iv_scene_pic;
    @BindView(R.id.iv_scene_icon)
    ImageView iv_scene_icon;
    @BindView(R.id.tv_scene_name)
    TextView tv_scene_name;

    @BindView(R.id.switchButton)
    SwitchButton switchButton;//开关打开
    private SelectPhotoPresenterImpl photoPresenter;
    @BindView(R.id.layout_scene_pic_album)
    ConstraintLayout layout_scene_pic_album;
    @BindView(R.id.layout_scene_pic_take_photo)
    ConstraintLayout layout_scene_pic_take_photo;

    @BindView(R.id.btn_save)
    Button btn_save;
    private Scene scene;
    /**
     * Custom picture file. It is set from the intent or by onPhotoCropped, and cleared when it
     * cannot be decoded in onCreate or when confirm runs with the switch off.
     */
    private File photoFile;
    /**
     * Decoded preview of the custom picture; the switch listener checks it, together with scene,
     * to decide whether saving is allowed.
     */
    private Bitmap bitmap;
    /**
     * True only when the intent supplied a file that could be opened. onPhotoCropped leaves it
     * unchanged, and the switch listener decodes photoFile only while it is true.
     */
    private boolean hasPhotoFile = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_select_scene_pic);
        // Must run after setContentView, because it looks up every @BindView id in the inflated
        // layout.
        ButterKnife.bind(this);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        Serializable serializableExtra = getIntent().getSerializableExtra("photoFile");
        String sceneName = getIntent().getStringExtra("sceneName");
        // When the caller passes no icon, this falls back to the value of ScenePic.SCENPIC_11; the
        // value picks the small scene icon in every branch below.
        int pic = getIntent().getIntExtra("pic", ScenePic.SCENPIC_11.getPic());
        if (!TextUtils.isEmpty(sceneName)) {
            tv_scene_name.setText(sceneName);
        }
        // The extra is cast to File, and hasPhotoFile records that the file came from the caller.
        if (serializableExtra != null) {
            photoFile = (File) serializableExtra;
            hasPhotoFile = true;
        }
        //scene已经有图片或者已经选择了自定义图片
        if ((scene != null && !TextUtils.isEmpty(scene.getImgUrl())) || photoFile != null) {
            //已经自定义图片
            if (photoFile != null) {
                // A file passed by the caller takes priority over the scene's image URL. If the
                // file cannot be opened, it is dropped and only the scene icon is shown.
                try {
                    iv_scene_pic.setImageBitmap(BitmapUtil.decodeFileSampled(photoFile.getPath()));
                } catch (FileNotFoundException e) {
                    MyLogger.kLog().e("photoFile cannot be opened: " + e);
                    photoFile = null;
                    hasPhotoFile = false;
                }
            } else {//场景使用自定义图片
                // Reached only for a scene with a non-empty image URL, because the outer condition
                // fails when photoFile is null and the scene has no URL.
                ImageManager.getInstance().displayImage(scene.getImgUrl(), iv_scene_pic);
            }
            // With a custom picture behind it, the icon sits on a transparent background and the
            // switch starts on, which shows the album and camera choices.
            iv_scene_icon.setImageDrawable(getResources().getDrawable(SceneResources.getSceneIconV2ResId(pic)));
            iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon_transparent));
            switchButton.setIsOn(true);
            setPicLayoutsVisibleFlag(true);
        } else {//使用系统图片
            // Without a custom picture, the icon sits on an opaque background and the switch
            // starts off, which hides the album and camera choices.
            layout_pic_icon.setBackgroundResource(R.drawable.scene_pic_bg);
            iv_scene_icon.setImageDrawable(getResources().getDrawable(SceneResources.getSceneIconV2ResId(pic)));
            iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon));
            switchButton.setIsOn(false);
            setPicLayoutsVisibleFlag(false);
        }
        // Must be created here, before any tap: selectAlbum and selectPhoto call
        // getPhotoPresenter() without a null check, while onActivityResult and onPhotoPicked do
        // check.
        photoPresenter = new SelectPhotoPresenterImpl();
        photoPresenter.attach(this, this, this, photoPickerLauncher);
        photoPresenter.setOutputSize(690, 220);
        photoPresenter.setCompressBitmap(false);
        photoPresenter.setUseCustomSize(true);
        switchButton.setOnSwitchButtonOnOffListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View switchView, boolean isOn) {
                setPicLayoutsVisibleFlag(isOn);
                if (isOn) {
                    // Only a caller-supplied file is decoded here. If that file cannot be opened,
                    // the callback ends with a RuntimeException instead of the logged fallback
                    // used in onCreate.
                    if (isPhotoFileSet() && getPhotoFile() != null) {
                        try {
                            bitmap = BitmapUtil.decodeFileSampled(getPhotoFile().getPath());
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // The picture view is hidden only when there is neither a scene nor a bitmap;
                    // a scene without an image URL still leaves it visible.
                    if (getScene() == null && getBitmap() == null) {
                        iv_scene_pic.setVisibility(View.GONE);
                    } else {
                        iv_scene_pic.setVisibility(View.VISIBLE);
                    }
                    iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon_transparent));
                    // Example: a scene with an empty image URL and no bitmap makes sceneWithoutPic
                    // true, so saving stays disabled until onPhotoCropped supplies a bitmap and
                    // enables the button again. A scene that already has a URL keeps saving
                    // enabled even without a bitmap.
                    boolean sceneWithoutPic = getScene() != null && TextUtils.isEmpty(getScene().getImgUrl()) && getBitmap() == null;
                    boolean nothingSelected = getScene() == null && getBitmap() == null;
                    // Both branches set the same icon. Only the background differs: opaque without
                    // a bitmap or scene picture, transparent over one.
                    if (sceneWithoutPic || nothingSelected) {//点击"提交"按钮无响应，无法保存
                        btn_save.setEnabled(false);
                        iv_scene_icon.setImageDrawable(getResources().getDrawable(SceneResources.getSceneIconV2ResId(pic)));
                        iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon));
                    } else {
                        btn_save.setEnabled(true);
                        iv_scene_icon.setImageDrawable(getResources().getDrawable(SceneResources.getSceneIconV2ResId(pic)));
                        iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon_transparent));
                    }
                } else {
                    // Turning the switch off clears the bitmap only when there is no scene, so
                    // with a scene a decoded or cropped bitmap survives switching back on.
                    if (getScene() == null) {
                        bitmap = null;
                    }
                    // The off state can always be saved: confirm then clears the scene's image URL
                    // and the photo file.
                    btn_save.setEnabled(true);
                    iv_scene_pic.setVisibility(View.GONE);
                    iv_scene_icon.setImageDrawable(getResources().getDrawable(SceneResources.getSceneIconV2ResId(pic)));
                    iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon));
                }
            }
        });
    }


    private boolean isPhotoFileSet() {
        return hasPhotoFile;
    }

    private SelectPhotoPresenterImpl getPhotoPresenter() {
        return photoPresenter;
    }

    private Scene getScene() {
        return scene;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    private File getPhotoFile() {
        return photoFile;
    }

    private void setPicLayoutsVisibleFlag(boolean flag) {
        if (flag) {
            layout_scene_pic_album.setVisibility(View.VISIBLE);
            layout_scene_pic_take_photo.setVisibility(View.VISIBLE);
        } else {
            layout_scene_pic_album.setVisibility(View.GONE);
            layout_scene_pic_take_photo.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_scene_pic_album})
    public void selectAlbum() {
        final int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        // Read and write storage permissions are requested first, unless both the device and the
        // app's target SDK are at TIRAMISU or above; in that case the gallery opens at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || (targetSdkVersion < Build.VERSION_CODES.TIRAMISU)) {
            Dexter.withActivity(this).withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                            MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);

                            // The request continues only when a token is present, so the system
                            // prompt appears without any custom rationale.
                            if (permissionToken != null) {
                                permissionToken.continuePermissionRequest();
                            }
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If any permission is denied, the method logs a warning and returns;
                            // the gallery opens only when none was denied.
                            if ((report.getDeniedPermissionResponses() != null)
                                    && (report.getDeniedPermissionResponses().size() > 0)) {
                                MyLogger.kLog().w("没有SDCard权限");
                                return;
                            }
                            getPhotoPresenter().launchGallery();

                        }
                    })
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        } else {
            getPhotoPresenter().launchGallery();
        }
    }


    /**
     * Registered as a field initializer so that it exists before the activity starts, as
     * registerForActivityResult requires; onCreate hands it to the presenter.
     */
    ActivityResultLauncher<String> photoPickerLauncher = registerForActivityResult(new
            ActivityResultContracts.GetContent(), uri -> {
        onPhotoPicked(uri);
    });

    /**
     * A picked image is wrapped in an Intent and passed to the presenter under request code 18,
     * the same route onActivityResult uses for that code. A null URI means the picker closed
     * without a choice.
     */
    private void onPhotoPicked(Uri uri) {
        if (uri != null) {
            MyLogger.wlog().i("PhotoPicker Selected URI: " + uri);
            Intent intent = new Intent();
            intent.setData(uri);
            if (photoPresenter != null) {
                photoPresenter.onActivityResult(18, RESULT_OK, intent);
            } else {
                MyLogger.wlog().e("mSelectPhotoPresenter is null");
            }

        } else {
            MyLogger.wlog().i("PhotoPicker No media selected");
        }
    }

    @OnClick({R.id.layout_scene_pic_take_photo})
    public void selectPhoto() {
        MyLogger.kLog().d("选择拍照");
        Dexter.withActivity(this).withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        // A null response is logged and ignored; otherwise the presenter's
                        // takePhoto runs.
                        if (permissionGrantedResponse == null) {
                            MyLogger.kLog().e("permissionGrantedResponse is null");
                            return;
                        }
                        getPhotoPresenter().takePhoto();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        ToastUtil.showMessage(getResources().getString(R.string.request_camera_failed));
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Goes straight on to the system prompt without showing a rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Neither presenter callback changes the screen.
     */
    @Override
    public void onCancel2() {

    }

    @Override
    public void onCropFailed() {

    }

    @OnClick(R.id.btn_save)
    public void confirm() {
        Intent intent = new Intent();
        intent.putExtra("scene", scene);
        // With the switch off, the scene's image URL is emptied and the file is dropped, so the
        // caller receives a null photoFile extra. With the switch on, whichever file was chosen or
        // passed in is returned.
        if (!switchButton.isOn()) {
            if (scene != null) {
                scene.setImgUrl("");
            }
            photoFile = null;
        }
        intent.putExtra("photoFile", photoFile);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPhotoCropped(Bitmap bitmap, File photoFile) {
        iv_scene_pic.setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
        this.photoFile = photoFile;
        iv_scene_pic.setImageBitmap(bitmap);
        iv_scene_icon.setBackground(getResources().getDrawable(R.drawable.bg_scene_icon_transparent));
        btn_save.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Only codes 17, 18 and 19 reach the presenter; any other
        // code passes through the switch untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 17:
            case 18:
            case 19:
                if (photoPresenter != null) {
                    photoPresenter.onActivityResult(requestCode, resultCode, data);
                } else {
                    MyLogger.kLog().e("mSelectPhotoPresenter is null");
                }
                break;
        }
    }
}
