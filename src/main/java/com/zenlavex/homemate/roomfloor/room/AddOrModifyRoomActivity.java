/*
 * Lets the user create a room on a floor or edit an existing one, choosing its name and a
 * thumbnail image. Intent extras set the mode (10 adds, 11 modifies), the room, the floor, the
 * sequence and the family. A RoomPresenterImpl performs the add, the modify and the image upload,
 * and calls back through the RoomView methods below. The image can come from the built-in gallery,
 * from the camera after a Dexter permission check, or from the system file picker, and each
 * returns through onActivityResult under its own request code. The pending camera path and image
 * name go into saved instance state so a result that arrives in a recreated activity can still be
 * handled.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.BottomMenuPopup;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CameraChecker;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ImagePathUtils;
import com.zenlavex.homemate.util.ImagePickerHelper;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.File;

import executor2.ThreadPoolManager;

public class AddOrModifyRoomActivity extends BaseActivity implements RoomFloorContract.RoomView {

    /**
     * Ids of the three image-source menu items; onItemSelected dispatches on these values.
     */
    private static final int OPTION_GALLERY = 0;
    private static final int OPTION_CAMERA = 1;
    private static final int OPTION_FILE = 2;

    private EditTextWithCompound roomNameEdit;
    private ImageView roomImageView;
    private BottomMenuPopup actionDialog;
    private RoomPresenterImpl presenter;
    private String familyId;
    /**
     * Ordering value given to a new room, read from the it_sequence extra and defaulting to 0.
     */
    private int sequence;
    /**
     * 10 means add and 11 means modify; it picks the title, the submit path and which thumbnail is
     * shown, and any other value makes submitRoom do nothing.
     */
    private int editType;
    /**
     * Room being edited, passed as a serialized extra; its name follows the edit field through the
     * TextWatcher, and its imgUrl is updated by a gallery pick or an upload.
     */
    private Room room;
    private String roomName;
    private String floorId;
    /**
     * Keys shared by the intent extras and the saved-state bundle for the camera output path and
     * the image name.
     */
    private String cameraUrlKey = "camera_url";
    private String cameraFileNameKey = "camera_file_name";
    /**
     * Absolute file path the camera was asked to write to; set in buildCameraImageUri and uploaded
     * when request 101 returns.
     */
    private String cameraImagePath;
    /**
     * Name of the image being chosen: a millisecond timestamp before a camera or file pick, or the
     * returned path after a gallery pick; addRoom uses it as the new room's imgUrl.
     */
    private String imageName;

    private MultiplePermissionsHandler permissionHandler;

    /**
     * Read from the modify_room_from_home extra; together with a non-admin user it hides the
     * delete icon and locks the name field.
     */
    private boolean modifyFromHome = false;

    /**
     * Derives the camera output path as <app pictures dir>/<imageName>.jpg, so imageName 12345
     * gives .../12345.jpg, and stores it in cameraImagePath as a side effect; imageName must be
     * set first. Returns null when the external files dir is unavailable.
     */
    private Uri buildCameraImageUri() {
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir != null) {
            cameraImagePath = externalFilesDir.getAbsolutePath() + "/" + imageName + ".jpg";
            return FileUtils.getFileUri(this, new File(cameraImagePath));
        } else {
            MyLogger.kLog().d("getBitmapUriToSave:root is null");
            return null;
        }
    }

    /**
     * Shows the progress dialog, then passes name and path to the presenter; onImageChanged
     * dismisses the dialog when the upload reports back.
     */
    private void uploadRoomImage(String imageName, String imagePath) {
        showDialog();
        presenter.saveImage(imageName, imagePath);
    }

    private void submitRoom() {
        switch (editType) {
            case 10:
                addRoom();
                break;
            case 11:
                // The room with id WholeHouseRoomId never goes to the presenter: only its image
                // choice is stored locally for the current family, and then the normal
                // modify-success path runs.
                if (StringUtil2.isEqual("WholeHouseRoomId", room.getRoomId())) {
                    // 使用 BaseActivity 中当前家庭的 familyId
                    RoomImageUtil.saveWholeHouseRoomId(super.familyId, imageName);
                    onModifySuccess();
                } else {
                    modifyRoom();
                }
                break;
        }
    }

    private void addRoom() {
        // The name is checked by StringUtil2.isInvalidName before anything is built, and a toast
        // is the only feedback on rejection.
        if (StringUtil2.isInvalidName(roomNameEdit.getText().toString())) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
        } else {
            Room room = new Room();
            room.setRoomName(roomNameEdit.getText().toString());
            room.setFloorId(floorId);
            // New rooms are always created with room type 14 and take imgUrl from imageName as it
            // stands, which is null if no image was picked and none came in the intent.
            room.setRoomType(14);
            room.setImgUrl(imageName);
            room.setSequence(sequence);
            room.setUserName(UserAccountPreferences.getLastLoginUserName(mContext));
            presenter.addRoom(room);
        }
    }

    private void modifyRoom() {
        // Sends the room as it stands; the TextWatcher has already copied in the name, and the
        // pick or upload callbacks have set the image url.
        presenter.modifyRoom(room);
    }

    /**
     * Shows the current thumbnail: in modify mode the room's own image file, otherwise the default
     * thumbnail. If that file is missing, it loads a built-in image by index asynchronously.
     * Without SD card permission it only logs.
     */
    private void loadThumbnail(boolean hasSdCardPermissionAfterRequest) {
        if (PermissionUtil.hasSDCardPermission()) {
            final String thumbImagePath;
            if (this.editType == 11 && room != null) {
                thumbImagePath = RoomImageUtil.getRoomImagePath(this, room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_THUMB);
            } else {
                thumbImagePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_THUMB);
            }
            File file = new File(thumbImagePath);
            if (file.exists()) {
                ImageManager.getInstance().displayImage("file://" + thumbImagePath, roomImageView);
            } else {
                // The fallback index stays 0 unless, in modify mode, the room's imgUrl parses as
                // an integer: "3" gives 3, while a file name keeps 0.
                int thumbImgIndex = 0;
                if (editType == 11 && room != null) {
                    try {
                        thumbImgIndex = Integer.parseInt(room.getImgUrl());
                    } catch (NumberFormatException ignored) {
                    }
                }
                RoomImageUtil.setRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, String.valueOf(thumbImgIndex));
            }
        } else {
            MyLogger.kLog().w("没有SDCard权限");
        }
    }

    private void showImageSourceDialog() {
        // Returning early while the popup is up stops repeated taps from stacking popups;
        // otherwise a fresh popup is built with the three options.
        if (actionDialog != null && actionDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        actionDialog = new BottomMenuPopup(this);
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(OPTION_GALLERY, getString(R.string.floor_upload_image_from_1)));
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(OPTION_CAMERA, getString(R.string.floor_upload_image_from_2)));
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(OPTION_FILE, getString(R.string.floor_upload_image_from_3)));

        actionDialog.setOnMenuItemClickListener(new BottomMenuPopup.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(BottomMenuPopup.MenuItem item) {
                if (item != null) {
                    switch (item.itemId) {
                        case OPTION_GALLERY:
                            openGallery();
                            break;
                        case OPTION_CAMERA:
                            // The camera is not opened here. The CAMERA permission request is only
                            // started through Dexter, using a handler created once and reused, and
                            // openCamera runs from showPermissionGranted.
                            if (permissionHandler == null) {
                                permissionHandler = new MultiplePermissionsHandler(AddOrModifyRoomActivity.this, "", "");
                            }
                            Dexter.withActivity(AddOrModifyRoomActivity.this)
                                    .withPermissions(Manifest.permission.CAMERA)
                                    .withListener(permissionHandler)
                                    .withErrorListener(new PermissionErrorLogger())
                                    .check();
                            break;
                        case OPTION_FILE:
                            openFilePicker();
                            break;
                    }
                }
            }
        });

        actionDialog.show();
    }

    private void openCamera() {
        // Stops with a toast when no camera is available. A fresh timestamp name is set before
        // buildCameraImageUri because the output path is derived from it.
        if (!CameraChecker.isCameraAvailable()) {
            ToastUtil.showToast(R.string.request_camera_failed);
            return;
        }
        imageName = String.valueOf(System.currentTimeMillis());
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri = buildCameraImageUri();
        if (outputUri != null) {
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // These flags let the receiving camera app read and write the output URI.
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The result comes back as request 101, and the photo is then read from
            // cameraImagePath, not from the returned intent.
            startActivityForResult(imageCaptureIntent, 101);
        } else {
            ToastUtil.showToast(R.string.floor_get_external_storage_fail);
        }
    }

    private void openGallery() {
        // The built-in gallery returns its pick as request 102, with the path in the
        // it_room_image_path extra.
        Intent intent = new Intent(this, DefaultGalleryActivity.class);
        startActivityForResult(intent, 102);
    }

    private void initData() {
        // onCreate must set familyId before this runs, because the presenter and the default-name
        // lookup both use it.
        editType = getIntent().getIntExtra("it_edit_type", 10);
        room = (Room) getIntent().getSerializableExtra("it_room");
        floorId = getIntent().getStringExtra("it_floor_id");
        sequence = getIntent().getIntExtra("it_sequence", 0);
        // Camera path and image name are also accepted as extras, under the same keys used for
        // saved state.
        cameraImagePath = getIntent().getStringExtra(cameraUrlKey);
        imageName = getIntent().getStringExtra(cameraFileNameKey);
        MyLogger.kLog().d("room:" + room + ",mEditType:" + editType + ",mSequence:" +
                sequence + ",cameraImageUrl:" + cameraImagePath);

        presenter = new RoomPresenterImpl(mContext, this, familyId);
        if (room != null) {
            // The name shown in the field comes from FloorRoomUtil, which may give a default name
            // for this room id.
            roomName = FloorRoomUtil.getRoomNameOrDefault(familyId, room.getRoomId(), room.getRoomName());
            // 未传入楼层时使用房间所在的楼层
            if (TextUtils.isEmpty(floorId)) {
                floorId = room.getFloorId();
            }
        }
        // 判断资源图片是否存在
        if (!RoomImageUtil.areAllDefaultImagesExisting()) {
            // 如果有一个不存在，则在线程池执行文件的复制和创建操作
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    // 执行文件的复制、创建操作
                    RoomImageUtil.initDefaultGalleryImages();
                    // 回到主线程更新 UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The guard matters because the copy can finish after the user has
                            // left. The reload picks up default files that the first loadThumbnail
                            // in initViews may not have found.
                            if (!isFinishingOrDestroyed()) {
                                // 执行对应的 UI 更新操作
                                loadThumbnail(false);
                            }
                        }
                    });
                }
            });
        } else {
            MyLogger.kLog().w("");
        }
    }

    private void initViews() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nb);
        roomNameEdit = (EditTextWithCompound) findViewById(R.id.room_name_et);
        // Room names are limited to 32 characters.
        roomNameEdit.setMaxLength(32);
        roomNameEdit.setNeedRestrict(false);
        roomNameEdit.setText(roomName);
        roomNameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        if (!StringUtil2.isEmpty(roomName)) {
            // A non-admin who came from home gets no delete icon; everyone else gets the cursor
            // placed after the prefilled name.
            if (modifyFromHome && !FamilyHelper.isCurrentUserAdmin()) {
                roomNameEdit.hideDeleteDrawable();
            } else {
                roomName = roomNameEdit.getText().toString();
                roomNameEdit.setSelection(roomName.length());
            }
        }
        RelativeLayout roomImgRL = (RelativeLayout) findViewById(R.id.room_img_rl);
        roomImageView = (ImageView) findViewById(R.id.room_img_iv);
        TextView saveTv = (TextView) findViewById(R.id.save_tv);

        switch (editType) {
            case 10:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_add_room));
                break;
            case 11:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_modify_room));
                break;
        }

        loadThumbnail(false);

        // In modify mode the room's raw name replaces the looked-up name set above. The
        // whole-house room, and non-admins coming from home, cannot rename.
        if (editType == 11 && room != null) {
            roomNameEdit.setText(room.getRoomName());
            try {
                // The try block covers a null room name, which would throw when length() is
                // called.
                roomNameEdit.setSelection(room.getRoomName().length());
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            if ((modifyFromHome && !FamilyHelper.isCurrentUserAdmin())
                    || StringUtil2.isEqual("WholeHouseRoomId", room.getRoomId())) {
                roomNameEdit.setEnabled(false);
            } else {
                roomNameEdit.setEnabled(true);
            }
        }

        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps room's name in step with the field so modifyRoom sends the latest text; in
                // add mode room is null and addRoom reads the field directly.
                if (room != null) {
                    room.setRoomName(s.toString());
                }
            }
        });

        roomImgRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the bottom popup appears.
                KeyboardUtils.hideKeyboard(AddOrModifyRoomActivity.this);
                showImageSourceDialog();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoom();
            }
        });
    }

    private void openFilePicker() {
        // A new timestamp imageName becomes the upload name when request 105 returns. The
        // cache-dir EXTRA_OUTPUT is passed to the picker, but the result path is resolved from the
        // returned data URI.
        imageName = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        // 选取图片的目标文件
        File destinationFile = new File(ImagePickerHelper.IMAGE_CACHE_DIR, imageName);
        // 将文件路径转换为Uri
        Uri destinationUri = FileUtils.getFileUri(this, destinationFile);

        // 将目标文件的Uri作为额外的Intent数据传递给系统的文件选择器
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        // 设置Intent标志位为写权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置Intent标志位为读权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 105);
    }

    @Override
    public void onAddSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onModifySuccess() {
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
        Intent intent = new Intent();
        intent.putExtra("it_room", room);
        FlutterFamilyReporter.reportRoomUpdate(room);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setLoading(boolean dialogOn) {
        if (dialogOn) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageName and cameraImagePath keep whatever
        // the launcher set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // cameraImagePath survives recreation through saved state, so the capture can
                    // be uploaded even if the activity was rebuilt while the camera was open.
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        // 上传拍摄的图片
                        uploadRoomImage(imageName, cameraImagePath);
                    } else {
                        MyLogger.kLog().d("onActivityResult:cameraImageUrl is null");
                    }
                    break;
                case 102:
                    if (data != null) {
                        String roomImagePath = data.getStringExtra("it_room_image_path");
                        // The gallery path becomes imageName directly and, for an existing room,
                        // its imgUrl. No upload happens for gallery picks.
                        imageName = roomImagePath;
                        if (!TextUtils.isEmpty(roomImagePath)) {
                            if (room != null) {
                                room.setImgUrl(imageName);
                            }
                            // 一般情况下room不为空，为了保险，直接传递-1
                            int roomType = room != null ? room.getRoomType() : -1;
                            // 获取房间图片的路径
                            String imagePath = RoomImageUtil.getRoomImagePath(this, roomType, imageName, RoomImageUtil.ImageType.ROOM_THUMB);
                            // 判断图片文件是否存在
                            File f = new File(imagePath);
                            // Shows the local thumbnail file if it exists, otherwise lets
                            // RoomImageUtil load it by name asynchronously, the same pattern
                            // onImageChanged uses.
                            if (f.exists()) {
                                ImageManager.getInstance().displayImage("file://" + imagePath, roomImageView);
                            } else {
                                RoomImageUtil.setRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, imageName);
                            }
                        }
                    }
                    break;
                case 105:
                    // 上传选择的图片
                    if (data != null) {
                        // The picked content URI is resolved to a file path, and an empty result
                        // means no upload.
                        String path = ImagePathUtils.getPathFromUri(this, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            uploadRoomImage(imageName, path);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_modify_room);
        // familyId and modifyFromHome must be read before initData, which builds the presenter
        // with familyId. An empty family id finishes the activity once setup is done.
        familyId = getIntent().getStringExtra("family_id_key");
        modifyFromHome = getIntent().getBooleanExtra("modify_room_from_home", false);
        initData();
        initViews();
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.llog().e("AddOrModifyRoomActivity FamilyId is Null !");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and closes a popup that is still showing before the base
        // teardown.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (actionDialog != null) {
            if (actionDialog.isShowing()) {
                actionDialog.dismissPopup();
            }

            actionDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so these restored values override what initData read from the
        // intent.
        super.onRestoreInstanceState(savedInstanceState);
        floorId = savedInstanceState.getString("it_floor_id");
        editType = savedInstanceState.getInt("it_edit_type", 0);
        cameraImagePath = savedInstanceState.getString(cameraUrlKey);
        imageName = savedInstanceState.getString(cameraFileNameKey);
        MyLogger.kLog().d("mFloorId:" + floorId + ",mEditType:" + editType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps floor, mode and the pending camera path and name, so a camera or picker result
        // arriving in a recreated activity can still be matched to its file.
        outState.putString("it_floor_id", floorId);
        outState.putInt("it_edit_type", editType);
        outState.putString(cameraUrlKey, cameraImagePath);
        outState.putString(cameraFileNameKey, imageName);
        MyLogger.kLog().d("mFloorId:" + floorId + ",mEditType:" + editType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showPermissionDenied(String s, boolean isForeverDenied) {
        // Only a denied CAMERA permission is reported to the user; other permissions are ignored
        // here.
        if (StringUtil2.isEqual(s, Manifest.permission.CAMERA)) {
            // 无相机权限
            ToastUtil.showMessage(getResources().getString(R.string.request_camera_failed));
        }
    }

    @Override
    public void showPermissionGranted(String s) {
        // CAMERA opens the camera. A storage grant reloads the thumbnail once SD card access is
        // confirmed.
        if (StringUtil2.isEqual(s, Manifest.permission.CAMERA)) {
            // 有相机权限
            openCamera();
        } else if (StringUtil2.isEqual(s, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                StringUtil2.isEqual(s, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (PermissionUtil.hasSDCardPermission()) {
                // 有SDCard权限
                loadThumbnail(true);
            } else {
                MyLogger.kLog().e("没有SDCard权限.permission:" + s);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onImageChanged(String imageKey) {
        // 取消弹窗
        dismissDialog();
        // 更新房间图片url值
        if (room != null && !TextUtils.isEmpty(imageKey)) {
            room.setImgUrl(imageKey);
        }
        int roomType = room != null ? room.getRoomType() : -1;
        final String thumbSaveImageUrl = RoomImageUtil.getRoomImagePath(this, roomType,
                imageKey, RoomImageUtil.ImageType.ROOM_THUMB);
        MyLogger.kLog().d("AddOrModifyRoomActivity:thumbSaveImageUrl:" + thumbSaveImageUrl);
        File f = new File(thumbSaveImageUrl);
        if (f.exists()) {
            ImageManager.getInstance().displayImage("file://" + thumbSaveImageUrl, roomImageView);
        } else {
            RoomImageUtil.setRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, imageKey);
        }
    }
}
