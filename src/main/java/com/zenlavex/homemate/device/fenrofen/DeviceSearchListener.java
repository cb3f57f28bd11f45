/*
 * Callbacks for a device search: full results with a completion flag, final results with success,
 * incremental updates, and progress counts.
 */
package com.zenlavex.homemate.device.fenrofen;

import java.util.List;

public interface DeviceSearchListener {
    void onSearchResult(List<Object> allResults, boolean complete);

    void onSearchFinished(List<Object> allResults, boolean success);

    void onSearchUpdated(List<Object> newResults, boolean hasMore);

    void onSearchProgress(int progress, int total);
}
