/*
 * Starts loads through LoadServerManager and, when the manager reports that loading finished,
 * sends one local broadcast for each serial registered in LoadCounter. A caller that needs a
 * synchronous result sets a positive serial on LoadParam. It then listens for the action
 * LOADED_DATA plus that serial and reads a LoadEvent from the LOAD_EVENT extra.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.BroadcastUtils;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @ClassName LoadStarter
 * @Description 作用描述:通用加载数据的入口
 */
public class LoadStarter implements LoadServerListener {

    private Context context;

    public LoadStarter(Context context){
        this.context=context;
    }

    /**
     * 查询云端结果后为每一条序列号发送广播
     *
     * @param uid
     * @param result
     */
    private void broadcastLoadEvent(String uid, int result) {
        // Locking on this instance keeps the broadcasts of two finish callbacks on one starter
        // from interleaving.
        synchronized (this) {
            // 需要查询的序列号
            CopyOnWriteArraySet<Long> loadSerials = LoadCounter.getInstance().getSerials();
            if (CollectionUtil.isNotEmptyCollection(loadSerials)) {
                MyLogger.kLog().d("serials:" + loadSerials);
                for (Long serial : loadSerials) {
                    long serialValue = serial;
                    LoadEvent loadEvent = new LoadEvent(uid, serialValue, result, null);
                    // The action carries the serial, for example LOADED_DATA42, so each caller
                    // receives only the broadcast for its own serial.
                    Intent intent = new Intent("LOADED_DATA" + serialValue);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    BroadcastUtils.sendBroadcast(context, intent);
                }
            }
        }
    }

    public void startLoad(LoadParam loadParam){
        if (loadParam != null) {
            // Serials of -1 or 0 are not tracked, so such loads get no broadcast of their own from
            // this class.
            if (loadParam.serial > 0) {
                LoadCounter.getInstance().addSerial(loadParam.serial);
            }
            // Registers as a callback before starting, so that the finish report reaches
            // onLoadServerFinish.
            LoadServerManager.getInstance(context).addCallback(this);
            LoadServerManager.getInstance(context).startLoad(loadParam);
        }
    }

    @Override
    public void onLoadServerFinish(String familyId, List<String> totalTableNames, int loadType) {
        // Sends an empty uid and passes loadType as the result of each event; the serial set is
        // left as it is here.
        broadcastLoadEvent("", loadType);
    }
}
