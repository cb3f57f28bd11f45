/*
 * Writes the table rows fetched during a table load into local storage, and works out how long to
 * wait between load pages. saveTable picks one DAO by exact table name, saves the list and returns
 * the newest update time that DAO reports. It returns 0 when the list is empty, the name is
 * unknown or the branch reports no time. saveTableData simply passes through to saveTable.
 * getLoadDelay is independent of saving: it starts from LoadTableConfig.DELAY_BASE and adjusts it
 * by network type, page position, page count and a per-device flag.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyInviteDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.SpecialTimingGroupDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步表格的帮助类。
 */

public class LoadTableHelper {

    /**
     * 延时时间，每伐出去发5包
     */
    public static long getLoadDelay(Context context, String uid, int position, int size) {
        // The network branches below either keep this 4000 base or overwrite it, and the later
        // additions apply on top of whichever base results.
        long loadDelay = LoadTableConfig.DELAY_BASE;//一页延时时间
        // Network type code from NetworkUtil; only codes 1, 4, 5, 6 and 7 are handled separately,
        // and any other code falls to the last branch.
        int type = NetworkUtil.getNetType(context);
        // Type 1 keeps the 4000 base only while socket mode is not off for this uid; with socket
        // mode off, type 1 matches none of the later tests and ends in the final branch at 3000.
        if (type == 1 && !SocketModeCache.isSocketModeOff(context, uid)) {//局域网只延迟4s
        } else if (type == 4) {//3g网络
            loadDelay = 6000;
        } else if (type == 5 || type == 6 || type == 7) {//4g网络
        } else {//2g网络与sdk内部的网络
            loadDelay = 3000;
        }
        // Only the first page (position 0) pays for the total page count, so the wait before the
        // first page grows with how many pages the load has.
        if (position == 0) {
            // Integer division floors before the multiply: size 4 adds 0, and size 12 adds
            // 12/5*1000 = 2000, so a LAN load of 12 pages at position 0 waits 4000 + 2000 = 6000.
            int pageOffset = size / 5 * 1000;//每多5包多延迟一秒
            loadDelay += pageOffset;
        }
        //该类型设备需要额外延时
        if (ProductManager.getInstance().getWifiFlagByUid(uid) == 3) {
            // Added after the network and page terms, so in the example above a uid whose wifi
            // flag is 3 waits 7500.
            loadDelay += 1500;
        }
        return loadDelay;
    }

