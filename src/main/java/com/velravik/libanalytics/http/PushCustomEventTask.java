/*
 * Runnable that runs the same steps as PeckerGetPushUrlEventTask. After the init and switch
 * checks, it turns its PushEventBean into a push-address request bean and sends it through the
 * shared NetHelper. The push URL and key reach the constructor's listener through
 * onPushSuccess(url, key), and server error codes reach it through onPushEorr.
 */
package com.velravik.libanalytics.http;

import com.velravik.libanalytics.http.bean.PeckerGetPushUrlBean;
import com.velravik.libanalytics.http.bean.PushEventBean;

public class PushCustomEventTask implements Runnable {
    /**
     * Shares the tag string with PeckerGetPushUrlEventTask.
     */
    private static final String TAG = "PeckerGetPushUrlEventTask";
    private PushEventBean mPushCrashEventBean;
    private OnNetResponseListener mOnNetResponseListener;

    public PushCustomEventTask(PushEventBean pushCrashEventBean
            , OnNetResponseListener onNetResponseListener) {
        mPushCrashEventBean = pushCrashEventBean;
        mOnNetResponseListener = onNetResponseListener;
    }

    @Override
    public void run() {
        if (!EventManager.mHasInit) {
            Logger.logError(TAG, "please init EventManager!");
            return;
        }

        if (Constant.SWITCH_OFF){
            Logger.logWrite(TAG, "the sdk is SWITCH_OFF");
            return;
        }

        try {
            // A null result ends the task with only a log line and no listener callback.
            PeckerGetPushUrlBean peckerGetPushUrlBean = EventDecorator.generatePeckerGetPushUrlEventBean(mPushCrashEventBean);
            if (peckerGetPushUrlBean == null) {
                Logger.logWrite(TAG, "thread-" + Thread.currentThread().getName() + ", bean == null");
                return;
            }
            NetHelper.create(
                    EventManager.getContext(), null)
                    .sendGetPushUrlEvent(peckerGetPushUrlBean, mOnNetResponseListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
