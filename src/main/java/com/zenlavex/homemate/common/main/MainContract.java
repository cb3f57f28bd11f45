/*
 * Contract between the main screen and its presenter. The presenter is given the launch intent in
 * init, later intents in onNewIntent and view events in noticeRefreshView, and mainDestory ends
 * its life. It drives the view through MainView callbacks for updates, tab state, red points,
 * family changes, new devices, loading state and messages.
 */
package com.zenlavex.homemate.common.main;

import android.content.Intent;

import com.zenlavex.homemate.base.BaseLifeCyclePresenter;
import com.zenlavex.homemate.base.BaseView;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.update.UpdateInfo;

public interface MainContract {
     /**
      * Extends BaseLifeCyclePresenter, so implementations also receive the lifecycle calls
      * declared there.
      */
     interface Presenter extends BaseLifeCyclePresenter {
        void noticeRefreshView(ViewEvent viewEvent);

        void onNewIntent(Intent intent);

         /**
          * Takes the intent that launched the main screen; onNewIntent handles any that arrive
          * later.
          */
         void init(Intent intent);

         void mainDestory();
     }



    interface MainView extends BaseView {

        void showAppUpdateDialog(UpdateInfo updateInfo);

        void onCheckHubUpgrade();

        void onRefresh(int nowTabIndex);

        void onExitApp();

        void addFirstFamilySwitch(Family nextFamily);

        void onFamilyChanged();

        void onTabSelected(String securityTitle, boolean isEnable);

        /**
         * The flag decides whether the red point is shown on that tab.
         */
        void setSecurityTabRedPoint(boolean modeOnCount);

        void setPersonalTabRedPoint(boolean modeOnCount);

        void setLoadingProgress(boolean isShow);

        void onNewDevice(Device device);

        void toast(String message);
    }
}
