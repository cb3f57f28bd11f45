/*
 * Represents one message pushed by the platform: the common header, the info type code, display
 * text, target page and download link, plus typed detail objects for timers, timer settings,
 * device online and property reports. Instances come either from the field-by-field constructor or
 * from from, which adapts the model.push form. from runs setPushMsg and then processData on each
 * detail object. The class itself never chooses between the details by infoType; the getters just
 * return whatever was stored.
 */
package com.zenlavex.homemate.bo;

/**
 * 后台推送finish_time, StatusChangedAppEntity,slot_alarm,StatusChangedAppEntity
 * <p/>
 * 0	ORV_INFO_ERROR	参数错误
 * 1   群组联动定时	ORV_INFO_GROUP_LINK_TIMER_TYPE
 * 2   单组联动定时	ORV_INFO_SINGLE_LINK_TIMER_TYPE
 * 3   开关定时	ORV_INFO_SWITCH_TIMER_TYPE
 * 4   属性变化通知	ORV_INFO_PROPERTY_REPORT_TYPE
 * 5   云端通知网关定时设备变更	ORV_INFO_SYNC_TIMER_TYPE
 * 6   分享通知	ORV_INFO_APP_INVITE_MESSAGE_REPORT
 * 7   设备上线	ORV_INFO_DEVICE_ONLINE_REPORT
 * 8   呼吸灯定时	ORV_INFO_COLOR_LINK_REPORT_TYPE
 * 9   设备分享推送	ORV_INFO_SHARE_MESSAGE
 */
public class InfoPushMsg {
    /**
     * cmd	是	ann	表示是平台主动推过来的命令
     */
    private String cmd;
    /**
     * 流水号，十个随机数
     */
    private int serial;
    /**
     * userId	是	string	用户id
     */
    private String userId;
    /**
     * messageId	是	string	用于服务器保存该消息，如果消息成功接收会对后台发送一条响应的消息
     */
    private String messageId;


    /**
     * 0	ORV_INFO_ERROR	参数错误
     * 1   群组联动定时	ORV_INFO_GROUP_LINK_TIMER_TYPE
     * 2   单组联动定时	ORV_INFO_SINGLE_LINK_TIMER_TYPE
     * 3   开关定时	ORV_INFO_SWITCH_TIMER_TYPE
     * 4   属性变化通知	ORV_INFO_PROPERTY_REPORT_TYPE
     * 5   云端通知网关定时设备变更	ORV_INFO_SYNC_TIMER_TYPE
     * 6   分享通知	ORV_INFO_APP_INVITE_MESSAGE_REPORT
     * 7   设备上线	ORV_INFO_DEVICE_ONLINE_REPORT
     * 8   呼吸灯定时	ORV_INFO_COLOR_LINK_REPORT_TYPE
     * 9   设备分享推送	ORV_INFO_SHARE_MESSAGE
     */
    private int infoType;

    /**
     * 新增联动推送事件
     */
    private int action;
    /**
     * text	是	string	推送文本信息
     */
    private String text;
    /**
     * pageId    是	int	点击推送跳转到APP的哪个页面
     */
    private int pageId;
    /**
     * url	是	string	推送到应用商店下载的地址
     */
    String url;
    /**
     * These detail objects sit side by side rather than one per message; from fills timer,
     * property report, timer set and device online for every message.
     */
    private InfoPushTimerInfo pushTimerInfo;
    private InfoPushPropertyReportInfo pushPropertyReportInfo;
    private InfoPushTimerSetInfo pushTimerSetInfo;
    private InfoPushDeviceOnlineInfo pushDeviceOnlineInfo;
    /**
     * Neither the constructor nor from sets the invite-family detail, so it stays null unless
     * setPushInviteFamilyInfo is called.
     */
    private InfoPushInviteFamilyInfo pushInviteFamilyInfo;

    /**
     * Leaves every reference null and every int 0; from starts from this and then writes the
     * fields directly rather than through the setters.
     */
    public InfoPushMsg() {
    }

    /**
     * Takes every field except the invite-family detail and stores the references as given, with
     * no null checks; processData is not called on the detail objects here.
     */
    public InfoPushMsg(String cmd, int serial, String userId, String messageId,
                       int infoType, int action, String text, int pageId, String url,
                       InfoPushTimerInfo pushTimerInfo, InfoPushPropertyReportInfo pushPropertyReportInfo,
                       InfoPushTimerSetInfo pushTimerSetInfo, InfoPushDeviceOnlineInfo pushDeviceOnlineInfo) {
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.pushTimerInfo = pushTimerInfo;
        this.pushPropertyReportInfo = pushPropertyReportInfo;
        this.pushTimerSetInfo = pushTimerSetInfo;
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
    }


