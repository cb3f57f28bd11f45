/*
 * Supplies the rows of a home-screen collection widget that lists devices and device groups.
 * resetListData replaces the backing list, and getCount and getViewAt read from it. Every row is
 * written into the one RemoteViews object held in a field, which is created in onCreate or lazily
 * in getViewAt, so each call overwrites the previous row's content. A group is marked by device
 * type -2 and takes its on/off state from the group's action; a single device takes it from the
 * item's status string. Each row gets a fill-in intent carrying the device id and position, which
 * the host merges into the widget's click template.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.util.DeviceIconUtil;
import h5.ActionQuery;

import java.util.ArrayList;
import java.util.List;

public class DeviceWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Backing rows; read by getCount and getViewAt, replaced only through resetListData and
     * emptied in onDestroy.
     */
    private List<WidgetItem> deviceWidgetList = new ArrayList<>();
    private final Context context;
    /**
     * Single shared row view, reused and overwritten for every position.
     */
    private RemoteViews remoteViews;
    /**
     * Starts at -1, which never matches a real position, so the first getViewAt always renders.
     */
    private int lastPosition = -1;
    private long lastViewTime;

    public DeviceWidgetFactory(Context context) {
        this.context = context;
    }

    /**
     * 重置列表数据
     *
     * @param list 设备&组
     */
    public void resetListData(List<WidgetItem> list) {
        // The list must be non-null because size() is called on it; an empty list leaves the
        // widget with zero rows.
        MyLogger.sLog().d("resetListData:" + list.size() + " deviceWidgetList:" + list);
        deviceWidgetList.clear();
        if (list.size() > 0) {
            deviceWidgetList.addAll(list);
        }
    }

    @Override
    public void onCreate() {
        MyLogger.sLog().d("onCreate" + this);
        // The null guard keeps the same instance if onCreate runs more than once.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.device_widget_layout_item);
        }
    }

    @Override
    public void onDataSetChanged() {
        MyLogger.sLog().d("onDataSetChanged" + this);
    }

    @Override
    public int getCount() {
        MyLogger.sLog().d("getCount:" + deviceWidgetList.size() + " deviceWidgetList:" + deviceWidgetList);
        return deviceWidgetList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        MyLogger.sLog().d("position:" + position + this);
        // An out-of-range position, for example after resetListData shrinks the list between
        // getCount and getViewAt, gets the empty-grid layout instead of an exception.
        if (position < 0 || position >= deviceWidgetList.size()) {
            return getLoadingView();
        }

        // 50ms内重复请求同一位置时直接复用上次的视图
        if (lastPosition == position && System.currentTimeMillis() - lastViewTime < 50) {
            return remoteViews;
        }
        // The timestamp changes only when a row is actually rendered: position 3 at t=0 renders,
        // at t=30 ms returns the cached view, and at t=60 ms renders again.
        lastPosition = position;
        lastViewTime = System.currentTimeMillis();
        WidgetItem widgetItem = deviceWidgetList.get(position);
        // A null entry yields null rather than a row.
        if (widgetItem == null) {
            return null;
        }
        // This covers a getViewAt that arrives before onCreate has created the shared view.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.device_widget_layout_item);
        }
        boolean isGroup = widgetItem.getDeviceType() == -2;

        // This is only a placeholder. It is replaced for groups, and its value is never read for
        // single devices.
        Action action = new DeviceStatus();
        Device device;
        if (isGroup) {
            // The group is converted into a Device so that the same icon lookup works for groups
            // and devices.
            device = ActionQuery.toDevice(DeviceGroupDao.getInstance().getGroupById(widgetItem.getDeviceId()));
            action = ActionQuery.getGroupAction(widgetItem.getDeviceId());
        } else {
            device = DeviceDao2.getInstance().findByDeviceId(widgetItem.getDeviceId());
        }
        MyLogger.sLog().d("设备名称：" + widgetItem.getWidgetName() + "设备开关状态：" + widgetItem.getStatus());

        remoteViews.setTextViewText(R.id.name, widgetItem.getWidgetName());
        boolean status = false;
        if (!isGroup) {
            // The status string must be numeric, or parseInt throws. "0" gives true and "1" gives
            // false.
            status = Integer.parseInt(widgetItem.getStatus()) == 0;
        } else {
            status = action.getValue1() == 0;
        }

        // status selects both the icon variant and, below, an orange or a translucent white circle
        // background.
        remoteViews.setImageViewResource(R.id.icon, DeviceIconUtil.getDeviceIcon(device, false, status));
        if (status) {
            remoteViews.setInt(R.id.icon, "setBackgroundResource", R.drawable.bg_shape_circle_orange_alpha);
        } else {
            remoteViews.setInt(R.id.icon, "setBackgroundResource", R.drawable.bg_shape_circle_white_alpha_30);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", widgetItem.getDeviceId());
        intent.putExtra("position", position);
        remoteViews.setOnClickFillInIntent(R.id.item_root_layout, intent);

        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Builds a new empty-grid view on each call.
        return new RemoteViews(context.getPackageName(), R.layout.widget_empty_grid_view);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Only the rows are dropped; the shared RemoteViews is kept.
        deviceWidgetList.clear();
        MyLogger.sLog().e("onDestroy" + this);
    }
}
