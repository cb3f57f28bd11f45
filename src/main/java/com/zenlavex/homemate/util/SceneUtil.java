/*
 * Gathers scene lists for display and builds the bindings that attach devices to a scene. Scene
 * lists come from SceneDao, filtered by family and ordered by the stored sort preference with
 * system scenes first. buildSceneBindsForDevices turns each device into one Action: it starts from
 * an action built on the device's current status, then rewrites the command and values by device
 * kind. fillIrAction supplies infrared code data from stored IrData. The remaining methods are
 * fixed lookup tables from scene type to drawable or string resource, and between scene type and
 * device type numbers.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景工具类。
 */
public class SceneUtil {
    /** 场景创建默认名称索引键。 */
    public static final String SCENE_DEFAULT_NUM_INDEX_KEY = "scene_create_default_num_index";
    public static final int DEFAULT_SCENE_LIMIT = 11;
    public static final int DEFAULT_SCENE_STEP = 3;

    /**
     * 获取指定家庭的场景列表
     *
     * @param familyId 家庭id
     * @return 场景列表，家庭id为空时返回空列表
     */
    public static List<Scene> getScenesOfFamily(String familyId) {
        SceneDao sceneDao = new SceneDao();
        DeviceDao2 deviceDaoNew = DeviceDao2.getInstance();
        List<Scene> scenes = new ArrayList<>();
        // An empty family id skips all DAO work and yields an empty list.
        if (!StringUtil2.isEmpty(familyId)) {
            // Default scenes are included only when RoomScenePresenter allows it for this family,
            // and the saved sort flag is passed both here and to the reordering step.
            List<Scene> copyOfScenes = sceneDao.getSortedScenes(familyId, RoomScenePresenter.canShowDefaultScene(deviceDaoNew, familyId), SceneSortPrefs.isSceneSorted());
            return sceneDao.sortSystemScenesFirst(copyOfScenes, SceneSortPrefs.isSceneSorted());
        }
        return scenes;
    }

