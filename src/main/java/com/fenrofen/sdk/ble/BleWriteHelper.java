/*
 * Configures FastBle and writes a packet list to a device as a serial chain of RxJava writes.
 * init2 sets up BleManager and a shared single-thread scheduler, and on its first call swaps the
 * scan presenter's device list for a CopyOnWriteArrayList by reflection. writeData targets a fixed
 * service and characteristic and hands the chunks to writeChunks. writeChunks writes them in order
 * and reports onSuccess or onFail on the main thread. init2 must run first, since scheduler is
 * only assigned there.
 */
package com.fenrofen.sdk.ble;

import android.app.Application;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanPresenter;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.Scheduler;
import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public abstract class BleWriteHelper {
    public static boolean initialized = false;
    /**
     * Chunk writes are subscribed on this one thread, so write subscriptions from different calls
     * are made one at a time.
     */
    public static Scheduler scheduler;

    /**
     * The shared callback's emitter is replaced before each write, so each result reaches the
     * emitter of the chunk being written; this holds only because chunks are written one after
     * another.
     */
    public static void writeChunk(BleWriteResultCallback writeResultCallback, BleDevice device, String serviceUuid,
            String characterUuid, ObservableEmitter emitter, byte[] chunk) {
        writeResultCallback.emitter = emitter;
        Logger.i("ble-log", "write===:" + Arrays.toString(chunk));
        BleManager.getInstance().write(device, serviceUuid, characterUuid, chunk, false, writeResultCallback);
    }

    public static void init2(Application application) {
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder().setAutoConnect(false).build());
        BleManager.getInstance().init(application);
        BleManager.getInstance().setConnectOverTime(20000).setReConnectCount(10);
        // Value 2 is ApplicationInfo.FLAG_DEBUGGABLE, so FastBle logging is on only for debuggable
        // apps.
        BleManager.getInstance().enableLog((application.getApplicationInfo().flags & 2) != 0);
        if (scheduler == null) {
            scheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());
        }
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            // replace the scan presenter's device list with a thread-safe one
            BleScanner scanner = BleScanner.getInstance();
            Field presenterField = scanner.getClass().getDeclaredField("mBleScanPresenter");
            presenterField.setAccessible(true);
            Object presenter = presenterField.get(scanner);
            Field deviceListField = BleScanPresenter.class.getDeclaredField("mBleDeviceList");
            deviceListField.setAccessible(true);
            CopyOnWriteArrayList<BleDevice> bleDeviceList = new CopyOnWriteArrayList<>();
            deviceListField.set(presenter, bleDeviceList);
            Log.e("eeeeeeeeeeeeeeeee", "fixFastBleScanPresenterAsyncBug: " + deviceListField.get(presenter) + "______" + bleDeviceList);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        }
    }

    public static Disposable writeData(final BleDevice device, DataPacketList packet, SequencedBleOpCallback opCallback) {
        final String serviceUuid = "00005656-0000-1000-8000-00805f9b34fb";
        final String characterUuid = "00005658-0000-1000-8000-00805f9b34fb";
        // A null or empty list fails at once with code -1 and returns no Disposable, so callers
        // get null here.
        if (packet.items == null || packet.items.isEmpty()) {
            opCallback.onFail(-1, "write data empty");
            return null;
        }
        final BleWriteResultCallback writeResultCallback = new BleWriteResultCallback();
        return writeChunks(packet.items,
                (emitter, chunk) -> writeChunk(writeResultCallback, device, serviceUuid, characterUuid, emitter, chunk),
                opCallback);
    }

    public static Disposable writeChunks(List<byte[]> chunks, final ChunkWriter writer, final SequencedBleOpCallback opCallback) {
        return Observable.fromIterable(chunks).toList().toObservable().flatMap(items -> {
            ArrayList<Observable<Object>> writes = new ArrayList<>();
            for (byte[] chunk : items) {
                // A chunk whose write fails is tried once more after a second (RetryTransformer).
                writes.add(Observable.create(emitter -> writer.write(emitter, chunk)).retryWhen(new RetryTransformer()));
            }
            // concat starts each chunk only after the previous one completes. A chunk that still
            // fails after its own retry errors the concat and skips the rest; retry(1) then
            // resubscribes from the first chunk once, so every chunk is written again.
            return Observable.concat(writes).subscribeOn(scheduler);
        }).collect(ArrayList::new, List::add).retry(1L).observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> writeAllSuccess(opCallback, (List) results),
                        throwable -> writeError(opCallback, throwable));
    }

    /**
     * The collected write results are ignored; only completion of every chunk matters.
     */
    public static void writeAllSuccess(FenrofenBleOpCallback opCallback, List list) {
        Logger.i("ble-log", "write: all ok! ");
        opCallback.onSuccess();
    }

    /**
     * Every failure is reported with code -1; for write failures the message is the BleException
     * description set in BleWriteResultCallback.
     */
    public static void writeError(FenrofenBleOpCallback opCallback, Throwable throwable) {
        Logger.i("ble-log", "write: ERROR. " + throwable.getMessage());
        opCallback.onFail(-1, throwable.getMessage());
    }
}
