/*
 * Lets the user edit one alarm contact of a security setup: a name, a phone number and, for lock
 * security, a linked lock user. onCreate reads the security, the member, the member list and the
 * warning record from the intent. It then calls init, which fills the views and sets up the
 * request model and the load listener. Saving or deleting sends a warning-set request; on result
 * 70 or 64 the securityWarning and warningMember tables are reloaded, and onLoadResult re-reads
 * both records and replays the same click once. The flags deleteAfterLoad, reloadPending and
 * retrying carry that state between the click, the request callback and the load callback.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController.LoadStateListener;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.model.SecurityWarningSetRequest;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.ContactPopup;
import com.zenlavex.homemate.view.popup.SinglePopup;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecurityWarningEditContactActivity extends BaseActivity implements LoadStateListener {

    private NavigationBar navigationBar;
    private EditTextWithCompound nameEditText;
    private EditTextWithCompound contactEditText;
    private View contactImageView;
    private View deleteButton;
    private WarningMember warningMember;
    private List<WarningMember> warningMembers;
    private SecurityWarning securityWarning;
    private SecurityWarningSetRequest securityModel;
    /**
     * Which action to replay after a reload: true for delete, false for save. Each click branch
     * sets it at its start.
     */
    private boolean deleteAfterLoad = false;
    /**
     * Set when a reload was started after a failed request, so onLoadResult ignores loads it did
     * not ask for. It is cleared on the first warningMember result.
     */
    private boolean reloadPending = false;
    /**
     * True while a replayed request is in flight, so a second 70 or 64 shows an error instead of
     * reloading again.
     */
    private boolean retrying = false;
    /**
     * Assigned in registerLoadListener; onDestroy checks it for null before unregistering.
     */
    private LoadTableController loadTableManager;
    private Security security;
    private LinearLayout linkUserLayout;
    private CustomItemView linkUserItem;
    /**
     * Authorized id of the linked lock user, 0 when none; it picks the entry the popup shows as
     * current.
     */
    private int selectedAuthorizedId;
    private SinglePopup singlePopup;
    private PermissionListener permissionListener;

    /**
     * The controller is a shared instance, so this activity is removed from it again in onDestroy.
     */
    private void registerLoadListener() {
        loadTableManager = LoadTableController.getInstance(mAppContext);
        loadTableManager.addStateListener(this);
    }

    private void initSecurityModel() {
        securityModel = new SecurityWarningSetRequest(mAppContext) {
            @Override
            public void onWarningResult(long requestId, int result, String warningId) {
                super.onWarningResult(requestId, result, warningId);
                dismissDialog();
                // The flag is read before it is cleared, so a reply to a replayed request is still
                // recognized as a retry.
                boolean wasRetry = retrying;
                retrying = false;
                // Result 0 closes the screen. Result 70 or 64 on a first attempt triggers one
                // reload and replay. Any other code, or a repeat of those two on the retry, shows
                // an error toast.
                if (result == 0) {
                    finish();
                } else if ((result == 70 || result == 64) && !wasRetry) {
                    // reload the warning tables, the load callback then retries the pending action
                    reloadPending = true;
                    // Both tables are reloaded, but onLoadResult acts only on the warningMember
                    // result.
                    loadTableManager.startLoad(com.zenlavex.homemate.core.load.LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "securityWarning"));
                    loadTableManager.startLoad(com.zenlavex.homemate.core.load.LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "warningMember"));
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void showAdminSelectPopup() {
        // Only one popup is kept; an open one is closed before its replacement is built.
        if (singlePopup != null && singlePopup.isShowing()) {
            singlePopup.dismiss();
        }
        singlePopup = new SinglePopup(this, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String select) {
                // A null selection, an unknown lock device or an unknown bind all reset the link:
                // authorized id 0 here, an empty device id and -1 on the member, and the no-admin
                // text.
                if (select != null) {
                    Device device = DeviceDao2.getInstance().findByDeviceId(security.getDeviceId());
                    if (device != null) {
                        DoorUserBind bind = DoorUserBindDao.getInstance().findByBindId(select);
                        if (bind != null) {
                            // On a match the member is linked to this lock's device id and the
                            // bind's authorized id. The row shows the bind name, or "(user N)"
                            // when that name is empty.
                            selectedAuthorizedId = bind.getAuthorizedId();
                            String name = bind.getName();
                            if (TextUtils.isEmpty(name)) {
                                // 绑定名称为空，使用默认(用户0)
                                name = "(" + ViHomeProApp.getAppContext().getString(R.string.user) + bind.getAuthorizedId() + ")";
                            }
                            linkUserItem.setRightText(name);

                            warningMember.setDeviceId(device.getDeviceId());
                            warningMember.setAuthorizedId(bind.getAuthorizedId());
                        } else {
                            selectedAuthorizedId = 0;
                            warningMember.setDeviceId("");
                            warningMember.setAuthorizedId(-1);
                            linkUserItem.setRightText(getString(R.string.no_admin));
                        }
                    } else {
                        selectedAuthorizedId = 0;
                        warningMember.setDeviceId("");
                        warningMember.setAuthorizedId(-1);
                        linkUserItem.setRightText(getString(R.string.no_admin));
                    }
                } else {
                    selectedAuthorizedId = 0;
                    warningMember.setDeviceId("");
                    warningMember.setAuthorizedId(-1);
                    linkUserItem.setRightText(getString(R.string.no_admin));
                }
            }

            @Override
            public void onCancle() {
            }

        });

        // The list and the current entry depend on the lock kind: isSub400 locks list bind ids by
        // uid and look up the current bind by uid, others use the extended address. No popup is
        // shown when the device is not found.
        Device device = DeviceDao2.getInstance().findByDeviceId(security.getDeviceId());
        if (device != null) {
            String title = ResourceUtil.getString(R.string.select_lock_user);
            List<String> users;
            //是否400版本门锁
            if (ProductManager.getInstance().isSub400(device)) {
                title = ResourceUtil.getString(R.string.select_lock_urgent_user);
                // 紧急用户
                users = SmartLockUtils.getBindIdsByUid(this, security.getDeviceId());
            } else {
                //普通用户
                users = SmartLockUtils.getBindIdsByExtAddr(this, security.getDeviceId());
            }
            singlePopup.showView(this, title, users, device, 1);
            // The popup's current text comes from selectedAuthorizedId, so it reflects the last
            // pick in this screen rather than the saved member.
            DoorUserBind bind = ProductManager.getInstance().isSub400(device)
                    ? DoorUserBindDao.getInstance().findFirstByUidAndAuthorizedId(device.getUid(), selectedAuthorizedId)
                    : DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), selectedAuthorizedId);
            if (bind != null) {
                singlePopup.setSelectText(bind.getName());
            } else {
                singlePopup.setSelectText(getString(R.string.no_admin));
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                // Save checks the name, then the phone, and stops at the first empty or invalid
                // field with a toast, sending nothing.
                deleteAfterLoad = false;
                String name = nameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showMessage(getString(R.string.security_warning_contact_name_empty));
                    break;
                }
                String phone = contactEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showMessage(getString(R.string.security_warning_contact_phone_empty));
                    break;
                }
                // A leading "+" is treated as a three-character country prefix, so "+86
                // 13812345678" becomes "13812345678". A "+" string of three characters or fewer is
                // kept as it is.
                if (phone.startsWith("+")) {
                    if (phone.length() > 3) {
                        phone = phone.substring(3, phone.length()).trim();
                    }
                }
                // All spaces are removed before the format check, so "138 1234 5678" is checked as
                // "13812345678".
                phone = phone.replaceAll(" ", "");
                if (!StringUtil2.isPhoneValid(phone)) {
                    ToastUtil.showMessage(getString(R.string.user_phone_format_error));
                    break;
                }
                // onWarningResult closes this dialog whatever the result.
                showDialog();
                warningMember.setMemberName(name);
                warningMember.setMemberPhone(phone);
                List<WarningMember> warningMemberList = new ArrayList<>();
                warningMemberList.add(warningMember);
                // The target id is the family id when isSecTypeSupported holds, else the security
                // id. In add mode the member goes in the first list, otherwise in the second.
                securityModel.sendWarningSet(userId, DeviceHelper2.isSecTypeSupported(security) ? security.getFamilyId() : security.getSecurityId(), 1,
                        isAddMode() ? warningMemberList : null, isAddMode() ? null : warningMemberList, null);
                break;

            case R.id.cItemLinkUser:
                ActivityTool.hideSoftInput(this);
                showAdminSelectPopup();
                break;

            case R.id.deleteButton:
                // Delete sends the member as the removal list and may also send the rest of the
                // list with renumbered sort numbers.
                deleteAfterLoad = true;
                List<WarningMember> adds = new ArrayList<>();
                adds.add(warningMember);
                int oldSortNum = warningMember.getMemberSortNum();
                boolean removed = false;
                // Members match by warningMemberId. The loop stops right after the removal, so the
                // list is not iterated again after it has changed.
                for (WarningMember member : warningMembers) {
                    if (member.getWarningMemberId().equals(warningMember.getWarningMemberId())) {
                        warningMembers.remove(member);
                        removed = true;
                        break;
                    }
                }

                // Sort numbers above the removed one shift down to close the gap, e.g. removing 2
                // from 1,2,3,4 leaves 1,2,3. When the member was not in the list, no number is
                // shifted.
                boolean changed = false;
                for (WarningMember member : warningMembers) {
                    int newSortNum = member.getMemberSortNum();
                    if (removed && newSortNum > oldSortNum) {
                        member.setMemberSortNum(newSortNum - 1);
                        changed = true;
                    } else if (!removed && newSortNum >= oldSortNum) {
                        changed = true;
                    }
                }
                // The remaining list is sent when some sort number changed or, if the member was
                // not in the list, when some number is at or above its old one; otherwise null. The
                // removed member goes in the last argument.
                securityModel.sendWarningSet(userId, DeviceHelper2.isSecTypeSupported(security) ? security.getFamilyId() : security.getSecurityId(), 1, null, changed ? warningMembers : null, adds);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned URI is queried, and a null cursor ends the method here. The cursor is
            // moved to its first row before ContactPopup receives it.
            Cursor c = managedQuery(data.getData(), null, null, null, null);
            if (c == null) {
                return;
            }
            c.moveToFirst();
            String title = getResources().getString(R.string.select_phone_title);
            new ContactPopup(this, title, c, new ContactPopup.OnResultListener() {
                @Override
                public void onResultContact(HashMap<String, String> contactInfo) {
                    // A non-empty phone always replaces the field, with the cursor placed at its
                    // end. The contact name fills the name field only when that field is empty, so
                    // a typed name is kept.
                    String phone = contactInfo.get("contactPhone");
                    String contactName = contactInfo.get("contactName");
                    if (!StringUtil2.isEmpty(phone)) {
                        contactEditText.setText(phone);
                        contactEditText.setSelection(phone.length());
                    }
                    if (StringUtil2.isEmpty(nameEditText.getText().toString()) && !StringUtil2.isEmpty(contactName)) {
                        nameEditText.setText(contactName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean success, int resultCode) {
        // Only the warningMember result ends a reload. A failed load drops the replay without a
        // message, because the dialog was already dismissed.
        if (reloadPending && loadTarget.tableName.equals("warningMember")) {
            reloadPending = false;
            if (!success) {
                return;
            }
            SecurityWarningDao securityWarningDao = new SecurityWarningDao();
            // The same id rule as the request applies: family id when isSecTypeSupported holds,
            // else security id. If no warning record is found, nothing is replayed.
            securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), DeviceHelper2.isSecTypeSupported(security) ? security.getFamilyId() : security.getSecurityId());
            if (securityWarning == null) {
                return;
            }
            WarningMemberDao warningMemberDao = new WarningMemberDao();
            warningMembers = warningMemberDao.findMembersBySecWarningId(securityWarning.getSecWarningId());
            // Set before the replay so the next onWarningResult treats its reply as the last
            // attempt.
            retrying = true;
            if (deleteAfterLoad) {
                // Replaying the click reruns the whole branch: validation for save, and for delete
                // the renumbering of the freshly loaded list.
                deleteButton.performClick();
            } else {
                findViewById(R.id.right_tv).performClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_security_warning_edit_contact);
        Intent intent = getIntent();
        Serializable securityData = intent.getSerializableExtra("security");
        Serializable memberData = intent.getSerializableExtra("warning_member");
        Serializable membersData = intent.getSerializableExtra("warning_members");
        Serializable warningData = intent.getSerializableExtra("security_warning");
        // All four extras are required. If any is missing, the screen closes before init, so no
        // load listener is registered.
        if (securityData == null || memberData == null || membersData == null || warningData == null) {
            finish();
            return;
        }
        this.security = (Security) securityData;
        this.warningMember = (WarningMember) memberData;
        this.warningMembers = (List<WarningMember>) membersData;
        this.securityWarning = (SecurityWarning) warningData;
        init();
        permissionListener = new SinglePermissionListener(this, getString(R.string.security_warning_contact_no_permission), "安居宝未获取到读取联系人的权限");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not registered when onCreate finished early because of missing extras
        if (loadTableManager != null) {
            loadTableManager.removeStateListener(this);
        }
    }

    /**
     * The edit screen changes an existing contact. SecurityWarningAddContactActivity returns true
     * and the contact is sent as a new one.
     */
    protected boolean isAddMode() {
        return false;
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.nameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        nameEditText.setText(warningMember.getMemberName());
        // Contact names are limited to 32 characters.
        nameEditText.setMaxLength(32);
        contactEditText = (EditTextWithCompound) findViewById(R.id.contactEditText);
        contactEditText.setRightfulBackgroundDrawable(null);
        contactEditText.setType(1);
        contactEditText.setText(warningMember.getMemberPhone());
        contactImageView = findViewById(R.id.contactImageView);
        contactImageView.setOnClickListener(this);

        deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        // A contact that is being added has nothing to delete yet.
        deleteButton.setVisibility(isAddMode() ? View.GONE : View.VISIBLE);

        navigationBar.setBarRightListener(this);

        // The link-user row appears only for lock security; otherwise the row stays hidden and
        // linkUserItem stays null.
        if (app.ble.protocol.DeviceHelper2.isLockSecurity(security)) {
            linkUserLayout = (LinearLayout) findViewById(R.id.llLinkUser);
            linkUserLayout.setVisibility(View.VISIBLE);
            linkUserItem = (CustomItemView) findViewById(R.id.cItemLinkUser);
            Device device = DeviceDao2.getInstance().findByDeviceId(security.getDeviceId());
            // The no-admin text is the default. It is replaced only when a bind matches the
            // member's authorized id, which also sets selectedAuthorizedId.
            linkUserItem.setRightText(getString(R.string.no_admin));
            if (device != null) {
                //是否400版本
                if (ProductManager.getInstance().isSub400(device)) {
                    ((TextView) findViewById(R.id.tvForceWarningLink)).setText(R.string.force_warning_link_tip_urgent);
                    linkUserItem.setLeftText(ResourceUtil.getString(R.string.link_lock_urgent_user));
                    // For isSub400 locks the label and tip name an urgent user and the bind is
                    // found by uid. An empty bind name shows as "(user N)".
                    DoorUserBind bind = DoorUserBindDao.getInstance().findFirstByUidAndAuthorizedId(device.getUid(), warningMember.getAuthorizedId());
                    if (bind != null) {
                        String name = bind.getName();
                        if (TextUtils.isEmpty(name)) {
                            // 绑定名称为空，使用默认(用户0)
                            name = "(" + ViHomeProApp.getAppContext().getString(R.string.user) + bind.getAuthorizedId() + ")";
                        }
                        selectedAuthorizedId = bind.getAuthorizedId();
                        linkUserItem.setRightText(name);
                    }
                } else {
                    // Other locks find the bind by extended address and show its name as stored.
                    DoorUserBind bind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), warningMember.getAuthorizedId());
                    if (bind != null) {
                        selectedAuthorizedId = bind.getAuthorizedId();
                        linkUserItem.setRightText(bind.getName());
                    }
                }
            }
            linkUserItem.setOnClickListener(this);
        }

        // The model must exist before any click sends a request, and the load controller must be
        // set before onWarningResult can start a reload.
        initSecurityModel();
        registerLoadListener();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        StringUtil2.isEmpty(permissionName);
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // Denial shows the no-permission toast whether or not it is permanent.
        ToastUtil.showMessage(getResources().getString(R.string.security_warning_contact_no_permission));
    }

}
