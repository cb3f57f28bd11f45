/*
 * Lists a family's members through a presenter, either to open a member's details or, when a door
 * lock user binding is passed in, to pick the member tied to that lock user. The presenter is
 * built in onCreate, shows cached members first and is asked for fresh ones on every resume; this
 * activity implements the contract view that receives the members, the loading state and messages.
 * In binding mode, tapping the member already bound clears the binding. The change is either
 * stored locally for a family-model lock whose Wi-Fi is ready or sent through a BLE edit request,
 * and the screen closes on success. An OK result from another screen closes it only in binding
 * mode.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.NoScrollGridView;

import java.util.List;

public class FamilyMemberActivity extends BaseActivity implements FamilyMemberContract.View2 {
    /**
     * Request code for the invite screen; onActivityResult does not check it.
     */
    public static final int REQUEST_INVITE = 1;
    private NoScrollGridView memberGrid;
    private FamilyMemberPresenter presenter;
    private String familyId = null;
    private NavigationBar navigationBar;
    /**
     * When non-null, the whole screen works in lock-user binding mode.
     */
    private DoorUserBind doorUserBind;
    private FamilyMemberAdapter memberAdapter;
    private LinearLayout emptyLayout;
    private RelativeLayout inviteLayout;
    private LinearLayout addBottomLayout;
    private TextView linkExistUserView;
    private ScrollView scrollView;
    /**
     * Holds the latest BLE edit request; each bindLockUser call replaces it.
     */
    BleDoorUserEditRequest bleLockOperation;
    private Device device;
    private String familyCreatorId = null;
    /**
     * -1 when the launching intent carries no user type; passed on unchanged to the details
     * screen.
     */
    private int userType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        Intent intent = getIntent();
        if (intent != null) {
            familyId = intent.getStringExtra("family_id_key");
            familyCreatorId = intent.getStringExtra("family_creator_id_key");
            userType = intent.getIntExtra("family_usertype", -1);
            doorUserBind = (DoorUserBind) intent.getSerializableExtra("ble_door_user");
            device = (Device) intent.getSerializableExtra("device");
        }
        // finish() does not return, so views and the presenter are still built on this pass even
        // without a family id.
        if (StringUtil2.isEmpty(familyId)) {
            finish();
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Stops pending presenter requests so none report back after teardown.
            presenter.stopRequests();
        }
        super.onDestroy();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_familymember_layout);
        memberGrid = (NoScrollGridView) findViewById(R.id.lv_family_member);
        addBottomLayout = (LinearLayout) findViewById(R.id.ll_add_family_bottom);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        linkExistUserView = (TextView) findViewById(R.id.tv_link_to_exist_user);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        scrollView = (ScrollView) findViewById(R.id.scv_familyy_member);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBarRightClick(view);
            }
        });

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (memberAdapter != null) {
                    FamilyMember familyMember = memberAdapter.getMember(position);
                    if (familyMember != null) {
                        if (doorUserBind != null) {//绑定门锁用户
                            navigationBar.showLoadProgressBar();
                            String userId = familyMember.getUserId();
                            if (!TextUtils.isEmpty(userId) && userId.equals(doorUserBind.getUserId())) {//之前已绑定该用户，则点击取消绑定
                                // Both save paths below write this value, so the empty string is
                                // what the lock stores for an unbound user.
                                userId = "";
                            }
                            // The local path needs a device, a family-model product and Wi-Fi
                            // ready for that device; in every other case, including a null device,
                            // the BLE request is used.
                            if (device != null&&ProductManager.getInstance().isFamilyModel(device.getModel())&& WifiUtils.isDeviceWifiReady(getApplicationContext(),device)) {
                                MyLogger.hlog().i("device is c1 lock and connect the c1 ssid, just save in local...");
                                // The modify record is built from the extra's fields before the
                                // DAO row, keyed by uid, authorizedId and uniqueId, is updated.
                                DoorUserRecordHelper.createModifyRecord(doorUserBind.getUid(), "userId", userId, doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord(),1);
                                DoorUserBindDao.getInstance().updateFieldByUidAuthorizedIdAndUniqueId(doorUserBind.getUid(), doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord(), "userId", userId);
                                navigationBar.cancelLoadProgressBar(true);
                                // The local path closes the screen at once, while the BLE path
                                // waits for its listener.
                                finish();
                            } else {
                                bindLockUser(doorUserBind.getAuthorizedId(), doorUserBind.getExtAddr(), userId);
                            }
                        } else {
                            // Without a lock binding, the details screen gets the family id,
                            // creator id and user type passed through from this screen's own
                            // intent.
                            Intent intent = new Intent(FamilyMemberActivity.this, FamilyMemberDetailsActivity.class);
                            intent.putExtra("family_member_key", familyMember);
                            intent.putExtra("family_id_key", familyId);
                            intent.putExtra("family_creator_id_key", familyCreatorId);
                            intent.putExtra("family_usertype", userType);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Binding mode retitles the bar and hides its right-side layout; the invite row still
        // opens the invite screen.
        if (doorUserBind != null) {
            navigationBar.setCenterTitleText(getString(R.string.lock_link_to_exist_user));
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }
    }


    public void initData() {
        presenter = new FamilyMemberPresenter(this, familyId, doorUserBind);
        // Cached members appear first; onResume then asks the presenter for the server list.
        presenter.loadCachedMembers(familyId);
    }

    /**
     * 显示/隐藏加载进度条
     *
     * @param isShow true,显示
     */
    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    /**
     * 按钮回调
     *
     * @param view
     */
    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, FamilyInviteActivity.class);
        intent.putExtra("family_id_key", familyId);
        if (doorUserBind != null) {
            intent.putExtra("ble_door_user", doorUserBind);
        }
        intent.putExtra("family_creator_id_key", familyCreatorId);
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * 加载家庭成员列表
     *
     * @param members
     */
    @Override
    public void showFamilyMembers(List<FamilyMember> members) {
        // Four layouts: members in binding mode show the grid, link text and add bar; members
        // otherwise show only the grid; no members in binding mode keep the scroll view with the
        // add bar; no members otherwise show the empty layout alone.
        if (members != null && members.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            memberGrid.setVisibility(View.VISIBLE);
            if (doorUserBind != null) {
                linkExistUserView.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                linkExistUserView.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);
        } else {
            memberGrid.setVisibility(View.GONE);
            linkExistUserView.setVisibility(View.GONE);
            if (doorUserBind != null) {
                scrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.GONE);
            }
        }
        // The adapter is made on the first call, even with a null or empty list, and its binding
        // flag and bound user are fixed then; later calls only swap the members.
        if (memberAdapter == null) {
            memberAdapter = new FamilyMemberAdapter(members, doorUserBind != null ? true : false);
            if (doorUserBind != null) {
                memberAdapter.setCurrentUserId(doorUserBind.getUserId());
            }
            memberGrid.setAdapter(memberAdapter);
        } else {
            memberAdapter.setMembers(members);
        }
    }

    /**
     * 绑定门锁用户
     *
     * @param userId
     */
    private void bindLockUser(int authorizedId, String extAddr, String userId) {
        bleLockOperation = new BleDoorUserEditRequest();
        // This local shadows the field and is reloaded from the database rather than taken from
        // the intent.
        DoorUserBind doorUserBind = null;
        // Family-model devices are looked up by device uid, others, including calls with a null
        // device, by the extAddr passed in; both also match authorizedId.
        if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
        } else {
            doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(extAddr, authorizedId);
        }
        bleLockOperation.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {

            @Override
            public void onResult(int result) {
                navigationBar.cancelLoadProgressBar(true);
                // 0 is success and closes the screen; any other code shows the error toast and the
                // screen stays open.
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        });
        bleLockOperation.editDoorUserBindField(doorUserBind, "userId", userId, 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning OK closes the screen in binding mode; outside binding mode
        // results are ignored.
        if (resultCode == RESULT_OK) {
            //绑定门锁成员页面,在邀请成功后,关闭门锁成员界面
            if (doorUserBind != null) {
                finish();
            }
        }
    }

    /**
     * 弹出提示框
     *
     * @param message
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and returns from the
        // details or invite screens.
        presenter.requestFamilyMembers(familyId);

    }
}
