/*
 * Runs a remote bind removal as one operation under a timeout. bindRemoteList sends the ids
 * through an anonymous RemoteBindDeleteTask and waits for the matching report through
 * DeleteRemoteBindReportHandler. The operation ends on an immediate non-zero delete result, on the
 * report reaching onBindFailed, or on the timeout; each path calls stopBind and then onBindResult.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import app.callback.BindFailListener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.model.bind.BindTimeoutHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteBindBatchTask extends BindTimeoutHandler implements BindFailListener {
    private static final String TAG = "c";
    private String remoteId;
    private DeleteRemoteBindReportHandler reportHandler;

    public RemoteBindBatchTask(Context ctxt) {
        super(ctxt);
        this.reportHandler = new DeleteRemoteBindReportHandler(ctxt);
    }

    /**
     * Keeps remoteId and sends it as a one-element list.
     */
    public final void bindRemote(String id, String remoteId) {
        this.remoteId = remoteId;
        List<String> arrayList = new ArrayList<>();
        arrayList.add(remoteId);
        bindRemoteList(id, arrayList);
    }

    /**
     * Reports result code 10322 with the id stored by bindRemoteList and null lists.
     */
    @Override
    protected final void onTimeout() {
        super.onTimeout();
        stopBind();
        onBindResult(pendingId, 10322, null, null);
    }

    /**
     * The listener is registered and the timer started before the request goes out, so an early
     * report is not missed. A zero delete result does nothing here; the outcome then comes from
     * the report or from the timeout.
     */
    public final void bindRemoteList(String id, List<String> bindIdList) {
        this.pendingId = id;
        this.reportHandler.setListener(this);
        startTimeout();
        new RemoteBindDeleteTask(context) {

            @Override
            public void onDeleteResult(String uid, int result) {
                if (result != 0) {
                    RemoteBindBatchTask.this.stopBind();
                    RemoteBindBatchTask.this.onBindResult(uid, result, null, null);
                }
            }
        }.requestDelete(id, bindIdList);
    }

    @Override
    public final void onBindFailed(String uid, int result, List<String> bindIds, List<BindFail> list) {
        stopBind();
        onBindResult(uid, result, bindIds, list);
    }

    /**
     * Cancels the timer and unregisters the report handler, so later reports no longer reach
     * onBindFailed.
     */
    public final void stopBind() {
        removeTimeout();
        this.reportHandler.stop();
    }

    public abstract void onBindResult(String str, int result, List<String> list, List<BindFail> bindFailList);
}
