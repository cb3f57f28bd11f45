/*
 * Pairs the presenter and view interfaces of the add-hub screen. The adapter and screen call the
 * presenter to refresh, add, rename, show help, cancel and reset. The presenter answers through
 * the view with the hub list, state codes, add results and the visibility of the loading, empty
 * and bound-hub markers.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Intent;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;

import java.util.List;

public interface  AddHubContract {

    interface AddHubPresenterContract extends BaseMarker {
        void refreshHub(AddHubBean addHubBean);
        void openHubNameEditor(AddHubBean addHubBean);
        void cancelAddHub();
        /**
         * isMinHub is passed on to the bind controller along with the target room.
         */
        void addHub(AddHubBean addHubBean, String roomId, boolean isMinHub);

        void initFromIntent(Intent intent);

        void resetHubStates();

        void showAddHubHelp(AddHubBean addHubBean);
    }
    interface AddHubViewContract extends DataMarker{
        void showHubs(List<AddHubBean> addHubBeans);

        void showStateCode(int stateCode);

        void showAddFailure(String uid, int error);

        void showAddSuccess(String uid);

        void showHelpDialog(AddHubBean addHubBean);

        void showToast(String message);

        void setLoadingVisible(boolean visible);

        void setNoNewHubsVisible(boolean visible);

        void setBoundHubsVisible(boolean visible);

        void showHubList();
    }
}
