/*
 * Sends additions, changes and deletions of security warning members for one security device, then
 * mirrors a successful reply in the local database. sendWarningSet stores uid and securityId for
 * later use, sets the command's request config state to 2 and sends it; a send failure is posted
 * as a SetSecurityWarningEvent with command 131 and empty fields. On the main thread a matching
 * reply stops and unregisters the request; result 0 writes the SecurityWarning record and applies
 * the member lists carried by the event. Every handled reply then goes to onWarningResult and the
 * optional listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置安防报警号码
 */
public class SecurityWarningSetRequest extends BaseRequest2 {

    private static final String TAG = "x2";

    private Context context;
    /**
     * Read back in onEventMainThread when a new SecurityWarning record must be created, so
     * sendWarningSet has to set them before the reply arrives.
     */
    private String uid;
    private String securityId;

    public SecurityWarningSetRequest(Context context) {
        this.context = context;
    }

    /**
     * Empty here; it receives every matching reply, failures included, so an override must check
     * result.
     */
    public void onWarningResult(long reSerial, int result, String secWarningId) {

    }

    /**
     * 发送安防电话配置命令
     *
     * @param securityId        安防设备ID
     * @param warningType       通知电话类型
     * @param addList           添加的电话
     * @param modifyList        更改的电话
     * @param deleteList        删除的电话
     */
    public void sendWarningSet(String uid, String securityId, int warningType, List<WarningMember> addList,
                               List<WarningMember> modifyList, List<WarningMember> deleteList) {
        Command command = ServerRequestBuilder.modifyWarningMembers(context, uid, securityId, warningType, addList,
                modifyList, deleteList);
        RequestConfig requestConfig = command.getRequestConfig();
        this.uid = uid;
        this.securityId = securityId;
        // Set on the config of the already built command and before doRequestAsync, so the send
        // carries this state.
        requestConfig.state = 2;
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        // Only command, serial and result are filled; the warning id and lists are null and the
        // type is 0, which onEventMainThread reads only on result 0, apart from passing the null
        // id to onWarningResult.
        EventBus.getDefault().post(new SetSecurityWarningEvent(131, reSerial, result, null, 0, 0L,
                null, null, null));
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(SetSecurityWarningEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 131) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                //安防电话设置成功处理
                SecurityWarningDao securityWarningDao = new SecurityWarningDao();
                // An existing record keeps its ids and only takes the new warning type; a missing
                // one is created from the event's id plus the uid and securityId saved by
                // sendWarningSet. In both cases the current family id is set and the record is
                // written back through insertBoList.
                SecurityWarning securityWarning = securityWarningDao.findBySecWarningId(event.getSecWarningId());
                if (securityWarning != null) {
                    securityWarning.setWarningType(event.getWarningType());
                } else {
                    securityWarning = new SecurityWarning();
                    securityWarning.setSecWarningId(event.getSecWarningId());
                    securityWarning.setUserId(uid);
                    securityWarning.setSecurityId(securityId);
                    securityWarning.setWarningType(event.getWarningType());
                }
                securityWarning.setFamilyId(FamilyHelper.getCurrentFamilyId());
                List<SecurityWarning> securityWarnings = new ArrayList<>();
                securityWarnings.add(securityWarning);
                securityWarningDao.insertBoList(securityWarnings);
                WarningMemberDao warningMemberDao = new WarningMemberDao();

                // The member lists come from the event, not from the arguments given to
                // sendWarningSet; null or empty lists are skipped. Added and modified members are
                // both written with insertBoList, and deleted ones are removed with deleteMembers.
                List<WarningMember> warningMemberAddList = event.getWarningMemberAddList();
                if (warningMemberAddList != null && !warningMemberAddList.isEmpty()) {
                    warningMemberDao.insertBoList(warningMemberAddList);
                    MyLogger.wulog().i("安防电话测试点" + warningMemberAddList.toString());

                }

                List<WarningMember> warningMemberModifyList = event.getWarningMemberModifyList();
                if (warningMemberModifyList != null && !warningMemberModifyList.isEmpty()) {
                    warningMemberDao.insertBoList(warningMemberModifyList);
                }
                List<WarningMember> warningMemberDeleteList = event.getWarningMemberDeleteList();
                if (warningMemberDeleteList != null && !warningMemberDeleteList.isEmpty()) {
                    warningMemberDao.deleteMembers(warningMemberDeleteList);
                }
            }
            // Reached for every matching reply, with the event's warning id, which is null for a
            // posted send failure.
            onWarningResult(reSerial, result, event.getSecWarningId());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }
}
