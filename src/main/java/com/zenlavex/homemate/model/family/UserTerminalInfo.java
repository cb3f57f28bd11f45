package com.zenlavex.homemate.model.family;

import java.io.Serializable;

/**
 * One phone's geofence state in a family, as reported to the server: the family, the phone's
 * unique id, the fence status value and the fence itself as JSON text (longitude, latitude,
 * radius). Serialized as is, so the field names are the wire names.
 */
public class UserTerminalInfo implements Serializable {
    public String familyId;
    public String identifier;
    public int value;
    public String geofence;

    @Override
    public String toString() {
        return "UserTerminalInfo{familyId='" + familyId + "', identifier='" + identifier + "', value=" + value
                + ", geofence='" + geofence + "'}";
    }
}
