/*
 * Finds gateways on the local network by running a UDP search and an mDNS search together and
 * merging what they report. Each single result goes through processGatewayInfo, which fires
 * onSearch(GatewayInfo) once per uid per round. Each source's final list is merged into
 * mGatewayInfos, keyed by uid. search() sets both finish flags to false. Whichever finish callback
 * sees the other flag already true delivers the merged list to onSearch(List) and then calls
 * stopSearch, which stops both searchers and clears all state.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsSearcher;
import com.zenlavex.searchgateway.udp.UdpSearchGateway;
import com.zenlavex.searchgateway.udp.UdpSearchGatewayNew;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 搜索网关, 通过udp和mdns两种方式查找局域网内的网关。
 * 每搜索到一个新的网关uid就回调一次{@link #onSearch(GatewayInfo)}；
 * 等到udp和mdns都完成，即isUdpSearchFinish和isMDNSFinish都为{@code true}时，
 * 回调{@link #onSearch(List)}并停止搜索。
 *
 */
public abstract class SearchGateway implements SearchListener, MdnsSearcher.MdnsListener {

    private static final String TAG = SearchGateway.class.getSimpleName();
    private Context mContext;
    /**
     * Udp搜索是否完成
     */
    private volatile boolean isUdpSearchFinish = true;

    /**
     * mdns搜索是否完成
     */
    private volatile boolean isMDNSFinish = true;
    private UdpSearchGateway mUdpSearchGateway;
    private UdpSearchGatewayNew mUdpSearchGatewayNew;
    private MdnsSearcher mMDNS;
    /**
     * Keyed by uid. An entry with a model replaces the stored one, while an entry without a model
     * only fills a uid not yet present.
     */
    private ConcurrentHashMap<String, GatewayInfo> mGatewayInfos = new ConcurrentHashMap<String, GatewayInfo>();
    /**
     * 已经发送过回调结果的网关uid。
     */
    private HashSet<String> mCallbackedUids = new HashSet<String>();
    /**
     * 是否以任意端口发起搜索,true:任意端口发起搜索,false:用固定端口搜索
     */
    private boolean isUdpAnyPort = false;

    public SearchGateway(Context context) {
        this(context, false);
    }

    /**
     * Only one UDP searcher is built. The any-port one is registered as listener here, and the
     * fixed-port one receives this as its listener on each search call.
     */
    public SearchGateway(Context context, boolean isUdpAnyPort) {
        this.mContext = context;
        mMDNS = new MdnsSearcher();
        this.isUdpAnyPort = isUdpAnyPort;
        if (isUdpAnyPort) {
            mUdpSearchGatewayNew = new UdpSearchGatewayNew(context);
            mUdpSearchGatewayNew.setOnUdpSearchGatewayListener(this);
        } else {
            mUdpSearchGateway = new UdpSearchGateway(context);
        }
    }

    /**
     * 父类只关注结果，如果想关注每个网关的搜索结果，可以在子类重写该方法
     *
     * @param gatewayInfo
     */
    protected void onSearch(GatewayInfo gatewayInfo) {

    }

    /**
     * 搜索结束后回调搜索到的网关
     *
     * @param gatewayInfos 搜索到的网关信息对象
     */
    public abstract void onSearch(List<GatewayInfo> gatewayInfos);

