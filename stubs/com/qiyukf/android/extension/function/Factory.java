// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): makes a new object.
package com.qiyukf.android.extension.function;

public interface Factory<T> {

    T create();
}
