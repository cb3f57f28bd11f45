/*
 * Reports a remote-bind deletion as a list of bind ids and a list of BindFail entries, beside the
 * inherited uid, cmd, serial and result, which the constructor takes first in that order.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.BindFail;
import java.util.List;

public class DeleteRemoteBindReportEvent extends BaseEvent {
    private List<String> bindIds;
    private List<BindFail> failBinds;
    private List<String> successBindIds;
    private List<BindFail> bindFails;

    public DeleteRemoteBindReportEvent() {
    }

    public DeleteRemoteBindReportEvent(String uid, int cmd, long serial, int result, List<String> successBindIds, List<BindFail> bindFails) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successBindIds = successBindIds;
        this.bindFails = bindFails;
    }
    public List<String> getBindIds() {
        return bindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    /**
     * Returns the list given as the constructor's fifth argument, stored as passed with no copy,
     * so it may be null.
     */
    public List<String> getSuccessBindIds() {
        return successBindIds;
    }

    /**
     * Returns the list given as the constructor's last argument, stored as passed.
     */
    public List<BindFail> getBindFails() {
        return bindFails;
    }
}
