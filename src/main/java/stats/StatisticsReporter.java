/*
 * Turns UI events into single-parameter analytics event maps through one shared, eagerly created
 * reporter. Each report method checks its input, picks an event name from StatEventKeys and calls
 * reportEvent with the sub_channel_id key and a value: an ad title, a tab label or the caller's
 * string. The two push-based notification-bar methods take that value from the ad the config
 * manager picks from the launch ad, not from the push itself. reportUMengParam and
 * reportUMengParams build the same kind of string map from parameter beans instead.
 */
package stats;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.umengplus.UMengStatisticsParamBean;
import com.zenlavex.homemate.youzan.ShopFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监测事件统计类
 */
public class StatisticsReporter {
    /**
     * Created when the class loads, so getInstance needs no locking and hands every caller this
     * same object.
     */
    private static StatisticsReporter instance = new StatisticsReporter();

    /**
     * Private, so other classes obtain the reporter through getInstance.
     */
    private StatisticsReporter() {

    }

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void onPageStart(String pageTag) {
    }

    public void onPageEnd(String pageTag) {
    }

    public void onAppStart() {
    }

    /**
     * 首页广告出现的次数
     *
     * @param subChannelId 二级渠道号
     */
    public void reportHomepageAdShow(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.homepageAdvShowCount, StatParamKeys.subChannelId, subChannelId);
    }

    /**
     * 首页广告被点击的次数
     *
     * @param subChannelId 二级渠道号
     */
    public void reportHomepageAdClick(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.homepageAdvClickCount, StatParamKeys.subChannelId, subChannelId);
    }

    /**
     * 首页广告点击｢跳过｣的次数
     *
     * @param subChannelId 二级渠道号
     */
    public void reportHomepageAdSkipClick(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.homepageAdvSkipClickCount, StatParamKeys.subChannelId, subChannelId);
    }

    /**
     * 首页广告自然进入下一个界面的次数
     *
     * @param subChannelId 二级渠道号
     */
    public void reportHomepageAdTimeoutEnter(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.homepageAdvTimeoutEnterCount, StatParamKeys.subChannelId, subChannelId);
    }

    /**
     * 通知栏广告展示次数
     *
     * @param infoPushMsg 推送类
     */
    public void reportNotificationBarAdShow(Context context, InfoPushMsg infoPushMsg) {
        // A null push is ignored; otherwise only info type 47 with a non-empty url field leads to
        // an event.
        if (infoPushMsg != null) {
            // 检查推送的广告数据内容，对于链接广告类型，进行广告类型与点击事件的统计
            if (infoPushMsg.getInfoType() == 47) {
                JSONObject jsonObject = infoPushMsg.getJsonObjectData();
                // optString returns an empty string when url is absent, so a missing field is
                // treated like an empty one and nothing is reported.
                String advUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(advUrl)) {

                    // The channel value is the title of the ad picked from the launch ad; when
                    // pickAdData returns null it stays an empty string and is still reported.
                    AdsBean launchAd = AdConfigManager.getInstance().getLaunchAd();
                    AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(launchAd);
                    String subChannelId = "";
                    if (adsDataBean != null) {
                        subChannelId = adsDataBean.getTitle();
                    }

                    reportNotificationBarAdShowEvent(context, subChannelId);
                }
            }
        }
    }

    /**
     * 通知栏广告点击次数
     *
     * @param infoPushMsg 推送类
     */
    public void reportNotificationBarAdClick(Context context, InfoPushMsg infoPushMsg) {
        // Same null check, type 47 filter, url check and channel lookup as
        // reportNotificationBarAdShow; only the event name differs.
        if (infoPushMsg != null) {
            // 检查推送的广告数据内容，对于链接广告类型，进行广告类型与点击事件的统计
            if (infoPushMsg.getInfoType() == 47) {
                JSONObject jsonObject = infoPushMsg.getJsonObjectData();
                String advUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(advUrl)) {

                    AdsBean launchAd = AdConfigManager.getInstance().getLaunchAd();
                    AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(launchAd);
                    String subChannelId = "";
                    if (adsDataBean != null) {
                        subChannelId = adsDataBean.getTitle();
                    }

                    reportNotificationBarAdClickEvent(context, subChannelId);
                }
            }
        }
    }

    /**
     * Takes the channel value directly, for callers that already have it instead of a push.
     */
    public void reportNotificationBarAdShowEvent(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.notificationBarAdvShowCount, StatParamKeys.subChannelId, subChannelId);
    }

    public void reportNotificationBarAdClickEvent(Context context, String subChannelId) {
        reportEvent(context, StatEventKeys.notificationBarAdvClickCount, StatParamKeys.subChannelId, subChannelId);
    }

    /**
     * 点击“底部tab按钮”的次数
     *
     * @param clickFragment 点击的 fragment
     */
    public void reportTabClick(Context context, String clickFragment) {
        // Null or empty names report nothing, and a name matching none of the four tab fragment
        // classes leaves the label null, which the second check also rejects. Example:
        // HomeFragment's class name yields 家, sent under sub_channel_id.
        if (!TextUtils.isEmpty(clickFragment)) {
            String reportClickFragment = null;
            if (clickFragment.equals(HomeFragment.class.getName())) {
                reportClickFragment = "家";
            } else if (clickFragment.equals(SmartSceneFragment.class.getName())) {
                reportClickFragment = "智能";
            } else if (clickFragment.equals(SecurityFragment.class.getName())) {
                reportClickFragment = "安防";
            } else if (clickFragment.equals(ShopFragment.class.getName())) {
                reportClickFragment = "商城";
            }

            if (!TextUtils.isEmpty(reportClickFragment)) {
                reportEvent(context, StatEventKeys.tabClickCount, StatParamKeys.subChannelId, reportClickFragment);
            }
        }
    }

    /**
     * 点击“我”的右侧详情次数
     *
     * @param clickDetail 点击“我”的右侧详情
     */
    public void reportMeClickDetail(Context context, String clickDetail) {
        // TextUtils.isEmpty covers both null and the empty string, so neither produces an event.
        if (TextUtils.isEmpty(clickDetail)) {
            return;
        }
        reportEvent(context, StatEventKeys.meClickDetailCount, StatParamKeys.subChannelId, clickDetail);
    }

    /**
     * 消息中心的系统消息条目展示次数
     *
     * @param adName 广告名称
     */
    public void reportMsgAdShow(Context context, String adName) {
        if (TextUtils.isEmpty(adName)) {
            return;
        }
        reportEvent(context, StatEventKeys.msgAdShowCount, StatParamKeys.subChannelId, adName);
    }

    /**
     * 消息中心的系统消息条目点击次数
     *
     * @param adName 广告名称
     */
    public void reportMsgAdClick(Context context, String adName) {
        if (TextUtils.isEmpty(adName)) {
            return;
        }
        reportEvent(context, StatEventKeys.msgAdClickCount, StatParamKeys.subChannelId, adName);
    }

    /**
     * 点击“添加设备”类型按钮 的次数
     *
     * @param clickAddDeviceType 点击的 添加设备类型按钮
     */
    public void reportDeviceAddTypeClick(Context context, String clickAddDeviceType) {
        // Same empty-input guard as the other string reporters; the add-device type is also sent
        // under the sub_channel_id key.
        if (TextUtils.isEmpty(clickAddDeviceType)) {
            return;
        }
        reportEvent(context, StatEventKeys.deviceAddTypeClickCount, StatParamKeys.subChannelId, clickAddDeviceType);
    }

    public void onNoop(Context appContext) {

    }

    /**
     * 组装单个参数的事件参数表
     */
    public void reportEvent(Context context, String eventId, String paramKey, String paramValue) {
        // Capacity 1 because exactly one key-value pair is stored; a null paramValue is accepted
        // by HashMap.
        Map<String, String> eventMap = new HashMap<>(1);
        eventMap.put(paramKey, paramValue);
    }

    /**
     * 组装单个参数的事件参数表
     */
    public void reportUMengParam(Context context, String eventId, UMengStatisticsParamBean param) {
        // getParamValue is cast to String, so a bean holding any other non-null type throws
        // ClassCastException here, while a null value passes the cast.
        String paramId = param.getParamId();
        String paramValue = (String) param.getParamValue();

        Map<String, String> eventMap = new HashMap<>(1);
        eventMap.put(paramId, paramValue);  // 注意参数的使用，这里一定要保证参数id和参数值是String类型
    }

    /**
     * 组装多个事件参数的参数表
     *
     * @param paramList 事件参数
     */
    public void reportUMengParams(Context context, String eventId, List<UMengStatisticsParamBean> paramList) {

        // Each bean adds one pair: a repeated paramId overwrites the earlier value, an empty list
        // gives an empty map, and a null list throws NullPointerException in the for-each loop.
        Map<String, String> eventMap = new HashMap<>();
        for (UMengStatisticsParamBean param : paramList) {
            String paramId = param.getParamId();
            String paramValue = (String) param.getParamValue();
            eventMap.put(paramId, paramValue);  // 注意参数的使用，这里一定要保证参数id和参数值是String类型
        }
    }

    /**
     * A push was shown in the notification bar; same as {@link #reportNotificationBarAdShow}.
     */
    public void report(Context context, InfoPushMsg infoPushMsg) {
        // Delegates, so the null check, the type 47 filter and the url check all apply here as
        // well.
        reportNotificationBarAdShow(context, infoPushMsg);
    }
}
