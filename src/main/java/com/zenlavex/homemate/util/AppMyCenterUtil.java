/*
 * Decides which personal-center menu rows stored for the current brand and app version are shown,
 * and classifies each row by its pipe-separated viewId of the form "prefix|key|payload".
 * getVisibleCenters loads rows through the two DAOs. It filters them by viewId rules, keeps the
 * highest verCode per viewId and requires a localized name. getCenterType and getInsideFlag read
 * the same viewId format to pick a screen type and the inside flag. The visibility rules also read
 * switches through AppSettingUtil, so they depend on the application settings being loaded first.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.data.AppConstants;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心工具类
 **/
public class AppMyCenterUtil {
    /**
     * Fallback customer-service viewId. Splitting on '|' gives "url", "json" and a JSON array of
     * language, url, title and inside entries, so getCenterType maps it to TYPE_JSON and
     * getInsideFlag reads inside 0 from it. getVisibleCenters hides a row whose viewId equals this
     * string when CommonUtil2.isChinese() is true.
     */
    public static final String DEFAULT_SUPPORT_VIEW_ID = "url|json|[{\"language\":\"zh\",\"url\":\"https://www.vendor.example/mobile/cn/support/index.html\",\"title\":\"客户服务\",\"inside\":0}]";

    /**
     * Type codes returned by getCenterType, chosen from the first and second viewId segments.
     */
    public static final int TYPE_FAMILY_MANAGE = 0;
    public static final int TYPE_DEVICE_LINKAGE = 1;
    public static final int TYPE_MY_HOST = 2;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_SHOP = 4;
    public static final int TYPE_MESSAGE_SETTING = 5;
    public static final int TYPE_ABOUT = 6;
    public static final int TYPE_AD = 7;
    public static final int TYPE_TMALL = 8;
    public static final int TYPE_SOUND = 9;
    public static final int TYPE_MIXPAD = 10;
    public static final int TYPE_SIRI_SHORTCUTS = 11;
    public static final int TYPE_SKILLS = 12;
    public static final int TYPE_STORE = 12;
    public static final int TYPE_DEVICE_GROUP = 13;
    public static final int TYPE_JSON = 14;
    public static final int TYPE_CTRL_RECORD = 15;

    /**
     * Values of the inside flag returned by getInsideFlag; SHOW_OFF is also the result for any
     * viewId that carries no flag.
     */
    public static final int SHOW_ON = 1;
    public static final int SHOW_OFF = 0;


    /**
     * First viewId segment for built-in screens; the second segment is one of the KEY_ constants
     * below, e.g. "id|about" maps to TYPE_ABOUT.
     */
    public static final String VIEW_ID_PREFIX = "id";

    /**
     * First viewId segment for entries that open a link; getCenterType only recognizes KEY_SHOP,
     * KEY_JSON or KEY_TMALL after it.
     */
    public static final String URL_PREFIX = "url";

    /**
     * First viewId segment for advertisement entries; getCenterType ignores whatever key follows
     * it.
     */
    public static final String AD_PREFIX = "ad";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_JSON = "json";   //直接显示JSON数据的功能
    public static final String KEY_FAMILY_MANAGE = "family_manage";
    public static final String KEY_DEVICE_LINKAGE = "device_linkage";
    public static final String KEY_MESSAGE_SETTING = "message_setting";
    public static final String KEY_MY_HOST = "my_host";
    public static final String KEY_SOUND = "sound";
    public static final String KEY_ABOUT = "about";
    public static final String KEY_SERVICE = "service";
    public static final String KEY_MIXPAD = "mixpad";
    public static final String KEY_TMALL = "tmall";
    public static final String KEY_SIRI_SHORTCUTS = "siriShortcuts";
    public static final String KEY_DEVICE_GROUP = "device_group";
    public static final String KEY_SCORE = "score";
    public static final String KEY_VOICE="voice";           //语音功能
    public static final String KEY_SKILLS = "skills";       //第三方技能
    public static final String KEY_OVERSEA_SUGGESTION = "oversea_suggestion";       //问题收集
    public static final String KEY_STORE = "store";         //商店
    public static final String KEY_ORDER = "order";         //我的订单
    public static final String KEY_COUPON = "coupon";         //我的卡券
    public static final String KEY_ITEM_TEXT = "item_text";
    public static final String KEY_CTRL_RECORD = "ctrl_record";         //操作记录

    /**
     * Compared against the whole viewId, not a single segment.
     */
    public static final String HELP_VIEW_ID = "id|help";


