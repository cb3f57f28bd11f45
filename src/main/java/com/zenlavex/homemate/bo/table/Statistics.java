/*
 * Tracks which tables must be read for one uid, buffers the rows that arrive for them, and writes
 * those rows to the local database. needReadTableStatistics builds one LoadTableStatistics for
 * each table whose per-table statistics say it needs reading, keyed by uid and table name. While
 * loading, callers poll getNeedReadTable and isReadGatewayFinish against that state, and
 * addDataList fills per-table maps keyed by each row's id. updateTable(Context) then writes every
 * selected table through its DAO and stores the newest updateTime for the uid in UpdateTimeCache,
 * never lower than the constructor's time. needReadTableStatistics must run first, because the
 * mUid and table names it sets drive the finish checks and the write.
 */
package com.zenlavex.homemate.bo.table;

import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AlarmMessage;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LoadTableStatistics;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.StandardIrDao;
import com.zenlavex.homemate.dao.StandardIrDeviceDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Holds twenty per-table statistics objects plus the load state built from them. The public
 * methods that touch that state are synchronized on this instance. addDataList and
 * updateTable(Context, String) are not synchronized and rely only on the concurrent maps they use.
 */
public class Statistics {
    /**
     * Load entries keyed by getKey(uid, tableName), for example "abc_device". The map is cleared
     * and refilled by needReadTableStatistics, and the same instance is returned to callers, so
     * they see later changes to it.
     */
    private ConcurrentHashMap<String, LoadTableStatistics> mLoadTableStatisticses =
            new ConcurrentHashMap<String, LoadTableStatistics>();
    /**
     * Names of the tables selected for reading in the current load. It is iterated by
     * getNeedReadTable, updateTable(Context) and isReadGatewayFinish, so a name absent here is
     * never checked or written.
     */
    private volatile ConcurrentHashSet<String> mTableNames =
            new ConcurrentHashSet<String>();
    private static final String TAG = Statistics.class.getSimpleName();
    public AccountStatistics accountStatistics;
    public AuthorityStatistics authorityStatistics;
    public DeviceStatusStatistics deviceStatusStatistics;
    public DeviceJoinInStatistics deviceJoinInStatistics;
    public DeviceStatistics deviceStatistics;
    public FloorStatistics floorStatistics;
    public RoomStatistics roomStatistics;
    public SceneStatistics sceneStatistics;
    public SceneBindStatistics sceneBindStatistics;
    public RemoteBindStatistics remoteBindStatistics;
    public StandardIrDeviceStatistics standardIrDeviceStatistics;
    public StandardIrStatistics standardIrStatistics;
    public DeviceIrStatistics deviceIrStatistics;
    public TimingStatistics timingStatistics;
    public CameraInfoStatistics cameraInfoStatistics;
    public LinkageStatistics linkageStatistics;
    public AlarmMessageStatistics alarmMessageStatistics;
    public GatewayStatistics gatewayStatistics;
    public UserGatewayBindStatistics userGatewayBindStatistics;
    public MessagePushStatistics messagePushStatistics;

