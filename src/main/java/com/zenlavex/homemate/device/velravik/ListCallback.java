/*
 * Receives each string list that DataLoaderImpl gets from its WifiListProvider.
 */
package com.zenlavex.homemate.device.velravik;

import java.util.List;

public interface ListCallback {
    void onDataLoaded(List<String> dataList);
}
