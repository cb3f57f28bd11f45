// Stand-in for Tencent COS + QCloud core (not served): no cloud is reached; a transfer (an upload, see COSXMLUploadTask; a download, see COSXMLDownloadTask), which reports its result on the main thread once its result listener is set.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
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

    public abstract void setCosXmlResultListener(CosXmlResultListener listener);

    /** Tells the state listener and the result listener that the transfer failed. */
    protected void fail(CosXmlResultListener listener, CosXmlClientException client, CosXmlServiceException service) {
        if (stateListener != null) {
            stateListener.onStateChanged(TransferState.FAILED);
        }
        listener.onFail(request, client, service);
    }

    public void cancel() {
        canceled = true;
        if (stateListener != null) {
            stateListener.onStateChanged(TransferState.CANCELED);
        }
    }
}
