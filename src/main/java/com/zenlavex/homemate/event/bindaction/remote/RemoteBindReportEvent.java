/*
 * Splits a remote-bind report into RemoteBind entries and BindFail entries, beside the inherited
 * uid, cmd, serial and result.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import java.util.List;

public class RemoteBindReportEvent extends BaseEvent {
    private List<RemoteBind> successBinds;
    private List<BindFail> failBinds;

    public RemoteBindReportEvent() {
    }

    /**
     * Both lists are stored as passed without copying, so either may be null or empty.
     */
    public RemoteBindReportEvent(String uid, int cmd, long serial, int result, List<RemoteBind> successBinds, List<BindFail> failBinds) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successBinds = successBinds;
        this.failBinds = failBinds;
    }
    public List<RemoteBind> getSuccessBinds() {
        return successBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }
}
