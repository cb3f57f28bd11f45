/*
 * Reads and writes gateway rows in the gateway table through one shared instance, and lists uids
 * of deviceType 43 devices from the device and userGatewayBind tables. Lookups by uid, user name
 * or panID order matches by newest createTime first, and the single-column getters read one field
 * by uid. saveData is the write path behind every single-gateway save alias: it stamps the last
 * login user name, back-fills a missing software version from the stored row, then passes the
 * object to replaceBo. Many short methods near the end forward to these under other names.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 网关表操作类
 */
public class GatewayDao extends BaseDao<Gateway> {
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static GatewayDao instance = new GatewayDao();

    private GatewayDao() {
        tableName = "gateway";
    }

    /**
     * 根据uid或用户名查找网关。
     *
     * @param uidOrUserName 网关uid或是用户名。
     * @param byUid         true:以uid为条件查找；false:以用户名为条件查找。
     */
    private Gateway findByUidOrUserName(String uidOrUserName, boolean byUid) {
        // Null or empty input returns null without querying.
        if (StringUtil2.isEmpty(uidOrUserName)) {
            return null;
        }
        String whereClause = null;
        // The branches differ only in the column matched; order by createTime desc puts the newest
        // row first when several share the value.
        if (byUid) {
            whereClause = String.format(Locale.ENGLISH,
                    "%s= ? " + " order by %s desc ", "uid", "createTime");
        } else {
            whereClause = String.format(Locale.ENGLISH,
                    "%s= ? " + " order by %s desc ", "userName", "createTime");
        }
        return queryBo(whereClause, new String[]{uidOrUserName});
    }

    public static GatewayDao getInstance() {
        return instance;
    }

    public String getSoftwareVersion(String gatewayUid) {
        // Unlike getSoftwareVersionByUid, this does no empty check and no logging, passing the uid
        // straight to the query.
        return queryString("softwareVersion", "uid = ?", new String[]{gatewayUid});
    }

    public void saveData(Gateway gateway) {
        // The userName column always takes the last login user name from preferences, overriding
        // whatever the caller set, read through the inherited context field.
        gateway.setUserName(UserAccountPreferences.getLastLoginUserName(context));
        // An empty version is back-filled from the stored row for this uid, so saving a gateway
        // without one keeps the old value; the lookup must run before replaceBo writes the new
        // row, or the old value would not be read.
        if (TextUtils.isEmpty(gateway.getSoftwareVersion())) {
            gateway.setSoftwareVersion(getSoftwareVersionByUid(gateway.getUid()));
        }
        super.replaceBo(gateway);
    }


    /**
     * 根据PanID查找网关。
     */
    public Gateway getByPanId(String panId) {
        if (StringUtil2.isEmpty(panId)) {
            return null;
        }
        // Matches the panID column with newest createTime first, the same ordering
        // findByUidOrUserName uses.
        String whereClause = String.format(Locale.ENGLISH,
                "%s= ? " + " order by %s desc ", "panID", "createTime");
        return queryBo(whereClause, new String[]{panId});
    }

    /**
     * 根据uid查找网关。
     */
    public Gateway getByUid(String uid) {
        return findByUidOrUserName(uid, true);
    }

    public String getHomeName(String uid) {
        // An empty uid is logged and answered with null, as in getModel and
        // getSoftwareVersionByUid.
        if (StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null.");
            return null;
        }

        String where = String.format(Locale.ENGLISH, "%s= ? ", "uid");
        return queryString("homeName", where, new String[]{uid});
    }

    public String getModel(String uid) {
        if (StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null.");
            return null;
        }

        String where = String.format(Locale.ENGLISH, "%s= ? ", "uid");
        return queryString("model", where, new String[]{uid});
    }

    public String getSoftwareVersionByUid(String uid) {
        if (StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null.");
            return null;
        }

        String where = String.format(Locale.ENGLISH, "%s= ? ", "uid");
        return queryString("softwareVersion", where, new String[]{uid});
    }

    public int getVersionId(String uid) {
        // An empty uid yields -1 without a query; otherwise the value comes from queryInt.
        if (StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("selVersionId()-uid is null.");
            return -1;
        }

        String where = String.format(Locale.ENGLISH, "%s= ? ", "uid");
        return queryInt("versionID", where, new String[]{uid});
    }

    public void updateGateway(Gateway gateway) {
        saveData(gateway);
    }

    public void updateLocalStaticIp(String uid, String localStaticIp) {
        // Either value empty makes the call a no-op, so the IP cannot be cleared through this
        // method.
        if (StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(localStaticIp)) {
            return;
        }

        String where = String.format(Locale.ENGLISH, "%s= ? ", "uid");
        String[] selectionArgs = new String[]{uid};
        ContentValues values = new ContentValues();
        values.put("localStaticIP", localStaticIp);
        // Only the localStaticIP column is written, on every row with this uid.
        updateValues(values, where, selectionArgs);
    }

