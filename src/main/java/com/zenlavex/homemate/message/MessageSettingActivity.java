/*
 * Builds a settings screen whose rows are switched on by launch extras and the current brand and
 * locale. onCreate reads the extras into showLanguage and languageEnabled, and init then binds
 * every row, fills the language row and sets visibility and the sound and vibration switches.
 * onResume reloads the configurable entry list into the ListView, so init must have run before the
 * first resume. A single onClick serves two kinds of views: list entries, whose tag is an
 * AppMyCenter carrying a "kind|value[|json]" route, and fixed rows, which are matched by view id
 * and open native activities, Flutter pages or protocol pages.
 */
package com.zenlavex.homemate.message;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.DebugActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.VoiceWhiteListRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.user.LanguageSettingActivity;
import com.zenlavex.homemate.user.MyCenterAdapter;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppMyCenterUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置。
 */
public class MessageSettingActivity extends BaseActivity {

    private CustomItemView superUserItemView;
    private CustomItemView functionSettingItemView;
    private CustomItemView languageItemView;
    private CustomItemView voiceItemView;
    private CustomItemView vibrateItemView;
    private CustomItemView systemPermissionItemView;
    private CustomItemView userLicenseItemView;
    private CustomItemView personalInfoCollectionItemView;
    private CustomItemView thirdPartySharedItemView;
    private CustomItemView notificationManagerItemView;
    private CustomItemView privacyItemView;
    private ListView personalListView;
    /**
     * Rebuilt on each resume from AppMyCenterUtil; it is only replaced, never edited in place.
     */
    private List<AppMyCenter> myCenterList;
    private MyCenterAdapter myCenterAdapter;
    private MessagePushDao userDao;
    private DeviceDao2 deviceDao;

    private View licenseCardView;

    private View allFunctionSettingView;

