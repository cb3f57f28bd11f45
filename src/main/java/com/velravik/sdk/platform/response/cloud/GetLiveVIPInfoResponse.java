/*
 * Reply carrying a list of Body entries, each naming a device_id with its live VIP status, trial
 * flag, expiry, never-expires flag and server time.
 */
package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;
import java.util.List;

public class GetLiveVIPInfoResponse extends BaseResponse {
    public List<Body> body;
    private boolean code;
    public static class Body {
        public String device_id;
        public long expire_time;
        public boolean has_trial;
        public int live_vip_status;
        public boolean never_expires;
        public long server_time;
    }
}