    private volatile String mUid;//可能是用户id，也可能是gateway的uid or userId.
    /**
     * Lower bound for the update time saved by updateTable(Context): when the database holds
     * nothing newer, this value is stored instead.
     */
    private volatile long mFirstLoginUpdateTime = 0;
    /**
     * Row buffers, one per table, each keyed by the id addDataList reads from its rows. A second
     * row with the same id replaces the first, so each map keeps at most one row per id.
     */
    private ConcurrentHashMap<String, Account> mAccounts = new ConcurrentHashMap<String, Account>();
    private ConcurrentHashMap<String, AlarmMessage> mAlarmMessages = new ConcurrentHashMap<String, AlarmMessage>();
    private ConcurrentHashMap<String, Authority> mAuthoritys = new ConcurrentHashMap<String, Authority>();
    private ConcurrentHashMap<String, CameraInfo> mCameraInfos = new ConcurrentHashMap<String, CameraInfo>();
    private ConcurrentHashMap<String, Device> mDevices = new ConcurrentHashMap<String, Device>();
    private ConcurrentHashMap<String, DeviceIr> mDeviceIrs = new ConcurrentHashMap<String, DeviceIr>();
    private ConcurrentHashMap<String, DeviceJoinIn> mDeviceJoinIns = new ConcurrentHashMap<String, DeviceJoinIn>();
    private ConcurrentHashMap<String, DeviceStatus> mDeviceStatuss = new ConcurrentHashMap<String, DeviceStatus>();
    private ConcurrentHashMap<String, Floor> mFloors = new ConcurrentHashMap<String, Floor>();
    private ConcurrentHashMap<String, Gateway> mGateways = new ConcurrentHashMap<String, Gateway>();
    private ConcurrentHashMap<String, Linkage> mLinkages = new ConcurrentHashMap<String, Linkage>();
    private ConcurrentHashMap<String, RemoteBind> mRemoteBinds = new ConcurrentHashMap<String, RemoteBind>();
    private ConcurrentHashMap<String, Room> mRooms = new ConcurrentHashMap<String, Room>();
    private ConcurrentHashMap<String, Scene> mScenes = new ConcurrentHashMap<String, Scene>();
    private ConcurrentHashMap<String, SceneBind> mSceneBinds = new ConcurrentHashMap<String, SceneBind>();
    private ConcurrentHashMap<String, StandardIr> mStandardIrs = new ConcurrentHashMap<String, StandardIr>();
    private ConcurrentHashMap<String, StandardIrDevice> mStandardIrDevices = new ConcurrentHashMap<String, StandardIrDevice>();
    private ConcurrentHashMap<String, Timing> mTimings = new ConcurrentHashMap<String, Timing>();
    private ConcurrentHashMap<String, UserGatewayBind> mUserGatewayBinds = new ConcurrentHashMap<String, UserGatewayBind>();
    private ConcurrentHashMap<String, MessagePush> mMessagePushs = new ConcurrentHashMap<String, MessagePush>();

    /**
     * Stores each statistics object as given, with no null checks; a null one is later passed on
     * to BaseStatistics.isTableNeedRead. updateTime becomes the floor for the time saved after a
     * load.
     */
    public Statistics(AccountStatistics accountStatistics, AuthorityStatistics authorityStatistics, DeviceStatusStatistics deviceStatusStatistics, DeviceJoinInStatistics deviceJoinInStatistics, DeviceStatistics deviceStatistics, FloorStatistics floorStatistics, RoomStatistics roomStatistics, SceneStatistics sceneStatistics, SceneBindStatistics sceneBindStatistics, RemoteBindStatistics remoteBindStatistics, StandardIrDeviceStatistics standardIrDeviceStatistics, StandardIrStatistics standardIrStatistics, DeviceIrStatistics deviceIrStatistics, TimingStatistics timingStatistics, CameraInfoStatistics cameraInfoStatistics, LinkageStatistics linkageStatistics, AlarmMessageStatistics alarmMessageStatistics, GatewayStatistics gatewayStatistics, UserGatewayBindStatistics userGatewayBindStatistics, MessagePushStatistics messagePushStatistics,
                      long updateTime) {
        this.accountStatistics = accountStatistics;
        this.authorityStatistics = authorityStatistics;
        this.deviceStatusStatistics = deviceStatusStatistics;
        this.deviceJoinInStatistics = deviceJoinInStatistics;
        this.deviceStatistics = deviceStatistics;
        this.floorStatistics = floorStatistics;
        this.roomStatistics = roomStatistics;
        this.sceneStatistics = sceneStatistics;
        this.sceneBindStatistics = sceneBindStatistics;
        this.remoteBindStatistics = remoteBindStatistics;
        this.standardIrDeviceStatistics = standardIrDeviceStatistics;
        this.standardIrStatistics = standardIrStatistics;
        this.deviceIrStatistics = deviceIrStatistics;
        this.timingStatistics = timingStatistics;
        this.cameraInfoStatistics = cameraInfoStatistics;
        this.linkageStatistics = linkageStatistics;
        this.alarmMessageStatistics = alarmMessageStatistics;
        this.gatewayStatistics = gatewayStatistics;
        mFirstLoginUpdateTime = updateTime;
        this.userGatewayBindStatistics = userGatewayBindStatistics;
        this.messagePushStatistics = messagePushStatistics;
    }

