package com.zenlavex.homemate.core;

import java.util.List;

/**
 * Receives table data that arrived for a request (serial): the table name ("device", ...) and its
 * rows, or the end of a request without data.
 */
public interface DeviceEventListener {

    void onDataReceived(long serial, String tableName, List<?> data);

    void onRequestTimeout(long serial);
}
