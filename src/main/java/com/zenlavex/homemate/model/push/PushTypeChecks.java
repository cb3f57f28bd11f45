/*
 * Sorts info type numbers into the sets used to decide how a push is handled: dialog,
 * notification, message-list refresh and family refresh. Every dialog type is also a notify type,
 * and isMessageUpdateType returns exactly what isNotifyType does. The class also holds the ASCII
 * and fullwidth exclamation marks as separator strings.
 */
package com.zenlavex.homemate.model.push;

public class PushTypeChecks {
    public static final String SEPARATOR = "!";

    public static final String FULLWIDTH_SEPARATOR = "\uff01";

    /**
     * Six types open a dialog: 1, 1002, 12, 39, 13 and 49. The switch mixes literals and
     * InfoPushTypes names for equal values.
     */
    public static boolean isDialogType(int type) {
        switch (type) {
            case 1:
            case InfoPushTypes.INFO_TYPE_1002:
            case InfoPushTypes.INFO_TYPE_12:
            case InfoPushTypes.INFO_TYPE_39:
            case 13:
            case 49: //Alert confirmation
                return true;
            default:
                return false;
        }
    }

    /**
     * Twenty-two types count as notifications; for example, 17 returns true, while 53 and 68
     * return false.
     */
    public static boolean isNotifyType(int type) {

        switch (type) {

            case 0:
            case 1:
            case InfoPushTypes.INFO_TYPE_1002:
            case 11:
            case InfoPushTypes.INFO_TYPE_12:
            case 13:
            case InfoPushTypes.INFO_TYPE_14:
            case 15:
            case InfoPushTypes.CAMERA_ALARM://Camera alarm information
            case 18:
            case 19://gas alarm
            case InfoPushTypes.ENERGY_SAVING_REMIND:
            case InfoPushTypes.INFO_TYPE_25:
            case InfoPushTypes.COMMON_INFO:
            case 30:
            case InfoPushTypes.INFO_TYPE_39:
            case 42:
            case 43:
            case 52:
            case 61:
            case InfoPushTypes.SYSTEM_NOTIFICATION://System notification
            case InfoPushTypes.ALARM_CONFIRM://Alert confirmation
                return true;
            default:
                return false;
        }


    }


    /**
     * Pushes that are also kept as user messages: the message list is queried again for them.
     */
    public static boolean isMessageUpdateType(int type) {
        return isNotifyType(type);
    }

    /**
     * Family membership and authority pushes (the family types InfoPushMsgFactory builds): the
     * user's family info is fetched again for them.
     */
    public static boolean isFamilyUpdateType(int type) {
        // Sixteen types return true, covering 31 to 36, 38, 73 to 79, 84 and 136; 37 is not among
        // them.
        switch (type) {
            case 31:
            case InfoPushTypes.INFO_TYPE_32:
            case InfoPushTypes.FAMILY_DELETED:
            case InfoPushTypes.INFO_TYPE_34:
            case 35:
            case InfoPushTypes.INFO_TYPE_36:
            case InfoPushTypes.FAMILY_AUTHORITY_CHANGED:
            case 73:
            case InfoPushTypes.INFO_TYPE_74:
            case 75:
            case InfoPushTypes.INFO_TYPE_76:
            case InfoPushTypes.INFO_TYPE_77:
            case InfoPushTypes.INFO_TYPE_78:
            case InfoPushTypes.INFO_TYPE_79:
            case 84:
            case InfoPushTypes.FAMILY_USAGE_LIMIT_REMOVED:
                return true;
            default:
                return false;
        }
    }
}
