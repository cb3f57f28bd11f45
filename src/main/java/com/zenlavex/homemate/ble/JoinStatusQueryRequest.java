/*
 * Queries the lock's network join state and, while joining is still in progress, waits for the
 * set-ssid report that carries the final result. onResponse stores paired. For status 0 with
 * nwkStatus 0x13 or 0x14 it starts the inherited timeout, which registers this object with
 * BleReportDispatcher as a set-ssid listener. Either a real cmd 163 report or the timeout's
 * synthetic report, status 322 and cmd 0xa3, ends the wait in onPropertyReport.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryJoinStatusResponse;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;

import de.greenrobot.event.EventBus;

public class JoinStatusQueryRequest extends TimeoutBleRequest<BleQueryJoinStatusResponse> implements OnSetSsidReportListener {


    /**
     * Kept from the last response so onSetSsidResult can pass it along with the later report.
     */
    private int paired = 0;

    public interface JoinStatusListener {
        void onJoinStatus(int status, int nwkStatus, int paired);

        void onSetSsidResult(int status, String lockMac, int paired, int versionId);
    }

    private JoinStatusListener listener;

    @Override
    protected OnPropertyReportListener getPropertyListener() {
        return this;
    }

    @Override
    protected int getCmd() {
        return 0xa3;
    }

    @Override
    protected void onResponse(int status, BleQueryJoinStatusResponse response) {
        int nwkStatus = 0;
        if (response != null) {
            nwkStatus = response.getNwkStatus();
            paired = response.getParied();
            // Example: nwkStatus 0x17 with paried 1 is passed on as paired 0.
            if (nwkStatus == 0x17) {
                paired = 0;
            }
        }
        if (listener != null) {
            // The wait starts only when a listener is set; without one the response is not
            // reported at all.
            if (status == 0 && (nwkStatus == 0x14 || nwkStatus == 0x13)) {
                startTimeout();
            }
            listener.onJoinStatus(status, nwkStatus, paired);
        }
    }

    @Override
    public void onPropertyReport(SetSsidReport report) {
        stopTimeout();
        if (listener != null) {
            listener.onSetSsidResult(report.getStatus(), report.getUid(), paired, report.getVersionId());
        }
    }

    public void queryJoinStatus() {
        // Stopping first cancels any earlier query and its pending timeout before sending again.
        stopRequest();
        doRequestAsync(this, BleCommandBuilder.queryPower());

    }


    public void setListener(JoinStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(6);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

}