    /**
     * 获取当前家庭的场景
     */
    public static List<Scene> getCurrentFamilyScenes() {
        return getScenesOfFamily(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * 获取预设场景图片
     *
     * @param sceneType 预设的场景类型：{@link Scene}
     * @return 预设场景图片
     */
    public static int getSceneIconRes(int sceneType) {
        switch (sceneType) {
            case 1:
                return R.drawable.scene_all_on;
            case 2:
                return R.drawable.scene_all_off;
            case 3:
                return R.drawable.scene_at_home;
            case 4:
                return R.drawable.scene_leave;
            case 5:
                return R.drawable.scene_movie;
            case 6:
                return R.drawable.scene_rest;
            case 7:
                return R.drawable.scene_dinner;
            case 8:
                return R.drawable.scene_customer;
            // Type 9 and every unknown type share the scene_other icon.
            default:
                return R.drawable.scene_other;
        }
    }

    /**
     * 获取预设场景名称
     *
     * @param sceneType 预设的场景类型：{@link Scene}
     * @return 预设场景名称
     */
    public static int getSceneNameRes(int sceneType) {
        switch (sceneType) {
            case 1:
                return R.string.scene_all_on;
            case 2:
                return R.string.scene_all_off;
            case 3:
                return R.string.scene_at_home;
            case 4:
                return R.string.scene_leave;
            case 5:
                return R.string.scene_movie;
            case 6:
                return R.string.scene_rest;
            case 7:
                return R.string.scene_dinner;
            case 8:
                return R.string.scene_customer;
            // Type 9 has its own name here, while getSceneIconRes gives it the fallback icon.
            case 9:
                return R.string.scene_other;
            default:
                return R.string.app_name;//如果不识别则返回app_name
        }
    }

    public static ArrayList<Scene> getScenesByAuthority(List<SceneAuthority> list) {
        ArrayList<Scene> sceneList = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(list)) {
            for (SceneAuthority authority : list) {
                // Each authority entry is looked up by scene number; entries with no stored scene
                // are skipped, so the result can be shorter than the input.
                Scene scene = new SceneDao().getSceneByNo(authority.sceneNo);
                if (scene != null) {
                    sceneList.add(scene);
                }
            }
        }
        return sceneList;
    }
    public static List<SceneBind> buildSceneBinds(List<Device> devices, String command, int value1, int delayTime) {
        // Passes false, so type 102 devices are also built by ThingModelActionUtil rather than
        // DeviceUtil.
        return buildSceneBindsForDevices(devices, command, value1, delayTime, false);
    }

    public static List<SceneBind> buildSceneBindsForDevices(List<Device> devices, String command, int value1, int delayTime, boolean allowUtilDevice) {
        Context context = ViHomeProApp.getStaticContext();
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        List<SceneBind> sceneBinds = new ArrayList<>();
        DeviceStatusDao statusDao = DeviceStatusDao.getInstance();

        if (devices == null || devices.isEmpty()) {
            return sceneBinds;
        }

        for (Device device : devices) {
            SceneBind sceneBind = new SceneBind();
            Action action;
            // The starting action comes from the device's current status; when allowUtilDevice is
            // set, type 102 devices use DeviceUtil.buildStatusAction instead of
            // ThingModelActionUtil.
            if (allowUtilDevice && device.getDeviceType() == 102) {
                action = DeviceUtil.buildStatusAction(device, statusDao.getStatusByDeviceId(device.getDeviceId()), 2, true, null);
            } else {
                action = ThingModelActionUtil.buildAction(device, statusDao.getStatusByDeviceId(device.getDeviceId()), 2, null);
            }
            if (action != null) {
                // For devices that pass isLockLike, other than type 5, the value1 argument is
                // never applied. The command matters only in the non-self path, where "close"
                // selects the close code and key name and any other command, null included,
                // selects open.
                if (ProductManager.isLockLike(device) && device.getDeviceType() != 5) {
                    if (ProductManager.isNonSelfDeviceType(device)) {
                        action.setCommand("rf control");
                        action.setValue2(0);
                        action.setValue3(0);
                        action.setValue4(0);
                        if ("close".equals(command)) {
                            action.setValue1(DeviceTypeUtil.getBulbCategoryCode(device));
                            action.setKeyName(context.getString(R.string.action_close));
                        } else {
                            action.setValue1(DeviceTypeUtil.getOtherCategoryCode(device));
                            action.setKeyName(context.getString(R.string.action_open));
                        }
                    } else {
                        // The other devices in this group get infrared code data from
                        // fillIrAction, which leaves the action as built when no IrData is stored.
                        fillIrAction(context, device, action);
                    }
                } else {
                    // Type 34 always gets the command "open"; the requested command only chooses
                    // value2, 1 for "open" and 2 for anything else.
                    if (device.getDeviceType() == 34) {
                        action.setCommand("open");
                        action.setValue3(0);
                        action.setValue4(0);
                        if ("open".equals(command)) {
                            action.setValue2(1);
                            action.setKeyName(context.getResources().getString(R.string.action_open));
                        } else {
                            action.setValue2(2);
                            action.setKeyName(context.getResources().getString(R.string.action_close));
                        }
                    } else if (!(StringUtil2.isEmpty(command) || ProductManager.isLockLike(device) || device.getDeviceType() == 5)) {
                        // For type 0, only "on" is rewritten, to "move to level" with value1 0;
                        // any other command keeps the command built from status.
                        if (device.getDeviceType() == 0) {
                            if ("on".equals(command)) {
                                action.setCommand("move to level");
                                action.setValue1(0);
                            }
                        } else {
                            if (!(StringUtil2.isEmpty(command) || ProductManager.isLockLike(device) || device.getDeviceType() == 5)) {
                                action.setCommand(command);
                            }
                        }
                    }
                    // A value1 of -1 keeps the built value; any other value overrides it,
                    // including the 0 set for type 0 above, so "on" with value1 50 yields "move to
                    // level" 50.
                    if (value1 != -1) {
                        action.setValue1(value1);
                    }
                }
            } else {
                // When no action could be built, a blank Action is used; devices matching neither
                // branch below keep it without even a device id.
                action = new Action();
                if (ProductManager.isLockLike(device) && (6 == device.getDeviceType() || 7 == device.getDeviceType())) {
                    action.setDeviceId(device.getDeviceId());
                    fillIrAction(context, device, action);
                } else if (DeviceTypeUtil.isOnlineSupported(device)) {
                    action.setDeviceId(device.getDeviceId());
                    // Only type 6 gets a key name and the command "310110"; other online-supported
                    // devices get just the device id.
                    if (6 == device.getDeviceType()) {
                        action.setKeyName(context.getString(R.string.allone_electric_source));
                        action.setCommand("310110");
                    }
                }
            }

            Action.setData(sceneBind, action);
            sceneBind.setUid(device.getUid());
            sceneBind.setUserName(userName);
            sceneBind.setSceneBindId("");
            // SceneUtils.nextItemId is called once for each binding.
            int itemId = SceneUtils.nextItemId();
            sceneBind.setItemId(itemId);
            //满足条件时，绑定到sceneBind对象中的设备id是红外子设备的id号
            if (ProductManager.getInstance().isType57(device)) {
                sceneBind.setDeviceId(device.getIrDeviceId());
            } else {
                sceneBind.setDeviceId(device.getDeviceId());
            }
            sceneBind.setDelayTime(delayTime);
            sceneBind.setDelFlag(0);
            sceneBind.setSceneNo("");
            // Every input device adds exactly one binding, in input order, even when its action
            // stayed blank.
            sceneBinds.add(sceneBind);
        }

        return sceneBinds;
    }

    /**
     * 填充红外执行体动作。
     */
    public static void fillIrAction(Context context, Device device, Action action) {
        if (action != null) {
            // Nothing changes when no IrData is stored for the device id.
            IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
            if (irData != null) {
                IrLibraryCache irLibraryCache = IrKeySplitter.fromIrData(irData, device.getDeviceType());
                // Only the pulse of key 1 in the split key map is used, so that map must contain
                // key 1.
                RemoteCodeInfo remoteCodeInfo = new RemoteCodeInfo(irData.fre,
                        irLibraryCache.getIrKeyMap().get(1).pulse);
                action.setValue2(1);
                action.setName(context.getString(R.string.allone_electric_source));
                action.setActionName(context.getString(R.string.allone_electric_source));
                // The device's IrDeviceId must be a decimal integer string, since it is parsed
                // into value1.
                action.setValue1(Integer.parseInt(device.getIrDeviceId()));
                action.setFreq(remoteCodeInfo.getType());
                action.setPluseNum(remoteCodeInfo.getCodeCount());
                action.setPluseData(remoteCodeInfo.getCodeList());
                action.setCommand("ir control");
            }
        }

    }
    /**
     * Scene types 0 to 15 each map to one device type number; any other input gives 15, the same
     * as scene type 3.
     */
    public static int mapSceneToDeviceType(int sceneType) {
        switch (sceneType) {
            case 0:
                return 12;
            case 1:
                return 13;
            case 2:
                return 21;
            case 3:
                return 15;
            case 4:
                return 14;
            case 5:
                return 16;
            case 6:
                return 18;
            case 7:
                return 19;
            case 8:
                return 20;
            case 9:
                return 17;
            case 10:
                return 29;
            case 11:
                return 27;
            case 12:
                return 25;
            case 13:
                return 26;
            case 14:
                return 28;
            case 15:
                return 24;
            default:
                return 15;
        }
    }

    /**
     * This is not the inverse of mapSceneToDeviceType: scene type 0 maps there to 12, but 12 maps
     * here to 62. Types 0 to 3, 11 and every unlisted value come back unchanged.
     */
    public static int mapDeviceTypeToSceneType(int deviceType) {
        switch (deviceType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 7;
            case 5:
                return 8;
            case 6:
                return 9;
            case 7:
                return 10;
            case 8:
                return 5;
            case 9:
                return 6;
            case 10:
                return 4;
            case 12:
                return 62;
            case 13:
                return 63;
            case 14:
                return 68;
            case 15:
                return 65;
            case 16:
                return 66;
            case 17:
                return 64;
            case 18:
                return 11;
            case 19:
                return 69;
            case 20:
                return 70;
            case 21:
                return 67;
            default:
                return deviceType;
        }
    }

}
