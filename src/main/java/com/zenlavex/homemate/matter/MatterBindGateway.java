/*
 * Gateway binding handler built from a context; its bind-finished callback is empty, so it adds no
 * behaviour to the base handler.
 */
package com.zenlavex.homemate.matter;

import android.content.Context;

import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;

public class MatterBindGateway extends GatewayBindingHandler {
    private static final String TAG = "chip.MatterBindUid";

    public MatterBindGateway(Context context) {
        super(context);
    }

    @Override
    public void onBindFinished(String ssid, long bindTime, int status) {

    }
}
