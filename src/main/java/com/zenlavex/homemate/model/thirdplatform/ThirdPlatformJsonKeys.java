/*
 * Field names and fixed values for third-party platform request JSON. ThirdPlatformBaseRequest
 * builds its request object with these keys, and the VALUE_ entries are literal values rather than
 * field names.
 */
package com.zenlavex.homemate.model.thirdplatform;

public interface ThirdPlatformJsonKeys {

    String VALUE_VERSION_1 = "1";
    String VALUE_APP = "app";
    String KEY_NAMESPACE = "namespace";
    String KEY_REQUEST_ID = "requestId";
    String KEY_VERSION = "version";
    String KEY_USER_ID = "userId";
    //家庭Id
    String KEY_FAMILY_ID = "familyId";
    String KEY_PAGE_NUM = "pageNum";
    String KEY_PAGE_SIZE = "pageSize";
    String KEY_REQUEST = "request";
    String KEY_CLIENT_ID = "clientId";
    String KEY_LANGUAGE = "language";
    String VALUE_LANGUAGE_ZH = "zh";
    String KEY_PREFIX_ID = "prefixId";
    String KEY_MODE = "mode";
    String KEY_ARGS = "args";
    String KEY_SOURCE = "source";
}
