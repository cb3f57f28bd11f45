/*
 * Serializable record pairing a user ID with the list of that user's terminals and a family ID;
 * the setter stores the list reference it is given.
 */
package com.zenlavex.homemate.model.user;

import java.util.List;

import java.io.Serializable;

public class UserTerminal implements Serializable {
    private String userId;
    private List<TerminalInfo> terminalInfos;
    private String familyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<TerminalInfo> getTerminalInfos() {
        return terminalInfos;
    }

    public void setTerminalInfos(List<TerminalInfo> terminalInfos) {
        this.terminalInfos = terminalInfos;
    }

    /**
     * No getter is declared for familyId in this class, so callers here can write it but not read
     * it back.
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
