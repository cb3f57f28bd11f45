/*
 * Deletes linkages on the server and, on success, removes the matching rows from the local
 * linkage, condition and output tables. sendDeleteLinkage deletes one id; startBatchDelete deletes
 * every linkage whose condition refers to a device. Replies and async failures both arrive on the
 * main thread as a DeleteLinkageEvent with command 166. A successful or pending result is reported
 * as 0; for other results the fail list may replace the code with 8 or 73. startBatchDelete sets
 * the batchDelete flag, the linkageIds list and the deviceId field, and each reply handler reads
 * them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.data.ResultCodeUtil;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 删除设备关联的联动<br/>
 */
public abstract class DeleteLinkageModel extends BaseRequest2 {
    private Context context;
    private String currentLinkageId;
    private boolean batchDelete = false;
    private List<String> linkageIds;
    private String deviceId;

    public DeleteLinkageModel(Context context) {
        this.context = context;
    }

    /**
     * Removes the linkage row and then its conditions: all of them when deleteAll is true,
     * otherwise only those for deviceId. Outputs for deviceId are always removed, and the
     * linkage's remaining outputs only when deleteAll is true.
     */
    private void deleteLocalLinkage(String linkageId, String deviceId, boolean deleteAll) {
        MyLogger.wlog().i("delete linkage linkageId=" + linkageId);
        LinkageDao linkageDao = new LinkageDao();
        linkageDao.deleteLinkageById(linkageId);
        LinkageConditionDao linkageCondDao = LinkageConditionDao.getInstance();
        if (deleteAll) {
            linkageCondDao.deleteByLinkageId(linkageId);
        } else {
            linkageCondDao.deleteByLinkageIdAndDeviceId(linkageId, deviceId);
        }
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByDeviceId(deviceId);
        if (deleteAll) {
            linkageOutputDao.deleteByLinkageId(linkageId);
        }
    }

    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        // Result code 71 from the async layer is reported as 1; other codes pass unchanged.
        if (resultCode == 71) {
            resultCode = 1;
        }
        // currentLinkageId holds the id of the last request sent, so with several requests in
        // flight the failure event carries that last id.
        EventBus.getDefault().post(new DeleteLinkageEvent(requestID, currentLinkageId
                , 166, requestSerial, resultCode, null, null));
    }

    public final void onEventMainThread(DeleteLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 166)) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int resultCode = event.getResult();
                String uid = event.getUid();
                String linkageId = event.getLinkageId();
                boolean isOK = resultCode == 0;
                // Pending codes, as ResultCodeUtil decides them, are treated like success: local
                // rows are removed and 0 is reported.
                if (isOK || ResultCodeUtil.isPendingCode(resultCode)) {
                    // In batch mode one accepted reply removes local data for every collected id,
                    // not only for the id in the event.
                    if (batchDelete) {
                        if (linkageIds != null && linkageIds.size() > 0) {
                            String familyId = FamilyHelper.getCurrentFamilyId();
                            List<String> securityLinkageIds = SecurityDao.getInstance().getSecurityIds(familyId);
                            for (String linkageIdTmp : linkageIds) {
                                // Ids found among the current family's security ids are deleted
                                // only in part: their row and the conditions and outputs for
                                // deviceId go. For example, ids [a, b] with security ids [b]
                                // delete a fully and b in part.
                                deleteLocalLinkage(linkageIdTmp, deviceId, !securityLinkageIds.contains(linkageIdTmp));
                            }
                        }
                    } else {
                        // With a null deviceId the output delete matches a null device id; all
                        // conditions and outputs of the linkage itself are removed.
                        deleteLocalLinkage(linkageId, null, true);
                    }
                    resultCode = 0;
                } else {
                    List<DeleteLinkageFail> failList = event.getFailList();
                    if (!CollectionUtils.isEmpty(failList)) {
                        // The first failure with status 8 or 73 sets the reported code; other
                        // statuses keep the event's own result.
                        for (DeleteLinkageFail failInfo : failList) {
                            int failCode = failInfo.getStatus();
                            if (failCode == 8) {
                                resultCode = 8;
                                break;
                            } else if (failCode == 73) {
                                resultCode = 73;
                                break;
                            }
                        }
                    }
                }
                MyLogger.hlog().d("the delete result is:" + resultCode);
                onDeleteResult(uid, linkageId, resultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Collects the distinct linkage ids of the device's conditions and posts one send per
     * condition that has a non-empty id, even when two conditions share an id. new Handler() binds
     * to the calling thread's Looper, so this must run on a thread that has one.
     */
    public void startBatchDelete(String deviceId) {
        this.deviceId = deviceId;
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        LinkageConditionDao linkageCondDao = LinkageConditionDao.getInstance();
        List<LinkageCondition> list = linkageCondDao.findByDeviceId(deviceId);
        batchDelete = true;
        linkageIds = new ArrayList<>();
        for (final LinkageCondition linkageCondition : list) {
            Handler handler = new Handler();
            if (linkageCondition != null && !StringUtil2.isEmpty(linkageCondition.getLinkageId())) {
                if (!linkageIds.contains(linkageCondition.getLinkageId())) {
                    linkageIds.add(linkageCondition.getLinkageId());
                }
                // A delay of 0 still defers each send until the current message finishes, so the
                // loop completes and linkageIds is full before any request goes out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendDeleteLinkage(linkageCondition.getUid(), userName, linkageCondition.getLinkageId());
                    }
                }, 0);
            }
        }
    }

    public void sendDeleteLinkage(String uid, String userName, String linkageId) {
        Command command = ServerRequestBuilder.deleteLinkage(context, uid, userName, linkageId);
        // Set before sending so onAsyncException can name the linkage in its failure event.
        this.currentLinkageId = linkageId;
        doRequestAsync(context, this, command);
    }

    public abstract void onDeleteResult(String uid, String linkageId, int resultCode);
}
