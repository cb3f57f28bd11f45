/*
 * Screen for a user whose family permissions need attention. It lists the user's families from the
 * local database along with their members, and shows a tip that depends on a server risk check for
 * the current family. The tip comes from a channel token request followed by a risk info request.
 * Tapping a family opens a pick screen for handing the family over, and the other action deletes a
 * family after confirmation through FamilyJoinPresenter. After a delete or leave, onTransferResult
 * rebuilds the list. If no family remains it restarts at FamilyJoinActivity. If the current family
 * was removed it picks another one and logs in with it, and onStateChanged finishes that login.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyMemberManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.request.GetRiskInfoRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyAuthStateManager;
import com.zenlavex.homemate.user.family.detailsnew.FamilyDetailsContract;
import com.zenlavex.homemate.user.family.detailsnew.FamilyJoinPresenter;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.thirdplatform.helper.LoginAliyunHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyAuthAbnormalActivity extends BaseActivity implements FamilyMemberManager.FamilyMembersListener, FamilyDetailsContract.View2, LoadServerListener, LoginStateListener {

    /**
     * 选择家庭管理员跳转请求码
     */
    public static final int REQUEST_CODE_TRANSFER = 12;
    private ImageView tipImage;
    private TextView tipText;
    private RecyclerView recyclerView;
    private FamilyAuthAbnormalAdapter familyAdapter;
    private NavigationBar navigationBar;
    /**
     * Adapter positions index into this list, so it is replaced together with the adapter data in
     * onFamilyMembersResult and onTransferResult.
     */
    private List<Family> families;
    /**
     * Set just before a delete starts and cleared when onDeleteResult reports failure;
     * onTransferResult uses it to filter the list and to check whether the current family was
     * removed.
     */
    private String deletingFamilyId;
    private LoginManager loginManager;
    private LoginParam loginParam;
    /**
     * The family passed to the last loginWithFamily call; onStateChanged makes it the current
     * family once login succeeds.
     */
    private String currentFamilyId;
    private LoginAliyunHelper aliyunHelper;
    private FamilyJoinPresenter familyDetailHelper;


    /**
     * Runs two chained requests: a channel token obtained with the stored server session id, then
     * the risk info for this user and the current family. A returned family member switches the
     * tip to the hand-over prompt, and no member shows the normal state. Failure of either request
     * leaves the tip as it was. Called from onResume and after a successful delete.
     */
    private void checkFamilyRisk() {
        // This local variable shadows the field and reads the current family from FamilyPrefs each
        // time the check runs.
        String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
        Context context = ViHomeApplication.getContext();
        String server_sessionid = SessionPrefs.getServerSessionId(context);
        new ChannelTokenRequest(server_sessionid).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                new GetRiskInfoRequest(token, userId, currentFamilyId).request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // The response is asynchronous, so views are not touched once the activity
                        // is finishing or destroyed.
                        if (isFinishingOrDestroyed()) return;
                        FamilyAuthCreator data = result.getData();
                        FamilyMember member = data != null ? data.getFamilyMember() : null;
                        if (member != null) {
                            tipImage.setImageResource(R.drawable.icon_small_tip);
                            tipText.setText(getString(R.string.please_hand_over_family));
                        } else {
                            tipImage.setImageResource(R.drawable.icon_selected);
                            tipText.setText(R.string.family_abnormal_normal);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_auth_abnormal);
        InfoPushMsgCache.getInstance().removeByInfoType(121);
        tipImage = findViewById(R.id.ivTip);
        tipText = findViewById(R.id.tvTip);
        recyclerView = findViewById(R.id.rvFamily);
        navigationBar = findViewById(R.id.bar);
        navigationBar.setCenterTitleText(getString(R.string.family_count_manage));
        // Registers for member query results, which arrive in onFamilyMembersResult.
        FamilyMemberManager.getInstance().addListener(this);
        // 加载本地数据库家庭
        families = FamilyDao.getInstance().findByUserId(userId);
        familyAdapter = new FamilyAuthAbnormalAdapter(this, families);
        familyAdapter.setOnFamilyActionListener(new FamilyAuthAbnormalAdapter.OnFamilyActionListener() {
            @Override
            public void onItemClick(int position) {
                // The position only matches as long as families and the adapter's list are the
                // same list, which is why both are always updated together.
                Family family = families.get(position);
                Intent intent = new Intent(FamilyAuthAbnormalActivity.this, FamilyAuthTransferPickActivity.class);
                intent.putExtra("family_key", family);
                startActivityForResult(intent, REQUEST_CODE_TRANSFER);
            }

            @Override
            public void onAuthTransform(Family family) {
                // A null family is ignored; otherwise the delete confirmation dialog opens for its
                // id.
                if (family != null) {
                    confirmDeleteFamily(family.getFamilyId());
                }

            }
        });
        recyclerView.setAdapter(familyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts the member query for every family loaded above.
        FamilyMemberManager.getInstance().queryUsersByFamilyIds(userId, getFamilyIds());

        // Created only once; onTransferResult logs it out after each delete or leave result.
        if (aliyunHelper == null) {
            aliyunHelper = new LoginAliyunHelper(ViHomeProApp.getStaticContext(), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != familyDetailHelper) {
            // Cancels pending delete requests, but only if a delete was ever started and the
            // presenter exists.
            familyDetailHelper.cancelRequests();
        }
    }

    /**
     * 当前用户加入的所有家庭id
     */
    private List<String> getFamilyIds() {
        // Keeps the order of families and returns an empty list when the user has no families.
        List<String> familyIds = new ArrayList<>();
        for (Family family : families) {
            familyIds.add(family.getFamilyId());
        }
        return familyIds;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the risk tip every time the screen returns to the foreground, including after
        // the transfer pick screen closes.
        checkFamilyRisk();
    }


    @Override
    public void showMessage(String msg) {
        ToastUtil.showMessage(msg);
    }


    @Override
    public void showMessage2(String msg) {

    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onFamilyMembersResult(int result, List<FamilyMember> members) {
        // A null or empty member list leaves the adapter unchanged. Members are grouped by family
        // id, e.g. A in f1, B in f2 and C in f1 give {f1: [A, C], f2: [B]}. The families are then
        // reloaded from the database so the list and the map are passed in together.
        if (CollectionUtils.isNotEmptyCollection(members)) {
            HashMap<String, List<FamilyMember>> memberListHashMap = new HashMap<>();
            for (FamilyMember member : members) {
                if (memberListHashMap.containsKey(member.getFamilyId())) {
                    List<FamilyMember> memberList = memberListHashMap.get(member.getFamilyId());
                    if (memberList != null) {
                        memberList.add(member);
                    }
                } else {
                    List<FamilyMember> memberList = new ArrayList<>();
                    memberList.add(member);
                    memberListHashMap.put(member.getFamilyId(), memberList);
                }
            }
            this.families = FamilyDao.getInstance().findByUserId(userId);
            familyAdapter.setFamiliesAndMembers(families, memberListHashMap);
        }
    }


    @Override
    public void onDeleteResult(int result) {
        // On failure the pending id is cleared and loading hidden; result 1 reports a failed
        // delete, 2 a failed leave, and any other code only hides loading.
        deletingFamilyId = null;
        setLoading(false);
        if (result == 1) {
            showMessage(getString(R.string.family_delete_failure));
        } else if (result == 2) {
            showMessage(getString(R.string.family_leave_failure));
        }
    }

    @Override
    public void onExitResult(int result) {

    }

    @Override
    public void onTransferResult(int result) {
        if (aliyunHelper != null) {
            // Logs out the helper for every result, before either branch is handled.
            aliyunHelper.loginOut();
        }
        // Result 1 is a completed delete: the risk tip is re-checked and the id is dropped from
        // FamilyAuthStateManager. Result 2 is a completed leave.
        if (result == 1) {
            showMessage(getString(R.string.family_delete_success));//删除成功
            checkFamilyRisk();
            FamilyAuthStateManager.getInstance().removeFamilyId(deletingFamilyId);

        } else if (result == 2) {
            showMessage(getString(R.string.family_leave_success));//退出成功
        }

        List<Family> familyList = FamilyDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mContext));
        // With no family left, the current family id is cleared, the other activities are popped,
        // and FamilyJoinActivity starts with this class name as its source before this screen
        // finishes.
        if (familyList == null || familyList.size() == 0) {
            setLoading(false);
            FamilyHelper.setCurrentFamilyId("");
            ActivityStackManager.getInstance().popOtherActivities(FamilyAuthAbnormalActivity.this);
            Intent secondIntent = new Intent(this, FamilyJoinActivity.class);
            secondIntent.putExtra("toMainSource", this.getClass().getName());
            startActivity(secondIntent);
            finish();
        } else {
            List<Family> tempList = new ArrayList<>();
            for (Family family : familyList) {
                // Drops the family being deleted from the reloaded list whether or not the
                // database still holds it.
                if (!family.getFamilyId().equals(deletingFamilyId)) {
                    tempList.add(family);
                }
            }

            this.families = tempList;
            familyAdapter.setFamilies(tempList);

            // A new current family is chosen only when the removed family was the current one and
            // others remain. The default is the first remaining family. For a delete (result 1),
            // the first id from FamilyAuthStateManager is preferred; without one, the first family
            // whose creator is empty or someone else is used. E.g. remaining [F1 created by this
            // user, F2 by another] with no state ids gives F2, and if every family was created by
            // this user the first one stays.
            if (deletingFamilyId != null && deletingFamilyId.equals(FamilyHelper.getCurrentFamilyId()) && !families.isEmpty()) {
                String toSetFamilyId = families.get(0).getFamilyId();
                if (result == 1) {
                    List<String> familyIds = FamilyAuthStateManager.getInstance().getFamilyIds();
                    if (CollectionUtils.isNotEmptyCollection(familyIds)) {
                        toSetFamilyId = familyIds.get(0);
                    } else {
                        String currentUserId = UserAccountPreferences.getCurrentUserId(this);
                        for (int index = 0; index < families.size(); index++) {
                            Family family = families.get(index);
                            if (!StringUtil2.isNotEmpty(family.getCreator()) || !family.getCreator().equals(currentUserId)) {
                                toSetFamilyId = family.getFamilyId();
                                break;
                            }
                        }
                    }
                }
                // Loading is left on here and is turned off in onStateChanged once the login with
                // the new family completes.
                FamilyHelper.setCurrentFamilyId(toSetFamilyId);
                loginWithFamily(toSetFamilyId);
                return;
            }
            // Reached when the current family was not affected, so no login is needed and loading
            // ends here.
            setLoading(false);
        }

    }

    public void loadFamilyAuth() {
        // Only unregisters this activity from LoadServerManager; it is called from
        // onLoadServerFinish.
        LoadServerManager.getInstance(mAppContext).removeCallback(this);
    }


    public void confirmDeleteFamily(final String familyId) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_tips), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // deletingFamilyId is recorded before deleteFamily so the result callbacks can
                // tell which family was affected; the presenter is created lazily on the first
                // confirmed delete.
                dialog.dismiss();
                setLoading(true);
                if (familyDetailHelper == null) {
                    familyDetailHelper = new FamilyJoinPresenter(FamilyAuthAbnormalActivity.this);
                }
                deletingFamilyId = familyId;
                familyDetailHelper.deleteFamily(familyId);
            }
        });
    }

    /**
     * 登录新家庭
     */
    public void loginWithFamily(String familyId) {
        // Stored so that onStateChanged can apply this family once login succeeds.
        this.currentFamilyId = familyId;
        loginManager = LoginManager.getInstance(mContext);
        String username = UserAccountPreferences.getLastLoginUserName(mContext);
        // Logs in again with the last used user name and the MD5 password saved for it, passing an
        // empty session id, with the chosen family set on the login parameters.
        String password = UserAccountPreferences.getMd5Password(mContext, username);
        String userSessionId = "";
        loginParam = LoginParam.getLoginServerParam(username, password, userSessionId);
        loginParam.familyId = familyId;
        // Registered before login so the state change reaches onStateChanged, which removes the
        // listener again.
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRANSFER) {
            FamilyMemberManager.getInstance().queryUsersByFamilyIds(userId, getFamilyIds());
        }
    }

    @Override
    public void onLoadServerFinish(String model, List<String> tables, int result) {
        // Unregisters from LoadServerManager and posts a home refresh event with code 2.
        loadFamilyAuth();
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
    }


    @Override
    public void onStateChanged(int state) {
        // Ignores state changes when no login was started from this screen; the listener is
        // removed first so each login is handled once.
        if (loginManager == null) return;
        loginManager.removeLoginFinishListener(this);
        // State 0 applies the stored family id, if it is not empty, and posts the home refresh;
        // every state hides the loading dialog.
        if (state == 0) {
            if (!StringUtil2.isEmpty(currentFamilyId)) {
                FamilyHelper.setCurrentFamilyId(currentFamilyId);
            }
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            setLoading(false);
        } else {
            setLoading(false);
        }

    }
}
