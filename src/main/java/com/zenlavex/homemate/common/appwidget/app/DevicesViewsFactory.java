/*
 * Feeds a widget's collection view with device entries: resetListData replaces the held list,
 * getCount reports its size and getViewAt fills one shared RemoteViews with the entry's name, icon
 * and click data. The shared view is built in onCreate or lazily in getViewAt, and onDestroy
 * empties the list.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 设备小部件的RemoteViewsFactory
 */

public class DevicesViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context mContext;
    /**
     * 设备的widget数据
     */
    private List<WidgetItem> mDeviceWidgetList = new ArrayList<>();
    /**
     * One RemoteViews instance reused for every position; each getViewAt call overwrites its name,
     * icon and fill-in intent.
     */
    private RemoteViews remoteView;
    /**
     * Position and time of the last full render, used by getViewAt to skip repeated requests; -1
     * means nothing has been rendered yet.
     */
    private int lastPosition=-1;
    private long lastTime;

    public DevicesViewsFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate() {
        MyLogger.sLog().d("onCreate" + this);
        if (remoteView == null) {
            remoteView = new RemoteViews(mContext.getPackageName(), R.layout.device_widget_layout_item);
        }
    }

    @Override
    public void onDataSetChanged() {
        MyLogger.sLog().d("onDataSetChanged" + this);
    }

    @Override
    public void onDestroy() {
        mDeviceWidgetList.clear();
        MyLogger.sLog().e("onDestroy" + this);
    }

    @Override
    public int getCount() {
        MyLogger.sLog().d("getCount:" + mDeviceWidgetList.size() + " deviceWidgetList:" + mDeviceWidgetList);
        return mDeviceWidgetList.size();
    }

    /**
     * 重新装配数据源，刷新列表
     *
     * @param deviceWidgetList
     */
    public void resetListData(List<WidgetItem> deviceWidgetList) {
        MyLogger.sLog().d("resetListData:" + (deviceWidgetList == null ? 0 : deviceWidgetList.size()) + " deviceWidgetList:" + deviceWidgetList);
        // The factory keeps its own list and copies the entries in; a null or empty argument
        // leaves it empty.
        mDeviceWidgetList.clear();
        if (deviceWidgetList != null && deviceWidgetList.size() > 0) {
            mDeviceWidgetList.addAll(deviceWidgetList);
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item = null;
        MyLogger.sLog().d("position:" + position + this);
        if (position >= 0 && position < mDeviceWidgetList.size()) {
            // A second request for the same position within 50 ms returns the shared view
            // unchanged, since it still holds that position's content.
            if (lastPosition == position && System.currentTimeMillis() - lastTime < 50) {
                return remoteView;
            }
            lastPosition = position;
            lastTime = System.currentTimeMillis();
            WidgetItem widgetItem = mDeviceWidgetList.get(position);
            // A null entry yields a null view.
            if (widgetItem == null) {
                return item;
            }
            if (remoteView == null) {
                remoteView = new RemoteViews(mContext.getPackageName(), R.layout.device_widget_layout_item);
            }
            Device device = DeviceDao.getInstance().getDevice(widgetItem.getDeviceId());
            MyLogger.sLog().d("设备名称：" + widgetItem.getWidgetName());
            remoteView.setTextViewText(R.id.name, widgetItem.getWidgetName());
            // The icon depends on the stored device and on whether the status string parses to 0;
            // a non-numeric status makes Integer.parseInt throw.
            remoteView.setImageViewResource(R.id.icon, DeviceTool.getDeviceIcon(device,
                    false, Integer.parseInt(widgetItem.getStatus()) == 0));

            // The widget framework merges this fill-in intent into the collection's pending-intent
            // template, so a click carries this entry's deviceId and position.
            final Intent intent = new Intent();
            intent.putExtra("deviceId", widgetItem.getDeviceId());
            intent.putExtra("position", position);
            remoteView.setOnClickFillInIntent(R.id.item_root_layout, intent);
            item = remoteView;

        } else {
            // Out-of-range positions get the empty-grid layout from getLoadingView.
            item = getLoadingView();
        }
        return item;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when
        // getViewAt() is slow.) If you return null here, you will get the
        // default loading view.
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_empty_grid_view);
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and are reported as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
