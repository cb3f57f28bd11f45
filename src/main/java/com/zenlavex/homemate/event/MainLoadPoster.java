/*
 * Posts a load-data request for a family on the default EventBus, wrapped in a MainEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

public class MainLoadPoster {
    public static void postLoadData(String family) {
        // The true flag and the 1 are fixed values, the same for every call.
        LoadDataEvent loadDataEvent = new LoadDataEvent(family, true, 1);
        EventBus.getDefault().post(new MainEvent(loadDataEvent));
    }
}
