/*
 * Maps integer scene codes to drawable resource ids and localized style names, and picks random
 * background codes. Each lookup is a switch whose default returns a real drawable, so any int
 * gives a usable id. The tables use different numberings: pic and icon codes (getScenePicResId,
 * getSceneIconByCode, getSceneIconV2ResId, the list icon lookups) and picker indexes
 * (getScenePicByIndex, getSceneStyleName, getLightBackgroundByIndex). The same number can
 * therefore mean different scenes in different methods. The random helpers return codes, not
 * drawables, and every code they can return has its own case in getScenePicResId.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Random;

/**
 * 场景图标图片及名称资源获取类
 */
public class SceneResources {

    /**
     * Maps a pic code to a full scene picture. Codes 0–10 give the scene_pic_*_new images, 12–22
     * and 24–29 the light backgrounds, and 62–70 smart_bg_1 to smart_bg_9. Code 11, the unlisted
     * 23, and any other value fall back to smart_bg_0. For example, 23 and 11 return the same
     * drawable.
     */
    public static int getScenePicResId(int pic) {
        switch (pic) {
            case 0:
                return R.drawable.scene_pic_go_home_new;
            case 1:
                return R.drawable.scene_pic_go_away_new;
            case 2:
                return R.drawable.scene_pic_morning_new;
            case 3:
                return R.drawable.scene_pic_night_new;
            case 4:
                return R.drawable.scene_pic_entertainment_new;
            case 5:
                return R.drawable.scene_pic_leisure_new;
            case 6:
                return R.drawable.scene_pic_parlor_new;
            case 7:
                return R.drawable.scene_pic_dining_new;
            case 8:
                return R.drawable.scene_pic_movie_new;
            case 9:// 全开灯
                return R.drawable.scene_pic_full_lights_new;
            case 10:// 全关灯
                return R.drawable.scene_pic_light_closed_new;
            case 11:
                return R.drawable.smart_bg_0;
            case 12:
                return R.drawable.scenario_light_bg_all_lights_on;
            case 13:
                return R.drawable.scenario_light_bg_all_lights_off;
            case 14:
                return R.drawable.scenario_light_bg_focus;
            case 15:
                return R.drawable.scenario_light_bg_relax;
            case 16:
                return R.drawable.scenario_light_bg_night;
            case 17:
                return R.drawable.scenario_light_bg_dazzling;
            case 18:
                return R.drawable.scenario_light_bg_custom2;
            case 19:
                return R.drawable.scenario_light_bg_custom;
            case 20:
                return R.drawable.scenario_light_bg_custom3;
            case 21:
                return R.drawable.scenario_light_bg_read;
            case 22:
                return R.drawable.scenario_light_bg_cenima;
            case 24:
                return R.drawable.scene_light_bright;
            case 25:
                return R.drawable.scene_light_festival;
            case 26:
                return R.drawable.scene_light_candlelight;
            case 27:
                return R.drawable.scene_light_after_dinner;
            case 28:
                return R.drawable.scene_light_romantic;
            case 29:
                return R.drawable.scene_light_sleep;
            case 62:
                return R.drawable.smart_bg_1;
            case 63:
                return R.drawable.smart_bg_2;
            case 64:
                return R.drawable.smart_bg_3;
            case 65:
                return R.drawable.smart_bg_4;
            case 66:
                return R.drawable.smart_bg_5;
            case 67:
                return R.drawable.smart_bg_6;
            case 68:
                return R.drawable.smart_bg_7;
            case 69:
                return R.drawable.smart_bg_8;
            case 70:
                return R.drawable.smart_bg_9;
            default:
                return R.drawable.smart_bg_0;
        }
    }

    /**
     * A pic of 1 or 0 overrides the icon code; any other pic leaves the choice to
     * getSceneIconByCode(icon) alone. For example, pic 1 with icon 3 gives the full-lights icon,
     * while pic 4 with icon 3 gives the night icon.
     */
    public static int getSceneIconResId(int pic, int icon) {
        if (pic == 1) { // 全开灯
            return R.drawable.scene_icon_full_lights;
        } else if (pic == 0) {// 全关灯
            return R.drawable.scene_icon_light_closed;
        } else {
            return getSceneIconByCode(icon);
        }
    }

