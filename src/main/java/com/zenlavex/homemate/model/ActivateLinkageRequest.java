/*
 * Sends a set-linkage-pause command to the server and turns its asynchronous reply, or a local
 * failure, into a main-thread callback. activateLinkage stores the target and the pause flag,
 * builds the command and hands it to doRequestAsync. onAsyncException wraps a failure as an
 * ActivateLinkageEvent with cmd 167 and posts it on EventBus, so failures and server replies both
 * reach onEventMainThread. There a reply is used only when its serial belongs to this request and
 * its cmd is 167. Subclasses then get onActivateLinkageResult, and any eventDataListener gets the
 * raw event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ActivateLinkageEvent;

import de.greenrobot.event.EventBus;

/**
 * 激活联动request
 */
public abstract class ActivateLinkageRequest extends BaseRequest2 {
    private static final String TAG = "b";
    private Context context;
    private String uid;
    private String linkageId;
    private int isPause;

    /**
     * Created once in the constructor and reused for every reply this instance handles.
     */
    private  LinkageDao linkageDao;

    public ActivateLinkageRequest(Context context) {
        this.context = context;
        linkageDao = new LinkageDao();

    }

    /**
     * 取消这个请求
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        ActivateLinkageEvent event = new ActivateLinkageEvent(167, serial, resultCode,
                uid, "", 0);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(ActivateLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 167) {
            // When isUpdateData returns true, the reply is skipped entirely: no callback, no local
            // change, and stopRequest is not called.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int resultCode = event.getResult();
                // Local data is touched only on result 0. The linkage named in the reply is
                // loaded, given the pause flag saved by activateLinkage, and passed to
                // deleteLinkage.
                if (resultCode == 0) {
                    String linkageId = event.getLinkageId();
                    Linkage linkage = linkageDao.getLinkageById(linkageId);
                    linkage.setIsPause(isPause);
                    linkageDao.deleteLinkage(linkage);
                }

                onActivateLinkageResult(event.getUid(), serial, resultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    /**
     * 激活联动
     *
     * @param linkageId 联动ID
     */
    public void activateLinkage(String appId, String userId, String linkageId,int isPause) {
        uid = appId;
        this.linkageId = linkageId;
        this.isPause = isPause;
        Command command = ServerRequestBuilder.setLinkagePause(context, appId, userId,linkageId,isPause);
        doRequestAsync(context, this, command);
    }

    public abstract void onActivateLinkageResult(String uid, long serial, int status);

}
