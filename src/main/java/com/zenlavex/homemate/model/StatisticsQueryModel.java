/*
 * Requests per-table load statistics for a uid from the server. The query can run from the stored
 * latest update time, from a given time, or with a caller's RequestConfig. Each query method
 * builds the command, sends it and returns it to the caller. The reply, or a failure turned into
 * an event by onAsyncException, arrives as a QueryStatisticsEvent with command 3 and is handed to
 * onStatisticsResult, whose base body does nothing. The reply path does not unregister the
 * subscriber; only stopQuery does.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class StatisticsQueryModel extends BaseRequest2 {

    private static final String TAG = "f2";
    private Context context;

    public StatisticsQueryModel(Context context) {
        this.context = context;
    }

    /**
     * 完成要设置的参数去服务器请求动态表
     *
     * @param uid           家庭ID
     * @param version       统计表更新的版本号
     * @param requestConfig 请求配置
     * @return command
     */
    public Command queryStatisticsWithConfig(String uid, long version, RequestConfig requestConfig) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        MyLogger.commLog().d("statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + version + ",requestConfig:" + requestConfig);
        Command command = ServerRequestBuilder.queryLastUpdate(context, uid, userName, version, requestConfig);
        // The builder's own config is kept so its requestConf can fill a gap in the caller's
        // config.
        RequestConfig defaultRequestConf = command.getRequestConfig();
        // With a null requestConfig the builder's config is used unchanged.
        if (requestConfig != null){
            // Only a null requestConf is filled in. For example, a caller config with requestConf
            // null takes the builder's requestConf and then replaces the command's config
            // entirely.
            if (requestConfig.requestConf == null){
                requestConfig.requestConf = defaultRequestConf.requestConf;
            }
            command.setRequestConfig(requestConfig);
        }
        doRequestAsync(context, this, command);
        return command;
    }


    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        // The failure event carries the last logged-in user name as read at failure time.
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        EventBus.getDefault().post(new QueryStatisticsEvent(requestID, userName, 3, requestSerial, resultCode, null));
    }

    public final void onEventMainThread(QueryStatisticsEvent event) {
        long serial = event.getSerial();
        // There is no isUpdateData check here, so every accepted reply reaches onStatisticsResult
        // with its result code.
        if (needProcess(serial) && (event.getCmd() == 3)) {
            stopRequest(serial);
            MyLogger.commLog().i("onEventMainThread(" + event.getUid() + ")-statistics:" + event.getTableLoadStatisticses());
            // The event's uid is passed as the first argument, which the callback names requestID.
            onStatisticsResult(event.getUid(), event.getUserName(), event.getTableLoadStatisticses(), event.getResult());
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 停止动态表的请求与响应
     */
    public void stopQuery() {
        MyLogger.kLog().e("Stop to query data statistics.");
        unregisterEvent(this);
        stopRequest();
    }


    /**
     * 请求动态表的响应
     *
     * @param requestID       家庭ID
     * @param userName        用户名
     * @param tableStatistics 各表的统计信息
     * @param resultCode      错误代码
     */
    protected void onStatisticsResult(String requestID, String userName, ConcurrentHashMap<String, TableLoadStatistics> tableStatistics, int resultCode) {
    }

    /**
     * 请求动态表
     *
     * @param uid 家庭ID
     */
    public Command queryStatistics(String uid) {
        // The time to query from is read from UpdateTimePreferences for this uid.
        long updateTime = UpdateTimePreferences.getLatestUpdateTime(context, uid);
        return queryStatisticsAt(uid, updateTime);
    }

    /**
     * 请求动态表
     *
     * @param uid        家庭ID
     * @param lastUpdate 查询大于某个时间点的数据
     */
    public Command queryStatisticsAt(String uid, long lastUpdate) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        MyLogger.commLog().d("statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + lastUpdate);
        // A null config leaves the builder's default config on the command.
        Command command = ServerRequestBuilder.queryLastUpdate(context, uid, userName, lastUpdate, null);
        doRequestAsync(context, this, command);
        return command;
    }
}
