/*
 * Receives RecordPlanPresenter's callbacks. A successful load ends in either showRecordPlans or
 * onRecordPlanEmpty, after hideLoading.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.device.bean.RecordPlan;

import java.util.List;

public interface RecordPlanView {
    void showLoading();
    void hideLoading();
    void showError(String message);
    void onRecordPlanSaved();
    void onRecordPlanEmpty();
    void showRecordPlans(List<RecordPlan> plans);
}
