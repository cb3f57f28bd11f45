package callback;

import com.realsil.sdk.dfu.model.DfuProgressInfo;

/**
 * A DFU task callback that also hears the upload progress of the current image.
 */
public abstract class ProgressCallback extends ThreadCallbackBase {

    public void onProgressChanged(DfuProgressInfo progressInfo) {
    }
}
