/*
 * Finds unbound devices on the current Wi-Fi network and shows a hint in a tips TextView, which
 * opens AddUnbindDeviceActivity when tapped. startSearch first posts the cached list for the
 * current SSID. If the SSID is known, it then clears unbindDeviceMap and starts a
 * DeviceQueryUnbindModel query. Each query callback adds devices that have a product description
 * to the map, keyed by UID. It then keeps those ProductManager reports as unbound, saves them to
 * LanUnbindDeviceCache under the SSID and posts them. Every display update goes through
 * postDevices to a main-looper Handler, so results from any thread reach the view on the UI
 * thread.
 */
package com.zenlavex.homemate.device.searchdevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.model.DeviceQueryUnbindModel;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.WifiUtils;
import unbind.LanUnbindDeviceCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索未绑定设备
 */
public class UnbindDeviceSearch {
    /**
     * The only message type the handler acts on; msg.obj then holds the list to show.
     */
    private static final int MSG_SHOW_DEVICES = 1;
    /**
     * Collects query results by UID, so a device reported twice keeps one entry; put on an
     * existing key replaces the value but keeps its original insertion position.
     */
    private LinkedHashMap<String, DeviceQueryUnbind> unbindDeviceMap = new LinkedHashMap<>();
    /**
     * Last filtered list, sent as the "device" extra when the tips view is tapped;
     * filterSupportedDevices replaces it rather than appending to it.
     */
    private ArrayList<DeviceQueryUnbind> unbindDevices = new ArrayList<>();
    private BaseActivity activity;
    private Context context;
    private DeviceQueryUnbindModel searcher;
    private Handler handler;
    private TextView tipsView;