    /**
     * 设置需要读取的表
     *
     * @param uid        用户id或者gateway uid
     * @param statistics 统计数据
     * @return 需要读取的统计
     */
    public synchronized ConcurrentHashMap<String, LoadTableStatistics> needReadTableStatistics(String uid, Statistics statistics) {
        // Sets mUid before building entries, because isFinish looks entries up with getKey(mUid,
        // tableName) and must use the same uid that keys them.
        mUid = uid;
        // Clears the names and entries of any earlier load so that only this load's tables are
        // polled and written.
        mTableNames.clear();
        mLoadTableStatisticses.clear();
        // The statistics argument can be a different instance from this one; its statistics fields
        // decide which tables get entries in this instance's state.
        addAllTableLoadTableStatistics(uid, statistics);
        // Returns the live map rather than a copy, so the caller's view changes on the next
        // needReadTableStatistics call.
        return mLoadTableStatisticses;
    }

    /**
     * 获得所有需要读取的表
     */
    public synchronized ConcurrentHashMap<String, LoadTableStatistics> getNeedReadTableStatistics() {
        return mLoadTableStatisticses;
    }

    /**
     * Calls addLoadTableStatistics for each of the twenty statistics fields in turn, pairing each
     * with the table name that addDataList and updateTable(Context, String) expect for that table.
     */
    private void addAllTableLoadTableStatistics(String uid, Statistics statistics) {
        addLoadTableStatistics(uid, statistics.accountStatistics, "account");
        addLoadTableStatistics(uid, statistics.authorityStatistics, "authority");
        addLoadTableStatistics(uid, statistics.deviceStatusStatistics, "deviceStatus");
        addLoadTableStatistics(uid, statistics.deviceJoinInStatistics, "deviceJoinIn");
        addLoadTableStatistics(uid, statistics.deviceStatistics, "device");

        addLoadTableStatistics(uid, statistics.floorStatistics, "floor");
        addLoadTableStatistics(uid, statistics.roomStatistics, "room");
        addLoadTableStatistics(uid, statistics.sceneStatistics, "scene");
        addLoadTableStatistics(uid, statistics.sceneBindStatistics, "sceneBind");

        addLoadTableStatistics(uid, statistics.remoteBindStatistics, "remoteBind");
        addLoadTableStatistics(uid, statistics.standardIrDeviceStatistics, "standardIrDevice");
        addLoadTableStatistics(uid, statistics.standardIrStatistics, "standardIr");
        addLoadTableStatistics(uid, statistics.deviceIrStatistics, "deviceIr");

        addLoadTableStatistics(uid, statistics.timingStatistics, "timing");
        addLoadTableStatistics(uid, statistics.cameraInfoStatistics, "cameraInfo");
        addLoadTableStatistics(uid, statistics.linkageStatistics, "linkage");
        addLoadTableStatistics(uid, statistics.alarmMessageStatistics, "alarmMessage");

        addLoadTableStatistics(uid, statistics.gatewayStatistics, "gateway");
        addLoadTableStatistics(uid, statistics.userGatewayBindStatistics, "userGatewayBind");
        addLoadTableStatistics(uid, statistics.messagePushStatistics, "messagePush");
    }

    /**
     * Adds an entry only when BaseStatistics.isTableNeedRead approves. Tables it skips get no
     * entry, so isFinish treats them as finished and updateTable(Context) never writes them.
     */
    private void addLoadTableStatistics(String uid, BaseStatistics baseStatistics, String tableName) {
        if (BaseStatistics.isTableNeedRead(baseStatistics)) {
            LoadTableStatistics loadTableStatistics = new LoadTableStatistics();
            loadTableStatistics.setStatistics(baseStatistics);
            loadTableStatistics.setUid(uid);
            // The page count to read comes from the statistics' allPageNum field.
            loadTableStatistics.setPageIndexCount(baseStatistics.allPageNum);
            loadTableStatistics.setTableName(tableName);
            // put replaces any entry under the same uid and table key, so each table has at most
            // one entry per load.
            mLoadTableStatisticses.put(getKey(uid, tableName), loadTableStatistics);
            mTableNames.add(tableName);
        }
    }

