/*
 * Shows one family entry, either a joined member or a pending invitation taken from the launching
 * intent, and lets the viewer rename it, delete it, promote or demote it, resend or cancel an
 * invite, and open the room, device or scene permission screens. onCreate picks the member or the
 * invite, then initViews fills the texts and decides which controls show by reading the viewer's
 * own record from FamilyMemberDao. Permission queries go through the presenter, which answers
 * through the ModifyAuthView callbacks, and pendingAuthType records which screen to open when
 * those answers arrive. Child screens report back in onActivityResult, and a successful delete or
 * cancel returns RESULT_OK and closes this screen.
 */
package com.zenlavex.homemate.user.family.member.modify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyUserRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.request.CancelInviteRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员详情
 */
public class FamilyMemberDetailsActivity extends BaseActivity implements View.OnClickListener, ModifyAuthContract.ModifyAuthView {

    /**
     * Marker stored in pendingAuthType for the device flow; the room flow uses the literal 0 and
     * the scene flow uses 2.
     */
    public static final int AUTH_TYPE_DEVICE = 1;
    /**
     * 房间权限
     */
    private LinearLayout roomAuthorityLayout;
    /**
     * 设备权限
     */
    private LinearLayout deviceAuthorityLayout;
    /**
     * 场景权限
     */
    private LinearLayout sceneAuthorityLayout;
    /**
     * 昵称文本
     */
    private TextView userNicknameText;
    /**
     * 账号
     */
    private TextView accountText;
    /**
     * 昵称布局
     */
    private LinearLayout user_nick_layout;
    /**
     * 删除用户按钮
     */
    private Button deleteBt;
    /**
     * 设置或解除管理员按钮
     */
    private Button authSetBt;
    /**
     * 用户名
     */
    private TextView nickText;
    /**
     * 用户类型
     */
    private TextView typeText;
    /**
     * 用户类型
     */
    private TextView typeExtraText;
    /**
     * Member's nickname inside the family, copied from the member record in initViews.
     */
    private String nickname;
    /**
     * Set only when the "family_member_key" extra is a FamilyMember; the room, device, scene and
     * admin actions dereference it, so they need this to be non-null.
     */
    private FamilyMember member;
    private LinearLayout llInvite;
    private LinearLayout llFamilyAuth;
    private RelativeLayout rlAuthType;
    /**
     * Ids of rooms whose isAuthorized is 0 in the last room query; stays null until a non-empty
     * room list arrives, and is passed to both the room and device screens.
     */
    private ArrayList<String> selectedRoomIds = null;
    private LinearLayout authroity_setting_layout;
    public static final int REQUEST_NICK_MODIFY = 11;
    /**
     * True for the creator or a member with userType 0; flipped on each successful admin change
     * and used to pick the failure message.
     */
    private boolean isAdmin = false;
    private FamilyInvite invite;
    /**
     * Built on the first delete and reused for later calls.
     */
    private DeleteFamilyUserRequest deleteCallback;
    ModifyAuthPresenterImpl presenter;
    /**
     * -1 means no query is waiting, 0 room, AUTH_TYPE_DEVICE device, 2 scene; every success or
     * failure callback resets it to -1, except that a device room result keeps it while the device
     * query runs.
     */
    private int pendingAuthType = -1;

