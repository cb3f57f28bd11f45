// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the kinds of service a ServiceKeeperController keeps, one keeper each.
package com.qiyukf.android.extension.servicekeeper.id;

public enum UniqueIdType {
    STARTER_SERVICE_UNIQUE_ID,
    PROXY_SERVICE_UNIQUE_ID,
    OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_LOCK_UNIQUE_ID
}
