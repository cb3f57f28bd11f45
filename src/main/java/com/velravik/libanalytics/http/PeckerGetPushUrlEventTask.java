/*
 * Runnable that asks the server for a push address. It first checks that EventManager has been
 * initialized and that the SDK switch is on. It then builds a PeckerGetPushUrlBean from its
 * PushEventBean and sends it through the shared NetHelper, and the reply reaches the listener
 * given to the constructor.
 */
package com.velravik.libanalytics.http;

import com.velravik.libanalytics.http.bean.PeckerGetPushUrlBean;
import com.velravik.libanalytics.http.bean.PushEventBean;

public class PeckerGetPushUrlEventTask implements Runnable {
    private static final String TAG = "PeckerGetPushUrlEventTask";
    private PushEventBean mPushEventBean;
    private OnNetResponseListener mOnNetResponseListener;

    public PeckerGetPushUrlEventTask(PushEventBean pushEventBean
            , OnNetResponseListener onNetResponseListener) {
        mPushEventBean = pushEventBean;
        mOnNetResponseListener = onNetResponseListener;
    }

    @Override
    public void run() {
        // Both early returns only log; the listener is never told the request was skipped.
        if (!EventManager.mHasInit) {
            Logger.logError(TAG, "please init EventManager!");
            return;
        }

        if (Constant.SWITCH_OFF){
            Logger.logWrite(TAG, "the sdk is SWITCH_OFF");
            return;
        }

        try {
            // A null bean from the decorator stops the task without any callback.
            PeckerGetPushUrlBean peckerGetPushUrlBean = EventDecorator.generatePeckerGetPushUrlEventBean(mPushEventBean);
            if (peckerGetPushUrlBean == null) {
                Logger.logWrite(TAG, "thread-" + Thread.currentThread().getName() + ", bean == null");
                return;
            }
            // The null passed to create matters only if this call builds the instance; results
            // travel through mOnNetResponseListener.
            NetHelper.create(
                    EventManager.getContext(), null)
                    .sendGetPushUrlEvent(peckerGetPushUrlBean, mOnNetResponseListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
