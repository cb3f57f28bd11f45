/*
 * Sends one arm or disarm command for a security profile. When the matching reply arrives on the
 * event bus, it updates the locally stored security records and reports the outcome to subclasses.
 * startSecurityRequest keeps the family, profile and arm flag in fields because the reply handler
 * relies on them. A transport failure is turned into a reply event so it follows the same path.
 * Subclasses must implement onSecurityRequestResult and may override
 * onMixPadSecurityRequestResult, which also receives the reply serial.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.model.base.HMCommand;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class NewSecurityRequest extends BaseRequest {

    private final static String TAG = NewSecurityRequest.class.getSimpleName();
    private Context mContext;
    /**
     * Arm flag from the last request: 0 takes the disarm branch in the reply handler, any other
     * value takes the arm branch.
     */
    private int isArm;
    private String familyId;
    private String securityId;
    private int checkOnline;

    /**
     * When true, each new command is stored in HMCommand under its serial before it is sent.
     */
    private boolean needToSaveSerial;

    public NewSecurityRequest(Context context) {
        mContext = context;
    }

    /**
     * 开始布撤防请求
     */
    public void startSecurityRequest(String familyId, String userName, String securityId,
                                     int isArm, int delay, int checkOnline) {
        this.securityId = securityId;
        this.isArm = isArm;
        this.familyId = familyId;
        this.checkOnline = checkOnline;
        Command command = CmdManager.newSecurityCmd(mContext, userName, familyId, securityId, isArm, delay, checkOnline);
        if(needToSaveSerial){
            HMCommand.getInstance().saveCommand(command.getSerial(),command);
        }
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消所有用到该实例的请求，包括发命令和等待返回
     */
    public void cancel() {
        // Unregisters from the bus first so a late reply no longer reaches the handler, then stops
        // the pending request.
        unregisterEvent(this);
        stopRequest();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(NewSecurityEvent event) {
        long reSerial = event.getSerial();
        // Only replies to one of this instance's serials with command code 117 are handled;
        // anything else is logged.
        if (needProcess(reSerial) && event.getCmd() == 117) {
            unregisterEvent(this);
            // When isUpdateData returns true for the serial and result, the request is not stopped
            // and no callback fires.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int hubCount = 0;
                Security updateSecurity = null;
                ArrayList<String> offList = null;
                // Local records change only on result 0. On any other result the hub count and
                // offline gateway list are passed on instead, and updateSecurity stays null.
                if (event.getResult() == 0) {
                    SecurityDao securityDao = SecurityDao.getInstance();
                    updateSecurity = securityDao.selSecurityBySecurityId(event.getFamilyId(), securityId);
                    if (updateSecurity != null) {
                        // On disarm, the record of the other type is looked up: secType 0 looks up
                        // type 1, and any other secType looks up type 0. That record is set to not
                        // occurred with isArm 1. Example: disarming a secType 0 record sets the
                        // type 1 record to isArm 1.
                        if (isArm == 0) {
                            // 撤防，将布防状态下的安防更改为撤防状态
                            int newSecType = 0;
                            if (updateSecurity.getSecType() == 0) {
                                newSecType = 1;
                            }
                            Security security = securityDao.selSecurity(event.getFamilyId(), newSecType);
                            if (security != null) {
                                security.setIsOccurred(0);
                                security.setIsArm(1);
                                securityDao.updSecurity(security);
                            }

                            updateSecurity.setIsOccurred(0);// 撤防，报警状态为未报警
                            //撤防时,如果撤防的是24小时安防,则isArm改为0,取消撤防;否则isArm改为2,撤防
                            updateSecurity.setIsArm(updateSecurity.getSecType() == 0 ? 0 : 2);
                            securityDao.updSecurity(updateSecurity);
                        } else {
                            // 布防时,先将相应类型的安防设为撤防状态
                            Security securityAccurateAtHome = securityDao.selSecurity(event.getFamilyId(), 1);
                            // Only the type 1 and type 0 records are written here; updateSecurity
                            // itself reaches the callbacks unchanged.
                            Security securityAtHome = securityDao.selSecurity(event.getFamilyId(), 0);
                            if (securityAccurateAtHome != null) {
                                securityAccurateAtHome.setIsOccurred(0);// 撤防，报警状态为未报警
                                securityAccurateAtHome
                                        .setIsArm(1);
                                securityDao.updSecurity(securityAccurateAtHome);
                            }
                            if (securityAtHome != null) {
                                securityAtHome.setIsOccurred(0);// 撤防，报警状态为未报警
                                securityAtHome.setIsArm(1);
                                securityDao.updSecurity(securityAtHome);
                            }
                        }
                    }
                } else {
                    hubCount = event.getHubCount();
                    offList = event.getOffList();
                }
                // Both callbacks and the generic listener run for success and failure alike.
                onSecurityRequestResult(event.getFamilyId(), event.getResult(), updateSecurity, hubCount, offList);
                onMixPadSecurityRequestResult(event.getSerial(), event.getFamilyId(), event.getResult(), updateSecurity, hubCount, offList);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty by default; overriding it gives access to the reply serial, which
     * onSecurityRequestResult does not receive.
     */
    public void onMixPadSecurityRequestResult(long serial, String familyId, int result, Security security, int hubCount, ArrayList<String> offlineList) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Posts a reply event carrying errorCode and the familyId stored by startSecurityRequest,
        // so the failure goes through onEventMainThread like a real reply.
        EventBus.getDefault().post(new NewSecurityEvent(117, serial, familyId, errorCode, 0, null));
    }

    /**
     * 注意：1、只有在onAsyncException异常产生是用的到上次的serial 2、只有serial有效，队列中一定有上次的serial对应的cmd
     * 3、每上传一个新的cmd，就更新serial对应的cmd
     */
    public void setNeedToSaveSerial(boolean needToSaveSerial) {
        this.needToSaveSerial = needToSaveSerial;
    }

    /**
     * 布撤防请求结果返回
     *
     * @param familyId       familyId
     * @param returnCode     布撤防返回码
     * @param updateSecurity 需要更新的安防对象
     * @param hubCount       中心个数
     * @param offList        处于断线状态的网关uid
     */
    public abstract void onSecurityRequestResult(String familyId, int returnCode, Security updateSecurity, int hubCount, ArrayList<String> offList);
}
