package com.zenlavex.homemate.data;

/**
 * 消息推送类型
 */

public class InfoPushType {

    /**
     * 定时推送
     */
    public static final int TIMER_PUSH_TYPE = 0;
    /**
     * 属性上报推送--定时执行或定时执行完成（设备控制状态变化的广播）
     */
    public static final int PROPERTYREPORT_PUSH_TYPE = 1;
    /**
     * 网页推送--内容由网页端设定
     */
    public static final int WEBPAGE_PUSH_TYPE = 2;
    /**
     * 活动置顶推送--活动配置到首页，APP拉取消息列表（离线推送），并将消息推送栏置顶
     */
    public static final int TIMER_ACTIVATE_PUSH_TYPE = 3;
    /**
     * 设备定时开关推送--设备按定时开关发送成功时，APP根据该推送显示提示信息（“插座定时开成功”）无需显示则忽略该推送
     */
    public static final int DEVICE_TIMER_SET_PUSH_TYPE = 4;

    /**
     * 设备上下线推送
     */
    public static final int DEVICE_ONLINE_TYPE = 5;

    /**
     * 邀请亲友推送
     */
    public static final int INVITE_FAMILY_TYPE = 6;

}
