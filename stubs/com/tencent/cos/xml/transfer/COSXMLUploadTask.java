// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; an upload.
package com.tencent.cos.xml.transfer;

public class COSXMLUploadTask extends COSXMLTask {
}
