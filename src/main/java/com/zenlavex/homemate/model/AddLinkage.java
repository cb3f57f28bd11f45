package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a linkage with its conditions and outputs (cmd 164). The result comes to whichever
 * onAddLinkageResult the caller overrides: with the bind lists, or with the linkage.
 */
public class AddLinkage extends AddLinkageRequest {
    private Linkage linkage;

    public AddLinkage(Context context) {
        super(context);
    }

    /**
     * @param uid               hub the linkage runs on; empty for a server linkage
     * @param conditionRelation how the conditions combine
     */
    public void addLinkage(String uid, String userName, String familyId, String linkageName, String conditionRelation,
                           List<LinkageCondition> conditions, List<LinkageOutput> outputs) {
        Linkage newLinkage = new Linkage();
        newLinkage.setUid(uid);
        newLinkage.setUserName(userName);
        newLinkage.setFamilyId(familyId);
        newLinkage.setLinkageName(linkageName);
        newLinkage.setConditionRelation(conditionRelation);
        linkage = newLinkage;
        sendAddLinkage(newLinkage, conditions, outputs);
    }

    /**
     * Creates a linkage that carries no separate condition and output lists.
     */
    public void addLinkage(Linkage linkage) {
        this.linkage = linkage;
        sendAddLinkage(linkage, new ArrayList<LinkageCondition>(), new ArrayList<LinkageOutput>());
    }

    @Override
    public final void onLinkageBindResult(String uid, int result, LinkageBindResult bindResult) {
        onAddLinkageResult(uid, result, bindResult);
        Linkage resultLinkage = bindResult != null && bindResult.getLinkage() != null ? bindResult.getLinkage() : linkage;
        onAddLinkageResult(uid, resultLinkage, result);
    }

    public void onAddLinkageResult(String uid, int result, LinkageBindResult linkageBindResult) {
    }

    public void onAddLinkageResult(String uid, Linkage linkage, int result) {
    }
}
