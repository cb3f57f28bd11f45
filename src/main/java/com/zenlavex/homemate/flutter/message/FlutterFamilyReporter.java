/*
 * Builds the messages this app sends to its Flutter screens about families, floors, rooms,
 * devices, the current user and app settings. Each method puts two keys into a map, "namespace"
 * and "message", where "message" is a JSON string that holds an "action" and usually a "data"
 * payload, and then hands the map to the FlutterMessage singleton. Push-style reports mostly go
 * through sendToHost. Replies to Flutter queries carry the caller's serial and go through
 * sendToFlutter. The helpers getNaviTabs, getUserDisplayName and normalizeFloorRooms prepare
 * payloads, and the user-info reports start an icon re-check whose callback can send user info
 * again.
 */
package com.zenlavex.homemate.flutter.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilySetting;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.TabResourceHelper;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.UniteDeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.user.AccountIconFetcher;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.UserPicPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.youzan.ShopFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterFamilyReporter {

    /**
     * Tells Flutter which synced tables finished loading; the table names go as a JSON array under
     * "data".
     */
    public static void reportSyncTableDataFinish(List<String> tables) {
        MyLogger.ylog().i("syncTableDataFinish: " + tables);
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "syncTableDataFinish");
        messageMap.put("data", tables);
        // The inner map is turned into a JSON string before it goes into the outer map, so the
        // receiver gets "message" as text it must parse, not as a nested map.
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Gson serializes the whole Family object as "data", so the fields Flutter sees follow
     * Family's field names.
     */
    public static void reportFamilyUpdate(Family family) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateFamily");
        messageMap.put("data", family);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    public static void reportSortUpdate(int errorCode,  List<HomePageSortBean> beans) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateSort");
       messageMap.put("errorCode", errorCode);
        // "errorCode" is always sent, but "data" is left out for a null or empty list, so an error
        // report carries only the code.
        if(CollectionUtil.isNotEmptyCollection(beans)){
            messageMap.put("data", beans);
        }
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Carries no payload; the action alone tells Flutter the family list changed.
     */
    public static void reportFamilyListUpdate() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateFamilyList");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    public static void reportFamilyPicture(String path) {
        MyLogger.ylog().i("updateFamilyPicture: " + path);
        // Stores the path first so that queryFamilyPicture can read it back later as the current
        // background.
        AppPreferences.setFlutterHomeBgPath(path);
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateFamilyPicture");
        messageMap.put("data", path);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * The whole Floor object is serialized as "data" under action "updateFloor".
     */
    public static void reportFloorUpdate(Floor floor) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateFloor");
        messageMap.put("data", floor);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * 汇报APP语言改变
     */
    public static void reportAppLanguageChange(String language) {
        // Unlike the family reports, this uses the "app_setting_report" namespace, builds the
        // message with a Gson JsonObject and sends it with sendToFlutter.
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "app_setting_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "appLanguageChangeReport");
        jsonObject.addProperty("data", language);
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }

    /**
     * 汇报APP Tab项变化，如是否有商城等
     */
    public static void reportTabItems() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "app_setting_report");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getTabItems");
            // The tab list is serialized with Gson and parsed back into an org.json JSONArray so
            // that "data" is embedded as an array rather than as a quoted string.
            JSONArray jsonArray = new JSONArray(new Gson().toJson(getNaviTabs()));
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }

    /**
     * This changes the caller's Room in place: its imgUrl is replaced by the resolved background
     * path, and the caller keeps seeing the new value after the report.
     */
    public static void reportRoomUpdate(Room room) {
        // 通知flutter前替换为房间背景图片路径
        room.setImgUrl(RoomImageUtil.getRoomImagePath(ViHomeApplication.getContext(),
                room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG));
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "updateRoom");
        messageMap.put("data", room);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Sends only the action, so Flutter reloads the unread message count on its own side.
     */
    public static void reportUnreadMessageRefresh() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "refresh_unread_message");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Same shape as reportFamilyUpdate but with action "createFamily".
     */
    public static void reportFamilyCreated(Family family) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "createFamily");
        messageMap.put("data", family);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Wraps one floor in a list so that "addFloor" always carries an array, whether one floor or
     * many were added.
     */
    public static void reportSingleFloorAdded(Floor floor) {
        List<Floor> floors = new ArrayList<>();
        floors.add(floor);
        reportFloorsAdded(floors);
    }

    public static void reportFloorsAdded(List<Floor> floors) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "addFloor");
        messageMap.put("data", floors);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Wraps one room in a list and reuses reportRoomsAdded, so the room's imgUrl is rewritten
     * there too.
     */
    public static void reportSingleRoomAdded(Room room) {
        List<Room> rooms = new ArrayList<>();
        rooms.add(room);
        reportRoomsAdded(rooms);
    }

    public static void reportRoomsAdded(List<Room> rooms) {
        // 替换为房间背景图片路径
        for (Room room : rooms) {
            room.setImgUrl(RoomImageUtil.getRoomImagePath(ViHomeApplication.getContext(),
                    room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG));
        }
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "addRoom");
        messageMap.put("data", rooms);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Sends the temperature-unit choice as a boolean "data" value under "fahrenheitSet".
     */
    public static void reportFahrenheitSetting(boolean isFahrenheit) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "app_setting_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "fahrenheitSet");
        jsonObject.addProperty("data", isFahrenheit);
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
        // After the report, an incremental update is started with false and two null arguments.
        IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
    }

    /**
     * Cleans a floor/room list in place. Each entry is expected to be a Map with "floor" and
     * "rooms" keys, and "rooms" a List of Room. Entries of any other shape are skipped untouched.
     * Nothing happens when maps is null or empty or floor1 is null.
     */
    public static void normalizeFloorRooms(List maps, Floor floor1, String roomId) {
        try {
            if (CollectionUtil.isNotEmptyCollection(maps) && floor1 != null) {
                MyLogger.hzqLog().d("HAS-7348 checkFloorAndRoomData start" + maps.size());
                // The size is taken before any removal, so every single-room floor holding only
                // the whole-house room is removed whenever the list started with more than one
                // entry. For example, with 3 floors, two of which hold only that room, both are
                // removed and 1 remains. A list of 1 such floor is kept as it is.
                int dataSize = maps.size();
                //楼层只含唯一的[全屋]且原本有多个楼层时，移除该楼层
                Iterator iterator = maps.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (object instanceof Map) {
                        Object rooms = ((Map) object).get("rooms");
                        if (rooms instanceof List) {
                            List roomList = (List) rooms;
                            if (roomList != null && roomList.size() == 1) {
                                if (roomList.get(0) instanceof Room) {
                                    Room room = (Room) (roomList.get(0));
                                    // The whole-house room is recognised by the fixed id
                                    // "WholeHouseRoomId"; a floor with that room plus others is
                                    // kept.
                                    if (room.getRoomId().equals("WholeHouseRoomId") && dataSize > 1) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                //如果楼层全被移除，用传入的楼层和一个新全屋补一条
                if (CollectionUtil.isEmptyCollection(maps)) {
                    Map emptyData = new HashMap();
                    emptyData.put("floor", floor1);
                    List<Room> roomList = new ArrayList();
                    // The caller's roomId is passed on to build the new whole-house room, together
                    // with the room background image type.
                    Room room = FloorRoomUtil.createWholeHouseRoom(roomId, RoomImageUtil.ImageType.ROOM_BG);
                    roomList.add(0, room);
                    emptyData.put("rooms", roomList);

                    maps.add(emptyData);
                }
                MyLogger.hzqLog().d("HAS-7348 checkFloorAndRoomData end" + maps.size());
            }
        } catch (Exception e) {
            MyLogger.hzqLog().e(e);
        }
    }

    /**
     * Asks the server for the current user's icon and compares it with oldIconUrl. The callback
     * works only with the result it receives; this method returns right after starting the fetch.
     */
    static void refreshUserHeadImg(String oldIconUrl) {
        //这里再重新获取，检查头像是否有更新
        AccountIconFetcher fetcher = new AccountIconFetcher() {
            @Override
            public void onIconResult(String picUrl, int result, String message) {
                MyLogger.kLog().d();
                // A non-zero result ends the callback, so nothing is saved or reported when the
                // fetch does not succeed.
                if (result != 0) {
                    return;
                }
                // The comparison ignores case, so URLs that differ only in letter case count as
                // unchanged.
                if (!picUrl.equalsIgnoreCase(oldIconUrl)) {
                    UserPicPrefs.saveUserPic(ViHomeProApp.getAppContext(), UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()), picUrl);
                    // 清除所有picUrl关联的缓存bitmap
                    ImageManager.getInstance().removeAllCache(picUrl);
                    // The follow-up report reads the newly saved URL and passes it as the next
                    // oldIconUrl, so the re-checks stop once the server returns the same URL
                    // again.
                    FlutterFamilyReporter.reportCurrentUserInfoWithRefresh(false);
                } else {
                    MyLogger.kLog().d("checkUserHeadImg User icon not change,don't reload icon.picUrl:" + picUrl);
                }
            }
        };
        MyLogger.kLog().d("checkUserHeadImg:" + fetcher);
        // The fetch uses the brand name, the last login user name and the stored server session
        // id.
        fetcher.fetchAccountIcon(AppConstants.brandNameMutable, UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()), SessionPrefs.getServerSessionId(ViHomeProApp.getAppContext()));
    }

    /**
     * Flutter only needs the id of the deleted family, so a new Family with just that id is sent.
     * Default Gson drops null fields, so the payload holds the id plus any non-null default fields
     * of Family.
     */
    public static void reportFamilyDeleted(String familyId) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "deleteFamily");
        Family family = new Family();
        family.setFamilyId(familyId);
        messageMap.put("data", family);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    public static void reportFloorDeleted(Floor floor) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "deleteFloor");
        messageMap.put("data", floor);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    public static void reportFloorDeletedById(String floorId) {
        // Prefers the stored floor so Flutter gets full data. If it is already gone from the
        // database, a Floor holding only the id is sent instead.
        Floor floor = FloorDao.getInstance().findByFloorId(floorId);
        if (floor == null) {
            floor = new Floor();
            floor.setFloorId(floorId);
        }
        reportFloorDeleted(floor);
    }

    public static void reportRoomDeleted(Room room) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "deleteRoom");
        messageMap.put("data", room);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Unlike the floor variant, no database lookup is made; the sent Room carries only its id.
     */
    public static void reportRoomDeletedById(String roomId) {
        Room room = new Room();
        room.setRoomId(roomId);
        reportRoomDeleted(room);
    }

    /**
     * Replies to a Flutter query with the home background path. The path is the one saved by
     * reportFamilyPicture or, when none is saved, a default built from the room image tables.
     */
    public static void queryFamilyPicture(long serial) {
        // 取缓存的首页背景图片路径，默认值按cachedIndex选取
        int[] bgTypeIds = RoomImageUtil.BG_TYPE_IDS;
        MyLogger.ylog().i("getFamilyPicture: " + RoomImageUtil.cachedIndex);
        // The default depends on cachedIndex: when it is 1, the first entry of THUMB_TYPE_IDS is
        // used, and for any other value the first entry of BG_TYPE_IDS. That id is turned into a
        // string and resolved to a ROOM_BG image path.
        String path = AppPreferences.getFlutterHomeBgPath(RoomImageUtil.getImagePath(String.valueOf(
                RoomImageUtil.cachedIndex == 1 ? RoomImageUtil.THUMB_TYPE_IDS[0] : bgTypeIds[0])
                , RoomImageUtil.ImageType.ROOM_BG
        ));
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        // The reply uses namespace "family_manage" and echoes the serial so Flutter can match it
        // to its request; it carries no "action".
        hostToFlutterMap.put("namespace", "family_manage");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("serial", serial);
        messageMap.put("data",path);
        MyLogger.ylog().i("getFamilyPicture: " + new Gson().toJson(messageMap));
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }

    /**
     * Replies with the caller's serial and the action; "data" holds the current user's families.
     */
    public static void queryFamilyList(long serial) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("serial", serial);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("action", "getFamilyList");
        // The action comes from a separate map merged in, so the final message holds the keys
        // serial, action and data.
        messageMap.putAll(dataMap);
        messageMap.put("data", FamilyDao.getInstance().getByUserId(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext())));
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }

    /**
     * Builds the tab list for Flutter from the tabs stored for this brand and app version code.
     * Each entry is a map with "viewId" and, when one can be found, "title".
     */
    public static List<Map<String, Object>> getNaviTabs() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable,
                AppUtils.getVersionCode(ViHomeProApp.getAppContext()));
        // Voice, store, brand store and secure tabs are always removed here.
        Iterator<AppNaviTab> iterator = appNaviTabs.iterator();
        while (iterator.hasNext()) {
            AppNaviTab appNaviTab = iterator.next();
            if (NaviTabUtil.isVoiceTab(appNaviTab)) {
                iterator.remove();
            } else if (NaviTabUtil.isStoreTab(appNaviTab)) {
                iterator.remove();
            } else if (NaviTabUtil.isZenlavexStoreTab(appNaviTab)) {
                iterator.remove();
            } else if (NaviTabUtil.isSecureTab(appNaviTab)) {
                iterator.remove();
            } else if (NaviTabUtil.isServiceTab(appNaviTab) && !CommonUtil2.isChinese()) {
                iterator.remove();
            }
        }
        AppNaviTabLanguageDao languageDao = new AppNaviTabLanguageDao();
        for (int i = 0; i < appNaviTabs.size(); i++) {
            Map<String, Object> tabMap = new HashMap<>();
            AppNaviTab appNaviTab = appNaviTabs.get(i);
            String viewId = appNaviTab.getViewId();
            tabMap.put("viewId", viewId);
            Class cls = null;
            if (!TextUtils.isEmpty(viewId)) {
                cls = NaviTabUtil.getTabFragmentClass(viewId);
            }
            // A tab whose view resolves to ShopFragment is dropped when the current family's
            // "brandCode" setting equals "000005". If that setting is missing, the tab stays.
            if (ShopFragment.class == cls) {
                FamilySetting familySetting = FamilySettingDao.getInstance().getByFamilyIdAndParamId(FamilyHelper.getCurrentFamilyId(), "brandCode");
                if (familySetting != null && familySetting.getParamValue().equals("000005")) {
                    continue;
                }
            }
            MyLogger.ylog().i("run: appNaviTab:" + appNaviTab + "," + cls);
            // The title is looked up in the app's language first and in English second.
            AppNaviTabLanguage appNaviTabLanguage = languageDao.findByNaviTabIdAndLanguage(appNaviTab.getNaviTabId(), CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
            if (appNaviTabLanguage == null) {
                appNaviTabLanguage = languageDao.findByNaviTabIdAndLanguage(appNaviTab.getNaviTabId(), CommonUtil2.getEnglishCode());
            }
            if (appNaviTabLanguage != null) {
                if (ShopFragment.class == cls && NaviTabUtil.isStoreTab(appNaviTab)) {
                    tabMap.put("title", StringUtils.getString(R.string.mall));
                } else {
                    tabMap.put("title", appNaviTabLanguage.getNaviName());
                }
            } else {
                //如果没有多语言翻译，则使用本地默认值
                if (!TextUtils.isEmpty(viewId)) {
                    String title = TabResourceHelper.getTabTitle(ViHomeProApp.getAppContext(), viewId);
                    if (!TextUtils.isEmpty(title)) {
                        tabMap.put("title", title);
                    }
                }
            }
            mapList.add(tabMap);
        }
        return mapList;
    }

    /**
     * Finds a name to show for userId, trying the sources in order: account user name, last 4
     * digits of the phone number, first 4 characters of the email, the first third-party account
     * name, and finally the R.string.user_nickname_no text. Each step runs only when the earlier
     * ones gave an empty result.
     */
    public static String getUserDisplayName(String userId) {
        String userName = null;
        String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
        Account mCurrentAccount = AccountDao.getInstance().findByUserId(userId);

        MyLogger.commLog().d("account:" + mCurrentAccount);

        // When userId has no account, the last login name is tried as a phone, email or user id.
        if (mCurrentAccount == null) {
            MyLogger.commLog().w("Could not found account info by " + userId);
            if (!StringUtil2.isEmpty(lastLoginUserName)) {
                mCurrentAccount = AccountDao.getInstance().findByPhoneEmailOrUserId(lastLoginUserName);
                MyLogger.commLog().d("account:" + mCurrentAccount);
            }
        }

        if (mCurrentAccount != null) {
            userName = mCurrentAccount.getUserName();
            if (StringUtil2.isEmpty(userName)) {
                userName = mCurrentAccount.getPhone();
                if (!TextUtils.isEmpty(userName)) {
                    //用手机号的后4位代替
                    if (userName.length() >= 4) {
                        // For phone "13800001234" this gives "1234". A phone shorter than 4
                        // characters is used whole.
                        userName = userName.substring(userName.length() - 4);
                    }
                }
                if (StringUtil2.isEmpty(userName)) {
                    userName = mCurrentAccount.getEmail();
                    if (!TextUtils.isEmpty(userName)) {
                        //用邮箱前4位代替
                        if (userName.length() >= 4) {
                            userName = userName.substring(0, 4);
                        }
                    }
                }
            }
        }
        if(TextUtils.isEmpty(userName)){
            ThirdAccountDao dao = new ThirdAccountDao();
            // Only the first third-party account in the list is used.
            List<ThirdAccount> list = dao.listByUserId(userId);
            if (CollectionUtil.isNotEmptyCollection(list)) {
                userName = list.get(0).getThirdUserName();
            }
        }
        if (TextUtils.isEmpty(userName)) {
            //既没有账号信息，也没有三方登录信息的，使用user_nickname_no
            userName = ResourceUtil.getString(R.string.user_nickname_no);
        }
        return userName;
    }

    /**
     * Shows the update dialog of an app update found earlier and not yet shown, on the top screen.
     */
    public static void checkAppUpdate() {
        // Returns when there is no pending update, so calling this often costs little.
        if (com.zenlavex.homemate.update.UpdateDialogHelper.pendingUpdate == null) {
            return;
        }
        android.app.Activity top = com.zenlavex.homemate.util.ActivityStackManager.getInstance().getTopActivity();
        // When the top activity is null or not a FragmentActivity, no dialog is shown and this
        // method leaves the pending update as it is.
        if (top instanceof androidx.fragment.app.FragmentActivity) {
            com.zenlavex.homemate.update.UpdateDialogHelper.showUpdateDialog((androidx.fragment.app.FragmentActivity) top,
                    com.zenlavex.homemate.update.UpdateDialogHelper.pendingUpdate);
        }
    }

    /**
     * Sends only the action; any limit status that results is not handled here.
     */
    public static void queryLimitStatus() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "queryLimitStatus");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Answers Flutter's account query on "family_manage" with the serial, action
     * "reloadAccountInfo" and the user and family details, then starts an icon re-check.
     */
    public static void reportAccountInfo(long serial) {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("serial", serial);

        Map<String, Object> accountInfoMap = new HashMap<>();
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        // The icon URL is read before the reply is built so the re-check compares against what
        // Flutter was just sent.
        String picUrl = UserPicPrefs.getUserPic(ViHomeProApp.getAppContext(), userId);
        accountInfoMap.put("familyId", FamilyHelper.getCurrentFamilyId());
        accountInfoMap.put("userId", userId);
        accountInfoMap.put("userHeadImg", UserPicPrefs.getUserPic(ViHomeProApp.getAppContext(), userId));
        accountInfoMap.put("userName", getUserDisplayName(userId));
        accountInfoMap.put("isAdmin", FamilyHelper.isCurrentUserAdmin());
        accountInfoMap.put("isRiskAccount", FamilyManager.getInstance().isOverLimit());
        accountInfoMap.put("canFamilyList", FamilyManager.getInstance().getFamilyIdsString());
        Account account = AccountDao.getInstance().findByUserId(userId);
        // "registerType" is present only when a stored account exists for the user.
        if(account != null) {
            accountInfoMap.put("registerType", account.getRegisterType());
        }
        String domain = ServerUrls.adjustUrlForServer("https://smarthome.example/");
        // "domain" comes from a fixed base URL adjusted for the current server and is left out
        // when the adjustment returns null.
        if(domain != null){
            accountInfoMap.put("domain", domain);
        }
        messageMap.put("data", accountInfoMap);
        messageMap.put("action", "reloadAccountInfo");

        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
        // The re-check starts after the reply is sent; a changed icon leads to an extra
        // updateCurrentUserInfo report.
        refreshUserHeadImg(picUrl);
    }

    /**
     * The device id sits at the top level of the message, while the room ids are nested one level
     * down as data.roomIds.
     */
    public static void reportDeviceRoomChanged(String deviceId, List<String> roomIds) {
        MyLogger.hzqLog().d("reload device room data for flutter, deviceId: " + deviceId + ", roomIds: " + roomIds);
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "device_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "deviceRoomChangedReport");
        messageMap.put("deviceId", deviceId);
        Map<String, Object> roomIdsMap = new HashMap<>();
        roomIdsMap.put("roomIds", roomIds);
        messageMap.put("data", roomIdsMap);
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    public static void reportDeviceStatus(HmDevice device) {
        UniteDevice uniteDevice;
        // Device types -2, 10087 and 10086 are looked up as group devices; every other type is
        // looked up as a single device by id.
        if (device.getDeviceType() != -2 && device.getDeviceType() != 10087
                && device.getDeviceType() != 10086) {
            uniteDevice = UniteDeviceDao.getInstance().getDeviceById(device.getDeviceId());
        } else {
            uniteDevice = UniteDeviceDao.getInstance().getGroupDevice(device.getDeviceId());
        }
        // The device is first turned into a JSON string by FlutterDeviceUtil, using a plain Gson.
        String json = FlutterDeviceUtil.buildUniteDeviceJson(uniteDevice, new Gson());

        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "device_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        // The string is parsed back into a Map with a Gson that has
        // FlutterDeviceUtil.ObjectTypeAdapter registered for Map. The map is then serialized again
        // inside the message, so "data" is a nested object and not a quoted string.
        Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, new FlutterDeviceUtil.ObjectTypeAdapter()).create();
        messageMap.put("action", "deviceStatusReport");

        messageMap.put("data", gson.fromJson(json, Map.class));
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Sends only the action, asking Flutter to reload its family data.
     */
    public static void reportFamilyDataReload() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "reloadFamilyData");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Sends the user info with the icon re-check, through reportCurrentUserInfoWithRefresh.
     */
    public static void reportCurrentUserInfo() {
        reportCurrentUserInfoWithRefresh(true);
    }
    /**
     * Sends the current user's family id, user id, icon URL, display name, admin and over-limit
     * flags, family id list, and, when available, register type and domain. It then starts an icon
     * re-check with the URL just sent.
     */
    public static void reportCurrentUserInfoWithRefresh(boolean withRefresh) {
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        String picUrl = UserPicPrefs.getUserPic(ViHomeProApp.getAppContext(), userId);
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "updateCurrentUserInfo");
        jsonObject.addProperty("familyId", FamilyHelper.getCurrentFamilyId());
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userHeadImg", picUrl);
        jsonObject.addProperty("userName", getUserDisplayName(userId));
        jsonObject.addProperty("isAdmin", FamilyHelper.isCurrentUserAdmin());
        jsonObject.addProperty("isRiskAccount", FamilyManager.getInstance().isOverLimit());
        jsonObject.addProperty("canFamilyList", FamilyManager.getInstance().getFamilyIdsString());
        Account account = AccountDao.getInstance().findByUserId(userId);
        if(account != null) {
            jsonObject.addProperty("registerType", account.getRegisterType());
        }
        String domain = ServerUrls.adjustUrlForServer("https://smarthome.example/");
        if(domain != null){
            jsonObject.addProperty("domain", domain);
        }
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
        // The re-check runs after every call, whatever withRefresh holds.
        refreshUserHeadImg(picUrl);
    }
    /**
     * Sends the same action with empty ids, name and icon and isAdmin false. The over-limit flag,
     * family list, register type and domain keys are not included.
     */
    public static void clearCurrentUserInfo() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "updateCurrentUserInfo");
        jsonObject.addProperty("familyId", "");
        jsonObject.addProperty("userId", "");
        jsonObject.addProperty("userHeadImg", "");
        jsonObject.addProperty("userName", "");
        jsonObject.addProperty("isAdmin", false);
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }

    /**
     * Builds the same fields as reportCurrentUserInfoWithRefresh but starts no icon re-check, so
     * it cannot lead to a follow-up report.
     */
    public static void reportCurrentUserInfoOnly() {
        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "family_manage_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "updateCurrentUserInfo");
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        jsonObject.addProperty("familyId", FamilyHelper.getCurrentFamilyId());
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userHeadImg", UserPicPrefs.getUserPic(ViHomeProApp.getAppContext(), userId));
        jsonObject.addProperty("userName", getUserDisplayName(userId));
        jsonObject.addProperty("isAdmin", FamilyHelper.isCurrentUserAdmin());
        jsonObject.addProperty("isRiskAccount", FamilyManager.getInstance().isOverLimit());
        jsonObject.addProperty("canFamilyList", FamilyManager.getInstance().getFamilyIdsString());
        Account account = AccountDao.getInstance().findByUserId(userId);
        if(account != null) {
            jsonObject.addProperty("registerType", account.getRegisterType());
        }
        String domain = ServerUrls.adjustUrlForServer("https://smarthome.example/");
        if(domain != null){
            jsonObject.addProperty("domain", domain);
        }
        hostToFlutterMap.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToHost(hostToFlutterMap);
    }
}