    /**
     * Each table name maps to exactly one DAO call, matched case-sensitively; an unknown name
     * saves nothing and returns 0. The empty-list check runs first, so a null tableName only
     * throws NullPointerException, at tableName.equals, when the list has items.
     */
    public static long saveTable(Context context, String uid, String tableName, List<?> boList) {
        // The devicePropertyStatus and familyConfig branches never assign this, so they return 0
        // just like an empty or unknown save.
        long latestTime = 0;
        if (boList == null || boList.isEmpty())
            return latestTime;
        // The raw (List) casts drop the element type, and nothing here checks that the elements
        // match the record type the chosen DAO expects for this table name.
        if (tableName.equals("account")) {
            latestTime = AccountDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("authority")) {
            latestTime = AuthorityDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("deviceStatus")) {
            latestTime = DeviceStatusDao.getInstance().replaceAll((List) boList);
        } else if (tableName.equals("deviceJoinIn")) {
            latestTime = DeviceJoinInDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("device")) {
            // device, standardIrDevice, deviceIr and standardIr are the only branches that hand
            // uid to their DAO.
            latestTime = DeviceDao2.getInstance().insertBoList((List) boList, uid);
        } else if (tableName.equals("floor")) {
            latestTime = FloorDao.getInstance().insertAll((List) boList);
        } else if (tableName.equals("room")) {
            latestTime = RoomDao.getInstance().saveRooms((List) boList);
        } else if (tableName.equals("scene")) {
            latestTime = new SceneDao().saveScenesAndGetMaxUpdateTime((List) boList);
        } else if (tableName.equals("sceneBind")) {
            latestTime = new SceneBindDao().insertBoList((List) boList);
        } else if (tableName.equals("remoteBind")) {
            latestTime = new RemoteBindDao().insertBoList((List) boList);
        } else if (tableName.equals("standardIrDevice")) {
            latestTime = StandardIrDeviceDao.getInstance().insertBoList((List) boList, uid);
        } else if (tableName.equals("deviceIr")) {
            latestTime = DeviceIrDao.getInstance().insertBoList((List) boList, uid);
        } else if (tableName.equals("standardIr")) {
            latestTime = StandardIrDao.getInstance().insertBoList((List) boList, uid);
        } else if (tableName.equals("timing")) {
            latestTime = new TimingDao().insertBoList((List) boList);
        } else if (tableName.equals("cameraInfo")) {
            latestTime = new CameraInfoDao().insertBoList((List) boList);
        } else if (tableName.equals("linkage")) {
            latestTime = new LinkageDao().updateSequences((List) boList);
        } else if (tableName.equals("gateway")) {
            latestTime = GatewayDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("userGatewayBind")) {
            latestTime = UserGatewayBindDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("message")) {
            latestTime = new MessageDao().mergeMessages((List) boList);
        } else if (tableName.equals("messageCommon")) {
            latestTime = MessageCommonDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("messagePush")) {
            latestTime = new MessagePushDao().insertBoList((List) boList);
        } else if (tableName.equals("linkageCondition")) {
            latestTime = LinkageConditionDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("linkageOutput")) {
            latestTime = new LinkageOutputDao().insertBoList((List) boList);
        } else if (tableName.equals("frequentlyMode")) {
            latestTime = new FrequentlyModeDao().insertBoList((List) boList);
        } else if (tableName.equals("countdown")) {
            latestTime = new CountdownDao().insertBoList((List) boList);
        } else if (tableName.equals("authorizedUnlock")) {
            latestTime = AuthUnlockDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("doorUser")) {
            latestTime = DoorUserDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("security")) {
            latestTime = SecurityDao.getInstance().saveSecurities((List) boList);
        } else if (tableName.equals("kkDevice")) {
            latestTime = KKDeviceDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("thirdAccount")) {
            latestTime = new ThirdAccountDao().insertBoList((List) boList);
        } else if (tableName.equals("kkIr")) {
            latestTime = KKIrDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("deviceSetting")) {
            latestTime = DeviceSettingDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("statusRecord")) {
            latestTime = StatusRecordDao.getInstance().saveStatusRecords((List) boList);
        } else if (tableName.equals("securityWarning")) {
            latestTime = new SecurityWarningDao().insertBoList((List) boList);
        } else if (tableName.equals("warningMember")) {
            latestTime = new WarningMemberDao().insertBoList((List) boList);
        } else if (tableName.equals("energyUploadDay")) {
            latestTime = EnergyUploadDayDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("energyUploadWeek")) {
            latestTime = EnergyUploadWeekDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("energyUploadMonth")) {
            latestTime = EnergyUploadMonthDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("timingGroup")) {
            latestTime = new TimingGroupDao().insertBoList((List) boList);
        } else if (tableName.equals("specialTimingGroup")) {
            latestTime = new SpecialTimingGroupDao().insertBoList((List) boList);
        } else if (tableName.equals("channelCollection")) {
            latestTime = new ChannelCollectionDao().insertBoList((List) boList);
        } else if (tableName.equals("sensorDataDay")) {
            latestTime = new AvgConcentrationDayDao().insertBoList((List) boList);
        } else if (tableName.equals("sensorDataWeek")) {
            latestTime = new AvgConcentrationWeekDao().insertBoList((List) boList);
        } else if (tableName.equals("sensorDataMonth")) {
            latestTime = new AvgConcentrationMonthDao().insertBoList((List) boList);
        } else if (tableName.equals("sensorEvent")) {
            latestTime = new SensorEventDao().insertBoList((List) boList);
        } else if (tableName.equals("sensorDataLast")) {
            latestTime = new SensorDataLastDao().insertBoList((List) boList);
        } else if (tableName.equals("family")) {
            // Keyed by the signed-in user id read from preferences, not by the uid argument.
            latestTime = FamilyDao.getInstance().replaceFamiliesForUser(UserAccountPreferences.getCurrentUserId(context),
                    (List) boList);
        } else if (tableName.equals("familyInvite")) {
            latestTime = FamilyInviteDao.getInstance().insertBoList((List) boList);
        } else if (tableName.equals("familyMember")) {
            latestTime = FamilyMemberDao.getInstance().insertAll((List) boList);
        } else if (tableName.equals("deviceBrand")) {
            latestTime = new DeviceBrandDao().insertBoList((List) boList);
        } else if ("doorUserBind".equals(tableName)) {
            latestTime = DoorUserBindDao.getInstance().insertBoList((List) boList);
        } else if ("messageType".equals(tableName)) {
            latestTime = MessageTypeDao.getInstance().insertBoList((List) boList);
        } else if ("theme".equals(tableName)) {
            latestTime = ThemeDao.getInstance().insertBoList((List) boList);
        } else if ("devicePropertyStatus".equals(tableName)) {
            // Derived entries are collected here rather than appended during the loop, so the
            // index-based loop walks only the records that were passed in.
            List<DevicePropertyStatus> joinBoList = new ArrayList<>();
            long time = System.currentTimeMillis();
            MyLogger.wlog().i(String.format("物模型属性，开始解析 time=%s", time));
            // Walks from the end of the list; the direction only sets the order in which derived
            // entries are appended.
            for (int i = boList.size() - 1; i >= 0; i--) {
                DevicePropertyStatus propertyStatus = (DevicePropertyStatus) boList.get(i);
                // Skips null records, empty property names and any property that already contains
                // an underscore; the last rule keeps derived entries such as color_r from being
                // split again.
                if (propertyStatus != null && !TextUtils.isEmpty(propertyStatus.getProperty())
                        && !propertyStatus.getProperty().contains("_")) {
                    //解析Json类型
                    if (propertyStatus.getValue().startsWith("{") && propertyStatus.getValue().contains("}")) {
                        try {
                            // Logged before parsing, so a value that then fails to parse still
                            // appears in this log.
                            MyLogger.ylog().i(String.format("updateTableToDB: {\"%s\":%s}", propertyStatus.getProperty(), propertyStatus.getValue()));
                            //转为json
                            JSONObject object = new JSONObject(propertyStatus.getValue());
                            Iterator<String> keys = object.keys();
                            String key;
                            while (keys.hasNext()) {
                                key = keys.next();
                                // Each key yields a deep copy whose property is the parent name,
                                // an underscore and the key, and whose value is that key's value
                                // as a string. For example, property color with value
                                // {"r":"1","g":"2"} adds color_r = 1 and color_g = 2, and the
                                // original color record stays in the list.
                                DevicePropertyStatus cloneVo = propertyStatus.deepClone();
                                cloneVo.setProperty(propertyStatus.getProperty() + "_" + key);
                                cloneVo.setValue(object.getString(key));
                                joinBoList.add(cloneVo);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed: the record is still saved in its
                            // raw form, and any entries already added for it before the failure
                            // stay in joinBoList.
                            e.printStackTrace();
                        }

                    }
                }
            }
            ((List) boList).addAll(joinBoList);//完善bolist的内容
            //保存后不返回更新时间
            DevicePropertyStatusDao.getInstance().batchInsert((List) boList, false);
        } else if ("deviceGroup".equals(tableName)) {
            latestTime = DeviceGroupDao.getInstance().insertBoList((List) boList);
        } else if ("groupMember".equals(tableName)) {
            latestTime = GroupMemberDao.getInstance().insertBoList((List) boList);
        } else if ("familySetting".equals(tableName)) {
            latestTime = FamilySettingDao.getInstance().insertBoList((List) boList);
        } else if ("familyConfig".equals(tableName)) {
            // The result of saveAll is discarded, so familyConfig also returns 0.
            new HomePageSortDao().saveAll((List) boList);
        }
        return latestTime;
    }



    /**
     * Delegates unchanged to saveTable, so it has the same table mapping, empty-list early return
     * and return value.
     */
    public static long saveTableData(Context context, String uid, String tableName, List<?> boList) {
        return saveTable(context, uid, tableName, boList);
    }

}
