// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): what an IpcController tells its controller.
package com.qiyukf.android.extension.servicekeeper.service.ipc.callback;

public interface IpcCallback {

    /**
     * The IPC channel has started.
     */
    void onStart();
}
