/*
 * Holds the record plans a device reports as an array with a count, and hands them out as a new
 * list on each read.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetRecordPlanResponse extends BaseCmdResponse {
    int rec_plans_count;
    RecordPlan[] rec_plans;

    public int getRec_plans_count() {
        return rec_plans_count;
    }

    /**
     * Builds a new ArrayList on each call, so adding or removing entries does not change this
     * response, though the RecordPlan objects themselves are shared. A null array gives an empty
     * list.
     */
    public List<RecordPlan> getRec_plans() {
        List<RecordPlan> plans = new ArrayList<>();
        if (rec_plans != null) {
            for (int i = 0; i < rec_plans.length; i++) {
                plans.add(rec_plans[i]);
            }
        }
        return plans;
    }

    /**
     * A null or empty list returns early and keeps the earlier array and count.
     */
    public void setRec_plans(List<RecordPlan> plans) {
        if (plans == null || plans.isEmpty()) return;
        rec_plans_count = plans.size();
        rec_plans = new RecordPlan[rec_plans_count];
        for (int i = 0; i < rec_plans_count; i++) {
            this.rec_plans[i] = plans.get(i);
        }
    }

    @Override
    public String toString() {
        return "GetRecordPlanResponse{" +
                "rec_plans_count=" + rec_plans_count +
                ", rec_plans=" + Arrays.toString(rec_plans) +
                '}';
    }
}
