/*
 * Sends an edit of a linkage rule and reports the outcome to a subclass. Both overloads end in one
 * command built by CmdManage and sent asynchronously. The command carries the rule's name, type,
 * trigger factor and value, plus the device, order and four values for both the arm and disarm
 * actions. onEventMainThread matches the reply, or a failure turned into the same event by
 * onAsyncException, by serial and command 61. It then stops the request and calls
 * onModifyLinkageResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.ModifyLinkageEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改联动规则
 */
public abstract class ModifyLinkage extends BaseRequest {

    private static final String TAG = ModifyLinkage.class.getSimpleName();
    private Context mContext;

    public ModifyLinkage(Context context) {
        mContext = context;
    }

    /**
     * @param uid         uid
     * @param userName    用户名
     * @param linkageId   联动id
     * @param linkageName 联动名称
     * @param linkageType 联动分类
     */
    public void modifyLinkage(String uid, String userName, String linkageId, String linkageName,
                              int linkageType, String id, int factor, int value, String armDeviceId,
                              String armOrder, int armValue1, int armValue2, int armValue3, int armValue4,
                              String disarmDeviceId, String disarmOrder, int disarmValue1, int disarmValue2,
                              int disarmValue3, int disarmValue4) {
        Command command = CmdManage.modifyLinkageCmd(mContext, uid, userName, linkageId, linkageName, linkageType, id, factor,
                value, armDeviceId, armOrder, armValue1, armValue2, armValue3, armValue4,
                disarmDeviceId, disarmOrder, disarmValue1, disarmValue2, disarmValue3, disarmValue4);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改联动信息
     *
     * @param linkage
     */
    public void modifyLinkage(Linkage linkage) {
        // An empty uid throws NullPointerException before anything is sent. The arm and disarm
        // actions are read without null checks, so both must be set.
        String uid = linkage.getUid();
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Linkage not set uid,please set it and try again.");
        }
        modifyLinkage(uid, linkage.getUserName(), linkage.getLinkageId(), linkage.getLinkageName(),
                linkage.getLinkageType(), linkage.getId(), linkage.getLinkageFactor(), linkage.getLinkageValue(),
                linkage.getArmAction().getDeviceId(), linkage.getArmAction().getCommand(), linkage.getArmAction().getValue1()
                , linkage.getArmAction().getValue2(), linkage.getArmAction().getValue3(), linkage.getArmAction().getValue4(),
                linkage.getDisarmAction().getDeviceId(), linkage.getDisarmAction().getCommand(), linkage.getDisarmAction().getValue1()
                , linkage.getDisarmAction().getValue2(), linkage.getDisarmAction().getValue3(), linkage.getDisarmAction().getValue4()
        );
    }

    public final void onEventMainThread(ModifyLinkageEvent event) {
        final int reSerial = (int) event.getSerial();
        // Only events with an outstanding serial and command 61 are handled; the rest are logged
        // with the tracked serials.
        if (needProcess(reSerial) && event.getCmd() == 61) {
            stopRequest(reSerial);
            onModifyLinkageResult(event.getUid(), event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyLinkageResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // The failure is posted with command 61 so the handler treats it as a reply whose result
        // is the error code.
        EventBus.getDefault().post(new ModifyLinkageEvent(uid, 61, serial, errorCode));
    }

}
