/*
 * Shows a one-button notice that a family of the user was deleted, then cleans up once the notice
 * closes. The push message arrives as an intent extra in onCreate or onNewIntent, and
 * showInfoDialog builds the dialog. Its dismiss listener deletes the home sort cache and the
 * family, reports to Flutter, and drops the id from FamilyManager. If the deleted family was the
 * current one, it logs in again with another family and waits for onStateChanged to close the
 * screen, or opens the join-family screen when no family remains. onDestroy hands any push message
 * queued meanwhile back to the push manager.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.datamigration.CurrentFamilyDeleteEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 家庭被删除（退出家庭）后的提示弹窗
 */

public class QuitFamilyDialogActivity extends BaseActivity implements LoginStateListener {

    /**
     * Current notice. A new intent dismisses it first, so its dismiss listener runs before the
     * next notice is built.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (dialog != null) {
            //先关闭已经显示的弹框，再显示新的弹框
            dialog.dismiss();
        }
        // The extra must be an InfoPushMsg; a missing extra reaches showInfoDialog as null, which
        // closes the screen.
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showInfoDialog(infoPushMsg);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * 退出家庭的弹框
     */
    private void showInfoDialog(InfoPushMsg infoPushMsg) {
        MyLogger.kLog().d("infoPushMsg:" + infoPushMsg);
        if (infoPushMsg == null) {
            MyLogger.kLog().e("InnfoPushMsg is null");
            finish();
            return;
        }
        FamilyDeletedPushMsg familyDeletedPushMsg = (FamilyDeletedPushMsg) infoPushMsg;
        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);
        String message = infoPushMsg.getText();
        if (TextUtils.isEmpty(message)) {
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            Family oldFamily = infoPushMsg.getOldFamily();
            if (family == null || oldFamily == null) {
                MyLogger.aLog().e("family " + family + ", oldFamily " + oldFamily);
                finish();
                return;
            }
            // Example: a family named Home gives the family_quit string formatted with "Home".
            message = String.format(getString(R.string.family_quit), family.getFamilyName());
        }
        // All cleanup lives in this listener, so the button, back press and a new intent all take
        // the same path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyLogger.kLog().d("对话框消失");
                Context context = ViHomeApplication.getContext();
                String curFamilyId = FamilyHelper.getCurrentFamilyId();
                String curUserId = UserAccountPreferences.getCurrentUserId(context);
                //同时删除用户在这个家庭下的首页排序缓存
                HomePageSortDao homePageSortDao = new HomePageSortDao();
                // Runs before deleteFamily, using the id carried by the push rather than the
                // current family.
                homePageSortDao.deleteByUserIdAndFamilyId(curUserId, familyDeletedPushMsg.getDelFamilyId());
                MyLogger.kLog().d("curFamilyId:" + curFamilyId + ",curUserId:" + curUserId + ",familyDeletedPushMsg:" + familyDeletedPushMsg);
                FamilyHelper.deleteFamily(context, familyDeletedPushMsg.getDelFamilyId());
                FlutterFamilyReporter.reportFamilyDeleted(familyDeletedPushMsg.getDelFamilyId()); //上报家庭删除
                // Keeps the manager's allowed ids from naming the deleted family and triggers a
                // refetch of its server state.
                FamilyManager.getInstance().removeFamilyId(familyDeletedPushMsg.getDelFamilyId());
                //如果当前选择的家庭被删，重新选择家庭
                if (StringUtil2.isEqual(curFamilyId, familyDeletedPushMsg.getDelFamilyId())) {
                    List<Family> families = FamilyDao.getInstance().getByUserId(curUserId);
                    // At least one family remains, so the user is logged in again with one of them
                    // while this screen stays up.
                    if (!CollectionUtils.isEmptyCollection(families)) {
                        // 当前家庭已经被删除，修改共享的登录参数中当前家庭标识
                        StatusBarHelper.setStatusBarTransparent(QuitFamilyDialogActivity.this);
                        QuitFamilyDialogActivity.this.showDialogNow();
                        Family family = families.get(0);
                        MyLogger.kLog().d("Switch family to " + family);
                        LoginManager loginManager = LoginManager.getInstance(context);
                        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
                        // Defaults to the first stored family; the limit rules below can replace
                        // it.
                        loginParam.familyId = family.getFamilyId();
                        // While over the limit, the first allowed id is preferred. Without one,
                        // the first family whose creator is empty or not the current user is
                        // chosen. Example: families [own X, shared Y] and no allowed ids gives Y;
                        // if every family is the user's own, the first family stays.
                        if (FamilyManager.getInstance().isOverLimit()) {
                            List<String> familyIds = FamilyManager.getInstance().getFamilyIds2();
                            if (CollectionUtils.isNotEmptyCollection(familyIds)) {
                                loginParam.familyId = familyIds.get(0);
                            } else {
                                String creator = UserAccountPreferences.getCurrentUserId(QuitFamilyDialogActivity.this);
                                for (int i = 0; i < families.size(); i++) {
                                    Family tempFamily = families.get(i);
                                    if (!StringUtil2.isNotEmpty(tempFamily.getCreator()) || !tempFamily.getCreator().equals(creator)) {
                                        loginParam.familyId = tempFamily.getFamilyId();
                                        break;
                                    }
                                }
                            }
                        }
                        // Added before login so onStateChanged receives the result and can close
                        // this screen.
                        loginManager.addLoginFinishListener(QuitFamilyDialogActivity.this);
                        loginManager.login(loginParam);
                    } else {
                        // No family left, so the join screen opens and this one closes.
                        FamilyHelper.openFamilyJoinActivity(QuitFamilyDialogActivity.this);
                        QuitFamilyDialogActivity.this.finish();
                    }
                    // Posted in both current-family branches, after login or the join screen has
                    // been started.
                    EventBus.getDefault().post(new CurrentFamilyDeleteEvent());
                } else {
                    // A non-current family was deleted, so only the home view is refreshed, with 2
                    // as its argument, and the screen closes.
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    finish();
                }

            }
        });
        dialog.showSingleBtnDialog(message, new OnBtnClickL[]{new OnBtnClickL() {

            @Override
            public void onBtnClick() {

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first notice comes from the launching intent; later ones arrive through onNewIntent.
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        showInfoDialog(infoPushMsg);
        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    public void onBackPressed() {
        MyLogger.kLog().d();
        // Dismissing first runs the cleanup listener before the default back handling.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Any login state change is treated as the end of the switch. The listener is removed first so
     * it fires once, and nothing more happens if the screen is already going away.
     */
    @Override
    public void onStateChanged(int state) {
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        loginManager.removeLoginFinishListener(this);
        if (isFinishingOrDestroyed()) {
            return;
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        dismissDialog();
        finish();
    }

    /**
     * 处理缓存中待显示的推送消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // At most one queued message is taken, so another notice can appear after this one closes.
        InfoPushMsg pendingMsg = InfoPushMsgCache.getInstance().pollPending();
        if (pendingMsg != null) {
            PushNotificationManager.getInstance(ViHomeProApp.getAppContext()).onPushReceived(pendingMsg, false);
        }
    }
}
