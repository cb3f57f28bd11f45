// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; progress of a transfer.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
