/*
 * Holds the integer info type codes that InfoPushMsgFactory switches on and that PushTypeChecks
 * groups into dialog, notification and family sets. The constants are plain ints rather than an
 * enum, so the switches elsewhere compare against them directly, and sometimes against equal
 * literal numbers instead. Each value appears once in this class, and every INFO_TYPE_n name holds
 * n as its value.
 */
package com.zenlavex.homemate.model.push;

/**
 * Info push message types
 */
public class InfoPushTypes {
    /**
     * Routed together with FAMILY_DELETED to FamilyDeletedPushMsg and counted as a family update
     * type.
     */
    public static final int INFO_TYPE_34 = 34;

    public static final int INFO_TYPE_131 = 131;
    public static final int INFO_TYPE_35 = 35;
    public static final int INFO_TYPE_132 = 132;

    /**
     * One of the seven types the factory turns into FamilyInviteResponsePushMsg, which also clears
     * the joined family's common score.
     */
    public static final int INFO_TYPE_36 = 36;
    public static final int INFO_TYPE_133 = 133;

    /**
     * Built as FamilyAuthorityChangedPushMsg and listed in isFamilyUpdateType, but in neither the
     * notify set nor the dialog set.
     */
    public static final int FAMILY_AUTHORITY_CHANGED = 38;
    public static final int INFO_TYPE_110 = 110;

    public static final int INFO_TYPE_39 = 39;
    /**
     * 111, 112 and 113 all become InfoPushCameraCloudServerRemind in the factory.
     */
    public static final int INFO_TYPE_111 = 111;
    
    public static final int INFO_TYPE_40 = 40;
    public static final int INFO_TYPE_112 = 112;
        
    public static final int INFO_TYPE_41 = 41;
    public static final int INFO_TYPE_113 = 113;
    
    /**
     * INFO_TYPE_42, 43, 52 and 61 have no class of their own: the factory returns the incoming
     * push for them, yet they are notify types.
     */
    public static final int INFO_TYPE_42 = 42;
    
    /**
     * Family cancel limit
     */
    public static final int FAMILY_USAGE_LIMIT_REMOVED = 136;
    
    public static final int INFO_TYPE_43 = 43;
    /**
     * Change the contact phone number
     */
    public static final int STORE_PHONE_CHANGED = 137;
    public static final int INFO_TYPE_44 = 44;
    
    /**
     * Mapped to CommonInfoPushMsg, like 14, 15, 25, 30, 51, 65 and COMMON_INFO.
     */
    public static final int INFO_TYPE_45 = 45;
    /**
     * System notification
     */
    public static final int SYSTEM_NOTIFICATION = 47;
    public static final int INFO_TYPE_48 = 48;
    
    /**
     * Alert confirmation
     */
    public static final int ALARM_CONFIRM = 49;
    public static final int INFO_TYPE_50 = 50;
    public static final int INFO_TYPE_51 = 51;
    public static final int INFO_TYPE_52 = 52;
    
    /**
     * Shift to automation by position push, notify the client to add
     */
    public static final int INFO_TYPE_53 = 53;

    /**
     * Gateway replace push
     */
    public static final int GATEWAY_REPLACE = 60;

    public static final int INFO_TYPE_61 = 61;

    public static final int INFO_TYPE_65 = 65;

    /**
     * Visitor notice
     */
    public static final int LOCK_P20_PRO_GUEST_VISIT = 68;

    public static final int INFO_TYPE_69 = 69;

    public static final int INFO_TYPE_70 = 70;
    
    public static final int INFO_TYPE_72 = 72;

    /**
     * 73 and 75, together with 31, 35 and 84, become FamilyInvitePushMsg; the factory and
     * PushTypeChecks use the bare numbers rather than these names.
     */
    public static final int INFO_TYPE_73 = 73;
    public static final int INFO_TYPE_0 = 0;
    public static final int INFO_TYPE_74 = 74;
    public static final int INFO_TYPE_1 = 1;
    public static final int INFO_TYPE_75 = 75;
    public static final int INFO_TYPE_2 = 2;
    public static final int INFO_TYPE_76 = 76;
    public static final int INFO_TYPE_3 = 3;
    public static final int INFO_TYPE_77 = 77;
    public static final int INFO_TYPE_4 = 4;
    public static final int INFO_TYPE_78 = 78;
    public static final int INFO_TYPE_5 = 5;
    public static final int INFO_TYPE_79 = 79;
    public static final int INFO_TYPE_8 = 8;
    public static final int INFO_TYPE_84 = 84;
    public static final int INFO_TYPE_10 = 10;
    
    /**
     * Counted as both a dialog type and a notify type in PushTypeChecks.
     */
    public static final int INFO_TYPE_1002 = 1002;
    
    public static final int INFO_TYPE_11 = 11;
    public static final int INFO_TYPE_101 = 101;
    
    public static final int INFO_TYPE_12 = 12;
    public static final int INFO_TYPE_102 = 102;
    
    public static final int INFO_TYPE_13 = 13;
    public static final int INFO_TYPE_103 = 103;
    
    /**
     * Camera alarm notification
     */
    public static final int CAMERA_ALARM = 17;
    public static final int INFO_TYPE_104 = 104;
    
    public static final int INFO_TYPE_14 = 14;
    public static final int INFO_TYPE_105 = 105;
    
    public static final int INFO_TYPE_15 = 15;
    public static final int INFO_TYPE_107 = 107;
    /**
     * Hub upgrade notice
     */
    public static final int HUB_UPDATE = 16;
    public static final int INFO_TYPE_108 = 108;
    
    public static final int INFO_TYPE_18 = 18;
    public static final int INFO_TYPE_109 = 109;
    
    /**
     * Alarm notification
     */
    public static final int GAS_ALARM = 19;
    public static final int INFO_TYPE_117 = 117;
    
    /**
     * The general CommonInfoPushMsg type, and also a notify type.
     */
    public static final int COMMON_INFO = 20;
    public static final int INFO_TYPE_118 = 118;
    
    /**
     * Built as InfoPushEnergySavingRemind and treated as a notify type.
     */
    public static final int ENERGY_SAVING_REMIND = 22;
    public static final int INFO_TYPE_120 = 120;
    
    public static final int INFO_TYPE_23 = 23;
    public static final int INFO_TYPE_121 = 121;
    
    /**
     * Alert time push
     */
    public static final int SECURITY_TIMING = 24;
    public static final int INFO_TYPE_122 = 122;
    
    public static final int INFO_TYPE_25 = 25;
    public static final int INFO_TYPE_129 = 129;
    public static final int INFO_TYPE_30 = 30;
    public static final int INFO_TYPE_123 = 123;
    
    public static final int INFO_TYPE_31 = 31;
    public static final int INFO_TYPE_124 = 124;
    
    public static final int INFO_TYPE_32 = 32;
    public static final int INFO_TYPE_126 = 126;
    
    /**
     * Besides getting its own message class, a deleted family has its common score cleared in the
     * factory.
     */
    public static final int FAMILY_DELETED = 33;
    public static final int INFO_TYPE_125 = 125;
}
