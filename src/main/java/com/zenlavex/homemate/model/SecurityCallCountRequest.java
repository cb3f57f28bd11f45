/*
 * Queries how many security calls remain for a uid, through ServerRequestBuilder.queryFamily2, and
 * stores the returned count. A send failure is posted as a GetSecurityCallCountEvent with command
 * 132 and a null count object, so it takes the same main-thread path as a server reply. On result
 * 0 the count is inserted through SecLeftCallCountDao and passed to onCallCountResult, which is
 * empty here; the optional listener receives every handled event, success or not.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取可拨打需要总次数
 */
public class SecurityCallCountRequest extends BaseRequest2 {

    private static final String TAG = "z0";

    private Context context;

    public SecurityCallCountRequest(Context context) {
        this.context = context;
    }

    /**
     * Called only for result 0; failure codes reach callers only through eventDataListener.
     */
    public void onCallCountResult(long reSerial, int result, int count) {
    }

    public void requestCallCount(String uid) {
        Command command = ServerRequestBuilder.queryFamily2(context, uid);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        // The count object is null; onEventMainThread reads it only when the result is 0.
        EventBus.getDefault().post(new GetSecurityCallCountEvent(132, reSerial, result, null));
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(GetSecurityCallCountEvent event) {
        long reSerial = event.getSerial();
        // Matches both the serial and command 132, the code onAsyncException also uses.
        if (needProcess(reSerial) && event.getCmd() == 132) {
            stopRequest(reSerial);
            int result = event.getResult();
            if (result == 0) {
                //获取安防剩余拨打次数成功处理
                SecLeftCallCount secLeftCallCount = event.getSecLeftCallCount();
               // Wrapped in a one-element list because the DAO inserts lists.
               List<SecLeftCallCount> secLeftCallCountList = new ArrayList<>();
               secLeftCallCountList.add(secLeftCallCount);
                SecLeftCallCountDao secLeftCallCountDao = new SecLeftCallCountDao();
                secLeftCallCountDao.insertBoList(secLeftCallCountList);
                onCallCountResult(reSerial, result, event.getSecLeftCallCount().getLeftCount());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }
}
