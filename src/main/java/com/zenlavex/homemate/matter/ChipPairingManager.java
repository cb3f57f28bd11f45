/*
 * Lazily created singleton that drives Matter commissioning of one device at a time. prepare must
 * run first. It stores weak references to the BLE GATT connection and the pairing fragment, gets
 * the device controller from ChipClient and installs a completion listener. Until a controller is
 * present, pairDevice (over BLE), pairDeviceWithAddress (over IP), continueCommissioning and
 * setAttestationDelegate all return without doing anything. The listener gives the fragment one
 * outcome: successful commissioning saves the node id and closes the controller, a nonzero pairing
 * result reports failure, and a shared flag drops every later callback. disconnectBle and
 * closeController release the connection and the controller afterwards.
 */
package com.zenlavex.homemate.matter;

import android.bluetooth.BluetoothGatt;

import chip.devicecontroller.AttestationInfo;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.DeviceAttestationDelegate;
import chip.devicecontroller.NetworkCredentials;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.matter.ChipClient;
import com.zenlavex.matter.bluetooth.BluetoothManager;
import com.zenlavex.matter.setuppayloadscanner.CHIPDeviceInfo;
import com.zenlavex.matter.util.DeviceIdUtil;

import java.lang.ref.WeakReference;

public class ChipPairingManager {

    /**
     * Timeout that closeController passes when it reinstalls the logging-only attestation
     * delegate.
     */
    public static final int DEFAULT_TIMEOUT = 0;
    /**
     * Timeout passed along with a caller-supplied delegate in setAttestationDelegate.
     */
    private static final int ATTESTATION_TIMEOUT = 180;

    /**
     * Weak references do not keep the fragment or GATT alive while this long-lived singleton holds
     * them, so every use checks get() for null.
     */
    private WeakReference<PairingFragment> fragmentRef;
    private WeakReference<BluetoothGatt> gattRef;
    private ChipDeviceController deviceController;
    private ChipConnectionListener connectionListener;
    private static ChipPairingManager instance;
    private BluetoothManager bluetoothManager;

    private ChipPairingManager() {
    }

    /**
     * Creates the instance on the first call. The fields from the previous pairing persist between
     * calls until prepare or the release methods replace them.
     */
    public static ChipPairingManager getInstance() {
        if (null == instance) {
            instance = new ChipPairingManager();
        }
        return instance;
    }

    public void continueCommissioning(long sessionId, boolean ok) {
        if (deviceController == null) {
            return;
        }
        // Passes the session id and the caller's decision to the controller; before prepare this
        // call is a no-op.
        deviceController.continueCommissioning(sessionId, ok);
    }

    public void disconnectBle() {
        MyLogger.ylog().i("chip.disConnectBLE: " + gattRef);
        // Does nothing if the reference was already cleared or the GATT object was collected.
        if (gattRef != null && gattRef.get() != null) {
            MyLogger.ylog().i("chip.disConnectBLE: close gatt");
            // Disconnects before closing, then clears the reference so isGattDisconnected reports
            // true and pairDevice refuses to run until the next prepare.
            gattRef.get().disconnect();
            gattRef.get().close();
            gattRef = null;
        }
    }

    public boolean isGattDisconnected() {
        // True in two cases: disconnectBle has cleared the reference, or the garbage collector has
        // reclaimed the GATT object.
        return gattRef == null || gattRef.get() == null;
    }

    public void pairDevice(int connId,
                           long remoteDeviceId,
                           long pinCode,
                           NetworkCredentials networkCredentials) {

        // Needs a controller and a live GATT connection from prepare; otherwise it returns without
        // any callback.
        if (deviceController == null || isGattDisconnected()) {
            return;
        }
        MyLogger.ylog().i("chip.pairDevice: " + remoteDeviceId);
        // Exceptions from the controller are only logged, so the caller gets no failure signal
        // from this method.
        try {
            deviceController.pairDevice(gattRef.get(),
                    connId,
                    remoteDeviceId,
                    pinCode,
                    networkCredentials);
        } catch (Exception e) {
            MyLogger.ylog().i( "pairDevice: " + e.getMessage());
        }

    }

