/*
 * Receives lists of created and updated device ids along with cost and total-times integers.
 */
package app.callback;

import java.util.List;

/**
 * List回调
 */
public interface StringListListener {

    void onListResult(List<String> createDeviceIdList, List<String> updateDeviceIdList, int cost, int totalTimes);
}
