package callback;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.Action;

/**
 * Fragment of a remote-control screen that the screen keeps up to date: the remote's IR data once
 * loaded, and the action picked (when the screen selects an action for a scene or timing).
 */
public interface DeviceEventCallback {

    void onIrDataLoaded(IrData irData);

    void onActionChanged(Action action);
}
