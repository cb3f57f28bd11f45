// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a download.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlRequest;

public class COSXMLDownloadTask extends COSXMLTask {
    COSXMLDownloadTask(CosXmlRequest request) {
        this.request = request;
    }

    /** Result of a finished download. */
    public static class COSXMLDownloadTaskResult extends com.tencent.cos.xml.model.CosXmlResult {
        public String eTag;
    }
}
