/*
 * Exposes the linkage request under set names: setLinkage goes to modifyLinkage and setSecurity to
 * addSecurityLinkage. Both pass their six add, modify and delete lists in the same order. The
 * result comes back through onResult, which forwards it to onSetLinkageResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;

import java.util.List;

/**
 * Changes a linkage, or a security mode's linkage, by lists of conditions and outputs to add,
 * modify and delete (cmd 165); the result comes to onSetLinkageResult.
 */
public abstract class SetLinkage extends LinkageRequest {

    public SetLinkage(Context context) {
        super(context);
    }

    public void setLinkage(Linkage linkage, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                           List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs,
                           List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        modifyLinkage(linkage, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
    }

    /**
     * A security mode goes through addSecurityLinkage rather than modifyLinkage, with the same
     * list order.
     */
    public void setSecurity(Security security, List<LinkageCondition> addConditions, List<LinkageOutput> addOutputs,
                            List<LinkageCondition> modifyConditions, List<LinkageOutput> modifyOutputs,
                            List<LinkageCondition> deleteConditions, List<LinkageOutput> deleteOutputs) {
        addSecurityLinkage(security, addConditions, addOutputs, modifyConditions, modifyOutputs, deleteConditions, deleteOutputs);
    }

    /**
     * final, so subclasses can't override it and must handle results in onSetLinkageResult, which
     * gets the same uid, result code and bind result.
     */
    @Override
    public final void onResult(String uid, int result, LinkageBindResult linkageBindResult) {
        onSetLinkageResult(uid, result, linkageBindResult);
    }

    public abstract void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult);
}
