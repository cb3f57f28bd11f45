/*
 * Turns command 113 reports received through BaseRequest2 into LoadTarget change notifications for
 * registered listeners. Adding a listener registers the single instance for command 113, and
 * release clears the listeners and unregisters it. A report is used only when it succeeded, has no
 * messageType, and its lastTimeChanged is absent or false. In such a report, each entry of
 * tableNameList yields a hub table target. A report with neither tableNameList nor tableName
 * yields a server target for its family.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTargetNotifier extends BaseRequest2 {

    /**
     * Created on the first getInstance call.
     */
    private static LoadTargetNotifier instance;


    public interface LoadListener {
        void onTargetChanged(LoadTarget target);
    }

    /**
     * The copy-on-write set drops duplicates and lets notifyListeners iterate while listeners are
     * added or removed.
     */
    private CopyOnWriteArraySet<LoadListener> listeners = new CopyOnWriteArraySet<>();

    private LoadTargetNotifier() {

    }

    private void notifyListeners(LoadTarget target) {
        if (CollectionUtil.isNotEmptyCollection(listeners)) {
            for (LoadListener listener : listeners) {
                // Runs on whichever thread calls onBackgroundThreadReport.
                listener.onTargetChanged(target);
            }
        }
    }

    public static LoadTargetNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new LoadTargetNotifier();
        }
        return instance;
    }

    public void addListener(LoadListener listener) {
        if (listener != null) {
            // Registration repeats with each add; removing the last listener leaves the
            // registration in place, and only release undoes it.
            registerEvent(this, 113);
            listeners.add(listener);
        }
    }

    public void release() {
        listeners.clear();
        unregisterEvent(this);
    }

    public void removeListener(LoadListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent baseEvent) {
        if (baseEvent.isSuccess() && baseEvent.getCmd() == 113) {
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null) {
                // optString turns a missing uid or familyId into an empty string.
                String uid = jsonObject.optString("uid", "");
                String familyId = jsonObject.optString("familyId");
                // 只处理lastTimeChanged不为true且没有messageType的通知
                if ((jsonObject.isNull("lastTimeChanged") || !jsonObject.optBoolean("lastTimeChanged"))
                        && jsonObject.isNull("messageType")) {
                    // When tableNameList is present it takes priority, and tableName is not
                    // checked.
                    if (!jsonObject.isNull("tableNameList")) {
                        try {
                            JSONArray tableNameList = jsonObject.getJSONArray("tableNameList");
                            if (tableNameList != null && tableNameList.length() > 0) {
                                int length = tableNameList.length();
                                JSONObject jsonObjectHeader = null;
                                String tableName = null;
                                for (int i = 0; i < length; i++) {
                                    // getJSONObject throws on an entry that is not an object,
                                    // which ends the loop; targets notified before that point stay
                                    // notified.
                                    jsonObjectHeader = tableNameList.getJSONObject(i);
                                    tableName = jsonObjectHeader.optString("tableName");
                                    // Each table name gets its own hub target, so a list of three
                                    // tables gives three notifications.
                                    LoadTarget loadTarget = LoadTarget.getHubSingleTableTarget(familyId, uid, tableName);
                                    notifyListeners(loadTarget);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (jsonObject.isNull("tableName")) {
                        // Both branches notify the same server target for the family whatever the
                        // uid; a report with a tableName but no tableNameList produces no
                        // notification.
                        if (!TextUtils.isEmpty(uid)) {
                            LoadTarget loadTarget = LoadTarget.getServerTarget(familyId);
                            notifyListeners(loadTarget);
                        } else if (TextUtils.isEmpty(uid)) {
                            LoadTarget loadTarget = LoadTarget.getServerTarget(familyId);
                            notifyListeners(loadTarget);
                        }
                    }
                }
            }
        }
    }
}
