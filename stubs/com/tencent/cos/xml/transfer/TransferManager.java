// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; an upload is kept in a folder on this machine (see COSXMLUploadTask), a download is served from it (see COSXMLDownloadTask).
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.GetObjectRequest;

public class TransferManager {
    public TransferManager(CosXmlService service, TransferConfig config) {
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(bucket, cosPath, srcPath);
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savePath, String saveName) {
        return download(context, new GetObjectRequest(bucket, cosPath, savePath, saveName));
    }

    public COSXMLDownloadTask download(Context context, GetObjectRequest request) {
        return new COSXMLDownloadTask(request);
    }
}
