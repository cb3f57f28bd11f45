/*
 * Fetches app configuration for the current user, family and language, writes each returned list
 * through its DAO, and clears cached icons for navigation tabs, product types, my-center items and
 * services. startGetAppInfos fills the annotated query fields and calls request. On a zero status,
 * the raw body is parsed and saved on a single worker from ThreadPoolManager, and the final code
 * then reaches the listener through mHandler on the main looper. HTTP failures, a null result or a
 * non-zero status go to the listener directly from the callback. The listener is read only when a
 * result arrives, so with none set every result is dropped.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * Gets app info from the server, saves it into the database, clears the cached icons
 * and reports the result to the listener on the main thread.
 */

@HttpMethod("GET")
@RestMethodExtUrlParam("getAppInfo")
@RestMethodUrl("https://cloud.example/")
public class GetAppInfo extends HMHttpRequest<String> implements Handler.Callback {

    /**
     * The only message code mHandler is sent; arg1 carries the error code and obj the message
     * text.
     */
    private static final int MSG_APP_INFO_RESULT = 1;
    @OptionalParam("source")
    private String source;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("familyId")
    private String familyId;
    @OptionalParam("language")
    private String language;
    /**
     * Always set to "1" by startGetAppInfos.
     */
    @OptionalParam("dataVerFlag")
    private String dataVerFlag;
    /**
     * Kept as the decimal text of the long passed in, so 1700 becomes "1700".
     */
    @OptionalParam("lastUpdateTime")
    private String lastUpdateTime;

    /**
     * May be null, in which case every outcome is silently dropped.
     */
    private OnGetAppInfoListener onGetAppInfoListener;
    private Handler mHandler;
    private String specifyDomain;

