package upgrade;

import android.content.Context;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.IOException;
import java.util.List;

import callback.ThreadCallbackBase;
import dfulog.DfuLog;
import image.BinInputStream;

/**
 * Base of a DFU task: the thread that upgrades one device with the images of a DfuConfig. It keeps the
 * task's state (process state, error code, abort flag), the images (pending list, current and next),
 * what is known of the device and the progress, and reports state changes to the thread callback.
 * Subclasses do the transport (scan, connect, send) in run().
 */
public abstract class BaseDfuUpgrade extends Thread {

    public final String TAG = getClass().getSimpleName();

    public final Context context;
    public final DfuConfig dfuConfig;
    public ThreadCallbackBase threadCallback;
    public boolean debugEnabled;

    public volatile boolean aborted;
    public volatile int errorCode;
    public volatile int processState;

    /** Address of the device to upgrade, from the config. */
    public String deviceAddress;
    public String filePath;
    public int fileLocation;
    public int productType;

    public String foundDeviceName;
    public String foundDeviceAddress;

    public final Object remoteBusyLock = new Object();
    public volatile boolean remoteBusy;

    public List<BinInputStream> pendingImageInputStreams;
    public BinInputStream curBinInputStream;
    public BinInputStream nextBinInputStream;

    /** Connection to the device: its state, and the lock its callbacks notify. */
    public final Object connectionLock = new Object();
    public volatile int connectionState;
    public volatile boolean connectionCallbackDone;
    /** A command's response: the lock the response callback notifies, and what it received. */
    public final Object responseLock = new Object();
    public volatile boolean responseReceived;
    public volatile byte[] receivedData;
    public volatile boolean commandSent;
    public volatile boolean needResend;

    public OtaDeviceInfo otaDeviceInfo;
    /** OTA work mode (from the config); the device info is read in it. */
    public int workMode;
    public DfuProgressInfo progressInfo;

    public BaseDfuUpgrade(Context context, DfuConfig dfuConfig, ThreadCallbackBase threadCallback) {
        this.context = context;
        this.dfuConfig = dfuConfig;
        this.threadCallback = threadCallback;
    }

    /**
     * Takes the device address and the image file from the config and clears the task state. Subclasses
     * call it from their constructor.
     */
    public void initialize() {
        aborted = false;
        errorCode = 0;
        processState = 0;
        progressInfo = new DfuProgressInfo();
        if (dfuConfig != null) {
            deviceAddress = dfuConfig.getAddress();
            filePath = dfuConfig.getFilePath();
            fileLocation = dfuConfig.fileLocation;
            workMode = dfuConfig.getOtaWorkMode();
        }
    }

    public DfuConfig getDfuConfig() {
        return dfuConfig;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    public DfuProgressInfo getProgressInfo() {
        if (progressInfo == null) {
            progressInfo = new DfuProgressInfo();
        }
        return progressInfo;
    }

    /**
     * The task's own progress, whatever progress a subclass reports through getProgressInfo.
     */
    public DfuProgressInfo getBaseProgressInfo() {
        if (progressInfo == null) {
            progressInfo = new DfuProgressInfo();
        }
        return progressInfo;
    }

    public void setConnectionState(int state) {
        connectionState = state;
        DfuLog.debugIf(debugEnabled, String.format("connectionState=0x%04X", state));
    }

    /**
     * The connection is gone: the state becomes 0 and whoever waits on connectionLock is woken.
     */
    public void notifyDisconnected() {
        synchronized (connectionLock) {
            setConnectionState(0);
            connectionCallbackDone = true;
            connectionLock.notifyAll();
        }
    }

    /**
     * @return 0, or 4112 when there is no config to take the device from
     */
    public int validateAddress() {
        if (dfuConfig == null) {
            DfuLog.error("dfuConfig == null");
            return 4112;
        }
        return 0;
    }

    /**
     * @return 0; a missing thread callback is only logged (subclasses add their own registrations)
     */
    public int registerCallback() {
        if (threadCallback == null) {
            DfuLog.warn("no thread callback");
        }
        return 0;
    }

    public void updateProcessState(int state) {
        updateProcessState(state, true);
    }

    /**
     * Records the process state; the thread callback hears it only when notify is true.
     */
    public void updateProcessState(int state, boolean notify) {
        processState = state;
        getProgressInfo().state = state;
        DfuLog.debugIf(debugEnabled, String.format("processState=0x%04X", state));
        if (notify && threadCallback != null) {
            threadCallback.onProcessStateChanged(state);
        }
    }

    /**
     * Records the step and always tells the thread callback: the callers' steps are notified ones
     * (UsbOtaTask: "a notified step 261", "the step-260 notification"). What the flag selects is
     * not in the tree; it is not read.
     */
    public void setStepAndNotify(int step, boolean flag) {
        updateProcessState(step, true);
    }

    /**
     * A request this task does not support; execute says whether it was to be carried out.
     *
     * @return false: nothing was done
     */
    public boolean handleUnsupported(boolean execute) {
        DfuLog.debug("not supported");
        return false;
    }

    /**
     * Ends the task with an error: records it and tells the callback.
     */
    public void notifyError(int error) {
        errorCode = error;
        DfuLog.error(String.format("dfu error 0x%04X", error));
        if (threadCallback != null) {
            threadCallback.onError(error);
        }
    }

    /** Stops the task at its next check, waking whoever waits for the remote. */
    public void abortTask() {
        aborted = true;
        synchronized (remoteBusyLock) {
            remoteBusyLock.notifyAll();
        }
    }

    public void closeInputStream(BinInputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            DfuLog.warn("close image stream failed: " + e);
        }
    }

    /** Closes the images still open; runs when the task ends. */
    public void cleanup() {
        closeInputStream(curBinInputStream);
        closeInputStream(nextBinInputStream);
        if (pendingImageInputStreams != null) {
            for (BinInputStream stream : pendingImageInputStreams) {
                closeInputStream(stream);
            }
        }
        curBinInputStream = null;
        nextBinInputStream = null;
    }
}
