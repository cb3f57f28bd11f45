// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; an upload.
package com.tencent.cos.xml.transfer;

public class COSXMLUploadTask extends COSXMLTask {

    /** The result of a finished upload; accessUrl is where the object can be read. */
    public static class COSXMLUploadTaskResult extends com.tencent.cos.xml.model.CosXmlResult {
        public String eTag;
    }
}
