// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): gives a value.
package com.qiyukf.android.extension.core.supplier;

public interface Supplier<T> {

    T get();
}
