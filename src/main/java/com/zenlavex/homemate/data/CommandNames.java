/*
 * Collects the order strings used as command names, one public constant each, and adds a helper
 * that tests whether an order is one of three security modes. Values are compared as text, so the
 * literal decides a match, not the constant's name. Several names share one string, and spacing
 * and case vary between entries. Any change to a literal changes which orders match.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * Description: Command name
 */

public class CommandNames {
    /**
     * Same text as the ORDER key in ControlParamKeys.
     */
    public static final String ORDER = "order";

    // Basic control commands
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String TOGGLE = "toggle";
    public static final String PAUSE = "pause";
    
    // Mode related commands
    public static final String MODE = "mode";
    /**
     * MODE_SETTING and its three ALT variants all hold "mode setting", so equals treats them as
     * one command, and a string switch cannot list two of them as cases because duplicate labels
     * do not compile.
     */
    public static final String MODE_SETTING = "mode setting";
    public static final String MODE_SETTING_ALT = "mode setting";
    public static final String MODE_SETTING_ALT2 = "mode setting";
    public static final String MODE_SETTING_ALT3 = "mode setting";
    /**
     * The wind mode orders put camelCase prefixes (windMode, udWindMode, lrWindMode) before "
     * setting"; spaces and case must be kept exactly for a match.
     */
    public static final String WIND_MODE_SETTING = "windMode setting";
    public static final String UD_WIND_MODE_SETTING = "udWindMode setting";
    public static final String LR_WIND_MODE_SETTING = "lrWindMode setting";
    public static final String AUTOMATIC = "automatic";
    
    // Temperature control commands
    public static final String TEMPERATURE_SETTING = "temperature setting";
    /**
     * Both ALT names repeat "temperature setting", so all three constants match the same order.
     */
    public static final String TEMPERATURE_SETTING_ALT = "temperature setting";
    public static final String TEMPERATURE_SETTING_ALT2 = "temperature setting";
    /**
     * The heating and refrigeration settings are distinct strings from the plain temperature
     * setting, so matching one does not match the others.
     */
    public static final String HEATING_TEMPERATURE_SETTING = "heating temperature setting";
    public static final String REFRIGERATION_TEMPERATURE_SETTING = "refrigeration temperature setting";
    
    // Angle control commands
    public static final String ANGLE_SETTING = "angle setting";
    /**
     * Equal to ANGLE_SETTING; the different name has no effect on comparisons.
     */
    public static final String ANGLE_SETTING_ALT = "angle setting";
    /**
     * setMoveAngle, angleTo and the angle page orders are single camelCase words with no spaces,
     * unlike most entries here.
     */
    public static final String SET_MOVE_ANGLE = "setMoveAngle";
    public static final String ANGLE_TO = "angleTo";
    public static final String ANGLE_PAGE_UP = "anglePageUp";
    public static final String ANGLE_PAGE_DOWN = "anglePageDown";
    public static final String UPPER_POSITION = "upper position";
    public static final String LOWER_POSITION = "lower position";
    public static final String FINE_TUNE_UPPER = "fine tune upper";
    public static final String FINE_TUNE_LOWER = "fine tune lower";
    public static final String COARSE_TUNE_UPPER = "coarse tune upper";
    public static final String COARSE_TUNE_LOWER = "coarse tune lower";
    
    // Swing control commands
    public static final String SWING = "swing";
    /**
     * "swing on" and "swing off" are complete strings, not SWING plus a suffix, so comparing
     * against SWING alone matches neither.
     */
    public static final String SWING_ON = "swing on";
    public static final String SWING_OFF = "swing off";
    public static final String STOP_TUNING = "stop tuning";
    
    // Lock related commands
    public static final String LOCK = "lock";
    public static final String LOCK_DOOR = "lock door";
    public static final String UNLOCK_DOOR = "unlock door";
    public static final String LOCKED_SETTING = "locked setting";
    /**
     * Equal to LOCKED_SETTING.
     */
    public static final String LOCKED_SETTING_ALT = "locked setting";
    