    /**
     * Maps an icon code to a light-scene background. Codes 4 and 21 both give the reading
     * background, and 8 and 22 the cinema one. Codes 12–22 and 24–29 return the same drawable as
     * getScenePicResId does for the same code. Any other code, 23 and 0–3 included, falls back to
     * the reading background.
     */
    public static int getLightBackgroundResId(int icon) {
        switch (icon) {
            case 4:
                return R.drawable.scenario_light_bg_read;
            case 8:
                return R.drawable.scenario_light_bg_cenima;
            case 12:
                return R.drawable.scenario_light_bg_all_lights_on;
            case 13:
                return R.drawable.scenario_light_bg_all_lights_off;
            case 14:
                return R.drawable.scenario_light_bg_focus;
            case 15:
                return R.drawable.scenario_light_bg_relax;
            case 16:
                return R.drawable.scenario_light_bg_night;
            case 17:
                return R.drawable.scenario_light_bg_dazzling;
            case 18:
                return R.drawable.scenario_light_bg_custom2;
            case 19:
                return R.drawable.scenario_light_bg_custom;
            case 20:
                return R.drawable.scenario_light_bg_custom3;
            case 21:
                return R.drawable.scenario_light_bg_read;
            case 22:
                return R.drawable.scenario_light_bg_cenima;
            case 24:
                return R.drawable.scene_light_bright;
            case 25:
                return R.drawable.scene_light_festival;
            case 26:
                return R.drawable.scene_light_candlelight;
            case 27:
                return R.drawable.scene_light_after_dinner;
            case 28:
                return R.drawable.scene_light_romantic;
            case 29:
                return R.drawable.scene_light_sleep;
            default:
                return R.drawable.scenario_light_bg_read;
        }
    }

    /**
     * Maps a picker index (0–15) to a light background; SceneStyleAdapter calls this in compact
     * mode with each item's value. These indexes are not the codes of getLightBackgroundResId. For
     * example, index 4 is focus here, while code 4 there is reading. Indexes outside 0–15 fall
     * back to the relax background.
     */
    public static int getLightBackgroundByIndex(int index) {
        switch (index) {
            case 0:
                return R.drawable.scenario_light_bg_all_lights_on;
            case 1:
                return R.drawable.scenario_light_bg_all_lights_off;
            case 2:
                return R.drawable.scenario_light_bg_read;
            case 3:
                return R.drawable.scenario_light_bg_relax;
            case 4:
                return R.drawable.scenario_light_bg_focus;
            case 5:
                return R.drawable.scenario_light_bg_night;
            case 6:
                return R.drawable.scenario_light_bg_custom2;
            case 7:
                return R.drawable.scenario_light_bg_custom;
            case 8:
                return R.drawable.scenario_light_bg_custom3;
            case 9:
                return R.drawable.scenario_light_bg_dazzling;
            case 10:
                return R.drawable.scene_light_sleep;
            case 11:
                return R.drawable.scene_light_after_dinner;
            case 12:
                return R.drawable.scene_light_festival;
            case 13:
                return R.drawable.scene_light_candlelight;
            case 14:
                return R.drawable.scene_light_romantic;
            case 15:
                return R.drawable.scene_light_bright;
            default:
                return R.drawable.scenario_light_bg_relax;
        }
    }

    /**
     * Maps a style index to its display name, using the same numbering as getScenePicByIndex; for
     * example, 4 is dining and 6 is full lights in both. Indexes 11–21 return the empty initial
     * string, so SceneStyleAdapter shows no label for them. Every other unlisted value, negatives
     * included, returns the common-style text. The context comes from
     * ViHomeProApp.getStaticContext() on each call.
     */
    public static String getSceneStyleName(int styleType) {
        String styleName = "";
        Context context = ViHomeProApp.getStaticContext();
        // This is loaded on every call, before the switch, but only the default branch uses it.
        String commonSty = context.getString(R.string.common_style);/*其他*/
        switch (styleType) {
            case 0:
                styleName = context.getString(R.string.go_home_style);/*回家*/
                break;
            case 1:
                styleName = context.getString(R.string.go_away_style);/*离家*/
                break;
            case 2:
                styleName = context.getString(R.string.morning_style);/*起床*/
                break;
            case 3:
                styleName = context.getString(R.string.night_style);/*睡觉*/
                break;
            case 4:
                styleName = context.getString(R.string.dining_style);/*吃饭*/
                break;
            case 5:
                styleName = context.getString(R.string.movie_style);
                break;
            case 6:
                styleName = context.getString(R.string.full_lights_style);/*全开*/
                break;
            case 7:
                styleName = context.getString(R.string.light_closed_style);/*全关*/
                break;
            case 8:
                styleName = context.getString(R.string.leisure_style);/*休闲*/
                break;
            case 9:
                styleName = context.getString(R.string.parlor_style);/*会客*/
                break;
            case 10:
                styleName = context.getString(R.string.entertainment_style);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                /*不返回字符串*/
                break;
            default:
                styleName = commonSty;
                break;
        }
        return styleName;
    }

