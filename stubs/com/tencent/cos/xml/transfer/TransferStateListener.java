// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; state changes of a transfer.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
