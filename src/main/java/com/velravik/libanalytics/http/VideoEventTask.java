/*
 * Runnable that, once EventManager is initialized and the SDK switch is on, has EventDecorator
 * complete its video event and sends the result through NetHelper.sendEvent. That posts the event
 * as a one-element JSON array to the collect URL.
 */
package com.velravik.libanalytics.http;

import com.velravik.libanalytics.http.bean.VideoEventBean;

public class VideoEventTask implements Runnable {
    private static final String TAG = "VideoEventTask";
    private VideoEventBean mVideoEvent;
    private OnNetResponseListener mOnNetResponseListener;

    public VideoEventTask(VideoEventBean videoEventBean
            , OnNetResponseListener onNetResponseListener) {
        mVideoEvent = videoEventBean;
        mOnNetResponseListener = onNetResponseListener;
    }

    @Override
    public void run() {
        if (!EventManager.mHasInit) {
            Logger.logError(TAG,"please init EventManager!");
            return;
        }

        if (Constant.SWITCH_OFF){
            Logger.logWrite(TAG, "the sdk is SWITCH_OFF");
            return;
        }

        try {
            // A null decorated bean ends the task without notifying the listener.
            VideoEventBean videoEventBean = EventDecorator.generateVideoEventBean(mVideoEvent);
            if (videoEventBean == null) {
                Logger.logWrite(TAG, "thread-" + Thread.currentThread().getName() + ", VideoEventBean == null");
                return;
            }
            // The null listener given to create matters only on first creation; the result goes to
            // mOnNetResponseListener.
            NetHelper.create(
                    EventManager.getContext(), null).sendEvent(videoEventBean, mOnNetResponseListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
