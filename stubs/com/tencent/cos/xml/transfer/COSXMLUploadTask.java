// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; an upload, kept as a file under the folder the system property homemate.cos.dir names (unset: "homemate-cos" in java.io.tmpdir), as bucket/cosPath.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask extends COSXMLTask {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;

    COSXMLUploadTask(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /**
     * On the main thread: the source file is copied to the folder, and the listener told of success
     * (its accessUrl the kept file's URI), or of a client error when the file can't be read or kept.
     */
    @Override
    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        handler.post(() -> {
            if (canceled || listener == null) {
                return;
            }
            File kept = keptFile(bucket, cosPath);
            try {
                kept.getParentFile().mkdirs();
                Files.copy(new File(srcPath).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                fail(listener, new CosXmlClientException(-1, String.valueOf(e)), null);
                return;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(TransferState.COMPLETED);
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = 200;
            result.accessUrl = kept.toURI().toString();
            listener.onSuccess(request, result);
        });
    }

    /** The folder the uploads are kept in, a folder per bucket. */
    public static File keptFolder() {
        return new File(System.getProperty("homemate.cos.dir", new File(System.getProperty("java.io.tmpdir"), "homemate-cos").getPath()));
    }

    /** Where an object of the bucket is kept. */
    static File keptFile(String bucket, String cosPath) {
        return new File(new File(keptFolder(), bucket), cosPath);
    }

    /** The result of a finished upload; accessUrl is where the object can be read. */
    public static class COSXMLUploadTaskResult extends com.tencent.cos.xml.model.CosXmlResult {
        public String eTag;
    }
}
