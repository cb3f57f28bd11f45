/*
 * Drives a firmware upgrade over a USB port connection on top of BaseDfuUpgrade. It opens the port
 * and waits for a connect callback, sends commands and data blocks with a bounded retry, and loads
 * the image files so they can be sent one at a time. Replies from the port arrive in gattCallback,
 * which parses each packet with ResponsePacket. By opcode, it stores data, error code, progress or
 * the transfer flag in shared fields and wakes threads waiting on connectionLock, responseLock or
 * stateLock. The static helpers are the accessors that callback uses to reach those fields and
 * locks.
 */
package app.ota;

import android.content.Context;

import callback.ProgressCallback;
import callback.ResponseCallback;
import upgrade.BaseDfuUpgrade;
import image.ImageListFactory;
import image.LoadParams;
import dfulog.DfuLog;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class OtaUpgrader extends BaseDfuUpgrade {
    /**
     * Created lazily by getProgressInfo and replaced with a new instance in initialize; opcode 4
     * replies write the sent byte count into it.
     */
    public DfuProgressInfo progressInfo;
    /**
     * Guarded by stateLock: opcodes 10 and 3 clear it and opcode 5 sets it, each followed by
     * notifyAll on stateLock so a waiting thread re-reads it.
     */
    public boolean transferring;
    /**
     * Created on the first getConnection call; disconnect reads this field directly, so null here
     * means no port object was ever obtained.
     */
    public UsbPortManager connection;
    public Object stateLock=new Object();

    /**
     * initialize runs after the base constructor and the field initializers, so the configured
     * timeout, retries and port callback are in place before any other call.
     */
    public OtaUpgrader(Context context, DfuConfig usbConfig, ProgressCallback threadCallback) {
        super(context, usbConfig, threadCallback);
        initialize();
    }

    /**
     * Defaults that initialize replaces with the DfuConfig connect timeout and retry count; both
     * are passed to the port open call in connectDevice.
     */
    public int connectTimeout=130;
    public int connectRetries=2;

    /**
     * sendCommand
     * @param opcode_id operation code
     * @param param the data of command
     * @return true for success, false otherwise
     */
    public boolean sendCommand(int opcode_id, byte[] param) throws DfuException {
        // Fails before any write once aborted; 4128 is the code this class uses for a user abort.
        if(aborted){
            throw new DfuException("user aborted", 4128);
        }

        commandSent=false;
        boolean res = false;
        int retries = 0;
        // Each failed write sets 267. While retries is at most 3, the code is cleared and the
        // write is repeated after a 1 s pause. That allows up to five writes; a fifth failure
        // turns 267 into 268, which ends the loop and is thrown below.
        do {
            commandSent=false;
            if(retries>0){

                try {
                    DfuLog.verbose(debugEnabled,"re-send command just wait a while");
                    Thread.sleep(1000);
                }
                catch(InterruptedException e){ e.printStackTrace(); };

                // Checked again after each pause so an abort during the wait stops further
                // retries.
                if(aborted){
                    throw new DfuException("user aborted", 4128);
                }
            }

            // A false result from the port is the only thing that triggers a retry.
            res = getConnection().sendCommand(opcode_id,param);
            if(!res){
                DfuLog.warn("writePacket failed");
                errorCode = 267;
                needResend=true;
            }
            else{
                commandSent=true;
                needResend=false;
            }
            if(errorCode==267){
                if(retries>3){
                    DfuLog.error("send command reach max try time");
                    errorCode = 268;
                }
                else{
                    errorCode = 0;
                    retries++;
                }
            }
        } while(needResend && errorCode == 0);
        // The method therefore never returns false: it returns true or throws with errorCode,
        // which is 268 after the retries run out.
        if(errorCode != 0){
            throw new DfuException("Error while " + "send command", errorCode);
        }
        return res;
    }
    /**
     * Uses the same retry scheme as sendCommand but writes raw bytes. When isDataObjectData is
     * true, the abort check before the first write is skipped, though aborts are still checked
     * between retries. Null data or a negative length returns false without writing.
     */
    public boolean sendData(byte[] data, int len, boolean isDataObjectData) throws DfuException {
        if(!isDataObjectData && aborted ){
            throw new DfuException("user aborted", 4128);
        }

        if(data == null || len < 0){
            DfuLog.warn("value == null || size < 0");
            return false;
        }

        needResend=true;
        boolean res = false;
        int retries = 0;
        do {
            commandSent=false;
            if(retries>0){

                try {
                    DfuLog.debug(debugEnabled,"re-send command just wait a while");
                    Thread.sleep(1000);
                }
                catch(InterruptedException e){ e.printStackTrace(); };

                if(aborted){
                    throw new DfuException("user aborted", 4128);
                }
            }

            // len is handed to the port as is, so only the first len bytes of data are meant to go
            // out.
            res = getConnection().sendBytes(data, len);
            if(!res){
                DfuLog.warn("writePacket failed");
                errorCode = 267;
                needResend=true;
            }
            else{
                commandSent=true;
                needResend=false;
            }
            if(errorCode==267){
                if(retries>3){
                    DfuLog.error("send command reach max try time");
                    errorCode = 268;
                }
                else{
                    errorCode = 0;
                    retries++;
                }
            }
        } while(needResend && errorCode == 0);
        if(errorCode != 0){
            throw new DfuException("Error while " + "send command", errorCode);
        }
        return res;
    }


    /**
     * Returns 0 when connected, otherwise an error code: 259 if the wait is interrupted, 260 if no
     * connect callback came within 32000 ms, 264 if the callback came but connectionState is not
     * 514.
     */
    public int connectDevice(String address) {
        setConnectionState(256);


        errorCode = 0;
        // Cleared before open so a flag left from an earlier connection cannot end the wait below;
        // onStateChanged sets it and notifies connectionLock.
        connectionCallbackDone = false;
        DfuLog.debug(debugEnabled,"Connecting to device..." + address);
        int res = getConnection().open(address, connectTimeout, connectRetries);
        // An open result of 1 means the port is already open, so the callback wait is skipped and
        // 0 is returned.
        if(res==1){ DfuLog.info("already connected"); return 0; }

        //for connect
        try {
            synchronized (connectionLock) {

                // The flag is checked while holding the lock, so a callback that arrived between
                // open and this point skips the wait instead of being missed; otherwise notifyAll
                // ends the timed wait early.
                if (!connectionCallbackDone && errorCode == 0) {
                    DfuLog.debug(debugEnabled, "wait for connect gatt for " + 32000 + " ms");
                    connectionLock.wait(32000);
                }
            }
        } catch (final InterruptedException e) {
            DfuLog.error("Sleeping interrupted : " + e.toString());
            errorCode = 259;
        }

        if (errorCode == 0) {
            if (!connectionCallbackDone) {
                DfuLog.warn("wait for connect, but can not connect with no callback");
                errorCode = 260;
            } else if (connectionState != 514) {
                DfuLog.warn("connect with some error, please check. mConnectionState=" + connectionState);
                errorCode = 264;
            }
        }
        if (errorCode == 0) {
            DfuLog.verbose(debugEnabled,"connected the device which going to upgrade");
        }
        return errorCode;
    }

    /**
     * Bit 0x0800 marks an error as not recoverable: 267 (0x010B) counts as recoverable, while
     * 0x0803 does not.
     */
    public boolean isRecoverableError(int error) {
        return !((error & 0x0800) != 0);
    }

    /**
     * Closes through getConnection, which first creates the port object if none exists; error is
     * only logged, as four hex digits.
     */
    public void terminateConnection(int error) {
        DfuLog.debug(debugEnabled,String.format("terminateConnection, error = 0x%04X", error));
        getConnection().close();
    }

    public boolean isActive() {
        return !aborted;
    }


    /**
     * States 0 and 1280 count as already disconnected. Otherwise the state moves to 1024 before
     * the port is closed and listeners are told through notifyDisconnected.
     */
    public void disconnect() {

        if(connectionState == 0 ||
                connectionState == 1280){
            DfuLog.debug(debugEnabled,"already disconnect");
            return;
        }
        if(connection == null){
            DfuLog.debug(debugEnabled,"gatt == null");
            setConnectionState(0);
            return;
        }
        setConnectionState(1024);
        DfuLog.debug(debugEnabled,"disconnect()");

        connection.close();
        notifyDisconnected();
    }

    public DfuProgressInfo getProgressInfo() {
        if(progressInfo == null)
            progressInfo = new DfuProgressInfo();
        return progressInfo;
    }

    /**
     * Port event handler: onReceive dispatches on the packet opcode and onStateChanged wakes the
     * connect wait in connectDevice. Each flag is set inside the same monitor that is then
     * notified, so a thread waiting on that lock sees it when it wakes.
     */
    public ResponseCallback gattCallback = new ResponseCallback() {
        @Override
        public void onReceive(byte[] data) {
            super.onReceive(data);
            // Packets shorter than four bytes parse to null and are dropped here.
            ResponsePacket result = ResponsePacket.parse(data);

            if (result == null) {
                return;
            }

            ByteBuffer isQCLegacy;
            int tmpReceived;
            // Opcode 1 and the default case both store the raw packet and wake responseLock
            // waiters; opcode 2 is accepted and ignored.
            switch (result.opcode) {
                case 1:
                    setReceivedBytes(OtaUpgrader.this, data);
                    synchronized (getAckLock(OtaUpgrader.this)) {
                        setDone(OtaUpgrader.this, true);
                        getAckWaitLock(OtaUpgrader.this).notifyAll();
                    }
                    break;
                case 10:
                    // The first four payload bytes are read as a little-endian int; for opcode 10
                    // that value becomes errorCode, which is left unchanged when fewer than four
                    // payload bytes follow the opcode.
                    isQCLegacy = ByteBuffer
                            .wrap(result.payload)
                            .order(ByteOrder.LITTLE_ENDIAN);

                    if(isQCLegacy.remaining() >= 4){
                        setErrorState(OtaUpgrader.this, isQCLegacy.getInt(0));
                    }
                    DfuLog.trace(String.format("mErrorState=0x%04X", getErrorState(OtaUpgrader.this)));

                    // Clearing transferring under stateLock and notifying lets a thread waiting
                    // for the transfer to end resume.
                    synchronized (stateLock) {
                        transferring = false;
                        stateLock.notifyAll();
                    }
                    break;
                case 2:
                    break;
                case 4:
                    isQCLegacy = ByteBuffer
                            .wrap(result.payload)
                            .order(ByteOrder.LITTLE_ENDIAN);

                    if(isQCLegacy.remaining() < 4){
                        break;
                    }

                    // Example: payload 00 10 00 00 reads as 4096, which is reported as bytes sent
                    // before listeners are notified.
                    tmpReceived = isQCLegacy.getInt(0);

                    getProgressInfo().setBytesSent(tmpReceived);
                    notifyProgress();

                    break;
                case 3:
                    // Opcode 3 records 517 in errorCode and ends the transfer state.
                    setErrorCode(OtaUpgrader.this, 517);
                    synchronized (stateLock) {
                        transferring = false;
                        stateLock.notifyAll();
                    }
                    break;
                case 5:
                    // setStatusCode also writes errorCode, so opcode 5 records 517 as well, but it
                    // sets transferring to true.
                    setStatusCode(OtaUpgrader.this, 517);
                    synchronized (stateLock) {
                        transferring = true;
                        stateLock.notifyAll();
                    }
                    break;

                default:
                    setReceivedData(OtaUpgrader.this, data);
                    synchronized (getWriteLock(OtaUpgrader.this)) {
                        setOperationDone(OtaUpgrader.this, true);
                        getWriteWaitLock(OtaUpgrader.this).notifyAll();
                    }
                    break;
            }

        }

        @Override
        public void onStateChanged(int newState) {
            super.onStateChanged(newState);
            // State 768 sets connectionCallbackDone and ends the wait in connectDevice; state 0
            // sets the same flag through setDisconnected on the same lock.
            if (newState == 768) {
                synchronized (getConnectLock(OtaUpgrader.this)) {
                    setConnected(OtaUpgrader.this, true);
                    getConnectWaitLock(OtaUpgrader.this).notifyAll();
                }
            } else if (newState == 0) {
                synchronized (getGattLock(OtaUpgrader.this)) {
                    setDisconnected(OtaUpgrader.this, true);
                    getGattWaitLock(OtaUpgrader.this).notifyAll();
                }
            }
        }
    };

    /**
     * Several of these accessors write the same field: setErrorCode, setStatusCode and
     * setErrorState all set errorCode, while setDone and setOperationDone both set
     * responseReceived.
     */
    public static int setErrorCode(OtaUpgrader upgrader, int value) {
        upgrader.errorCode = value;
        return value;
    }

    /**
     * Each sync getter returns the same object as its wait getter, either connectionLock or
     * responseLock. notifyAll needs this, because the caller must hold the monitor of the object
     * it notifies.
     */
    public static Object getConnectLock(OtaUpgrader upgrader){
        return upgrader.connectionLock;
    }
    public static boolean setConnected(OtaUpgrader upgrader, boolean value) {
        upgrader.connectionCallbackDone = value;
        return value;
    }

    public static byte[] setReceivedData(OtaUpgrader upgrader, byte[] value){
        upgrader.receivedData = value;
        return value;
    }

    public static int getErrorState(OtaUpgrader upgrader) {
        return upgrader.errorCode;
    }

    public static int setStatusCode(OtaUpgrader upgrader, int value) {
        upgrader.errorCode = value;
        return value;
    }

    public static Object getWriteLock(OtaUpgrader upgrader) {
        return upgrader.responseLock;
    }

    public static boolean setDisconnected(OtaUpgrader upgrader, boolean value) {
        upgrader.connectionCallbackDone = value;
        return value;
    }

    public static Object getWriteWaitLock(OtaUpgrader upgrader) {
        return upgrader.responseLock;
    }

    public static boolean setDone(OtaUpgrader upgrader, boolean value) {
        upgrader.responseReceived = value;
        return value;
    }

    public static Object getConnectWaitLock(OtaUpgrader upgrader) {
        return upgrader.connectionLock;
    }

    public static Object getGattLock(OtaUpgrader upgrader) {
        return upgrader.connectionLock;
    }

    public static Object getGattWaitLock(OtaUpgrader upgrader) {
        return upgrader.connectionLock;
    }

    public static boolean setOperationDone(OtaUpgrader upgrader, boolean value) {
        upgrader.responseReceived = value;
        return value;
    }

    public static byte[] setReceivedBytes(OtaUpgrader upgrader, byte[] value) {
        upgrader.receivedData = value;
        return value;
    }

    public static int setErrorState(OtaUpgrader upgrader, int value) {
        upgrader.errorCode = value;
        return value;
    }

    public static Object getAckLock(OtaUpgrader upgrader) {
        return upgrader.responseLock;
    }

    public static Object getAckWaitLock(OtaUpgrader upgrader) {
        return upgrader.responseLock;
    }


    /**
     * Selects the stream at the base progress's current index and initializes both progress
     * objects from that image. It then sets nextBinInputStream to the following stream, or to
     * null.
     */
    public void nextBinFile(){
        int count = getBaseProgressInfo().getTotalFileCount();
        int index = getBaseProgressInfo().getCurrentFileIndex();
        // Example: with 2 files and index 5, the index is reset to 0 and the first image is
        // selected.
        if(index < 0 || index >= count) {
            DfuLog.info("invalid mCurrentUploadImageFileIndex: " + index + ", reset to 0");
            index = 0;
        }

        getBaseProgressInfo().setCurrentFileIndex(index);
        getProgressInfo().setCurrentFileIndex(index);
        curBinInputStream = pendingImageInputStreams.get(index);
        if (curBinInputStream != null) {
            DfuLog.info(String.format("mCurBinInputStream's binId=0x%04X", curBinInputStream.getBinId()));

            getBaseProgressInfo().initialize(curBinInputStream.getImageType(), curBinInputStream.getImageVersion(), curBinInputStream.getImageSize(), getDfuConfig().isThroughputEnabled());
            getProgressInfo().initialize(curBinInputStream.getImageType(), curBinInputStream.getImageVersion(), curBinInputStream.getImageSize(), getDfuConfig().isThroughputEnabled());
        } else {
            DfuLog.warn("mCurBinInputStream == null");
        }

        // With count 3 and index 2, the current stream is the third one and nextBinInputStream
        // becomes null, which marks the last image.
        index++;
        if(index < count)
            nextBinInputStream = pendingImageInputStreams.get(index);
        else
            nextBinInputStream = null;
    }
    /**
     * Loads a fresh image list from DfuConfig with version, section size and header checks off. It
     * sets the file count before calling nextBinFile, because nextBinFile validates the index
     * against that count.
     */
    public void loadImageFiles() throws DfuException {
        // Closes the previous current stream before the list is replaced.
        closeInputStream(curBinInputStream);
        pendingImageInputStreams = ImageListFactory.loadImageList(new LoadParams.ImageListBuilder()
                .setFileLocation(getDfuConfig().getFileLocation())
                .setFilePath(getDfuConfig().getFilePath())
                .setOtaDeviceInfo(otaDeviceInfo)
                .setFileSuffix(getDfuConfig().getFileSuffix())
                .setContext(context)
                .setIcType(getDfuConfig().getIcType())
                .setVersionCheckEnabled(false)
                .setSectionSizeCheckEnabled(false)
                .setHeaderCheckEnabled(false)
                .build());

        // A missing or empty list throws with 4097, so nextBinFile never indexes into it.
        if (pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0) {
            DfuLog.warn("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
            throw new DfuException("laod image file error",
                    4097);
        }



        getBaseProgressInfo().setTotalFileCount(pendingImageInputStreams.size());
        getProgressInfo().setTotalFileCount(pendingImageInputStreams.size());

        nextBinFile();

    }


    /**
     * Notify the progress
     */
    public void notifyProgress() {
        // Progress is reported only when threadCallback is a ProgressCallback; otherwise it is
        // logged and dropped.
        if (threadCallback instanceof ProgressCallback) {
            ((ProgressCallback) threadCallback).onProgressChanged(getProgressInfo());
        } else {
            DfuLog.info("no ThreadCallback registed ");
        }
    }

    /**
     * Runs from the constructor after field initializers, so gattCallback is already set when
     * getConnection attaches it.
     */
    @Override
    public void initialize() {
        super.initialize();
        progressInfo = new DfuProgressInfo();
        transferring=false;

        otaDeviceInfo = new OtaDeviceInfo(2);

        // Replaces the 130 and 2 defaults with the configured timeout and retry count used by
        // connectDevice.
        connectTimeout=getDfuConfig().getConnectTimeout();
        connectRetries=getDfuConfig().getConnectRetryCount();

        // Called for its side effect of creating the port object and attaching gattCallback.
        getConnection();
    }


    @Override
    public int registerCallback()
    {
        // A nonzero result from the base registration is returned unchanged, and the port callback
        // is not set.
        int ret = super.registerCallback();
        if (ret != 0)
            return ret;

        getConnection().setCallback(gattCallback);
        return 0;
    }

    /**
     * Creates the port object on first use and attaches gattCallback then; later calls return the
     * same object.
     */
    public UsbPortManager getConnection() {
        if(connection == null) {

            connection = UsbPortManager.getInstance(context);

            connection.setCallback(gattCallback);
        }
        return connection;
    }


}
