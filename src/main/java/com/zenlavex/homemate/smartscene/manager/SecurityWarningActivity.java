/*
 * Edits how an alarm of one Security is delivered: app only (warning type 0) or app plus phone
 * (type 1). It also opens the contact screen and shows the remaining call count. onCreate needs
 * the "security" extra. init then binds the views, loads the current SecurityWarning, sets the
 * check marks, shows the cached call count and creates both requesters. Finally, if the family's
 * sec type 1 security has no warning record, init requests one of type 0. onResume asks for a
 * fresh call count. A click on an option sends a warning set for the target id from
 * getSecurityTargetId, and onWarningResult reloads the warning and opens the contact screen when
 * app plus phone has no members. For sec types 0 and 107, contacts belong to the family's sec type
 * 1 security and its warning.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.model.SecurityCallCountRequest;
import com.zenlavex.homemate.model.SecurityWarningSetRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警设置
 */
public class SecurityWarningActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private ImageView appHookImageView, appAndPhoneHookImageView;
    private View appLayout, appAndPhoneLayout, contactLayout;
    private TextView membersTextView, leftCountTitleTextView, leftCountTextView;
    private Security security;
    /**
     * Loaded in init and replaced in onWarningResult; it is the warning handed to the contact
     * screen unless getContactWarning swaps it.
     */
    private SecurityWarning securityWarning;
    private SecurityWarningDao securityWarningDao;
    private SecLeftCallCount leftCallCount;
    private SecLeftCallCountDao leftCallCountDao;
    /**
     * Created in initWarningRequest, which init runs before createWarningIfMissing and before any
     * click can send through it.
     */
    private SecurityWarningSetRequest warningRequester;
    /**
     * Created in init during onCreate, so it exists when onResume first runs.
     */
    private SecurityCallCountRequest leftCallCountRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(SecurityWarningActivity.this,
                this.getResources().getColor(R.color.common_background),true);
        setContentView(R.layout.activity_security_warning);
        // Without the extra, the activity closes and returns before init, so no views or
        // requesters are set up.
        Serializable serializable = getIntent().getSerializableExtra("security");
        if (serializable == null) {
            finish();
            return;
        }
        security = (Security) serializable;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks for the count. Only a zero result updates the text, otherwise the
        // cached value from refreshLeftCallCount stays.
        leftCallCountRequester.requestCallCount(familyId);
    }

    /**
     * Views are bound first because updateHookState and refreshLeftCallCount write to them. The
     * requesters are built before createWarningIfMissing, which may send a request.
     */
    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        appLayout = findViewById(R.id.app);
        appLayout.setOnClickListener(this);
        appAndPhoneLayout = findViewById(R.id.appAndPhone);
        appAndPhoneLayout.setOnClickListener(this);
        contactLayout = findViewById(R.id.contact);
        contactLayout.setOnClickListener(this);
        appHookImageView = (ImageView) findViewById(R.id.appHookImageView);
        appAndPhoneHookImageView = (ImageView) findViewById(R.id.appAndPhoneHookImageView);
        appAndPhoneHookImageView.setImageDrawable(getCheckDrawable());
        appHookImageView.setImageDrawable(getCheckDrawable());
        membersTextView = (TextView) findViewById(R.id.membersTextView);
        leftCountTitleTextView = (TextView) findViewById(R.id.leftCountTitleTextView);
        leftCountTextView = (TextView) findViewById(R.id.leftCountTextView);
        securityWarningDao = new SecurityWarningDao();
        // The lookup key follows getSecurityTargetId: the family id for supported sec types, the
        // device id for lock securities, and the security id otherwise.
        if (DeviceHelper2.isSecTypeSupported(security)) {
            securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), security.getFamilyId());
        } else if (app.ble.protocol.DeviceHelper2.isLockSecurity(security)) {
            navigationBar.setCenterTitleText(getString(R.string.force_warning));
            securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), security.getDeviceId());
        } else if (securityWarning == null) {
            // Sec types 0 and 1 try the family keyed record first, then fall back to the one keyed
            // by the current user.
            if (security != null && (security.getSecType() == 0 || security.getSecType() == 1)) {
                securityWarning = securityWarningDao.findByFamilyIdAndSecurityId(familyId, security.getSecurityId());
                if (securityWarning == null) {
                    securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), security.getSecurityId());
                }
            } else {
                securityWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), security.getSecurityId());
            }
        }
        // A missing record counts as app only; any warning type other than 0 shows the app plus
        // phone check mark.
        if (securityWarning == null || securityWarning.getWarningType() == 0) {
            updateHookState(true);
        } else {
            updateHookState(false);
        }
        leftCallCountDao = new SecLeftCallCountDao();
        // The count cached for the current user shows at once; the request from onResume may
        // overwrite it.
        refreshLeftCallCount();

        initWarningRequest();
        initWarningCountRequest();
        createWarningIfMissing();

    }

    private void initWarningCountRequest() {
        leftCallCountRequester = new SecurityCallCountRequest(mAppContext) {

            @Override
            public void onCallCountResult(long requestId, int result, int callCount) {
                super.onCallCountResult(requestId, result, callCount);
                // A non-zero result leaves the shown count as it was.
                if (result == 0) {
                    leftCountTextView.setText(callCount + getString(R.string.times));
                }
            }
        };
    }

    private void initWarningRequest() {
        warningRequester = new SecurityWarningSetRequest(mAppContext) {
            @Override
            public void onWarningResult(long requestId, int result, String secWarningId) {
                super.onWarningResult(requestId, result, secWarningId);
                // On failure only a toast appears; the check mark already set by onClick is not
                // reverted.
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                    return;
                }
                // Ignores the warning id of the family's sec type 1 security unless this screen
                // edits that security, so that id does not replace securityWarning here.
                if (!TextUtils.isEmpty(secWarningId) && !isOtherCameraWarning(secWarningId)) {
                    securityWarning = securityWarningDao.findBySecWarningId(secWarningId);
                    // Only app plus phone (type 1) needs contacts, so only then is the member list
                    // checked.
                    if (securityWarning != null && securityWarning.getWarningType() == 1) {
                        MyLogger.wulog().i("secWarningId=" + secWarningId);
                        //判断是否需要添加联系人列表
                        if (securityWarning != null) {
                            List warningMemberList = new ArrayList<>();
                            // For sec types 0 and 107 the members come from the sec type 1
                            // security's warning, as on the contact screen. If that security or
                            // warning is missing, the list stays empty and the contact screen
                            // opens.
                            if (security != null && (security.getSecType() == 0 || security.getSecType() == 107)) {
                                SecurityDao securityDao = SecurityDao.getInstance();
                                Security cameraSecurity = securityDao.findByFamilyAndSecType(familyId, 1);
                                if (cameraSecurity != null) {
                                    SecurityWarning cameraWarning = securityWarningDao.findByFamilyIdAndSecurityId(familyId, cameraSecurity.getSecurityId());
                                    if (cameraWarning == null) {
                                        cameraWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), cameraSecurity.getSecurityId());
                                    }
                                    if (cameraWarning != null) {
                                        WarningMemberDao warningMemberDao = new WarningMemberDao();
                                        warningMemberList = warningMemberDao.findMembersBySecWarningId(cameraWarning.getSecWarningId());
                                    }
                                }
                            } else {
                                WarningMemberDao warningMemberDao = new WarningMemberDao();
                                warningMemberList = warningMemberDao.findMembersBySecWarningId(securityWarning.getSecWarningId());
                            }
                            // With no member yet, the contact screen opens on its own so the phone
                            // alert has someone to call.
                            if (warningMemberList.isEmpty()) {
                                MyLogger.wulog().i("warningMembers.size is 0");
                                startContactActivity();
                            } else {
                                MyLogger.wulog().i("warningMembers.size is=" + warningMemberList.size());
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Looks up the family's sec type 1 security, first by a family keyed and then by a user keyed
     * warning. When neither exists, it sends a type 0 (app only) warning set for it. Runs once per
     * init, and the reply reaches onWarningResult.
     */
    private void createWarningIfMissing() {
        SecurityDao securityDao = SecurityDao.getInstance();
        Security cameraSecurity = securityDao.findByFamilyAndSecType(familyId, 1);
        if (cameraSecurity != null) {
            SecurityWarning cameraWarning = securityWarningDao.findByFamilyIdAndSecurityId(familyId, cameraSecurity.getSecurityId());
            if (cameraWarning == null) {
                cameraWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), cameraSecurity.getSecurityId());
            }
            if (cameraWarning == null) {
                warningRequester.sendWarningSet(userId, cameraSecurity.getSecurityId(),
                        0, null, null, null);
            }
        }

    }

    /**
     * True when the id belongs to the warning of the family's sec type 1 security and that
     * security is not the one this screen edits.
     */
    private boolean isOtherCameraWarning(String secWarningId) {
        Security cameraSecurity = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1);
        // When this screen edits the sec type 1 security itself, its warning id is not "other", so
        // false is returned before any warning lookup.
        if (cameraSecurity == null || TextUtils.equals(cameraSecurity.getSecurityId(), getSecurityTargetId())) {
            return false;
        }
        SecurityWarning cameraWarning = securityWarningDao.findByFamilyIdAndSecurityId(familyId, cameraSecurity.getSecurityId());
        if (cameraWarning == null) {
            cameraWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), cameraSecurity.getSecurityId());
        }
        return cameraWarning != null && TextUtils.equals(secWarningId, cameraWarning.getSecWarningId());
    }

    private Drawable getCheckDrawable() {
        Drawable drawable;
        // A non-empty theme font color selects the themed choice icon; otherwise the bundled
        // icon_choice drawable is used. Each call returns its own drawable for one check mark.
        if (!TextUtils.isEmpty(fontColor)) {
            drawable = ThemeDrawables.getInstance().getChoiceIcon(mContext);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        // Bounds are set from the minimum size so the drawable draws at that size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * true shows the app check mark, greys the member and count labels and disables the contact
     * row. false does the opposite. A disabled row gets no clicks, so the contact case in onClick
     * only arrives in app plus phone mode.
     */
    private void updateHookState(boolean isAppEnable) {
        if (isAppEnable) {
            appHookImageView.setVisibility(View.VISIBLE);
            appAndPhoneHookImageView.setVisibility(View.GONE);
            membersTextView.setTextColor(getResources().getColor(R.color.gray));
            contactLayout.setEnabled(false);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            appHookImageView.setVisibility(View.GONE);
            appAndPhoneHookImageView.setVisibility(View.VISIBLE);
            membersTextView.setTextColor(getResources().getColor(R.color.black));
            contactLayout.setEnabled(true);
            leftCountTitleTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Description：取报警设置对应的id：家庭id、设备id或布防id
     *
     * @return 目标id
     */
    private String getSecurityTargetId() {
        String targetId = null;
        // Order matters: a supported sec type wins over the lock check when both hold.
        if (DeviceHelper2.isSecTypeSupported(security)) {
            targetId = security.getFamilyId();

        } else if (app.ble.protocol.DeviceHelper2.isLockSecurity(security)) {
            targetId = security.getDeviceId();

        } else {
            targetId = security.getSecurityId();
        }
        return targetId;
    }


    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; the switch then covers the three rows registered
        // in init.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app:
                // The check mark changes right away, before the result arrives.
                warningRequester.sendWarningSet(userId, getSecurityTargetId(),
                        0, null, null, null);
                updateHookState(true);
                break;
            case R.id.appAndPhone:
                // If this succeeds with type 1 and no members are stored, onWarningResult opens
                // the contact screen.
                warningRequester.sendWarningSet(userId, getSecurityTargetId(),
                        1, null, null, null);
                updateHookState(false);
                break;
            case R.id.contact:
                startContactActivity();
                break;
        }
    }

    private void startContactActivity() {
        // The contact screen gets the security and warning from getContactSecurity and
        // getContactWarning, which may differ from this screen's own.
        Intent intent = new Intent(this, SecurityWarningContactActivity.class);
        intent.putExtra("security", getContactSecurity());
        intent.putExtra("security_warning", getContactWarning());
        startActivity(intent);
    }

    /**
     * For sec types 0 and 107, returns the family's sec type 1 security with its device id and sec
     * type overwritten by this screen's, changing the object the DAO returned. Falls back to this
     * screen's security when there is none.
     */
    private Security getContactSecurity() {
        Security securityTemp = security;
        if (security != null && (security.getSecType() == 0 || security.getSecType() == 107)) {
            SecurityDao securityDao = SecurityDao.getInstance();
            Security cameraSecurity = securityDao.findByFamilyAndSecType(familyId, 1);
            if (cameraSecurity != null) {
                cameraSecurity.setDeviceId(security.getDeviceId());
                cameraSecurity.setSecType(security.getSecType());
                securityTemp = cameraSecurity;
            }
        }
        return securityTemp;
    }

    /**
     * Uses the same sec type 0 and 107 swap as getContactSecurity. When the sec type 1 security
     * exists but has no warning under either key, null is returned instead of this screen's
     * warning.
     */
    private SecurityWarning getContactWarning() {
        SecurityWarning securityWarningTemp = securityWarning;
        if (security != null && (security.getSecType() == 0 || security.getSecType() == 107)) {
            SecurityDao securityDao = SecurityDao.getInstance();
            Security cameraSecurity = securityDao.findByFamilyAndSecType(familyId, 1);
            if (cameraSecurity != null) {
                SecurityWarning cameraWarning = securityWarningDao.findByFamilyIdAndSecurityId(familyId, cameraSecurity.getSecurityId());
                if (cameraWarning == null) {
                    cameraWarning = securityWarningDao.findByUserIdAndSecurityId(UserAccountPreferences.getCurrentUserId(mAppContext), cameraSecurity.getSecurityId());
                }
                securityWarningTemp = cameraWarning;
            }
        }
        return securityWarningTemp;
    }


    private void refreshLeftCallCount() {
        // The count is cached per current user; when there is no record, the text stays as the
        // layout set it.
        leftCallCount = leftCallCountDao.getByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
        if (leftCallCount != null) {
            leftCountTextView.setText(leftCallCount.getLeftCount() + getString(R.string.times));
        }
    }

}
