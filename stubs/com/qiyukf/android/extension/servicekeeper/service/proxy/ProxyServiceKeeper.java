// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the keeper of services that stand for an interface, one object per id.
package com.qiyukf.android.extension.servicekeeper.service.proxy;

import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.BaseKeeper;

public class ProxyServiceKeeper extends BaseKeeper {

    public ProxyServiceKeeper() {
        super(UniqueIdType.PROXY_SERVICE_UNIQUE_ID);
    }
}
