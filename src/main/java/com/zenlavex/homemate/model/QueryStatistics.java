/*
 * Sends the statistics command for one uid and turns the matching reply into a Statistics of
 * per-table row and page totals for the subclass. statistics records, per uid, the update time it
 * asked with, so the reply can be stamped with that same time. onEventMainThread takes only
 * replies with cmd 3 whose serial needProcess accepts. It ends the wait on that serial and passes
 * the Statistics (null unless the result is 0) to onStatisticsResult, then the raw event to
 * eventDataListener. A send failure is posted as an event of the same kind, so it takes the same
 * path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.table.AccountStatistics;
import com.zenlavex.homemate.bo.table.AlarmMessageStatistics;
import com.zenlavex.homemate.bo.table.AuthorityStatistics;
import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.bo.table.CameraInfoStatistics;
import com.zenlavex.homemate.bo.table.DeviceIrStatistics;
import com.zenlavex.homemate.bo.table.DeviceJoinInStatistics;
import com.zenlavex.homemate.bo.table.DeviceStatistics;
import com.zenlavex.homemate.bo.table.DeviceStatusStatistics;
import com.zenlavex.homemate.bo.table.FloorStatistics;
import com.zenlavex.homemate.bo.table.GatewayStatistics;
import com.zenlavex.homemate.bo.table.LinkageStatistics;
import com.zenlavex.homemate.bo.table.MessagePushStatistics;
import com.zenlavex.homemate.bo.table.RemoteBindStatistics;
import com.zenlavex.homemate.bo.table.RoomStatistics;
import com.zenlavex.homemate.bo.table.SceneBindStatistics;
import com.zenlavex.homemate.bo.table.SceneStatistics;
import com.zenlavex.homemate.bo.table.StandardIrDeviceStatistics;
import com.zenlavex.homemate.bo.table.StandardIrStatistics;
import com.zenlavex.homemate.bo.table.Statistics;
import com.zenlavex.homemate.bo.table.TimingStatistics;
import com.zenlavex.homemate.bo.table.UserGatewayBindStatistics;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询数据统计 (cmd 3): how many rows and pages of each table a gateway (or the server, uid
 * "server") holds newer than the last update time, as the first step of a table load.
 */
public abstract class QueryStatistics extends BaseRequest {

    /**
     * Keyed by uid, so two requests for the same uid share one entry and the later put wins. The
     * map is synchronized because puts run on whichever thread calls statistics, while removes run
     * in the main-thread event handler.
     */
    private final Map<String, Long> requestedUpdateTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    public QueryStatistics(Context context) {
        mContext = context;
    }

    /**
     * Counts everything newer than the update time saved for uid after its last load.
     */
    public void statistics(String uid) {
        statistics(uid, UpdateTimeCache.getUpdateTime(mContext, uid));
    }

    public void statistics(String uid, long updateTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        Command command = CmdManage.queryStatisticsCmd(mContext, uid, userName, updateTime);
        // Recorded before the request goes out, so the entry is already there when any reply or
        // exception for it arrives.
        requestedUpdateTimes.put(uid, updateTime);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // A send error becomes a cmd-3 event carrying the serial and error code but no table map.
        // It then reaches onEventMainThread like a failed reply, and onStatisticsResult gets a
        // null Statistics.
        EventBus.getDefault().post(new QueryStatisticsEvent(uid, UserCache.getCurrentUserName(mContext), 3, serial, errorCode, null));
    }

    public final void onEventMainThread(QueryStatisticsEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 3) {
            stopRequest(serial);
            Statistics statistics = null;
            // Removed whatever the result, so a failed reply also clears the uid's entry.
            Long requestedUpdateTime = requestedUpdateTimes.remove(event.getUid());
            if (event.getResult() == 0) {
                // The time sent with the request wins; the cached time is used only when no entry
                // was left, e.g. after an earlier reply for the same uid already removed it.
                statistics = toStatistics(event.getLoadHashMap(), requestedUpdateTime != null ? requestedUpdateTime : UpdateTimeCache.getUpdateTime(mContext, event.getUid()));
            }
            onStatisticsResult(event.getUid(), event.getUserName(), statistics, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * The per-table counts of the reply as the Statistics a load works through: every table counts
     * all its rows and pages; a table the reply leaves out has none.
     */
    static Statistics toStatistics(Map<String, TableLoadStatistics> tables, long updateTime) {
        // Each of the twenty tables is looked up under the reply key written beside it; the update
        // time is kept with the whole Statistics.
        return new Statistics(
                new AccountStatistics(counts(tables, "account")),
                new AuthorityStatistics(counts(tables, "authority")),
                new DeviceStatusStatistics(counts(tables, "deviceStatus")),
                new DeviceJoinInStatistics(counts(tables, "deviceJoinIn")),
                new DeviceStatistics(counts(tables, "device")),
                new FloorStatistics(counts(tables, "floor")),
                new RoomStatistics(counts(tables, "room")),
                new SceneStatistics(counts(tables, "scene")),
                new SceneBindStatistics(counts(tables, "sceneBind")),
                new RemoteBindStatistics(counts(tables, "remoteBind")),
                new StandardIrDeviceStatistics(counts(tables, "standardIrDevice")),
                new StandardIrStatistics(counts(tables, "standardIr")),
                new DeviceIrStatistics(counts(tables, "deviceIr")),
                new TimingStatistics(counts(tables, "timing")),
                new CameraInfoStatistics(counts(tables, "cameraInfo")),
                new LinkageStatistics(counts(tables, "linkage")),
                new AlarmMessageStatistics(counts(tables, "alarmMessage")),
                new GatewayStatistics(counts(tables, "gateway")),
                new UserGatewayBindStatistics(counts(tables, "userGatewayBind")),
                new MessagePushStatistics(counts(tables, "messagePush")),
                updateTime);
    }

    private static BaseStatistics counts(Map<String, TableLoadStatistics> tables, String tableName) {
        // A null map is treated like an empty one, so every table then gets all-zero counts.
        TableLoadStatistics table = tables == null ? null : tables.get(tableName);
        if (table == null) {
            return new BaseStatistics(0, 0, 0, 0, 0, 0, 0, 0);
        }
        // Only the last two fields are filled, from the reply's totalIndex and totalPage; the
        // other six start at 0. For example, a "device" entry of 45 rows over 3 pages gives
        // (0,0,0,0,0,0,45,3).
        return new BaseStatistics(0, 0, 0, 0, 0, 0, table.totalIndex, table.totalPage);
    }

    /**
     * @param statistics the tables to read, null when result is not 0
     */
    protected abstract void onStatisticsResult(String uid, String userName, Statistics statistics, int result);
}