    // Basic operation commands
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String STOP = "stop";
    
    // Value control commands
    public static final String MOVE_TO_LEVEL = "move to level";
    public static final String MOVE_TO_HUE = "move to hue";
    public static final String MOVE_TO_SATURATION = "move to saturation";
    public static final String MOVE_HUE_AND_SATURATION = "move hue and saturation";
    public static final String FAST_MOVE_TO_LEVEL = "fast move to level";
    public static final String FAST_COLOR_TEMPERATURE = "fast color temperature";
    
    // Page control commands
    public static final String PAGE_UP = "page up";
    /**
     * "page up" and "page down" are spaced words, distinct from the anglePageUp and anglePageDown
     * orders.
     */
    public static final String PAGE_DOWN = "page down";
    
    // Media control commands
    public static final String HOPE_PLAY = "hope play";
    /**
     * The media orders all carry the "hope" prefix, so HOPE_PAUSE does not match the plain PAUSE
     * order.
     */
    public static final String HOPE_PREVIOUS = "hope previous";
    public static final String HOPE_NEXT = "hope next";
    public static final String HOPE_VOLUME_UP = "hope volume up";
    public static final String HOPE_VOLUME_DOWN = "hope volume down";
    public static final String HOPE_MUTE = "hope mute";
    public static final String HOPE_ORDER_PLAY = "hope order play";
    public static final String HOPE_PAUSE = "hope pause";
    
    // Controller commands
    public static final String STATUS_CONTROL = "status control";
    
    public static final String IR_CONTROL = "ir control";
    
    public static final String IRS_CONTROL = "irs control";
    
    public static final String MUSIC_CONTROL = "music control";
    
    public static final String SONG_CONTROL = "song control";
    
    public static final String THEME_CONTROL = "theme control";
    
    public static final String RF_CONTROL = "rf control";
    
    /**
     * Uses underscores, unlike the spaced control orders around it, so "ble bed control" would not
     * match.
     */
    public static final String BLE_BED_CONTROL = "ble_bed_control";
    
    public static final String AC_CONTROL = "ac control";
    
    public static final String AUTOMATION_CONTROL = "automation control";
    
    public static final String SCENE_CONTROL = "scene control";
    
    public static final String ALARM = "alarm";
    
    public static final String DISALARM = "disalarm";
    
    public static final String ALL_ALARM = "all alarm";
    
    public static final String ALL_DISALARM = "all disalarm";
    
    public static final String UNLOCK = "unlock";
    
    public static final String COMBINE_CONTROL = "combine control";
    
    public static final String RAW_PROTOCOL_CONTROL = "raw protocol control";
    
    public static final String IDENTIFY = "identify";
    
    public static final String SEARCH = "search";
    
    public static final String OPERATE = "operate";
    
    public static final String COLOR_CONTROL = "color control";
    public static final String COLOR_ROUND = "color round";
    public static final String COLOR_TEMPERATURE = "color temperature";
    
    @Deprecated
    public static final String AUTHORIZE = "authorize";
    
    public static final String TTS_PLAY = "tts play";
    
    public static final String CUSTOM_NOTIFICATION = "custom notification";
    
    /**
     * Each mixctrl2 variant adds a word after a space, so an exact comparison against MIXCTRL2
     * matches only the bare string.
     */
    public static final String MIXCTRL2 = "mixctrl2";
    public static final String MIXCTRL2_WIFI = "mixctrl2 wifi";
    public static final String MIXCTRL2_VENTILATOR = "mixctrl2 ventilator";
    public static final String MIXCTRL2_CURTAIN = "mixctrl2 curtain";
    public static final String MIXCTRL2_DEVICE = "mixctrl2 device";
    public static final String MIXCTRL2_LIGHT = "mixctrl2 light";
    
    public static final String MIXPAD_CARD = "mixpad card";
    
    public static final String CANCEL_FREQUENTLY_MODE = "cancel frequently mode";
    
    public static final String GROUP_CONTROL = "group control";
    
