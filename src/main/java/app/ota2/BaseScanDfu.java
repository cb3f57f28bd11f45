/*
 * Finds a target BLE device by scanning, looks up USB devices, and loads and picks the firmware
 * images for an upgrade built on BaseDfuUpgrade. findRemoteDevice starts a scan through a
 * ScannerPresenter and blocks on scanLock. It wakes when handleScanResult, driven by the
 * ScanCallback2 inner class, flags a match, or when a 31-second wait runs out. The scanning flag
 * gates those callbacks, so results that arrive after stopLeScan are dropped. loadImages builds
 * the image list from DfuConfig and then calls selectCurrentImage, which sets curBinInputStream
 * and nextBinInputStream from the list and the progress index; productType 18 takes its own path
 * in scanning, loading and selection. initialize, run from the constructor, gets the USB service
 * and creates the scanner from createScanParams.
 */
package app.ota2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import blescan.ScanCallbackBase;
import blescan.ScanRecord;
import blescan.ScanResult;

import dfulog.DfuLog;

import image.BinInputStream;
import image.ImageListFactory;
import image.LoadParams.ImageListBuilder;

import upgrade.BaseDfuUpgrade;
import callback.ThreadCallbackBase;
import codec.HexUtils;
import bluetooth.callback.AddressUtils;
import arrays.IntArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 提供BLE 设备扫描功能。
 */
public abstract class BaseScanDfu extends BaseDfuUpgrade {
    /**
     * Monitor shared by findRemoteDevice, which waits, and handleScanResult, which notifies.
     * deviceFound is set under it, so a match that lands before the wait begins is still caught by
     * the check made inside the synchronized block.
     */
    public final Object scanLock = new Object();
    /**
     * Volatile so that a write on one thread is seen by the others; it is reset to false at the
     * start of each findRemoteDevice call.
     */
    public volatile boolean deviceFound = false;
    /**
     * Set by startLeScan before scanning starts and cleared by stopLeScan; ScanCallback2 drops
     * every result while it is false.
     */
    public volatile boolean scanning;

    public ScannerPresenter scannerPresenter;

    public UsbManager usbManager;

    /**
     * Image ids that are already upgraded, which selectCurrentImage skips for productType 18.
     * loadImages reallocates it, sized to the loaded list, only when the current file index is 0.
     */
    public int[] alreadyOtaIds;

    /**
     * initialize runs here, so the scanner is built through the abstract createScanParams while
     * the object is still being constructed.
     */
    public BaseScanDfu(Context context, DfuConfig dfuConfig, ThreadCallbackBase callback) {
        super(context, dfuConfig, callback);
        initialize();
    }

    /**
     * 扫描BLE 设备，等待找到目标设备。
     */
    public void findRemoteDevice(ScannerParams targetScanParams) throws DfuException {
        // Checked before any state change, so no scan starts after the user aborts.
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        // State 515 sends handleScanResult down its address-matching branch.
        updateProcessState(515);
        // Both are reset so that a result or error from an earlier run cannot end this wait early.
        deviceFound = false;
        errorCode = 0;
        startLeScan(targetScanParams);
        try {
            synchronized (scanLock) {
                // If a match or error already arrived, the wait is skipped. Otherwise it waits up
                // to 31000 ms, and notifyAll from handleScanResult ends it early.
                if (errorCode == 0 && !deviceFound) {
                    scanLock.wait(31000);
                }
            }
        } catch (final InterruptedException e) {
            DfuLog.warn("findRemoteDevice interrupted, e = " + e.toString());
            // An interrupt is turned into error 259 instead of being passed on.
            errorCode = 259;
        }
        // A wait that ends with no match and no other error becomes error 265.
        if (errorCode == 0 && !deviceFound) {
            DfuLog.error("didn't find the remote device");
            errorCode = 265;
        }
        // Any non-zero code, from the interrupt, the timeout or an earlier setting of the shared
        // field, is thrown with that code.
        if (errorCode != 0) {
            throw new DfuException("Error while scan remote device", errorCode);
        }
    }

