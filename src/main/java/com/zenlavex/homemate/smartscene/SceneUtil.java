/*
 * Static helpers and intent-extra keys for smart scenes and linkages, used without creating an
 * instance. They turn scene type and status codes into localized text and group the current
 * family's scenes by room into a caller's map. They also copy linkage-condition and timing extras
 * from one Intent to another, and build LinkageCondition objects whose properties come from preset
 * templates. Several helpers read the current family through FamilyHelper or the app context
 * through ViHomeProApp. The mode fields and pendingSceneType are static and not final, so any
 * caller can change them for every other caller in the process.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.bind.scene.thing.SceneThingTemplates;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SceneUtil {
    public static final String ADD_TEXT_CONTENT = "addTextContent";

    /**
     * These mode ints are not final and can be reassigned from anywhere; SCENE_MODE_DEFAULT and
     * SCENE_MODE_SIMPLE both start at 1.
     */
    public static int SCENE_MODE_DEFAULT = 1;
    public static int SCENE_MODE_EXTENDED = 3;
    /** 简易模式 */
    public static int SCENE_MODE_SIMPLE = 1;
    /** 高级模式*/
    public static int SCENE_MODE_ADVANCED = 2;
    /**
     * The highest type named here is LIGHT_SCENE_SOFT at 16; there is no constant for 15.
     */
    public static final int MAX_LIGHT_SCENE_TYPE = 14;
    public static final int LIGHT_SCENE_ON = 1;
    public static final int LIGHT_SCENE_OFF = 2;
    public static final int LIGHT_SCENE_ABSORBED = 3;
    public static final int LIGHT_SCENE_READ = 4;
    public static final int LIGHT_SCENE_RELAX = 5;
    public static final int LIGHT_SCENE_DARK = 6;
    public static final int LIGHT_SCENE_COLORFUL = 7;
    public static final int LIGHT_SCENE_FILM = 8;
    public static final int LIGHT_SCENE_BRIGHT = 9;
    public static final int LIGHT_SCENE_FESTIVAL = 10;
    public static final int LIGHT_SCENE_CANDLE_LIGHT = 11;
    public static final int LIGHT_SCENE_AFTER_DINNER = 12;
    public static final int LIGHT_SCENE_ROMANTIC = 13;
    public static final int LIGHT_SCENE_SLEEP = 14;
    public static final int LIGHT_SCENE_SOFT = 16;
    public static final String EXTRA_SCENE_NAME = "smart_scene_name";
    public static final String EXTRA_ADD_SMART_TASK_REQUEST_CODE = "add_smart_task_request_code";
    public static final String EXTRA_PRESUPPOSITION_TYPE = "SCENE_PRESUPPOSITION_TYPE_KEY";
    public static final String EXTRA_PRESUPPOSITION_DEVICES = "SCENE_PRESUPPOSITION_DEVICES_KEY";//存储前提设备
    public static final int PRESUPPOSITION_TYPE_DEVICE = 1;
    public static final int PRESUPPOSITION_TYPE_TIME = 2;
    public static final int PRESUPPOSITION_TYPE_STATE = 3;
    public static final String DEVICE_TYPE_CURTAIN = "curtain";
    public static final String DEVICE_TYPE_AIR_CONDITION = "airCondition";
    public static final String DEVICE_TYPE_TV = "tvDevice";
    public static final String DEVICE_TYPE_AUDIO = "audioDevice";
    /** 动作设备是否拥有附属设备标记 */
    public static final String EXTRA_HAD_SUB_DEVICE = "hadSubDeviceKey";
    public static final String EXTRA_ILLUSION_LAMP_DEVICE = "illusionLampDeviceKey";
    public static final String EXTRA_EXECUTIVE_ACTION = "executive_action_key";
    /**
     * Only 0, 1 and 3 are defined as action types.
     */
    public static final int EXECUTIVE_ACTION_TYPE_NONE = 0;
    public static final int EXECUTIVE_ACTION_TYPE_ONE = 1;
    public static final int EXECUTIVE_ACTION_TYPE_THREE = 3;
    public static final String EXTRA_EXECUTIVE_ACTION_CLS = "executive_action_CLS_KEY";

    /**
     * An inner class that only holds compile-time constants, so the values can be read as
     * SceneUtil.ConditionValue.VALUE_ONE without any instance.
     */
    public class ConditionValue {
        public static final int VALUE_ONE = 1;
        public static final int VALUE_TWO = 2;
        public static final int VALUE_THREE = 3;
    }
    public static final String EXTRA_TEXT_CONTENT = "textContent";
    public static final String EXTRA_IS_LIGHT_SCENE = "is_light_scene";
    public static final String EXTRA_SELECT_DEVICE_TYPE = "select_device_type";
    public static final String EXTRA_IS_CREATE_SMART_TASK = "is_create_smart_task"; //新建智能任务
    public static final String EXTRA_IS_EDIT_SCENE = "is_edit_scene"; //是不是编辑场景
    /**不可编辑*/
    public static final String EXTRA_NOT_EDITABLE = "not_editable";
    /**是不是拷贝场景*/
    public static final String EXTRA_IS_COPY_SCENE = "is_copy_scene";
    /**是不是拷贝联动*/
    public static final String EXTRA_IS_COPY_LINKAGE = "is_copy_linkage";
    public static final String DELETE_TEXT_CONTENT = "deleteTextContent";
    /**
     * Process-wide mutable state that starts at 0; whoever writes it last wins.
     */
    public static int pendingSceneType = 0;

    /** 灯光场景（onOffFlag 为 3）按类型返回本地化名称，否则返回原场景名称 */
    public static String getSceneTitle(Context context, Scene scene) {
        if (scene == null) {
            return "";
        }
        String sceneName = scene.getSceneName();
        // Example: a scene with onOffFlag 3 and type 16 gets the soft-light string, while type 15
        // or 0 falls to default and keeps its stored name. Here type 1 maps to all_on, unlike
        // getTranslatedSceneName, which uses magic_light_turn_on.
        if (scene.getOnOffFlag() != 3) {
            return sceneName;
        }
        int sceneType = scene.getType();
        switch (sceneType) {
            case LIGHT_SCENE_ON:
                return context.getString(R.string.all_on);
            case LIGHT_SCENE_OFF:
                return context.getString(R.string.all_off);
            case LIGHT_SCENE_ABSORBED:
                return context.getString(R.string.light_scene_absorbed);
            case LIGHT_SCENE_READ:
                return context.getString(R.string.light_scene_read);
            case LIGHT_SCENE_RELAX:
                return context.getString(R.string.light_scene_relax);
            case LIGHT_SCENE_DARK:
                return context.getString(R.string.light_scene_dark);
            case LIGHT_SCENE_COLORFUL:
                return context.getString(R.string.light_scene_colorful);
            case LIGHT_SCENE_FILM:
                return context.getString(R.string.light_scene_film);
            case LIGHT_SCENE_BRIGHT:
                return context.getString(R.string.light_scene_bright);
            case LIGHT_SCENE_FESTIVAL:
                return context.getString(R.string.light_scene_festival);
            case LIGHT_SCENE_CANDLE_LIGHT:
                return context.getString(R.string.light_scene_candle_light);
            case LIGHT_SCENE_AFTER_DINNER:
                return context.getString(R.string.light_scene_after_dinner);
            case LIGHT_SCENE_ROMANTIC:
                return context.getString(R.string.light_scene_romantic);
            case LIGHT_SCENE_SLEEP:
                return context.getString(R.string.light_scene_sleep);
            case LIGHT_SCENE_SOFT:
                return context.getString(R.string.light_scene_soft_light);
            default:
                return sceneName;
        }
    }

    /**
     * Translates one set of scene type codes into another. Codes 0 to 3 stay as they are, 4 to 10
     * are reordered (for example, 5 becomes 8 and 7 becomes 4), and 11 together with 62 to 70 all
     * become 11. Any other code, such as 12, gives -1.
     */
    public static int mapSceneType(int sceneType) {
        switch (sceneType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 10;
            case 5:
                return 8;
            case 6:
                return 9;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 6;
            case 10:
                return 7;
            case 11:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Fills the caller's map with roomId to scene list for every room of the current family, using
     * a new SceneDao when none is given. If the family has no rooms, or a room has no scenes, that
     * room adds nothing. The map is mutated in place and never cleared, and a null map means the
     * queries still run but nothing is stored.
     */
    public static void fillScenesByRoom(SceneDao sceneDao, HashMap<String, List<Scene>> scenesByRoom) {
        if (null == sceneDao) {
            sceneDao = new SceneDao();
        }
        RoomDao roomDao = RoomDao.getInstance();
        List<Room> roomList = roomDao.getRoomsByFamily(FamilyHelper.getCurrentFamilyId());
        if (roomList == null || roomList.size() == 0) return;

        if (roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                List<Scene> scenesList = null;
                String familyId = FamilyHelper.getCurrentFamilyId();
                String roomId = roomList.get(i).getRoomId();
                scenesList = sceneDao.getScenesByFamilyAndRoomLogged(familyId, roomId, true, SceneSortPrefs.isSceneSorted());
                MyLogger.hzqLog().d("scenesList: " + scenesList);

                if (scenesList == null || scenesList.size() == 0) continue;

                // This branch runs for users who are not admins. It re-queries the room without
                // the two flags, and when that query finds scenes it adds the first query's list,
                // not roomScenes.
                if (!FamilyHelper.isCurrentUserAdmin() && !FamilyHelper.isCurrentUserAdmin()) {
                    // 不是管理员：只有再次查询到该房间的场景时才加入
                    List<Scene> roomScenes = sceneDao.getScenesByFamilyAndRoom(familyId, roomId, false, false);
                    if (roomScenes != null && roomScenes.size() > 0) {
                        if (scenesByRoom != null) {
                            // New scenes are appended to any list already stored for the room, so
                            // calling twice with the same map puts every scene in twice.
                            List scenes = scenesByRoom.get(roomId);
                            if (scenes == null) {
                                scenes = new ArrayList<Scene>();
                            }
                            scenes.addAll(scenesList);
                            scenesByRoom.put(roomId, scenes);
                        }
                    }
                } else {
                    if (scenesByRoom != null) {
                        List scenes = scenesByRoom.get(roomId);
                        if (scenes == null) {
                            scenes = new ArrayList<Scene>();
                        }
                        scenes.addAll(scenesList);
                        scenesByRoom.put(roomId, scenes);
                    }
                }
            }
        }
    }

    /**
     * Always copies scene_type (default 0) and the create-smart-task flag. Action 35 also copies
     * the timing and the conditions and sets timing_type to 35. Actions 37, 38, 39, 41, 42 and 51
     * copy only the conditions and the action code. Any other action, including a missing one
     * (-1), copies nothing more. The same target is returned, and neither Intent may be null.
     */
    public static Intent copyLinkageConditionExtras(Intent source, Intent target) {
        int conditionType = source.getIntExtra("linkageConditionAction", -1);
        target.putExtra("scene_type", source.getIntExtra("scene_type", 0));
        MyLogger.hzqLog().d("conditionType:" + conditionType);
        target.putExtra(EXTRA_IS_CREATE_SMART_TASK, source.getBooleanExtra(EXTRA_IS_CREATE_SMART_TASK, false));
        if (conditionType == 35) {
            target.putExtra("timing_type", conditionType);
            target.putExtra("timing", (Timing) source.getSerializableExtra("timing"));
            target.putExtra("linkageConditions", source.getSerializableExtra("linkageConditions"));
            target.putExtra("linkageConditionAction", conditionType);
        } else if (conditionType == 41 || conditionType == 42
                || conditionType == 38 || conditionType == 39
                || conditionType == 37 || conditionType == 51) {
            target.putExtra("linkageConditions", source.getSerializableExtra("linkageConditions"));
            target.putExtra("linkageConditionAction", conditionType);
        }
        return target;
    }

    /**
     * Maps a failure status code to a message: for example, 73 gives the device-timeout text and
     * 10373 the hub-offline text. An unknown code gives "", which callers can test for.
     */
    public static String getFailDescription(Context context, int status) {
        MyLogger.hlog().i("[getFailDescription] the status is :" + status);
        switch (status) {
            case 1:
            case 73:
                return context.getString(R.string.scene_linkage_device_timeout);
            case 8:
            case 10373:
                return context.getString(R.string.scene_linkage_hub_offline);
            case 29:
                return context.getString(R.string.scene_linkage_device_offline);
            case 137:
                return context.getString(R.string.scene_linkage_exceed_32_scene);
            case 532:
                return context.getString(R.string.gateway_is_data_migration);
            default:
                return "";
        }
    }

    /** 场景名称与任一语言下的默认灯光场景名称相同时，返回当前语言的名称 */
    public static String getTranslatedSceneName(Context context, Scene scene) {
        // A null scene gives "", in the same way as getSceneTitle.
        if (scene == null) {
            return "";
        }
        // Every case that doesn't return sets nameRes. oldNameRes stays 0 except for on, off and
        // colorful, which also match an older string. Types outside 1 to 14, such as 16, return
        // the stored name unchanged.
        int nameRes;
        int oldNameRes = 0;
        switch (scene.getType()) {
            case LIGHT_SCENE_ON:
                nameRes = R.string.magic_light_turn_on;
                oldNameRes = R.string.all_on;
                break;
            case LIGHT_SCENE_OFF:
                nameRes = R.string.magic_light_turn_off;
                oldNameRes = R.string.all_off;
                break;
            case LIGHT_SCENE_ABSORBED:
                nameRes = R.string.light_scene_absorbed;
                break;
            case LIGHT_SCENE_READ:
                nameRes = R.string.light_scene_read;
                break;
            case LIGHT_SCENE_RELAX:
                nameRes = R.string.light_scene_relax;
                break;
            case LIGHT_SCENE_DARK:
                nameRes = R.string.light_scene_dark;
                break;
            case LIGHT_SCENE_COLORFUL:
                nameRes = R.string.light_scene_colorful;
                oldNameRes = R.string.light_scene_colorful_old;
                break;
            case LIGHT_SCENE_FILM:
                nameRes = R.string.light_scene_film;
                break;
            case LIGHT_SCENE_BRIGHT:
                nameRes = R.string.light_scene_bright;
                break;
            case LIGHT_SCENE_FESTIVAL:
                nameRes = R.string.light_scene_festival;
                break;
            case LIGHT_SCENE_CANDLE_LIGHT:
                nameRes = R.string.light_scene_candle_light;
                break;
            case LIGHT_SCENE_AFTER_DINNER:
                nameRes = R.string.light_scene_after_dinner;
                break;
            case LIGHT_SCENE_ROMANTIC:
                nameRes = R.string.light_scene_romantic;
                break;
            case LIGHT_SCENE_SLEEP:
                nameRes = R.string.light_scene_sleep;
                break;
            default:
                return scene.getSceneName();
        }
        Context appContext = ViHomeProApp.getAppContext();
        String sceneName = scene.getSceneName();
        // Fifteen language tags; the stored name is compared with the default name in each of
        // them, and with the older name for the three types that have one.
        String[] locales = {"en", "zh_TW", "fr", "de", "ja", "pt", "pt_BR", "es", "ko", "vi_VN", "cs_CZ", "ru", "tr_TR", "ar", "zh"};
        List<String> localizedNames = new ArrayList<>();
        if (nameRes > 0) {
            for (String locale : locales) {
                localizedNames.add(LocaleUtil.getStringForLanguage(appContext, locale, nameRes));
            }
        }
        if (oldNameRes > 0) {
            for (String locale : locales) {
                localizedNames.add(LocaleUtil.getStringForLanguage(appContext, locale, oldNameRes));
            }
        }
        // Example: a READ scene whose stored name equals the French default comes back in the
        // current language, while a scene the user renamed keeps its own name.
        if (localizedNames.contains(sceneName)) {
            return context.getString(nameRes);
        }
        return sceneName;
    }

    /**
     * Every condition gets linkage type 11 and condition 100, and the device fields are filled
     * only when a device is given. Types 68 to 79, except 73 and 75, pick a preset template. The
     * presence and illuminance presets use toString, and the nobody-duration presets use
     * buildConditionsJson. Any other type gets empty properties.
     */
    public static LinkageCondition createLinkageCondition(Device device, int conditionType, int value, int priorityLevel, String conditionRelation) {
        LinkageCondition condition = new LinkageCondition();
        condition.setLinkageType(11);
        condition.setCondition(100);
        if (device != null) {
            condition.setUid(device.getUid());
            condition.setDeviceId(device.getDeviceId());
        }
        String properties;
        if (conditionType == 68) {
            properties = SceneThingTemplates.PRESENCE_NOBODY.toString();
        } else if (conditionType == 69) {
            properties = SceneThingTemplates.NOBODY_DURATION_2_MIN.buildConditionsJson();
        } else if (conditionType == 70) {
            properties = SceneThingTemplates.NOBODY_DURATION_5_MIN.buildConditionsJson();
        } else if (conditionType == 71) {
            properties = SceneThingTemplates.NOBODY_DURATION_10_MIN.buildConditionsJson();
        } else if (conditionType == 72) {
            properties = SceneThingTemplates.NOBODY_DURATION_30_MIN.buildConditionsJson();
        } else if (conditionType == 74) {
            properties = SceneThingTemplates.PRESENCE_ACTIVE.toString();
        } else if (conditionType == 76) {
            properties = SceneThingTemplates.ILLUMINANCE_BRIGHT.toString();
        } else if (conditionType == 77) {
            properties = SceneThingTemplates.ILLUMINANCE_SOFT.toString();
        } else if (conditionType == 78) {
            properties = SceneThingTemplates.ILLUMINANCE_DIM.toString();
        } else if (conditionType == 79) {
            properties = SceneThingTemplates.ILLUMINANCE_DARK.toString();
        } else {
            properties = "";
        }
        condition.setValue(value);
        condition.setProperties(properties);
        condition.setPriorityLevel(priorityLevel);
        condition.setConditionRelation(conditionRelation);
        return condition;
    }

    public static String getCompareText(String conditionRelation) {
        if (conditionRelation != null) {
            Context context = ViHomeProApp.getAppContext();
            // Checking for '>' already covers ">=", and it comes first, so ">" and ">=" both give
            // the greater-or-equal text and "<" and "<=" give the under text. A null relation, or
            // one with neither sign such as "=", gives null.
            if (conditionRelation.contains(">") || conditionRelation.contains(">=")) {
                return context.getString(R.string.Localizable_IntegratedAC_GreaterThanOrEqual);
            }
            if (conditionRelation.contains("<") || conditionRelation.contains("<=")) {
                return context.getString(R.string.smart_scene_condition_under);
            }
        }
        return null;
    }

    /** 取 JSON 数组中第一个对象的 value，失败时返回 "0" */
    public static String getFirstValue(String json) {
        if (json != null) {
            try {
                // Example: [{"value":"25"}] gives "25", while an object with no value key gives ""
                // from optString. An empty array or text that isn't valid JSON throws, and the
                // catch then returns "0".
                return new JSONArray(json).getJSONObject(0).optString("value");
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            }
        }
        return "0";
    }

    /**
     * Only timing_type 5 is handled; any other value returns the target unchanged. For type 5 the
     * target is recast as a new smart task: scene_type 2, the create flag set, and linkage action
     * 35, while timing_type stays 5.
     */
    public static Intent copyTimingExtras(Intent source, Intent target) {
        int timingType = source.getIntExtra("timing_type", -1);
        if (timingType != 5) {
            return target;
        }
        target.putExtra("timing_type", timingType);
        target.putExtra("scene_type", 2);
        target.putExtra(EXTRA_IS_CREATE_SMART_TASK, true);
        target.putExtra("timing", (Timing) source.getSerializableExtra("timing"));
        target.putExtra("linkageConditions", source.getSerializableExtra("linkageConditions"));
        target.putExtra("linkageConditionAction", 35);
        return target;
    }

    public static final String EXTRA_HAS_ROOMS = "extra_key_has_rooms";
}
