// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the keeper of observable services shared between processes, through the shared IpcController.
package com.qiyukf.android.extension.servicekeeper.service.ipc.observable;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.BaseKeeper;
import com.qiyukf.android.extension.servicekeeper.service.ipc.controller.IpcController;

public class IpcObservableServiceKeeper extends BaseKeeper {
    @NonNull
    private final IpcController ipcController;

    public IpcObservableServiceKeeper(@NonNull IpcController ipcController) {
        super(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID);
        this.ipcController = ipcController;
    }

    @NonNull
    public IpcController getIpcController() {
        return ipcController;
    }
}
