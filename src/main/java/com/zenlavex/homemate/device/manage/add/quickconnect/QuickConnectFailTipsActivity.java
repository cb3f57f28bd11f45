/*
 * Shows why a quick-connect or pairing attempt failed and sends the user on from there. onCreate
 * reads the title, tips, mode flag, add mode, reset screen name, return screen name and device
 * model from the intent, then decides which tip texts, underlined link and reset link appear. The
 * link handler opens the reset tip screen or a problem list page, built from a Matter product id
 * or from the first scanned BLE device. confirm and the navigation bar's back button send the user
 * to the device add screen, the main screen or a reset screen, depending on the return screen
 * name, addMode and QuicklyConnectBleManager's connect state.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.ResetTipActivity;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.matter.DeviceResetWizardActivity;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.rich.gson.Gson;

import executor2.DeviceIdUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickConnectFailTipsActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_fail_title)
    TextView tv_fail_title;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;
    @BindView(R.id.tv_always_not_add)
    TextView tv_always_not_add;
    @BindView(R.id.tv_device_retry)
    TextView tv_device_retry;

    /**
     * Read from "extra_key_add_mode". confirm and onBarLeftClick give 1 and 3 their own routes; 0,
     * the default, and any other value take the general route.
     */
    private int addMode = 0;
    public static String FAIL_TIPS_KEY = "fail_tips_key";
    public static String IF_MATTER_DEVICE_KEY = "if_matter_device";
    public static String IF_MATTER_DEVICE_PID_KEY = "if_matter_device_pid";
    public static String FAIL_SINGLE_TIPS_KEY = "fail_single_tips_key";
    public static String FAIL_TITLE_KEY = "fail_title_key";                     // 失败标题
    public static String MODE_FLAG_KEY = "mode_flag";
    public static String NAV_TITLE_KEY = "nav_title";
    public static String FINISH_TO_ACTIVITY_KEY = "finish_to_activity";
    public static String RESET_TO_ACTIVITY_KEY = "reset_to_activity";
    public static String DEVICE_MODEL_KEY = "device_model";    //设备型号
    // Names the add-flow screens use for the keys above.
    public static final String EXTRA_KEY_TITLE = "nav_title";
    public static final String EXTRA_KEY_FROM = "fail_title_key";
    public static final String EXTRA_KEY_FAIL_TIPS = "fail_tips_key";
    public static final String EXTRA_KEY_TO = "finish_to_activity";
    /**
     * confirm and onBarLeftClick read the same key as the literal "toAdd", with a default of true.
     */
    public static final String EXTRA_KEY_IS_ADD_DEVICE = "toAdd";
    /** Whether the failure is one that a device reset fixes. */
    public static final String EXTRA_KEY_NEED_RESET_TIPS = "need_reset_tips";
    // Names the Matter pairing screens use (BaseBleFragment); the Wi-Fi ones are not read here.
    public static final String EXTRA_FAIL_TIPS = "fail_tips_key";
    public static final String EXTRA_IS_MATTER_DEVICE = "if_matter_device";
    public static final String EXTRA_BATCH_ID = "if_matter_device_pid";
    public static final String EXTRA_WIFI_SSID = "wifi_ssid";
    public static final String EXTRA_LABEL_WIFI = "label_wifi";
    /**
     * Holds the simple class name of the screen to return to, compared with NewDeviceAddActivity
     * and MainActivity. onCreate overwrites it with the extra, so it is null when the extra is
     * absent.
     */
    private String returnActivityName = "";
    /**
     * Only ResetTipActivity's simple name selects the reset tip route in alwaysNotAdd, but in
     * onCreate any non-empty value relabels the link as a how-to-reset link.
     */
    private String resetActivityName = "";                            //重置页面
    /**
     * Filled in by findInfraredHostProduct during onCreate.
     */
    private AppProductType productType;
    /**
     * ProductManager checks this value to choose the is_v20_pro or is_v20_max extra for the reset
     * tip screen.
     */
    private String deviceModel = "";                                         //设备型号


    /**
     * Builds a feedback link from the center-info config for the current language and brand. It
     * returns "" when the config is missing or has fewer than three parts separated by "|". The
     * third part is a JSON array whose entries give a url, a language and an optional "feedback"
     * key.
     */
    private String getFeedbackUrl() {
        AppMyCenterDao appMyCenterDao = new AppMyCenterDao();
        String languageCode = CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext());
        // [0] takes the first column of the query result; an empty value ends the lookup here.
        String languagefeedbackUrl = appMyCenterDao.queryCenterInfo(languageCode, AppConstants.brandNameMutable, 20400300)[0];
        if (TextUtils.isEmpty(languagefeedbackUrl)) {
            MyLogger.hzqLog().e("feedback url query is null");
            return "";
        }
        // The bar is escaped because an unescaped "|" is regex alternation, which matches the
        // empty string and would split between every character.
        String[] viewIds = languagefeedbackUrl.split("\\|");
        // With fewer than three parts there is no JSON list at index 2 to parse.
        if (viewIds.length < 3) {
            MyLogger.hzqLog().e("feedback viewIds param is error");
            return "";
        }

        String feedbackUrl = null;
        String paramStr = null;
        try {
            String deviceId =DeviceIdUtil2.getDeviceId(ViHomeProApp.getAppContext());
            String appUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
            String currentUserName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
            MyLogger.commLog().d("appUserName:" + currentUserName + ",userId:" + appUserId);
            AccountDao accountDao = AccountDao.getInstance();
            Account account = accountDao.findByUserId(appUserId);

            JSONArray jsonArray = new JSONArray(viewIds[2]);
            // Each entry overwrites feedbackUrl, so the last entry's url is the one returned, and
            // paramStr comes from the last entry that has "feedback". For example,
            // [{"url":"A"},{"url":"B","feedback":1,"language":"en"}] yields
            // "B&visitorId=<md5>&nickName=...&phone=...&lang=en".
            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String feedCode = jsonObject.optString("language");
                String url = jsonObject.optString("url");
                feedbackUrl = url;
                if (jsonObject.has("feedback")) {
                    // The visitor id sent is the MD5 hash of the device id, not the id itself.
                    String userEncodeId = Md5Util.md5(deviceId);
                    paramStr = "&visitorId=" + userEncodeId + "&nickName=" + account.getUserName() + "&phone=" + account.getPhone() + "&lang=" + feedCode;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feedbackUrl + paramStr
                ;
    }

    /**
     * Looks up the product type whose small icon is the infrared host image, first in the current
     * language and then in English. It stores the result in productType and returns it, or null if
     * neither lookup matches.
     */
    private AppProductType findInfraredHostProduct() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        productType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        if (productType == null) {
            productType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        }

        return productType;
    }

    private String buildResetFailText() {
        // Inserts the porch_light_reset string into the device_reset_fail format, so that title
        // appears word for word in the text and buildResetLinkText can find it.
        String resetTip = String.format(getResources().getString(R.string.device_reset_fail), getString(R.string.porch_light_reset));
        return resetTip;
    }

    /**
     * Makes the first occurrence of the porch_light_reset title inside retryStr clickable. For
     * example, retryStr "Please Reset" with title "Reset" gives index 7, a transparent span over
     * 0..7 and the link over 7..12. If the title is absent, indexOf returns -1, setSpan throws,
     * and the exception is logged, leaving the text without a link.
     */
    private SpannableString buildResetLinkText(String retryStr) {
        String resetTitle = getString(R.string.porch_light_reset);
        int pasuesIndex = retryStr.indexOf(resetTitle);
        int length = resetTitle.length();
        SpannableString sen = new SpannableString(retryStr);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //跳转到重置引导页
                Intent intent = new Intent(mAppContext, DeviceResetWizardActivity.class);
                // Passes this screen's Matter flag on to the reset wizard unchanged.
                intent.putExtra(IF_MATTER_DEVICE_KEY,getIntent().getBooleanExtra(IF_MATTER_DEVICE_KEY, false));
                startActivity(intent);
                // 结束当前页面
                finish();
            }

            //修饰当前字符串
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//是否设置下划线
                ds.setColor(getResources().getColor(R.color.color_FBA11E));//设置字体颜色
            }
        };
        try {
            // A transparent background covers the text before the link, and the clickable span
            // covers exactly the title's characters.
            sen.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, pasuesIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sen.setSpan(clickableSpan, pasuesIndex, pasuesIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return sen;
    }

    /**
     * Shows the link underlined and anti-aliased. onCreate calls this when the mode flag is set or
     * when the title equals the quick_connect_add_device_fail string, and both cases can apply at
     * once.
     */
    private void showNotAddLink() {
        tv_always_not_add.setVisibility(View.VISIBLE);
        //文字设置下划线
        tv_always_not_add.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_always_not_add.getPaint().setAntiAlias(true);//抗锯齿
    }

    @OnClick(R.id.tv_always_not_add)
    public void alwaysNotAdd() {
        if (ResetTipActivity.class.getSimpleName().equals(resetActivityName)) {
            Intent reIntent = new Intent(this,ResetTipActivity.class);
            // The two model checks exclude each other, and a model that matches neither opens the
            // reset tip screen with no extra.
            if (ProductManager.getInstance().isType522Sub463Str(deviceModel)) {
                reIntent.putExtra("is_v20_pro", true);
            } else if (ProductManager.getInstance().isType522Sub462Str(deviceModel)){
                reIntent.putExtra("is_v20_max", true);
            }
            startActivity(reIntent);
        } else if (getIntent().getBooleanExtra(IF_MATTER_DEVICE_KEY, false)) {
            try {
                Map<String, Object> params = new HashMap<>();
                String pid = getIntent().getStringExtra(IF_MATTER_DEVICE_PID_KEY);
                params.put("title", ProductManager.getInternalModel2(pid));
                params.put("modelList", ProductManager.getModelsList(pid, null));
                params.put("model", "APPAddDeviceProblem");
                // The page opens on whichever activity is at the top of the stack. Any exception
                // while building params or opening the page is printed, and the user stays on this
                // screen.
                ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "ProblemListPage", params, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                String devices = getIntent().getStringExtra("ble_devices");

                // "ble_devices" holds a JSON list of DeviceQuicklyInfo. When the extra is absent
                // the list is null, and the page opens with empty params.
                List<DeviceQuicklyInfo> bleDevices = devices != null ? new Gson().fromJson(devices, new TypeToken<List<DeviceQuicklyInfo>>() {
                }.getType()) : null;

                Map<String, Object> params = new HashMap<>();

                // Only the first scanned device supplies the title and the model list; any other
                // devices are ignored.
                if (bleDevices != null && bleDevices.size() > 0) {
                    String name = bleDevices.get(0).getDevName();
                    params.put("title", name);
                    params.put("modelList", ProductManager.getModelsList(bleDevices.get(0).getProductID(), null));
                    params.put("model", "APPAddDeviceProblem");
                }
                ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "ProblemListPage", params, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @OnClick(R.id.tv_confirm)
    public void confirm() {
        // The null check is needed because returnActivityName comes straight from an intent extra
        // that may be absent.
        if (returnActivityName != null && returnActivityName.equals(NewDeviceAddActivity.class.getSimpleName())) {
            Intent intent = new Intent();
            intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
            ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
        } else if (returnActivityName != null && returnActivityName.equals(MainActivity.class.getSimpleName())) {
            //跳转主界面
            Intent intent = new Intent();
            ActivityNavigator.startIntentAndFinish(this, MainActivity.class, intent);
        } else if (addMode == 1) {
            Intent intent = new Intent(this, XoQuickBindResetActivity.class);
            startActivity(intent);
            finish();
        } else if (addMode == 3) {
            Intent intent = new Intent();
            intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
            ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
        } else {
            // The state is read after release, so the route depends on the state release leaves:
            // STATE_IDLE leads toward the add screen, and any other state leads toward the main
            // screen.
            QuicklyConnectBleManager.getInstance().release();
            if (QuicklyConnectBleManager.getInstance().getConnectState() == QuicklyConnectBleManager.STATE_IDLE) {
                // A missing extra counts as true, so a caller must pass false explicitly to make
                // this screen simply close.
                if (getIntent().getBooleanExtra("toAdd", true)) {
                    Intent intent = new Intent();
                    intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
                    ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
                } else {
                    finish();
                }
            } else {
                if (getIntent().getBooleanExtra("toMain", true)) {
                    //跳转主界面
                    Intent intent = new Intent();
                    ActivityNavigator.startIntentAndFinish(this, MainActivity.class, intent);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        if (NewDeviceAddActivity.class.getSimpleName().equals(returnActivityName)) {
            Intent intent = new Intent();
            intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
            ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
        } else {
            if (addMode == 1) {
                //释放蓝牙连接
                QuicklyConnectBleManager.getInstance().release();
                Intent intent = new Intent(this, XoQuickBindResetActivity.class);
                startActivity(intent);
            } else if (addMode == 3) {
                finish();
            } else {
                if (QuicklyConnectBleManager.getInstance().getConnectState() == QuicklyConnectBleManager.STATE_IDLE) {
                    if (getIntent().getBooleanExtra("toAdd", true)) {
                        Intent intent = new Intent();
                        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
                        ActivityNavigator.startIntentAndFinish(this, NewDeviceAddActivity.class, intent);
                    } else {
                        finish();
                    }
                } else {
                    //释放蓝牙连接
                    QuicklyConnectBleManager.getInstance().release();
                    if (getIntent().getBooleanExtra("toMain", true)) {
                        Intent intent = new Intent();
                        ActivityNavigator.startIntentAndFinish(this, MainActivity.class, intent);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quick_connect_dev_fail);
        // Binding must follow setContentView so the annotated views exist, since every step below
        // uses them.
        ButterKnife.bind(this);
        MyLogger.hzqLog().d("QuickConnectFailTipsActivity onCreate...");
        // The default of 0 sends confirm and onBarLeftClick to their general routes.
        addMode = getIntent().getIntExtra("extra_key_add_mode", 0);
        returnActivityName = getIntent().getStringExtra(FINISH_TO_ACTIVITY_KEY);
        resetActivityName = getIntent().getStringExtra(RESET_TO_ACTIVITY_KEY);
        deviceModel = getIntent().getStringExtra(DEVICE_MODEL_KEY);
        String navTitle = getIntent().getStringExtra(NAV_TITLE_KEY);
        // The lookup runs before any views are set up, and only its stored productType result is
        // kept.
        findInfraredHostProduct();
        //如果标题不为空，则显示
        if (!TextUtils.isEmpty(navTitle)) {
            navigationBar.setCenterTitleText(navTitle);
        }
        String title = getIntent().getStringExtra(FAIL_TITLE_KEY);
        if (!TextUtils.isEmpty(title)) {
            tv_fail_title.setText(title);
        }
        String failtips = getIntent().getStringExtra(FAIL_TIPS_KEY);
        // Empty tips leave the layout's own text in place.
        if (!TextUtils.isEmpty(failtips)) {
            //根据不同的文案显示提示信息
            tv_tips.setText(failtips);
        }
        boolean flag = getIntent().getBooleanExtra(MODE_FLAG_KEY, false);
        // Scrolling movement lets long tip text scroll inside the text view instead of being cut
        // off.
        tv_tips.setMovementMethod(ScrollingMovementMethod.getInstance());
        // When the navigation bar is hidden, the status bar view is set up instead. The flag also
        // takes priority over a reset name: with both set, the link keeps the layout's text rather
        // than the how-to-reset label.
        if (flag) {
            //显示始终不添加
            showNotAddLink();
            navigationBar.setVisibility(View.GONE);
            initStatusBar(findViewById(R.id.status_bar));
        } else if (!TextUtils.isEmpty(resetActivityName)) {
            // 重置方式
            tv_always_not_add.setVisibility(View.VISIBLE);
            tv_always_not_add.setText(R.string.ble_lock_how_to_reset);
        }

        // A title equal to the quick_connect_add_device_fail string also shows the link, whatever
        // the flag holds.
        if (!TextUtils.isEmpty(title) && title.equals(getString(R.string.quick_connect_add_device_fail))) {
            showNotAddLink();
        }

        // Single-tips mode moves the same failtips text into tv_tips2 and hides tv_tips.
        if (getIntent().getBooleanExtra(FAIL_SINGLE_TIPS_KEY, false)) {
            tv_tips.setVisibility(View.GONE);
            tv_tips2.setVisibility(View.VISIBLE);
            tv_tips2.setText(failtips);
        }

        // Matter failures add the reset link. LinkMovementMethod is what lets the ClickableSpan
        // receive taps.
        if (getIntent().getBooleanExtra(IF_MATTER_DEVICE_KEY, false)) {
            tv_device_retry.setVisibility(View.VISIBLE);
            tv_device_retry.setText(buildResetLinkText(buildResetFailText()));
            tv_device_retry.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

}
