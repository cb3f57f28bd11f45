/*
 * Lists the actions a linkage runs, one row per LinkageOutput, on top of BaseActionAdapter.
 * prepareItems first filters the source outputs and drops device actions whose device can no
 * longer be found. bindItem then fills each row by command type: scene, automation, security,
 * phone notification, voice announcement, music or plain device. Clickable views carry their
 * LinkageOutput as a tag and share one click listener, so the listener can read the output from
 * whichever view was tapped. The family id, device dao, description cache, notification auth map
 * and family members come from the base class.
 */
package com.zenlavex.homemate.smartscene.adapter;

import com.zenlavex.homemate.dao.DeviceDao2;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.data.CommandNames;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.smartscene.manager.MixPadActions;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行设备适配器
 *
 * @see BaseActionAdapter
 */
public class LinkageOutputAdapter extends BaseActionAdapter<LinkageOutput> {

    /**
     * Created on first use by prepareItems and reused after that; getLinkageName does not use it
     * and builds its own LinkageDao on each call.
     */
    private LinkageDao linkageDao;
    /**
     * Created on first use by prepareItems or getScene, whichever runs first, and shared by both
     * after that.
     */
    private SceneDao sceneDao;

    public LinkageOutputAdapter(Context context, List<LinkageOutput> actionOutputs, View.OnClickListener onClickListener) {
        super(context, actionOutputs, onClickListener);

    }

    /**
     * 根据联动id获取联动名字
     */
    private String getLinkageName(String linkageId) {
        // Returns an empty string when no linkage has this id, so the row shows a blank name.
        Linkage linkage = new LinkageDao().getLinkageById(linkageId);
        String linkageName = "";
        if (linkage != null) {
            linkageName = linkage.getLinkageName();
        }
        return linkageName;
    }

    private Scene getScene(String sceneId) {
        if (sceneDao == null) {
            sceneDao = new SceneDao();
        }
        return sceneDao.getSceneByNo(sceneId);
    }

    /**
     * 获取场景名
     */
    private String getSceneName(Scene scene) {
        // Uses the adapter's inherited familyId, not the uid of the output being bound.
        return SceneRoomUtil.getSceneDisplayName(scene, familyId);
    }

    /**
     * 将familyId和deviceId拼接生成缓存key
     */
    private String joinKey(String familyId, String deviceId) {
        return familyId + "_" + deviceId;
    }

    /**
     * 获取设备描述，优先从缓存中取
     */
    private String getDeviceDescription(String familyId, Device device) {
        // A missing device gives an empty description.
        if (device == null) {
            return "";
        }
        String key = joinKey(familyId, device.getDeviceId());
        String deviceDescription;
        // This method only reads the cache. On a miss it rebuilds the text each time from the
        // three names DeviceDescUtils returns, joined by spaces, so names "A", "B", "C" give "A B
        // C". The cache key uses the familyId parameter, while the name lookup uses the adapter's
        // own familyId field.
        if (cache.containsKey(key)) {
            deviceDescription = cache.get(key);
        } else {
            String[] names = DeviceDescUtils.getFloorRoomNames(this.familyId, device);
            deviceDescription = names[0] + " " + names[1] + " " + names[2];
        }
        // Guards against a null stored in the cache under this key; the joined names are never
        // null.
        if (deviceDescription == null) {
            deviceDescription = "";
        }
        return deviceDescription;
    }

    @Override
    protected List<LinkageOutput> prepareItems(List<LinkageOutput> sourceItems) {
        // Builds a new list that keeps the source order; the source list itself is not changed.
        List<LinkageOutput> userActionOutputList = new ArrayList<>();
        String deviceId, command;
        for (LinkageOutput linkageOutput : sourceItems) {
            deviceId = linkageOutput.getDeviceId();
            command = linkageOutput.getCommand();

            // A scene action is kept only if a scene still exists under the number held in its
            // device id field.
            if ("scene control".equals(command)) {
                if (sceneDao == null) {
                    sceneDao = new SceneDao();
                }
                if (sceneDao.getSceneByNo(linkageOutput.getDeviceId()) != null) {
                    userActionOutputList.add(linkageOutput);
                    MyLogger.commLog().d("removeDeletedDevices()-" + linkageOutput);
                }
            } else if ("automation control".equals(command)) {
                if (linkageDao == null) {
                    linkageDao = new LinkageDao();
                }
                if (linkageDao.getLinkageById(linkageOutput.getDeviceId()) != null) {
                    userActionOutputList.add(linkageOutput);
                }
            } else if (CommandNames.isSecurityCommand(linkageOutput.getCommand())) {
                userActionOutputList.add(linkageOutput);
            } else if (dao.getDevice(deviceId) == null
                    && !ProductManager.getInstance().isKnownDevice(deviceId)) {
                // Reached when neither the inherited dao nor ProductManager knows the device id. A
                // notification action is kept because it needs no device, and any other action is
                // dropped and logged as deleted.
                if (DeviceUtil.isNotificationAction(linkageOutput)) {
                    userActionOutputList.add(linkageOutput);
                } else {
                    MyLogger.commLog().w("removeDeletedDevices()-" + linkageOutput + " has been deleted.");
                }
            } else {
                // Any output whose device is found in the dao or known to ProductManager is kept.
                userActionOutputList.add(linkageOutput);
                MyLogger.commLog().d("removeDeletedDevices()-" + linkageOutput);
            }
        }
        return userActionOutputList;
    }

    public List<LinkageOutput> getOutputs() {
        return items;
    }

