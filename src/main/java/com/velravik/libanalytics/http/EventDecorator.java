/*
 * Turns the caller's push and video event beans into request beans; both methods return null
 * whatever they are given.
 */
package com.velravik.libanalytics.http;

import com.velravik.libanalytics.http.bean.PeckerGetPushUrlBean;
import com.velravik.libanalytics.http.bean.PushEventBean;
import com.velravik.libanalytics.http.bean.VideoEventBean;

public class EventDecorator {
    public static PeckerGetPushUrlBean generatePeckerGetPushUrlEventBean(PushEventBean pushEventBean) {
        return null;
    }
    public static VideoEventBean generateVideoEventBean(VideoEventBean videoEventBean) {
        return null;
    }
}
