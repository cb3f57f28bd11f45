/*
 * Turns a route string from the personal-center page into a screen launch, and supplies the
 * unread-notice and ad data that page shows. openPageByRoute splits the route on '|' and builds an
 * Intent for 'id', 'url' or 'ad' routes. It then starts that Intent directly, or fetches a channel
 * token first when the static needXoService flag was set while parsing. The 'order' route is
 * asynchronous: openStoreWithOpenId builds the mall URL, then YouZanOpenIdCallback and
 * TokenAppendCallback append an open id and an access token before StoreActivity starts. Every
 * route except family_manage and order ends with a statistics report of the page name.
 */
package com.zenlavex.homemate.flutter.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AddedServiceInfo;
import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.ad.AdServiceUtil;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.group.GroupListActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.service.ServiceListActitvity;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.VersionCache;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.user.AppServiceActivity;
import com.zenlavex.homemate.user.GoMarkDialogFragment;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.youzan.YouZanConfigParse;
import com.zenlavex.homemate.youzan.YouZanProxyBusiness;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import executor2.DeviceIdUtil2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stats.StatisticsReporter;

public class StoreNavigator {

    /**
     * Static and reset at the start of each openPageByRoute. It is set when the chosen url item
     * contains "xoService", and then the launch waits for a channel token.
     */
    private static boolean needXoService = false;

    /**
     * Returns true when VersionCache reports a new version. On a Chinese-language phone, an unread
     * feedback count above zero also counts. On any other language the feedback count is not read
     * at all.
     */
    public static boolean hasUnreadNotice() {
        boolean isNewVersion = VersionCache.isNewVersion(ViHomeProApp.getStaticContext());
        if(!CommonUtil2.isChinese()){
            MyLogger.hlog().d("this phone's language is not CN");
            return isNewVersion;
        }
        return getUnreadFeedbackCount() > 0 || isNewVersion;
    }
    /**
     * Gets the 'me' ad set from AdConfigManager and lets pickAdData choose one entry. The result
     * may be null, and openPageByRoute's 'ad' branch checks for that before using it.
     */
    public static AdsBean.AdsDataBean getAdsDataBean(){
        AdsBean adsBean =  AdConfigManager.getInstance().getMeAd();
        return AdConfigManager.getInstance().pickAdData(adsBean);
    }
    /**
     * Reads the stored 'key_feed_unread' value with a default of 0. If the stored value cannot be
     * cast to int, the exception is logged and 0 is returned, so callers never see an error.
     */
    public static int getUnreadFeedbackCount(){
        try {
            return (int) SPUtils.get(ViHomeProApp.getStaticContext(),"key_feed_unread",0);
        }catch (Exception e){
            MyLogger.hlog().e("feedback未读数转换格式错误");
        }
        return 0;
    }
    /**
     * Makes the same ad pick as getAdsDataBean and returns only its footer class, or null when no
     * entry is picked.
     */
    public static String getAdFooterClass(){
        AdsBean adsBean =  AdConfigManager.getInstance().getMeAd();
        AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(adsBean);
        if (adsDataBean != null){
            return adsDataBean.getFooterClass();
        }else {
            return null;
        }
    }

    /**
     * Prepares the order page without starting it. It builds the mall URL with a userId parameter
     * and requests a YouZan open id. The StringBuilder and Intent are handed to
     * YouZanOpenIdCallback, which with TokenAppendCallback adds more parameters and finally starts
     * the activity.
     */
    private static void openStoreWithOpenId(final Activity activity) {
        final Context context = activity.getApplicationContext();
        final Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("show_delete", false);
        String hostName = UserAccountPreferences.getLastLoginUserName(context);
        String mainUrl2 = HostCache.getMainUrl2(context, hostName);
        String h5Url = TextUtils.isEmpty(mainUrl2) ? "https:///shop-h5-cn.example/mall/index.html" :
                "https://shop-h5-" + mainUrl2 + "/mall/index.html";
        StringBuilder builder = new StringBuilder(h5Url);
        String userId = UserAccountPreferences.getCurrentUserId(context);
        // This first parameter opens the query with '?', so the parameters the callbacks add later
        // start with '&'.
        builder.append("?userId=").append(userId);
        YouZanProxyBusiness business = new YouZanProxyBusiness();
        business.requestYouZanOpenId(userId, new YouZanOpenIdCallback(builder, context, intent, activity));
    }


