// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): a service that a keeper serves, named by its UniqueId.
package com.qiyukf.android.extension.servicekeeper.service;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.id.UniqueId;
import com.qiyukf.android.extension.servicekeeper.keeper.Keeper;

public interface AppService {

    @NonNull
    UniqueId<? extends Keeper> getUniqueId();
}
