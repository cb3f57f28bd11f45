/*
 * Runs a firmware upgrade over USB on its own thread: run registers callbacks and calls
 * uploadImage, which loops connecting, preparing and uploading one image per pass until the last
 * image is sent and the device is told to activate it and reset. The first pass reads the device's
 * largest packet size and loads and prepares all images, and later passes move to the next image.
 * Replies and state changes come from other threads and wake readBulkResponse through responseLock
 * and startDfuAndWait through stateLock, with errorCode, responseReceived and transferring as
 * shared flags. Failures end in handleError, which marks the task aborted.
 */
package app.ota;

import android.content.Context;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import image.BinInputStream;
import callback.ProgressCallback;
import dfulog.DfuLog;
import codec.HexUtils;
import util.DfuUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class UsbOtaTask extends OtaUpgrader {

    public UsbOtaTask(Context context, ProgressCallback callback, DfuConfig config) {
        super(context, config, callback);
    }

    /**
     * Told around each packet of an image upload.
     */
    public interface TransferListener {
        void beforeTransfer();

        void afterTransfer();
    }

    /**
     * Called before and after each packet in uploadFirmwareImage; when null, both calls are
     * skipped.
     */
    public TransferListener transferListener;
    /**
     * Set true by initialize once super.initialize() has returned.
     */
    public boolean initialized;
    /** Set once the images are loaded and prepared; later passes only move to the next image. */
    public boolean environmentReady;
    /** Bytes sent of the images before the current one. */
    public int bytesSent;
    /**
     * Set from workMode != 0 in run and again before each later pass of uploadImage.
     */
    public boolean bulkMode;
    /** Largest packet the device takes, read from it before the first upload. */
    public int maxPacketSize;
    /** Set to end the upload loop of the current image early. */
    public volatile boolean sendComplete;
    /** Where in the current image the upload goes on. */
    public int imageUpdateOffset;

    /**
     * Starts the images over: the next pass loads and prepares them again from their first byte.
     */
    public void resetFile() {
        closeInputStream(curBinInputStream);
        imageUpdateOffset = 0;
        environmentReady = false;
    }

    /**
     * Moves the current image on to offset bytes of its payload, counted as sent; notify reports the
     * progress.
     */
    public void seekTo(int offset, boolean notify) throws DfuException {
        if (curBinInputStream == null || offset <= 0) {
            return;
        }
        try {
            long skipped = 0;
            // skip may move fewer bytes than asked, so it loops, and a return of zero or less
            // stops early. The count actually skipped, not offset, becomes bytes sent: if skip
            // stops after 3000 bytes of an offset of 4096, 3000 is recorded.
            while (skipped < offset) {
                long n = curBinInputStream.skip(offset - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            getProgressInfo().setBytesSent((int) skipped);
        } catch (IOException e) {
            // An IOException becomes error 257, the same code used for read failures during
            // upload.
            throw new DfuException("Error while reading file", 257);
        }
        if (notify) {
            notifyProgress();
        }
    }

    @Override
    public boolean handleUnsupported(final boolean execute) {
        // Only logs, for either value of execute, and returns false.
        final String message = "not support";
        DfuLog.debug(message);
        return false;
    }

    public final boolean activateImageAndReset() {
        boolean ret = false;
        try {
            DfuLog.debugWithTag(TAG, String.format("<< OPCODE_DFU_CMD_ACTIVE_IMAGE_AND_RESET(0x%04X)", 5));
            // Opcode 5 goes out with no payload; a failure is logged and ignored, and ret stays
            // false.
            ret = sendCommand(5, null);
            DfuLog.debug(String.format("sendOver : %b", ret));
        } catch (DfuException e) {
            DfuLog.error(String.format("Send OPCODE_DFU_CMD_SEND_OVER failed, ignore it, errorcode= 0x%04X", e.getErrCode()));
            // errorCode is cleared so the ignored failure is not picked up by later checks, such
            // as the one before waiting in startDfuAndWait.
            errorCode = 0;
        }
        return ret;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Opcode 4 is sent after the base cleanup; its failure is logged and ignored, so cleanup
        // does not throw from it.
        stopDfu();
    }

    /**
     * Null curBinInputStream after preparing or loading fails the task with 4097.
     */
    public final boolean connectAndPrepare() throws DfuException {
        // Throws if aborted or if both rounds of connection retries fail.
        connectRemoteDevice(deviceAddress);
        // readBulkResponse, reached from prepareOtaEnvironment, waits for a reply only while
        // connectionState is 514.
        setConnectionState(514);
        // The first pass loads and prepares all images; each later pass moves curBinInputStream to
        // the next image.
        if (!environmentReady) {
            prepareOtaEnvironment();
        } else {
            nextBinFile();
        }

        if (curBinInputStream == null) {
            failWithError(4097);
            return false;
        }
        return true;
    }

    public final boolean uploadImage() {
        // stopOta becomes true only after the last image is uploaded and is the result; every
        // error path leaves with false.
        boolean stopOta = false;
        int retryCount = 0;

        while (true) {
            // An inactive task ends as 4128 with reset true, so handleError also sends opcode 10.
            if (!isActive()) {
                handleError(4128, true);
                return false;
            }
            try {
                if (!connectAndPrepare()) return false;

                // prepare dfu
                if (!prepareImageUpload()) return false;

                // update status
                bytesSent += getProgressInfo().getBytesSent();
                if (getProgressInfo().isLastImage()) {
                    stopOta = true;
                    DfuLog.debug("no pendding image file to upload.");
                    getProgressInfo().setTotalBytesSent(bytesSent);
                    // A failed activation is ignored; the run still counts as complete.
                    activateImageAndReset();
                    updateProcessState(258);
                } else {
                    DfuLog.debug("has pendding image file to upload");
                    // Reset before the next pass; bytesSent keeps the bytes of the images already
                    // sent.
                    deviceAddress = getDfuConfig().getAddress();
                    bulkMode = (workMode != 0);

                    // start dfu to upload
                    startDfuAndWait();
                }
            } catch (DfuException e) {
                DfuLog.error(DfuUtils.stateToString(processState) + ", " + e.toString());
                int error = e.getErrCode();
                // 4128 and 4097 end the loop without a retry; only 4128 resets the device through
                // opcode 10 in handleError.
                if (error == 4128) {
                    handleError(error, true);
                    break;
                }
                if (error == 4097) {
                    handleError(error, false);
                    break;
                }

                ++retryCount;
                // With workMode 0, the first other error allows one retry (retryCount 1 < 2)
                // unless isRecoverableError(error) is true; a second error gives retryCount 2 and
                // stops. A nonzero workMode never retries.
                boolean retryable = (workMode == 0 && retryCount < 2) && !isRecoverableError(error);
                if (!retryable) {
                    // Giving up sends opcode 10, and in workMode 0 also rewinds the images so any
                    // later pass loads them from their first byte.
                    sendException();
                    if (workMode == 0) {
                        resetFile();
                    }
                    handleError(error, false);
                    break;
                }
                // On retry the connection is ended with the error code, and the next pass
                // reconnects after the pause.
                terminateConnection(error);
            }
            // wait a moment, then re-connect
            try {
                // The 1000 ms pause also follows a successful pass, before the stopOta check.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (stopOta) break;
        }
        return stopOta;
    }

    /**
     * 准备OTA相关条件
     */
    public final void prepareOtaEnvironment() throws DfuException {
        // Cleared first so that if any step below throws, the next pass repeats the whole
        // preparation instead of calling nextBinFile.
        environmentReady = false;

        updateProcessState(517);
        try {
            // Waits 1500 ms before talking to the device; an interrupt is printed and preparation
            // goes on.
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        otaDeviceInfo = new OtaDeviceInfo(2);

        // The packet size must be known before uploadFirmwareImage sizes its buffer from
        // maxPacketSize.
        readBulkBufferSize();

        loadImageFiles();
        if (pendingImageInputStreams != null && pendingImageInputStreams.size() > 0) {
            for (BinInputStream binInputStream : pendingImageInputStreams) {
                // Each pending image stream is prepared once here; a null or empty list skips
                // this.
                binInputStream.prepare();
            }
        }
        environmentReady = true;
        DfuLog.debug("Ota Environment prepared.");
    }

    //获取 MAX_PACKET_SIZE
    public final boolean readBulkBufferSize() throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        DfuLog.infoWithTag(TAG, String.format(Locale.US, "<< OPCODE_DFU_CMD_GET_BULK_BUFFER_SIZE (0x%02X)", 1));
        // Opcode 1 asks for the buffer size. Null means the command could not be sent, while a
        // missing reply or an error throws inside readBulkResponse.
        byte[] response = readBulkResponse(1);
         if (response == null) {
             String msg = "readBulkBufferSize failed";
             DfuLog.error(msg);
             throw new DfuException(msg, 270);
         } else {
             //parser MAX_PACKET_SIZE
             ResponsePacket res2 = ResponsePacket.parse(response);
             if (res2 != null) {
                 ByteBuffer buffer = ByteBuffer.wrap(res2.payload);
                 buffer.order(ByteOrder.LITTLE_ENDIAN);  //FOR USB OTA
                 int remain = buffer.remaining();
                 // If parsing yields null or the payload has fewer than 4 bytes, maxPacketSize
                 // keeps its earlier value and true is still returned. Payload bytes 00 02 00 00
                 // read little-endian give 512.
                 if (remain >= Integer.BYTES) {
                     maxPacketSize = buffer.getInt(0);
                     DfuLog.debug("MAX_PACKET_SIZE=" + maxPacketSize);
                 }
             }
         }
        return true;
    }

    public final void sendException() {
        boolean ret = false;
        try {
            DfuLog.debugWithTag(TAG, String.format("<< OPCODE_DFU_CMD_EXCEPTION(0x%04X)", 10));
            ret = sendCommand(10, null);
            DfuLog.debug(String.format("reset system : %b", ret));
        } catch (DfuException e) {
            DfuLog.error(String.format("Send OPCODE_DFU_CMD_EXCEPTION failed, ignore it, errorcode= 0x%04X", e.getErrCode()));
            errorCode = 0;
        }
    }

    public final void startDfu() throws DfuException {
        DfuLog.infoWithTag(TAG, String.format(Locale.US, "<< OPCODE_DFU_CMD_START_DFU(0x%04X)", 3));
        // Opcode 3 with no payload; a false send result throws 279, the same code as a failed
        // start download.
        boolean ret = sendCommand(3, null);
        DfuLog.verbose(String.format("start dfu : %b", ret));
        if (!ret) {
            String message = "start dfu failed";
            throw new DfuException(message, 279);
        }
    }

    /*
     *  发送镜像升级请求
     */
    public final boolean prepareImageUpload() throws DfuException {
        // Returns false after handling an abort; otherwise it returns true or throws from the
        // download, seek or upload steps.
        if (!isActive()) {
            handleError(4128, true);
            return false;
        }
        updateProcessState(526);

        DfuLog.debugWithTag(TAG, String.format("mOtaWorkMode=%s, ICType=%s", DfuUtils.workModeToString(workMode), DfuUtils.icTypeToString(getDfuConfig().icType)));
        DfuLog.verbose(getProgressInfo().toString());

        // Opcode 2 must succeed before any packet is sent.
        startDownload();
        // If the progress count differs from imageUpdateOffset, the images are reloaded and the
        // stream skips to imageUpdateOffset without reporting progress; with both at 0 nothing is
        // reloaded.
        if (getProgressInfo().getBytesSent() != imageUpdateOffset) {
            DfuLog.warn("mBytesSent != mImageUpdateOffset, reload image bin file");
            loadImageFiles();
            seekTo(imageUpdateOffset,false);
        }

        // start and finish bracket the upload of curBinInputStream, which connectAndPrepare has
        // already checked is not null.
        getProgressInfo().start();
        uploadFirmwareImage(curBinInputStream);
        getProgressInfo().finish();
        return true;
    }

    public final void startDownload() throws DfuException {
        DfuLog.debugWithTag(TAG, String.format("<< OPCODE_DFU_CMD_START_DOWNLOAD(0x%04X)", 2));
        boolean ret = sendCommand(2, null);
        DfuLog.debug(String.format("start download : %b", ret));
        if (!ret) {
            String message = "start download failed";
            throw new DfuException(message, 279);
        }
    }

    public final boolean stopDfu() {
        boolean ret = false;
        try {
            DfuLog.debugWithTag(TAG, String.format("<< OPCODE_DFU_CMD_STOP_DFU(0x%04X)", 4));
            ret = sendCommand(4, null);
            DfuLog.debug(String.format("stop dfu : %b", ret));
        } catch (DfuException e) {
            DfuLog.error(String.format("Send OPCODE_DFU_CMD_STOP_DFU failed, ignore it, errorcode= 0x%04X", e.getErrCode()));
            errorCode = 0;
        }
        return ret;
    }

    public final void startDfuAndWait() throws DfuException {
        updateProcessState(521);

        // transferring is cleared before opcode 3 so a true left from an earlier image is not
        // taken as this one's answer.
        transferring = false;
        startDfu();
        try {
            synchronized (stateLock) {
                // Waits only if no state has arrived yet, then returns when stateLock is notified
                // or after 900000 ms (15 minutes). Without transferring, a nonzero errorCode is
                // thrown as is, otherwise 4128 is thrown.
                if (!transferring && errorCode == 0) {
                    stateLock.wait(900000L);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the checks below decide the outcome as they
            // would for a timeout.
            e.printStackTrace();
        }

        if (!transferring) {
            if (errorCode != 0) {
                throw new DfuException("start dfu failed", errorCode);
            } else {
                DfuLog.warn("wait usb ota timeout");
                throw new DfuException("start dfu failed", 4128);
            }
        } else {
            DfuLog.debug("usb ota finished");
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            setName("UsbDfuTask");
            DfuLog.info("UsbDfuTask running...");
            // A nonzero result from registerCallback fails the task with that code before anything
            // is sent.
            final int result = registerCallback();
            if (result != 0) {
                failWithError(result);
                return;
            }

            updateProcessState(514);
            deviceAddress = getDfuConfig().getAddress();
            bulkMode = (workMode != 0);

            uploadImage();
            // The result of uploadImage is not used; the stream is closed either way.
            closeInputStream(curBinInputStream);
        } catch (Exception e) {
            // Any other exception fails the task with code 0, which handleError reports as step
            // 260 unless the task was already aborted.
            e.printStackTrace();
            DfuLog.error(e.toString());
            failWithError(0);
        }
        DfuLog.infoWithTag(TAG, "DfuThread stopped");
        // A processState of 525 at the end becomes state 259; any other state ends with step 261.
        if (processState == 525) {
            updateProcessState(259);
        } else {
            setStepAndNotify(261, false);
        }
    }

    @Override
    public void initialize() {
        super.initialize();

        initialized = true;
        DfuLog.debug("initialize success");
    }

    /**
     * Tries up to retryNum connections, 1600 ms apart, while the task is active; a retryNum of 0
     * or less still makes one attempt. Returns 0 on success, the last error after the last
     * attempt, or 4128 once the task is no longer active.
     */
    public final int connectWithRetry(String devAddress, int retryNum) {
        int ret = 0;
        int count = 0;
        while (isActive()) {
            // start connect
            ret = connectDevice(devAddress);
            // connect failed
            if (ret != 0) {
                // clear some status which will affect next connecting
                if ((ret & ~0x800) == 133) {
                    DfuLog.warnWithTag(TAG, "connect fail with GATT_ERROR, do not need disconnect");
                } else {
                    disconnect();
                }
                setConnectionState(1280);
            } else {
                return 0;
            }

            // wait, then re-connect
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++count;
            if (count >= retryNum) {
                return ret;
            }
        }
        return 4128;
    }

    /**
     * 使用usb connection upload 待升级文件
     *
     * @param image firmware image
     * @throws DfuException
     */
    public final void uploadFirmwareImage(final BinInputStream image) throws DfuException {
        DfuLog.debug(String.format(Locale.US, "uploadFirmwareImage: %s", DfuUtils.workModeToString(workMode)));

        errorCode = 0;
        sendComplete = false;

        // maxPacketSize must be at least 12 so the header copy below fits in the buffer.
        byte[] buffer = new byte[maxPacketSize];
        boolean isFirst = true;
        int offset = 0;
        int length = 0;

        while (true) {
            // sendComplete is volatile so another thread can stop the loop after the current
            // packet.
            if (sendComplete) {
                // 就此退出发送过程
                break;
            }

            if (aborted) {
                final String message = "user aborted";
                throw new DfuException(message, 4128);
            }
            if (transferListener != null) {
                transferListener.beforeTransfer();
            }
            DfuLog.verbose(getProgressInfo().toString());

            try {
                // The first packet is the 12-byte header plus as much payload as fits: with
                // maxPacketSize 512 that is 500 payload bytes and a length of 512. Only the 12
                // header bytes are counted as header, and bytes sent restart at 0.
                if (isFirst) {
                    isFirst = false;
                    // copy the 12 byte head
                    offset = 0;
                    byte[] head = image.getHeader();
                    int headLen = 12;
                    System.arraycopy(head, 0, buffer, offset, headLen);

                    offset += headLen;
                    int available = buffer.length - offset;
                    byte[] contents = new byte[available];
                    int contentsLen = image.read(contents, contents.length);
                    if (contentsLen > 0) {
                        System.arraycopy(contents, 0, buffer, offset, contentsLen);
                        offset += contentsLen;
                    }
                    DfuLog.verbose("buffer 2:" + HexUtils.toHexString(buffer));
                    length = offset;

                    getProgressInfo().addHeaderBytes(headLen);
                    getProgressInfo().setBytesSent(0);
                } else {
                    // copy the rest
                    length = image.read(buffer, buffer.length);
                }

                // Near the end the length is cut to the remaining byte count, so the last packet
                // carries nothing past the image.
                if (getProgressInfo().getRemainingBytes() < maxPacketSize) {
                    DfuLog.debugWithTag(TAG, "reach the end of the file, only read some");
                    length = getProgressInfo().getRemainingBytes();
                }

                // Zero or less marks the end: a fully sent image leaves the loop, any other case
                // throws 257.
                if (length <= 0) {
                    if (getProgressInfo().isFileSent()) {
                        DfuLog.info("image file has already been send over");
                        break;
                    } else {
                        final String message = "Error while reading file";
                        DfuLog.error(message + " with size: " + length);
                        throw new DfuException(message, 257);
                    }
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }

            // Progress grows only when sendData reports success; a failed packet is not counted
            // and the loop goes on.
            if (sendData(buffer, length, false)) {
                getProgressInfo().addBytesSent(length);
                notifyProgress();
            }

            if (transferListener != null) {
                transferListener.afterTransfer();
            }
        }
    }

    public final void handleError(final int error, final boolean reset) {
        int err = error;
        // An abort overrides the code with 4128, and 4128 skips step 260. Since aborted is set at
        // the end, every later call reports 4128.
        if (aborted) err = 4128;
        if (err != 4128) {
            setStepAndNotify(260, true);
        }
        DfuLog.infoWithTag(TAG, String.format("error = 0x%04X", err));
        // With reset, opcode 10 is sent before the stream is closed and the connection ended.
        if (reset) {
            sendException();
        }
        closeInputStream(curBinInputStream);
        terminateConnection(err);
        if (threadCallback != null) {
            threadCallback.onError(err);
        }
        aborted = true;
    }

    public final void connectRemoteDevice(String deviceAddress) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        updateProcessState(516);
        // Up to two full rounds of connectWithRetry use the configured count; 4128 from either
        // throws the abort message at once, and any other failure of the second round is thrown
        // with its code.
        final int retry = getDfuConfig().getConnectRetryCount();
        int ret = connectWithRetry(deviceAddress, retry);
        if (ret != 0) {
            if (ret == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", ret);
            }

            ret = connectWithRetry(deviceAddress, getDfuConfig().getConnectRetryCount());
            if (ret != 0) {
                if (ret == 4128) {
                    throw new DfuException("aborted, connectRemoteDevice failed", ret);
                }
                throw new DfuException("connectRemoteDevice failed", ret);
            }
        }
    }

    public final void failWithError(final int errorCode) {
        // Same as handleError without sending opcode 10.
        handleError(errorCode, false);
    }

    public final byte[] readBulkResponse(int opCode) throws DfuException {
        // Clears errorCode, receivedData and responseReceived before sending, so a reply or error
        // from an earlier command is not returned for this one.
        errorCode = 0;
        receivedData = null;
        responseReceived = false;

        final boolean ret = getConnection().sendCommand(opCode, null);
        if (!ret) return null;

        synchronized (responseLock) {
            try {
                // Waits up to 15000 ms only if nothing has arrived yet and connectionState is 514;
                // otherwise it checks at once.
                if (errorCode == 0 && !responseReceived && connectionState == 514) {
                    responseLock.wait(15000L); // blocking for received response
                }
            } catch (InterruptedException e) {
                DfuLog.error("mCharacteristicReadCalledLock Sleeping interrupted,e:" + e);
                errorCode = 259;
            }
        }
        // Ending the wait with no error and no reply gives 261, and an interrupt gives 259; either
        // throws below.
        if (errorCode == 0 && !responseReceived) {
            DfuLog.infoWithTag(TAG, "read value but no callback");
            errorCode = 261;
        }
        if (errorCode != 0) {
            throw new DfuException("Error while send command", errorCode);
        }
        return receivedData;
    }

}
