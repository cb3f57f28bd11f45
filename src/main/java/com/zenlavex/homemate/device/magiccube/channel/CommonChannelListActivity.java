/*
 * Lists a device's custom channels from CustomChannelDao and opens ChannelInfoActivity to add or
 * edit one. The adapter wraps the list built in createAdapter. loadChannels refills that same list
 * and notifies the adapter. fetchChannels asks the server through CustomChannelApi and then
 * reloads from the DAO. onResume shows the stored channels at once and then requests a refresh,
 * and a result carrying a channel triggers the same pair.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.channel.CustomChannelApi;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class CommonChannelListActivity extends BaseListActivity {
    private static final int REQUEST_CODE = 1;
    private CustomChannelApi channelApi;
    private Device device;
    /**
     * Shared with the adapter, so it must be refilled in place rather than reassigned, or the list
     * view would keep showing the old list.
     */
    private List<CustomChannel> channels;

    /**
     * An empty device id stops before any request. On success the response body is not read; the
     * list is rebuilt from the DAO. Error code 3 removes the device and finishes every activity
     * except MainActivity, as in ChannelInfoActivity.
     */
    private void fetchChannels(String deviceId){
        if (StringUtil2.isEmpty(deviceId)){
            MyLogger.hlog().e("the deviceId is null");
            return;
        }
        if (this.channelApi==null){
            this.channelApi = new CustomChannelApi();
        }
        this.channelApi.queryChannels(deviceId, new HttpCallBack<List<CustomChannel>>() {
            public void onFail(int errorCode, String error) {
                if (errorCode == 3) {
                    ToastUtil.showBleError(FailType.HTTP, errorCode);
                    DeviceTypeUtil.deleteDevice(CommonChannelListActivity.this, CommonChannelListActivity.this.device);
                    ViewEvent.postViewEvent("device");
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    return;
                }
                ToastUtil.showBleError(FailType.HTTP, errorCode);
            }

            public void onSuccess(HttpResult<List<CustomChannel>> httpResult) {
                CommonChannelListActivity.this.loadChannels();
            }
        });
    }

    private void loadChannels(){
        this.channels.clear();
        this.channels.addAll(CustomChannelDao.getInstance().listCustomChannels(this.device.getDeviceId()));
        // The bar's right layout gets 0 when channels exist and 8 when the list is empty; with no
        // channels, the empty view's button is the way to add one.
        if (getNavigationBar()!=null){
            if (!CollectionUtils.isEmptyCollection(this.channels)){
                getNavigationBar().setRightBarLayoutVisibility(0);
            }else {
                getNavigationBar().setRightBarLayoutVisibility(8);
            }
        }
        refreshAdapter();
    }

    private void startChannelInfoActivity(CustomChannel customChannel) {
        Intent toChannelInfoActivity = new Intent(this, ChannelInfoActivity.class);
        toChannelInfoActivity.putExtra("device", this.device);
        if (customChannel != null) {
            MyLogger.hlog().v("toChannelInfoActivity customChannel:" + customChannel);
            toChannelInfoActivity.putExtra("custom_channel", customChannel);
        }
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(toChannelInfoActivity, 1);
    }

    /**
     * Runs after initData, so device has already been read from the intent.
     */
    protected BaseAdapter createAdapter() {
        this.channels = CustomChannelDao.getInstance().listCustomChannels(this.device.getDeviceId());
        return new CustomChannelAdapter(getApplicationContext(), this.channels, R.layout.item_common_channel_list);
    }

    protected View createEmptyView() {
        View btnAddKey = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_common_channel_list, null, false);
        ((Button) btnAddKey.findViewById(R.id.btnAddKey)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonChannelListActivity.this.startChannelInfoActivity(null);
            }
        });
        return btnAddKey;
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes channels directly, which relies on the adapter showing this
                // same list.
                CustomChannel customChannel = CommonChannelListActivity.this.channels.get(position);
                CommonChannelListActivity.this.startChannelInfoActivity(customChannel);
            }
        };
    }

    /**
     * The right text opens an empty ChannelInfoActivity through onBarRightClick.
     */
    protected void setupNavigationBar(NavigationBar nbBar) {
        super.setupNavigationBar(nbBar);
        nbBar.setCenterTitleText(getString(R.string.civ_common_channel));
        nbBar.setRightBarLayoutVisibility(0);
        nbBar.setRightText(getString(R.string.join_admin));
    }

    protected void initData() {
        this.device = (Device) getIntent().getSerializableExtra("device");
        if (this.device == null) {
            MyLogger.hlog().e("the device is null");
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a channel, such as an unchanged save, skips the reload here; onResume
        // reloads anyway when this screen comes back.
        if (requestCode == 1 && resultCode == RESULT_OK && data!=null) {
            CustomChannel customChannel = (CustomChannel) data.getSerializableExtra("custom_channel");
            MyLogger.hlog().v("onActivityResult customChannel:" + customChannel);
            if (customChannel != null) {
                loadChannels();
                fetchChannels(this.device.getDeviceId());
            }

        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onBarRightClick(View rightBtn) {
        super.onBarRightClick(rightBtn);
        MyLogger.hlog().d();
        startChannelInfoActivity(null);
    }

    protected void onResume() {
        super.onResume();
        loadChannels();
        fetchChannels(this.device.getDeviceId());
    }
}
