/*
 * Decides which room each scene belongs to and builds the grouped, per-room scene lists that scene
 * screens show. A scene's room is derived from its bindings: every bound device or device group
 * that can be found must sit in the same room, otherwise the scene goes to a whole-house bucket
 * keyed "allRoom", which getBindRoomId calls "allHouse". groupByRoom applies that rule to fill a
 * room-keyed map, getSceneRoomName and getSceneRoomTitle reuse it on a one-scene list, and
 * collectScenesByRoom applies it into a flat list. groupSceneItems and buildSceneGroups instead
 * take each scene's roomId after a RoomDao call and turn the scenes into ordered SceneInfoHolder
 * groups carrying timing data. setScenesRoom and groupSceneItems first copy each SkyPro device's
 * room onto its sub-devices and store them, and the grouping methods overwrite roomId on the Scene
 * objects passed in.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneInfoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 场景按房间分组的工具类
 */
public class SceneRoomUtil {

    /**
     * 移动场景到其他房间,包括全屋
     */
    public static final void setScenesRoom(List<Scene> mScenes, String roomId) {
        // Sub-device rooms are reset before any scene is moved, so devices stored under a SkyPro
        // parent carry the parent's room from here on.
        resetSkyProDeviceRooms();
        if (CollectionUtil.isNotEmptyCollection(mScenes)) {
            for (Scene scene : mScenes) {
                // RoomDao.updateSceneRoomId is called once per scene with the same roomId; a null
                // or empty list does nothing beyond the SkyPro reset above.
                RoomDao.getInstance().updateSceneRoomId(scene, roomId);
            }
        }
    }

