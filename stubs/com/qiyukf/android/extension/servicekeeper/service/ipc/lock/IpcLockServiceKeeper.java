// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the keeper of locks shared between processes, through the shared IpcController.
package com.qiyukf.android.extension.servicekeeper.service.ipc.lock;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.BaseKeeper;
import com.qiyukf.android.extension.servicekeeper.service.ipc.controller.IpcController;

public class IpcLockServiceKeeper extends BaseKeeper {
    @NonNull
    private final IpcController ipcController;

    public IpcLockServiceKeeper(@NonNull IpcController ipcController) {
        super(UniqueIdType.IPC_LOCK_UNIQUE_ID);
        this.ipcController = ipcController;
    }

    @NonNull
    public IpcController getIpcController() {
        return ipcController;
    }
}