    /**
     * Returns the first table name, in the set's iteration order, whose entry is not finished
     * according to isFinish. It returns null when every selected table is finished or none was
     * selected.
     */
    public synchronized String getNeedReadTable() {
        String name = null;
        // Iteration order comes from the set, not from the order the tables were added, so callers
        // should not rely on which unfinished table comes back first.
        Iterator<String> iterator = mTableNames.iterator();
        while (iterator.hasNext()) {
            String tableName = iterator.next();
            if (!isFinish(tableName)) {
                name = tableName;
                break;
            }
        }
        return name;
    }

    /**
     * 更新表
     *
     * @param context 上下文
     */
    public synchronized void updateTable(Context context) {
        // Writes all buffered rows first, then records the update time, so the saved time follows
        // the rows that are now in the database.
        LogUtil.d(TAG, "updateTable()-mTableNames:" + mTableNames);
        Iterator<String> iterator = mTableNames.iterator();
        while (iterator.hasNext()) {
            String tableName = iterator.next();
            updateTable(context, tableName);
        }
        String uid;
        long updateTime = 0;
        // A missing, empty or "server" mUid means the load was not for a gateway uid. In that case
        // the current user id is used and rows are matched on the userId column instead of the uid
        // column.
        if (StringUtil.isEmpty(mUid) || "".equals(mUid) || "server".equals(mUid)) {
            uid = UserCache.getCurrentUserId(context);
            if (StringUtil.isEmpty(uid)) {
                LogUtil.e(TAG, "updateTable()-Can't obtain current userId when mUid is " + mUid);
                // With no current user id, no query runs and updateTime stays 0. The value saved
                // below is then mFirstLoginUpdateTime, stored under that empty uid.
                updateTime = 0;
            } else {
                updateTime = selLatestUpdateTime("userId", uid);
            }
        } else {
            uid = mUid;
            // For a gateway uid, rows are matched on their uid column.
            updateTime = selLatestUpdateTime("uid", mUid);
        }
        // Keeps the larger of the two times. For example, with mFirstLoginUpdateTime 1000 and a
        // database newest of 800, 1000 is saved; with a database newest of 1200, 1200 is saved.
        if (mFirstLoginUpdateTime > updateTime) {
            updateTime = mFirstLoginUpdateTime;
        }
        // The cache key is the uid chosen above, so a user-level load and a gateway-level load
        // keep separate times.
        UpdateTimeCache.saveUpdateTime(context, uid, updateTime);

    }

