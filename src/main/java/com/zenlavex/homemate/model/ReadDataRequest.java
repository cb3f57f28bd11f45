/*
 * Requests pages of table data from the server and hands each reply to onDataLoaded on a
 * background thread, for subclasses to process. readDataWithConfig builds a paged request from a
 * LoadTarget, the last logged-in user name, an update time, a page index and a data type. Before
 * sending, it records serial to target in targets, so replies and exceptions can be tied back to
 * the table they were for. The handler accepts only tracked serials with command 4. It stops the
 * send task, passes the target and result on, and removes the mapping only when the read failed.
 * Both stopRequest overrides also drop the matching mappings.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DateTimeUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class ReadDataRequest extends BaseRequest2 {
    private Context context;
    /**
     * Monitor held while a serial is recorded in targets. It is public, so other code can
     * synchronize on the same object.
     */
    public final String readLock = "readLock";
    /**
     * key:请求序列号{@link #readDataWithConfig(LoadTarget, int, String, long, RequestConfig)}
     * </p>
     * value:要加载数据的目标
     */
    private ConcurrentHashMap<Long, LoadTarget> targets = new ConcurrentHashMap<>(3);

    public ReadDataRequest(Context context) {
        this.context = context;
    }

    /**
     * 给出表名，用于保存之前的更新时间
     *
     * @param loadTarget  请求的数据类型
     * @param dataVersion 数据的版本号
     * @return 更新时间的key
     */
    private String buildCacheKey(LoadTarget loadTarget, long dataVersion) {
        if (loadTarget == null) {
            MyLogger.kLog().w("loadTarget is null,maybe this data will never release."
                    + "serial:" + dataVersion);
            return dataVersion + "";
        }
        return loadTarget.getUpdateTimeKey() + "_" + dataVersion;
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        LoadTarget loadTarget = targets.get(serial);// stop了会回来null
        MyLogger.commLog().w("loadTarget:" + loadTarget + ",serial:" + serial
                + ",errorCode:" + errorCode);
        String table = null;
        if (loadTarget != null) {
            table = loadTarget.tableName;
        }
        // Error 10322 is reported as 10264, so onDataLoaded sees a single code for both.
        if (errorCode == 10322) {
            errorCode = 10264;
        }
        // The failure result marks the whole table, uses -1 for page fields and update time, takes
        // uid from the tag, and sets cmd 4 so the handler's filter accepts it.
        ReadDataResult result = new ReadDataResult();
        result.dataType = "all";
        result.pageIndex = -1;
        result.tPage = -1;
        result.tableName = table;
        result.latestTableUpdateTime = -1L;
        result.result = errorCode;
        result.uid = tag;
        result.serial = serial;
        result.cmd = 4;
        EventBus.getDefault().post(new QueryDataEvent(result));// 全表
    }

    public final void onEventBackgroundThread(QueryDataEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 4) {
            MyLogger.commLog().e("Serial not equal " + "reSerial:" + reSerial
                    + ",serial:" + mSerials + "," + ReadDataRequest.this);
            return;
        }
        // stopSendTask is used instead of the overridden stopRequest(long), so a successful serial
        // keeps its target mapping.
        stopSendTask(reSerial);
        LoadTarget loadTarget = targets.get(reSerial);
        onDataLoaded(loadTarget, event.getReadDataResult());
        // Only a failed read drops its mapping here. Successful serials stay until a stopRequest
        // call removes them.
        if (!event.isSuccess()) {
            targets.remove(reSerial);
        }
    }

    @Override
    public void stopRequest() {
        super.stopRequest();
        targets.clear();
    }

    /**
     * 处理数据，在后台线程回调
     *
     * {@link #readDataWithConfig(LoadTarget, int, String, long, RequestConfig)}
     *
     * @param loadTarget     请求的数据类型
     * @param readDataResult 返回的处理结果
     */
    protected void onDataLoaded(LoadTarget loadTarget, ReadDataResult readDataResult) {
    }

    /**
     * @param loadTarget 获取什么表中的数据
     * @param pageIndex  第几页
     * @param dataType   数据类型
     * @param updateTime 修改时间
     */
    public final Command readData(LoadTarget loadTarget, int pageIndex,
                                     String dataType, long updateTime) {
        return readDataWithConfig(loadTarget,pageIndex,dataType,updateTime,null);
    }


    /**
     * @param loadTarget    获取什么表中的数据
     * @param pageIndex     第几页
     * @param dataType      数据类型
     * @param updateTime    修改时间
     * @param requestConfig 请求配置{@link RequestConfig}
     */
    public final Command readDataWithConfig(LoadTarget loadTarget, int pageIndex,
                                     String dataType, long updateTime, RequestConfig requestConfig) {
        MyLogger.commLog().d("read()-" + loadTarget + "的第" + pageIndex + "页的数据,dataType:"
                + dataType + ",updateTime:" + updateTime
                + "[" + DateTimeUtil.formatDateTime(updateTime * 1000L) + "]"
                + ",requestConfig:" + requestConfig);
        String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
        Command message = ServerRequestBuilder.requestPagedData(context, loadTarget,
                lastLoginUserName, updateTime, pageIndex, dataType, requestConfig);
        // When the caller gives a config without requestConf, the builder's requestConf is copied
        // in, and the caller's config then replaces the builder's. With a null argument, the
        // builder's config is kept as is.
        RequestConfig config = message.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.requestConf == null) {
                requestConfig.requestConf = config.requestConf;
            }
            message.setRequestConfig(requestConfig);
        }
        long serial = message.getSerial();
        // The mapping is stored before doRequestAsync, so an immediate exception or reply can
        // already find its target.
        synchronized (readLock) {
            targets.put(serial, loadTarget);
        }
        doRequestAsync(context, this, message);
        return message;
    }

    @Override
    public void stopRequest(long serial) {
        super.stopRequest(serial);
        targets.remove(serial);
    }
}