    public UnbindDeviceSearch(BaseActivity activity, TextView tipsView) {
        this.activity = activity;
        // The application context is used for strings, the SSID lookup and the searcher, so none
        // of these hold the activity.
        context = activity.getApplicationContext();
        this.tipsView = tipsView;
        // The listener reads the field at click time, so it sends whatever list the most recent
        // filterSupportedDevices call stored.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddUnbindDeviceActivity.class);
                intent.putExtra("device", unbindDevices);
                activity.startActivity(intent);
            }
        });
        // Both are created before any search can run; postDevices needs a non-null handler.
        initSearcher();
        initHandler();
    }

    /**
     * 清空搜索到的设备数据
     */
    public void clearDevices() {
        // Only the map is cleared; the filtered list field and the tips view keep their last
        // values until the next post.
        unbindDeviceMap.clear();
    }

    private void loadCachedDevices() {
        // This local list shadows the field, so cached devices are shown in the tip but are not
        // stored in unbindDevices or the map.
        List<DeviceQueryUnbind> unbindDevices = LanUnbindDeviceCache.getDevices(WifiUtils.getCurrentSsid(context));
        postDevices(unbindDevices);
    }

    /**
     * 发送提示控制提示可用设备的消息
     */
    private void initHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_DEVICES:
                        // postDevices is the only sender, so obj is always the list it was given.
                        List<DeviceQueryUnbind> unbindDevices = (List<DeviceQueryUnbind>) msg.obj;
                        if (!unbindDevices.isEmpty()) {
                            tipsView.setVisibility(View.VISIBLE);
                            // Example: three devices use the plural string formatted with 3.
                            // Exactly one device replaces it with the singular string and that
                            // device's product name. An empty list hides the view.
                            String tips = String.format(context.getString(R.string.unbind_devices_found_tips), unbindDevices.size());
                            if (unbindDevices.size() == 1) {
                                tips = String.format(context.getString(R.string.unbind_device_found_tips), DeviceDescUtils.getProductName(unbindDevices.get(0)));
                            }
                            tipsView.setText(tips);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        };
    }

    /**
     * 初始化扫描未绑定Wi-Fi模块的监听
     */
    private void initSearcher() {
        searcher = new DeviceQueryUnbindModel(context) {

            @Override
            public void onUnbindResult(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, long startTime, int resultCode) {
                // The superclass handling runs before the results are merged here.
                super.onUnbindResult(deviceQueryUnbinds, startTime, resultCode);
                MyLogger.commLog().d("deviceQueryUnbinds=" + deviceQueryUnbinds);
                // A non-zero resultCode, a null list or an empty list adds nothing. The current
                // map contents are still filtered and posted below, so a failed query still
                // refreshes the tip.
                if (resultCode == 0 && deviceQueryUnbinds != null && deviceQueryUnbinds.size() != 0) {
                    for (DeviceQueryUnbind deviceQueryUnbind : deviceQueryUnbinds) {
                        if (!TextUtils.isEmpty(DeviceDescUtils.getProductName(deviceQueryUnbind))) {//没有设备描述的设备不显示
                            unbindDeviceMap.put(deviceQueryUnbind.getUid(), deviceQueryUnbind);
                        } else {
                            MyLogger.kLog().e("找不到" + deviceQueryUnbind + "设备描述数据，不显示已找到的设备提示");
                        }
                    }
                }

                // Filtering runs over the whole map, not just this batch, so devices from earlier
                // callbacks since the last clearDevices stay listed.
                List<DeviceQueryUnbind> unbindDevices = mapToList(unbindDeviceMap);
                filterSupportedDevices(unbindDevices);
            }
        };
    }

    /**
     * Copies the values in insertion order into a new list, so callers can change the result
     * without touching the map.
     */
    private List<DeviceQueryUnbind> mapToList(Map<String, DeviceQueryUnbind> map) {
        ArrayList<DeviceQueryUnbind> unbindDevices = new ArrayList<>();
        for (Map.Entry<String, DeviceQueryUnbind> entry : map.entrySet()) {
            unbindDevices.add(entry.getValue());
        }
        return unbindDevices;
    }

    private void postDevices(List<DeviceQueryUnbind> unbindDevices) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message message = handler.obtainMessage(MSG_SHOW_DEVICES);
        message.obj = unbindDevices;
        handler.sendMessage(message);
    }

    /**
     * 取已搜索到的未绑定Wi-Fi模块的列表
     */
    public List<DeviceQueryUnbind> getDevices() {
        // Returns every accumulated device, without the ProductManager unbound filter applied.
        return mapToList(unbindDeviceMap);
    }

    /**
     * 开始搜索
     */
    public void startSearch() {
        // The cached list is posted first so a tip can appear before the query returns; this
        // happens even when the SSID is unknown.
        loadCachedDevices();
        // 获取wifi SSID
        String currentSsid = WifiUtils.getCurrentSsid(context);
        // Compares against the literal text reported when the SSID is unavailable; the search is
        // skipped, but the cached result has already been posted.
        if (TextUtils.equals("<unknown ssid>", currentSsid)) {
            // wifi尚未连接。 不搜索相同家庭的设备。
            MyLogger.kLog().d("Could not get wifi ssid,do not search same family devices.");
            return;
        }
        searchDevices(false, currentSsid);
    }

    /**
     * 搜索设备
     */
    public void searchDevices(boolean is_tcp, String currentSsid) {
        // Clearing first means the map only holds results gathered since this call.
        clearDevices();
        searcher.queryUnbinds(context, is_tcp, currentSsid);
    }

    /**
     * 更新提示
     */
    public void updateDevices(List<DeviceQueryUnbind> deviceQueryUnbinds) {
        // Shows the given list as is, bypassing the unbound filter and the cache.
        postDevices(deviceQueryUnbinds);
    }

    /**
     * 取消搜索
     */
    public void cancelSearch() {
        if (searcher != null) {
            searcher.cancel();
        }
    }

    /**
     * 过滤设备，缓存并显示结果
     */
    @SuppressLint("StringFormatMatches")
    public void filterSupportedDevices(List<DeviceQueryUnbind> unbindDevices) {
        // Null or empty input yields an empty list; this hides the tip and saves an empty list for
        // the SSID.
        ArrayList<DeviceQueryUnbind> filterDevices = new ArrayList<>();
        if (unbindDevices != null && !unbindDevices.isEmpty()) {
            for (DeviceQueryUnbind deviceQueryUnbind : unbindDevices) {
                if (ProductManager.getInstance().isUnbound(deviceQueryUnbind)) {
                    filterDevices.add(deviceQueryUnbind);
                }
            }
        }

        this.unbindDevices = filterDevices;
        // The SSID is read at save time, not taken from the query that produced the devices.
        String ssid = WifiUtils.getCurrentSsid(context);
        LanUnbindDeviceCache.saveDevices(filterDevices, ssid);

        postDevices(filterDevices);
    }
}
