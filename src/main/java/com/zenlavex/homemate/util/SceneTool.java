/*
 * Prepares scene data for display and for scene creation. It maps scene type codes to drawable and
 * string resources, loads the current family's scenes, turns scene authorities into Scene objects,
 * and builds preset SceneBind entries for a device list. presuppositionSceneBind takes each
 * device's default action, adjusts it by device type and the requested command, and applies it to
 * a new bind. setIrTvOrAudio is the helper it uses to turn an action into an Allone power-key IR
 * command. Data is read through DAOs, caches and preferences, and this class stores nothing
 * itself.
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
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.AlloneControlData;
import com.zenlavex.homemate.data.AlloneData;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.ArrayList;
import java.util.List;

public class SceneTool {
    public static final int SCENE_DEFAULT_PIC = 11;
    /**
     * 获取场景类型的图标
     *
     * @param type
     * @return
     */
    public static int getSceneIconResId(int type) {
        // Types 1 to 8 map to their own icons; any other code, including 9 and 0, keeps the
        // scene_other icon.
        int resId = R.drawable.scene_other;
        switch (type) {
            case 1:
                resId = R.drawable.scene_all_on;
                break;
            case 2:
                resId = R.drawable.scene_all_off;
                break;
            case 3:
                resId = R.drawable.scene_at_home;
                break;
            case 4:
                resId = R.drawable.scene_leave;
                break;
            case 5:
                resId = R.drawable.scene_movie;
                break;
            case 6:
                resId = R.drawable.scene_rest;
                break;
            case 7:
                resId = R.drawable.scene_dinner;
                break;
            case 8:
                resId = R.drawable.scene_customer;
                break;
        }
        return resId;
    }

    public static int getSceneTypeNameResId(int type) {
        // Unlike the icon lookup, type 9 has its own name here. Unknown codes fall back to the app
        // name string, so 10 yields R.string.app_name.
        int resId = R.string.app_name;
        switch (type) {
            case 1:
                resId = R.string.scene_all_on;
                break;
            case 2:
                resId = R.string.scene_all_off;
                break;
            case 3:
                resId = R.string.scene_at_home;
                break;
            case 4:
                resId = R.string.scene_leave;
                break;
            case 5:
                resId = R.string.scene_movie;
                break;
            case 6:
                resId = R.string.scene_rest;
                break;
            case 7:
                resId = R.string.scene_dinner;
                break;
            case 8:
                resId = R.string.scene_customer;
                break;
            case 9:
                resId = R.string.scene_other;
                break;
        }
        return resId;
    }

    /***
     * 获取当前的所有场景（默认场景+所属的自定义场景）
     * 对默认场景集进行了排序，根据是否记录了该场景的排序来决定是否按照默认的顺序来排序
     */
    public static List<Scene> getCurrentAllScene() {
        String familyId = FamilyManager.getCurrentFamilyId();
        SceneDao sceneDao = new SceneDao();
        DeviceDao2 mDeviceDao = DeviceDao2.getInstance();
        List<Scene> scenes = new ArrayList<>();
        // Without a current family id the empty list is returned and no DAO query runs.
        if (!StringUtil.isEmpty(familyId)) {
            // Whether default scenes are included depends on the family's devices, as judged by
            // RoomScenePresenter.
            boolean containDefaultScenes = RoomScenePresenter.canShowDefaultScene(mDeviceDao, familyId);
            scenes = sceneDao.getSortedScenes(familyId, containDefaultScenes,
                    SceneSortPrefs.isSceneSorted());//场景列表分组
            // This second pass reorders the grouped list so that system scenes come first. Both
            // passes take the same saved-sort flag from SceneSortPrefs.
            scenes = sceneDao.sortSystemScenesFirst(scenes, SceneSortPrefs.isSceneSorted());
        }
        return scenes;
    }

    /***
     * 根据场景权限列表组装场景列表
     */
    public static ArrayList<Scene> packegList(List<SceneAuthority> sceneAuthoritys) {
        ArrayList<Scene> scenes = new ArrayList<>();
        // A null or empty list yields an empty result. Otherwise there is one entry per authority,
        // in the same order, holding whatever selScene returns for its sceneNo.
        if (!CollectionUtils.isEmpty(sceneAuthoritys)) {
            for (SceneAuthority scenetemp : sceneAuthoritys) {
                // A new SceneDao is created for each authority entry.
                SceneDao dao = new SceneDao();
                Scene sceneResult = dao.selScene(scenetemp.sceneNo);
                scenes.add(sceneResult);
            }
        }
        return scenes;
    }

    /**
     * 把动作设置成Allone设备的电源按键
     *
     * @param context
     * @param device
     * @param action
     */
    public static void setIrTvOrAudio(Context context, Device device, Action action) {
        // A null action is left alone, and with no cached IrData for the device the action also
        // stays unchanged.
        if (action != null) {
            IrData irData = AlloneCache.getIrData(device.getDeviceId());
            if (irData == null) {
                return;
            }
            AlloneData alloneData = AlloneDataUtil.getAlloneData(irData, device.getDeviceType());
            // The pulse comes from key 1 of the Allone key map and is paired with the IR
            // frequency. That key is what the action is then named after as the power source.
            AlloneControlData alloneControlData = new AlloneControlData(irData.fre, alloneData.getKeyHashMap().get(1).pulse);
            action.setValue2(1);
            action.setName(context.getString(R.string.allone_electric_source));
            action.setActionName(context.getString(R.string.allone_electric_source));
            // The device's IR device id must be a decimal integer string, because Integer.parseInt
            // throws NumberFormatException otherwise.
            action.setValue1(Integer.parseInt(device.getIrDeviceId()));
            action.setFreq(alloneControlData.getFreq());
            action.setPluseNum(alloneControlData.getPluseNum());
            action.setPluseData(alloneControlData.getPluseData());
            action.setCommand("ir control");
        }
    }


    /**
     * Returns one bind per device, in input order; null or empty devices give an empty list. A
     * defaultValue1 of -1 keeps the action's own value1, and delayTime is copied to every bind.
     */
    public static List<SceneBind> presuppositionSceneBind(List<Device> devices, String command, int defaultValue1, int delayTime) {
        Context context = ViHomeProApp.getContext();
        String userName = UserCache.getCurrentUserName(context);
        List<SceneBind> sceneBinds = new ArrayList<>();

        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();

        if (devices != null && !devices.isEmpty()) {
            // Every bind gets this empty scene number, along with an empty sceneBindId.
            String sceneNo = "";
            for (Device device : devices) {
                SceneBind bean = new SceneBind();
                // The default action comes from BindTool, using the device's stored status and the
                // fixed argument 2.
                Action defaultAction = BindTool.getDefaultAction(device,
                        deviceStatusDao.selDeviceStatus(device.getDeviceId()), 2);

                // With no default action an empty Action is made. Only Allone/RF sub-devices of
                // type 6 or 7 and IR devices get a device id, and an IR device of type 6 also gets
                // the power-source key name with command "310110".
                if (defaultAction == null) {
                    defaultAction = new Action();
                    //设备类型为6或7的Allone/RF子设备，设置成电源按键
                    if (ProductManager.isAlloneOrRfHubSunDevice(device)
                            && (6 == device.getDeviceType() || 7 == device.getDeviceType())) {
                        defaultAction.setDeviceId(device.getDeviceId());
                        setIrTvOrAudio(context, device, defaultAction);
                    } else if (DeviceUtil.isIrDevice(device)) {
                        defaultAction.setDeviceId(device.getDeviceId());
                        if (6 == device.getDeviceType()) {
                            defaultAction.setKeyName(context.getString(R.string.allone_electric_source));
                            defaultAction.setCommand("310110");
                        }
                    }
                } else {
                    // Allone/RF sub-devices other than type 5 ignore defaultValue1. RF curtains
                    // get "rf control", with value1 380001 for "close" and 380000 for any other
                    // command; the rest become the power key.
                    if (ProductManager.isAlloneOrRfHubSunDevice(device) && device.getDeviceType() != 5) {
                        if (ProductManager.isRFSonCurtain(device)) {
                            defaultAction.setCommand("rf control");
                            defaultAction.setValue2(0);
                            defaultAction.setValue3(0);
                            defaultAction.setValue4(0);
                            if ("close".equals(command)) {
                                defaultAction.setValue1(380001);
                                defaultAction.setKeyName(context.getString(R.string.action_close));
                            } else {
                                defaultAction.setValue1(380000);
                                defaultAction.setKeyName(context.getString(R.string.action_open));
                            }
                        } else {
                            setIrTvOrAudio(context, device, defaultAction);
                        }
                    } else {
                        // For type 34 the command is always "open". value2 is 1 when the requested
                        // command is "open" and 2 otherwise, so "close" gives value2 2.
                        if (device.getDeviceType() == 34) {
                            defaultAction.setCommand("open");
                            defaultAction.setValue3(0);
                            defaultAction.setValue4(0);
                            // command must be non-null here and in the type 0 branch, since equals
                            // is called on it.
                            if (command.equals("open")) {
                                defaultAction.setValue2(1);
                                defaultAction.setKeyName(context.getResources().getString(R.string.action_open));
                            } else {
                                defaultAction.setValue2(2);
                                defaultAction.setKeyName(context.getResources().getString(R.string.action_close));
                            }
                        } else if (device.getDeviceType() == 0) {
                            // Type 0 changes only when the command is "on": it becomes "move to
                            // level" with value1 0, and other commands leave the default action.
                            if (command.equals("on")) {
                                defaultAction.setCommand("move to level");
                                defaultAction.setValue1(0);
                            }
                        } else if (!StringUtil.isEmpty(command)) {
                            // Other types take the requested command only when it is non-empty,
                            // the device is not an Allone/RF sub-device, and its type is not 5.
                            if (!ProductManager.isAlloneOrRfHubSunDevice(device) && device.getDeviceType() != 5) {
                                defaultAction.setCommand(command);
                            }
                        }
                        // This applies to every device in this branch, including types 34 and 0,
                        // so any defaultValue1 other than -1 overwrites the value1 set for type 0.
                        if (defaultValue1 != -1) {
                            defaultAction.setValue1(defaultValue1);
                        }
                    }
                }
                // Action.setData runs before the setters below, so the uid, device id, delay and
                // flags written after it are the final values on the bind.
                Action.setData(bean, defaultAction);

                bean.setUid(device.getUid());
                bean.setUserName(userName);
                bean.setSceneBindId("");
                // A fresh item id is requested from LibSceneTool for each bind.
                bean.setItemId(LibSceneTool.getItemId());

                // Background-music devices are bound by their IR device id instead of their device
                // id.
                if (ProductManager.getInstance().isBackMusic(device)) {
                    bean.setDeviceId(device.getIrDeviceId());
                } else {
                    bean.setDeviceId(device.getDeviceId());
                }
                bean.setDelayTime(delayTime);
                bean.setDelFlag(0);
                bean.setSceneNo(sceneNo);

                sceneBinds.add(bean);
            }
        }
        return sceneBinds;
    }

}