    /**
     * Checks one scan result against the target using processState. States other than 515 and 519
     * are ignored. On a match it stores the device's name and address, stops the scan, and then
     * wakes findRemoteDevice.
     */
    public void handleScanResult(ScanResult scanResult) {
        BluetoothDevice device = scanResult.getDevice();
        // Parsed once. The 519 branch and the productType 18 branch reject a null record; the
        // plain 515 branch compares only the advertiser address and does not use it.
        ScanRecord specScanRecord = ScanRecord.parseFromBytes(scanResult.getScanRecord());
        boolean isMatchTargetRemoteDevice = false;
        byte[] manufacturerSpecificData;
        // State 519 needs a scan record with manufacturer data under getDfuConfig().getManufacturerId(). Any
        // result without it is ignored and the scan continues.
        if (processState == 519) {//用于校验设备的有效性
            if (specScanRecord == null) {
                DfuLog.debug("ignore , specScanRecord is null");
                return;
            }
            DfuLog.verboseIf(debugEnabled, specScanRecord.toString());
            manufacturerSpecificData = specScanRecord.getManufacturerSpecificData(getDfuConfig().getManufacturerId());
            if (manufacturerSpecificData == null) {
                DfuLog.debug("no match manufacture data found");
                return;
            }
            DfuLog.verboseIf(debugEnabled, "manufacturerSpecificData=" + HexUtils.toHexString(manufacturerSpecificData));
            // For these six values of getOtaDeviceInfo().icType, the manufacturer data must equal
            // getOtaDeviceInfo().getDeviceMac() byte for byte. For any other value it is parsed as an address
            // and compared with deviceAddress.
            if (getOtaDeviceInfo().icType == 5
                    || getOtaDeviceInfo().icType == 9
                    || getOtaDeviceInfo().icType == 4
                    || getOtaDeviceInfo().icType == 6
                    || getOtaDeviceInfo().icType == 7
                    || getOtaDeviceInfo().icType == 8) {
                DfuLog.verboseIf(debugEnabled, "deviceMac= " + HexUtils.formatAddress(getOtaDeviceInfo().getDeviceMac()));
                isMatchTargetRemoteDevice = Arrays.equals(manufacturerSpecificData, getOtaDeviceInfo().getDeviceMac());
            } else {
                String manufacturerAddr = AddressUtils.parseAddress(manufacturerSpecificData);
                DfuLog.verboseIf(debugEnabled, "manufacturerAddr= " + manufacturerAddr + ", mDeviceAddress= " + deviceAddress);
                if (manufacturerAddr != null && manufacturerAddr.equals(deviceAddress)) {
                    isMatchTargetRemoteDevice = true;
                }
            }
        } else if (processState == 515) {
            // For productType 18 the target is known only by manufacturer data that parses to the
            // fixed address "00:E0:12:34:77:88", not by deviceAddress. Other product types need
            // the advertiser's own address to equal deviceAddress, and a null deviceAddress never
            // matches.
            if (productType == 18) {
                if (specScanRecord == null) {
                    DfuLog.debug("ignore , specScanRecord is null");
                    return;
                }
                DfuLog.verbose(specScanRecord.toString());
                manufacturerSpecificData = specScanRecord.getManufacturerSpecificData(getDfuConfig().getManufacturerId());
                if (manufacturerSpecificData == null) {
                    return;
                }
                DfuLog.verboseIf(debugEnabled, "manufacturerSpecificData=" + HexUtils.toHexString(manufacturerSpecificData));
                String manufacturerAddr = AddressUtils.parseAddress(manufacturerSpecificData);
                DfuLog.verboseIf(debugEnabled, "manufacturerAddr= " + manufacturerAddr + ", mDeviceAddress= " + deviceAddress);
                if ("00:E0:12:34:77:88".equals(manufacturerAddr)) {
                    isMatchTargetRemoteDevice = true;
                }
            } else {
                if (deviceAddress != null && deviceAddress.equals(device.getAddress())) {
                    isMatchTargetRemoteDevice = true;
                }
            }
        } else {
            DfuLog.debug("ignore process state: " + processState);
            return;
        }

        if (isMatchTargetRemoteDevice) {
            // Stored before the waiter is woken, so the caller of findRemoteDevice can read them
            // once it returns.
            foundDeviceName = scanResult.getDeviceName();
            foundDeviceAddress = device.getAddress();
            DfuLog.infoIf(debugEnabled, "find target device: name=" + foundDeviceName + " addr=" + foundDeviceAddress);
            // Stopping clears scanning first, so later callbacks are dropped before they can match
            // again.
            stopLeScan();
            synchronized (scanLock) {
                deviceFound = true;
                scanLock.notifyAll();
            }
        }
    }

    /**
     * Given to every ScannerPresenter. It forwards a result to handleScanResult only while
     * scanning is true and the result is non-null.
     */
    public class ScanCallback2 extends ScanCallbackBase {

        @Override
        public void onScanResult(ScanResult scanResult) {
            super.onScanResult(scanResult);
            if (!scanning) {
                DfuLog.debugIf(debugEnabled, "is already stop the le scan, do nothing");
                return;
            }
            if (scanResult == null) {
                DfuLog.warnIf(debugEnabled, "ignore, device == null");
                return;
            }
            handleScanResult(scanResult);
        }

