/*
 * Shows a single-button dialog telling the user a family was deleted, built from the
 * FamilyDeletedPushMsg in the "infoPushMsg" intent extra. All cleanup runs when the dialog is
 * dismissed: the deleted family is purged from home-page sort data, local family storage, the
 * Flutter side, FamilyManager and common scores. If it was the current family, the activity opens
 * the family-join screen when none remain, or logs in again with another family and waits for
 * onStateChanged to open MainActivity. Otherwise it posts a home refresh and closes. On destroy it
 * unregisters from LoginManager and hands one pending push message to PushNotificationManager.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FamilyDeletedDialogActivity extends BaseActivity implements LoginStateListener {

    /**
     * Holds the dialog for the message being shown; it is replaced on each showDeletedDialog call
     * so onNewIntent can dismiss the previous one.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        showDeletedDialog(intent);
        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added before a family-switch login is removed here, so a login that
        // completes later does not call back into this finished activity.
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        InfoPushMsgCache infoPushMsgManager = InfoPushMsgCache.getInstance();
        // At most one queued push message is taken and delivered per destroy.
        InfoPushMsg infoPushMsg = infoPushMsgManager.pollPending();
        if (infoPushMsg != null) {
            PushNotificationManager.getInstance(ViHomeProApp.getAppContext()).onPushReceived(infoPushMsg, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing the old dialog fires its dismiss listener, so the previous message's cleanup
        // runs before the new message is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        showDeletedDialog(intent);
    }

    private void showDeletedDialog(Intent intent) {
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        // The extra must be a FamilyDeletedPushMsg; another InfoPushMsg subtype would fail this
        // cast, while a missing extra gives null and simply closes the activity.
        FamilyDeletedPushMsg familyDeletedPushMsg = (FamilyDeletedPushMsg) infoPushMsg;
        MyLogger.kLog().d("infoPushMsg:" + familyDeletedPushMsg);
        if (familyDeletedPushMsg == null) {
            MyLogger.kLog().e("InnfoPushMsg is null");
            finish();
            return;
        }
        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);
        // Cleanup sits in the dismiss listener so it runs the same way whether the button or
        // onNewIntent closes the dialog.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Context context = ViHomeApplication.getContext();
                String curFamilyId = FamilyHelper.getCurrentFamilyId();
                String curUserId = UserAccountPreferences.getCurrentUserId(context);
                MyLogger.kLog().d("curFamilyId:" + curFamilyId + ",curUserId:" + curUserId + ",familyDeletedPushMsg:" + familyDeletedPushMsg);
                HomePageSortDao homePageSortDao = new HomePageSortDao();
                // Sort entries are removed for the current user paired with the deleted family id,
                // not the current family id.
                homePageSortDao.deleteByUserIdAndFamilyId(curUserId, familyDeletedPushMsg.getDelFamilyId());
                FamilyHelper.deleteFamily(context, familyDeletedPushMsg.getDelFamilyId());
                FlutterFamilyReporter.reportFamilyDeleted(familyDeletedPushMsg.getDelFamilyId());
                FamilyManager.getInstance().removeFamilyId(familyDeletedPushMsg.getDelFamilyId());
                FamilyHelper.clearCommonScore(familyDeletedPushMsg.getDelFamilyId());
                //删除的是当前用户所处家庭
                if (StringUtil2.isSameText(curFamilyId, familyDeletedPushMsg.getDelFamilyId())) {
                    //重新查询用户下的家庭列表，切换到另一家庭
                    List<Family> familyList = FamilyDao.getInstance().getByUserId(curUserId);
                    // With no families left there is nothing to switch to, so the user is sent to
                    // join a family and no login is started.
                    if (CollectionUtil.isEmptyCollection(familyList)) {
                        FamilyHelper.openFamilyJoinActivity(FamilyDeletedDialogActivity.this);
                        finish();
                        return;
                    }
                    StatusBarHelper.setStatusBarTransparent(FamilyDeletedDialogActivity.this);
                    showDialogNow();
                    // The first family returned by FamilyDao is the default switch target.
                    Family family = familyList.get(0);
                    MyLogger.kLog().d("Switch family to " + family);
                    LoginManager loginManager = LoginManager.getInstance(context);
                    LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
                    loginParam.familyId = family.getFamilyId();
                    // When FamilyManager reports over limit, the first id from getFamilyIds2
                    // overrides that choice; for example, a DAO result of family A with
                    // getFamilyIds2 giving [B, C] logs in with B.
                    if (FamilyManager.getInstance().isOverLimit()) {
                        List<String> familyIds = FamilyManager.getInstance().getFamilyIds2();
                        if (CollectionUtil.isNotEmptyCollection(familyIds)) {
                            loginParam.familyId = familyIds.get(0);
                        }
                    }
                    // Registered before login starts so the completion callback reaches
                    // onStateChanged.
                    loginManager.addLoginFinishListener(FamilyDeletedDialogActivity.this);
                    loginManager.login(loginParam);
                } else {
                    // A non-current family was deleted, so the home view is refreshed with event
                    // type 2 and the activity closes without logging in again.
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    finish();
                }
            }
        });
        dialog.showSingleBtnDialog(familyDeletedPushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The button only dismisses; the dismiss listener above does the real work.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onStateChanged(int state) {
        // 家庭切换结束
        dismissDialog();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are only logged and never reach super, so the activity cannot be closed
        // with the back key.
        MyLogger.kLog().d();
    }
}
