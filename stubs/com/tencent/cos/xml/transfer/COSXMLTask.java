// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a transfer (an upload, see COSXMLUploadTask; a download, see COSXMLDownloadTask), which reports its result on the main thread once its result listener is set.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public abstract class COSXMLTask {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected CosXmlRequest request;
    protected TransferStateListener stateListener;
    protected boolean canceled;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        handler.post(() -> {
            if (canceled || listener == null) {
                return;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(TransferState.FAILED);
            }
            listener.onFail(request, new CosXmlClientException(-1, "No network"), null);
        });
    }

    public void cancel() {
        canceled = true;
        if (stateListener != null) {
            stateListener.onStateChanged(TransferState.CANCELED);
        }
    }
}