    /**
     * Writes one table's buffered rows through its DAO. Each branch acts only when its map holds
     * rows and passes the DAO a new list copied from the map's values. Names without a branch,
     * alarmMessage among them, fall through and write nothing. The maps are not cleared here, so a
     * second call writes the same rows again.
     */
    public void updateTable(Context context, String tableName) {
        List<?> list;
        if (tableName.equals("account")) {
            if (mAccounts.size() > 0) {
                // The copy is taken from the map's values at this moment; rows added by
                // addDataList during the write are not in this list.
                list = new ArrayList<Account>(mAccounts.values());
                LogUtil.d(TAG, "updateTable(" + tableName + ")-list:" + list);
                AccountDao accountDao = AccountDao.getInstance();
                accountDao.updateAccounts((List<Account>) list);
            }
        } else if (tableName.equals("authority")) {
            if (mAuthoritys.size() > 0) {
                list = new ArrayList<Authority>(mAuthoritys.values());
                AuthorityDao authorityDao = AuthorityDao.getInstance();
                authorityDao.updateAuthoritys((List<Authority>) list);
            }
        } else if (tableName.equals("deviceStatus")) {
            if (mDeviceStatuss.size() > 0) {
                list = new ArrayList<DeviceStatus>(mDeviceStatuss.values());
                DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                deviceStatusDao.updateDeviceStatuses((List<DeviceStatus>) list);
            }
        } else if (tableName.equals("deviceJoinIn")) {
            if (mDeviceJoinIns.size() > 0) {
                list = new ArrayList<DeviceJoinIn>(mDeviceJoinIns.values());
                DeviceJoinInDao deviceJoinInDao = DeviceJoinInDao.getInstance();
                deviceJoinInDao.updateDeviceJoinIns((List<DeviceJoinIn>) list);
            }
        } else if (tableName.equals("device")) {
            if (mDevices.size() > 0) {
                list = new ArrayList<Device>(mDevices.values());
                DeviceDao deviceDao = DeviceDao.getInstance();
                // Only the device DAO receives the Context along with the list.
                deviceDao.updateDevices(context, (List<Device>) list);
            }
        } else if (tableName.equals("floor")) {
            if (mFloors.size() > 0) {
                list = new ArrayList<Floor>(mFloors.values());
                FloorDao floarDao = FloorDao.getInstance();
                floarDao.updateFloors((List<Floor>) list);
            }
        } else if (tableName.equals("room")) {
            if (mRooms.size() > 0) {
                list = new ArrayList<Room>(mRooms.values());
                RoomDao roomDao = RoomDao.getInstance();
                roomDao.updateRooms((List<Room>) list);
            }
        } else if (tableName.equals("scene")) {
            if (mScenes.size() > 0) {
                list = new ArrayList<Scene>(mScenes.values());
                // Scene, sceneBind, remoteBind, timing, cameraInfo, linkage and messagePush DAOs
                // are created with new for each call, while the rest come from getInstance.
                SceneDao sceneDao = new SceneDao();
                sceneDao.updateScenes((List<Scene>) list);
            }
        } else if (tableName.equals("sceneBind")) {
            if (mSceneBinds.size() > 0) {
                list = new ArrayList<SceneBind>(mSceneBinds.values());
                SceneBindDao sceneBindDao = new SceneBindDao();
                sceneBindDao.updateSceneBinds((List<SceneBind>) list);
            }
        } else if (tableName.equals("remoteBind")) {
            if (mRemoteBinds.size() > 0) {
                list = new ArrayList<RemoteBind>(mRemoteBinds.values());
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.updateRemoteBinds((List<RemoteBind>) list);
            }
        } else if (tableName.equals("standardIrDevice")) {
            if (mStandardIrDevices.size() > 0) {
                list = new ArrayList<StandardIrDevice>(mStandardIrDevices.values());
                StandardIrDeviceDao standardIrDeviceDao = StandardIrDeviceDao.getInstance();
                standardIrDeviceDao.updateStandardIrDevices((List<StandardIrDevice>) list);
            }
        } else if (tableName.equals("deviceIr")) {
            if (mDeviceIrs.size() > 0) {
                list = new ArrayList<DeviceIr>(mDeviceIrs.values());
                DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
                deviceIrDao.updateDeviceIrs((List<DeviceIr>) list);
            }
        } else if (tableName.equals("standardIr")) {
            if (mStandardIrs.size() > 0) {
                list = new ArrayList<StandardIr>(mStandardIrs.values());
                StandardIrDao standardIrDao = StandardIrDao.getInstance();
                standardIrDao.updateStandardIrs((List<StandardIr>) list);
            }
        } else if (tableName.equals("timing")) {
            if (mTimings.size() > 0) {
                list = new ArrayList<Timing>(mTimings.values());
                TimingDao timingDao = new TimingDao();
                timingDao.updateTimings((List<Timing>) list);
            }
        } else if (tableName.equals("cameraInfo")) {
            if (mCameraInfos.size() > 0) {
                list = new ArrayList<CameraInfo>(mCameraInfos.values());
                CameraInfoDao cameraInfoDao = new CameraInfoDao();
                cameraInfoDao.updateCameraInfos((List<CameraInfo>) list);
            }
        } else if (tableName.equals("linkage")) {
            if (mLinkages.size() > 0) {
                list = new ArrayList<Linkage>(mLinkages.values());
                LinkageDao linkageDao = new LinkageDao();
                linkageDao.updateLinkages((List<Linkage>) list);
            }
        } else if (tableName.equals("gateway")) {
            if (mGateways.size() > 0) {
                list = new ArrayList<Gateway>(mGateways.values());
                GatewayDao gatewayDao = GatewayDao.getInstance();
                gatewayDao.updateGateways((List<Gateway>) list);
            }
        } else if (tableName.equals("userGatewayBind")) {
            if (mUserGatewayBinds.size() > 0) {
                list = new ArrayList<UserGatewayBind>(mUserGatewayBinds.values());
                UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
                userGatewayBindDao.updateUserGatewayBinds((List<UserGatewayBind>) list);
            }
        } else if (tableName.equals("messagePush")) {
            if (mMessagePushs.size() > 0) {
                list = new ArrayList<MessagePush>(mMessagePushs.values());
                MessagePushDao messagePushDao = new MessagePushDao();
                messagePushDao.updateMessagePush((List<MessagePush>) list);
            }
        }
    }

