/*
 * Holds a list of UserCloudToken entries, exposed through a single getter.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.UserCloudToken;
import java.util.List;

public class GetUserCloudTokenResult {
    private List<UserCloudToken> userCloudTokenList;
    public List<UserCloudToken> getUserCloudTokenList() {
        return userCloudTokenList;
    }
}
