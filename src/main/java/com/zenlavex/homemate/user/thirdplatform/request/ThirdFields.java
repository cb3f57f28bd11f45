/*
 * Shared JSON key names and the version value "1" for third-platform request bodies, including the
 * paging keys pageSize and pageNum.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

public interface ThirdFields {
    String request = "request";
    String namespace = "namespace";
    String requestId = "requestId";
    String version = "version";
    String versionValue = "1";
    String userId = "userId";
    String familyId = "familyId";
    String clientId = "clientId";
    String language = "language";
    String appKey = "appKey";
    String extensions = "extensions";
    String prefixId="prefixId";
    //query fields
    String pageSize = "pageSize";
    String pageNum = "pageNum";


}
