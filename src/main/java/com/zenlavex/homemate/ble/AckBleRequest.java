/*
 * Acknowledges a lock report by sending a command built from that report's own cmd and serial.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class AckBleRequest extends BaseBleRequest<BaseBleResponse> {

    public AckBleRequest() {

    }

    public void sendAck(int cmd, long serial) {
        doRequestAsync(this, BleCommandBuilder.sendWithSerial(cmd, serial));
    }

}
