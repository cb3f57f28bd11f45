/*
 * Callbacks a screen implements to receive alarm messages grouped by day with the selected date
 * and list state, to react to a chosen date, and to show a load error.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

public interface CloudVideoView {
    void showVideoGroups(LinkedHashMap<String, List<FormatPushMsg>> pushGroups, String currentSelectedDate, PullListMaskController.ListViewState listViewState, boolean k);

    void onDateSelected(String date);

    /** Loading the messages failed; errorMsg says why. */
    void showLoadError(String errorMsg);
}