    /**
     * 获取指定房间的场景
     */
    public static final List<Scene> getScenesByRoom(List<Scene> scenes, String roomId) {
        // Returns a new list, empty when nothing matches; null scenes are skipped, and
        // roomId.equals is called on the argument, so a null roomId throws as soon as a non-null
        // scene is reached.
        List<Scene> roomScenes = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(scenes) && scenes != null) {
            for (Scene scene : scenes) {
                if (scene != null && roomId.equals(scene.getRoomId())) {
                    roomScenes.add(scene);
                }
            }
        }
        return roomScenes;
    }

    /**
     * 按照房间对所有场景分组
     */
    public static final void groupByRoom(List<Scene> scenes, HashMap<String, List<Scene>> scenesMapByRoomId) {
        // Adds every scene to exactly one key of the caller's map, appending to lists already
        // there, and sets the scene's roomId to that key except on the shortcut below. Nothing
        // happens when the list is empty or the map is null.
        if (CollectionUtil.isNotEmptyCollection(scenes) && scenesMapByRoomId != null) {
            SceneBindDao sceneBindDao = new SceneBindDao();
            Iterator<Scene> it = scenes.iterator();
            Scene scene;

            String familyId = FamilyHelper.getCurrentFamilyId();

            // Bound devices that RoomUtil reports as in the default room are all mapped to this
            // id, so they compare equal to each other whatever roomId they store.
            String defaultRoomId = FloorAndRoomUtil.getDefaultRoomId(familyId);

            String tempId;

            while (it.hasNext()) {
                scene = it.next();
                // A scene with a non-empty roomId and onOffFlag 3 keeps its stored room and skips
                // the binding lookup entirely.
                if (!TextUtils.isEmpty(scene.getRoomId()) && scene.getOnOffFlag() == 3) {
                    tempId = scene.getRoomId();
                    List<Scene> blindToScenes = scenesMapByRoomId.get(tempId);
                    if (blindToScenes == null) {
                        blindToScenes = new ArrayList<>();
                    }
                    blindToScenes.add(scene);
                    scenesMapByRoomId.put(tempId, blindToScenes);
                    continue;
                }

                // Each bind is resolved to a room: a bind with tag 1 is a device group, looked up
                // by group id and then by device id; a bind with another tag and a device id is a
                // device. Binds that resolve to nothing, or that have another tag and no device
                // id, are ignored rather than counted as a different room.
                List<SceneBind> sceneBinds = sceneBindDao.getSceneBindsBySceneNo(scene.getSceneNo());
                if (CollectionUtil.isNotEmptyCollection(sceneBinds)) {
                    String nextElementValue = null;
                    // Tri-state result: null while no bind has resolved, true once the first one
                    // has, and false as soon as a later one differs; it never returns to true,
                    // because the equal branch only reassigns the same value. Example: rooms A, A
                    // give true and key A; A, B, A give false; no resolvable bind leaves null, and
                    // both null and false send the scene to "allRoom".
                    Boolean isAllLastElementEqulesCurrentElement = null;
                    for (SceneBind sceneBind : sceneBinds) {

                        String elementValue;

                        if (sceneBind.getSceneBindTag() == 1) {
                            DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getGroupId());
                            if (deviceGroup == null) {//按组id找不到时,再按设备id查找
                                deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getDeviceId());
                            }
                            if (deviceGroup != null) {
                                if (nextElementValue == null) {
                                    isAllLastElementEqulesCurrentElement = true;
                                    elementValue = deviceGroup.getRoomId();
                                    nextElementValue = elementValue;
                                } else {
                                    elementValue = deviceGroup.getRoomId();

                                    if (!nextElementValue.equals(elementValue)) {
                                        isAllLastElementEqulesCurrentElement = false;
                                    } else {
                                        nextElementValue = elementValue;
                                    }
                                }
                            }
                        } else if (!StringUtil2.isEmpty(sceneBind.getDeviceId())) {
                            // A bound device counts only if its row exists in DeviceDao2; its
                            // stored roomId is used unless RoomUtil reports it as a default room.
                            Device device = DeviceDao2.getInstance().getDevice(sceneBind.getDeviceId());
                            if (device != null) {
                                if (RoomUtil.isDefaultRoom(device.getRoomId(), familyId)) {
                                    elementValue = defaultRoomId;
                                } else {
                                    elementValue = device.getRoomId();
                                }
                                if (nextElementValue == null) {
                                    isAllLastElementEqulesCurrentElement = true;
                                    nextElementValue = elementValue;
                                } else {

                                    if (!nextElementValue.equals(elementValue)) {
                                        isAllLastElementEqulesCurrentElement = false;
                                    } else {
                                        nextElementValue = elementValue;
                                    }
                                }
                            }
                        }
                    }
                    // The scene is given the agreed room id in place before it is filed, so the
                    // caller's Scene object now carries that id.
                    if (isAllLastElementEqulesCurrentElement != null && isAllLastElementEqulesCurrentElement) {

                        tempId = nextElementValue;

                        List<Scene> blindToScenes = scenesMapByRoomId.get(tempId);
                        if (blindToScenes == null) {
                            blindToScenes = new ArrayList<>();
                        }
                        scene.setRoomId(tempId);
                        blindToScenes.add(scene);

                        scenesMapByRoomId.put(tempId, blindToScenes);

                    } else {
                        // Mixed rooms and binds that all fail to resolve share the "allRoom"
                        // bucket, and the scene's roomId is overwritten with that key.
                        List<Scene> groups = scenesMapByRoomId.get("allRoom");
                        if (groups == null) {
                            groups = new ArrayList<>();
                        }
                        scene.setRoomId("allRoom");
                        groups.add(scene);
                        scenesMapByRoomId.put("allRoom", groups);
                    }

                } else {
                    // A scene with no binds at all lands in "allRoom" as well.
                    List<Scene> groups = scenesMapByRoomId.get("allRoom");
                    if (groups == null) {
                        groups = new ArrayList<>();
                    }
                    scene.setRoomId("allRoom");
                    groups.add(scene);
                    scenesMapByRoomId.put("allRoom", groups);
                }
            }
        }
    }

    /**
     * 按照绑定设备所在的房间设置场景的roomId,并把场景收集到列表中
     */
    public static final void collectScenesByRoom(List<Scene> scenes, List<Scene> scenesMapByRoomId) {
        // Same room rule as groupByRoom, but the results go into one flat list in input order and
        // there is no onOffFlag shortcut: every scene's roomId is overwritten with the agreed room
        // or "allRoom". Nothing happens for an empty scene list or a null target list.
        if (CollectionUtil.isNotEmptyCollection(scenes) && scenesMapByRoomId != null) {
            SceneBindDao sceneBindDao = new SceneBindDao();
            Iterator<Scene> it = scenes.iterator();
            Scene scene;

            String familyId = FamilyHelper.getCurrentFamilyId();

            String defaultRoomId = FloorAndRoomUtil.getDefaultRoomId(familyId);

            String tempId;

            while (it.hasNext()) {
                scene = it.next();


                List<SceneBind> sceneBinds = sceneBindDao.getSceneBindsBySceneNo(scene.getSceneNo());
                if (CollectionUtil.isNotEmptyCollection(sceneBinds)) {
                    String nextElementValue = null;
                    Boolean isAllLastElementEqulesCurrentElement = null;
                    for (SceneBind sceneBind : sceneBinds) {

                        String elementValue;

                        if (sceneBind.getSceneBindTag() == 1) {
                            DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getGroupId());
                            if (deviceGroup == null) {//按组id找不到时,再按设备id查找
                                deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getDeviceId());
                            }
                            if (deviceGroup != null) {
                                if (nextElementValue == null) {
                                    isAllLastElementEqulesCurrentElement = true;
                                    elementValue = deviceGroup.getRoomId();
                                    nextElementValue = elementValue;
                                } else {
                                    elementValue = deviceGroup.getRoomId();

                                    if (!nextElementValue.equals(elementValue)) {
                                        isAllLastElementEqulesCurrentElement = false;
                                    } else {
                                        nextElementValue = elementValue;
                                    }
                                }
                            }
                        } else if (!StringUtil2.isEmpty(sceneBind.getDeviceId())) {
                            Device device = DeviceDao2.getInstance().getDevice(sceneBind.getDeviceId());
                            if (device != null) {
                                if (RoomUtil.isDefaultRoom(device.getRoomId(), familyId)) {
                                    elementValue = defaultRoomId;
                                } else {
                                    elementValue = device.getRoomId();
                                }
                                if (nextElementValue == null) {
                                    isAllLastElementEqulesCurrentElement = true;
                                    nextElementValue = elementValue;
                                } else {

                                    if (!nextElementValue.equals(elementValue)) {
                                        isAllLastElementEqulesCurrentElement = false;
                                    } else {
                                        nextElementValue = elementValue;
                                    }
                                }
                            }
                        }
                    }
                    if (isAllLastElementEqulesCurrentElement != null && isAllLastElementEqulesCurrentElement) {

                        tempId = nextElementValue;

                        scene.setRoomId(tempId);
                        // Each scene is appended once whatever its room, so callers sort them by
                        // reading scene.getRoomId() afterwards.
                        scenesMapByRoomId.add(scene);

                    } else {
                        List<Scene> groups = scenesMapByRoomId;

                        scene.setRoomId("allRoom");
                        groups.add(scene);
                    }

                } else {
                    List<Scene> groups = scenesMapByRoomId;

                    scene.setRoomId("allRoom");
                    groups.add(scene);
                }
            }
        }
    }

    /**
     * 把场景根据房间分组，并封装成待显示的信息
     *
     * @param nowSecond  当前时间
     * @param maxSecond  最大时间
     */
    public static final void groupSceneItems(List<Scene> list, HashMap<String, ArrayList<SceneItemInfo>> itemMap
            , String familyId, int nowSecond, int maxSecond) {
        // Unlike groupByRoom, bindings are not inspected: the map key is whatever roomId the scene
        // holds after RoomDao.updateSceneRoomId is called with the family's default room id, and
        // each scene becomes one SceneItemInfo appended under that key.
        if (CollectionUtil.isNotEmptyCollection(list) && itemMap != null) {

            // SkyPro sub-device rooms are reset before any key is read, as in setScenesRoom.
            resetSkyProDeviceRooms();

            Iterator<Scene> it = list.iterator();
            Scene scene;

            String defaultRoomId = FloorAndRoomUtil.getDefaultRoomId(familyId);

            while (it.hasNext()) {
                scene = it.next();
                RoomDao.getInstance().updateSceneRoomId(scene, defaultRoomId);

                ArrayList<SceneItemInfo> sceneItemList = itemMap.get(scene.getRoomId());

                if (sceneItemList == null) {
                    sceneItemList = new ArrayList<>();
                }

                // nowSecond and maxSecond go unchanged to every scene; createSceneItemInfo narrows
                // only its own int copy of the limit.
                sceneItemList.add(createSceneItemInfo(scene, nowSecond, maxSecond, familyId));
                itemMap.put(scene.getRoomId(), sceneItemList);
            }
        }
    }

    /**
     * Groups the single scene with groupByRoom, so the map ends with exactly one key, and the
     * scene's roomId is overwritten as groupByRoom does. The key "allRoom" yields the localized
     * whole-house string, any other key the room's display name, and a null scene yields "".
     */
    public static String getSceneRoomName(Scene scene, String familyId) {
        if (scene != null) {
            HashMap<String, List<Scene>> groups = new HashMap<>();
            List<Scene> scenes = new ArrayList<>();
            scenes.add(scene);
            groupByRoom(scenes, groups);
            if (groups.containsKey("allRoom")) {
                return com.blankj.utilcode.util.StringUtils.getString(R.string.all_room_scene);
            } else {
                Set<String> set = groups.keySet();
                if (CollectionUtil.isNotEmptyCollection(set)) {
                    // The loop returns on its first pass; with one key there is nothing else to
                    // visit.
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String roomId = (String) iterator.next();
                        return FloorRoomUtil.getRoomDisplayName(roomId, familyId);
                    }
                }
            }
        }
        return "";
    }

    /**
     * 构建场景分组列表
     */
    public static void buildSceneGroups(Context context, List<Scene> scenes, ArrayList<SceneInfoHolder> groups, String familyId, String allRoomTip,
                                        int nowSecond, int maxSecond) {
        // Output order is the "allRoom" group first, then one group per room in the order
        // FloorRoomUtil returns the rooms of the floors, falling back to the map keys when there
        // are no floors. The groups list is appended to and never cleared; a null scene list adds
        // nothing.
        if (scenes == null) {
            return;
        }
        HashMap<String, ArrayList<SceneItemInfo>> itemMap = new HashMap<>();
        groupSceneItems(scenes, itemMap, familyId, nowSecond, maxSecond);
        // An empty map, as from an empty scene list, adds no groups.
        if (!itemMap.isEmpty()) {
            String roomName;
            SceneInfoHolder holder;
            ArrayList<SceneItemInfo> tempList = itemMap.get("allRoom");
            if (tempList != null && tempList.size() > 0) {
                holder = new SceneInfoHolder();
                holder.replaceItems(tempList);
                holder.sceneId = "allRoom";
                holder.sceneName = allRoomTip;
                holder.sceneDescription = "";
                // A group is collapsible only when it has more than 4 scenes and the map has more
                // than one key; then its expanded flag is read from preferences under
                // "scene_group" + id + familyId, defaulting to true. Example: 5 whole-house scenes
                // plus one room key read the preference, while 3 scenes are always expanded.
                if (tempList.size() > 4 && itemMap.size() > 1) {
                    holder.checked = (Boolean) SPUtils.get(context, "scene_group" + "allRoom" + familyId, true);
                } else {
                    holder.checked = true;
                }
                groups.add(holder);
            }
            // Floors are looked up for FamilyHelper's current family; in this branch a scene key
            // that matches no room of these floors produces no group.
            List floors = FloorDao.getInstance().getFloors(FamilyHelper.getCurrentFamilyId());

            if (floors != null && floors.size() > 0) {
                List<Room> roomList = FloorRoomUtil.getRoomsOfFloors(floors);
                if (roomList != null) {
                    for (int i = 0; i < roomList.size(); i++) {
                        Room currentRoom = roomList.get(i);
                        if (currentRoom != null) {
                            ArrayList<SceneItemInfo> list = itemMap.get(currentRoom.getRoomId());
                            if (list != null && !list.isEmpty()) {
                                // With several floors the label is the floor name, a space and the
                                // room name; with one floor only the room name.
                                if (floors.size() > 1) {//多个楼层显示楼层+房间名称
                                    String s = FloorRoomUtil.getFloorNameOfRoom(currentRoom.getRoomId(), familyId);
                                    roomName = s + " " + currentRoom.getRoomName();
                                } else {//单楼层只显示房间名称
                                    roomName = currentRoom.getRoomName();
                                }
                                holder = new SceneInfoHolder();
                                holder.replaceItems(list);
                                holder.sceneId = currentRoom.getRoomId();
                                holder.sceneName = roomName;
                                holder.sceneDescription = "";
                                if (holder.sceneItems == null || holder.sceneItems.size() <= 0) {
                                    continue;
                                }
                                if (holder.sceneItems.size() > 4 && itemMap.size() > 1) {
                                    holder.checked = (Boolean) SPUtils.get(context, "scene_group" + currentRoom.getRoomId() + familyId, true);
                                } else {
                                    holder.checked = true;
                                }
                                groups.add(holder);
                            }
                        }
                    }
                }
            } else {//回退到只以房间作为分类
                Set<String> keySet = itemMap.keySet();
                if (CollectionUtil.isNotEmptyCollection(keySet)) {
                    Object[] array = keySet.toArray();
                    // The keys come from a HashMap, whose order is not defined, and are walked
                    // from last to first; labels come from FloorRoomUtil display names, or
                    // allRoomTip for the "allRoom" key.
                    for (int i = array.length - 1; i >= 0; i--) {
                        String key = (String) array[i];
                        ArrayList<SceneItemInfo> list = itemMap.get(key);
                        String name;
                        if ("allRoom".equals(key)) {
                            name = allRoomTip;
                        } else {
                            name = FloorRoomUtil.getRoomDisplayName(key, familyId);
                        }
                        holder = new SceneInfoHolder();
                        holder.replaceItems(list);
                        holder.sceneId = key;
                        holder.sceneName = name;
                        holder.sceneDescription = "";
                        if (holder.sceneItems == null || holder.sceneItems.size() <= 0) {
                            continue;
                        }
                        if (holder.sceneItems.size() > 4 && array.length > 1) {
                            holder.checked = (Boolean) SPUtils.get(context, "scene_group" + key + familyId, true);
                        } else {
                            holder.checked = true;
                        }
                        if ("allRoom".equals(key)) { //全屋场景放在最上
                            groups.add(0, holder);
                        } else {
                            groups.add(holder);
                        }
                    }
                }
            }
        }
    }


    /**
     * 创建场景待显示信息SceneItemInfo
     */
    public static SceneItemInfo createSceneItemInfo(Scene scene, int nowSecond, int timeSpace, String familyId) {
        // switchOn becomes true if any listed timing has isPause equal to 1, and the whole list is
        // stored on the item either way. The next valid timing is kept as todayRecentTiming only
        // if its seconds from TimingCountdownHelper exceed nowSecond. Example: nowSecond 3600 and
        // a timing at 5400 give a gap of 1800, which replaces a timeSpace of 7200 because it is
        // smaller.
        List<Timing> enableTiming = new TimingDao().listSceneTimings(familyId, scene.getSceneNo());
        SceneItemInfo item = new SceneItemInfo();
        item.scene = scene;
        if (enableTiming != null && enableTiming.size() > 0) {
            for (int i = 0; i < enableTiming.size(); i++) {
                Timing timing = enableTiming.get(i);
                if (timing != null && timing.getIsPause() == 1) {
                    item.switchOn = true;
                    break;
                }
            }
            item.timingList = enableTiming;
            Timing todayRecentTiming = TimingCountdownHelper.getNextValidTiming(item.getEnableTimings());
            int timingSecond = TimingCountdownHelper.getTimingSeconds(todayRecentTiming);
            if (timingSecond > nowSecond) {
                item.todayRecentTiming = todayRecentTiming;
                int temp = timingSecond - nowSecond;
                if (temp < timeSpace) {
                    timeSpace = temp;
                }
            }
            MyLogger.kLog().d("minSecond:" + timeSpace);
        }
        return item;
    }

    /**
     * 获取场景所在的房间名加场景名
     */
    public static String getSceneDisplayName(Scene scene, String familyId) {
        // The ids "allRoom", "allHouse" and "global" all get the localized whole-house label, and
        // a room id that RoomDao cannot find falls back to the same label. The result is the room
        // label, a space and the scene name, or "" for a null scene.
        if (scene != null) {
            if ("allRoom".equals(scene.getRoomId()) ||
                    "allHouse".equals(scene.getRoomId()) ||
                    "global".equals(scene.getRoomId())) {
                return ResourceUtil.getString(R.string.all_room_scene) + " " + scene.getSceneName();
            }
            Room room = RoomDao.getInstance().getRoom(scene.getRoomId());
            String roomName = room != null ? room.getRoomName() : ResourceUtil.getString(R.string.all_room_scene);
            return roomName + " " + scene.getSceneName();
        }
        return "";
    }

    /**
     * 获取 绑定的房间id，或者全屋
     */
    public static String getBindRoomId(List<SceneBind> sceneBinds) {
        // Same consensus rule as groupByRoom over the given binds, but the whole-house result is
        // "allHouse", not "allRoom". Example: two binds to devices in room A return A, while rooms
        // A and B, an empty or null list, or binds that all fail to resolve return "allHouse".
        String familyId = FamilyHelper.getCurrentFamilyId();

        String defaultRoomId = FloorAndRoomUtil.getDefaultRoomId(familyId);

        String roomIdByBinds = null;

        if (CollectionUtil.isNotEmptyCollection(sceneBinds)) {
            String nextElementValue = null;
            Boolean isAllLastElementEqulesCurrentElement = null;
            for (SceneBind sceneBind : sceneBinds) {

                String elementValue;

                if (sceneBind.getSceneBindTag() == 1) {
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getGroupId());
                    if (deviceGroup == null) {//按组id找不到时,再按设备id查找
                        deviceGroup = DeviceGroupDao.getInstance().getGroupById(sceneBind.getDeviceId());
                    }
                    if (deviceGroup != null) {
                        if (nextElementValue == null) {
                            isAllLastElementEqulesCurrentElement = true;
                            elementValue = deviceGroup.getRoomId();
                            nextElementValue = elementValue;
                        } else {
                            elementValue = deviceGroup.getRoomId();

                            if (!nextElementValue.equals(elementValue)) {
                                isAllLastElementEqulesCurrentElement = false;
                            } else {
                                nextElementValue = elementValue;
                            }
                        }
                    }
                } else if (!StringUtil2.isEmpty(sceneBind.getDeviceId())) {
                    Device device = DeviceDao2.getInstance().getDevice(sceneBind.getDeviceId());
                    if (device != null) {
                        if (RoomUtil.isDefaultRoom(device.getRoomId(), familyId)) {
                            elementValue = defaultRoomId;
                        } else {
                            elementValue = device.getRoomId();
                        }
                        if (nextElementValue == null) {
                            isAllLastElementEqulesCurrentElement = true;
                            nextElementValue = elementValue;
                        } else {

                            if (!nextElementValue.equals(elementValue)) {
                                isAllLastElementEqulesCurrentElement = false;
                            } else {
                                nextElementValue = elementValue;
                            }
                        }
                    }
                }
            }
            if (isAllLastElementEqulesCurrentElement != null && isAllLastElementEqulesCurrentElement) {

                roomIdByBinds = nextElementValue;

            } else {
                roomIdByBinds = "allHouse";
            }
        } else {
            roomIdByBinds = "allHouse";
        }
        return roomIdByBinds;
    }

    /**
     * 获取 绑定的房间标题，或者全屋
     */
    public static String getSceneRoomTitle(Scene scene, String familyId) {
        // Same steps as getSceneRoomName, including overwriting the scene's roomId, but the room
        // is reported with FloorRoomUtil's full name.
        if (scene != null) {
            HashMap<String, List<Scene>> groups = new HashMap<>();
            List<Scene> scenes = new ArrayList<>();
            scenes.add(scene);
            groupByRoom(scenes, groups);
            if (groups.containsKey("allRoom")) {
                return com.blankj.utilcode.util.StringUtils.getString(R.string.all_room_scene);
            } else {
                Set<String> set = groups.keySet();
                if (CollectionUtil.isNotEmptyCollection(set)) {
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String roomId = (String) iterator.next();
                        return FloorRoomUtil.getRoomFullName(roomId, familyId);
                    }
                }
            }
        }
        return "";
    }

    /**
     * 当前列表是否包含了指定的房间的场景
     */
    public static final boolean containsRoom(List<SceneViewBean> sceneViews, String roomId) {
        // Stops at the first entry whose roomId equals the argument; null entries are skipped and
        // a null roomId throws once a non-null entry is reached.
        if (CollectionUtil.isNotEmptyCollection(sceneViews) && sceneViews != null) {
            for (SceneViewBean scene : sceneViews) {
                if (scene != null && roomId.equals(scene.getRoomId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把SkyPro设备下子设备的room恢复为该设备所在的room
     */
    private static void resetSkyProDeviceRooms() {
        // For each device returned for the type arguments below in the current family, every
        // sub-device id from SkyProLightUtil that exists in DeviceDao2 gets the parent's roomId
        // and is written back with updateDevice; ids with no device row are skipped.
        MyLogger.hlog().i("resetSkyProDeviceRoom");
        List<Device> allSkyProDevices = DeviceDao2.getInstance().getDevicesByType(FamilyHelper.getCurrentFamilyId(), 505, "434");
        if (!CollectionUtil.isEmptyCollection(allSkyProDevices)) {
            for (Device skyProDevice : allSkyProDevices) {
                List<String> subIds = SkyProLightUtil.getSubDeviceIds(skyProDevice);
                for (String subId : subIds) {
                    Device subDevice = DeviceDao2.getInstance().getDevice(subId);
                    if (subDevice != null) {
                        subDevice.setRoomId(skyProDevice.getRoomId());
                        DeviceDao2.getInstance().updateDevice(subDevice);
                    }
                }
            }
        }
    }
}
