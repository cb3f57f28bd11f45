// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the IPC channel; this stand-in reaches no other process, it starts, tells its callback, and stops.
package com.qiyukf.android.extension.servicekeeper.service.ipc.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.service.ipc.callback.IpcCallback;
import com.qiyukf.android.extension.servicekeeper.service.ipc.model.ProcessInfo;

public class IpcControllerImpl implements IpcController {
    @NonNull
    private final Context context;
    @NonNull
    private final ProcessInfo processInfo;
    private IpcCallback callback;
    private volatile boolean started;

    public IpcControllerImpl(@NonNull Context context, @NonNull ProcessInfo processInfo) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.processInfo = processInfo;
    }

    @Override
    public void setController(@NonNull IpcCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public synchronized void stop() {
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @NonNull
    @Override
    public ProcessInfo getProcessInfo() {
        return processInfo;
    }
}
