/*
 * Contract between the parts of the main screen. MainDataView receives what to show: loading and
 * empty states, the family, devices, update info, tab selection and refresh state.
 * MainViewCallback carries view events, readiness, incoming intents, and resume and stop calls
 * back.
 */
package com.zenlavex.homemate.common.main;

import android.content.Intent;

import com.zenlavex.homemate.base.BaseActionCallback;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.update.UpdateInfo;

public interface MainViews {
    interface MainDataView extends DataMarker {
        void showLoading();
        void showEmpty();
        void showTab(int tabId);
        void showFamily(Family family);
        void showUpdateInfo(UpdateInfo updateInfo);
        void refreshView();
        void setRefreshing(boolean isRefreshing);
        void setDeviceListVisible(boolean visible);
        void showDevice(Device device);
        void showGuide();
        void setSceneEnabled(boolean needShow);

        void updateHomeInfo(String homeName, boolean isLoadWeather);

        void showHomeName(String homeName);

        /**
         * Unlike the other MainDataView members, it returns a value that the caller reads.
         */
        boolean isTabChangeBlocked();
    }

    interface MainViewCallback extends BaseActionCallback {
        void onViewEvent(ViewEvent event);
        void onMainReady();
        void onNewIntent(Intent intent);
        void onIntentReceived(Intent intent);
        void onResume();
        void onStopCallback();
    }
}