    public static final int REQUEST_RENEW_INVITE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_member_nodify);
        // The member extra wins; if neither extra has the expected type both fields stay null and
        // initViews finishes the activity.
        Serializable familyMember = getIntent().getSerializableExtra("family_member_key");
        Serializable familyInvite = getIntent().getSerializableExtra("familyInviteKey");
        if (familyMember instanceof FamilyMember) {
            member = (FamilyMember) familyMember;
        } else if (familyInvite instanceof FamilyInvite) {
            invite = (FamilyInvite) familyInvite;
        }
        // Created before initViews so click handlers set up there can reach it.
        presenter = new ModifyAuthPresenterImpl(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Stops the presenter's work when the screen is torn down.
            presenter.stopProcessing();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // peekDecorView returns null while the window has no decor view yet, so the keyboard is
        // only hidden when one exists.
        View contentView = getWindow().peekDecorView();
        if (null != contentView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    /**
     * 根据当前用户的身份决定是否显示权限设置
     */
    private void updateAuthButtons() {
        // Nothing is shown when the viewer has no stored user id or is looking at their own entry.
        String userId = UserAccountPreferences.getUserId(this);
        if (StringUtil.isNotEmpty(userId) && !userId.equals(member.getUserId())) {
            FamilyMemberDao familyMemberDao = FamilyMemberDao.getInstance();
            // The viewer's own record in the same family decides their rights over the displayed
            // member.
            FamilyMember currentUserFamilyMember = familyMemberDao.getFamilyMember(member.getFamilyId(), userId);
            if (currentUserFamilyMember != null) {
                // Target is an admin (userType 0): only the creator sees the permission section
                // and the admin toggle button.
                if (member.getUserType() == 0) {
                    if (currentUserFamilyMember.getUserId().equals(currentUserFamilyMember.getCreator())) {
                        llFamilyAuth.setVisibility(View.VISIBLE);
                        authSetBt.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Target is an ordinary member: the creator or an admin sees the permission
                    // section, but only the creator gets the admin toggle. Example: viewer with
                    // userType 0 who is not the creator sees llFamilyAuth, while authSetBt keeps
                    // its layout visibility.
                    if (currentUserFamilyMember.getUserId().equals(currentUserFamilyMember.getCreator())
                            || currentUserFamilyMember.getUserType() == 0) {
                        llFamilyAuth.setVisibility(View.VISIBLE);
                        if (currentUserFamilyMember.getUserId().equals(currentUserFamilyMember.getCreator())) {
                            authSetBt.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Invite controls appear only when the viewer's record in the invite's family has userType 0;
     * a missing record hides them.
     */
    private void updateInviteVisibility(FamilyInvite invite) {
        String userId = UserAccountPreferences.getUserId(this);
        FamilyMember currentUserFamilyMember = FamilyMemberDao.getInstance().getFamilyMember(invite.getFamilyId(), userId);
        if (currentUserFamilyMember != null
                && currentUserFamilyMember.getUserType() == 0) {
            llInvite.setVisibility(View.VISIBLE);
        } else {
            llInvite.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        user_nick_layout = (LinearLayout) findViewById(R.id.user_nick_layout);
        nickText = (TextView) findViewById(R.id.family_member_nick);
        user_nick_layout.setOnClickListener(this);
        userNicknameText = (TextView) findViewById(R.id.userNicknameText);

        deleteBt = (Button) findViewById(R.id.info_family_delete);
        deleteBt.setOnClickListener(this);

        typeText = (TextView) findViewById(R.id.family_member_type);
        typeExtraText = (TextView) findViewById(R.id.family_member_type_extra);
        llInvite = (LinearLayout) findViewById(R.id.llInvite);
        llFamilyAuth = (LinearLayout) findViewById(R.id.llFamilyAuth);
        authSetBt = (Button) findViewById(R.id.info_family_auth_set);
        authSetBt.setOnClickListener(this);
        roomAuthorityLayout = (LinearLayout) findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = (LinearLayout) findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = (LinearLayout) findViewById(R.id.scene_authority_layout);

        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);
        findViewById(R.id.renewInviteButton).setOnClickListener(this);
        findViewById(R.id.cancelInviteButton).setOnClickListener(this);

        rlAuthType = (RelativeLayout) findViewById(R.id.rlAuthType);
        rlAuthType.setOnClickListener(this);
        authroity_setting_layout = (LinearLayout) findViewById(R.id.authroity_setting_layout);
        accountText = (TextView) findViewById(R.id.family_member_account);
        // Invitation branch: no permission section, and the invite's own fields fill the texts.
        if (invite != null) {
            llFamilyAuth.setVisibility(View.GONE);
            updateInviteVisibility(invite);
            // A pending invite has no user name yet, so the name field is cleared.
            nickText.setText("");
            // Phone is preferred; email is shown only when the phone is empty, and if both are
            // empty the account text stays as laid out.
            if (StringUtil.isNotEmpty(invite.getPhone())) {
                accountText.setText(StringUtil.formatPhone(invite.getPhone()));
            } else if (StringUtil.isNotEmpty(invite.getEmail())) {
                accountText.setText(StringUtil.formatEmail(invite.getEmail()));
            }
            // userType 0 is shown as an admin invite, any other value as a member invite, each
            // with a waiting-to-join suffix.
            if (invite.getUserType() == 0) {
                typeText.setText(getString(R.string.member_invite_type_admin) + "(" + getString(R.string.wait_join) + ")");
            } else {
                typeText.setText(getString(R.string.member_invite_type_member) + "(" + getString(R.string.wait_join) + ")");
            }
            userNicknameText.setText(invite.getNickName());
        } else if (member != null) {
            nickText.setText(member.getUserName());
            nickname = member.getNicknameInFamily();

            // An empty nickname leaves the layout's default text in place.
            if (!StringUtil.isEmpty(nickname)) {
                userNicknameText.setText(nickname);
            }

            if (StringUtil.isNotEmpty(member.getPhone())) {
                accountText.setText(StringUtil.formatPhone(member.getPhone()));
            } else if (StringUtil.isNotEmpty(member.getEmail())) {
                accountText.setText(StringUtil.formatEmail(member.getEmail()));
            }

            // Without a logged-in user id the screen closes.
            String userId = UserAccountPreferences.getUserId(mAppContext);
            if (StringUtil.isEmpty(userId)) {
                MyLogger.llog().i("Userid:" + userId);
                finish();
            }
            // Defaults reset before the role branches below adjust them.
            typeText.setVisibility(View.VISIBLE);
            typeExtraText.setVisibility(View.GONE);
            llFamilyAuth.setVisibility(View.GONE);
            // 判断是否是创建者
            if (member.getUserId().equals(member.getCreator())) {
                // 创建者
                isAdmin = true;
                llFamilyAuth.setVisibility(View.GONE);
                if ("vi".equals(language)) {
                    typeText.setVisibility(View.GONE);
                    typeExtraText.setVisibility(View.VISIBLE);
                    typeExtraText.setText(R.string.family_belong_to);
                } else {
                    typeText.setText(R.string.family_belong_to);
                }
            } else {
                // Admin (userType 0): room, device and scene settings are hidden and the button
                // offers to relieve admin.
                if (member.getUserType() == 0) {
                    // 管理员
                    updateAuthButtons();
                    isAdmin = true;
                    authroity_setting_layout.setVisibility(View.GONE);
                    authSetBt.setText(R.string.family_member_relieve_admin);
                    typeText.setText(R.string.member_invite_type_admin);
                } else {
                    // 成员
                    updateAuthButtons();
                    // Ordinary member: the button offers to make them admin, with the same "vi"
                    // label switch as the creator case.
                    authSetBt.setText(R.string.family_member_set_admin);
                    if ("vi".equals(language)) {
                        typeText.setVisibility(View.GONE);
                        typeExtraText.setVisibility(View.VISIBLE);
                        typeExtraText.setText(R.string.member_invite_type_member);
                    } else {
                        typeText.setText(R.string.member_invite_type_member);
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Maps the presenter's loading state onto the shared progress dialog.
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRoomsLoaded(List<AuthorityRoom> rooms) {
        // Keeps only rooms with isAuthorized 0; a null or empty list leaves the earlier
        // selectedRoomIds untouched.
        if (rooms != null && rooms.size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (AuthorityRoom room : rooms) {
                if (room != null && room.isAuthorized == 0) {
                    ids.add(room.roomId);
                }
            }
            selectedRoomIds = ids;
        }
        // Room flow opens its screen now. Device flow keeps the dialog up and chains the device
        // query. Example: pending 1, rooms A (0) and B (1) gives selectedRoomIds [A], then
        // queryDeviceAuthority runs.
        if (pendingAuthType == 0) {
            pendingAuthType = -1;
            setLoading(false);
            openRoomAuthority();
        } else if (pendingAuthType == AUTH_TYPE_DEVICE) {
            presenter.queryDeviceAuthority(member.getUserId(), member.getFamilyId());
        }
    }

    @Override
    public void onDevicesLoaded(final List<AuthorityDevice> devices) {
        setLoading(false);
        pendingAuthType = -1;
        // Every device is passed on unfiltered, unlike scenes; null input gives an empty list.
        final ArrayList<AuthorityDevice> deviceList = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            deviceList.addAll(devices);
        }
        final Context context = ViHomeProApp.getAppContext();
        final String currentUserId = UserAccountPreferences.getUserId(context);
        // Family of the shown member, else of the invite, else null, which skips the load below.
        final String targetFamilyId = member != null ? member.getFamilyId() : invite != null ? invite.getFamilyId() : null;
        // 判断targetFamilyId是否是当前家庭，如果不是则需要加载该家庭的数据
        String currentFamilyId = FamilyHelper.getFamilyKey(currentUserId);
        // When that family is not the viewer's current family, its data is loaded from the server
        // first, then the device screen opens.
        if (targetFamilyId != null && !StringUtil.isEqual(targetFamilyId, currentFamilyId)) {
            MyLogger.wlog().i("设置设备的成员所在家庭不是当前家庭，需要加载成员所在家庭的数据，targetFamilyId=" + targetFamilyId + ",currentFamilyId=" + currentFamilyId);
            // 加载服务器
            final LoadServerManager manager = LoadServerManager.getInstance(context);
            LoadServerListener loadServerListener = new LoadServerListener() {

                // Runs once per load: removes itself and opens the screen whatever the result code
                // is.
                @Override
                public void onLoadServerFinish(String account, List<String> clears, int result) {
                    manager.removeCallback(this);
                    openDeviceAuthority(deviceList);
                }
            };

            // The listener is registered before startLoad so the finish callback reaches it.
            manager.addCallback(loadServerListener);
            LoadParam loadParam = LoadParam.getLoadServerParam(context, currentUserId, targetFamilyId);
            manager.startLoad(loadParam);
        } else {
            MyLogger.wlog().i("设置设备的成员所在的家庭是当前的家庭");
            openDeviceAuthority(deviceList);
        }
    }

    @Override
    public void onScenesLoaded(List<AuthorityScene> scenes) {
        setLoading(false);
        pendingAuthType = -1;
        final ArrayList<AuthorityScene> sceneList = new ArrayList<AuthorityScene>();
        if (scenes != null && scenes.size() > 0) {
            for (AuthorityScene scene : scenes) {
                // Only scenes with isAuthorized 1 are kept, the opposite flag value from the room
                // filter. Example: scenes S1 (1) and S2 (0) pass only S1.
                if (scene != null && scene.isAuthorized == 1) {
                    sceneList.add(scene);
                }
            }
        }
        final Context context = ViHomeProApp.getAppContext();
        final String currentUserId = UserAccountPreferences.getUserId(context);
        final String targetFamilyId = member != null ? member.getFamilyId() : invite != null ? invite.getFamilyId() : null;
        // 判断targetFamilyId是否是当前家庭，如果不是则需要加载该家庭的数据
        String currentFamilyId = FamilyHelper.getFamilyKey(currentUserId);
        // Same rule as for devices: a family other than the current one is loaded from the server
        // before the scene screen opens.
        if (targetFamilyId != null && !StringUtil.isEqual(targetFamilyId, currentFamilyId)) {
            MyLogger.wlog().i("设置场景的成员所在家庭不是当前家庭，需要加载成员所在家庭的数据，targetFamilyId=" + targetFamilyId + ",currentFamilyId=" + currentFamilyId);
            // 加载服务器
            final LoadServerManager manager = LoadServerManager.getInstance(context);
            LoadServerListener loadServerListener = new LoadServerListener() {

                @Override
                public void onLoadServerFinish(String account, List<String> clears, int result) {
                    manager.removeCallback(this);
                    openSceneAuthority(sceneList);
                }
            };

            manager.addCallback(loadServerListener);
            LoadParam loadParam = LoadParam.getLoadServerParam(context, currentUserId, targetFamilyId);
            manager.startLoad(loadParam);
        } else {
            MyLogger.wlog().i("设置场景的成员所在的家庭是当前的家庭");
            openSceneAuthority(sceneList);
        }

    }

    public void openRoomAuthority() {
        // Request code 100, select type 2; results come back in onActivityResult.
        Intent intent = new Intent(this, RoomAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", member.getFamilyId());
        intent.putExtra("userId", member.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_room_list_key", selectedRoomIds);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    public void openDeviceAuthority(final ArrayList<AuthorityDevice> devices) {
        // Request code 101; the device screen receives both the device list and the room ids found
        // by the preceding room query.
        Intent intent = new Intent(this, DeviceAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", member.getFamilyId());
        intent.putExtra("userId", member.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);

        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_device_list_key", devices);
        bundle.putSerializable("family_authroity_room_list_key", selectedRoomIds);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    public void openSceneAuthority(final ArrayList<AuthorityScene> scenes) {
        // Request code 102; only the filtered scene list is passed.
        Intent intent = new Intent(this, SceneAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", member.getFamilyId());
        intent.putExtra("userId", member.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);

        Bundle bundle = new Bundle();
        bundle.putSerializable("family_authroity_scene_list_key", scenes);
        intent.putExtras(bundle);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored, so data is read only after RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // For the three permission codes the returned list is read and a null value is
                // logged before returning; nothing on this screen changes.
                Serializable result = data.getSerializableExtra("family_authroity_room_list_key");
                if (result == null) {
                    MyLogger.llog().i("FamilyMemberDetailsActivity Room:" + result);
                    return;
                }
                List<AuthorityDevice> roomlist = (List<AuthorityDevice>) result;
            } else if (requestCode == 101) {
                Serializable result = data.getSerializableExtra("family_authroity_device_list_key");
                if (result == null) {
                    MyLogger.llog().i("FamilyMemberDetailsActivity Device:" + result);
                    return;
                }
                List<AuthorityDevice> roomlist = (List<AuthorityDevice>) result;
            } else if (requestCode == 102) {
                Serializable result = data.getSerializableExtra("family_authroity_scene_list_key");
                if (result == null) {
                    MyLogger.llog().i("FamilyMemberDetailsActivity Scene:" + result);
                    return;
                }
                List<AuthorityDevice> roomlist = (List<AuthorityDevice>) result;
            } else if (requestCode == REQUEST_NICK_MODIFY) {
                // The returned id is matched against the member's familyUserId or the invite id,
                // and only the matching object and label get the new nickname.
                String userId = data.getStringExtra("familyUserId");
                String userNick = data.getStringExtra("familyUserNick");
                if (!StringUtil.isEmpty(userId)) {
                    if (member != null && userId.equals(member.getFamilyUserId())) {
                        member.setNicknameInFamily(userNick);
                        userNicknameText.setText(userNick);
                    } else if (invite != null && userId.equals(invite.getFamilyInviteId())) {
                        invite.setNickName(userNick);
                        userNicknameText.setText(userNick);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_family_auth_set:
                VerticalStyleDialog dialog;
                // An admin target (userType 0) or no member gets the relieve dialog, which sends
                // 0; others get the promote dialog, which sends 1.
                if (member == null || member.getUserType() == 0) {
                    dialog = new VerticalStyleDialog(getString(R.string.family_member_relieve_admin), getString(R.string.family_auth_downgrade));
                    dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(View view) {
                            dialog.dismiss();
                            presenter.modifyAdmin(member.getFamilyId(), member.getUserId(), 0);
                        }
                    });

                } else {
                    dialog = new VerticalStyleDialog(getString(R.string.family_member_set_admin), getString(R.string.family_auth_upgrade));
                    dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(View view) {
                            dialog.dismiss();
                            presenter.modifyAdmin(member.getFamilyId(), member.getUserId(), 1);
                        }
                    });
                }
                // The dialog is shown through the fragment manager with an empty tag.
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.user_nick_layout:
                // Both branches use the same request code; the invite case also sends
                // familyUserType 1.
                Intent intent = new Intent(this, FamilyMemberNickModifyActivity.class);
                if (member != null) {
                    intent.putExtra("familyUserId", member.getFamilyUserId());
                    intent.putExtra("familyUserNick", member.getNicknameInFamily());
                    startActivityForResult(intent, REQUEST_NICK_MODIFY);
                } else if (invite != null) {
                    intent.putExtra("familyUserId", invite.getFamilyInviteId());
                    intent.putExtra("familyUserNick", invite.getNickName());
                    intent.putExtra("familyUserType", 1);
                    startActivityForResult(intent, REQUEST_NICK_MODIFY);
                }
                break;
            case R.id.info_family_delete:
                showDeleteDialog(member);
                break;
            case R.id.renewInviteButton:
                // Resending needs the sender's record in the local DAO to supply the creator id;
                // if it is absent nothing happens.
                if (invite != null) {
                    FamilyMember familyMember = FamilyMemberDao.getInstance().getFamilyMember(invite.getFamilyId(), invite.getSendUserId());
                    if (familyMember != null) {
                        intent = new Intent(this, FamilyInviteActivity.class);
                        intent.putExtra("family_id_key", invite.getFamilyId());
                        intent.putExtra("target", invite.getAccount());
                        intent.putExtra("family_creator_id_key", familyMember.getCreator());
                        startActivityForResult(intent, REQUEST_RENEW_INVITE);
                    }
                }
                break;
            case R.id.cancelInviteButton:
                cancelInvite(invite);
                break;
            case R.id.room_authority_layout:
                // The dialog is shown before the query so it stays up until a callback clears it.
                setLoading(true);
                pendingAuthType = 0;
                // 查询房间权限
                presenter.queryRoomAuthority(member.getUserId(), member.getFamilyId());
                break;
            case R.id.device_authority_layout:
                setLoading(true);
                // The room query runs first so selectedRoomIds is current when onRoomsLoaded
                // chains the device query.
                pendingAuthType = AUTH_TYPE_DEVICE;
                // 先查询房间权限，再查询设备权限
                presenter.queryRoomAuthority(member.getUserId(), member.getFamilyId());
                break;
            case R.id.scene_authority_layout:
                setLoading(true);
                // Scenes are queried directly, with no room step.
                pendingAuthType = 2;
                // 查询场景权限
                presenter.querySceneAuthority(member.getUserId(), member.getFamilyId());
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog(final FamilyMember member) {
        // The keyboard is hidden first; with no network only a toast is shown and no dialog
        // appears.
        hideSoftInput();
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToastWithDuration(R.string.network_canot_work, 0);
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_content_member_tip), ButtonTextStyle.DELETE_BTN,
                null,
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showDialog();
                        // Deletion is keyed by familyUserId, not userId.
                        deleteFamilyMember(member.getFamilyId(), member.getFamilyUserId());
                    }
                });
    }

    @Override
    public void onDeleteSuccess() {
        // Presenter path for delete: the caller gets RESULT_OK and the screen closes.
        setLoading(false);
        showMessage(getString(R.string.family_delete_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onModifyAdminSuccess() {
        setLoading(false);
        // The flip assumes the request toggled the role; the local member's userType and the
        // settings section follow it. Only promotion shows a success toast.
        isAdmin = !isAdmin;
        if (isAdmin) {
            showMessage(getString(R.string.family_member_set_admin_success));
            authSetBt.setText(R.string.family_member_relieve_admin);
            typeText.setText(R.string.member_invite_type_admin);
            member.setUserType(0);
            authroity_setting_layout.setVisibility(View.GONE);
        } else {
            authSetBt.setText(R.string.family_member_set_admin);
            typeText.setText(R.string.member_invite_type_member);
            member.setUserType(1);
            authroity_setting_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteFailed(int errorCode) {
        setLoading(false);
        showMessage(getString(R.string.family_delete_failure));
    }

    @Override
    public void onRoomQueryFailed(int errorCode) {
        // Clearing pendingAuthType keeps a later result from opening a screen nobody asked for.
        setLoading(false);
        pendingAuthType = -1;
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    public void onQueryDeviceFailed(int errorCode) {
        setLoading(false);
        pendingAuthType = -1;
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    public void onQuerySceneFailed(int errorCode) {
        setLoading(false);
        pendingAuthType = -1;
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    public void onModifyAdminFailed(int errorCode) {
        setLoading(false);
        // isAdmin is unchanged on failure, so true means a demotion failed and false a promotion.
        if (isAdmin) {
            showMessage(getString(R.string.family_member_relieve_admin_failure));
        } else {
            showMessage(getString(R.string.family_member_set_admin_failure));
        }
    }

    public void cancelInvite(final FamilyInvite item) {
        // Two steps: a channel token is fetched with the session id, then the cancel request uses
        // that token; each outcome dismisses the progress dialog.
        showDialog();
        String access_token = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        //获取channel_token
        new ChannelTokenRequest(access_token)
                .request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // A token failure is only logged; the invite stays.
                        dismissDialog();
                        //获取数据异常
                        MyLogger.wlog().e("修改家庭相册，获取token异常");
                    }

                    @Override
                    public void onSuccess(HttpResult<MagicToken> magicTokenHttpResult) {
                        String token = magicTokenHttpResult.getData().getAccess_token();
                        new CancelInviteRequest(token, userId, familyId, item.getFamilyInviteId())
                                .request(new HttpCallBack<Object>() {
                                    @Override
                                    public void onFail(int errorCode, String errorMessage) {
                                        // A failed cancel only closes the progress dialog, with no
                                        // message.
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onSuccess(HttpResult<Object> result) {
                                        // On success the caller gets RESULT_OK so it can refresh,
                                        // and this screen closes.
                                        dismissDialog();
                                        //关闭当前页面
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                });
    }

    public void deleteFamilyMember(final String familyId, final String familyUserId) {
        if (deleteCallback == null) {
            deleteCallback = new DeleteFamilyUserRequest() {
                @Override
                public void onDeleteUserResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null) {
                        // Result 26 is handled the same as success; any other failure only shows a
                        // toast.
                        if (!((DeleteFamilyUserEvent) event).isSuccess() && event.getResult() != 26) {
                            ToastUtil.showMessage(getString(R.string.family_delete_failure));
                        } else {
                            // Local home page sort rows and the member record are removed before
                            // the screen closes with RESULT_OK.
                            new HomePageSortDao().deleteByFamilyUserId(familyUserId, familyId);
                            FamilyMemberDao.getInstance().removeFamilyMember(familyUserId, familyId);
                            ToastUtil.showMessage(getString(R.string.family_delete_success));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }
            };
        }
        // The request runs through the cached callback; a null event only dismisses the dialog.
        deleteCallback.deleteFamilyUser(familyUserId);
    }
}
