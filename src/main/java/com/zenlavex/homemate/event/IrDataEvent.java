/*
 * Holds one IrData value as an event; it is passed to the constructor or set afterwards when the
 * empty constructor was used.
 */
package com.zenlavex.homemate.event;

import com.seldeno.app.data.IrData;

public class IrDataEvent {

    private IrData irData;
    public IrDataEvent() {
    }

    public IrData getIrData() {
        return irData;
    }

    public void setIrData(IrData irData) {
        this.irData = irData;
    }

    public IrDataEvent(IrData irData) {
        this.irData = irData;
    }
}
