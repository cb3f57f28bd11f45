/*
 * Reply whose body lists cloud-service entries, each tied to a device_id and chan_no, with the
 * service's id, name, state and type, its storage bucket, site and path, space figures, order and
 * cycle ids, and start and expire times. Several values that look numeric, such as chan_no,
 * time_len, space_size, used_space_size and cycle_days, arrive as strings. Callers must parse
 * them, unlike expire_time and start_time, which are longs.
 */
package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;
import java.util.List;

public class GetUserCloudInfoResponse extends BaseResponse {
    public List<GetUserCloudInfoResponse.Body> body;
    public static class Body {
        public String auto_pay;
        public int b_used;
        public String chan_no;
        public String cloud_bucket;
        public String cloud_id;
        public String cloud_url;
        public int country;
        public String cycle_days;
        public String cycle_id;
        public int dana_type;
        public String desc;
        public String device_id;
        public long expire_time;
        public String id;
        public String order_id;
        public String photo_param;
        public String photo_url;
        public int save_site;
        public String service_id;
        public String service_name;
        public int service_state;
        public int service_type;
        public String site_path;
        public String space_size;
        public long start_time;
        public String time_len;
        public String used_space_size;
    }
}
