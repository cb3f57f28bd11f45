// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
