/*
 * Defines the message categories. Each has a display string resource, the numeric index the
 * fragment sends to the server and DAO, and a default selected flag that is true only for the all
 * tab (-1). valueOf(int) maps an index back to its constant.
 */
package com.zenlavex.homemate.message;

import com.zenlavex.homemate.R;

public enum CommonMessageType {

    MESSAGE_ALL(R.string.message_type_all, -1, true),
    MESSAGE_ALARM(R.string.message_type_alarm, 1, false),
    MESSAGE_SYSTEM(R.string.message_type_system, 2, false),
    MESSAGE_LOW_POWER(R.string.message_type_low_power, 3, false),
    MESSAGE_DEVICE_STATE(R.string.message_type_device_state, 4, false),
    MESSAGE_TIMING_REMIND(R.string.message_type_timing_remind, 5, false),
    MESSAGE_SECURITY(R.string.security_alarm, 6, false),
    MESSAGE_PERSON(R.string.message_type_person, 7, false),
    MESSAGE_STORE(R.string.store_message, 8, false);


    private int messageTypeNameResId;
    private int messageTypeIndex;
    private boolean isMessageTypeSelect;

    CommonMessageType(int messageTypeNameId, int messageTypeIndex, boolean isMessageTypeSelect) {
        this.messageTypeNameResId = messageTypeNameId;
        this.messageTypeIndex = messageTypeIndex;
        this.isMessageTypeSelect = isMessageTypeSelect;
    }

    public int getMessageTypeIndex() {
        return messageTypeIndex;
    }

    public int getMessageTypeNameResId() {
        return messageTypeNameResId;
    }

    public boolean isMessageTypeSelect() {
        return isMessageTypeSelect;
    }

    /**
     * Setters change the single shared constant process-wide. The fragment compares these indexes,
     * so a change alters its filtering and requests.
     */
    public void setMessageTypeIndex(int messageTypeIndex) {
        this.messageTypeIndex = messageTypeIndex;
    }

    public void setMessageTypeNameResId(int messageTypeNameResId) {
        this.messageTypeNameResId = messageTypeNameResId;
    }

    public void setMessageTypeSelect(boolean messageTypeSelect) {
        isMessageTypeSelect = messageTypeSelect;
    }

    /**
     * Reverse lookup by index. Unknown values such as 0 or 9 return null rather than throwing. It
     * switches on fixed literals, so an index changed with the setter is not found here.
     */
    public static CommonMessageType valueOf(int value) {
        switch (value) {

            case -1:
                return CommonMessageType.MESSAGE_ALL;
            case 1:
                return CommonMessageType.MESSAGE_ALARM;
            case 2:
                return CommonMessageType.MESSAGE_SYSTEM;
            case 3:
                return CommonMessageType.MESSAGE_LOW_POWER;
            case 4:
                return CommonMessageType.MESSAGE_DEVICE_STATE;
            case 5:
                return CommonMessageType.MESSAGE_TIMING_REMIND;
            case 6:
                return CommonMessageType.MESSAGE_SECURITY;
            case 7:
                return CommonMessageType.MESSAGE_PERSON;
            case 8:
                return CommonMessageType.MESSAGE_STORE;
            default:
                return null;
        }
    }

}
