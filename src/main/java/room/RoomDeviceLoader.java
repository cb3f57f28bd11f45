/*
 * Collects a room's devices and scenes and sends them to Flutter as one JSON message.
 * fetchRoomData filters devices on the calling thread, then queues tasks on a five-thread pool:
 * one per batch of up to MAX_BATCH_SIZE visible devices, plus group members, newer-hub devices,
 * scenes and a mini-hub flag. Each task counts down the shared loadLatch; sendRoomData waits on
 * it, joins the batch outputs into showDevices and wraps everything with the room id, action and
 * serial.
 */
package room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.flutter.device.FlutterDeviceManager;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import transform.Transformer;

/**
 * <pre>
 *     描述：加载房间内设备，scene
 * </pre>
 */
public class RoomDeviceLoader {

    /**
     * Replaced by each fetchRoomData with one count per submitted task; sendRoomData awaits it
     * before reading either map.
     */
    private CountDownLatch loadLatch;
    private static int THREAD_POOL_SIZE = 5;
    private static int MAX_BATCH_SIZE = 100;
    /**
     * Per-instance cache of isHighVersionHub answers keyed by hub uid; false answers are cached
     * too, so each hub is looked up at most once per loader.
     */
    private Map<String, Boolean> hubVersionCache = new HashMap<>();

