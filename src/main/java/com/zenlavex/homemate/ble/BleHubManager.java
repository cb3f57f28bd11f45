package com.zenlavex.homemate.ble;

/**
 * 门锁（网关）入网状态查询，以及入网中的配网结果上报（cmd 163），供添加门锁后的页面使用。
 * 查询与等待上报由JoinStatusQueryRequest完成。
 */
public class BleHubManager extends JoinStatusQueryRequest {

    public interface HubStatusListener {
        /**
         * @param result 配网结果，322为等待上报超时
         * @param key    上报的门锁地址
         * @param type   最近一次查询到的paired
         * @param cmdType 上报的versionId
         */
        void onSetSsidResult(int result, String key, int type, int cmdType);

        /**
         * @param result 查询结果
         * @param type   入网状态nwkStatus（19、20入网中，23离网中）
         * @param status paired
         */
        void onJoinStatus(int result, int type, int status);
    }

    public void setListener(final HubStatusListener listener) {
        if (listener == null) {
            setListener((JoinStatusListener) null);
            return;
        }
        setListener(new JoinStatusListener() {
            @Override
            public void onJoinStatus(int status, int nwkStatus, int paired) {
                listener.onJoinStatus(status, nwkStatus, paired);
            }

            @Override
            public void onSetSsidResult(int status, String lockMac, int paired, int versionId) {
                listener.onSetSsidResult(status, lockMac, paired, versionId);
            }
        });
    }
}
