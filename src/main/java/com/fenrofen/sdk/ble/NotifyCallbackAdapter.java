/*
 * Each notification chunk goes through the shared parser; if the header of that parse asks for an
 * ACK, the parser's raw data goes to onNeedFenrofenACKCallback, and a non-null parse result goes
 * to onCharacteristicChanged. Notify setup success or failure ends the Rx emitter, so emitter must
 * be assigned before fastble reports either result, or these calls hit a null field.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.fenrofen.sdk.utils.ByteUtils;

import io.reactivex.ObservableEmitter;

/**
 * Bridges fastble notify callbacks to a FenrofenBleNotifyCallback and an Rx emitter.
 */
public final class NotifyCallbackAdapter extends BleNotifyCallback {
    public final PacketParserHolder parserHolder;
    public final FenrofenBleNotifyCallback callback;
    public final boolean ackEnabled;
    public ObservableEmitter emitter;
    /**
     * Marker object emitted once when notify setup succeeds.
     */
    public final Object value;

    public NotifyCallbackAdapter(PacketParserHolder parserHolder,FenrofenBleNotifyCallback callback){
        this.value = new Object();
        this.parserHolder = parserHolder;
        this.callback = callback;
        // ACK checking is on for every adapter built by this constructor.
        this.ackEnabled = true;
    }

    @Override
    public final void onCharacteristicChanged(byte[] data) {
        // When parse returns null no data reaches the callback for this chunk, but the ACK check
        // below still runs on the parser's header.
        byte[] result = this.parserHolder.parser.parse(data, true);
        // bit 6 of the header flags marks a packet that needs an ACK
        if (this.ackEnabled && this.parserHolder.parser.lastRawData != null && ByteUtils.getBitValue(this.parserHolder.parser.header.flags[0], 6) == 1) {
            byte[] ackData = this.parserHolder.parser.lastRawData;
            if(ackData != null){
                this.callback.onNeedFenrofenACKCallback(ackData);
            }
        }

        if (result != null) {
            this.callback.onCharacteristicChanged(result);
        }


    }

    @Override
    public final void onNotifyFailure(BleException e) {
        // The BleException description becomes the message of the error sent to the emitter.
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new Throwable(e.getDescription()));
            this.emitter.onComplete();
        }

    }

    @Override
    public final void onNotifySuccess() {
        if (!this.emitter.isDisposed()) {
            this.emitter.onNext(this.value);
            this.emitter.onComplete();
        }
    }
}
