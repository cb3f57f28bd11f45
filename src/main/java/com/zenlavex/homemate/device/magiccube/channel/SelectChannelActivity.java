/*
 * Lets the user pick a TV channel and returns its name to the caller. The screen loads stored
 * channels from ChannelDao in type order 1, 2, 3 into a single list, and builds per-type
 * first/last maps. The list and both maps are the same instances held by ChannelAdapter, so each
 * reload refills them in place and then notifies the adapter. After the location permission check,
 * either the location service is started and a later LocationResultEvent carries the place, or a
 * request with an empty place follows directly. requestChannelsByLocation then asks the server for
 * channels through ChannelApi and, on success, reloads from ChannelDao. Typing filters the list by
 * name, and tapping a row finishes with RESULT_OK.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.ChannelDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.channel.ChannelApi;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ViewAnimationUtil;
import com.zenlavex.homemate.view.custom.ClearEditText;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectChannelActivity extends BaseActivity {
    // views
    private NavigationBar navigationBar;
    private TextView cancelSearchView;
    private ClearEditText searchEditText;
    private RelativeLayout searchBoxCollapsedLayout;
    private TextView searchTextView, searchTextView2;
    private ListView listView;
    //data
    private List<Channel> channels;
    /**
     * Shared with the adapter. They are created once and then only cleared and refilled, never
     * reassigned, or the adapter would keep rendering stale instances.
     */
    private Map<Integer, Channel> firstChannels, lastChannels;
    private ChannelAdapter adapter;
    private ChannelApi channelApi;
    /**
     * True while a forced refresh from the bar button is running. It bypasses the same-location
     * shortcut and blocks repeat clicks. It is cleared on request success or failure, and by a
     * location event with a nonzero result.
     */
    private boolean locating;
    private String selectedChannelName;
    private MultiplePermissionsHandler permissionHelper;

    //处理是否收起头部编辑框
    private void toggleSearchBox() {
        // When focused, only the collapsed layout is shown again and focus is kept. Otherwise
        // focus is requested and the collapsed layout is hidden.
        if (searchEditText.isFocused()) {
            searchBoxCollapsedLayout.setVisibility(View.VISIBLE);
        } else {
            searchEditText.requestFocus();
            searchBoxCollapsedLayout.setVisibility(View.GONE);
        }
    }

    //刷新数据和列表
    private void reloadChannels(String keyword) {
        loadChannels(keyword);
        adapter.notifyDataSetChanged();
    }

    //加载数据，同时会保存头部和尾部的数据
    private void loadChannelsOfType(int chType, String keyword) {
        List<Channel> cs = ChannelDao.getInstance().findByTypeAndName(chType, keyword);
        // First/last entries are recorded only for an unfiltered load. While searching, the maps
        // stay empty, so no headers appear and dividers show on every row but the final one.
        if (StringUtil2.isEmpty(keyword) && !CollectionUtils.isEmptyCollection(cs)) {
            Channel first = cs.get(0);
            Channel last = cs.get(cs.size() - 1);
            firstChannels.put(first.getType(), first);
            lastChannels.put(last.getType(), last);
        }
        // Appended in call order, which keeps the list grouped by type; the per-type first/last
        // entries rely on that grouping.
        channels.addAll(cs);
    }

    //加载数据
    private void loadChannels(String keyword) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (firstChannels == null) {
            firstChannels = new HashMap<>();
        }
        if (lastChannels == null) {
            lastChannels = new HashMap<>();
        }
        // Clearing first keeps repeated reloads from duplicating rows or leaving entries from an
        // earlier keyword.
        channels.clear();
        firstChannels.clear();
        lastChannels.clear();
        //按照央视卫视本地加载数据
        loadChannelsOfType(1, keyword);
        loadChannelsOfType(2, keyword);
        loadChannelsOfType(3, keyword);
    }

    private void finishWithChannel(Channel channel) {
        Intent intent = new Intent();
        // A null channel still yields RESULT_OK, but without the extra.
        if (channel != null) {
            intent.putExtra("channel_name",
                    channel.getChannelName());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 重定位
     */
    private void requestChannelsByLocation(String province, String city) {
        // Null parts become empty strings. Every occurrence of the province and city suffix
        // characters is then removed, so the values compare equal to the stored location whether
        // or not the suffix was present.
        if (city == null) {
            city = "";
        }

        if (province == null) {
            province = "";
        }

        province = province.replace("省", "");
        city = city.replace("市", "");
        String[] local = LocationPreferences.getChannelLocation();
        // The server call is skipped only when this is not a forced refresh, the location matches
        // the saved one at indices 0 and 1, and channels are already loaded. An empty list always
        // triggers a request.
        if (!locating && StringUtil2.isEqual(province, local[0]) &&
                StringUtil2.isEqual(city, local[1])) {//同一个位置并且没有重新请求位置
            MyLogger.hlog().v("地址位置相同: province = " + province + ",city = " + city);
            if (!CollectionUtils.isEmptyCollection(channels)) {
                MyLogger.hlog().v("本地有数据，不在重新请求");
                return;
            }
        }

        navigationBar.showLoadProgressBar();
        // The location is saved before the request runs, so it is recorded even if the request
        // later fails.
        LocationPreferences.saveChannelLocation(province, city);

        if (channelApi == null) {
            channelApi = new ChannelApi();
        }

        // Any pending request is cancelled first, so only the newest request's callback updates
        // the list.
        channelApi.cancelRequest();
        channelApi.setProvince(province);
        channelApi.setCity(city);

        channelApi.setCallBack(new HttpCallBack<List<Channel>>() {
            @Override
            public void onSuccess(HttpResult<List<Channel>> result) {
                navigationBar.cancelLoadProgressBar(true);
                locating = false;
                // Reloads with the current search text so an active filter survives the refresh.
                loadChannels(searchEditText.getText().toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String error) {
                navigationBar.cancelLoadProgressBar(true);
                locating = false;
                MyLogger.hlog().e("onFail:" + error);
            }
        });

        channelApi.request();

    }

    /**
     * 请求权限
     */
    private void requestLocationPermission() {
        // The outcome reaches permissionHelper, which was built in initData. This must therefore
        // run after initData.
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(permissionHelper)
                .withErrorListener(new PermissionErrorLogger()).check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        // The order matters. loadChannels creates the list and maps that initData hands to the
        // adapter, and initListener's text watcher needs the adapter to exist.
        initView();
        //默认直接加载本地数据显示
        loadChannels("");
        initData();
        initListener();
        //请求位置
        requestLocationPermission();
    }

    private void initView() {
        navigationBar = findViewById(R.id.nbTitle);
        cancelSearchView = findViewById(R.id.cancelSearchTextView);
        searchEditText = findViewById(R.id.searchEditText);
        searchBoxCollapsedLayout = findViewById(R.id.searchBoxCollapsedRelativeLayout);
        searchTextView = findViewById(R.id.searchTextView);
        searchTextView2 = findViewById(R.id.searchTextView2);
        listView = findViewById(R.id.device_lv);
        listView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        selectedChannelName = getIntent().getStringExtra("channel_name");
        permissionHelper = new MultiplePermissionsHandler(this,
                getString(R.string.location_permission_no_get_tips), "");
        MyLogger.hlog().i("select channel name is :" + selectedChannelName);
        navigationBar.setCenterTitleText(getString(R.string.tv_select_channel));
        navigationBar.setRightImage(R.drawable.icon_refresh);
        View view = navigationBar.getRightImageView();
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) view.getLayoutParams());
        // The value is in pixels, not dp.
        params.rightMargin = 36;
        view.setLayoutParams(params);
        searchEditText.setHint(getString(R.string.tv_search_channel));
        searchTextView2.setText(getString(R.string.tv_search_channel));
        // The application context is used for the adapter's string lookups. The list and maps
        // passed here are the ones loadChannels keeps refilling.
        adapter = new ChannelAdapter(getApplicationContext(), channels, R.layout.item_select_channel);
        adapter.setSelectedChannelName(selectedChannelName);
        adapter.setFirstChannels(firstChannels);
        adapter.setLastChannels(lastChannels);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        searchTextView.setOnClickListener(this);
        cancelSearchView.setOnClickListener(this);
        //搜搜输入改变刷新列表
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change runs a full reload of all three types from ChannelDao.
                reloadChannels(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewAnimationUtil.showKeyboard(v);
                } else {
                    ViewAnimationUtil.hideKeyboard(v);
                }
            }
        });
    }

    @Override
    public void onBarRightClick(View view) {
        // A forced refresh goes back through the permission check, and locating stays true until a
        // result arrives.
        if (!locating) {
            locating = true;
            MyLogger.hlog().v("点击右边刷新，强制刷新");
            requestLocationPermission();
        } else {
            MyLogger.hlog().v("已经在定位请求数据，不处理重复点击");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The tag was set by ChannelAdapter.convert on the row layout.
            case R.id.rl_brand_layout:
                Channel cl = (Channel) view.getTag();
                finishWithChannel(cl);
                break;
            case R.id.searchTextView:
                toggleSearchBox();
                break;
            case R.id.cancelSearchTextView:
                // Clearing the text fires the text watcher, which reloads the unfiltered list with
                // headers before focus is dropped.
                searchEditText.setText("");
                searchBoxCollapsedLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                break;
        }
    }

    public void onEventMainThread(LocationResultEvent event) {
        // Only result 0 is treated as a usable location. A null event is ignored and leaves
        // locating unchanged.
        if (event != null && event.getResult() == 0) {
            requestChannelsByLocation(event.getState(), event.getCity());
        } else if (event != null) {
            locating = false;
        }
    }

    @Override
    public void showPermissionDenied(String action, boolean neverAskAgain) {
            // On denial, a request still runs with an empty place, so the user gets a channel list
            // either way.
            requestChannelsByLocation("", "");
    }

    @Override
    public void showPermissionGranted(String permission) {
        super.showPermissionGranted(permission);
        //授权过
        if (!StringUtil2.isEmpty(permission)) {
            if (LocationPermissionUtils.isLocationEnabled(mContext)) {
                JudgeLocationUtil.startLocationService();
                return;
            }
            MyLogger.hlog().w("未开启定位服务");
        }

        requestChannelsByLocation("", "");
    }
}
