/*
 * Shared constant values for the family screens: integer authority types and the string keys under
 * which intents and bundles carry family data.
 */
package com.zenlavex.homemate.user.family;

public class FamilyConstants {
    /**
     * Same values as AUTHORITY_TYPE_ONE and AUTHORITY_TYPE_TWO further down.
     */
    public static final int FIRST_AUTHORITY_TYPE = 1;
    public static final int SECOND_AUTHORITY_TYPE = 2;

    /**
     * FamilyQrCodeHandler writes its bundle entry under the literal "family_key", which matches
     * this value.
     */
    public static final String FAMILY_KEY = "family_key";

    public static final String NEW_FAMILY_DETAILS_PRESENTER_KEY = "newfamilydetailspresenter_key";
    public static final String FAMILY_QR_RESULT_KEY = "family_qr_result_key";
    public static final String IS_QR_JOIN_FAMILY = "isQrJoinFamily";
    public static final String FAMILY_MEMBER_KEY = "family_member_key";
    public static final String FAMILY_INVITE_KEY = "familyInviteKey";
    /**
     * Keys are matched exactly as spelled, so the sender and reader of an extra should share the
     * constant rather than retype the string.
     */
    public static final String FAMILY_AUTHORITY_ROOM_LIST_KEY = "family_authroity_room_list_key";
    public static final String FAMILY_AUTHORITY_DEVICE_LIST_KEY = "family_authroity_device_list_key";
    public static final String FAMILY_AUTHORITY_SCENE_LIST_KEY = "family_authroity_scene_list_key";
    public static final String FAMILY_ID_KEY = "family_id_key";



    public static final String FAMILY_CREATOR_ID_KEY = "family_creator_id_key";
    public static final String FAMILY_USER_TYPE = "family_usertype";
    /**
     * 从家庭页面跳转到房间管理页面
     */
    public static final String MODIFY_ROOM_FROM_HOME = "modify_room_from_home";


    public static final String ROOM_AUTHORITY_SELECT_TYPE = "room_authroity_select_type_type";

    /**
     * Key indicating the family details update type.
     */
    public static final String FAMILY_DETAILS_UPDATE_TYPE = "family_details_update_type";
    public static final String MODIFY_NICK = "modify_nick";
    public static final int AUTHORITY_TYPE_ONE = 1;
    public static final int AUTHORITY_TYPE_TWO = 2;
    public static final String AUTHORITY_LIST = "authority_list";
}