    /**
     * Opens StoreActivity on the given URL with the given title. Unlike openPageByRoute, it does
     * no route parsing, token fetch or statistics report.
     */
    public static void openStoreWebPage(String title, String url, Activity from) {
        Intent intent = new Intent(ViHomeProApp.getAppContext(), StoreActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("is_set_web_title", true);
        intent.putExtra("webURL", url);
        from.startActivity(intent);
    }

    /**
     * Handles these route forms: 'id|name' opens a fixed screen; 'url|shop|link', 'url|json|array'
     * and 'url|tmall|link' open web pages; 'ad|...' opens the picked ad or an added-service entry.
     * A route with fewer than two parts, or with an unknown name, launches nothing but is still
     * reported.
     */
    public static void openPageByRoute(String page, String pageName, String moduleId, Activity from) {
        Context context = ViHomeProApp.getAppContext();
        // Reset first, so a flag left over from an earlier call cannot make this launch wait for a
        // token.
        needXoService = false;
        if (!TextUtils.isEmpty(page)) {
            // route format: type|target[|extra...]
            String[] splitList = page.split("\\|");
            if (splitList.length >= 2) {
                // Stays null for branches that open something on their own (voice, score) and for
                // branches that find nothing usable. A null intent skips the launch block below.
                Intent intent = null;

                if (splitList[0].equals("id")) {
                    // Needs the current family record. If FamilyDao has none, a warning is logged
                    // and nothing opens.
                    if (splitList[1].equals("family_manage")) {
                        Intent manageIntent = new Intent(from, FamilyManagerActivity.class);
                        String familyId = FamilyHelper.getCurrentFamilyId();
                        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                        if (family != null) {
                            manageIntent.putExtra("family_key", family);
                            from.startActivity(manageIntent);
                        } else {
                            MyLogger.llog().w("CurrentFamily is null.currentFamilyId:" + familyId);
                        }
                        // Returns before the statistics report at the end of the method.
                        return;
                    } else if (splitList[1].equals("device_linkage")) {
                        intent = new Intent(from, LinkageActivity.class);
                    } else if (splitList[1].equals("message_setting")) {
                        intent = new Intent(from, MessageSettingActivity.class);
                        if (!TextUtils.isEmpty(pageName)) {
                            intent.putExtra("barTitle", pageName);
                            intent.putExtra("showLanguage", true);
                        }
                    } else if (splitList[1].equals("my_host")) {
                        intent = new Intent(from, DeviceManagerActivity.class);
                    } else if (splitList[1].equals("sound")) {
                        intent = new Intent(from, WidgetSettingActivity.class);
                    } else if (splitList[1].equals("service")) {
                        intent = new Intent(from, AppServiceActivity.class);
                        intent.putExtra("item_text", pageName);
                    } else if (splitList[1].equals("about")) {
                        intent = new Intent(from, AboutActivity.class);
                    } else if (splitList[1].equals("mixpad")) {
                        intent = new Intent(from, MixpadManagerActivity.class);
                        intent.putExtra("toMain", false);
                    } else if (splitList[1].equals("device_group")) {
                        intent = new Intent(from, GroupListActivity.class);
                    } else if (splitList[1].equals("voice")) {
                        // Opened through ActivityTool by page name rather than by an Intent, so
                        // intent stays null and the common launch is skipped.
                        Map<String, Object> params = new HashMap<>();
                        params.put("shakeVoiceOpen", false);
                        params.put("containSiriShortcuts", false);
                        params.put("containConnectBlueTooth", true);
                        MyLogger.hzqLog().i("toSelectActionActivity: " + params);
                        ActivityTool.openPage(from,
                                "connectIntelligentVoicePage", params, -1);
                    } else if (splitList[1].equals("skills")) {
                        intent = new Intent(from, ServiceListActitvity.class);
                    } else if (splitList[1].equals("store")) {
                        // Only 'id|store|json|<config>' is handled. Fewer than four parts, or a
                        // third part other than 'json', leaves intent null.
                        if (splitList.length >= 4) {
                            if (splitList[2].equals("json")) {
                                YouZanConfigParse configParse = new YouZanConfigParse();
                                String jsonData = splitList[3];
                                configParse.parseYouZanConfig(jsonData);
                                // The mall activity is loaded by class name at run time. If
                                // loading fails, the exception is printed, intent stays null and
                                // nothing opens.
                                if (configParse.hadConfigItem()) {
                                    try {
                                        Class youzanCls = Class.forName("com.zenlavex.homemate.youzanlib.YouZanMallActivity");
                                        intent = new Intent(from, youzanCls);
                                        intent.putExtra("web_title", pageName);
                                        intent.putExtra("config_item_list", (Serializable) configParse.getYouZanStoreItemBeanList());
                                        intent.putExtra("jsonData", jsonData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (splitList[1].equals("score")) {
                        // The rating dialog needs MainActivity's fragment manager. From any other
                        // activity this route does nothing.
                        if (from instanceof MainActivity) {
                            GoMarkDialogFragment goMarkDialogFragment = GoMarkDialogFragment.newInstance(false);
                            goMarkDialogFragment.show(((MainActivity) from).getSupportFragmentManager(), "mark");
                        }
                    } else if (splitList[1].equals("order")) {
                        // The launch happens later inside the callbacks, so this returns before
                        // the common launch and before the report.
                        openStoreWithOpenId(from);
                        return;
                    }
                } else if (splitList[0].equals("url")) {
                    if (splitList[1].equals("shop")) {
                        // Without a third part, StoreActivity starts with no webURL extra.
                        intent = new Intent(from, StoreActivity.class);
                        if (splitList.length >= 3) {
                            intent.putExtra("webURL", splitList[2]);
                        }
                    } else if (splitList[1].equals("json")) {
                        intent = new Intent(from, StoreActivity.class);
                        // The click upload runs for every 'url|json' route, even when no array
                        // item matches.
                        UploadAdvClick.upload("1", "2");
                        if (splitList.length >= 3) {
                            // The page title comes from the module's localized name. When the
                            // device language has no entry, the English entry is used instead.
                            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
                            String language = CommonUtil2.getLanguageCode(context);
                            AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(moduleId, language);
                            if (appMyCenterLanguage == null) {
                                appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(moduleId, CommonUtil2.getEnglishCode());
                            }
                            if (appMyCenterLanguage != null) {
                                intent.putExtra("webTitle", appMyCenterLanguage.getName());
                            }
                            try {
                                // Items are processed in order. When several items match, the last
                                // match decides webURL and needXoService. Once any matching YouZan
                                // item has switched the class, it stays switched.
                                JSONArray jsonArray = new JSONArray(splitList[2]);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObj = jsonArray.getJSONObject(i);
                                    String itemLanguage = itemObj.optString("language");
                                    String itemUrl = itemObj.optString("url");
                                    // The account is looked up by user id first, then by the last
                                    // login name. Without an account, neither branch below
                                    // matches, so every item is skipped.
                                    String userId = UserAccountPreferences.getCurrentUserId(context);
                                    String appUserName = UserAccountPreferences.getLastLoginUserName(context);
                                    MyLogger.commLog().d("appUserName:" + appUserName + ",userId:" + userId);
                                    Account account = AccountDao.getInstance().findByUserId(userId);
                                    MyLogger.commLog().d("account:" + account);
                                    if (account == null) {
                                        MyLogger.commLog().w("Could not found account info by " + userId);
                                        if (!StringUtil2.isEmpty(appUserName)) {
                                            account = AccountDao.getInstance().findByPhoneEmailOrUserId(appUserName);
                                            MyLogger.commLog().d("account:" + account);
                                        }
                                    }

                                    // A 'feedback' item matches whatever its language. Visitor id
                                    // (MD5 of the device id), user name, phone and language are
                                    // appended as '&' parameters onto its url.
                                    if (itemObj.has("feedback") && account != null) {
                                        String feedbackExtra = "&visitorId=" + Md5Util.md5(DeviceIdUtil2.getDeviceId(context))
                                                + "&nickName=" + Uri.encode(account.getUserName()) + "&phone=" + Uri.encode(account.getPhone()) +
                                                "&lang=" + Uri.encode(CommonUtil2.getLanguageCode(context));
                                        intent.putExtra("webURL", itemUrl + feedbackExtra);
                                    } else if (!StringUtil2.isEmpty(itemLanguage) && itemLanguage.equals
                                            (CommonUtil2.getLanguageCode(context)) && account != null) {
                                        intent.putExtra("webURL", itemUrl);
                                    } else {
                                        continue;
                                    }
                                    // Only a matching YouZan item switches the page class; the
                                    // extras already put are kept.
                                    if (AdManager.isYouzanUrl(itemUrl)) {
                                        Class youzanUserStoreClass = null;
                                        try {
                                            youzanUserStoreClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                                            intent.setClass(from, youzanUserStoreClass);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Follows the matching item whose URL is used.
                                    needXoService = itemUrl.contains("xoService");
                                    // A YouZan item gets no web_title. Both false flags are set
                                    // for any matching item that has a title.
                                    if (itemObj.has("title")) {
                                        if (!AdManager.isYouzanUrl(itemUrl)) {
                                            intent.putExtra("web_title", itemObj.getString("title"));
                                        }
                                        intent.putExtra("is_set_web_title", false);
                                        intent.putExtra("show_delete", false);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                    } else if (splitList[1].equals("tmall")) {
                        // Needs a non-empty link in the third part; otherwise intent stays null.
                        if (splitList.length >= 3 && !StringUtil2.isEmpty(splitList[2])) {
                            AnalyticsUtil.trackEvent(StringUtils.getString(R.string.MTAClick_Me_shop_ID));
                            intent = new Intent(from, StoreActivity.class);
                            intent.putExtra("webTitle", pageName);
                            intent.putExtra("webURL", splitList[2]);
                            intent.putExtra("need_show_share", true);
                            intent.putExtra("isCalculateTime", true);
                            intent.putExtra("isSuperiorProduct", true);
                        }
                    }
                } else if (splitList[0].equals("ad")) {
                    // An ad picked by AdConfigManager takes priority. The route's own third part
                    // is read only when no ad is picked.
                    AdsBean.AdsDataBean adsBean = getAdsDataBean();
                    if (adsBean != null) {
                        String url = adsBean.getUrl();
                        // With an empty ad URL, intent stays null, but the click upload below
                        // still runs.
                        if (!TextUtils.isEmpty(url)) {
                            // Loads the YouZan activity by class name. If loading fails,
                            // activityClass stays StoreActivity.
                            if (AdManager.isYouzanUrl(url)) {
                                Class activityClass = StoreActivity.class;
                                try {
                                    activityClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                intent = new Intent(from, activityClass);
                            } else {
                                intent = new Intent(from, StoreActivity.class);
                            }
                            if (AdManager.isYouzanUrl(url)) {
                                intent.putExtra("footerClass", adsBean.getFooterClass());
                            }
                            intent.putExtra("need_show_share", true);
                            intent.putExtra("webURL", url);
                        }
                        String ads_id = adsBean.getAds_id();
                        String view_id = adsBean.getView_id();
                        if (!TextUtils.isEmpty(ads_id) && !TextUtils.isEmpty(view_id)) {
                            UploadAdvClick.upload(ads_id, view_id);
                        }
                    } else {
                        AnalyticsUtil.trackEvent(StringUtils.getString(R.string.MTAClick_Me_ad1_ID));
                        // Parses the third part as added-service info. Only url_type 'normal' or
                        // 'tmall' opens anything; a missing part or other types leave intent null.
                        AddedServiceInfo info = splitList.length >= 3 ? AdServiceUtil.parseAddedServiceInfo(splitList[2]) : null;
                        if (info != null && "normal".equals(info.getUrl_type())) {
                            String url = info.getUrl();
                            if (AdManager.isYouzanUrl(url)) {
                                Class activityClass = StoreActivity.class;
                                try {
                                    activityClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent = new Intent(from, activityClass);
                            } else {
                                intent = new Intent(from, StoreActivity.class);
                            }
                            if (AdManager.isYouzanUrl(url)) {
                                // The footer class comes from a fresh ad pick through
                                // getAdFooterClass, not from info.
                                intent.putExtra("footerClass", getAdFooterClass());
                            }
                            intent.putExtra("need_show_share", true);
                            intent.putExtra("webURL", url);
                        } else if (info != null && "tmall".equals(info.getUrl_type())) {
                            intent = new Intent(from, StoreActivity.class);
                            intent.putExtra("webURL", info.getUrl());
                            intent.putExtra("isShowGoodsDetail", true);
                            intent.putExtra("need_show_share", true);
                            intent.putExtra("isSuperiorProduct", true);
                        }
                    }
                }
                if (null != intent) {
                    try {
                        // For an xoService URL, the launch waits for a channel token requested
                        // with the last login name and the stored MD5 password. On failure, only a
                        // toast and a log entry follow, and nothing opens.
                        if (needXoService) {
                            final Context staticContext = ViHomeProApp.getStaticContext();
                            String account = UserAccountPreferences.getLastLoginUserName(staticContext);
                            String password = UserAccountPreferences.getMd5Password(staticContext,account);
                            final Intent finalIntent = intent;
                            ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(account, password);
                            channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                                @Override
                                public void onSuccess(HttpResult<MagicToken> result) {
                                    String access_token = result.getData().getAccess_token();
                                    // Appends '?token=' to whatever webURL the intent already
                                    // holds.
                                    String url = finalIntent.getStringExtra("webURL") + "?token=" + access_token;
                                    finalIntent.putExtra("webURL",url);
                                    from.startActivity(finalIntent);
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    ToastUtil.showMessage(from.getString(R.string.FAIL));
                                    MyLogger.wlog().e("跳转小欧服务获取token失败，errorCode= " + errorCode + "; msg = " + msg);
                                }
                            });

                        } else {
                            from.startActivity(intent);
                        }
                    } catch (Exception e) {
                        MyLogger.kLog().e(e);
                    }
                }
            }
        }

        // Reached by every route except the family_manage and order branches, which return
        // earlier.
        StatisticsReporter.getInstance().reportMeClickDetail(context, pageName);
    }

}
