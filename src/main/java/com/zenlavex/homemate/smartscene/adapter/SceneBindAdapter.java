/*
 * Lists the actions bound to a scene on top of BaseActionAdapter. prepareItems first filters the
 * raw binds down to those whose target still exists, then bindItem fills each row by the bind's
 * kind: security, linkage, app notification, or a plain device. Linkage names come from a
 * LinkageDao created on first use, and device names come from the inherited cache keyed by device
 * id, with a floor/room/name lookup as the fallback. Every clickable part of a row shares one
 * click listener and carries the bind as its tag, so the listener tells the binds apart by tag.
 */
package com.zenlavex.homemate.smartscene.adapter;

import com.zenlavex.homemate.dao.DeviceDao2;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景中绑定设备的Adapter。
 */
public class SceneBindAdapter extends BaseActionAdapter<SceneBind> {
    /**
     * Null until getLinkageName or prepareItems first needs it, then reused for the adapter's
     * lifetime.
     */
    private LinkageDao linkageDao;


    public SceneBindAdapter(Context context, List<SceneBind> actions, View.OnClickListener onClickListener) {
        super(context, actions, onClickListener);
    }

    /**
     * Yields an empty string when no linkage has this id.
     */
    private String getLinkageName(String linkageId) {
        if (linkageDao == null) {
            linkageDao = new LinkageDao();
        }
        String linkageName = "";
        Linkage linkage = linkageDao.getLinkageById(linkageId);
        if (linkage != null) {
            linkageName = linkage.getLinkageName();
        }
        return linkageName;
    }

    /**
     * Prefers the inherited cache entry for the device id. On a miss it joins the three floor,
     * room and name parts with spaces but does not store the result. A null device or a null
     * cached value both give an empty string.
     */
    private String getDeviceDisplayName(Device device) {
        if (device == null) return "";
        String id = device.getDeviceId();
        String name;
        if (cache.containsKey(id)) {
            name = cache.get(id);
        } else {
            String[] strArray = DeviceDescUtils.getFloorRoomNames(familyId, device);
            name = strArray[0] + " " + strArray[1] + " " + strArray[2];
        }
        if (name == null) {
            name = "";
        }
        return name;
    }


    /**
     * The title a row shows for this bind's device: the linkage name for a linkage bind, else the
     * device's floor, room and name. uid is not needed for the lookup.
     */
    public String getItemTitle(String uid, String deviceId) {
        Device device = DeviceDao2.getInstance().getDeviceById(deviceId);
        // A device with this id wins; only when none exists is the id looked up as a linkage,
        // giving an empty string if that is unknown too.
        return device != null ? getDeviceDisplayName(device) : getLinkageName(deviceId);
    }

    /**
     * Builds a new list in the input's order rather than editing the input. A bind is kept if its
     * id is special, matches a stored device or is a known product. Otherwise only a linkage bind
     * whose linkage still exists, or any notification bind, is kept; every other bind is logged as
     * deleted and dropped.
     */
    @Override
    protected List<SceneBind> prepareItems(List<SceneBind> actions) {
        List<SceneBind> sceneBindList = new ArrayList<>();
        for (SceneBind sceneBind : actions) {
            String deviceId = sceneBind.getDeviceId();
            Device device = dao.getDeviceById(deviceId);
            MyLogger.sLog().d("device:" + device);
            if (DeviceUtil.isSpecialDeviceId(deviceId) || dao.getDeviceById(deviceId) != null || ProductManager.getInstance().isKnownProduct(deviceId)) {
                sceneBindList.add(sceneBind);
                MyLogger.commLog().d("removeDeletedDevices()-" + sceneBind);
            } else {
                if (DeviceUtil.isLinkageBind(sceneBind)) {
                    if (linkageDao == null) {
                        linkageDao = new LinkageDao();
                    }
                    Linkage linkage = linkageDao.getLinkageById(sceneBind.getDeviceId());
                    if (linkage != null) {
                        sceneBindList.add(sceneBind);
                    }
                } else if (DeviceUtil.isNotificationBind(sceneBind)) {
                    sceneBindList.add(sceneBind);
                } else {
                    MyLogger.commLog().w("removeDeletedDevices()-" + sceneBind + " has been deleted.");
                }
            }
        }
        return sceneBindList;
    }

