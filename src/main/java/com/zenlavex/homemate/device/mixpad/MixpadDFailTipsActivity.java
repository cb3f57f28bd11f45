/*
 * Shows a device network-setup failure screen whose texts come from the launching intent, then
 * sends the user on to the next screen. onCreate fills or hides ButterKnife-bound views from
 * string extras and two boolean flags. It also stores the "extra_key_add_mode" value, which the
 * back and confirm handlers later read. Both handlers branch on that mode and on
 * QuicklyConnectBleManager's entry source: mode 1 opens XoQuickBindResetActivity, and other modes
 * open the device-add screen on its first tab or the main screen. The underlined link opens help
 * and feedback.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.v2.BaseApAddFragment;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.DeviceIdUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:设备配网失败
 */
public class MixpadDFailTipsActivity extends BaseActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate, so none of these views may be touched before that
     * call.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;
    @BindView(R.id.tv_fail_title)
    TextView tv_fail_title;
    @BindView(R.id.tv_always_not_add)
    TextView tv_always_not_add;
    /**
     * Extra keys read from the launching intent; they are public so a caller can use the same
     * names when building the intent.
     */
    public static String navTitle = "nav_title";
    public static String failTipsKey = "fail_tips_key";
    public static String failSingleTipsKey = "fail_single_tips_key";
    public static String failTitleKey = "fail_title_key";
    //总是不配网模式
    public static String modeFlag = "mode_flag";
    // Sent by MixpadDAddDeviceActivity with its failure; this screen shows no device list and no
    // offline state, so it does not read them.
    public static String showDeviceListKey = "show_device_list_key";
    public static String isOfflineKey = "is_offline_key";

    /**
     * A value of 1 selects the reset flow in both handlers; any other value, including 0 when the
     * extra is absent, selects the normal flow.
     */
    private int addMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpadd_fail);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout and throws if a required one is missing.
        ButterKnife.bind(this);
        MyLogger.hzqLog().d("QuickConnectFailTipsActivity onCreate...");
        addMode = getIntent().getIntExtra("extra_key_add_mode", 0);

        // The local variable shadows the static key of the same name, so the key is qualified with
        // the class name here.
        String navTitle = getIntent().getStringExtra(MixpadDFailTipsActivity.navTitle);
        // A null or empty extra leaves the layout's default text in place; the same rule holds for
        // the title and tips below.
        if (!TextUtils.isEmpty(navTitle)) {
            navigationBar.setCenterTitleText(navTitle);
        }

        String failTitleText = getIntent().getStringExtra(failTitleKey);
        if (!TextUtils.isEmpty(failTitleText)) {
            tv_fail_title.setText(failTitleText);
        }

        String failTips = getIntent().getStringExtra(failTipsKey);
        if (!TextUtils.isEmpty(failTips)) {
            tv_tips.setText(failTips);
        }

        // In this mode the link becomes visible and the navigation bar is hidden, so
        // onBarLeftClick cannot be reached from the bar.
        boolean notAdd = getIntent().getBooleanExtra(modeFlag, false);
        if (notAdd) {
            tv_always_not_add.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.GONE);
            //英文下划线
            tv_always_not_add.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_always_not_add.getPaint().setAntiAlias(true);//抗锯齿
        }

        // Moves the tip into tv_tips2 and hides tv_tips; if no tip extra was sent, failTips is
        // null and tv_tips2 shows empty text.
        boolean singleFailTips = getIntent().getBooleanExtra(failSingleTipsKey, false);
        if (singleFailTips) {
            tv_tips.setVisibility(View.GONE);
            tv_tips2.setVisibility(View.VISIBLE);
            tv_tips2.setText(failTips);
        }

    }

    @Override
    protected void onResume() {
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent),
                true);
        super.onResume();
    }

    @Override
    public void onBarLeftClick(View v) {
        // After the base handling, navigation continues only for the device-add entry source; for
        // any other source nothing more happens here.
        super.onBarLeftClick(v);
        if (QuicklyConnectBleManager.getInstance().getEntrySource() == QuicklyConnectBleManager.SOURCE_DEVICE_ADD) {
            // Mode 1 releases the BLE manager and opens the reset screen, but does not finish this
            // activity.
            if (addMode == 1) {
                QuicklyConnectBleManager.getInstance().release();
                startActivity(new Intent(this, XoQuickBindResetActivity.class));
            } else {
                if (QuicklyConnectBleManager.getInstance().getEntrySource() == QuicklyConnectBleManager.SOURCE_DEVICE_ADD) {
                    Intent intent = new Intent();
                    // Tab index 0 selects the first tab of the device-add screen;
                    // startIntentAndFinish also closes this activity.
                    intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
                    ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
                } else {
                    QuicklyConnectBleManager.getInstance().release();
                    ActivityNavigator.startIntentAndFinish(this, MainActivity.class, new Intent());

                }
            }
        }
    }

    @OnClick(R.id.tv_confirm)
    public void confirm() {
        // Here mode 1 opens the reset screen without releasing the BLE manager and without
        // finishing this activity.
        if (addMode == 1) {
            startActivity(new Intent(this, XoQuickBindResetActivity.class));
        } else {
            // The manager is released before its entry source is read in the next step.
            QuicklyConnectBleManager.getInstance().release();
            if (QuicklyConnectBleManager.getInstance().getEntrySource() == QuicklyConnectBleManager.SOURCE_DEVICE_ADD) {
                Intent intent = new Intent();
                intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
                ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
            } else {
                ActivityNavigator.startIntentAndFinish(this, MainActivity.class, new Intent());
            }
        }
    }

    @OnClick(R.id.tv_always_not_add)
    public void alwaysNotAdd() {
        // Delegates to a static helper, so this screen keeps no feedback state of its own.
        BaseApAddFragment.openHelpAndFeedback(this);
    }

    /**
     * Looks up center info for the app language, brand and the code 20400300, takes the first
     * entry, splits it on '|' and parses segment 2 as a JSON array. For
     * "a|b|[{"language":"en","url":"u","feedback":1}]" it returns
     * "u&visitorId=<md5>&nickName=…&phone=…&lang=en". The url comes from the last array element,
     * and the parameters from the last element that has a "feedback" key.
     */
    private String buildFeedbackUrl() {
        String[] centerInfo = new AppMyCenterDao().queryCenterInfo(
                CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()),
                AppConstants.brandNameMutable, 20400300);
        String centerUrl = centerInfo[0];
        if (TextUtils.isEmpty(centerUrl)) {
            MyLogger.hzqLog().e("feedback url query is null");
            return "";
        }
        // String.split takes a regex, where a bare | means alternation, so the pipe is escaped.
        String[] urlParams = centerUrl.split("\\|");
        if (urlParams.length < 2) {
            MyLogger.hzqLog().e("feedback viewIds param is error");
            return "";
        }

        String feedbackParams = null;
        String url = null;

        try {
            // The device id is passed through MD5 before it is sent as visitorId.
            String uid = DeviceIdUtil2.getDeviceId(ViHomeProApp.getAppContext());
            String appUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
            String userName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
            MyLogger.commLog().d("appUserName:" + userName + ",userId:" + appUserId);
            AccountDao accountDao = AccountDao.getInstance();

            Account account = accountDao.findByUserId(appUserId);
            JSONArray jsonArray = new JSONArray(urlParams[2]);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String currentLanguage = jsonObject.optString("language");
                url = jsonObject.optString("url");

                if (jsonObject.has("feedback")) {
                    feedbackParams = "&visitorId=" + Md5Util.md5(uid) + "&" +
                            "nickName=" + account.getUserName() + "&" +
                            "phone=" + account.getPhone() + "&" +
                            "lang=" + currentLanguage;
                }
            }
        } catch (JSONException e) {
            // On a JSON error, whatever url and parameters were set before the failure are still
            // concatenated and returned.
            e.printStackTrace();
        }
        return url + feedbackParams;
    }
}