    public void pairDeviceWithAddress(long deviceId,
                                      int wifiEndpoint,
                                      CHIPDeviceInfo deviceInfo) {
        if (deviceController == null) {
            return;
        }
        MyLogger.ylog().i("chip.pairDeviceWithAddress: " + deviceId);
        // The IP address, discriminator and setup PIN all come from deviceInfo, so it must be
        // non-null. The last argument is passed as null.
        deviceController.pairDeviceWithAddress(deviceId, deviceInfo.getIpAddress(), wifiEndpoint, deviceInfo.getDiscriminator(), deviceInfo.getSetupPinCode(),
                null);
    }

    /**
     * Replaces the GATT, fragment, controller and listener from any earlier pairing. A fresh
     * listener also gives a fresh finished flag.
     */
    public void prepare(BluetoothGatt gatt, PairingFragment fragment) {
        gattRef = new WeakReference<>(gatt);
        deviceController = ChipClient.INSTANCE.getDeviceController(ViHomeProApp.getStaticContext());
        fragmentRef = new WeakReference<>(fragment);
        connectionListener = new ChipConnectionListener() {
            // Shared by both overrides so the fragment receives at most one result from this
            // listener.
            boolean finished = false;

            @Override public void onCommissioningComplete(long nodeId, long errorCode) {
                super.onCommissioningComplete(nodeId, errorCode);
                MyLogger.ylog().i("chip.onCommissioningComplete: " + nodeId + ", " + errorCode);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    MyLogger.ylog().i("chip.null");
                    return;
                }
                // The fragment is checked before finished is set, so a callback that arrives while
                // it is not alive leaves the flag unset.
                if (!fragmentRef.get().isAlive()) {
                    MyLogger.ylog().i("chip.nowork");
                    return;
                }
                if (finished) {
                    MyLogger.ylog().i("onCommissioningComplete: " + finished);
                    return;
                }
                finished = true;

                // 保存配网成功的nodeId
                DeviceIdUtil.INSTANCE.setCommissionedNodeId(fragmentRef.get().requireContext(), nodeId);
                // Closes the controller that ChipClient returns for the fragment's context once
                // commissioning has ended.
                ChipClient.INSTANCE.getDeviceController(fragmentRef.get().requireContext()).close();
                fragmentRef.get().onCommissioningComplete(errorCode);
            }

            @Override public void onPairingComplete(long errorCode) {
                super.onPairingComplete(errorCode);
                MyLogger.ylog().i("chip.onPairingComplete: " + errorCode);
                // Success is left to onCommissioningComplete. For example, onPairingComplete(0)
                // followed by onCommissioningComplete(id, 0) gives the fragment one call with 0.
                // onPairingComplete(3) gives it 3 and sets finished, so a later commissioning
                // callback is dropped.
                if (errorCode == 0) {
                    MyLogger.ylog().i("chip.onPairingComplete: 只处理配网失败" + errorCode);
                    return;
                }
                if (fragmentRef == null || fragmentRef.get() == null) {
                    MyLogger.ylog().i("chip.null");
                    return;
                }
                if (finished) {
                    MyLogger.ylog().i("onPairingComplete: " + finished);
                    return;
                }
                finished = true;
                fragmentRef.get().onCommissioningComplete(errorCode);
            }
        };
        // If ChipClient returned no controller, the listener is built but never installed.
        if (deviceController != null) {
            MyLogger.ylog().i("prepare: " + deviceController);
            deviceController.setCompletionListener(connectionListener);
        }
    }

    public BluetoothManager createBluetoothManager() {
        // Each call makes a new manager and overwrites the stored one.
        bluetoothManager = new BluetoothManager();
        return bluetoothManager;
    }

    /**
     * Logs the attestation result and nothing else; it does not call continueCommissioning.
     */
    public class AttestationDelegate implements DeviceAttestationDelegate {
        @Override
        public void onDeviceAttestationCompleted(long devicePtr, AttestationInfo info, long errorCode) {
            MyLogger.ylog().i("chip.onDeviceAttestationCompleted: " + devicePtr + ", " + errorCode + ", " + info);
        }
    }

    public void closeController(){
        if (null!=deviceController) {
            // The field stays non-null after close, so later calls still reach this controller.
            deviceController.close();
            // Replaces any delegate set through setAttestationDelegate with the logging-only one.
            deviceController.setDeviceAttestationDelegate(DEFAULT_TIMEOUT,new AttestationDelegate());
        }
    }

    public void setAttestationDelegate(DeviceAttestationDelegate delegate) {
        if (deviceController == null) {
            return;
        }

        deviceController.setDeviceAttestationDelegate(ATTESTATION_TIMEOUT, delegate);

    }

}
