// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the channel the IPC keepers share.
package com.qiyukf.android.extension.servicekeeper.service.ipc.controller;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.service.ipc.callback.IpcCallback;
import com.qiyukf.android.extension.servicekeeper.service.ipc.model.ProcessInfo;

public interface IpcController {

    void setController(@NonNull IpcCallback callback);

    void start();

    void stop();

    boolean isStarted();

    @NonNull
    ProcessInfo getProcessInfo();
}