    @Override
    protected void bindItem(BaseActionAdapter<SceneBind>.ViewHolder2 viewHolder, SceneBind action) {
        Device device = DeviceDao2.getInstance().getDeviceById(action.getDeviceId());
        // Hidden up front because a recycled row may still show it from an earlier notification
        // bind; only the notification branch shows it again.
        viewHolder.notificationAuthText.setVisibility(View.GONE);
        // Default description, which the notification branch below overwrites.
        if (DeviceUtil.isColorfulMusic(action)) {
            viewHolder.actionDescText.setText(R.string.colorful_music);
        } else {
            viewHolder.actionDescText.setText(R.string.device_timing_action);
        }
        // The checks run in this order, so a bind that matches more than one kind takes the first
        // branch. Only the final else uses the device looked up above, which may be null there.
        if (DeviceUtil.isSecurityBind(action)) {
            viewHolder.sceneIcon.setImageResource(R.drawable.list_security);
            viewHolder.sceneIcon.updateBackgroundDrawable(null, 0
                    , context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            viewHolder.location.setText(context.getString(R.string.deploy_withdrawal_defence));
        } else if (DeviceUtil.isLinkageBind(action)) {
            String linkageId = action.getDeviceId();
            viewHolder.location.setText(getLinkageName(linkageId));
            viewHolder.sceneIcon.setImageResource(R.drawable.list_icon_robotization);
            viewHolder.sceneIcon.updateBackgroundDrawable(null, 0
                    , context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
        } else if (DeviceUtil.isNotificationBind(action)) {
            viewHolder.sceneIcon.setImageResource(R.drawable.list_app_notification);
            viewHolder.sceneIcon.updateBackgroundDrawable(null, 0
                    , context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            viewHolder.location.setText(R.string.notification_to_phone);
            viewHolder.actionDescText.setText(R.string.content);
            // When the bind has no auth list of its own, this falls back to the inherited map
            // keyed by scene bind id. A list found there is stored on the bind itself, so later
            // binds of the same object skip the lookup.
            if (CollectionUtils.isEmptyCollection(action.getAuthList())
                    && CollectionUtils.isNotEmptyMap(notificationAuths)) {
                List<NotificationAuth> authList = notificationAuths.get(action.getSceneBindId());
                if (CollectionUtils.isNotEmptyCollection(authList)) {
                    action.setAuthList(authList);
                }
            }
            // The auth line appears only when buildAuthText returns non-empty text.
            String subText = DeviceUtil.buildAuthText(familyMembers, action.getAuthList());
            if (!TextUtils.isEmpty(subText)) {
                viewHolder.notificationAuthText.setVisibility(View.VISIBLE);
                viewHolder.notificationAuthText.setText(subText);
            }
        } else {
            viewHolder.sceneIcon.setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, true));
            viewHolder.sceneIcon.updateBackgroundDrawable(context.getDrawable(R.drawable.bg_shape_circle_gray), 7
                    , context.getResources().getDimensionPixelSize(R.dimen.dp_38));
            viewHolder.location.setText(getDeviceDisplayName(device));
        }
        // The delete icon, the time text and the action area all share one listener, each tagged
        // with this bind.
        viewHolder.deleteIcon.setOnClickListener(clickListener);
        viewHolder.deleteIcon.setTag(action);

        // The stored delay is divided by ten with integer division before formatting, so a stored
        // 305 is passed as 30.
        viewHolder.timeText.setText(TimeUtil.formatDelayTime(context, action.getDelayTime() / 10));
        viewHolder.timeText.setOnClickListener(clickListener);
        viewHolder.timeText.setTag(action);

        viewHolder.bindAction.setAction(action);
        MyLogger.kLog().d(viewHolder.bindAction);
        viewHolder.actionLayout.setOnClickListener(clickListener);
        viewHolder.actionLayout.setTag(action);
    }
}
