package com.zenlavex.homemate.user.thirdplatform.response;

/**
 * Answer of the skill request Skill.BindAccount: the authorisation code of the platform account.
 */
public class QueryAuthCodeResponse {
    private String namespace;
    private int status;
    private String errorCode;
    private String authCode;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
