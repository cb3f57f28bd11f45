/*
 * Queries the server, in batches of at most 30 devices, for newer firmware versions of a list of
 * devices, then reports all gathered results in one call. startQuery resets the shared lists,
 * moves the first batch from pendingVersions into batchVersions, and sends a request whose body
 * getRequestObject builds from batchVersions. Each reply, success or failure, goes to
 * handleQueryResult. It parses the new-version array, copies uids onto matching entries and adds
 * them to newVersionInfos. It then sends the next batch, or calls onQueryComplete once nothing is
 * left or a batch's result is nonzero. Subclasses override onQueryComplete to receive the outcome.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeviceVersion extends BaseRequest2 {
    /**
     * Largest number of devices placed in one request; 65 devices go out as batches of 30, 30 and
     * 5.
     */
    private static final int MAX_BATCH_SIZE = 30;
    private static final String KEY_DEVICE_VERSION_ARRAY = "deviceVersionArray";
    private static final String KEY_DEVICE_NEW_VERSION_ARRAY = "deviceNewVersionArray";

    private String familyId;
    private String uid;
    /**
     * Results accumulated across every batch of the current query; cleared by startQuery.
     */
    private List<DeviceNewVersionInfo> newVersionInfos = new ArrayList<>();
    /**
     * Devices not yet sent; takeNextBatch removes entries from its front as it moves them into
     * batchVersions.
     */
    private ArrayList<DeviceVersion> pendingVersions = new ArrayList<>();
    /**
     * Devices of the request in flight; getRequestObject serializes this list and
     * handleQueryResult matches reply entries against it.
     */
    private List<DeviceVersion> batchVersions = new ArrayList<>();

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handleQueryResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A failure goes through the same handler, which stops batching because the result is
        // nonzero and reports what earlier batches gathered.
        handleQueryResult(event);
    }

    /**
     * Replaces batchVersions with up to MAX_BATCH_SIZE entries from the head of pendingVersions,
     * keeping their order; when pendingVersions is empty, batchVersions is left as it was.
     */
    private void takeNextBatch() {
        if (CollectionUtils.isNotEmptyCollection(pendingVersions)) {
            batchVersions.clear();
            Iterator<DeviceVersion> iterator = pendingVersions.iterator();
            int add = 0;
            while (iterator.hasNext() && add < MAX_BATCH_SIZE) {
                DeviceVersion deviceVersion = iterator.next();
                batchVersions.add(deviceVersion);
                // Removing through the iterator shrinks pendingVersions while it is read, so the
                // next call starts right after this batch.
                iterator.remove();
                add++;
            }
        }
    }

    /**
     * The result code starts at 1, so a null event counts as a failure and ends the query.
     */
    private void handleQueryResult(BaseEvent event) {
        unregisterEvent(this);
        int result = 1;
        // This local list shadows the field and holds only this batch's entries; it stays null
        // when nothing was parsed.
        List<DeviceNewVersionInfo> newVersionInfos = null;
        if (event != null) {
            result = event.getResult();
        }
        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String newVersionArray = jsonObject.optString(KEY_DEVICE_NEW_VERSION_ARRAY);
                // An empty string or a literal empty JSON array is skipped, leaving the list null.
                if (!TextUtils.isEmpty(newVersionArray) && !newVersionArray.equals("[]")) {
                    newVersionInfos = JsonParser2.getInstance().fromJsonList(newVersionArray, DeviceNewVersionInfo[].class);
                }
            }
        }
        fillUidsFromVersions(batchVersions, newVersionInfos);
        if (CollectionUtils.isNotEmptyCollection(newVersionInfos)) {
            this.newVersionInfos.addAll(newVersionInfos);
        }
        // more devices left: request the next batch
        if (CollectionUtils.isNotEmptyCollection(pendingVersions) && result == 0) {
            takeNextBatch();
            // getRequestObject reads batchVersions, so takeNextBatch must run before the command
            // is built; 275 is the same command code startQuery sends.
            Command command = ServerRequestBuilder.sendCommand(275, getRequestObject());
            cmd = command.getCmd();
            doRequestAsync(mContext, this, command);
        } else {
            try {
                // The listener receives the list returned by CollectionUtils.deepCopy for the
                // accumulated results; any exception thrown here, including one from an
                // onQueryComplete override, is caught and printed so it doesn't leave the event
                // callback.
                onQueryComplete(result, CollectionUtils.deepCopy(this.newVersionInfos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when CollectionUtils reports both lists non-empty. For each reply entry with
     * targetType 0, it copies the uid of every sent device whose target equals the entry's target,
     * so with duplicate targets the last match wins.
     */
    private void fillUidsFromVersions(List<DeviceVersion> versions, List<DeviceNewVersionInfo> newVersionInfos) {
        if (CollectionUtils.isNotEmptyCollection(versions) && CollectionUtils.isNotEmptyCollection(newVersionInfos)) {
            for (DeviceNewVersionInfo deviceNewVersionInfo : newVersionInfos) {
                if (deviceNewVersionInfo.getTargetType() == 0) {
                    String deviceId = deviceNewVersionInfo.getTarget();
                    for (DeviceVersion deviceVersion : versions) {
                        if (deviceId.equals(deviceVersion.getTarget())) {
                            deviceNewVersionInfo.setUid(deviceVersion.getUid());
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears all three lists, which discards any progress of an earlier query, then sends the
     * first batch. An empty deviceVersions still sends one request with an empty
     * deviceVersionArray, and its reply completes the query.
     */
    public void startQuery(String familyId, String uid, List<DeviceVersion> deviceVersions) {
        this.familyId = familyId;
        this.uid = uid;
        newVersionInfos.clear();
        pendingVersions.clear();
        batchVersions.clear();
        pendingVersions.addAll(deviceVersions);
        takeNextBatch();
        Command command = ServerRequestBuilder.sendCommand(275, getRequestObject());
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Called once per query with the last batch's result code and the accumulated list; it does
     * nothing unless overridden.
     */
    public void onQueryComplete(int result, List<DeviceNewVersionInfo> newVersionInfos) {
    }

    @Override
    protected final JSONObject getRequestObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("uid", uid);
            JSONArray array = new JSONArray();
            if (!CollectionUtils.isEmptyCollection(batchVersions)) {
                for (DeviceVersion deviceVersion : batchVersions) {
                    JSONObject object = new JSONObject();
                    object.put("targetType", deviceVersion.getTargetType());
                    object.put("target", deviceVersion.getTarget());
                    if (deviceVersion.getDeviceType() > 0) {
                        object.put("deviceType", deviceVersion.getDeviceType());
                    }
                    object.put("firmwareTypeArray", deviceVersion.getFirmwareArray());
                    array.put(object);
                }
            }
            jsonObject.put(KEY_DEVICE_VERSION_ARRAY, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