    /**
     * Intent extra keys; SHOW_LANGUAGE is read only when the BAR_TITLE extra is also present.
     */
    public static final String SHOW_LANGUAGE = "showLanguage";
    public static final String BAR_TITLE = "barTitle";
    /**
     * Raw launch flag that decides in updateItemVisibility whether the full set of rows is shown;
     * unlike languageEnabled it is never narrowed by brand.
     */
    private boolean showLanguage;
    //根据品牌是否需要多语言支持
    private boolean languageEnabled = false;
    /**
     * Set only when the language row is visible; languageName keeps its previous value (null at
     * first) when the code matches no case below.
     */
    private String languageCode;
    private String languageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.parseColor("#F2F2F7"));
        setContentView(R.layout.message_setting_activity);
        Intent intent = getIntent();
        // Both extras are needed: without a non-null BAR_TITLE string the flags stay false, and
        // the screen keeps the layout's default visibility and no language row. The title text
        // itself is not used, only its presence.
        if (intent != null && getIntent().getStringExtra(BAR_TITLE) != null) {
            // The chained assignment gives both flags the same extra value; showLanguage keeps it
            // as is, while languageEnabled is narrowed by brand further down.
            showLanguage = languageEnabled = intent.getBooleanExtra(SHOW_LANGUAGE, false);
            NavigationBar navigationBar = findViewById(R.id.navigationBar);
            if (languageEnabled) {
                navigationBar.setCenterTitleText(getResources().getString(R.string.setting));
            }
        }
        // The language row needs both the launch flag and one of the two listed brands, e.g. flag
        // true with any other brand shows every other row but hides the language row. This must
        // run before init, which reads languageEnabled.
        languageEnabled = languageEnabled && (AppConstants.brandNameMutable.equals("ZhiJia365") || AppConstants.brandNameMutable.equals("OEM_SaimonZ"));
        init();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the entry list before the base class resumes, so entries changed on other
        // screens show up on return; personalListView is already bound by init in onCreate.
        refreshMyCenterList();
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch whose action value equals 262 opens DebugActivity; the event is still passed on
        // to the normal dispatch afterwards.
        if (event.getAction() == 262) {
            startActivity(new Intent(this, DebugActivity.class));
        }
        return super.dispatchTouchEvent(event);
    }

    private void setupLanguageItem() {
        languageItemView = findViewById(R.id.languageItemView);
        // The listener is attached even when the row is hidden, so onClick's languageItemView case
        // only fires when languageEnabled made it visible.
        languageItemView.setOnClickListener(this);
        if (languageEnabled) {
            languageItemView.setVisibility(View.VISIBLE);
            languageCode = CommonUtil2.getLanguageCode(mContext);
            // A switch on a String needs languageCode to be non-null. Codes are matched exactly,
            // so "zh_TW" and "pt_BR" get their own labels, while a code with no case leaves
            // languageName unchanged.
            switch (languageCode) {
                case "zh":
                    languageName = getResources().getString(R.string.set_language_zh);
                    break;
                case "zh_TW":
                    languageName = getResources().getString(R.string.set_language_zh_rhk);
                    break;
                case "de":
                    languageName = getResources().getString(R.string.set_language_de);
                    break;
                case "en":
                    languageName = getResources().getString(R.string.set_language_en);
                    break;
                case "es":
                    languageName = getResources().getString(R.string.set_language_es);
                    break;
                case "fr":
                    languageName = getResources().getString(R.string.set_language_fr);
                    break;
                case "ru":
                    languageName = getResources().getString(R.string.set_language_ru);
                    break;
                case "pt":
                    languageName = getResources().getString(R.string.set_language_pt);
                    break;
                case "ar":
                    languageName = getResources().getString(R.string.set_language_ar);
                    break;
                case "ko":
                    languageName = getResources().getString(R.string.set_language_ko);
                    break;
                case "ja":
                    languageName = getResources().getString(R.string.set_language_ja);
                    break;
                case "pt_BR":
                    languageName = getResources().getString(R.string.set_language_pt_br);
                    break;
                case "cs_CZ":
                    languageName = getResources().getString(R.string.set_language_cs);
                    break;
                case "tr_TR":
                    languageName = getResources().getString(R.string.set_language_tr);
                    break;
                case "vi_VN":
                    languageName = getResources().getString(R.string.set_language_vi);
                    break;
                default:
                    break;
            }
            // For an unmatched code on the first call this passes null to the row's right text.
            languageItemView.setRightText(languageName);
        } else {
            languageItemView.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新设置页面数据。
     */
    private void refreshMyCenterList() {
        // Refetched each time rather than cached, so visibility changes made elsewhere show up on
        // resume.
        myCenterList = AppMyCenterUtil.getVisibleCenters(mAppContext);
        // When the util reports the list empty, the adapter from an earlier resume stays in place,
        // and on the first resume no adapter is set at all.
        if (!CollectionUtil.isEmptyCollection(myCenterList)) {
            myCenterAdapter = new MyCenterAdapter(this, myCenterList, this);
            personalListView.setAdapter(myCenterAdapter);
        }
    }

    /**
     * All views are looked up first because setupLanguageItem and updateItemVisibility read these
     * fields. The sound and vibration rows get no click listener; they react only through their
     * switch listeners set in updateItemVisibility.
     */
    private void init() {
        allFunctionSettingView = findViewById(R.id.allFunctionSetting);
        superUserItemView = findViewById(R.id.superUserItemView);
        superUserItemView.setOnClickListener(this);
        functionSettingItemView = findViewById(R.id.function_setting);
        functionSettingItemView.setOnClickListener(this);
        personalListView = findViewById(R.id.lv_personal);
        voiceItemView = (CustomItemView) findViewById(R.id.civ_set_voice);
        vibrateItemView = (CustomItemView) findViewById(R.id.civ_set_vibrate);
        licenseCardView = findViewById(R.id.cardUserSetLicense);
        systemPermissionItemView = findViewById(R.id.civ_set_system_permission);
        systemPermissionItemView.setOnClickListener(this);
        userLicenseItemView = findViewById(R.id.civ_set_userlicense);
        privacyItemView = findViewById(R.id.civ_set_Privacy);
        personalInfoCollectionItemView = findViewById(R.id.civ_personal_information_collection);
        personalInfoCollectionItemView.setOnClickListener(this);
        thirdPartySharedItemView = findViewById(R.id.civ_third_party_shared_personal_information);
        thirdPartySharedItemView.setOnClickListener(this);
        notificationManagerItemView = findViewById(R.id.notification_manager_item);
        notificationManagerItemView.setOnClickListener(this);
        userLicenseItemView.setOnClickListener(this);
        privacyItemView.setOnClickListener(this);
        deviceDao = DeviceDao2.getInstance();
        setupLanguageItem();
        updateItemVisibility();
    }

    public void updateItemVisibility() {
        // When the launch flag is false nothing here runs: rows keep their layout visibility and
        // the two switches get neither their saved state nor listeners.
        if (showLanguage == true) {
            personalListView.setVisibility(View.VISIBLE);
            licenseCardView.setVisibility(View.VISIBLE);
            systemPermissionItemView.setVisibility(View.VISIBLE);
            privacyItemView.setVisibility(View.VISIBLE);
            userLicenseItemView.setVisibility(View.VISIBLE);
            // The personal-information and third-party sharing rows appear only when
            // CommonUtil2.isChinese() holds, e.g. the same launch on an English locale hides both.
            if (CommonUtil2.isChinese()) {
                personalInfoCollectionItemView.setVisibility(View.VISIBLE);
                thirdPartySharedItemView.setVisibility(View.VISIBLE);
            } else {
                personalInfoCollectionItemView.setVisibility(View.GONE);
                thirdPartySharedItemView.setVisibility(View.GONE);
            }
            allFunctionSettingView.setVisibility(View.VISIBLE);

            vibrateItemView.setVisibility(View.VISIBLE);
            voiceItemView.setVisibility(View.VISIBLE);
            // Switch states are applied before the listeners below are registered, so these
            // setRightCheck calls cannot reach those listeners.
            voiceItemView.setRightCheck(AppPreferences.isSoundEnabled());
            vibrateItemView.setRightCheck(AppPreferences.isVibrateEnabled());

            // Each toggle writes straight to AppPreferences with no confirm step. Calling this
            // public method again registers new listener objects on the same switches.
            vibrateItemView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean isOn) {
                    MyLogger.hlog().v("设置震动开关：" + isOn);
                    AppPreferences.setVibrateEnabled(isOn);
                }
            });

            voiceItemView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean isOn) {
                    MyLogger.hlog().v("设置声音开关：" + isOn);
                    AppPreferences.setSoundEnabled(isOn);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A fast click skips everything, including super.onClick.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Any clicked view whose tag is an AppMyCenter is handled as a list entry; a view carrying
        // a tag of some other type would fail this cast with a ClassCastException.
        AppMyCenter appMyCenter = (AppMyCenter) v.getTag();
        if (appMyCenter != null) {
            Intent wIntent = null;
            String viewId = appMyCenter.getViewId();
            if (!TextUtils.isEmpty(viewId)) {
                // split takes a regex, so the bar is escaped to split on a literal '|'. Every bar
                // splits, so the JSON in the third segment must not contain '|'. For example
                // "id|about" gives ["id","about"] and opens AboutActivity.
                String[] viewIdsArray = viewId.split("\\|");
                if (viewIdsArray.length >= 2) {
                    String viewIdName = viewIdsArray[0];
                    // Only the first segment chooses the route kind; other kinds, or an "id" value
                    // other than "about", leave wIntent null and nothing is started.
                    if (viewIdName.equals("id")) {
                        // 应用内模块
                        String viewIdValue = viewIdsArray[1];
                        if (viewIdValue.equals("about")) {
                            wIntent = new Intent(mContext, AboutActivity.class);
                        }
                    } else if (viewIdName.equals("url")) {
                        String urlValue = viewIdsArray[1];
                        // "url|json" alone opens StoreActivity without extras; the extras below
                        // are added only when a third segment is present. The click is reported
                        // through UploadAdvClick either way.
                        if (urlValue.equals("json")) {
                            wIntent = new Intent(mContext, StoreActivity.class);
                            UploadAdvClick.upload("1", "2");
                            if (viewIdsArray.length >= 3) {
                                AppMyCenterLanguageDao myCenterLanguageDao = new AppMyCenterLanguageDao();
                                // The title comes from the language table, first for the current
                                // language code and then for the English code; when neither row
                                // exists, no webTitle extra is set.
                                AppMyCenterLanguage languageDao = myCenterLanguageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getLanguageCode(mContext));
                                if (languageDao == null) {
                                    // 如果没有找到指定语言内容，取英文
                                    languageDao = myCenterLanguageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getEnglishCode());
                                }
                                if (languageDao != null) {
                                    // 标题
                                    wIntent.putExtra("webTitle", languageDao.getName());
                                }
                                try {
                                    // Each array element sets webURL when its "language" equals
                                    // the current code, and sets web_title when it has a "title".
                                    // Later elements overwrite earlier ones, e.g. two titled
                                    // entries leave the second title in the extras.
                                    JSONArray urlJsonArray = new JSONArray(viewIdsArray[2]);
                                    for (int i = 0; i < urlJsonArray.length(); i++) {
                                        JSONObject urlObject = urlJsonArray.getJSONObject(i);
                                        String language = urlObject.getString("language");
                                        String urlWebLink = urlObject.getString("url");
                                        urlObject.optString("event_id");
                                        if (!StringUtil2.isEmpty(language) && language.equals(CommonUtil2.getLanguageCode(mContext))) {
                                            //需要跳转
                                            wIntent.putExtra("webURL", urlWebLink);
                                        }
                                        // 支持直接传标题过来
                                        if (urlObject.has("title")) {
                                            wIntent.putExtra("web_title", urlObject.getString("title"));
                                            wIntent.putExtra("is_set_web_title", true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                }
                            }
                        }
                    }
                    if (wIntent != null) {
                        startActivity(wIntent);
                    }
                }
            }

        }
        // The fixed rows below are matched after the entry handling above, so a tagged view also
        // goes through this switch by its id.
        switch (v.getId()) {
            case R.id.languageItemView:
                //语言选择
                Intent intent = new Intent(mAppContext, LanguageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.notification_manager_item:
                //通知和提醒管理
                intent = new Intent(mAppContext, NotificationManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.superUserItemView:
                //账号模式
                List<String> deviceList = new ArrayList<>();
                List<Device> deviceListWithNames = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyPrefs.getCurrentFamilyId());
                if(deviceListWithNames != null && deviceListWithNames.size()>0){
                    for (Device device : deviceListWithNames) {
                        deviceList.add(device.getUid());
                    }
                }
                // Logs -1 as the count when the query returned null, so a null result can be told
                // apart from an empty one.
                MyLogger.ylog().i("get mixpadWakeWord: " + (deviceListWithNames != null ? deviceListWithNames.size() : -1) + "," +deviceList);
                // With no devices the Flutter page opens at once with three empty lists and no
                // request is sent; the return also skips super.onClick.
                if(deviceList.size() == 0){
                    Map<String,Object> arguments = new HashMap<>();
                    arguments.put("whiteList",new ArrayList<Map>());
                    arguments.put("blackList",new ArrayList<Map>());
                    arguments.put("notSupported",new ArrayList<Map>());
                    MyLogger.ylog().i("voiceWhiteListResult: " + arguments);
                    ActivityTool.openFlutterPage(this, "accountModePage",arguments, -1);
                    return;
                }

                // The page opens only from the request's callback, so it appears after
                // updateVoiceWhiteList answers.
                new VoiceWhiteListRequest() {
                    @Override
                    public void onVoiceWhiteListResult(List<Device> accountDevices, List<Device> offDevices, List<Device> otherDevices) {
                        super.onVoiceWhiteListResult(accountDevices, offDevices, otherDevices);
                        Map<String,Object> arguments = new HashMap<>();
                        // The three device groups are converted to maps only for the Chinese or
                        // Taiwan locale; elsewhere the page gets an empty argument map with none
                        // of the three keys. A null group becomes an empty list.
                        if(CommonUtil2.isChineseOrTaiwan()){
                            List<Map> accountDevicesList= new ArrayList<>();
                            if (accountDevices != null) {
                                for (Device accountDevice : accountDevices) {
                                    accountDevicesList.add(com.zenlavex.homemate.flutter.device.HmDevice.fromDevice(accountDevice,null).toMap());
                                }
                            }
                            List<Map> offDevicesList= new ArrayList<>();
                            if (offDevices != null) {
                                for (Device offDevice : offDevices) {
                                    offDevicesList.add(com.zenlavex.homemate.flutter.device.HmDevice.fromDevice(offDevice,null).toMap());
                                }
                            }
                            List<Map> otherDevicesList= new ArrayList<>();
                            if (otherDevices != null) {
                                for (Device otherDevice : otherDevices) {
                                    otherDevicesList.add(com.zenlavex.homemate.flutter.device.HmDevice.fromDevice(otherDevice,null).toMap());
                                }
                            }
                            arguments.put("whiteList",accountDevicesList);
                            arguments.put("blackList",offDevicesList);
                            arguments.put("notSupported",otherDevicesList);
                        }
                        MyLogger.ylog().i("voiceWhiteListResult: " + arguments);
                        ActivityTool.openFlutterPage(MessageSettingActivity.this, "accountModePage",arguments, -1);
                    }

                }.updateVoiceWhiteList(deviceList);
                // Returns instead of breaking, so super.onClick is not called for this row.
                return;
            case R.id.civ_set_userlicense:
                //用户许可协议
                UserProtocolHelper.openUserLicense(this);
                break;
            case R.id.civ_set_Privacy:
                //隐私政策
                UserProtocolHelper.openPrivacyPolicy(this);
                break;
            case R.id.civ_set_system_permission:
                //系统权限设置
                ActivityTool.openFlutterPage(MessageSettingActivity.this, "SystemPermissionSettingsPage", new HashMap<>(0),-1);
                break;
            case R.id.function_setting:
                //功能设置
                FlutterBoostRouteOptions params = new FlutterBoostRouteOptions.Builder()
                        .pageName("FunctionSettingPage")
                        .arguments(new HashMap<>(0))
                        .build();
                FlutterBoost.instance().open(params);
                break;
            case R.id.civ_personal_information_collection:
                //个人信息收集清单
                UserProtocolHelper.openPersonalInfoCollection(this);
                break;
            case R.id.civ_third_party_shared_personal_information:
                //隐私政策与第三方共享信息
                UserProtocolHelper.openThirdPartySharedInfo(this);
                break;
            default:
                break;
        }
        // Reached by every click path except a fast click and the account mode row.
        super.onClick(v);
    }


    @Override
    public void onBarLeftClick(View v) {
        // The navigation bar's left button takes the same path as the system back key.
        onBackPressed();
    }


    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        // Adds nothing of its own; view events are handled only by BaseActivity.
        super.onRefresh(viewEvent);
    }
}
