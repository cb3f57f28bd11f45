/*
 * Holds the family feature's shared string key names and int codes: detail-update kinds, the admin
 * user-type value and a default show index.
 */
package com.zenlavex.homemate.user.family;

public class FamilyConstant {
    /**
     * 家庭key
     */
    public static final String FAMILY_KEY = "family_key";
    /**
     * 是否通过二维码扫描加入家庭的标记
     */
    public static final String IS_FAMILY_QR_KEY = "isQrJoinFamily";
    /**
     * 二维码扫描的结果key
     */
    public static final String FAMILY_QR_RESULT_KEY = "family_qr_result_key";
    /**
     * 家庭创建者ID
     */
    public static final String FAMILY_CREATOR_ID_KEY = "family_creator_id_key";
    /**
     * 家庭详情更新类型
     */
    public static final String FAMILY_DETAILS_UPDATE_TYPT = "family_details_update_type";
    /**
     * 新家庭详情item
     */
    public static final int FAMILYE_DETAILS_DELETE = 1;
    /**
     * Differs from FAMILYE_DETAILS_DELETE (1), so code that compares an update type against these
     * constants can tell leaving apart from deleting.
     */
    public static final int FAMILYE_DETAILS_LEAVE = 2;
    //管理员定义为1
    public static final int FAMILY_DEFAULT_IS_ADMIN = 1;
    public static final String FAMILY_USER_TYPE_KEY = "family_usertype";
    /**
     * This holds the value 1, as FAMILY_DEFAULT_IS_ADMIN does, but the two are separate constants,
     * so changing one leaves the other unchanged.
     */
    public static final int DEFAULT_FAMILY_SHOW_INDEX = 1;
    /**
     * All string values in this class differ; two constants given one value would name the same
     * slot wherever both are used.
     */
    public static final String NEW_FAMILY_DETAIL_SPRESENTER_KEY = "newfamilydetailspresenter_key";
    public static final String FAMILY_ID_KEY = "family_id_key";
    public static final String MODIFY_NICK = "modify_nick";
    public static final String AUTHORITY_LIST = "authority_list";
    public static final String FAMILY_MEMBER_KEY = "family_member_key";
    public static final String MODIFY_ROOM_FROM_HOME = "modify_room_from_home";
    /**
     * 选择这次分享的房间key
     */
    public static final String FAMILY_AUTHROIDY_ROOM_LIST_KEY = "family_authroity_room_list_key";
    /**
     * 选择这次分享的设备可以操作的key
     */
    public static final String FAMILY_AUTHROIDY_DEVICE_LIST_KEY = "family_authroity_device_list_key";
    /**
     * 选择这次分享的场景key
     */
    public static final String FAMILY_AUTHROITY_SCENE_LIST_KEY = "family_authroity_scene_list_key";
    /**
     *选择room_authroity的类型
     */
    public static final String ROOM_AUTHROITY_SELECT_TYPE_KEY="room_authroity_select_type_type";
}
