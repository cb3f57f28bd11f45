/*
 * Lists the functions on the MixPad management screen. Each entry pairs a name string resource, an
 * icon drawable resource and an integer function type. Ordinal and type differ: SUB_DEVICES is at
 * ordinal 3 but has type 12. Some entries share an icon, for example KEY_SET with SUB_DEVICES and
 * TEMP_CONTROL_SETTING with SCREEN_CONFIG, so only the type tells these entries apart.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import com.zenlavex.homemate.R;

/**
 * @ClassName FunctionConfigBean
 * @Description mixpad管理自定义的功能配置实体类
 */
public enum FunctionConfigBean {

    // 设备
    DEVICE(R.string.device, R.drawable.icon_mixpad_manager_device, 1),

    // 情景
    SCENE(R.string.scene, R.drawable.icon_mixpad_manager_scene, 2),

    // 按键配置
    KEY_SET(R.string.device_set_button, R.drawable.icon_mixpad_manager_keyboard, 3),

    // 子设备配置
    SUB_DEVICES(R.string.device_set_sub, R.drawable.icon_mixpad_manager_keyboard, 12),

    // 遥控器
    REMOTE_CONTROL(R.string.device_add_remote_control, R.drawable.icon_mixpad_control, 4),

    // 温控屏设置
    TEMP_CONTROL_SETTING(R.string.temperature_control_setting, R.drawable.temperature_control_set, 5),

    // 息屏时间
    BREATHING_PLATE_TIME(R.string.screen_time, R.drawable.icon_mixpad_screen_time, 6),

    // 语音技能
    VOICE_SKILL(R.string.mixpad_manager_phonological_skills, R.drawable.icon_mixpad_manager_voice_skills, 7),

    // 个性化
    PERSONAL_ISE(R.string.individuation_title, R.drawable.icon_mixpad_manager_personalise, 8),

    // 语音设置
    VOICE_SETTING(R.string.voice_setting, R.drawable.icon_mixpad_voice_setting, 9),

    // 设备和情景
    DEVICE_AND_SCENE(R.string.device_and_scene, R.drawable.icon_device_and_scene, 10),

    //MixPad快捷切换
    SCREEN_CONFIG(R.string.mixpad_quick_switch_title, R.drawable.temperature_control_set, 11);

    /**
     * String resource id for the function's display name.
     */
    private int functionConfigNameResId;
    /**
     * Drawable resource id for the function's icon.
     */
    private int functionIconResId;
    // 功能的类型
    private int functionType;


    /**
     * Stores the three values as given; no code here changes them afterwards.
     */
    FunctionConfigBean(int functionConfigNameResId, int functionIconResId, int functionType) {
        this.functionConfigNameResId = functionConfigNameResId;
        this.functionIconResId = functionIconResId;
        this.functionType = functionType;
    }

    public int getFunctionConfigNameResId() {
        return functionConfigNameResId;
    }

    public int getFunctionIconResId() {
        return functionIconResId;
    }

    /**
     * Across all entries the types are the distinct values 1 to 12.
     */
    public int getFunctionType() {
        return functionType;
    }

}
