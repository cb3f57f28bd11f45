// Stand-in for the vendor Matter module (com.zenlavex.matter, not served): the completion listener whose callbacks all do nothing, to be overridden.
package com.zenlavex.matter;

import chip.devicecontroller.ChipDeviceController;

public class GenericChipDeviceListener implements ChipDeviceController.CompletionListener {
    @Override
    public void onConnectDeviceComplete() {
    }

    @Override
    public void onStatusUpdate(int status) {
    }

    @Override
    public void onPairingComplete(long errorCode) {
    }

    @Override
    public void onPairingDeleted(long errorCode) {
    }

    @Override
    public void onCommissioningComplete(long nodeId, long errorCode) {
    }

    @Override
    public void onCommissioningStatusUpdate(long nodeId, String stage, long errorCode) {
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
    }

    @Override
    public void onNotifyChipConnectionClosed() {
    }

    @Override
    public void onCloseBleComplete() {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onOpCSRGenerationComplete(byte[] csr) {
    }
}
