/*
 * Holds one cloud expiry value; the class offers only a getter for it.
 */
package com.velravik.sdk.platform.entity.cloud;

public class UserCloudToken {
    private int cloudExpireTime;
    public int getCloudExpireTime() {
        return cloudExpireTime;
    }
}
