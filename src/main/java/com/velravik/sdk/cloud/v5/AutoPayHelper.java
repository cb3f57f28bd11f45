/*
 * Asks the cloud service, off the main thread, whether the account supports automatic subscription
 * payment, and handles the answer on the Android main thread. The answer is stored in UserCache.
 * When it is true, a client token is fetched and cached through ClientTokenHelper. Errors are
 * written to the error log and the start log.
 */
package com.velravik.sdk.cloud.v5;

import app.LogReportCache;

import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.utils.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AutoPayHelper {

    public static void checkAutoPay() {
        CloudService.getInstance().checkSupportAutoPay(1234)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AutoPaySupportResult>() {
                    @Override
                    public void call(AutoPaySupportResult result) {
                        LogUtil.e("AutoPayHelper", "the account support subscribe payment? " + result.support());
                        UserCache.getCache().setAutoPay(result.support());
                        if (result.support()) {
                            // Passes no callback, so the fetched token reaches other code only
                            // through UserCache.
                            ClientTokenHelper.fetchClientToken(true, null);
                            LogReportCache.getInstance().addStartLog("AutoPayHelper, the account support subscribe payment? " + result.support());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("AutoPayHelper", "check the account support subscribe payment error : " + throwable.getMessage());
                        LogReportCache.getInstance().addStartLog("AutoPayHelper, the account support subscribe payment error : " + throwable.getMessage());

                    }
                });

    }

}