    /**
     * Returns the live set, not a copy, so it reflects later loads and is cleared by the next
     * needReadTableStatistics call.
     */
    public synchronized Set<String> getReadTableNames() {
        return mTableNames;
    }

    /**
     * Builds the key by string concatenation, for example "gw01_room". A null uid gives
     * "null_room" rather than throwing.
     */
    public String getKey(String uid, String tableName) {
        return uid + "_" + tableName;
    }

    /**
     * Buffers rows for one table, keyed by each row's own id, so rows with the same id across
     * pages collapse to the last one received. The list is cast without checks to the type named
     * by tableName, so a list of another type throws ClassCastException when an element is read.
     * Unknown names are ignored.
     */
    public void addDataList(String tableName, List<?> dataList) {
        // A null or empty list returns early and changes nothing.
        if (dataList == null || dataList.isEmpty()) return;
        int count = dataList.size();
        if (tableName.equals("account")) {
            List<Account> list = (List<Account>) dataList;
            for (Account o : list) {
                // Accounts are keyed by userId.
                mAccounts.put(o.getUserId(), o);
            }
        } else if (tableName.equals("authority")) {
            List<Authority> list = (List<Authority>) dataList;
            for (int i = 0; i < count; i++) {
                Authority o = list.get(i);
                mAuthoritys.put(o.getAuthorityId(), o);
            }
        } else if (tableName.equals("deviceStatus")) {
            List<DeviceStatus> list = (List<DeviceStatus>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceStatus o = list.get(i);
                mDeviceStatuss.put(o.getStatusId(), o);
            }
        } else if (tableName.equals("deviceJoinIn")) {
            List<DeviceJoinIn> list = (List<DeviceJoinIn>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceJoinIn o = list.get(i);
                mDeviceJoinIns.put(o.getJoinInId(), o);
            }
        } else if (tableName.equals("device")) {
            List<Device> list = (List<Device>) dataList;
            for (int i = 0; i < count; i++) {
                Device o = list.get(i);
                mDevices.put(o.getDeviceId(), o);
            }
        } else if (tableName.equals("floor")) {
            List<Floor> list = (List<Floor>) dataList;
            for (int i = 0; i < count; i++) {
                Floor o = list.get(i);
                mFloors.put(o.getFloorId(), o);
            }
        } else if (tableName.equals("room")) {
            List<Room> list = (List<Room>) dataList;
            for (int i = 0; i < count; i++) {
                Room o = list.get(i);
                mRooms.put(o.getRoomId(), o);
            }
        } else if (tableName.equals("scene")) {
            List<Scene> list = (List<Scene>) dataList;
            for (int i = 0; i < count; i++) {
                Scene o = list.get(i);
                // Scenes are keyed by sceneNo rather than by an id field.
                mScenes.put(o.getSceneNo(), o);
            }
        } else if (tableName.equals("sceneBind")) {
            List<SceneBind> list = (List<SceneBind>) dataList;
            for (int i = 0; i < count; i++) {
                SceneBind o = list.get(i);
                mSceneBinds.put(o.getSceneBindId(), o);
            }
        } else if (tableName.equals("remoteBind")) {
            List<RemoteBind> list = (List<RemoteBind>) dataList;
            for (int i = 0; i < count; i++) {
                RemoteBind o = list.get(i);
                mRemoteBinds.put(o.getRemoteBindId(), o);
            }
        } else if (tableName.equals("standardIrDevice")) {
            List<StandardIrDevice> list = (List<StandardIrDevice>) dataList;
            for (int i = 0; i < count; i++) {
                StandardIrDevice o = list.get(i);
                mStandardIrDevices.put(o.getIrDeviceId(), o);
            }
        } else if (tableName.equals("deviceIr")) {
            List<DeviceIr> list = (List<DeviceIr>) dataList;
            for (int i = 0; i < count; i++) {
                DeviceIr o = list.get(i);
                mDeviceIrs.put(o.getDeviceIrId(), o);
            }
        } else if (tableName.equals("standardIr")) {
            List<StandardIr> list = (List<StandardIr>) dataList;
            for (int i = 0; i < count; i++) {
                StandardIr o = list.get(i);
                mStandardIrs.put(o.getStandardIrId(), o);
            }
        } else if (tableName.equals("timing")) {
            List<Timing> list = (List<Timing>) dataList;
            for (int i = 0; i < count; i++) {
                Timing o = list.get(i);
                mTimings.put(o.getTimingId(), o);
            }
        } else if (tableName.equals("cameraInfo")) {
            List<CameraInfo> list = (List<CameraInfo>) dataList;
            for (int i = 0; i < count; i++) {
                CameraInfo o = list.get(i);
                // Camera rows are keyed by cameraUid.
                mCameraInfos.put(o.getCameraUid(), o);
            }
        } else if (tableName.equals("linkage")) {
            List<Linkage> list = (List<Linkage>) dataList;
            for (int i = 0; i < count; i++) {
                Linkage o = list.get(i);
                mLinkages.put(o.getLinkageId(), o);
            }
        } else if (tableName.equals("gateway")) {
            List<Gateway> list = (List<Gateway>) dataList;
            for (int i = 0; i < count; i++) {
                Gateway o = list.get(i);
                // Gateways are keyed by their uid.
                mGateways.put(o.getUid(), o);
            }
        } else if (tableName.equals("linkage")) {
            List<Linkage> list = (List<Linkage>) dataList;
            for (int i = 0; i < count; i++) {
                Linkage o = list.get(i);
                mLinkages.put(o.getLinkageId(), o);
            }
        } else if (tableName.equals("alarmMessage")) {
            List<AlarmMessage> list = (List<AlarmMessage>) dataList;
            for (int i = 0; i < count; i++) {
                AlarmMessage o = list.get(i);
                // Alarm messages are buffered here, but updateTable(Context, String) has no
                // alarmMessage branch, so these rows are not written by that method.
                mAlarmMessages.put(o.getMessageId(), o);
            }
        } else if (tableName.equals("userGatewayBind")) {
            List<UserGatewayBind> list = (List<UserGatewayBind>) dataList;
            for (int i = 0; i < count; i++) {
                UserGatewayBind o = list.get(i);
                mUserGatewayBinds.put(o.getBindId(), o);
            }
        } else if (tableName.equals("messagePush")) {
            List<MessagePush> list = (List<MessagePush>) dataList;
            for (int i = 0; i < count; i++) {
                MessagePush o = list.get(i);
                mMessagePushs.put(o.getPushId(), o);
            }
        }
    }

