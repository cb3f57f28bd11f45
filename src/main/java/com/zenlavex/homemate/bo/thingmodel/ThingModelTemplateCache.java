package com.zenlavex.homemate.bo.thingmodel;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.thingmodel3.ActionData;
import com.zenlavex.homemate.bo.thingmodel3.Condition;
import com.zenlavex.homemate.bo.thingmodel3.ConditionInfo;
import com.zenlavex.homemate.bo.thingmodel3.ThingModel3Class;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.thingmodel.ThingModelProductDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The thing-model templates the screens read: the classes (by sub device type) and products (by
 * model) stored locally from the server's tables, and the thing-model-3 class and action templates
 * kept in memory once the template loader has put them here. A template that is not known is
 * null (callbacks: onFail).
 */
public class ThingModelTemplateCache {

    private static volatile ThingModelTemplateCache sInstance;

    private final ThingModelProductDao productDao = new ThingModelProductDao();
    /** Thing-model-3 classes by device type. */
    private final Map<Integer, ThingModel3Class> thingModel3Classes = new ConcurrentHashMap<>();
    private volatile ActionData actionData;

    public interface ThingModelCallback<T> {
        void onSuccess(T result);

        /** No template is known; callers that only need the result may ignore it. */
        default void onFail() {
        }
    }

    public static ThingModelTemplateCache getInstance() {
        if (sInstance == null) {
            synchronized (ThingModelTemplateCache.class) {
                if (sInstance == null) {
                    sInstance = new ThingModelTemplateCache();
                }
            }
        }
        return sInstance;
    }

    public ThingModelClass getThingModelClass(int subDeviceType) {
        return ThingModelManager.getInstance().getClassBySubDeviceType(subDeviceType);
    }

    public ThingModel3Class getThingModel3Class(int deviceType) {
        return thingModel3Classes.get(deviceType);
    }

    public void putThingModel3Class(int deviceType, ThingModel3Class thingModel3Class) {
        if (thingModel3Class != null) {
            thingModel3Classes.put(deviceType, thingModel3Class);
        }
    }

    public ActionData getActionData() {
        return actionData;
    }

    public void setActionData(ActionData actionData) {
        this.actionData = actionData;
    }

    /**
     * The condition templates of the device's thing-model-3 class that fit the condition: the
     * product's own list (by model) first, then its class list, then its category list. Templates
     * whose id is the condition relation come first when the relation is given. Null without a
     * template.
     */
    public List<ConditionInfo> getConditionInfos(Device device, String scene, String conditionRelation) {
        if (device == null) {
            return null;
        }
        ThingModel3Class clazz = getThingModel3Class(device.getDeviceType());
        Condition conditions = clazz == null ? null : clazz.getConditions();
        if (conditions == null) {
            return null;
        }
        List<ConditionInfo> infos = pick(conditions.getProduct(), device.getModel());
        if (infos == null) {
            infos = pick(conditions.getClassProduct(), "" + clazz.getClassId());
        }
        if (infos == null) {
            infos = pick(conditions.getCategory(), "" + clazz.getCategoryId());
        }
        if (infos == null || TextUtils.isEmpty(conditionRelation)) {
            return infos;
        }
        List<ConditionInfo> sorted = new ArrayList<>();
        for (ConditionInfo info : infos) {
            if (conditionRelation.equals(info.getConditionId())) {
                sorted.add(info);
            }
        }
        for (ConditionInfo info : infos) {
            if (!conditionRelation.equals(info.getConditionId())) {
                sorted.add(info);
            }
        }
        return sorted;
    }

    private static List<ConditionInfo> pick(Map<String, List<ConditionInfo>> map, String key) {
        return map == null || key == null ? null : map.get(key);
    }

    /**
     * The device's product (the newest version stored for its model).
     */
    public void loadProduct(Device device, ThingModelCallback<ThingModelProduct> callback) {
        ThingModelProduct product = device == null ? null : productDao.findLatestByPid(device.getModel());
        if (product != null) {
            callback.onSuccess(product);
        } else {
            callback.onFail();
        }
    }

    public void getThingModel3Product(Device device, ThingModelCallback<ThingModelProduct> callback) {
        loadProduct(device, callback);
    }

    /**
     * Whether the device's thing-model class offers a timing service; onFail when the device or
     * its class is not known.
     */
    public void hasTimingServer(String deviceId, ThingModelCallback<Boolean> callback) {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        ThingModelClass clazz = device == null ? null
                : ThingModelManager.getInstance().getClassByModel(device.getModel(), device.getSubDeviceType());
        if (clazz == null) {
            callback.onFail();
            return;
        }
        boolean hasTiming = false;
        if (clazz.getServerList() != null) {
            for (ThingModelServer server : clazz.getServerList()) {
                String name = server.getServerName();
                if ("Timing".equalsIgnoreCase(name) || "Timer".equalsIgnoreCase(name)) {
                    hasTiming = true;
                    break;
                }
            }
        }
        callback.onSuccess(hasTiming);
    }
}
