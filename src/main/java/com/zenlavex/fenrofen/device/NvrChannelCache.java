/*
 * Serializable pairing of an NVR channel number with an NvrChannelCacheInfoBean, with getters,
 * setters and a toString that prints both.
 */
package com.zenlavex.fenrofen.device;

import java.io.Serializable;

public class NvrChannelCache implements Serializable {

    private int channelId;

    private NvrChannelCacheInfoBean nvrChannelCacheInfoBean;

    public int getChannelId() {
        return channelId;
    }

    public NvrChannelCacheInfoBean getNvrChannelCacheInfoBean() {
        return nvrChannelCacheInfoBean;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setNvrChannelCacheInfoBean(NvrChannelCacheInfoBean nvrChannelCacheInfoBean) {
        this.nvrChannelCacheInfoBean = nvrChannelCacheInfoBean;
    }

    @Override
    public String toString() {
        // String concatenation prints the bean through its own toString, or the word null when it
        // is unset.
        return "NvrChannelCache{" +
                "channelId=" + channelId +
                ", nvrChannelCacheInfoBean=" + nvrChannelCacheInfoBean +
                '}';
    }
}