    /**
     * This form of a push message as it is delivered today (InfoPushEvent carries the
     * model.push form): the common fields are copied, and the timer, timer-setting, device-online
     * and property-report details are parsed from its data.
     */
    public static InfoPushMsg from(com.zenlavex.homemate.model.push.InfoPushMsg msg) {
        // A null source maps to null rather than to an empty message, so callers must check the
        // result.
        if (msg == null) {
            return null;
        }
        InfoPushMsg infoPushMsg = new InfoPushMsg();
        infoPushMsg.cmd = msg.getCmd();
        // The explicit cast fits the source serial into this class's int field.
        infoPushMsg.serial = (int) msg.getSerial();
        infoPushMsg.userId = msg.getUserId();
        infoPushMsg.messageId = msg.getMessageId();
        // infoType is copied unchanged; the codes 0 to 9 are not checked, so any int passes
        // through.
        infoPushMsg.infoType = msg.getInfoType();
        infoPushMsg.action = msg.getAction();
        infoPushMsg.text = msg.getText();
        infoPushMsg.pageId = msg.getPageId();
        infoPushMsg.url = msg.getUrl();
        // processData runs only after setPushMsg has handed over the source message, and the same
        // source object is given to all four detail objects.
        InfoPushTimerInfo timerInfo = new InfoPushTimerInfo();
        timerInfo.setPushMsg(msg);
        timerInfo.processData();
        infoPushMsg.pushTimerInfo = timerInfo;
        InfoPushTimerSetInfo timerSetInfo = new InfoPushTimerSetInfo();
        timerSetInfo.setPushMsg(msg);
        timerSetInfo.processData();
        infoPushMsg.pushTimerSetInfo = timerSetInfo;
        InfoPushDeviceOnlineInfo deviceOnlineInfo = new InfoPushDeviceOnlineInfo();
        deviceOnlineInfo.setPushMsg(msg);
        deviceOnlineInfo.processData();
        infoPushMsg.pushDeviceOnlineInfo = deviceOnlineInfo;
        InfoPushPropertyReportInfo propertyReportInfo = new InfoPushPropertyReportInfo();
        propertyReportInfo.setPushMsg(msg);
        propertyReportInfo.processData();
        infoPushMsg.pushPropertyReportInfo = propertyReportInfo;
        // All four parsed details are attached even when the infoType concerns only one of them.
        return infoPushMsg;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public InfoPushTimerInfo getPushTimerInfo() {
        return pushTimerInfo;
    }

    public void setPushTimerInfo(InfoPushTimerInfo pushTimerInfo) {
        this.pushTimerInfo = pushTimerInfo;
    }

    public InfoPushPropertyReportInfo getPushPropertyReportInfo() {
        return pushPropertyReportInfo;
    }

    public void setPushPropertyReportInfo(InfoPushPropertyReportInfo pushPropertyReportInfo) {
        this.pushPropertyReportInfo = pushPropertyReportInfo;
    }

    public InfoPushTimerSetInfo getPushTimerSetInfo() {
        return pushTimerSetInfo;
    }

    public void setPushTimerSetInfo(InfoPushTimerSetInfo pushTimerSetInfo) {
        this.pushTimerSetInfo = pushTimerSetInfo;
    }

    public InfoPushDeviceOnlineInfo getPushDeviceOnlineInfo() {
        return pushDeviceOnlineInfo;
    }

    public void setPushDeviceOnlineInfo(InfoPushDeviceOnlineInfo pushDeviceOnlineInfo) {
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
    }

    public InfoPushInviteFamilyInfo getPushInviteFamilyInfo() {
        return pushInviteFamilyInfo;
    }

    public void setPushInviteFamilyInfo(InfoPushInviteFamilyInfo pushInviteFamilyInfo) {
        this.pushInviteFamilyInfo = pushInviteFamilyInfo;
    }

    @Override
    public String toString() {
        // Nested detail objects print through their own toString, and a null detail prints as
        // "null".
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", pushTimerInfo=" + pushTimerInfo +
                ", pushPropertyReportInfo=" + pushPropertyReportInfo +
                ", pushTimerSetInfo=" + pushTimerSetInfo +
                ", pushDeviceOnlineInfo=" + pushDeviceOnlineInfo +
                ", pushInviteFamilyInfo=" + pushInviteFamilyInfo +
                '}';
    }
}