    /**
     * 开始搜索网关。
     */
    public void search() {
        HLogUtil.d(TAG, "search()-Start to search gateways.");
        // The flags are lowered before the worker thread starts, so isSearchFinish is false as
        // soon as search() returns.
        setUdpSearchFinish(false);
        setMDNSFinish(false);
        new Thread() {
            @Override
            public void run() {
                // Clearing the set of reported uids lets gateways found in an earlier round be
                // reported again.
                stopMDNSAndClearData();
                try {
                    if (isUdpAnyPort) {
                        mUdpSearchGatewayNew.searchHub();
                    } else {
                        if (mUdpSearchGateway != null) {
                            mUdpSearchGateway.stop();
                        }
                        mUdpSearchGateway.search(SearchGateway.this);
                    }
                    // Waits 50 ms after starting UDP before starting mDNS.
                    Thread.sleep(50);
                    mMDNS.startMdns(mContext, SearchGateway.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 停止搜索网关.
     */
    public void stopSearch() {
        HLogUtil.d(TAG, "stopSearch()-Stop search gateways.");
        mMDNS.stopMdns();
        if (mUdpSearchGateway != null) {
            mUdpSearchGateway.stop();
        }
        if (mUdpSearchGatewayNew != null) {
            mUdpSearchGatewayNew.stopSearch();
        }
        mGatewayInfos.clear();
        // mCallbackedUids is a plain HashSet, so every access holds this object's lock, as
        // processGatewayInfo does.
        synchronized (this) {
            mCallbackedUids.clear();
        }
    }

    /**
     * 停止mdns广播并且清空已经存储的网关信息对象集合，已发送回调的网关uid集合数据。
     */
    private void stopMDNSAndClearData() {
        mMDNS.stopMdns();
        mGatewayInfos.clear();
        synchronized (this) {
            mCallbackedUids.clear();
        }
    }

    private synchronized void setMDNSFinish(boolean isMDNSFinish) {
        this.isMDNSFinish = isMDNSFinish;
    }

    public synchronized boolean isUdpSearchFinish() {
        return isUdpSearchFinish;
    }

    public synchronized void setUdpSearchFinish(boolean isUdpSearchFinish) {
        this.isUdpSearchFinish = isUdpSearchFinish;
    }

    public synchronized boolean isMDNSFinish() {
        return isMDNSFinish;
    }

    /**
     * 判断SearchGateway是否搜索完成。即Udp和mdns都完成时，才算完成。
     *
     * @return
     */
    public boolean isSearchFinish() {
        return isMDNSFinish() && isUdpSearchFinish();
    }

    @Override
    public final void onMdnsFound(GatewayInfo gatewayInfo) {
        //1个个返回mdns
        HLogUtil.d(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    @Override
    public final void onMdnsFinish(List<GatewayInfo> gatewayInfos) {
        //mdns最后返回汇总值
        HLogUtil.i(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
        // The list is merged before the flag is raised, so a delivery triggered by the other
        // source already includes these gateways.
        addGateways(gatewayInfos);
        boolean deliver;
        // Raising this flag and reading the other under one lock means the first finisher sees
        // false and waits, and the second sees true and delivers.
        synchronized (this) {
            setMDNSFinish(true);
            deliver = isUdpSearchFinish();
        }
        if (deliver) {
            callbacks(0);
        }
    }

    @Override
    public final void onUdpSearch(GatewayInfo gatewayInfo) {
        //1个个返回udp
        HLogUtil.d(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    @Override
    public final void onUdpSearchResult(List<GatewayInfo> gatewayInfos) {
        //udp最后返回汇总值
        HLogUtil.i(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
        addGateways(gatewayInfos);
        boolean deliver;
        synchronized (this) {
            setUdpSearchFinish(true);
            deliver = isMDNSFinish();
        }
        if (deliver) {
            callbacks(0);
        } else {
            HLogUtil.w(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }
    }

    private void processGatewayInfo(GatewayInfo gatewayInfo) {
        synchronized (this) {
            // Null infos and empty uids are dropped, and a uid already reported this round is
            // skipped. Example: UDP reports uid A, then mDNS reports A, and only the first reaches
            // onSearch. The subclass callback runs while the lock is held.
            if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                if (!mCallbackedUids.contains(uid)) {
                    mCallbackedUids.add(uid);
                    addGateway(gatewayInfo);
                    callback(gatewayInfo);
                }
            }
        }
    }

    private void addGateways(List<GatewayInfo> gatewayInfos) {
        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                addGateway(gatewayInfo);
            }
        }
    }

    private void addGateway(GatewayInfo gatewayInfo) {
        if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
            String uid = gatewayInfo.uid;
            // Example: a model-less mDNS entry for A followed by a UDP entry for A with a model
            // leaves the UDP one. In the reverse order the model-less entry is ignored.
            if (!HStringUtil.isEmpty(gatewayInfo.model)) {// 有model的信息覆盖已有的
                mGatewayInfos.put(uid, gatewayInfo);
            } else if (!mGatewayInfos.containsKey(uid)) {
                mGatewayInfos.put(uid, gatewayInfo);
            }
        }
    }

    private void callbacks(int result) {
        // The values are copied into a new list before stopSearch clears the map, so the list
        // handed to onSearch stays filled.
        List<GatewayInfo> foundUids = new ArrayList<GatewayInfo>(mGatewayInfos.values());
        onSearch(foundUids);
        stopSearch();
    }

    private void callback(GatewayInfo gatewayInfo) {
        onSearch(gatewayInfo);
    }
}
