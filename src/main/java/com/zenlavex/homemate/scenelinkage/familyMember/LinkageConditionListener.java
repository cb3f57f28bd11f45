/*
 * Receives built linkage conditions together with the create-task flag, condition type and
 * priority argument.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.List;

public interface LinkageConditionListener {

    void onConditionsChanged(boolean isCreateTask, int conditionType, int priorityLevel, List<LinkageCondition> conditions);
}
