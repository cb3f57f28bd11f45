/*
 * Drives the Unicorn customer-service SDK for the app: it opens the chat for a given user and
 * reacts to app events. openServiceWithProduct sets the user ID and opens the chat once that
 * succeeds; if setting the user fails with code 702, it logs out and retries at most once. URL
 * clicks inside the chat arrive as EventBus events and are routed to log upload, the member
 * management page or StoreActivity, so the singleton must exist before any click occurs. A
 * MainEvent of type 8 logs the SDK user out.
 */
package com.zenlavex.homemate.qiyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.user.store.UploadProgressDialog;
import com.zenlavex.homemate.user.store.LogUploadPresenter;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import de.greenrobot.event.EventBus;
import crypto.LocaleUtil;

public class QiyuManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance never exposes a
     * half-constructed instance to another thread.
     */
    private static volatile QiyuManager instance;

    /**
     * Limits the 702 retry to one: the flag is reset when a chat is opened and set once a logout
     * completes, so a second 702 after the logout ends the chain.
     */
    private boolean loggedOut = false;

    private QiyuManager(){
        try {
            // Registration happens only here, so events posted before the first getInstance call
            // never reach this manager; a failed registration is logged and the instance is still
            // returned.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static QiyuManager getInstance(){
        if(instance == null){
            synchronized (QiyuManager.class){
                if(instance == null){
                    instance = new QiyuManager();
                }
            }
        }
        return instance;
    }

    private void openStore(String url) {
        Activity activity = ViHomeProApp.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("show_delete", false);
        intent.putExtra("singleViewUrl", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void logoutAndSetUser(Context context, String userId, ConsultSource source, boolean openService){
        // onResult fires for success and failure alike, so the flag is set and the retry runs
        // whatever the logout result.
        Unicorn.logout(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                loggedOut = true;
                if(openService){
                    setUserInfoAndOpenService(context, userId, source);
                }
            }
        });
    }

    private void setUserInfoAndOpenService(Context context, String userId, ConsultSource source){
        // 设置当前用户 ID，成功后打开客服聊天页面
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 设置用户信息后，再打开客服聊天页面
                Unicorn.openServiceActivity(context, ViHomeProApp.getStaticContext().getString(R.string.online_server), source);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception is only logged; neither a retry nor the chat follows.
                MyLogger.wlog().e("设置七鱼账号信息一次");
            }

            @Override
            public void onFailed(int code) {
                MyLogger.wlog().e("设置七鱼账号信息失败：" + code);
                // 702 时先登出一次再重新设置用户信息
                if(code==702 && !loggedOut){
                    logoutAndSetUser(context, userId, source, true);
                }
            }
        });
    }

    private void openMemberManagePage(Context context, String url){
        final String account = UserAccountPreferences.getLastLoginUserName(context);
        final String md5Password = UserAccountPreferences.getMd5Password(context, account);
        // Requests a token using the last login name and the MD5 password stored for it; a failure
        // is only logged.
        new ChannelTokenRequest(account, md5Password).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                MyLogger.wulog().d("errorCode=" + errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String access_token = result.getData().getAccess_token();
                String language = LocaleUtil.getLanguageCode(context);
                FamilyMember member = FamilyMemberDao.getInstance().findActiveMember(FamilyPrefs.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(context));
                // Produces
                // "<url>?language=en&accessToken=<token>&userId=<id>&familyId=<family>&registerType=<type>"
                // from the current user and family.
                final String str = url + "?language=" + language + "&accessToken=" + access_token + "&userId=" + UserAccountPreferences.getCurrentUserId(context) + "&familyId=" + FamilyPrefs.getCurrentFamilyId() + "&registerType=" + member.getRegisterType();
                openStore(str);
            }
        });
    }

    private void uploadLog(Context context){
        if(context==null)return;
        if (NetworkUtil2.isNetworkConnected(context)) {
            MyLogger.wulog().i("上传日志");
            Activity activity = ViHomeProApp.getInstance().getCurrentActivity();
            // The upload runs only when the current activity is a FragmentActivity, whose fragment
            // manager the dialog needs; otherwise nothing happens.
            if(activity instanceof FragmentActivity){
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                UploadProgressDialog uploadProgressDialog = new UploadProgressDialog(fragmentActivity);
                uploadProgressDialog.show(fragmentActivity.getSupportFragmentManager(),null);
                LogUploadPresenter logUploadPresenter = new LogUploadPresenter(fragmentActivity, uploadProgressDialog);
                logUploadPresenter.startUpload();
            }
        } else {
            // Without a network connection the user only sees a disconnect toast.
            ToastUtil.showToast(com.zenlavex.homemate.R.string.NET_DISCONNECT);
        }
    }

    public void openServiceWithProduct(Context context, String userId, String title, String sourceUri, ProductDetail detail) {
        // Each new open allows the single 702 retry again.
        loggedOut = false;
        ConsultSource source = new ConsultSource(sourceUri, title, null);
        source.productDetail = detail;
        setUserInfoAndOpenService(context, userId, source);
    }

    public final void onEventMainThread(MainEvent event) {
        // Only type 8 is acted on; other types are ignored.
        switch (event.getMainActionType()) {
            case 8:
                Unicorn.logout();
                break;
        }
    }

    /**
     * The checks run in order: a URL ending in family-log-upload triggers the upload even if it
     * also contains family-member-manage. "…/family-member-manage?tab=1" opens the member page,
     * and any other URL opens StoreActivity unchanged.
     */
    public void onEventMainThread(QiyuMessageItemClickEvent event) {
        Context context = ViHomeProApp.getAppContext();
        String clickUrl = event.getClickUrl();
        if(clickUrl.endsWith("family-log-upload")){
            uploadLog(context);
        }else if(clickUrl.contains("family-member-manage")){
            openMemberManagePage(context,clickUrl);
        }else{
            openStore(clickUrl);
        }
    }
}
