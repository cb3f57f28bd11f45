// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a download request.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {
    private final String savePath;
    private final String saveName;

    public GetObjectRequest(String bucket, String cosPath, String savePath, String saveName) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.savePath = savePath;
        this.saveName = saveName;
    }

    private java.util.Map<String, String> queryParameters;

    /** Extra query keys of the request (e.g. an image-processing rule); a null value sends a bare key. */
    public void setQueryParameters(java.util.Map<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }

    public java.util.Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }
}
