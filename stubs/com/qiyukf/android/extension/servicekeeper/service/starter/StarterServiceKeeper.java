// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the keeper of services started once, on first request.
package com.qiyukf.android.extension.servicekeeper.service.starter;

import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.BaseKeeper;

public class StarterServiceKeeper extends BaseKeeper {

    public StarterServiceKeeper() {
        super(UniqueIdType.STARTER_SERVICE_UNIQUE_ID);
    }
}
