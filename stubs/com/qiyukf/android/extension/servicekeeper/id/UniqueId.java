// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): names one service: its kind (which keeper serves it) and its key within that keeper.
package com.qiyukf.android.extension.servicekeeper.id;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.servicekeeper.keeper.Keeper;

public class UniqueId<ServiceKeeper extends Keeper> {
    @NonNull
    private final UniqueIdType uniqueIdType;
    @NonNull
    private final String key;

    public UniqueId(@NonNull UniqueIdType uniqueIdType, @NonNull String key) {
        this.uniqueIdType = uniqueIdType;
        this.key = key;
    }

    @NonNull
    public UniqueIdType getUniqueId() {
        return uniqueIdType;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UniqueId)) {
            return false;
        }
        UniqueId<?> other = (UniqueId<?>) o;
        return uniqueIdType == other.uniqueIdType && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return 31 * uniqueIdType.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
        return uniqueIdType + ":" + key;
    }
}
