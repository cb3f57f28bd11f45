/*
 * Holds the analytics event names as string constants: home-page ad shows, clicks, skips and
 * timeouts, notification-bar ad shows and clicks, app starts, bottom-tab clicks, "me" detail
 * clicks, message-center item shows and clicks, and add-device type clicks. StatisticsReporter
 * passes every one of them except appStartCount as the event id to reportEvent, always with the
 * sub_channel_id parameter key from StatParamKeys.
 */
package stats;

public class StatEventKeys {
    /*
       事件参数说明：
       sub_channel_id：二级渠道号
     */

    /**
     * 首页广告出现的次数
     */
    public static final String homepageAdvShowCount = "homepage_adv_show_count";

    /**
     * 首页广告被点击的次数
     */
    public static final String homepageAdvClickCount = "homepage_adv_click_count";

    /**
     * 首页广告点击｢跳过｣的次数
     */
    public static final String homepageAdvSkipClickCount = "homepage_adv_skip_click_count";

    /**
     * 首页广告自然进入下一个界面的次数
     */
    public static final String homepageAdvTimeoutEnterCount = "homepage_adv_timeout_enter_count";

    /**
     * 通知栏广告展示次数
     */
    public static final String notificationBarAdvShowCount = "notification_bar_adv_show_count";

    /**
     * 通知栏广告点击次数
     */
    public static final String notificationBarAdvClickCount = "notification_bar_adv_click_count";

    /**
     * 启动app的次数
     */
    public static final String appStartCount = "app_start_count";

    /**
     * 点击底部tab按钮的次数，参数 sub_channel_id 需要传！
     */
    public static final String tabClickCount = "tab_click_count";

    /**
     * 点击“我”的右侧详情次数，参数 sub_channel_id 需要传！
     */
    public static final String meClickDetailCount = "me_click_detail_count";

    /**
     * 消息中心的系统消息条目点击次数
     */
    public static final String msgAdClickCount = "msg_ad_click_count";

    /**
     * 消息中心的系统消息条目展示次数
     */
    public static final String msgAdShowCount = "msg_ad_show_count";

    /**
     * Used by reportDeviceAddTypeClick, which sends the tapped add-device type under the
     * sub_channel_id key.
     */
    public static final String deviceAddTypeClickCount = "device_add_type_click_count";
}
