/*
 * Runs the screen where a family member invites another account into a family, either as an
 * administrator or as a sub-user limited to chosen rooms, devices and scenes. onCreate reads the
 * target account, family id, creator id and an optional DoorUserBind from the Intent, wires the
 * views, and creates an InviteHouseHoldPresenterImpl, which reports back through the
 * InviteHouseHoldView callbacks. The two role checkboxes set selectType and reset the three
 * selection lists. The room, device and scene pages send updated lists back through
 * onActivityResult. The send button passes the account, role and lists to the presenter, and each
 * presenter callback dismisses the loading dialog before showing a message or dialog.
 */
package com.zenlavex.homemate.user.family.invite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.permission.MainThreadPermissionListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ContactEmailPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import crypto.LocaleUtil;

/**
 * Feature: 家庭分享 页面中的邀请字段.
 */
public class FamilyInviteActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, InviteHouseHoldContract.InviteHouseHoldView, EditTextWithCompound.OnInputListener {
    private NavigationBar navigationBar;
    private EditTextWithCompound accountInput;
    private TextView sendInviteText;
    private TextView inviteTipsText;
    private PermissionListener permissionListener;
    private View contactImage;
    /**
     * Captured from the input box only when send is tapped, so the email and share dialogs in
     * onInviteFailed act on the account that was actually submitted, even if the box has changed
     * since.
     */
    private String inviteAccount;
    private String familyId = null;
    private String familyCreatorId = null;
    /**
     * Starts at 1 to match the member icon that initViews draws and the default scenes that
     * initData loads.
     */
    private int selectType = 1;//1 以子用户权限选择的邀请，0以管理员身份开始邀请
    /**
     * Stays null until the room page returns a list, and goes back to null when the admin role is
     * chosen; inviteWithDevices receives it as is, so a null here reaches the presenter unchanged.
     */
    private List<Room> selectedRooms = null;//选中房间列表
    private List<Device> selectedDevices = null;//选中设备列表
    private List<Scene> selectedScenes = null;//选中情景列表
    private LinearLayout authoritySetLayout;//权限设置模块
    private LinearLayout authoritySettingLayout;//权限功能模块
    private LinearLayout adminSelectLayout;//管理员选项layout
    private LinearLayout memberSelectLayout;//子用户选项layout
    private CheckBox adminSelectCheckBox;//管理员选择checkbox
    private CheckBox memberSelectCheckBox;//子用户checkbox
    private LinearLayout roomAuthorityLayout;//房间权限layout;
    private LinearLayout deviceAuthorityLayout;//设备权限layout;
    private LinearLayout sceneAuthorityLayout;//情景权限layout;
    private InviteHouseHoldPresenterImpl presenter;
    /**
     * Optional account passed in by the caller; when present, it pre-fills the input box.
     */
    private String targetAccount;
    /**
     * Read from the Intent and passed unchanged to both presenter invite calls, whichever role is
     * chosen.
     */
    private DoorUserBind doorUserBind;

    /**
     * Reads the extras before initViews, because initViews uses targetAccount and familyCreatorId
     * to fill the input and to decide whether the authority block is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_invite);
        targetAccount = getIntent().getStringExtra("target");
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        doorUserBind = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        initViews();
        initData();
        // This check runs after the views and presenter are built, so a missing family id still
        // leaves a presenter for onDestroy to release; finish() only schedules the close and does
        // not stop the rest of onCreate.
        if(StringUtil2.isEmpty(familyId)){
            MyLogger.llog().e("FamilyInviteActivity FamilyId is Null!");
            finish();
        }

    }


    /**
     * Builds the presenter and calls init() before anything can use it. Because the screen opens
     * in member mode, it preloads every scene of the family as the default scene grant.
     */
    private void initData() {
        permissionListener = new MainThreadPermissionListener(this,"","");
        presenter = new InviteHouseHoldPresenterImpl(this);
        presenter.init();
        //初始化默认选中情景列表
        selectedScenes = SceneUtil.getScenesOfFamily(familyId);
    }

