/*
 * Decodes one block of received bytes into the shared packet object on common, using
 * mState.pendingCmd as the command context, then hands the packet to handlePacket. Null or empty
 * data, or a negative return from MrNativeBle.parseAppPacket, is logged and the packet is dropped.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.ble.MrNativeBle;
import com.fenrofen.ble.MrNativeBlePacket;
import com.fenrofen.sdk.utils.Logger;

public final class PacketParseTask implements Runnable {
    public final FenrofenBleCommon common;
    public final byte[] data;

    public PacketParseTask(FenrofenBleCommon common,byte[] data){
        this.common = common;
        this.data = data;
    }

    public final void run() {
        // pendingCmd is read when the task runs, not when it was created.
        int pendingCmd = this.common.mState.pendingCmd;
        // parseOutMrNativeBlePacket is filled in place and that same object is passed to
        // handlePacket.
        MrNativeBlePacket packet = this.common.parseOutMrNativeBlePacket;
        if (this.data != null && this.data.length != 0) {
            if (MrNativeBle.parseAppPacket(pendingCmd, packet, data, data.length) < 0) {
                Logger.i("ble-log", "FenrofenBleCommonProtocol appData error!");
                packet = null;
            }
        } else {
            Logger.i("ble-log", "FenrofenBleCommonProtocol data error!");
            packet = null;
        }

        if (packet == null) {
            return;
        }
        this.common.handlePacket(packet);
    }
}
