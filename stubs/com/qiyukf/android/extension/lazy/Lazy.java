// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): a value made by its factory on the first get(), then kept until reset().
package com.qiyukf.android.extension.lazy;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.core.supplier.Supplier;
import com.qiyukf.android.extension.function.Factory;

public class Lazy<T> implements Supplier<T> {
    @NonNull
    private final Factory<? extends T> factory;
    private volatile T value;
    private volatile boolean created;

    public Lazy(@NonNull Factory<? extends T> factory) {
        this.factory = factory;
    }

    @Override
    public T get() {
        if (!created) {
            synchronized (this) {
                if (!created) {
                    value = factory.create();
                    created = true;
                }
            }
        }
        return value;
    }

    /**
     * Whether get() has made the value since this Lazy was made or last reset.
     */
    public boolean isCreated() {
        return created;
    }

    /**
     * Drops the value, so the next get() makes a new one.
     */
    public synchronized void reset() {
        value = null;
        created = false;
    }
}
