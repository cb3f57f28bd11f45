/*
 * Gives each linkage condition that has no relation either "or" with priority 0 or "and" with
 * priority 1, and sorts conditions of allowed linkage types into a primary list (priority 0) and a
 * secondary list. load is the entry point: it resets every list, counter and flag and changes the
 * passed conditions in place, so the getters describe only the last load. Four counters also
 * record how many primary and secondary conditions have a uid found in each of two gateway id
 * lists.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件关系构建器：根据用户已选关系与条件类别，为未关联条件补全「或」或「与」。
 */
public class ConditionRelationBuilder{
    /**
     * Conditions with priority level 0, joined by "or".
     */
    private List<LinkageCondition> primaryConditions = new ArrayList<>();
    /**
     * Conditions with any other priority level; those filled in by load get "and".
     */
    private List<LinkageCondition> secondaryConditions = new ArrayList<>();
    private List<LinkageCondition> conditions;
    private String relation; // and or...
    /**
     * Set when load saw at least one allowed-type condition with no relation.
     */
    private boolean hasUnrelated;

    public List<LinkageCondition> getPrimaryConditions() {
        return primaryConditions;
    }

    public List<LinkageCondition> getConditions() {
        return conditions;
    }

    public int getPrimaryList1Count() {
        return primaryList1Count;
    }

    public int getSecondaryList1Count() {
        return secondaryList1Count;
    }

    public int getPrimaryListCount() {
        return primaryListCount;
    }

    public int getSecondaryListCount() {
        return secondaryListCount;
    }


    public List<LinkageCondition> getSecondaryConditions() {
        return secondaryConditions;
    }

    /**
     * Counts over the first gateway list go in primaryListCount and secondaryListCount, and counts
     * over the second go in primaryList1Count and secondaryList1Count; addPrimary and addSecondary
     * keep this mapping.
     */
    int primaryListCount = 0;
    int primaryList1Count = 0;
    int secondaryListCount = 0;
    int secondaryList1Count = 0;

    private void addPrimary(LinkageCondition condition, boolean in1, boolean in2) {
        primaryConditions.add(condition);
        if (in1) {
            primaryListCount++;
        }
        if (in2) {
            primaryList1Count++;
        }
    }

    private void addSecondary(LinkageCondition condition, boolean in1, boolean in2) {
        secondaryConditions.add(condition);
        if (in1) {
            secondaryListCount++;
        }
        if (in2) {
            secondaryList1Count++;
        }
    }

    public String getRelation() {
        return relation;
    }

    public boolean hasUnrelatedFlag(){
        return hasUnrelated;
    }

    public void load(String userSelectedRelation, List<LinkageCondition> conditions,List<String> gatewayIds1,List<String> gatewayIds2) {
        relation = userSelectedRelation;
        this.conditions = conditions;
        List<Integer> allowedTypes = LinkageConditionHelper.getAllowedLinkageTypes();
        List<String> gatewayIdList1=null;
        if(gatewayIds1==null) {
            gatewayIdList1= SceneLinkageUtil.getFilteredGatewayIdsAlt();
        }else {
            gatewayIdList1=gatewayIds1;
        }
        List<String> gatewayIdList2=null;
        if(gatewayIds2==null) {
            gatewayIdList2= SceneLinkageUtil.getFilteredGatewayIds();
        }else {
            gatewayIdList2=gatewayIds2;
        }
        this.secondaryListCount = 0;
        primaryListCount = 0;
        primaryList1Count = 0;
        secondaryList1Count = 0;
        hasUnrelated = false;
        primaryConditions.clear();
        secondaryConditions.clear();
        if (!CollectionUtil.isEmptyCollection(this.conditions)) {
            for (LinkageCondition condition : this.conditions) {
                int linkageType = condition.getLinkageType();
                // Type 7 conditions are left untouched and kept out of both lists and all
                // counters.
                if(linkageType==7) {
                    continue;
                }
                // Types 1 and 2 get a default "or" relation but, like type 7, are added to neither
                // list.
                if (linkageType == 1 || linkageType == 2) {
                    if (TextUtils.isEmpty(condition.getConditionRelation())) {
                        condition.setPriorityLevel(0);
                        condition.setConditionRelation("or");
                    }
                    continue;
                }
                String uid = condition.getUid();
                if (uid == null) {
                    uid = "";
                }
                boolean in1 = gatewayIdList1.contains(uid);
                boolean in2 = gatewayIdList2.contains(uid);
                if (allowedTypes.contains(linkageType)) {
                    if (TextUtils.isEmpty(condition.getConditionRelation())) {    // 未关联条件
                        hasUnrelated = true;
                        // Under "and", an unrelated event trigger still starts the scene through
                        // "or" and goes to primary, while any other unrelated condition becomes an
                        // "and" requirement in secondary; under any other user relation, including
                        // null, every unrelated condition becomes primary "or".
                        if ("and".equals(userSelectedRelation)) {
                            if (LinkageConditionHelper.isEventTrigger(condition)) {
                                condition.setPriorityLevel(0);
                                condition.setConditionRelation("or");
                                addPrimary(condition, in1, in2);
                            } else {
                                condition.setPriorityLevel(1);
                                condition.setConditionRelation("and");
                                addSecondary(condition, in1, in2);
                            }
                        } else {
                            condition.setPriorityLevel(0);
                            condition.setConditionRelation("or");
                            addPrimary(condition, in1, in2);
                        }
                    } else {
                        // A condition that already has a relation is sorted only by its existing
                        // priority level, which stays unchanged.
                        if (condition.getPriorityLevel() == 0) {
                            addPrimary(condition, in1, in2);
                        } else {
                            addSecondary(condition, in1, in2);
                        }
                    }
                }
            }
            // Ensures a condition can trigger: when unrelated conditions were filled in yet all
            // ended up secondary, one is promoted to primary "or", the timer condition if
            // findTimerCondition returns one, otherwise the first secondary. Example: relation
            // "and" with two unrelated non-event conditions puts both in secondary, and this block
            // moves one of them to primary.
            if (hasUnrelated && CollectionUtil.isEmptyCollection(primaryConditions) && !CollectionUtil.isEmptyCollection(secondaryConditions)) {
                LinkageCondition timerCond = LinkageConditionHelper.findTimerCondition(secondaryConditions);
                if (timerCond == null) {
                    timerCond = secondaryConditions.get(0);
                }
                secondaryConditions.remove(timerCond);
                timerCond.setPriorityLevel(0);
                timerCond.setConditionRelation("or");
                // The promoted condition's gateway counts move from the secondary counters to the
                // primary ones, so each pair matches the lists again.
                if (gatewayIdList1.contains(timerCond.getUid())) {
                    primaryListCount++;
                    secondaryListCount--;
                }
                if (gatewayIdList2.contains(timerCond.getUid())) {
                    primaryList1Count++;
                    secondaryList1Count--;
                }
                primaryConditions.add(timerCond);
            }
        }
    }
}