    public static final String EXEC_CMD = "exec cmd";
    
    public static final String DCMD = "dcmd";
    
    public static final String EXEC_ACTION = "exec action";
    
    // Security commands
    public static final String OUTSIDE_SECURITY = "outside security";
    
    public static final String INSIDE_SECURITY = "inside security";
    
    public static final String CANCEL_SECURITY = "cancel security";
    
    public static final String NO_SET_SECURITY = "no set security";
    
    public static final String SECURITY_CARD = "security card";
    
    public static final String ADD_GROUP = "add group";
    
    public static final String DELETE_GROUP = "delete group";
    
    public static final String VOICE_INTERCOM = "voice intercom";
    
    public static final String SET_PROPERTY = "set property";
    
    public static final String RINSE = "rinse";
    
    // Fan and filter commands
    public static final String REVERSE = "reverse";
    
    public static final String FILTER = "filter";
    
    public static final String HUMIDIFYING_MODE = "humidifying mode";
    
    // Cycle and delete commands
    public static final String DELETE_LIMIT_POINT = "delete limit point";
    
    public static final String CYCLE_MODE = "cycle mode";
    
    // Mode and fan commands
    public static final String OPERATE_MODE = "operate mode";
    
    public static final String FAN_MODE = "fan mode";
    
    /**
     * openCamera is camelCase and get_security_code below is snake_case; keep each as written.
     */
    public static final String OPEN_CAMERA = "openCamera";
    
    public static final String GET_SECURITY_CODE = "get_security_code";
    
    public static final String CHECK_LEAKAGE = "check leakage";
    
    public static final String FENROFEN_SET = "fenrofen set";
    
    public static final String FILTER_STATUS = "filter status";
    
    public static final String WIND_SETTING = "wind setting";
    
    public static final String POWER_SETTING = "power setting";
    
    public static final String ALARM_TIME = "alarm time";
    
    public static final String FRESH_AIR_WIND_SETTING = "fresh air wind setting";
    
    public static final String FRESH_AIR_MODE_SETTING = "fresh air mode setting";
    
    public static final String WP_CONTROL = "wp control";
    
    public static final String STATUS_SETTING = "status setting";
    
    public static final String HUMIDIFY = "humidify";
    
    public static final String DEHUMIDIFY = "dehumidify";
    
    /**
     * video_open and video_close differ from OPEN_VIDEO and CLOSE_VIDEO below, whose values are
     * startVideo and stopVideo, so the two pairs are not interchangeable.
     */
    public static final String VIDEO_OPEN = "video_open";
    
    public static final String VIDEO_CLOSE = "video_close";
    
    public static final String ANSWER = "answer";
    
    public static final String HUNG_UP = "hung_up";
    
    public static final String REMAIN_TIME = "remain_time";
    
    public static final String START_ALARM = "start alarm";
    
    public static final String STOP_ALARM = "stop alarm";
    
    public static final String NONE = "none";
    
    public static final String MUTE = "mute";
    
    public static final String OPEN_VIDEO = "startVideo";
    
    public static final String CLOSE_VIDEO = "stopVideo";
    
    /**
     * EnableDebug and DisableDebug begin with capitals, which are part of the literal.
     */
    public static final String ENABLE_DEBUG = "EnableDebug";
    
    public static final String DISABLE_DEBUG = "DisableDebug";
    
    // Convenience methods
    
    /**
     * Check if command is security related
     * 
     * @param order command string
     * @return true if command is security related, false otherwise
     */
    public static boolean isSecurityCommand(String order) {
        // Returns true for the outside, inside and cancel security orders only; NO_SET_SECURITY
        // and SECURITY_CARD return false even though their names mention security. The three
        // StringUtil2.isEqual checks run in order and stop at the first match.
        return StringUtil2.isEqual(order, OUTSIDE_SECURITY) || 
               StringUtil2.isEqual(order, INSIDE_SECURITY) ||
               StringUtil2.isEqual(order, CANCEL_SECURITY);
    }
}