    /**
     * 获取个人中心可见的item
     *
     * @param context Context
     * @return List<AppMyCenter>
     */
    public static List<AppMyCenter> getVisibleCenters(Context context) {
        List<AppMyCenter> centers = new ArrayList<AppMyCenter>();
        AppMyCenterDao appMyCenterDao = new AppMyCenterDao();
        AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
        // Rows are selected by the mutable brand name and this build's version code, so one
        // database can yield different menus per brand and build.
        String factoryName = AppConstants.brandNameMutable;
        int version = AppUtils.getVersionCode(context);
        List<AppMyCenter> allItems = appMyCenterDao.listByFactoryAndVersion(factoryName, version);
        for (int i = 0; i < allItems.size(); i++) {
            boolean isVisible = true;
            AppMyCenter appMyCenter = allItems.get(i);
            String viewId = appMyCenter.getViewId();
            if (!TextUtils.isEmpty(viewId)) {
                // '|' is a regex metacharacter, hence the escape. A viewId without '|' gives one
                // segment, skips every key rule and stays visible.
                String[] idStrings = viewId.split("\\|");
                if (idStrings != null && idStrings.length >= 2) {
                    // The chain is first-match: once one key rule applies, later rules are not
                    // checked for this row.
                    if ("store".equals(idStrings[1])) {            //商店，不显示
                        isVisible = false;
                        AccountUtils.isChinaLanServer(context);
                    } else if ("device_linkage".equals(idStrings[1])) {
                        isVisible = false;
                    } else if (CommonUtil2.isChinese() && (HELP_VIEW_ID.equals(viewId)
                            || DEFAULT_SUPPORT_VIEW_ID.equals(viewId)) || viewId.contains("小欧服务")) {
                        isVisible = false;
                    }
                else if ("order".equals(idStrings[1])) {
                        // Order and coupon rows follow keyParam switches, which both give false
                        // when settings are missing or unparseable.
                        isVisible = AppSettingUtil.isShowOrder();
                    } else if ("coupon".equals(idStrings[1])) {
                        isVisible = AppSettingUtil.getDisplayStoreTab();
                    } else if (idStrings.length > 2) {
                        if (idStrings[1].equals(KEY_JSON)) {     //客户服务
                            List<AppSettingBean> list = null;
                            boolean parsed = true;
                            try {
                                Type listType = new TypeToken<List<AppSettingBean>>() {
                                }.getType();
                                // Gson fills AppSettingBean fields by matching the JSON keys url,
                                // title, inside and language.
                                list = GsonUtils.fromJson(idStrings[2], listType);
                            } catch (Exception e) {
                                //解析失败时保持可见
                                parsed = false;
                            }
                            // A parse failure leaves isVisible true, while a null or empty list
                            // hides the row.
                            if (parsed) {
                                try {
                                    if (list != null && list.size() > 0) {
                                        //只由第一个匹配当前语言的项决定，订单和卡券链接不显示
                                        isVisible = false;
                                        for (AppSettingBean bean : list) {
                                            // A bean with a null language matches every language.
                                            // Example:
                                            // [{"language":"en",...},{"language":"zh","url":".../wsctrade/order..."}]
                                            // with code "zh" skips the first bean, stops at the
                                            // second and hides the row. If no bean matches, the
                                            // row stays hidden.
                                            if (bean.getLanguage() != null && !CommonUtil2.getLanguageCode(ViHomeApplication.getContext()).equals(bean.getLanguage())) {
                                                continue;
                                            }
                                            isVisible = TextUtils.isEmpty(bean.getUrl())
                                                    || !(bean.getUrl().contains("wsctrade/order") || bean.getUrl().contains("wscump/coupon"));
                                            break;
                                        }
                                    } else {
                                        isVisible = false;
                                    }

                                } catch (Exception e) {
                                    isVisible = false;
                                }
                            }
                        }
                    }
                }
            }
            // Rows sharing a viewId are compared by verCode, and a row is dropped if any twin is
            // newer. Example: two "id|about" rows with verCode 3 and 5 leave only the 5. Rows with
            // equal verCode are all kept because the test is strict. Rows with a null viewId or
            // myCenterId skip this check.
            if (isVisible) {
                for (int j = 0; j < allItems.size(); j++) {
                    AppMyCenter appMyCenter2 = allItems.get(j);
                    if (appMyCenter.getViewId() != null && appMyCenter.getViewId().equals(appMyCenter2.getViewId()) &&
                            appMyCenter.getMyCenterId() != null && !appMyCenter.getMyCenterId().equals(appMyCenter2.getMyCenterId())) {
                        //viewId相同,而且不是自己，判断version
                        if (appMyCenter.getVerCode() < appMyCenter2.getVerCode()) {
                            //又有比它更大的ver
                            isVisible = false;
                        }
                    }
                }
            }
            if (isVisible) {
                //需要先查询出当前语言的版本，当国际化文件没有的时候需要获取英文的版本。否则如果依照当前语言查询出来的结果是空，则不显示该项
                AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getLanguageCode(context));
                if (appMyCenterLanguage == null || StringUtil2.isEmpty(appMyCenterLanguage.getName())) {
                    appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getEnglishCode());
                    if (appMyCenterLanguage != null && !StringUtil2.isEmpty(appMyCenterLanguage.getName())) {
                        centers.add(appMyCenter);
                    }
                } else {
                    centers.add(appMyCenter);
                }

            }

        }
        // The result keeps the DAO's row order.
        return centers;
    }

    /**
     * 获取某一centers是否为内部开放
     *
     * @param appMyCenter
     * @return AppMyCenterUtil.SHOW_ON 打开
     */
    public static int getInsideFlag(AppMyCenter appMyCenter) {
        // The viewId must be non-null, since it is split directly. Only "url|json|payload" ids are
        // read, and every other shape returns SHOW_OFF.
        String viewId = appMyCenter.getViewId();
        String[] idStrings = viewId.split("\\|");
        int inside = SHOW_OFF;
        if (idStrings.length >= 3) {
            try {
                if (idStrings[0].equals(URL_PREFIX) && idStrings[1].equals(KEY_JSON)) {     //客户服务
                    try {
                        JSONArray jsonArray = new JSONArray(idStrings[2]);
                        //取最后一项的inside值
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // optInt gives 0 when "inside" is absent or not numeric, so missing
                            // flags count as SHOW_OFF; an empty array also leaves SHOW_OFF.
                            // Example: DEFAULT_SUPPORT_VIEW_ID holds one entry with inside 0, so
                            // the result is SHOW_OFF.
                            inside = jsonObject.optInt("inside");
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the value read from the last good element, or
                        // SHOW_OFF, is returned after logging.
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inside;
    }


    /**
     * 获取centerType，高层用来标注界面的id使用
     *
     * @param appMyCenter AppMyCenter
     * @return int, -1代表未找到
     */
    public static int getCenterType(AppMyCenter appMyCenter) {
        // -1 is returned for an empty viewId, fewer than two segments, an unknown prefix or an
        // unknown key; matching is case-sensitive. The "ad" prefix also needs a second segment, so
        // a bare "ad" gives -1.
        int type = -1;
        String viewId = appMyCenter.getViewId();
        if (!TextUtils.isEmpty(viewId)) {
            String[] idStrings = viewId.split("\\|");
            if (idStrings != null && idStrings.length >= 2) {
                if (idStrings[0].equals(VIEW_ID_PREFIX)) {
                    if (idStrings[1].equals(KEY_FAMILY_MANAGE)) {//家庭管理
                        type = TYPE_FAMILY_MANAGE;
                    } else if (idStrings[1].equals(KEY_DEVICE_LINKAGE)) {//设备联动
                        type = TYPE_DEVICE_LINKAGE;
                    } else if (idStrings[1].equals(KEY_MESSAGE_SETTING)) {//消息设置
                        type = TYPE_MESSAGE_SETTING;
                    } else if (idStrings[1].equals(KEY_MY_HOST)) {//我的主机
                        type = TYPE_MY_HOST;
                    } else if (idStrings[1].equals(KEY_SOUND)) {//声音
                        type = TYPE_SOUND;
                    } else if (idStrings[1].equals(KEY_SERVICE)) {//服务
                        type = TYPE_SERVICE;
                    } else if (idStrings[1].equals(KEY_ABOUT)) {//关于
                        type = TYPE_ABOUT;
                    } else if (idStrings[1].equals(KEY_MIXPAD)) {
                        type = TYPE_MIXPAD;
                    } else if (idStrings[1].equals(KEY_SIRI_SHORTCUTS)) {//语音助手
                        type = TYPE_SIRI_SHORTCUTS;
                    } else if (idStrings[1].equals(KEY_SKILLS)) {//技能
                        type = TYPE_SKILLS;
                    } else if (idStrings[1].equals(KEY_DEVICE_GROUP)) {//设备群组
                        type = TYPE_DEVICE_GROUP;
                    } else if (idStrings[1].equals(KEY_STORE)) {//商店
                        type = TYPE_STORE;
                    } else if (idStrings[1].equals(KEY_CTRL_RECORD)) {//操作记录
                        type = TYPE_CTRL_RECORD;
                    }
                } else if (idStrings[0].equals(URL_PREFIX)) {
                    if (idStrings[1].equals(KEY_SHOP)) {
                        type = TYPE_SHOP;
                    } else if (idStrings[1].equals(KEY_JSON)) {
                        type = TYPE_JSON;
                    } else if (idStrings[1].equals(KEY_TMALL)) {   //天猫
                        type = TYPE_TMALL;
                    }
                } else if (idStrings[0].equals(AD_PREFIX)) {//广告
                    type = TYPE_AD;
                }
            }
        }
        return type;
    }

    /**
     * One entry of the JSON array in a "url|json|payload" viewId, filled by Gson field name when
     * getVisibleCenters parses the payload; only language and url are read there.
     */
    public class AppSettingBean implements Serializable {

        private String url;

        private String title;

        private int inside;

        private String language;

        public int getInside() {
            return inside;
        }

        public String getLanguage() {
            return language;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setInside(int inside) {
            this.inside = inside;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
