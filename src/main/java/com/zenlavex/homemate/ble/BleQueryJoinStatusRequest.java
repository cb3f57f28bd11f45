/*
 * Queries the lock's network join status. When the lock reports it is still joining, the request
 * keeps listening for the cmd 163 WIFI-set report. The query result goes to onQueryJoinStatus. A
 * later real or timed-out 163 report goes to onSetSsidReport together with the paired value from
 * the last query.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;
import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryJoinStatusResponse;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

import de.greenrobot.event.EventBus;

public class BleQueryJoinStatusRequest extends BlePropertyRequest<BleQueryJoinStatusResponse> implements OnSetSsidReportListener {
    private OnQueryJoinStatusListener onQueryJoinStatusListener;
    /**
     * Kept between callbacks so onSetSsidReport can repeat the pairing state read by the last
     * successful query.
     */
    private int paired = 0;

    public void request() {
        // Cancels any wait left by an earlier query before sending a new one.
        stopProcessResult();
        LockCommand commandObj = BleCmdUtil.getJoinStatusCmd();
        doRequestAsync(this, commandObj);
    }

    @Override
    protected OnPropertyReportListener getPropertyReportListener() {
        return this;
    }

    public void setOnQueryJoinStatusListener(OnQueryJoinStatusListener onQueryJoinStatusListener) {
        this.onQueryJoinStatusListener = onQueryJoinStatusListener;
    }

    /**
     * 主线程返回结果
     *
     * @param response 响应
     */
    @Override
    protected void onMainThreadResult(int status, BleQueryJoinStatusResponse response) {
        // With a null response, nwkStatus stays 0 and paired keeps its earlier value.
        int nwkStatus = 0;
        if (response != null) {
            nwkStatus = response.getNwkStatus();
            paired = response.getParied();
            if (nwkStatus == 23) {
                paired = 0;//正在离网
            }
        }
        if (onQueryJoinStatusListener != null) {
            // The report wait is armed only when a listener is set, the query succeeded, and
            // nwkStatus is 20 or 19.
            if (status == 0 && (nwkStatus == 20 || nwkStatus == 19)) {
                registerProperty();
            }
            onQueryJoinStatusListener.onQueryJoinStatus(status, nwkStatus, paired);
        }
    }


    @Override
    protected int getReportCmd() {
        return 163;
    }

    /**
     * 异步线程请求异常
     */
    @Override
    protected final void onAsyncException(String mac, long serial, int code) {
        // Send failures go out as an EventBus BleEvent with cmd 6 and the error code; the listener
        // is not called on this path.
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(6);
        bleEvent.setMac(mac);
        bleEvent.setStatus(code);
        EventBus.getDefault().post(bleEvent);
    }

    @Override
    public void onPropertyReport(SetSsidReport propertyReport) {
        unregisterProperty();
        if (onQueryJoinStatusListener != null) {
            // The report's uid is passed in the mac parameter. After a timeout, this is the uid of
            // a freshly built SetSsidReport, with status 322.
            onQueryJoinStatusListener.onSetSsidReport(propertyReport.getStatus(), propertyReport.getUid(), paired, propertyReport.getVersionId());
        }

    }

    public interface OnQueryJoinStatusListener {

        void onQueryJoinStatus(int status, int nwkStatus, int paired);

        void onSetSsidReport(int status, String mac, int paired, int versionId);

    }
}