    /**
     * 是否都读取完毕
     *
     * @return true：读取完毕
     */
    public synchronized boolean isReadGatewayFinish() {
        // Returns true when no selected table is left unfinished; with no selected tables the loop
        // never runs and the result is true.
        LogUtil.d(TAG, "isReadGatewayFinish()-mTableNames:" + mTableNames);
        boolean isAllTableFinish = true;
        Iterator<String> iterator = mTableNames.iterator();
        while (iterator.hasNext()) {
            String tableName = iterator.next();
            // Stops at the first unfinished table and logs it together with mUid; later tables are
            // not checked.
            if (!isFinish(tableName)) {
                isAllTableFinish = false;
                LogUtil.w(TAG, "isReadGatewayFinish()-" + mUid + "'s " + tableName + " not load finish.");
                break;
            }
        }
        return isAllTableFinish;
    }

    /**
     * 判断某张表读取是否完毕
     *
     * @param tableName 表名
     * @return 不存在或读取完毕返回true
     */
    private boolean isFinish(String tableName) {
        // Looks the entry up under the current mUid. An entry stored under another uid is not
        // found and so counts as finished.
        LoadTableStatistics loadTableStatistics = mLoadTableStatisticses.get(getKey(mUid, tableName));
        // A missing entry counts as finished; otherwise LoadTableStatistics decides.
        return loadTableStatistics == null ? true : loadTableStatistics.isReadTableFinishOrNull();
    }

