/*
 * Callback contracts for locating: the data side reports a timeout or an error result code, and
 * the view side hears readiness, clearing and new intents.
 */
package com.zenlavex.homemate.common.location;

import android.content.Intent;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;

public interface LocationCallbacks {
    interface LocationDataCallback extends DataMarker {
        void onLocationTimeout();
        void onLocationError(int resultCode);
    }

    interface LocationViewCallback extends BaseMarker {
        void onLocationReady();
        void onLocationCleared();
        void onNewIntent(Intent intent);
    }
}
