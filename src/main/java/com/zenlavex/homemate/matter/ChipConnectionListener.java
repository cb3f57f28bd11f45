/*
 * Logs every callback the Matter device controller delivers to its completion listener. Each
 * override first passes the call to the superclass and then writes one info line with the
 * arguments, so it adds no other behaviour. ChipPairingManager.prepare subclasses it anonymously
 * to act on the pairing and commissioning results, and every override there calls back into these
 * methods through super. That means each event is logged here before the subclass logic runs.
 */
package com.zenlavex.homemate.matter;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.matter.GenericChipDeviceListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChipConnectionListener extends GenericChipDeviceListener {

    /**
     * Runs once per instance, and prepare builds a new listener on every call, so each prepare
     * produces one of these log lines.
     */
    public ChipConnectionListener() {
        MyLogger.ylog().i("chip.ConnectionCallback: ");
    }

    @Override public void onCloseBleComplete() {
        super.onCloseBleComplete();
        MyLogger.ylog().i("chip1.onCloseBleComplete: ");
    }

    /**
     * In the manager's subclass a zero errorCode counts as success and is forwarded to the
     * fragment unchanged.
     */
    @Override public void onCommissioningComplete(long nodeId, long errorCode) {
        super.onCommissioningComplete(nodeId, errorCode);
        MyLogger.ylog().i("chip.onCommissioningComplete: " + nodeId + ", " + errorCode);
    }

    @Override public void onCommissioningStatusUpdate(long nodeId,
                                                      @NonNull String stage,
                                                      long errorCode) {
        super.onCommissioningStatusUpdate(nodeId, stage, errorCode);
        MyLogger.ylog().i("chip.onCommissioningStatusUpdate: " + nodeId + ", " + stage + ", " + errorCode);
    }

    @Override public void onConnectDeviceComplete() {
        super.onConnectDeviceComplete();
        MyLogger.ylog().i("chip.onConnectDeviceComplete: ");
    }

    @Override public void onError(@Nullable Throwable throwable) {
        super.onError(throwable);
        MyLogger.ylog().i("chip.onError: " + throwable);
    }

    @Override public void onNotifyChipConnectionClosed() {
        super.onNotifyChipConnectionClosed();
        MyLogger.ylog().i("chip.onNotifyChipConnectionClosed: ");
    }

    @Override public void onOpCSRGenerationComplete(@NonNull byte[] bytes) {
        super.onOpCSRGenerationComplete(bytes);
        MyLogger.ylog().i("chip.onOpCSRGenerationComplete:  " + bytes);
    }

    /**
     * The manager's subclass reads this argument as a status code: 0 means success and is ignored,
     * and any other value is reported to the fragment as a failure.
     */
    @Override public void onPairingComplete(long nodeId) {
        super.onPairingComplete(nodeId);
        MyLogger.ylog().i("chip.onPairingComplete1: " + nodeId);
    }

    @Override public void onPairingDeleted(long errorCode) {
        super.onPairingDeleted(errorCode);
        MyLogger.ylog().i("chip.onPairingDeleted: " + errorCode);
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
        super.onReadCommissioningInfo(vendorId, productId, wifiEndpointId, threadEndpointId);
        MyLogger.ylog().i("chip.onReadCommissioningInfo: " + vendorId + ", " + productId + ", " + wifiEndpointId + ", " + threadEndpointId);
    }

    @Override public void onStatusUpdate(int errorCode) {
        super.onStatusUpdate(errorCode);
        MyLogger.ylog().i("chip.onStatusUpdate: " + errorCode);
    }
}
