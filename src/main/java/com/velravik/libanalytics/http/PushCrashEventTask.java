/*
 * Runnable that uploads a crash or log archive through NetHelper.sendCrashFile after the same init
 * and switch checks as the other tasks. If the bean names a file, that file is zipped and sent;
 * otherwise the logs in the bean's time range are.
 */
package com.velravik.libanalytics.http;

import android.text.TextUtils;

import com.velravik.libanalytics.http.bean.PushEventBean;

public class PushCrashEventTask implements Runnable {
    /**
     * Shares the tag string with PeckerGetPushUrlEventTask, so log lines from both tasks look
     * alike.
     */
    private static final String TAG = "PeckerGetPushUrlEventTask";
    private PushEventBean mPushEventBean;
    private OnNetResponseListener mOnNetResponseListener;

    public PushCrashEventTask(PushEventBean pushEventBean
            , OnNetResponseListener onNetResponseListener) {
        mPushEventBean = pushEventBean;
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

            String filePath = mPushEventBean.getFilePath();
            // A null path also counts as empty here and becomes "", which makes sendCrashFile
            // archive the logs instead of a single file.
            if (!TextUtils.isEmpty(filePath)){
                NetHelper.create(
                        EventManager.getContext(), null)
                        .sendCrashFile(mPushEventBean, filePath, mOnNetResponseListener);

            }else {
                NetHelper.create(
                        EventManager.getContext(), null)
                        .sendCrashFile(mPushEventBean, "", mOnNetResponseListener);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