    public void removeGateway(Context context, String gatewayUid) {
        if (TextUtils.isEmpty(gatewayUid)) {
            return;
        }
        // The stored update time for this uid is reset before its rows are deleted.
        UpdateTimePreferences.resetUpdateTime(context, gatewayUid);
        String where = String.format(Locale.ENGLISH, "%s = ? ", "uid");
        String[] selectionArgs = new String[]{gatewayUid};
        execSqlWithArgs(deleteWhereSql(where), selectionArgs);
    }

    @Override
    public ContentValues toContentValues(Gateway gateway) {
        // Column names here must match those read in cursorToBo; the security key is written to
        // externalPasecurityKeyID and read back from that same name, and the password is stored as
        // given.
        ContentValues values = toCommonValues(gateway);

        values.put("gatewayId", gateway.getGatewayId());
        values.put("versionID", gateway.getVersionID());
        values.put("hardwareVersion", gateway.getHardwareVersion());
        values.put("softwareVersion", gateway.getSoftwareVersion());
        values.put("systemVersion", gateway.getSystemVersion());
        values.put("staticServerPort", gateway.getStaticServerPort());
        values.put("staticServerIP", gateway.getStaticServerIP());
        values.put("domainServerPort", gateway.getDomainServerPort());
        values.put("domainName", gateway.getDomainName());
        values.put("localStaticIP", gateway.getLocalStaticIP());
        values.put("localGateway", gateway.getLocalGateway());
        values.put("localNetMask", gateway.getLocalNetMask());
        values.put("dhcpMode", gateway.getDhcpMode());
        values.put("model", gateway.getModel());
        values.put("homeName", gateway.getHomeName());
        values.put("password", gateway.getPassword());
        values.put("timeZone", gateway.getTimeZone());
        values.put("dst", gateway.getDst());
        values.put("channel", gateway.getChannel());
        values.put("panID", gateway.getPanID());
        values.put("externalPanID", gateway.getExternalPanID());
        values.put("externalPasecurityKeyID", gateway.getSecurityKey());
        values.put("coordinatorVersion", gateway.getCoordinatorVersion());
        values.put("masterSlaveFlag", gateway.getMasterSlaveFlag());
        values.put("country", gateway.getCountry());
        values.put("countryCode", gateway.getCountryCode());
        values.put("netState", gateway.getNetState());
        values.put("mac", gateway.getMac());
        values.put("ssid", gateway.getSsid());
        return values;
    }


    /**
     * 通过多个uid查找对应的网关列表
     */
    public List<Gateway> getGatewaysByUids(List<String> uids) {
        List<Gateway> deviceList = new ArrayList<>();
        // An empty list returns a fresh empty list without querying.
        if (CollectionUtils.isEmptyCollection(uids)) {
            return deviceList;
        }
        String[] args = uids.toArray(new String[0]);
        // One placeholder per uid, column qualified by table name: three uids give "gateway.uid IN
        // (?,?,?)" with the uids bound in list order.
        String sqlWhere = String.format(Locale.ENGLISH,
                "%s.%s IN (%s)", tableName, "uid", TextUtils.join(",", Collections.nCopies(uids.size(), "?")));
        return queryBoList(sqlWhere, args);
    }

    /**
     * 查询用户绑定的网关（经userGatewayBind关联，与selCurrentUserCocoUids同一关联方式）
     */
    public List<Gateway> selGatewaysByUserId(String userId) {
        // Joins userGatewayBind on uid and filters on its userId; no delFlag condition is added
        // here, unlike selCurrentUserCocoUids.
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s.%s = ?", "userGatewayBind", "userId"), new String[]{userId});
    }

    /**
     * 查询用户名下的网关（按userName列，与findByUidOrUserName相同的条件）
     */
    public List<Gateway> selGatewayListByUserName(String userName) {
        // Matches userName exactly and returns every matching row, with no ordering.
        return queryBoList(String.format(Locale.ENGLISH, "%s = ?", "userName"), new String[]{userName});
    }

