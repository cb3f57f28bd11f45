package com.zenlavex.homemate.model;

import android.content.Context;
import app.callback.ResultListener;

import java.io.Serializable;

public class DeviceCommandSender implements Serializable {
    private String eventDataListener;

    public DeviceCommandSender() {
    }

    public DeviceCommandSender(Context arg0) {
        // arg0 is not read by any caller
    }
    public void setEventDataListener(String eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}
