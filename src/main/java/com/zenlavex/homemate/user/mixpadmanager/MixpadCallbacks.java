/*
 * Pairs a view contract, told whether a service loaded or is missing, with a requester that starts
 * the load.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import com.zenlavex.homemate.bo.MixpadService;

public interface MixpadCallbacks {
    interface MixpadView {
        void onServiceLoaded(MixpadService service);

        void onServiceMissing();
    }

    interface ServiceRequester {
        void requestLoad();
    }

}