    public GetAppInfo() {
        setHttpClient(new OkHttpRequestClient(30));
        // Bound to the main looper with this object as callback, so results posted from the worker
        // thread are handled on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }


    @Override
    protected String getUrl() {
        if (!TextUtils.isEmpty(specifyDomain)) {
            if (specifyDomain.startsWith("https://")) {
                return specifyDomain;
            } else {
                return "https://" + specifyDomain;
            }
        }
        return "";
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other what values are ignored. Returning false lets the Handler's own handleMessage run
        // after this callback.
        if (msg.what == MSG_APP_INFO_RESULT) {
            int errorCode = msg.arg1;
            String message = (String) msg.obj;
            if (onGetAppInfoListener != null) {
                onGetAppInfoListener.onResult(errorCode, message);
            }
        }
        return false;
    }

    public interface OnGetAppInfoListener {
        void onResult(int errorCode, String message);
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener onGetAppInfoListener) {
        this.onGetAppInfoListener = onGetAppInfoListener;
    }

    public void setSpecifyDomain(String specifyDomain) {
        this.specifyDomain = specifyDomain;
    }

    /**
     * Start to get app info from server.
     *
     * @param source         the source sent to the server
     * @param lastUpdateTime the last update time
     */
    public void startGetAppInfos(String source, long lastUpdateTime) {
        this.source = source;
        this.lastUpdateTime = "" + lastUpdateTime;
        // User, family and language are read fresh on each call, so a request always reflects the
        // account and locale current at that moment.
        userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        familyId = FamilyHelper.getCurrentFamilyId();
        language = CommonUtil2.getLanguageCode(ViHomeApplication.getContext());
        dataVerFlag = "1";

        request(new HttpCallBack<String>() {

            @Override
            public void onFail(int errorCode, String msg) {
                // The failure is logged only when a listener is present.
                if (onGetAppInfoListener != null) {
                    MyLogger.sLog().e("errorCode:" + errorCode + " msg:" + msg);
                    onGetAppInfoListener.onResult(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(final HttpResult<String> result) {
                // A null result is reported as code 1 with a fixed text.
                if (result == null) {
                    if (onGetAppInfoListener != null) {
                        onGetAppInfoListener.onResult(1, "http result is null.");
                    }
                    return;
                }
                // Status 0 moves JSON parsing and all database writes onto a single worker thread.
                if (result.getStatus() == 0) {
                    ThreadPoolManager.getInstance().submitSingle(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result.getRawData());
                                saveAppInfo(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message message = mHandler.obtainMessage(MSG_APP_INFO_RESULT);
                                message.arg1 = 1;
                                message.obj = "response data fail to cast to json.";
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } else {
                    // A non-zero status is passed to the listener with the server's own status and
                    // message unchanged.
                    if (onGetAppInfoListener != null) {
                        onGetAppInfoListener.onResult(result.getStatus(), result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Every list is optional: a missing key or a JSON null skips it. Lists are written in the
     * order below. An exception stops the remaining lists but leaves earlier inserts in place, and
     * is logged. The listener then receives code 1, otherwise code 0, with an empty message.
     */
    private void saveAppInfo(JSONObject json) {
        // The start time is used only for the debug log of how long saving took.
        long start = System.currentTimeMillis();
        int errorCode = 0;
        try {
            if (!json.isNull("appSettingInfoList")) {
                List<AppSetting> settings = JsonDataParser.parseAppSettingList(json.getJSONArray("appSettingInfoList"));
                for (AppSetting setting : settings) {
                    MyLogger.kLog().d("appSetting:" + setting);
                }
                // Settings are written first; their languages follow and are stored before any
                // cacheIcons call, because cacheIcons looks up the settings language table to
                // build icon URLs.
                new AppSettingDao().insertBoList(settings);
            }
            if (!json.isNull("appSettingLanguageList")) {
                List<AppSettingLanguage> languages = JsonDataParser.parseAppSettingLanguageList(json.getJSONArray("appSettingLanguageList"));
                new AppSettingLanguageDao().insertBoList(languages);
            }
            if (!json.isNull("appNaviTabList")) {
                List<AppNaviTab> appNaviTabs = JsonDataParser.parseAppNaviTabList(json.getJSONArray("appNaviTabList"));
                new AppNaviTabDao().insertBoList(appNaviTabs);
                // Icons are cleared only after the new tabs are stored, and only when this
                // response held a tab list.
                cacheIcons(appNaviTabs);
            }
            if (!json.isNull("appNaviTabLanguageList")) {
                List<AppNaviTabLanguage> languages = JsonDataParser.parseAppNaviTabLanguageList(json.getJSONArray("appNaviTabLanguageList"));
                new AppNaviTabLanguageDao().insertBoList(languages);
            }
            if (!json.isNull("appProductTypeList")) {
                List<AppProductType> appProductTypes = JsonDataParser.parseAppProductTypeList(json.getJSONArray("appProductTypeList"));
                new AppProductTypeDao().insertBoList(appProductTypes);
                cacheIcons(appProductTypes);
            }
            if (!json.isNull("appProductTypeLanguageList")) {
                List<AppProductTypeLanguage> languages = JsonDataParser.parseAppProductTypeLanguageList(json.getJSONArray("appProductTypeLanguageList"));
                new AppProductTypeLanguageDao().insertBoList(languages);
            }
            if (!json.isNull("appMyCenterList")) {
                List<AppMyCenter> appMyCenters = JsonDataParser.parseAppMyCenterList(json.getJSONArray("appMyCenterList"));
                new AppMyCenterDao().insertBoList(appMyCenters);
                cacheIcons(appMyCenters);
            }
            if (!json.isNull("appMyCenterLanguageList")) {
                List<AppMyCenterLanguage> languages = JsonDataParser.parseAppMyCenterLanguageList(json.getJSONArray("appMyCenterLanguageList"));
                new AppMyCenterLanguageDao().insertBoList(languages);
            }
            if (!json.isNull("appServiceList")) {
                List<AppService> appServices = JsonDataParser.parseAppServiceList(json.getJSONArray("appServiceList"));
                new AppServiceDao().insertBoList(appServices);
                cacheIcons(appServices);
            }
            if (!json.isNull("appServiceLanguageList")) {
                List<AppServiceLanguage> languages = JsonDataParser.parseAppServiceLanguageList(json.getJSONArray("appServiceLanguageList"));
                new AppServiceLanguageDao().insertBoList(languages);
            }
            // The cost is logged only when every list saved without an exception.
            long end = System.currentTimeMillis();
            MyLogger.kLog().d("Deal app info data cost " + (end - start) + " ms");
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            errorCode = 1;
        }
        // A result is posted whether saving succeeded or not, and obj is an empty string rather
        // than null.
        Message message = mHandler.obtainMessage(MSG_APP_INFO_RESULT);
        message.arg1 = errorCode;
        message.obj = "";
        mHandler.sendMessage(message);
    }

    /**
     * Removes the cached icons of the given items so that they are loaded again.
     */
    @SuppressWarnings("unchecked")
    private <T> void cacheIcons(List<T> products) {
        // The base URL for icons comes from the settings language row for the current brand and
        // the device language.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable,
                CommonUtil2.getLanguageCode(ViHomeApplication.getAppContext()));
        // Falls back to the English row when no row exists for the device language.
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }
        // With an empty list or no settings language row at all, no cache entry is cleared.
        if (!CollectionUtils.isEmptyCollection(products) && appSettingLanguage != null) {
            // The element type is taken from the first item only, and a list whose first item
            // matches none of the four types does nothing.
            if (products.get(0) instanceof AppNaviTab) {
                List<AppNaviTab> appNaviTabs = (List<AppNaviTab>) products;
                for (AppNaviTab tab : appNaviTabs) {
                    String defaultIconUrl = tab.getDefaultIconUrl();
                    String selectedIconUrl = tab.getSelectedIconUrl();
                    if (!StringUtil2.isEmpty(defaultIconUrl)) {
                        // With source URL "S/", brand "Br" and icon "Home.PNG", this builds
                        // "S/Br/tab/Home.PNG". It is then lowercased to "s/br/tab/home.png" before
                        // removal.
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/tab/" + defaultIconUrl;
                        ImageManager.getInstance().removeAllCache(url.toLowerCase());
                    }
                    // The selected icon is cleared independently, so a tab with only one of the
                    // two URLs still has that one removed.
                    if (!StringUtil2.isEmpty(selectedIconUrl)) {
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/tab/" + selectedIconUrl;
                        ImageManager.getInstance().removeAllCache(url.toLowerCase());
                    }
                }
            } else if (products.get(0) instanceof AppProductType) {
                List<AppProductType> appProductTypes = (List<AppProductType>) products;
                for (AppProductType product : appProductTypes) {
                    String smallIconUrl = product.getSmallIconUrl();
                    if (!StringUtil2.isEmpty(smallIconUrl)) {
                        // The level is inserted as its own path segment: with level 2 and icon
                        // "a.png" the path ends in "/list/2/a.png".
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/list/" + product.getLevel() + "/" + smallIconUrl;
                        ImageManager.getInstance().removeAllCache(url.toLowerCase());
                    }
                }
            } else if (products.get(0) instanceof AppMyCenter) {
                List<AppMyCenter> appMyCenterList = (List<AppMyCenter>) products;
                for (AppMyCenter center : appMyCenterList) {
                    String iconUrl = center.getIconUrl();
                    if (!StringUtil2.isEmpty(iconUrl)) {
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/my/" + iconUrl;
                        ImageManager.getInstance().removeAllCache(url.toLowerCase());
                    }
                }
            } else if (products.get(0) instanceof AppService) {
                List<AppService> appServices = (List<AppService>) products;
                for (AppService appService : appServices) {
                    String iconUrl = appService.getIconUrl();
                    if (!StringUtil2.isEmpty(iconUrl)) {
                        // Service icons use the same "/my/" segment as my-center icons.
                        String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/my/" + iconUrl;
                        ImageManager.getInstance().removeAllCache(url.toLowerCase());
                    }
                }
            }
        }
    }

}