    /**
     * Wires every clickable view to this activity's onClick and both checkboxes to
     * onCheckedChanged, so the role logic and the navigation logic each live in a single switch.
     */
    private void initViews() {
        navigationBar = findViewById(R.id.bar);
        navigationBar.setBarRightListener(this);

        accountInput = findViewById(R.id.accountEditText);
        accountInput.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        accountInput.setType(3);
        accountInput.setOnInputListener(this);
        accountInput.setNeedRestrict(false);

        sendInviteText = findViewById(R.id.send_invite_text);
        inviteTipsText = findViewById(R.id.inviteTipsTextView);

        // The send button starts disabled. Only onRightful, called by EditTextWithCompound when
        // its check passes, enables it, and onUnlawful disables it again.
        sendInviteText.setEnabled(false);
        sendInviteText.setOnClickListener(this);
        // Placing the cursor at length() puts it after the pre-filled text. With "abc", for
        // example, the selection is 3.
        if(StringUtil2.isNotEmpty(targetAccount)){
            accountInput.setText(targetAccount);
            accountInput.setSelection(targetAccount.length());
        }
        // Returning false lets the EditText continue its normal touch handling after focus in
        // touch mode is turned on.
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountInput.setFocusableInTouchMode(true);
                return false;
            }
        });
        authoritySetLayout = findViewById(R.id.authority_set_layout);
        authoritySettingLayout = findViewById(R.id.authroity_setting_layout);
        adminSelectLayout = findViewById(R.id.admin_select_layout);
        memberSelectLayout = findViewById(R.id.member_select_layout);
        adminSelectLayout.setOnClickListener(this);
        memberSelectLayout.setOnClickListener(this);
        adminSelectCheckBox = findViewById(R.id.admin_select_checkbox);
        memberSelectCheckBox = findViewById(R.id.member_select_checkbox);
        adminSelectCheckBox.setOnClickListener(this);
        memberSelectCheckBox.setOnClickListener(this);
        adminSelectCheckBox.setOnCheckedChangeListener(this);
        memberSelectCheckBox.setOnCheckedChangeListener(this);
        // This only swaps the drawables; the checked state of the boxes is set later, by onClick.
        setSelectIcons(false);//默认选中成员并展示高级设置

        roomAuthorityLayout = findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = findViewById(R.id.scene_authority_layout);
        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);
        // The scene authority entry appears only when NaviTabUtil reports the "scene_default" tab.
        // Otherwise scenes can only come from the defaults loaded in initData.
        if (NaviTabUtil.hasTab("scene_default")) {
            sceneAuthorityLayout.setVisibility(View.VISIBLE);
        } else {
            sceneAuthorityLayout.setVisibility(View.GONE);
        }

        //添加通讯录邮箱选择事件
        contactImage = findViewById(R.id.contactImageView);
        contactImage.setOnClickListener(this);
        String currentUserId = UserAccountPreferences.getCurrentUserId(mContext);
        // The role and authority block is shown only when the current user id equals the family
        // creator id. A null or empty creator id always hides it, which leaves the screen in its
        // default member mode.
        if (!StringUtil2.isEmpty(familyCreatorId) && familyCreatorId.equals(currentUserId)) {
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySetVisible(true);
        } else {
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySetVisible(false);
        }

    }


    /**
     * Hides the loading dialog first, so an error toast never appears behind a spinner.
     */
    @Override
    public void onInviteError(int errorCode) {
        setLoading(false);
        ToastUtil.showErrorToast(errorCode);
    }

    public void setAuthoritySetVisible(boolean visible) {
        if (visible) {
            authoritySetLayout.setVisibility(View.VISIBLE);
        } else {
            authoritySetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the email invite that the code-31 dialog in onInviteFailed starts; it clears
     * the loading that the dialog button turned on.
     */
    @Override
    public void onEmailSent(String email) {
        setLoading(false);
        showMessage(getString(R.string.email_send_success));
    }

    /**
     * Presenter-driven switch between the base activity's progress dialog and its dismissal.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    /**
     * Maps presenter failure codes to user feedback. Codes 10322, 1, 37, 32, 33 and 34 each show a
     * fixed string. Code 31 opens a dialog instead: an email invite, a share through
     * presenter.shareToWeChat, or a plain notice. Any other code first goes to
     * ToastUtil.showCodeToast and falls back to the generic failure text only when that call
     * returns false.
     */
    @Override
    public void onInviteFailed(int errorCode) {
        setLoading(false);
        if (errorCode == 10322) {
            showMessage(getString(R.string.TIMEOUT));
        } else if (errorCode == 1) {
            showMessage(getString(R.string.family_invite_fail_new));
        } else if (errorCode == 37) {
            showMessage(getString(R.string.family_invite_no_device));
        } else if (errorCode == 31) {
            // Both conditions are needed for the email offer. For example, with isOverseasVersion
            // true, an account that is a phone number still falls through to the share or notice
            // branch.
            if (isOverseasVersion && StringUtil2.isEmail(inviteAccount)) {//海外版&&邮箱注册用户才能邮箱邀请
                final CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.setDialogTitleText(getString(R.string.account_not_registered));
                String title = "试试邮箱快速邀请吧";
                dialog.showTwoBtnCustomDialog(title, getString(R.string.family_invite_by_email), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Turns loading back on, because it was cleared at the start of this
                        // method; onEmailSent or a later failure callback dismisses it.
                        setLoading(true);
                        presenter.sendEmailInvite(inviteAccount);
                    }
                });
            } else {
                //跳转到微信邀请
                if (presenter.isWeChatInstalled()) {
                    final CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.setDialogTitleText(getString(R.string.account_not_registered));
                    dialog.showTwoBtnCustomDialog(getString(R.string.family_invite_try_weixin),
                            getString(R.string.family_invite_from_weixin), null, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // Builds the sender name for the share text. The display name
                                    // is used unless it equals the no-nickname string; in that
                                    // case the phone is used, or the email if the phone equals the
                                    // no-phone string.
                                    Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mContext));
                                    String title = getResources().getString(R.string.invite_to_join_household);
                                    String host = FlutterFamilyReporter.getUserDisplayName(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));
                                    String phone = account.getPhone();
                                    String email = account.getEmail();
                                    if (StringUtil2.isEqual(host, getString(R.string.user_nickname_no))) {
                                        String fallbackName = !StringUtil2.isEqual(phone, getString(R.string.user_phone_no)) ? phone : email;
                                        host = fallbackName;
                                    }
                                    String content = host + getString(R.string.family_invite_weixin_content);
                                    // The thumbnail is decoded from a bundled drawable on each tap
                                    // and handed straight to the presenter's share call.
                                    Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                                    //调用sdk分享
                                    presenter.shareToWeChat(title, content, thumbBmp);
                                }
                            });
                } else {
                    // Shown when isWeChatInstalled returns false; its single button only closes
                    // the dialog.
                    final CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.setDialogTitleText(getString(R.string.account_not_registered));
                    dialog.showSingleBtnDialog(getString(R.string.family_invite_unregister_content), ButtonTextStyle.KNOW_BTN,
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        } else if (errorCode == 32) {
            //邀请的人是自己
            showMessage(getString(R.string.family_invite_yourself));
        } else if (errorCode == 33) {
            //已经邀请过
            showMessage(getString(R.string.family_invite_exist));
        } else if (errorCode == 34) {
            showMessage(getString(R.string.family_invite_forbid));
        } else {
            // showCodeToast returns whether it displayed something, so this line avoids showing
            // two messages for one code.
            if (!ToastUtil.showCodeToast(errorCode)) {
                showMessage(getString(R.string.family_invite_fail_new));
            }
        }
    }


    /**
     * Routes results by request code: 100, 101 and 102 come from the room, device and scene pages
     * in onClick. Any other code, including the 1 used by showPermissionGranted, is treated as a
     * contact pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page leaves all current selections unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {//选择房间权限
                Serializable selected = data.getSerializableExtra("family_authroity_room_list_key");
                // A missing extra returns early and keeps the previous list rather than clearing
                // it. The same holds for the device and scene branches.
                if (selected == null) {
                    MyLogger.llog().i("FamilyInviteActivity serializable is null");
                    return;
                }
                selectedRooms = (List<Room>) selected;
            } else if (requestCode == 101) {//选择设备权限
                Serializable selectedDevice = data.getSerializableExtra("family_authroity_device_list_key");
                if (selectedDevice == null) {
                    MyLogger.llog().i("FamilyInviteActivity Device is null");
                    return;
                }
                selectedDevices = (List<Device>) selectedDevice;
            } else if (requestCode == 102) {//场景权限
                Serializable selectedScene = data.getSerializableExtra("family_authroity_scene_list_key");
                if (selectedScene == null) {
                    MyLogger.llog().i("FamilyInviteActivity Scene is null");
                    return;
                }
                selectedScenes = (List<Scene>) selectedScene;
            } else {
                // The contact branch queries the returned Uri. Any exception from the query or the
                // popup is logged and does not close the screen.
                Uri uri = data.getData();
                try {
                    Cursor cursor = managedQuery(uri, null, null, null, null);
                    // Only the first row of the cursor is used, and only when the query returned
                    // at least one row.
                    if (cursor != null && cursor.moveToFirst()) {
                        handleContactCursor(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }

        }
    }

    /**
     * Passes the contact cursor to ContactEmailPopup, which calls back with the chosen value and a
     * type. If building the popup throws, the user sees the no-contact-permission toast.
     */
    private void handleContactCursor(Cursor cursor) {
        try {
            String res = getResources().getString(R.string.select_photo_dialog_title);
            new ContactEmailPopup(FamilyInviteActivity.this, res, cursor, new ContactEmailPopup.OnResultListener() {
                @Override
                public void onResultContact(String result, int type) {
                    // An empty result clears the input. Type 1 then shows the phone-format error
                    // and type 2 the email-format error; any other type clears silently.
                    if (StringUtil2.isEmpty(result)) {
                        accountInput.setText("");
                        if (type == 1) {
                            ToastUtil.showMessage(getResources().getString(R.string.phone_format_error));
                        } else if (type == 2) {
                            ToastUtil.showMessage(getResources().getString(R.string.email_format_error));
                        }
                    } else {
                        accountInput.setText(result);
                        accountInput.setSelection(result.length());
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }
    }

    /**
     * Keeps the two radio-like icons in step: exactly one box shows the selected drawable.
     */
    private void setSelectIcons(boolean isAdmin) {
        if (isAdmin) {
            adminSelectCheckBox.setButtonDrawable(getDrawable(R.drawable.icon_selected));
            memberSelectCheckBox.setButtonDrawable(getDrawable(R.drawable.icon_unselected));
        } else {
            adminSelectCheckBox.setButtonDrawable(getDrawable(R.drawable.icon_unselected));
            memberSelectCheckBox.setButtonDrawable(getDrawable(R.drawable.icon_selected));
        }
    }

    /**
     * Holds the role state. Checking admin hides the authority block, sets selectType 0 and drops
     * all three selections. Checking member shows the block, sets selectType 1 and resets scenes
     * to the family defaults, while rooms and devices keep whatever is stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.admin_select_checkbox:
                if (isChecked) {//如果是管理员选中
                    authoritySettingLayout.setVisibility(View.GONE);
                    this.selectType = 0;//选中管理员邀请时，不需要传递选中设备列表、场景列表、房间列表
                    selectedDevices = null;
                    selectedRooms = null;
                    selectedScenes = null;
                }
                break;
            case R.id.member_select_checkbox:
                // CompoundButton calls this only when the state really changes. Tapping an
                // already-checked member layout therefore does not reset the scenes, but tapping
                // the member checkbox itself toggles it off and back on, so the reset runs.
                if (isChecked) {
                    authoritySettingLayout.setVisibility(View.VISIBLE);
                    this.selectType = 1;
                    //当选中子用户的时候初始化选中场景为默认场景
                    selectedScenes = SceneUtil.getScenesOfFamily(familyId);
                }
                break;
        }
    }

    /**
     * Handles the role switch, the help page, sending, and the three authority pages.
     * super.onClick runs first for any handling the base activity adds.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.admin_select_layout:
            case R.id.admin_select_checkbox:
                // Checking one box and unchecking the other is what fires onCheckedChanged.
                // setSelectIcons only updates the icons.
                adminSelectCheckBox.setChecked(true);
                memberSelectCheckBox.setChecked(false);
                setSelectIcons(true);
                break;
            case R.id.member_select_checkbox:
            case R.id.member_select_layout:
                memberSelectCheckBox.setChecked(true);
                adminSelectCheckBox.setChecked(false);
                setSelectIcons(false);
                break;
            // Opens the help page in AppWebViewActivity with the app's language code appended to
            // the page address.
            case R.id.right_iv://点击问号，跳转到相关页面
                String lang = LocaleUtil.getLanguageCode(this);
                Intent infoIntent = new Intent(FamilyInviteActivity.this, AppWebViewActivity.class);
                infoIntent.putExtra("webTitle", getString(R.string.family_member_auth_info));
                String url = "https://help.example/family-member-tip?language=";
                infoIntent.putExtra("webURL", url + lang);
                infoIntent.putExtra("isHideBarBottomLine", true);
                startActivity(infoIntent);
                break;
            case R.id.send_invite_text:
                // Network is checked before the account is read or a dialog is shown, so an
                // offline tap changes nothing.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                inviteAccount = accountInput.getText().toString();
                showDialog(null, getString(R.string.family_invite_sending));
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
                // Admin invites send no selection lists. Member invites send rooms, devices and
                // scenes, any of which may be null if that page was never used.
                if (selectType == 0) {//管理员
                    presenter.sendInvite(userId, inviteAccount, familyId, selectType, doorUserBind, true);
                } else if (selectType == 1) {
                    presenter.inviteWithDevices(userId, inviteAccount, familyId, selectType, selectedRooms, selectedDevices, selectedScenes, doorUserBind, true);
                }
                break;
            case R.id.room_authority_layout:
                // The room page gets only room ids, skipping null rooms, and is launched with
                // request code 100 so the result lands in the room branch of onActivityResult.
                Intent roomIntent = new Intent(FamilyInviteActivity.this, RoomAuthoritySettingActivity.class);
                roomIntent.putExtra("family_id_key", familyId);
                roomIntent.putExtra("room_authroity_select_type_type", 1);
                if (selectedRooms != null && selectedRooms.size() > 0) {
                    ArrayList<String> selectedRoomId = new ArrayList<>();
                    for (Room mRoom : selectedRooms) {
                        if (mRoom != null) {
                            selectedRoomId.add(mRoom.getRoomId());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family_authroity_room_list_key", selectedRoomId);
                    roomIntent.putExtras(bundle);
                }
                startActivityForResult(roomIntent, 100);
                break;
            case R.id.device_authority_layout:
                Intent deviceIntent = new Intent(FamilyInviteActivity.this, DeviceAuthoritySettingActivity.class);
                deviceIntent.putExtra("family_id_key", familyId);
                deviceIntent.putExtra("room_authroity_select_type_type", 1);
                Bundle bundle = new Bundle();
                // The device page also gets the current room ids, here skipping rooms with an
                // empty id as well.
                if (selectedRooms != null && selectedRooms.size() > 0) {
                    ArrayList<String> selectedRoomId = new ArrayList<>();
                    for (Room mRoom : selectedRooms) {
                        if (mRoom != null && !StringUtil2.isEmpty(mRoom.getRoomId()))
                            selectedRoomId.add(mRoom.getRoomId());
                    }
                    bundle.putSerializable("family_authroity_room_list_key", selectedRoomId);
                }
                // Devices are passed as the full objects under the same key that onActivityResult
                // reads back. The cast assumes the stored list is an ArrayList.
                if (selectedDevices != null && selectedDevices.size() > 0) {
                    ArrayList<Device> selectedDeviceIds = (ArrayList<Device>) selectedDevices;
                    bundle.putSerializable("family_authroity_device_list_key", selectedDeviceIds);
                }
                deviceIntent.putExtras(bundle);
                startActivityForResult(deviceIntent, 101);
                break;

            case R.id.scene_authority_layout:
                Intent sceneIntent = new Intent(FamilyInviteActivity.this, SceneAuthoritySettingActivity.class);
                sceneIntent.putExtra("family_id_key", familyId);
                sceneIntent.putExtra("room_authroity_select_type_type", 1);
                Bundle sceneBundle = new Bundle();
                // The scene page gets the room ids, and then the selected scenes under the key
                // that the 102 branch reads back.
                if (selectedRooms != null && selectedRooms.size() > 0) {
                    ArrayList<String> selectedRoomId = new ArrayList<>();
                    for (Room mRoom : selectedRooms) {
                        if (mRoom != null && !StringUtil2.isEmpty(mRoom.getRoomId()))
                            selectedRoomId.add(mRoom.getRoomId());
                    }
                    sceneBundle.putSerializable("family_authroity_room_list_key", selectedRoomId);
                }
                if (selectedRooms != null && selectedRooms.size() > 0) {
                    ArrayList<String> selectedRoomId = new ArrayList<>();
                    for (Room mRoom : selectedRooms) {
                        if (mRoom != null && !StringUtil2.isEmpty(mRoom.getRoomId()))
                            selectedRoomId.add(mRoom.getRoomId());
                    }
                    sceneBundle.putSerializable("family_authroity_room_list_key", selectedRoomId);
                }
                // After an admin selection selectedScenes is null, so the scene page opens with
                // nothing preselected.
                if (selectedScenes != null && selectedScenes.size() > 0) {
                    ArrayList<Scene> selectedSceneIds = (ArrayList<Scene>) selectedScenes;
                    sceneBundle.putSerializable("family_authroity_scene_list_key", selectedSceneIds);
                }
                sceneIntent.putExtras(sceneBundle);
                startActivityForResult(sceneIntent, 102);
                break;
            default:
                break;
        }

    }

    /**
     * Releases the presenter's registrations before the base teardown. The null check covers an
     * Activity destroyed before initData ran.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.unregisterWeChat();
            presenter.releaseFamilyModel();
        }
        super.onDestroy();
    }

    @Override
    public void onClearText(EditTextWithCompound view) {

    }

    /**
     * Called by EditTextWithCompound when the input passes its check; this is the only path that
     * enables the send button.
     */
    @Override
    public void onRightful(EditTextWithCompound view) {
        sendInviteText.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound view) {
        sendInviteText.setEnabled(false);
    }

    /**
     * Formats the invitee as nickname(account) when a nickname exists. For example, "nick" and
     * "acct" become "nick(acct)"; with an empty nickname, only "acct" is shown.
     */
    @Override
    public void onInviteSent(String account, String nickName) {
        setLoading(false);
        if (!StringUtil2.isEmpty(nickName)) {
            account = nickName + "(" + account + ")";
        }
        final String text = getString(R.string.family_invite_send, account);
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.invitation_sent));
        dialog.showSingleBtnDialog(text, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The result is set only when the user confirms the dialog, so the caller receives
                // RESULT_OK only after an invite was actually sent.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Both a plain denial and a never-ask-again denial show the same toast.
     */
    @Override
    public void showPermissionDenied(String permission, boolean neverAskAgain) {
        ToastUtil.showToast(R.string.security_warning_contact_no_permission);
    }

    /**
     * Opens the system contact picker with request code 1. The exception guard keeps a missing
     * picker from crashing the screen.
     */
    @Override
    public void showPermissionGranted(String permission) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Used by the presenter and by onInviteFailed for every plain-text notice.
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }
}