    /**
     * Returns three lists in fixed order, which fetchRoomData reads by index: 0 visible room
     * devices, 1 device-group members, 2 devices on newer hubs. Index 2 devices are not removed
     * from index 0, so a device can appear in both.
     */
    private List<List<Device>> doObtainDeviceData(String familyId,String roomId) {
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        List<Device> deviceList0 = deviceDao.queryByMode(familyId, roomId, 1);
        deviceList0.addAll(FlutterDeviceManager.getAllDeviceGroups(familyId, roomId));
        // rooms and roomDeviceList are the same list object, so the divider append and the
        // removals below change it in place.
        List<Device> rooms = DeviceListUtil.sortDevicesBySequenceAndType(deviceList0);

        List<Device> roomDeviceList = rooms;
        List<Device> roomHideDevices = new ArrayList<>();
        List<Device> cloudCameraList = new ArrayList<>();
        List<Device> supportSoProList = new ArrayList<>();
        List<Device> groupDevices = new ArrayList<>();
        // 判断当前家庭是否为分享的家庭
        boolean isShareHome = false;
        Family familyById = FamilyDao.getInstance().getByFamilyId(familyId);
        if (familyById != null) {
            String currentUserId = VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getStaticContext());
            if (!TextUtils.isEmpty(currentUserId)) {
                // A family counts as shared only when it exists, a current user id is known, that
                // user is not its creator and its userType is 1.
                if (!currentUserId.equals(familyById.getCreator()) && familyById.getUserType() == 1) {
                    isShareHome = true;
                }
            }
        }
        Device removeDriftDevice = null;
        Set<String> groupDevicesIdSet = FlutterDeviceManager.getGroupDeviceIds(familyId, "allRoom");
        // Non-admins get an empty list, so the divider below is added only for admins whose query
        // returns devices.
        List<Device> noneRoomIdList = FamilyHelper.isCurrentUserAdmin()
                ? DeviceListUtil.groupDevicesWithSeparators(deviceDao.queryByFamilyRoomSortedAlt(familyId, roomId), false)
                : new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(noneRoomIdList)) {
            // The divider is a pseudo-device with fixed id other_deviceId and type 10010, appended
            // after the sorted devices and run through the same checks as real ones.
            Device otherDivider = new Device();
            otherDivider.setDeviceId("other_deviceId");
            otherDivider.setDeviceType(10010);
            otherDivider.setRoomId(roomId);
            otherDivider.setDeviceName(ViHomeProApp.getAppContext().getString(R.string.device_other));
            roomDeviceList.add(otherDivider);
        }
        for (Device device : roomDeviceList) {
            MyLogger.ylog().i("doObtainDeviceData: " + device.getDeviceName());
            if (ProductManager.isSupportedModel(device)) {
                if (CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId())) {
                    MyLogger.kLog().d(device.getDeviceName() + " drift false");
                    // Only the last match is remembered, so at most one device is dropped by this
                    // check.
                    removeDriftDevice = device;
                }
            }
            if (ProductManager.isGatewayTypeById(device.getDeviceId())) {
                // Gateways are hidden in every shared home, and in the user's own homes only when
                // ProductManager reports them as not shown on the homepage.
                if (isShareHome) {
                    roomHideDevices.add(device);
                } else if (!ProductManager.getInstance().isShownOnHomepage(device)){
                    roomHideDevices.add(device);
                }
            }
            if (ProductManager.getInstance().isNotI8Type(device)) {
                if (isHighVersionHub(device.getUid())) {
                    supportSoProList.add(device);
                }
            }
            // Type 151 devices are dropped when more than one stored device shares their uid and
            // extAddr, or for any non-admin; && short-circuiting limits the query to type 151.
            if (device.getDeviceType() == 151 && ((DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size() > 1) || !FamilyHelper.isCurrentUserAdmin())) {
                cloudCameraList.add(device);
            }
            // 获取到成组的灯设备单独处理
            if (FlutterDeviceManager.isDeviceGroupMember(device.getDeviceId(), groupDevicesIdSet)) {
                MyLogger.hzqLog().d("已成组的灯设备: " + device);
                groupDevices.add(device);
            }
        }
        // Removals wait until after the loop, because changing roomDeviceList inside the for-each
        // would throw ConcurrentModificationException.
        if (removeDriftDevice != null) {
            roomDeviceList.remove(removeDriftDevice);
        }
        if (roomHideDevices.size() > 0) {
            roomDeviceList.removeAll(roomHideDevices);
        }
        if (cloudCameraList.size() > 0) {
            roomDeviceList.removeAll(cloudCameraList);
        }
        if (CollectionUtil.isNotEmptyCollection(groupDevices)) {
            roomDeviceList.removeAll(groupDevices);
        }
        List<List<Device>> result = new ArrayList<>();
        result.add(roomDeviceList);
        result.add(groupDevices);
        result.add(supportSoProList);
        return result;
    }

    private boolean isHighVersionHub(String hubId) {
        if (TextUtils.isEmpty(hubId)) {
            return false;
        }
        if (hubVersionCache.containsKey(hubId)) {
            return hubVersionCache.get(hubId);
        }
        Boolean result = false;

        final String requiredVersion = "5.3.24.300";
        String version = MusicVersionUtils.getVersionName(hubId);
        if (!TextUtils.isEmpty(version)) {
            MyLogger.hzqLog().d("hubVersion version: "+ version);
            boolean isHighVersion = MusicVersionUtils.isVersionNewer(version, requiredVersion);
            MyLogger.hzqLog().d("hubVersion isHighVersion: "+ isHighVersion);
            result = isHighVersion ? true : false;
        }
        hubVersionCache.put(hubId, result);
        return result;
    }

    /**
     * Stores true only when the current family's list is non-empty and no device passes
     * isType114OrM4. Its countDown is the one latch count reserved for this check.
     */
    private void checkMiniHub(Map showSceneDevices) {
        List<Device> deviceList = DeviceListManager.getDeviceListWithTitles(FamilyHelper.getCurrentFamilyId(), true);
        boolean b = CollectionUtil.isNotEmptyCollection(deviceList);
        boolean containMiniHub = false;
        if (b) {
            containMiniHub = true;
            for (Device device : deviceList) {
                if (ProductManager.getInstance().isType114OrM4(device)) {
                    containMiniHub = false;
                    break;
                }
            }
        }
        // Pool threads write to the same HashMap concurrently, so each put locks on the map.
        synchronized (showSceneDevices) {
            showSceneDevices.put("containMiniHub", containMiniHub);
        }
        loadLatch.countDown();
    }

    /**
     * Named results go to resultMap, and batch outputs go to result keyed by batch index.
     */
    private void fetchRoomData(String roomId, Map resultMap, Map result) {
        List<Floor> floors = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        Room roomById = RoomDao.getInstance().getRoom(roomId);
        if (roomById != null) {
            rooms.add(roomById);
            Floor floor = FloorDao.getInstance().findByFloorId(roomById.getFloorId());
            if (floor != null) {
                floors.add(floor);
            }
        }
        List<List<Device>> deviceLists = doObtainDeviceData(FamilyHelper.getCurrentFamilyId(), roomId);
        // 线程池开启
        ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        List<Device> deviceList = deviceLists.get(0);
        int deviceListSize = deviceList.size();
        // batch tasks, three list tasks and the mini hub check
        int taskSize = deviceListSize / MAX_BATCH_SIZE + 1 + 3 + 1;
        loadLatch = new java.util.concurrent.CountDownLatch(taskSize);
        int subListBeginPosition = 0;
        int subListEndPosition = 0;
        for (int i = 0; i <= deviceListSize / MAX_BATCH_SIZE; i++) {
            subListBeginPosition = i * MAX_BATCH_SIZE;
            subListEndPosition = (i + 1) * MAX_BATCH_SIZE >= deviceListSize ? deviceListSize : MAX_BATCH_SIZE * (i + 1);
            submitTask(executor, result, String.valueOf(i), deviceList.subList(subListBeginPosition, subListEndPosition), (devices) -> FlutterDeviceManager.fromDevices(devices, floors, rooms, false, false));
        }
        submitTask(executor, resultMap, "groupMembers", deviceLists.get(1), (devices) -> FlutterDeviceManager.fromDevices(devices, floors, rooms, false, false));
        submitTask(executor, resultMap, "supportSoProList", deviceLists.get(2), (devices) -> FlutterDeviceManager.fromDevices(devices, floors, rooms, false, false));
        // The scene task passes null as its device list; its transformer ignores the argument and
        // queries scenes by room id.
        submitTask(executor, resultMap, "sceneList", null, (devices) -> new SceneDao().getScenesByRoomId(roomId));
        executor.submit(() -> {
            checkMiniHub(resultMap);
        });
        // shutdown refuses new tasks but lets queued ones finish; completion is observed through
        // loadLatch, not by awaiting the executor.
        executor.shutdown();
    }

    /**
     * A transformer exception is printed and leaves the key absent, while the finally block still
     * counts down so the latch can reach zero.
     */
    private void applyAndPut(Map resultMap, String key, Transformer t, List deviceList) {
        try {
            Object value = t.apply(deviceList);
            synchronized (resultMap) {
                resultMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadLatch.countDown();
        }
    }

    /**
     * Runs applyAndPut on the pool; the return value is always null, so results arrive only
     * through resultMap.
     */
    private <T> T submitTask(ExecutorService executor, Map resultMap, String key, List<Device> deviceList, Transformer<List<Device>, T> t) {
        executor.submit(() -> {
            applyAndPut(resultMap, key, t, deviceList);
        });
        return null;
    }

    public RoomDeviceLoader() { }

    /**
     * Blocks the caller until every task has counted down loadLatch; if the wait is interrupted,
     * the stack trace is printed and no message is sent.
     */
    public void sendRoomData(String namespace, String action, long serial, String roomId) {
        HashMap data = new HashMap();
        HashMap results = new HashMap();
        fetchRoomData(roomId, data, results);
        try {
            loadLatch.await();
            List<Device> showDevices = new ArrayList<>();
            // 重新组装设备顺序
            for (Object value : results.entrySet()) {
                // Batch outputs are concatenated in the iteration order of the results HashMap,
                // with each value cast to a device list.
                showDevices.addAll((List<Device>) ((Map.Entry) value).getValue());
            }
            data.put("showDevices", showDevices);
            HashMap newMap = new HashMap();
            newMap.put("roomId", roomId);
            newMap.put("action", action);
            newMap.put("data", data);
            newMap.put("serial", serial);
            HashMap msgMap = new HashMap();
            msgMap.put("namespace", namespace);
            // The message holds namespace and a Gson JSON string of roomId, action, serial and
            // data, where data carries showDevices plus the keys set by the tasks.
            msgMap.put("message", new Gson().toJson(newMap));
            FlutterMessage.getInstance().sendToFlutter(msgMap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
