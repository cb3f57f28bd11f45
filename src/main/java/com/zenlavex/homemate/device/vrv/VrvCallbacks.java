/*
 * Declares a package-private DataMarker listener for refresh and integer mode-change callbacks.
 */
package com.zenlavex.homemate.device.vrv;

import com.zenlavex.homemate.base.DataMarker;

public class VrvCallbacks {

    interface VrvControlListener extends DataMarker {

        void onRefresh();

        void onModeChanged(int mode);

    }

}
