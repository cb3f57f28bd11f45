/*
 * Requests server data loads and, when one finishes, broadcasts the result to every serial
 * registered with LoadManage. loadServerData records the caller's serial and registers this object
 * as a LoadServer listener before starting the load, so the finish callback reaches
 * onLoadServerFinish, which sends one broadcast per serial.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 加载帮助类
 */
public class LoadHelper implements OnLoadServerListener {
    private Context context;

    public LoadHelper(Context context) {
        this.context = context;
    }

    public void loadServerData(LoadParam loadParam) {
        if (loadParam != null) {
            // Only positive serials are registered, so a load with serial 0 or below gets no
            // broadcast addressed to it.
            if (loadParam.serial > 0) {
                LoadManage.getInstance().addSerial(loadParam.serial);
            }
            LoadServer.getInstance(context).addOnLoadServerListener(this);//添加监听器
            LoadServer.getInstance(context).loadServer(loadParam);
        }
    }

    @Override
    public void onLoadServerFinish(List<String> tableNames, int loadResult) {
        continueRequest("", loadResult);
    }


    /**
     * 向所有已登记的serial广播加载结果
     */
    private void continueRequest(String uid, int loadResult) {
        synchronized (this) {
            ConcurrentHashSet<Long> serials = com.zenlavex.homemate.core.load.LoadManage.getInstance().getAllSerials();
            if (CollectionUtils.isNotEmpty(serials)) {
                MyLogger.kLog().d("serials:" + serials);
                for (long serial : serials) {
                    LoadEvent loadEvent = new LoadEvent(uid, serial, loadResult, null);
                    // The action embeds the serial, so serial 42 goes out as "LOADED_DATA42" and
                    // reaches only receivers of that action; the table names are not passed on and
                    // uid is empty.
                    Intent intent = new Intent("LOADED_DATA" + serial);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    BroadcastUtil.sendBroadcast(context, intent);
                }
            }
        }
    }
}
