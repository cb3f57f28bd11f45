/*
 * Sends arm, disarm or at-home arm commands for a security device and, on success, rewrites the
 * arm and alarm state of the family's security rows. requestArm stores the device, mode and uid
 * and records the command's timestamp by serial. When the command-117 reply arrives,
 * onEventMainThread uses that state, calls onArmResult and onArmResultWithSerial, notifies
 * eventDataListener and reports the control with its start time. Local failures arrive through
 * onAsyncException as the same event type, with no hub count or offline list.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.util.ArrayMap;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.MarkerEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.model.base.RequestCache;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description:封装新增布撤防设备请求
 */
public abstract class SecurityArmModel extends BaseRequest2 {
    private static final String TAG = SecurityArmModel.class.getSimpleName();
    private Context context;
    /**
     * Maps each serial to its request timestamp; filled in requestArm and removed when that
     * serial's reply is handled.
     */
    private ArrayMap<Long, Long> requestTimes = new ArrayMap<Long, Long>();
    /**
     * When true, requestArm also puts each command into RequestCache under its serial.
     */
    private boolean recordEnabled;
    private String deviceId;
    private String uid;
    private int mode;//模式:0未布防，1布防，2在家
    private int flag;
    public SecurityArmModel(Context context) {
        this.context = context;
    }

    public void cancel() {
        unregisterEvent(this);
       stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Uses the uid saved by requestArm rather than the uid argument, with hub count 0 and a
        // null offline list.
        NewSecurityEvent securityEvent = new NewSecurityEvent(117, serial, this.uid, errorCode, 0, null);
        EventBus.getDefault().post(securityEvent);
    }

    public final void onEventMainThread(NewSecurityEvent newSecurityEvent) {
        long serial = newSecurityEvent.getSerial();
        if (needProcess(serial) && newSecurityEvent.getCmd() == 117) {
            unregisterEvent(this);
            // An early return here skips stopRequest, the callbacks and the control report, and
            // leaves the request time in the map.
            if (isUpdateData(serial, newSecurityEvent.getResult())) {
                return;
            }
            stopRequest(serial);
            int result = newSecurityEvent.getResult();
            int hubCount = 0;
            ArrayList<String> offList = null;
            Security security = null;
            if (result == 0) {//成功
                LaunchMarkStore.markControlledSuccess();
                EventBus.getDefault().post(new MarkerEvent());
                SecurityDao securityDao = SecurityDao.getInstance();
                // The row is found by the reply's family id and the deviceId saved by requestArm;
                // if none exists, no rows change and security stays null.
                security = securityDao.getSecurity(newSecurityEvent.getFamilyId(), deviceId);
                if (security != null) {//更新数据库
                    if (mode == 0) {//撤防成功
                        // Picks the other type: secType 0 looks up 1, and any other value looks up
                        // 0. For example, disarming an SOS device (secType 1) resets the secType 0
                        // device to isArm 1 and sets the SOS device to isArm 2.
                        Security oppositeSecurity = securityDao.getSecurityBySecType(newSecurityEvent.getFamilyId(), security.getSecType() == 0 ? 1 : 0);
                        if (oppositeSecurity != null) {//重置另一个设备的报警和布防状态
                            oppositeSecurity.setIsOccurred(0);
                            oppositeSecurity.setIsArm(1);
                            securityDao.updateSecurity(oppositeSecurity);
                        }
                        security.setIsOccurred(0);//设置报警输出,将此设备置关闭
                        security.setIsArm(security.getSecType() == 0 ? 0 : 2);//因为怕SOS出现误报，所以它的布防状态默认是在家，在家撤防等于关闭,所以打开时，也要设置默认模式
                        securityDao.updateSecurity(security);//更新布防状态
                    } else {//布防成功(布防，在家布防)
                        // Arming resets the rows of both types to not alarming and armed, which
                        // includes the target device when its secType is 0 or 1.
                        Security oppositeSafetySecurity = securityDao.getSecurityBySecType(newSecurityEvent.getFamilyId(), 1);
                        Security oppositeReportSecurity = securityDao.getSecurityBySecType(newSecurityEvent.getFamilyId(), 0);
                        if (oppositeSafetySecurity != null) {//重置设备的报警和布防状态
                            oppositeSafetySecurity.setIsOccurred(0);
                            oppositeSafetySecurity.setIsArm(1);
                            securityDao.updateSecurity(oppositeSafetySecurity);
                        }
                        if (oppositeReportSecurity != null) {//重置设备的报警和布防状态
                            oppositeReportSecurity.setIsOccurred(0);
                            oppositeReportSecurity.setIsArm(1);
                            securityDao.updateSecurity(oppositeReportSecurity);
                        }
                    }
                }
            } else {//失败
                // Only failures carry a hub count and offline list; security stays null here.
                hubCount = newSecurityEvent.getHubCount();
                offList = newSecurityEvent.getOffList();
            }
            onArmResult(newSecurityEvent.getFamilyId(), newSecurityEvent.getResult(), security, hubCount, offList);
            onArmResultWithSerial(newSecurityEvent.getSerial(), newSecurityEvent.getFamilyId(),newSecurityEvent.getResult(),security,hubCount,offList);

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(newSecurityEvent);
            }
            // The start time comes from the map entry that requestArm made for this serial.
            long startTime = requestTimes.remove(serial);
            ControlRecordPresenter.getInstance().reportSecurityControl(mode, security, startTime, result);
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }

    }

    public abstract void onArmResult(String familyId,int result,Security security,int hubCount,ArrayList<String> offList);

    public void onArmResultWithSerial(final long serial, final String familyId, final int result, final Security security, final int hubCount, final ArrayList<String> offList){}

    /**
     * 设置是否需要添加到控制列表
     */
    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    /**
     * 布撤防
     * @param uid
     * @param deviceId 新国标设备的zigbeeMac地址:长度16
     * @param mode 模式,0未布防，1布防，2在家
     * @param secType 设备的业务类型 1:表示SOS设备，0：表示普通设备，传输过来的value值只需传SOS设备输出值，普通设备默认为0即可
     * @param flag 标志 1：表示人为操作，0：表示App内部处理，App内部处理的不做控制记录
     */
    public void requestArm(String uid, String familyId,final String deviceId, final int mode, int secType,final int flag) {
        this.deviceId = deviceId;
        this.mode = mode;
        this.uid = uid;
        this.flag = flag;
        Command command = ServerRequestBuilder.setSecurityArmOnline(context, familyId, uid,deviceId,mode,secType,flag);
        if (recordEnabled) {
            RequestCache.getInstance().putCommand(command.getSerial(), command);
        }
        // Keyed by the command's serial so the reply handler can find the start time.
        requestTimes.put(command.getSerial(), command.getTimeStamp());
        doRequestAsync(context, this, command);
    }
}