    /**
     * Maps an icon code to a small scene icon. Codes 0–8 map one to one. 9 and 12 share the
     * full-lights icon, matching the all-on codes of getScenePicResId (9) and
     * getLightBackgroundResId (12). 10 and 13 share the lights-off icon in the same way. 16, 24
     * and 31 have their own icons, and every other code gets the generic linkage scene icon.
     */
    public static int getSceneIconByCode(int code) {

        switch (code) {
            case 0:
                return R.drawable.scene_icon_go_home;
            case 1:
                return R.drawable.scene_icon_go_away;
            case 2:
                return R.drawable.scene_icon_morning;
            case 3:
                return R.drawable.scene_icon_night;
            case 4:
                return R.drawable.scene_icon_entertainment;
            case 5:
                return R.drawable.scene_icon_leisure;
            case 6:
                return R.drawable.scene_icon_parlor;
            case 7:
                return R.drawable.scene_icon_dining;
            case 8:
                return R.drawable.scene_icon_movie;
            case 10:
            case 13:
                return R.drawable.scene_icon_light_closed;
            case 9:
            case 12:
                return R.drawable.scene_icon_full_lights;
            case 16:
                return R.drawable.scene_icon_luminous;
            case 24:
                return R.drawable.scene_icon_bright;
            case 31:
                return R.drawable.scene_icon_soft_light;/*   31 1F  */
            default:
                return R.drawable.linkage_list_scene;
        }
    }

    /**
     * Maps a picker index to a scene picture, in the numbering shared with getSceneStyleName and
     * the non-compact SceneStyleAdapter. It is not the pic-code numbering: index 4 is dining here,
     * while pic code 4 in getScenePicResId is entertainment. Indexes 12–21 map to smart_bg images
     * out of sequence (12→1, 14→7, 18→0), and any index outside 0–21 returns smart_bg_7.
     */
    public static int getScenePicByIndex(int index) {
        switch (index) {
            case 0:
                return R.drawable.scene_pic_go_home_new;
            case 1:
                return R.drawable.scene_pic_go_away_new;
            case 2:
                return R.drawable.scene_pic_morning_new;
            case 3:
                return R.drawable.scene_pic_night_new;
            case 4:
                return R.drawable.scene_pic_dining_new;
            case 5:
                return R.drawable.scene_pic_movie_new;
            case 6:
                return R.drawable.scene_pic_full_lights_new;
            case 7:
                return R.drawable.scene_pic_light_closed_new;
            case 8:
                return R.drawable.scene_pic_leisure_new;
            case 9:
                return R.drawable.scene_pic_parlor_new;
            case 10:
                return R.drawable.scene_pic_entertainment_new;
            case 11:
                return R.drawable.scene_pic_common_new;
            case 12:
                return R.drawable.smart_bg_1;
            case 13:
                return R.drawable.smart_bg_2;
            case 14:
                return R.drawable.smart_bg_7;
            case 15:
                return R.drawable.smart_bg_4;
            case 16:
                return R.drawable.smart_bg_5;
            case 17:
                return R.drawable.smart_bg_3;
            case 18:
                return R.drawable.smart_bg_0;
            case 19:
                return R.drawable.smart_bg_8;
            case 20:
                return R.drawable.smart_bg_9;
            case 21:
                return R.drawable.smart_bg_6;
            default:
                return R.drawable.smart_bg_7;
        }
    }

    /**
     * The code is first checked against ScenePic, so only values some ScenePic constant carries
     * reach their own case. Codes 63–68 and 70 reuse the 101–107 drawables, while 62 and 69 have
     * their own. The default branch runs only when ScenePic holds a pic that has no case here.
     */
    public static int getSceneIconV2ResId(int code) {
        ScenePic[] pics = ScenePic.values();
        // 不在 ScenePic 中的值按 11 处理
        int index = 11;
        // Scans every constant in order and stops at the first match. For example, code 101 keeps
        // its value only if some ScenePic has pic 101; otherwise index stays 11 and
        // scene_icon_v2_11 is returned.
        for (ScenePic scenePic : pics) {
            if (scenePic.getPic() == code) {
                index = code;
                break;
            }
        }
        switch (index) {
            case 0:
                return R.drawable.scene_icon_v2_go_home;
            case 1:
                return R.drawable.scene_icon_v2_leave_home;
            case 2:
                return R.drawable.scene_icon_v2_get_up;
            case 3:
                return R.drawable.scene_icon_v2_sleep;
            case 4:
                return R.drawable.scene_icon_v2_yule;
            case 5:
                return R.drawable.scene_icon_v2_xiuxian;
            case 6:
                return R.drawable.scene_icon_v2_huike;
            case 7:
                return R.drawable.scene_icon_v2_eat;
            case 8:
                return R.drawable.scene_icon_v2_video;
            case 9:
                return R.drawable.scene_icon_v2_all_on;
            case 10:
                return R.drawable.scene_icon_v2_all_off;
            case 11:
                return R.drawable.scene_icon_v2_11;
            case 62:
                return R.drawable.scene_icon_v2_62;
            case 63:
                return R.drawable.scene_icon_v2_101;
            case 64:
                return R.drawable.scene_icon_v2_102;
            case 65:
                return R.drawable.scene_icon_v2_103;
            case 66:
                return R.drawable.scene_icon_v2_104;
            case 67:
                return R.drawable.scene_icon_v2_105;
            case 68:
                return R.drawable.scene_icon_v2_106;
            case 69:
                return R.drawable.scene_icon_v2_69;
            case 70:
                return R.drawable.scene_icon_v2_107;
            case 101:
                return R.drawable.scene_icon_v2_101;
            case 102:
                return R.drawable.scene_icon_v2_102;
            case 103:
                return R.drawable.scene_icon_v2_103;
            case 104:
                return R.drawable.scene_icon_v2_104;
            case 105:
                return R.drawable.scene_icon_v2_105;
            case 106:
                return R.drawable.scene_icon_v2_106;
            case 107:
                return R.drawable.scene_icon_v2_107;
            default:
                return R.drawable.scene_icon_v2_11;
        }
    }

