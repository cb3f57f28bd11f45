/*
 * Asks the server to delete one key of a remote control, then mirrors the deletion in local
 * storage when the reply arrives. requestDeleteIrKey stores the uid, remote id, key id and delete
 * mode in fields and sends the command. onEventMainThread reads those fields back once a matching
 * command-65 event arrives, whether it comes from the server or from onAsyncException. Results 0
 * and 26 both count as success; the subclass callback runs before the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除一个遥控器的一个按键
 */
public abstract class DeleteIrKeyModel extends BaseRequest2 {
    private Context mAppContext;
    private String mUid;
    private String mRemoteId;
    private String mIrKeyId;
    private int mDeleteMode;

    public DeleteIrKeyModel(Context context) {
        mAppContext = context;
    }

    public abstract void onDeleteIrKeyResult(String mUid, long serial, int rtnCode);

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The failure path posts an event with empty ids and mode 0, so the error is reported
        // through the same handler as a server reply.
        BaseEvent report = new DeleteIrKeyEvent(65, serial, result, "", "", "", 0);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(DeleteIrKeyEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || (report.getCmd() != 65)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        boolean updateData = isUpdateData(reSerial, report.getResult());
        if (updateData) {
            return;
        }

        stopRequest(reSerial);
        int result = report.getResult();
        // 26 is handled as success here and is rewritten to 0 in both the local variable and the
        // report, so callback and listener see 0 for either case.
        if (result == 0 || result == 26) {
            // A null remote id skips the linkage and remote cleanup; the linkage delete uses ids
            // taken from the report, while the remote delete uses the stored field.
            if (mRemoteId != null) {
                LinkageOutputDao mLinkageOutputDao = new LinkageOutputDao();
                mLinkageOutputDao.deleteByIrDeviceId(report.getUid(), report.getDeviceIrId());
                DeviceIrDao.getInstance().deleteByDeviceIrId(mRemoteId);
            }
            if (mIrKeyId != null) {
                // Mode 1 clears the key's pulse data and keeps the key row; any other mode deletes
                // the row.
                if (mDeleteMode == 1) {
                    KKIrDao.getInstance().clearPluse(mIrKeyId);
                } else {
                    KKIrDao.getInstance().deleteByKkIrId(mIrKeyId);
                }

            }
            result = 0;
            report.setResult(result);
        }
        onDeleteIrKeyResult(mUid, reSerial, result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
    }

    /**
     * 删除此按键,成功后删除本地对应的遥控器及按键数据
     */
    public void requestDeleteIrKey(String mainDeviceId, String uid, String deviceUid, String kkIrId, int deleteMode) {
        mUid = uid;
        mRemoteId = deviceUid;
        mIrKeyId = kkIrId;
        mDeleteMode = deleteMode;
        // The command is built by bindIrDevice, with the delete mode passed through unchanged.
        Command commnad = ServerRequestBuilder.bindIrDevice(mAppContext, uid, mainDeviceId, deviceUid, kkIrId, deleteMode);
        doRequestAsync(mAppContext, this, commnad);
    }
}
