/*
 * Receives the outcome of RecordPlanSetPresenter's record-plan save request.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

public interface RecordPlanSetView {
    void showError(String message);
    void onRecordPlanSet();
}
