// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; transfer settings.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
