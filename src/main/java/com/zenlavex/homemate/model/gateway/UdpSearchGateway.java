/*
 * Finds gateways on the local network by broadcasting a gateway query over UDP a set number of
 * times, three seconds apart, and collecting the uid of each gateway that answers. search() resets
 * state and sends the first round. Each send schedules a delayed message on the main-looper
 * handler, which either sends the next round or, once the round count reaches the total, stops and
 * reports. Replies arrive through onEventMainThread and add to a shared uid set, while a non-zero
 * reply or a lost Wi-Fi connection ends the search early. The listener is called from callback(),
 * which turns any non-empty set into a success.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.model.BaseUdpRequest;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 寻找网关。
 */
public class UdpSearchGateway extends BaseUdpRequest {
    private static final String TAG = UdpSearchGateway.class.getSimpleName();
    private static final int WHAT_RESEARCH = 1;
    //us 延时3秒,保证发udp收udp不会遗漏
    private static final int TIME_RESEARCH = 3000;
    /**
     * Number of broadcast rounds: with 2, rounds go out at about 0 s and 3 s and the result is
     * reported at about 6 s.
     */
    private int mTotalCount = 1;   // 搜索网关的次数;
    private int mCurCount = 0;
    private Context mContext;
    private Handler mHandler;
    private OnUdpSearchGatewayListener mOnUdpSearchGatewayListener;
    /**
     * A set, so a gateway that answers several rounds is kept only once.
     */
    private ConcurrentHashSet<String> mFoundUids = new ConcurrentHashSet<String>();

    public UdpSearchGateway(Context context) {
        mContext = context;
        initHandler();
    }


    public void setTotalCount(int totalCount) {
        // Zero or negative values become 1, so a search never asks for zero rounds.
        if (totalCount <= 0) {
            mTotalCount = 1;
        } else {
            mTotalCount = totalCount;
        }

    }

    /**
     * 扫描网关。
     *
     * @param listener OnSearchListener扫描监听器
     */
    public void search(OnUdpSearchGatewayListener listener) {
        if (listener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        // The listener must be stored before doSearch(), which reports at once when Wi-Fi is off.
        mOnUdpSearchGatewayListener = listener;
        // Clears found uids and the round count and drops any pending round, so a repeated
        // search() starts fresh.
        reset();
        doSearch();

    }

    private void doSearch() {
        LogUtil.d(TAG, "doSearch()");
        if (!NetUtil.isWifi(mContext)) {
            stop();
            callback(316);
            return;
        }
        // Counted before sending, so when the delayed message fires, isFinishCount() already
        // includes this round.
        addCount();
        Command command = CmdManage.queryGatewayCmd(mContext, null);
        // Sent as a local broadcast so that any gateway on the network can reply.
        command.setIsBroadcast(true);
        command.setLocal(true);
        request(mContext, this, command);
        sendSearchMessage();
    }

    /**
     * 延时3秒钟再次发送udp，保证发udp收udp不会遗漏
     */
    private void sendSearchMessage() {
        // Removing a pending message first keeps at most one round scheduled.
        mHandler.removeMessages(WHAT_RESEARCH);
        mHandler.sendEmptyMessageDelayed(WHAT_RESEARCH, TIME_RESEARCH);
    }

    public void onEventMainThread(UdpSearchGatewayEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        if (!NetUtil.isWifi(mContext)) {
            stop();
            callback(316);
            return;
        }
        int resultCode = event.getResult();
        // Result 0 carries a gateway uid. Any other result aborts the whole search and reports
        // that code, unless uids were already found, in which case callback() reports 0.
        if (resultCode == 0) {
            String gatewayUid = event.getUid();
            //网关uid唯一,相同的uid不会重复添加.
            mFoundUids.add(gatewayUid);
        } else {
            stopRequest();
            stop();
            callback(resultCode);
        }

    }

    private void reset() {
        mFoundUids.clear();
        mCurCount = 0;
        mHandler.removeMessages(WHAT_RESEARCH);
    }

    public void stop() {
        stopRequest();
        unregisterEvent(this);
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_RESEARCH);
        }
    }


    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // Posts the failure as a UdpSearchGatewayEvent carrying the serial and error code, so it
        // reaches the same event handler as real replies.
        EventBus.getDefault().post(new UdpSearchGatewayEvent(null, -1, null, 86, serial, errorCode));
    }

    /**
     * 加锁,防止错乱.
     */
    private synchronized void addCount() {
        mCurCount++;
    }

    private synchronized boolean isFinishCount() {

        // Equality test: with a total of 3, rounds 1 and 2 lead to another send, and only after
        // round 3 does the search stop.
        return mCurCount == mTotalCount;
    }

    private void callback(int resultCode) {
        if (mOnUdpSearchGatewayListener != null) {
            List<String> uids = new ArrayList<String>();
            // Found gateways override the passed code: a search that ends with 322 or an error but
            // found one uid still reports 0 with that uid. With none found, the list passed is
            // empty, not null.
            if (!mFoundUids.isEmpty()) {
                resultCode = 0;
                uids = new ArrayList<String>(mFoundUids);
            }
            mOnUdpSearchGatewayListener.onUdpSearchGatewayResult(resultCode, uids);
        }

    }

    private void initHandler() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == WHAT_RESEARCH) {
                    //网络检查
                    if (!NetUtil.isWifi(mContext)) {
                        stop();
                        callback(316);
                        return;
                    }
                    //如果次数相等了则停止,否则继续查找.
                    if (isFinishCount()) {
                        stop();
                        callback(322);
                        return;
                    } else {
                        doSearch();

                    }
                }
            }
        };

    }


    public interface OnUdpSearchGatewayListener {

        /**
         * @param resultCode 0 查找网关成功. <br/>
         *                   其他 失败.
         * @param uids       找到的网关的uid集合,不为null.
         */
        void onUdpSearchGatewayResult(int resultCode, List<String> uids);

    }
}