    @Override
    public String toString() {
        // Includes the load map and the table names, so logging this object prints every current
        // load entry.
        return "Statistics{" +
                "accountStatistics=" + accountStatistics +
                ", authorityStatistics=" + authorityStatistics +
                ", deviceStatusStatistics=" + deviceStatusStatistics +
                ", deviceJoinInStatistics=" + deviceJoinInStatistics +
                ", deviceStatistics=" + deviceStatistics +
                ", floorStatistics=" + floorStatistics +
                ", roomStatistics=" + roomStatistics +
                ", sceneStatistics=" + sceneStatistics +
                ", sceneBindStatistics=" + sceneBindStatistics +
                ", remoteBindStatistics=" + remoteBindStatistics +
                ", standardIrDeviceStatistics=" + standardIrDeviceStatistics +
                ", standardIrStatistics=" + standardIrStatistics +
                ", deviceIrStatistics=" + deviceIrStatistics +
                ", timingStatistics=" + timingStatistics +
                ", cameraInfoStatistics=" + cameraInfoStatistics +
                ", linkageStatistics=" + linkageStatistics +
                ", alarmMessageStatistics=" + alarmMessageStatistics +
                ", gatewayStatistics=" + gatewayStatistics +
                ", userGatewayBindStatistics=" + userGatewayBindStatistics +
                ", messagePushStatistics=" + messagePushStatistics +
                ", mLoadTableStatisticses=" + mLoadTableStatisticses +
                ", mTableNames=" + mTableNames +
                ", mUid='" + mUid + '\'' +
                ", mFirstLoginUpdateTime=" + mFirstLoginUpdateTime +
                '}';
    }

    /**
     * Tables this class loads; the latest updateTime of a load is the newest row among them.
     */
    private static final String[] LOADED_TABLES = {"account", "authority", "deviceStatus", "deviceJoinIn",
            "device", "floor", "room", "scene", "sceneBind", "remoteBind", "standardIrDevice", "standardIr",
            "deviceIr", "timing", "cameraInfo", "linkage", "alarmMessage", "gateway", "userGatewayBind",
            "messagePush"};

    /**
     * The newest updateTime of the rows whose column (uid or userId) equals value, over the loaded
     * tables; a table without that column is skipped. 0 when there is no such row.
     */
    private long selLatestUpdateTime(String column, String value) {
        // Starts at 0, so 0 is returned when no table has a matching row.
        long latest = 0;
        // Every table is queried through the account DAO's rawQueryCursor, which runs the SQL text
        // as given, so the table name in the SQL decides which table is read.
        AccountDao dao = AccountDao.getInstance();
        for (String tableName : LOADED_TABLES) {
            // The value is bound as a parameter, while the table name and column name are joined
            // into the SQL text; both come from LOADED_TABLES and the fixed "uid" or "userId"
            // arguments.
            android.database.Cursor cursor = dao.rawQueryCursor(
                    "select max(updateTime) from " + tableName + " where " + column + " = ?", new String[]{value});
            // A null cursor skips that table and leaves the running maximum unchanged.
            if (cursor == null) {
                continue;
            }
            try {
                // SQL max over no matching rows gives one NULL row, which isNull catches. For
                // example, account max 500, device max 900 and all others NULL give 900.
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    latest = Math.max(latest, cursor.getLong(0));
                }
            } finally {
                // Closing in finally releases the cursor even when reading from it throws.
                cursor.close();
            }
        }
        return latest;
    }
}
