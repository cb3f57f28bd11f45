/*
 * Holds one gateway replacement: a status, the source and destination gateway uids and the
 * replacement's id. Nothing here sets these fields, so they keep their defaults unless filled from
 * outside.
 */
package com.zenlavex.homemate.model.datamigration;

import java.io.Serializable;

public class GatewayReplace implements Serializable {
    private int replaceStatus;
    private String srcUid;
    private String destUid;
    private String gatewayReplaceId;

    public int getReplaceStatus() {
        return replaceStatus;
    }

    public String getSrcUid() {
        return srcUid;
    }

    public String getDestUid() {
        return destUid;
    }

    public String getGatewayReplaceId() {
        return gatewayReplaceId;
    }
}
