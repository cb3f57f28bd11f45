// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; error the cloud answered.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }

    public String getErrorCode() {
        return getMessage();
    }
}
