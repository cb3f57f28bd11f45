/*
 * Builds the request for signatures of cloud record files. The outer request passes only the
 * operation name and request id 1. The nested Request is a separate holder for the device channel,
 * the start time and the file count, kept as plain get/set pairs.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetCloudSecurityTokensRequest extends V5BaseRequest {
    public GetCloudSecurityTokensRequest() { super("GetCloudSecurityTokens", 1); }

    /**
     * Which record files to sign: num files of a device channel, from cur_time on.
     */
    public static class Request {
        private String device_id;
        private int chan_no;
        private long cur_time;
        /**
         * Not range-checked, so 0 or a negative count is kept as is.
         */
        private int num;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getChan_no() {
            return chan_no;
        }

        public void setChan_no(int chan_no) {
            this.chan_no = chan_no;
        }

        public long getCur_time() {
            return cur_time;
        }

        public void setCur_time(long cur_time) {
            this.cur_time = cur_time;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