    /**
     * Maps pic codes 0–10 to scene-list icons. Code 4 uses a scene_icon_* drawable where the
     * others use scene_list_*. Any other code, 11 and negatives included, returns
     * scene_list_scene.
     */
    public static int getSceneListIconResId(int code) {
        switch (code) {
            case 0:
                return R.drawable.scene_list_backhome;
            case 1:
                return R.drawable.scene_list_goaway;
            case 2:
                return R.drawable.scene_list_getup;
            case 3:
                return R.drawable.scene_list_sleep;
            case 4:
                return R.drawable.scene_icon_recreation;
            case 5:
                return R.drawable.scene_list_relax;
            case 6:
                return R.drawable.scene_list_meetting;
            case 7:
                return R.drawable.scene_list_dinner;
            case 8:
                return R.drawable.scene_list_recreation;
            case 9:
                return R.drawable.scene_list_full_on;
            case 10:
                return R.drawable.scene_list_full_off;
            default:
                return R.drawable.scene_list_scene;
        }
    }

    /**
     * Codes 0–8 have their own linkage icons, and 9 and 10 share the lamp icon. Every other code
     * returns linkage_list_scene, the same fallback as getSceneIconByCode.
     */
    public static int getLinkageListIconResId(int code) {
        switch (code) {
            case 0:
                return R.drawable.linkage_list_backhome;
            case 1:
                return R.drawable.linkage_list_goaway;
            case 2:
                return R.drawable.linkage_list_getup;
            case 3:
                return R.drawable.linkage_list_sleep;
            case 4:
                return R.drawable.linkage_list_entertainment;
            case 5:
                return R.drawable.linkage_list_relax;
            case 6:
                return R.drawable.linkage_list_meetting;
            case 7:
                return R.drawable.linkage_list_dinner;
            case 8:
                return R.drawable.linkage_list_recreation;
            case 9:
            case 10:
                return R.drawable.home_icon_lamp_svg;
            default:
                return R.drawable.linkage_list_scene;
        }
    }

    /**
     * 默认的场景图片: code 11 (smart_bg_0), the pic a new scene starts with and the one the icon
     * picker returns when nothing was chosen.
     */
    public static int getDefaultPic() {
        // getScenePicResId maps 11 to smart_bg_0, the same as its default. getSceneIconV2ResId
        // resolves 11 to scene_icon_v2_11 whether or not ScenePic lists it.
        return 11;
    }

    /**
     * 获取随机的场景图图片
     */
    public static int getRandomSceneBackgroundId() {
        // There are 19 codes, and each has its own case in both getScenePicResId and
        // getLightBackgroundResId.
        int[] resIds = {4, 8, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29};
        Random rand = new Random();
        // nextInt(19) gives 0–18, one index per entry, so each of the 19 codes has an equal chance
        // of about 5.3%.
        int randomNumberIndex = rand.nextInt(19);
        MyLogger.hzqLog().d("randomNumberIndex: " + randomNumberIndex);
        if (randomNumberIndex > 18) {
            getRandomSceneBackgroundId();
        }
        int styleType = resIds[randomNumberIndex];
        MyLogger.hzqLog().d("randomNumber: " + styleType);
        return styleType;
    }

    public static int getRandomSmartBackgroundId() {
        // These are seven smart-background codes. 62 and 69 are left out, though getScenePicResId
        // maps them too.
        int[] resIds = {63, 64, 65, 66, 67, 68, 70};
        Random rand = new Random();
        // nextInt(7) gives 0–6, matching the array length; for example, index 6 returns 70.
        int randomNumberIndex = rand.nextInt(7);
        MyLogger.hzqLog().d("randomNumberIndex: " + randomNumberIndex);
        int styleType = resIds[randomNumberIndex];
        MyLogger.hzqLog().d("randomNumber: " + styleType);
        return styleType;
    }
}
