package com.zenlavex.homemate.controlrecord;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Collects the steps of one camera session (preview, device parameters...) for one device and
 * uploads them together as one device statistics record when flushed. A step is a map with an
 * "action" and a "result"; a started step carries result -199999 and is replaced by the step of
 * the same action that reports its result.
 */
public class ControlRecordBuffer {

    /**
     * Result of a step that has started but not finished.
     */
    public static final int RESULT_STARTED = -199999;

    private final Device device;
    private final int source;
    private final List<Map<String, Object>> records = new ArrayList<>();

    /**
     * @param device the camera
     * @param source where the steps come from (0 player view, 1 real time monitor), sent as the
     *               record's source
     */
    public ControlRecordBuffer(Device device, int source) {
        this.device = device;
        this.source = source;
    }

    public void addRecord(Map<String, Object> record) {
        addRecord(record, null);
    }

    /**
     * Adds the step; callback, when given, is called with true once the step is in the buffer.
     */
    public void addRecord(Map<String, Object> record, Function<Boolean, Object> callback) {
        put(record);
        if (callback != null) {
            callback.apply(true);
        }
    }

    public void updateRecord(Map<String, Object> record) {
        updateRecord(record, null);
    }

    public void updateRecord(Map<String, Object> record, Function<Boolean, Object> callback) {
        addRecord(record, callback);
    }

    private synchronized void put(Map<String, Object> record) {
        if (record == null) {
            return;
        }
        Object action = record.get("action");
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, Object> old = records.get(i);
            if (action != null && action.equals(old.get("action"))
                    && Integer.valueOf(RESULT_STARTED).equals(old.get("result"))) {
                records.set(i, record);
                return;
            }
        }
        records.add(record);
    }

    /**
     * Uploads the buffered steps as one record and empties the buffer; an empty buffer or a
     * missing device sends nothing.
     */
    public void flush() {
        List<Map<String, Object>> steps;
        synchronized (this) {
            if (records.isEmpty() || device == null) {
                records.clear();
                return;
            }
            steps = new ArrayList<>(records);
            records.clear();
        }
        long serial = System.currentTimeMillis();
        Map<String, Object> data = new HashMap<>();
        data.put("records", steps);
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
        ControlRecordPresenter presenter = ControlRecordPresenter.getInstance();
        ControlRecord controlRecord = presenter.buildDeviceRecord(userId, FamilyPrefs.getCurrentFamilyId(), device, serial, source, data);
        MyLogger.wlog().i("flush camera records: " + steps.size());
        presenter.uploadRecordStatistics(serial, controlRecord);
    }
}
