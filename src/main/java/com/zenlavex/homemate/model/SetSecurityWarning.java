package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

/**
 * The security API's form of SecurityWarningSetRequest: adds, changes and removes the members an
 * alarm warns.
 */
public class SetSecurityWarning extends SecurityWarningSetRequest {

    public SetSecurityWarning(Context context) {
        super(context);
    }

    public void startSetSecurityWarning(String userId, String securityId, int warningType, List<WarningMember> addList,
                                        List<WarningMember> modifyList, List<WarningMember> deleteList) {
        sendWarningSet(userId, securityId, warningType, addList, modifyList, deleteList);
    }
}
