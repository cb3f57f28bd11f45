/*
 * Wraps an existing event together with a list of controller data.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ControllerData;
import java.util.List;

public class ControllerDataQueryEvent extends BaseEvent {
    private List<ControllerData> controllerDataList;

    public ControllerDataQueryEvent() {
    }

    /**
     * super(baseEvent) copies cmd, serial, result, uid, baseResult and payloadJson; a null
     * baseEvent leaves them all at their defaults.
     */
    public ControllerDataQueryEvent(BaseEvent baseEvent, List<ControllerData> controllerDataList) {
        super(baseEvent);
        this.controllerDataList = controllerDataList;
    }
    public List<ControllerData> getControllerDataList() {
        return controllerDataList;
    }
}
