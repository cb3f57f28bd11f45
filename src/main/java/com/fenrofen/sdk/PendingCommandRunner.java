/*
 * Runnable that inspects the controller's deviceOperationLogCallbacks list when it is run.
 */
package com.fenrofen.sdk;

public final class PendingCommandRunner implements Runnable
{
    public final FenrofenIotController controller;

    public PendingCommandRunner(FenrofenIotController controller, String deviceId, int taskType, long uploadTime, String dataPoint) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // With an empty list, run returns without effect. Otherwise it ends by throwing
        // ClassCastException on the executing thread.
        if (controller.deviceOperationLogCallbacks.size() > 0) {
            // The first registered element cannot be cast to the expected type.
            controller.deviceOperationLogCallbacks.get(0).getClass();
            throw new ClassCastException();
        }
    }
}
