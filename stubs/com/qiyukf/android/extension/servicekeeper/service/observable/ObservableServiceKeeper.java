// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the keeper of observable services within this process.
package com.qiyukf.android.extension.servicekeeper.service.observable;

import com.qiyukf.android.extension.servicekeeper.id.UniqueIdType;
import com.qiyukf.android.extension.servicekeeper.keeper.BaseKeeper;

public class ObservableServiceKeeper extends BaseKeeper {

    public ObservableServiceKeeper() {
        super(UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID);
    }
}
