/*
 * Wraps a BaseEvent with one of three payloads, chosen by constructor: a RemoteBind, a bind id
 * string, or a modified bind paired with the id of a bind to delete. Fields a constructor does not
 * set stay null. getRemoteBind is filled by both the first and third forms, so the third form is
 * marked by getModifyRemoteBind or getDeleteRemoteBindId.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

public class NRemoteBindEvent extends BaseEvent {
    private RemoteBind remoteBind;
    private String remoteBindId;
    private RemoteBind modifyRemoteBind;
    private String deleteRemoteBindId;

    public NRemoteBindEvent() {
    }

    public NRemoteBindEvent(BaseEvent baseEvent, RemoteBind remoteBind) {
        super(baseEvent);
        this.remoteBind = remoteBind;
    }

    /**
     * Java picks this overload over the RemoteBind one by the second argument's static type, so
     * passing a bare null literal there would not compile as ambiguous.
     */
    public NRemoteBindEvent(BaseEvent baseEvent, String remoteBindId) {
        super(baseEvent);
        this.remoteBindId = remoteBindId;
    }

    public NRemoteBindEvent(BaseEvent baseEvent, RemoteBind modifyRemoteBind, String deleteRemoteBindId) {
        super(baseEvent);
        // The edit's readers (RemoteBindEditModel, DeviceApi.addRemoteBindForDevice) take the new
        // bind from getRemoteBind.
        this.remoteBind = modifyRemoteBind;
        this.modifyRemoteBind = modifyRemoteBind;
        this.deleteRemoteBindId = deleteRemoteBindId;
    }
    public RemoteBind getRemoteBind() {
        return remoteBind;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public RemoteBind getModifyRemoteBind() {
        return modifyRemoteBind;
    }

    public String getDeleteRemoteBindId() {
        return deleteRemoteBindId;
    }
}