    @Override
    protected void bindItem(BaseActionAdapter<LinkageOutput>.ViewHolder2 holder, LinkageOutput linkageOutput) {
        // This local familyId comes from the output's uid and shadows the field. It is used only
        // as the description cache key in the device branch.
        String familyId = linkageOutput.getUid();
        String deviceId = linkageOutput.getDeviceId();
        //编辑
        holder.actionLayout.setOnClickListener(clickListener);
        // Tagging each clickable view with its output lets the shared clickListener tell which row
        // was tapped.
        holder.actionLayout.setTag(linkageOutput);
        //延时
        int delay = linkageOutput.getDelayTime() / 10;
        holder.timeText.setText(TimeUtil.formatDuration(context, delay));
        holder.timeText.setOnClickListener(clickListener);
        holder.timeText.setTag(linkageOutput);

        holder.bindAction.setAction(linkageOutput);

        //删除
        holder.deleteIcon.setOnClickListener(clickListener);
        holder.deleteIcon.setTag(linkageOutput);

        // Hidden first so a recycled row never keeps auth text from an earlier notification row;
        // only the notification branch shows it again.
        holder.notificationAuthText.setVisibility(View.GONE);
        // Default description, which the notification and voice branches overwrite with
        // R.string.content.
        if (DeviceUtil.isColorfulMusic(linkageOutput)) {
            holder.actionDescText.setText(R.string.colorful_music);
        } else {
            holder.actionDescText.setText(R.string.device_timing_action);
        }
        String command = linkageOutput.getCommand();
        // Scene rows make the delete icon not clickable, pass false to setActionTextColor, and
        // return before the shared tail at the end.
        if ("scene control".equals(command)) {
            String sceneId = linkageOutput.getDeviceId();
            Scene scene = getScene(sceneId);
            holder.location.setText(getSceneName(scene));
            holder.deleteIcon.setClickable(false);
            // The scene icon and background are set only when the scene still exists.
            if (scene != null) {
                holder.sceneIcon.setImageResource(SceneResources.getSceneIconResId(scene.getOnOffFlag(), scene.getPic()));
                holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            }
            holder.bindAction.setActionTextColor(ContextCompat.getColor(context, R.color.gray_deep), false);
            return;
        } else if ("automation control".equals(command)) {
            String linkageId = linkageOutput.getDeviceId();
            String linkageName = getLinkageName(linkageId);
            holder.location.setText(linkageName);
            holder.deleteIcon.setClickable(true);
            holder.sceneIcon.setImageResource(R.drawable.list_icon_robotization);
            holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            holder.bindAction.setActionTextColor(ContextCompat.getColor(context, R.color.gray_deep), true);
            return;
        } else if (CommandNames.isSecurityCommand(linkageOutput.getCommand())) {
            holder.location.setText(context.getString(R.string.main_bottom_tab_security));
            holder.deleteIcon.setClickable(true);
            holder.sceneIcon.setImageResource(R.drawable.list_security);
            holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            holder.bindAction.setActionTextColor(ContextCompat.getColor(context, R.color.gray_deep), true);
            return;
        } else if (DeviceUtil.isNotificationAction(linkageOutput)) {
            holder.sceneIcon.setImageResource(R.drawable.list_app_notification);
            holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            holder.location.setText(R.string.notification_to_phone);
            holder.actionDescText.setText(R.string.content);
            // When the output has no auth list of its own, it takes the list the adapter holds
            // under its linkageOutputId. This writes into the item itself, so later binds and
            // getOutputs see the copied list.
            if (CollectionUtils.isEmptyCollection(linkageOutput.getAuthList()) && CollectionUtils.isNotEmptyMap(notificationAuths)) {
                List<NotificationAuth> auths = notificationAuths.get(linkageOutput.getLinkageOutputId());
                if (CollectionUtils.isNotEmptyCollection(auths)) {
                    linkageOutput.setAuthList(auths);
                }
            }
            String authListToString = DeviceUtil.getAuthText(familyMembers, linkageOutput.getAuthList());
            // The auth line is shown only when DeviceUtil.getAuthText returns non-empty text.
            if (!TextUtils.isEmpty(authListToString)) {
                holder.notificationAuthText.setVisibility(View.VISIBLE);
                holder.notificationAuthText.setText(authListToString);
            }
            holder.bindAction.setActionTextColor(ContextCompat.getColor(context, R.color.gray_deep), true);
            return;
        } else if (MixPadActions.isTtsPlay(linkageOutput)) {//语音播报
            holder.location.setText(R.string.voice_announcements_action);
            holder.sceneIcon.setImageResource(R.drawable.icon_voice_scene);
            holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
            holder.actionDescText.setText(R.string.content);
        } else if (MixPadActions.isSongControl(linkageOutput)) {//音乐播放
            holder.location.setText(R.string.action_play_music);
            holder.sceneIcon.setImageResource(R.drawable.icon_action_music);
            holder.sceneIcon.updateBackgroundDrawable(null, 0, context.getResources().getDimensionPixelSize(R.dimen.linkage_item_device_image_height));
        } else {
            // The device is looked up here through DeviceDao2, while prepareItems checks the
            // inherited dao. A null device gives an empty location through getDeviceDescription.
            Device device = DeviceDao2.getInstance().getDeviceById(deviceId);
            holder.location.setText(getDeviceDescription(familyId, device));
            holder.sceneIcon.setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, true));
            // Device icons get a gray circle background, while the other branches pass a null
            // background.
            holder.sceneIcon.updateBackgroundDrawable(context.getDrawable(R.drawable.bg_shape_circle_gray), 7, context.getResources().getDimensionPixelSize(R.dimen.dp_38));
        }
        holder.deleteIcon.setClickable(true);
        holder.bindAction.setActionTextColor(ContextCompat.getColor(context, R.color.gray_deep), true);
    }
}
