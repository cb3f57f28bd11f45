// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a download, served from the file an upload kept (see COSXMLUploadTask) and saved as savePath/saveName; an image-processing query is not applied.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.GetObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLDownloadTask extends COSXMLTask {
    COSXMLDownloadTask(CosXmlRequest request) {
        this.request = request;
    }

    /**
     * On the main thread: the kept object is copied to the save path and the listener told of
     * success; an object nobody uploaded is a service error (NoSuchKey), a file that can't be
     * written a client error.
     */
    @Override
    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        handler.post(() -> {
            if (canceled || listener == null) {
                return;
            }
            GetObjectRequest get = (GetObjectRequest) request;
            File kept = COSXMLUploadTask.keptFile(get.getBucket(), get.getCosPath());
            File saved = new File(get.getSavePath(), get.getSaveName() != null ? get.getSaveName() : kept.getName());
            try {
                if (!kept.isFile()) {
                    fail(listener, null, new CosXmlServiceException("NoSuchKey"));
                    return;
                }
                saved.getParentFile().mkdirs();
                Files.copy(kept.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                fail(listener, new CosXmlClientException(-1, String.valueOf(e)), null);
                return;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(TransferState.COMPLETED);
            }
            COSXMLDownloadTaskResult result = new COSXMLDownloadTaskResult();
            result.httpCode = 200;
            listener.onSuccess(request, result);
        });
    }

    /** Result of a finished download. */
    public static class COSXMLDownloadTaskResult extends com.tencent.cos.xml.model.CosXmlResult {
        public String eTag;
    }
}
