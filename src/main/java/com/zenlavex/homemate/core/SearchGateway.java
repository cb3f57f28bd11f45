/*
 * Runs an mDNS search and a UDP search together on Wifi and reports once through the abstract
 * onSearch, after both have finished, with the union of the uids they found. search() resets both
 * finish flags and the found set. Each finish callback sets its own flag, adds its uids and calls
 * callback only if the other search is already done. Without Wifi, callback runs at once. The
 * result is derived only from the found set: 322 when empty, else 0. Both searches are then
 * stopped and the set cleared.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.model.gateway.UdpSearchGateway;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 搜索网关
 *
 */
public abstract class SearchGateway implements UdpSearchGateway.OnUdpSearchGatewayListener, MDNS.OnMDNSListener {

    private static final String TAG = SearchGateway.class.getSimpleName();

    private Context mContext;

    /**
     * Read and written only through synchronized accessors, which pairs the two flags for the
     * finish checks.
     */
    private volatile boolean isUdpSearchFinish;// UDP 搜索完成标志，当MDNS 和UDP都完成才回调

    private volatile boolean isMDNSFinish; // MDNS 完成标志

    private ConcurrentHashSet<String> mFoundUids = new ConcurrentHashSet<>(); // 记录哪些网关被找到了

    private MDNS mMDNS;

    private UdpSearchGateway mUdpSearchGateway;

    public SearchGateway(Context context) {
        mContext = context;
        mMDNS = MDNS.getInstance();
        mUdpSearchGateway = new UdpSearchGateway(context);
    }

    /**
     * 开始搜索
     */
    public void search() {
        if (!NetUtil.isWifi(mContext)) {
            callback(316);
        } else {
            setUdpSearchFinish(false);
            setMDNSFinish(false);
            mFoundUids.clear();
            // The same listener (this) receives both searches' results; the 0 argument is passed
            // to MDNS.start as is.
            mMDNS.start(mContext, 0, this);
            mUdpSearchGateway.search(this);
        }
    }

    /**
     * 结束搜索
     */
    public void stop() {
        mMDNS.stop();
        mUdpSearchGateway.stop();
        mFoundUids.clear();
    }

    private synchronized void setMDNSFinish(boolean boo) {
        isMDNSFinish = boo;
    }

    public synchronized boolean isUdpSearchFinish() {
        return isUdpSearchFinish;
    }

    public synchronized void setUdpSearchFinish(boolean udpSearchFinish) {
        isUdpSearchFinish = udpSearchFinish;
    }

    public synchronized boolean isMDNSFinish() {
        return isMDNSFinish;
    }

    /**
     * 搜索网关回调
     */
    public abstract void onSearch(int result, List<String> uids);

    @Override
    public void onFound(String uid, boolean isMainUid) {

    }

    @Override
    public void onMDNSFinish(String mainUid, List<String> uids) {
        setMDNSFinish(true);
        LogUtil.i(TAG, "onMDNSFinish()-mainUid:" + mainUid + ",uids:" + uids);
        addUids(uids);
        // Whichever search finishes second triggers callback. Example: UDP ends first and only
        // stores its uids; when mDNS ends, callback runs with both lists merged.
        if (isUdpSearchFinish()) {
            callback(0);
        }
    }

    @Override
    public void onUdpSearchGatewayResult(int result, List<String> uids) {
        setUdpSearchFinish(true);
        LogUtil.i(TAG, "onUdpSearchGatewayResult()-result:" + result + ",uids:" + uids);
        addUids(uids);
        if (isMDNSFinish()) {
            callback(result);
        }
    }

    private void addUids(List<String> uids) {
        if (uids != null && !uids.isEmpty()) {
            for (String uid : uids) {
                mFoundUids.add(uid);
            }
        }
    }

    /**
     * The found uids are copied before stop() clears the set, and onSearch is called before the
     * searches stop.
     */
    private void callback(int result) {
        if (mFoundUids.isEmpty()) {
            result = 322;
        }
        List<String> uids = new ArrayList<>(mFoundUids);
        if (uids == null || uids.isEmpty()) {
            result = 322;
        } else {
            result = 0;
        }
        onSearch(result, uids);
        stop();
    }
}
