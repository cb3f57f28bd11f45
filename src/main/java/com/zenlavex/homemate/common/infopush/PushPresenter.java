/*
 * Drives the dialog shown for a received info push and reacts to its buttons. onShowDialog picks a
 * one-button label by info type and cancels the matching system notification. onClickMiddleButton
 * then does one of three things: opens the home tab, refreshes family info, or switches family by
 * logging in again with the stored credentials and the new familyId. The login result comes back
 * through onLoginFinish, which saves the family, posts a home refresh event and tells the view
 * whether it worked. The presenter registers itself as a login listener, and onLoginFinish or
 * onDestroy removes it.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.Login;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.OnLoginListener;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.ActivityManager;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPresenter implements PushContract.IPushPresenter, OnLoginListener {
    private BaseActivity mBaseActivity;
    private Context mContext;
    private PushContract.IPushView mIPushView;
    private Login login;
    private LoginParam loginParam;
    /**
     * Family id of the pending switch, kept so that onLoginFinish can save it after a successful
     * login.
     */
    private String switchFamilyId;

    public PushPresenter(BaseActivity baseActivity, PushContract.IPushView iPushView) {
        this.mBaseActivity = baseActivity;
        this.mContext = mBaseActivity.getApplicationContext();
        this.mIPushView = iPushView;
    }

    @Override
    public void onShowDialog(InfoPushMsg infoPushMsg) {
        if (infoPushMsg == null) {
            MyLogger.kLog().e("InfoPushMsg is null.");
            return;
        }
        // Types other than 32, 36 and 38 show no dialog, but the notification below is still
        // cancelled.
        switch (infoPushMsg.getInfoType()) {
            case 32:
                mIPushView.onShowOneButtonDialog(infoPushMsg, mBaseActivity.getString(R.string.got_it));
                break;
            case 36:
                mIPushView.onShowOneButtonDialog(infoPushMsg, mBaseActivity.getString(R.string.confirm));
                break;
            case 38:
                mIPushView.onShowOneButtonDialog(infoPushMsg, mBaseActivity.getString(R.string.confirm));
                break;
            default:
                break;

        }
        // A notify id of -1 is skipped, so no cancel is sent for it.
        if (infoPushMsg.getNotifyId() != -1) {
            PushNotificationManager.getInstance(mContext).cancelNotification(infoPushMsg.getNotifyId());
        }
    }

    @Override
    public void onClickLeftButton(InfoPushMsg infoPushMsg) {
    }

    @Override
    public void onClickRightButton(InfoPushMsg infoPushMsg) {

    }

    @Override
    public void onClickMiddleButton(InfoPushMsg infoPushMsg) {
        // For type 38 the home tab opens only when isSameFamily is true. In every case the
        // activity finishes at the end.
        if (infoPushMsg.getInfoType() == 38) {
            if (infoPushMsg.isSameFamily()) {
                Intent intent = new Intent(mBaseActivity, MainActivity.class);
                intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
                mBaseActivity.startActivity(intent);
            }
        } else if (infoPushMsg.getInfoType() == 36) {
            // Runs when MainActivity is not running. If the message JSON holds a result of 1 and a
            // familyId is set, a family switch starts and the method returns early, so the
            // activity stays open until onLoginFinish. A missing or unparsable result stays 0.
            // When MainActivity is running, only the user's family info is fetched.
            if (!ActivityManager.getInstance().isActivityRunning(MainActivity.class.getName())) {
                int result = 0;
                try {
                    JSONObject dateJsonObject = new JSONObject(infoPushMsg.getJsonData());
                    if (!dateJsonObject.isNull("result")) {
                        result = dateJsonObject.optInt("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                if (!StringUtil.isEmpty(infoPushMsg.getFamilyId()) && result == 1) {
                    switchAddFamily(infoPushMsg.getFamilyId());
                    return;
                }
            } else {
                AppTool.getUserFamilyInfo(mContext);
            }
        }
        mIPushView.onFinishActivity();
    }

    public void switchAddFamily(String switchFamilyId) {
        // The progress view stays visible until onLoginFinish hides it.
        mIPushView.onShowProgressView(true);
        this.switchFamilyId = switchFamilyId;

        login = Login.getInstance(mContext);
        String currentWlanAccount = UserCache.getCurrentUserName(mContext);
        String md5Password = UserCache.getMd5Password(mContext, currentWlanAccount);
        // Rebuilds the server login parameters from the cached account name and its stored MD5
        // password, then aims them at the chosen family.
        loginParam = LoginParam.getLoginServerParam(currentWlanAccount, md5Password, "");
        loginParam.familyId = switchFamilyId;
        // The listener is added before login starts so the result callback reaches this presenter.
        // onLoginFinish removes it again.
        login.addOnLoginListener(this);
        login.login(loginParam);
    }

    @Override
    public void onDialogDismiss(InfoPushMsg infoPushMsg) {
        // Any dismissal closes the hosting activity.
        mIPushView.onFinishActivity();
    }

    @Override
    public void onDialogCanceled(InfoPushMsg infoPushMsg) {

    }

    @Override
    public void onLoginFinish(int errorCode) {
        // login is null when switchAddFamily never ran.
        if (null != login) {
            login.removeOnLoginListener(this);
        }
        mIPushView.onShowProgressView(false);
        if (errorCode == 0) {
            // The family is saved only on success and only when an id was set.
            if (!StringUtil.isEmpty(switchFamilyId)) {
                FamilyManager.saveCurrentFamilyId(switchFamilyId);
            }
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            mIPushView.onSwitchFamilySuccess();
        } else {
            ToastUtil.showToast(R.string.family_switch_failure);
            mIPushView.onSwitchFamilyFailure();
        }
    }

    protected void onDestroy() {
        // Uses Login.getInstance instead of the field, so this works even when no switch was
        // started.
        Login.getInstance(mContext).removeOnLoginListener(this);
    }
}
