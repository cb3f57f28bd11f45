// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): start-up. The SDK needs its
// security image and the Taobao servers, which are not part of this build, so start-up fails.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.InitState;

public class AlibcTradeSDK {
    /** Code the SDK gives when it can't start. */
    public static final int ERROR_INIT_FAILED = 101;

    public static final InitState initState = new InitState();

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        initState.setState(InitState.STATE_INITIALIZING);
        new Handler(Looper.getMainLooper()).post(() -> {
            initState.setState(InitState.STATE_FAILED);
            if (callback != null) {
                callback.onFailure(ERROR_INIT_FAILED, "Baichuan SDK not available");
            }
        });
    }
}