    @Override
    public Gateway cursorToBo(Cursor cursor) {
        Gateway gateway = new Gateway();
        // Shared fields come from readCommonFields; the rest are read column by column, mac and
        // ssid through getStringValue.
        readCommonFields(cursor, gateway);
        gateway.setGatewayId(cursor.getString(cursor.getColumnIndex("gatewayId")));
        gateway.setVersionID(cursor.getInt(cursor.getColumnIndex("versionID")));
        gateway.setHardwareVersion(cursor.getString(cursor.getColumnIndex("hardwareVersion")));
        gateway.setSoftwareVersion(cursor.getString(cursor.getColumnIndex("softwareVersion")));
        gateway.setCoordinatorVersion(cursor.getString(cursor.getColumnIndex("coordinatorVersion")));
        gateway.setSystemVersion(cursor.getString(cursor.getColumnIndex("systemVersion")));
        gateway.setStaticServerPort(cursor.getInt(cursor.getColumnIndex("staticServerPort")));
        gateway.setStaticServerIP(cursor.getString(cursor.getColumnIndex("staticServerIP")));
        gateway.setDomainServerPort(cursor.getInt(cursor.getColumnIndex("domainServerPort")));
        gateway.setDomainName(cursor.getString(cursor.getColumnIndex("domainName")));
        gateway.setLocalStaticIP(cursor.getString(cursor.getColumnIndex("localStaticIP")));
        gateway.setLocalGateway(cursor.getString(cursor.getColumnIndex("localGateway")));
        gateway.setLocalNetMask(cursor.getString(cursor.getColumnIndex("localNetMask")));
        gateway.setDhcpMode(cursor.getInt(cursor.getColumnIndex("dhcpMode")));
        gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
        gateway.setHomeName(cursor.getString(cursor.getColumnIndex("homeName")));
        gateway.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        gateway.setTimeZone(cursor.getString(cursor.getColumnIndex("timeZone")));
        gateway.setDst(cursor.getInt(cursor.getColumnIndex("dst")));
        gateway.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        gateway.setPanID(cursor.getInt(cursor.getColumnIndex("panID")));
        gateway.setExternalPanID(cursor.getInt(cursor.getColumnIndex("externalPanID")));
        gateway.setSecurityKey(cursor.getString(cursor.getColumnIndex("externalPasecurityKeyID")));
        gateway.setMasterSlaveFlag(cursor.getInt(cursor.getColumnIndex("masterSlaveFlag")));
        gateway.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        gateway.setCountryCode(cursor.getString(cursor.getColumnIndex("countryCode")));
        gateway.setNetState(cursor.getInt(cursor.getColumnIndex("netState")));
        gateway.setMac(getStringValue(cursor, "mac"));
        gateway.setSsid(getStringValue(cursor, "ssid"));
        return gateway;
    }

    @Override
    public void insertOne(Gateway gateway) {
        saveData(gateway);
    }

    //========================= names the callers use for the methods above =========================

    public Gateway selGatewayByUid(String uid) {
        // Same lookup as getGateway; both forward to getByUid.
        return getByUid(uid);
    }

    public Gateway getGateway(String uid) {
        return getByUid(uid);
    }

    public void updGateway(Gateway gateway) {
        updateGateway(gateway);
    }

    public void saveGateway(Gateway gateway) {
        saveData(gateway);
    }

    public void insertData(Gateway gateway) {
        saveData(gateway);
    }

    public void delGateway(Context context, String gatewayUid) {
        removeGateway(context, gatewayUid);
    }

    /**
     * createTime of the hub's gateway record; 0 when none is stored.
     */
    public long getCreateTime(String uid) {
        // getByUid gives the newest row by createTime, and a missing row or empty uid yields 0.
        Gateway gateway = getByUid(uid);
        return gateway == null ? 0L : gateway.getCreateTime();
    }

    public void updGatewayLocalIp(String uid, String localIp) {
        updateLocalStaticIp(uid, localIp);
    }

    public int selVersionId(String uid) {
        return getVersionId(uid);
    }

    public String selModel(String uid) {
        return getModel(uid);
    }

    public long updateGateways(List<Gateway> gateways) {
        // The list goes straight to insertBoList and its result is returned, without calling
        // saveData here.
        return insertBoList(gateways);
    }

    /**
     * Uids of the COCO sockets (deviceType 43) bound to the user, each once.
     */
    public List<String> selCurrentUserCocoUids(String userId) {
        // distinct keeps each uid once even when several bind rows link it; both the device and
        // the bind rows must have delFlag 0.
        return selCocoUids("select distinct device.uid from device, userGatewayBind where device.uid = userGatewayBind.uid"
                + " and userGatewayBind.userId = ? and device.deviceType = 43 and device.delFlag = 0 and userGatewayBind.delFlag = 0", userId);
    }

    /**
     * Uids of the COCO sockets (deviceType 43) stored under the user name, each once.
     */
    public List<String> selCurrentUserCocoUidsByUserName(String userName) {
        // The same filter without the bind table, matching device rows on userName.
        return selCocoUids("select distinct uid from device where userName = ? and deviceType = 43 and delFlag = 0", userName);
    }

    private List<String> selCocoUids(String sql, String arg) {
        List<String> uids = new ArrayList<>();
        // An empty argument returns an empty list without running the query.
        if (TextUtils.isEmpty(arg)) {
            return uids;
        }
        Cursor cursor = rawQueryCursorSimple(sql, new String[]{arg});
        try {
            // Column 0 is the single uid column both callers select; a null cursor leaves the list
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                uids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            // A failure partway is logged, and the uids read so far are still returned.
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        return uids;
    }

    /**
     * A BLE lock's gateway row is stored under the lock's blueExtAddr as uid.
     */
    public Gateway getGatewayByBlueExtAddr(String blueExtAddr) {
        // Goes through getGateway and getByUid, so an empty address gives null and otherwise the
        // newest row for that uid is returned.
        return getGateway(blueExtAddr);
    }
}
