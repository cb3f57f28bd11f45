package com.velravik.player.content;

import com.velravik.player.entity.Channel;
import java.util.List;

public class UniqueId {
    private List<Channel> uniqueId;
    public List<Channel> getUniqueId() {
        return uniqueId;
    }
    public static class DeviceId {
        public DeviceId() { }
        public DeviceId(Object p0) { }
    }
    public static class ChannelNumber {
        private Object uniqueId;
        public ChannelNumber() { }
        public ChannelNumber(int[] p0) { }
        public Object getUniqueId() {
            return uniqueId;
        }
    }
    public static class MultiChannelNumber {
        public MultiChannelNumber() { }
        public MultiChannelNumber(int[][] p0) { }
    }
    public static class CloudId {
        public CloudId() { }
        public CloudId(Object p0) { }
    }
    public static class SdId {
        public SdId() { }
        public SdId(Object p0) { }
    }
    public static class LocalRecordId {
    }
}
