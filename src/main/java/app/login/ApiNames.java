/*
 * Fixed string identifiers for requests about floors and rooms, account info, families, the
 * personal page and its ads, firmware and app updates, and dynamic URLs. The class holds no state,
 * and code matching on these values depends on their exact spelling.
 */
package app.login;

/**
 * The fields are compile-time constants, so Java inlines them into callers, and changing a value
 * means recompiling those callers.
 */
public class ApiNames {
    /**
     * 楼层和房间
     */
    public final static String FLOOR_AND_ROOM = "floorAndRoom";

    /**
     * 更新账户信息
     */
    public final static String RELOAD_ACCOUNT_INFO = "reloadAccountInfo";

    /**
     * 家庭列表
     */
    public final static String FAMILY_LIST = "getFamilyList";

    /**
     * 家庭图片
     */
    public final static String FAMILY_PICTURE = "getFamilyPicture";

    /**
     * 获取个人中心页面数据
     */
    public final static String PERSONAL_PAGE_LIST = "getPersonalPageList";

    /**
     * 获取个人中心广告信息
     */
    public final static String PERSONAL_AD_INFO = "getPersonalAdInfo";

    /**
     * 关闭个人中心广告
     */
    public final static String CLOSE_PERSONAL_AD_INFO = "closePersonalAdInfo";

    /**
     * 获取固件升级数量
     */
    public final static String FIRMWARE_UPDATE_COUNT = "getFirmwareUpdateCount";

    /**
     * 获取App更新信息
     */
    public static final String APP_UPDATE = "getAppUpdate";

    /**
     * 获取动态的域名
     */
    public static final String DYNAMIC_DOMAIN_URL = "dynamicDomainURL";

    /**
     * 获取动态URL
     */
    public static final String DYNAMIC_URL = "dynamicURL";
}
