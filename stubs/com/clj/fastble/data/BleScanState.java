// Stand-in for FastBle (com.clj.fastble, not served): state of the scanner.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