        @Override
        public void onScanStateChanged(int state) {
            super.onScanStateChanged(state);
            DfuLog.verboseIf(debugEnabled, "state= " + state);
        }
    }

    /**
     * Created lazily by startScanner and then reused by every later presenter.
     */
    public ScanCallback2 scanCallback;

    /**
     * Builds a new ScannerPresenter on each call, replacing the field, but keeps the one callback
     * instance.
     */
    public final void startScanner(ScannerParams scannerParams) {
        if (scanCallback == null) {
            scanCallback = new ScanCallback2();
        }
        scannerPresenter = new ScannerPresenter(context, scannerParams, scanCallback);
        scannerPresenter.init();
    }

    /**
     * Supplies the parameters that initialize uses when it first creates the scanner.
     */
    public abstract ScannerParams createScanParams();

    /**
     * scanning is set before the scan starts, so the first result is not dropped. An existing
     * presenter only gets the new parameters; otherwise one is created. The return value is
     * whatever scanDevice(true) reports.
     */
    public boolean startLeScan(ScannerParams targetScanSettings) {
        DfuLog.debugIf(debugEnabled, "start le scan");
        scanning = true;
        if (scannerPresenter == null) {
            startScanner(targetScanSettings);
        } else {
            scannerPresenter.setScannerParams(targetScanSettings);
        }
        return scannerPresenter.scanDevice(true);
    }

