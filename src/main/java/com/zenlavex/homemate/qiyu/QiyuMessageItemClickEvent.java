/*
 * Carries a URL clicked in the customer-service chat from the Unicorn options listener to
 * QiyuManager over EventBus.
 */
package com.zenlavex.homemate.qiyu;

import java.io.Serializable;

public class QiyuMessageItemClickEvent implements Serializable {
    private String clickUrl;

    public QiyuMessageItemClickEvent(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
