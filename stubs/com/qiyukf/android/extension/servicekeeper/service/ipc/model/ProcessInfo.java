// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the process an IpcController speaks for.
package com.qiyukf.android.extension.servicekeeper.service.ipc.model;

import androidx.annotation.NonNull;

public class ProcessInfo {
    @NonNull
    private final String packageName;
    @NonNull
    private final String serviceName;
    private final int pid;

    public ProcessInfo(@NonNull String packageName, @NonNull String serviceName, int pid) {
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.pid = pid;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    @NonNull
    public String getServiceName() {
        return serviceName;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "ProcessInfo{" + packageName + ", " + serviceName + ", pid=" + pid + '}';
    }
}
