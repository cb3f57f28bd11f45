/*
 * Holds the string keys for the fields of alarm message records: user, device, message id,
 * timestamps, decibel level, read state, channel and image links. The class has only constants and
 * no behavior.
 */
package com.zenlavex.homemate.camera.fenrofen;

/**
 * 报警消息表字段
 */

public class FenrofenAlarmMsgColumn {

    public static final transient String USER_ID = "userID";
    public static final transient String USER_IDS = "userIDS";
    public static final transient String DEVICE_UUID = "deviceUuid";
    public static final transient String DEVICE_ID = "deviceId";
    public static final transient String MESSAGE_ID = "messageId";
    public static final transient String DATE = "date";
    public static final transient String DECIBEL = "decibel";
    public static final transient String IS_READ = "isRead";
    public static final transient String IMAGE_URL = "imgUrl";
    public static final transient String IMAGE_ALERT_TYPE = "imageAlertType";
    /**
     * IMAGE_URL and IMAGE_URL_1 are two different keys, imgUrl and imageUrl, so the one used must
     * match the key the data actually carries.
     */
    public static final transient String IMAGE_URL_1 = "imageUrl";
    public static final transient String TUMB_NAIL_PIC = "tumbnailPic";
    public static final transient String MSG_TYPE_ID = "msgTypeID";
    public static final transient String CHANNEL = "channel";
    public static final transient String CREATE_DATE = "createDate";
    public static final transient String EVENT_TIME = "eventTime";
}
