/*
 * View that is given a list of battery statuses to show.
 */
package com.velravik.lowpower;

import java.util.List;

public interface IBatteryView {
    void showBatteryStatus(List<BatteryStatus> list);
}
