/*
 * Receives the start, stop and cancel of a device search, plus each SearchResult found while it
 * runs.
 */
package app.bluetooth.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface DeviceSearchListener {
    void onSearchStarted();
    void onDeviceFound(SearchResult result);
    void onSearchStopped();
    void onSearchCanceled();
}