    /**
     * Waits up to 60000 ms on remoteBusyLock only when remoteBusy is set, and returns at once
     * otherwise. An interrupt is printed and swallowed, and the method then returns as if the
     * remote were idle.
     */
    public void waitForRemoteIdle() {
        synchronized (remoteBusyLock) {
            if (remoteBusy) {
                DfuLog.debug("Remote busy now, just wait!");
                try {
                    remoteBusyLock.wait(60000);//1 minutes 超时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DfuLog.verboseIf(debugEnabled, "Remote idle now, just go!");
            }
        }
    }

    /**
     * getDeviceList returns a map keyed by device name, so targetAddress must be that name. Null
     * is returned for an empty target, a missing manager, an empty map or no entry.
     */
    public UsbDevice findUsbDevice(String targetAddress) {
        if (TextUtils.isEmpty(targetAddress)) {
            return null;
        }
        if (usbManager == null) {
            DfuLog.error("mBluetoothAdapter == null");
            return null;
        }
        HashMap<String, UsbDevice> allUsbDevice = usbManager.getDeviceList();
        if (allUsbDevice == null || allUsbDevice.size() <= 0) {
            DfuLog.debug("no usb device exist");
            return null;
        }
        return allUsbDevice.get(targetAddress);
    }

    public boolean isNotAborted() {
        return !aborted;
    }

    /**
     * An index outside the file range is reset to 0; for example, index 3 with 3 files becomes 0.
     * The clamped index is saved back before any image is chosen.
     */
    public void selectCurrentImage() {//multi bin dfu
        int totalFileCount = getProgressInfo().getTotalFileCount();
        int curPendingImageIndex = getProgressInfo().getCurrentFileIndex();
        if (curPendingImageIndex < 0 || curPendingImageIndex >= totalFileCount) {
            DfuLog.debug("invalid FileIndex: " + curPendingImageIndex + ", reset to 0");
            curPendingImageIndex = 0;
        }
        getProgressInfo().setCurrentFileIndex(curPendingImageIndex);
        if (productType == 18) {
            //双备份OTA：跳过已经升级过的文件，按 NoTempImageId 匹配待升级文件
            for (BinInputStream item : pendingImageInputStreams) {
                // Images whose id is already in alreadyOtaIds are skipped. The first remaining
                // image whose id equals getOtaDeviceInfo().getNoTempImageId() is chosen.
                if (IntArrayUtils.indexOf(alreadyOtaIds, item.getImageId()) >= 0) {
                    DfuLog.debug(String.format("ignore 0x%04X, alreay ota", item.getImageId()));
                    continue;
                }
                if (item.getImageId() == getOtaDeviceInfo().getNoTempImageId()) {
                    DfuLog.debug(String.format("find NoTempImageId: 0x%04X", item.getImageId()));
                    curBinInputStream = item;
                    break;
                }
            }
            //如果都没匹配的话，就不升级了
            if (curBinInputStream != null) {
                DfuLog.debugIf(debugEnabled, String.format("mCurBinInputStream's binId=0x%04X", curBinInputStream.getBinId()));
                getProgressInfo().initialize(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(), curBinInputStream.getImageSize(), getDfuConfig().isThroughputEnabled());
            } else {
                DfuLog.error("mCurBinInputStream == null");
            }
            //下载完后，即没符号需要匹配了
            nextBinInputStream = null;
        } else {
            // Worked case: with 3 files and index 1, the current image is element 1 and the next
            // is element 2. At index 2 the next is null. The increment changes only the local
            // copy, not the saved progress index.
            curBinInputStream = pendingImageInputStreams.get(curPendingImageIndex);
            if (curBinInputStream != null) {
                DfuLog.debugIf(debugEnabled, String.format("mCurBinInputStream's binId=0x%04X", curBinInputStream.getBinId()));
                getProgressInfo().initialize(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(), curBinInputStream.getImageSize(), getDfuConfig().isThroughputEnabled());
            } else {
                DfuLog.error("mCurBinInputStream == null");
            }
            //update next pending image index
            curPendingImageIndex++;
            if (curPendingImageIndex < totalFileCount) {
                nextBinInputStream = pendingImageInputStreams.get(curPendingImageIndex);
            } else {
                nextBinInputStream = null;
            }
        }
    }

    public void loadImages() throws DfuException {
        // The previous current stream is closed before a new list replaces it.
        closeInputStream(curBinInputStream);
        ImageListBuilder builder = (new ImageListBuilder()).setFilePrefix(getDfuConfig().getFilePrefix()).setFileSuffix(getDfuConfig().getFileSuffix())
                .setFilePath(filePath).setFileIndicator(getDfuConfig().getFileIndicator()).setContext(context).setFileLocation(fileLocation).setOtaDeviceInfo(getOtaDeviceInfo())
                .setIcCheckEnabled(getDfuConfig().isIcCheckEnabled()).setSectionSizeCheckEnabled(getDfuConfig().isSectionSizeCheckEnabled()).setVersionCheckEnabled(getDfuConfig().isVersionCheckEnabled());
        if (productType == 18) {
            pendingImageInputStreams = new ArrayList<>();
            List<BinInputStream> pendingImageInputStreams_temp = ImageListFactory.loadImageList(builder.build());
            // For productType 18, only the first loaded image whose id equals
            // getOtaDeviceInfo().getNoTempImageId() is kept. If none matches, the list stays empty and the check
            // below throws 4097.
            if (pendingImageInputStreams_temp != null && pendingImageInputStreams_temp.size() > 0) {
                for (BinInputStream item : pendingImageInputStreams_temp) {
                    DfuLog.debugIf(debugEnabled, String.format("0x%04X, 0x%04X", item.getImageId(), getOtaDeviceInfo().getNoTempImageId()));
                    // The isEmpty check keeps only the first match. Every other loaded stream is
                    // closed, including later ones with the same id.
                    if (pendingImageInputStreams.isEmpty() && item.getImageId() == getOtaDeviceInfo().getNoTempImageId()) {
                        pendingImageInputStreams.add(item);
                    } else {
                        closeInputStream(item);
                    }
                }
            }
        } else {
            pendingImageInputStreams = ImageListFactory.loadImageList(builder.build());
        }

        // A null list, or one left empty by the productType 18 filter, fails with 4097.
        if (pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0) {
            DfuLog.error("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
            throw new DfuException("laod image file error", 4097);
        }
        //update pending image stream count
        if (getProgressInfo().getCurrentFileIndex() == 0) {
            alreadyOtaIds = new int[pendingImageInputStreams.size()];
        }
        // Set before selectCurrentImage, which checks the index against this count.
        getProgressInfo().setTotalFileCount(pendingImageInputStreams.size());
        DfuLog.verbose(getProgressInfo().toString());
        selectCurrentImage();
    }

    /**
     * Always returns true. scanning is cleared even when no presenter exists.
     */
    public boolean stopLeScan() {
        scanning = false;
        if (scannerPresenter != null) {
            scannerPresenter.scanDevice(false);
        }
        return true;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Each call replaces otaDeviceInfo with a new one built from workMode.
        otaDeviceInfo = new OtaDeviceInfo(workMode, 2);
        if (usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // Without the USB service it returns before starting the scanner, so scannerPresenter
            // stays null until startLeScan creates one.
            if (usbManager == null) {
                DfuLog.error("Unable to initialize BluetoothManager.");
                return;
            }
        }
        startScanner(createScanParams());
    }

    @Override
    public int validateAddress() {
        // Superclass errors come first. Only after they pass does a null or empty deviceAddress
        // fail with 4112.
        int err = super.validateAddress();
        if (err != 0) {
            return err;
        }
        if (TextUtils.isEmpty(deviceAddress)) {
            // The address text is logged only when debug output is on.
            if (debugEnabled) {
                DfuLog.error("invalid address: " + deviceAddress);
            } else {
                DfuLog.error("invalid address: ");
            }
            return 4112;
        }
        return 0;
    }
}
