/*
 * Starts a LoadTableController load for the LoadParam the task was built with, inside the
 * timed-task framework; onStart does nothing.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.task.TimedTask;

/**
 * 加载设备列表
 */
public class LoadDeviceTask extends TimedTask {

    private LoadParam loadParam;
    private Context context;

    public LoadDeviceTask(Context context, LoadParam loadParam) {
        this.context = context;
        this.loadParam = loadParam;
    }


    @Override
    public void execute() {
        // Without a context or a param there is nothing to load, so execute returns before logging
        // or starting anything.
        if (context == null || loadParam == null) {
            return;
        }
        MyLogger.wulog().i("loadParam=" + loadParam.toString());
        LoadTableController loadTableController = LoadTableController.getInstance(context);
        loadTableController.startLoad(loadParam);
    }

    @Override
    public void onStart() {
    }
}
