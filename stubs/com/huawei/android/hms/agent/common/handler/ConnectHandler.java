// Stand-in for Huawei HMSAgent's ConnectHandler (not served).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
