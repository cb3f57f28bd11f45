/*
 * Callback carrying the date string of an item to delete.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

public interface VelravikDateCallback {
    void onDeleteItem(String date);
}
