/*
 * Shows the list of third-party platforms fetched from the server and refreshes it each time the
 * screen resumes while a network is available. initView builds the ListView, its adapter over
 * platList and the empty view. It must run before any load, because the result callback writes to
 * all three. loadThirdPlatList keeps only the latest QueryThirdPlatListRequest in the request
 * field, and onDestroy stops that one. Tapping a row opens ThirdPlatInfoAcitvity with the chosen
 * entry.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.thirdplatform.ThirdPlatInfoAcitvity;
import com.zenlavex.homemate.user.thirdplatform.adapter.ThirdPlatAdapter;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.user.thirdplatform.request.QueryThirdPlatListRequest;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 智能生活服务列表界面
 */
public class ServiceListActitvity extends BaseActivity {

    private NavigationBar navigationBar;
    private ListView listView;
    private View emptyView;
    //平台列表数据
    private List<ThirdPlatList> platList;
    //平台列表适配器
    private ThirdPlatAdapter adapter;
    //接口请求
    private QueryThirdPlatListRequest request;


    /**
     * 加载平台列表
     */
    private void loadThirdPlatList() {
        showDialogNow();
        // Each call stops the held request before replacing it, so onDestroy stops only the one held last.
        // onResume calls this on every resume.
        if (request != null) {
            request.stopProcessResult();
            request.stopRequest();
        }
        request = new QueryThirdPlatListRequest(this) {
            @Override
            public void onResultSuc(List<ThirdPlatList> thirdPlatList) {
                ServiceListActitvity.this.dismissDialog();
                // On a null or empty result the empty view is shown, but platList keeps its
                // earlier entries.
                if (thirdPlatList == null || thirdPlatList.isEmpty()) {
                    //没有平台列表数据
                    switchEmptyView(true);
                } else {
                    switchEmptyView(false);
                    platList.clear();
                    platList.addAll(thirdPlatList);
                }
                // Called in both branches, so the list redraws after every successful response.
                adapter.notifyDataSetChanged();
            }
        };
        request.startRequest();
    }

    /**
     * 如果空，则显示emptyView
     */
    private void switchEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        listView = (ListView) findViewById(R.id.activity_third_plat_listview);
        emptyView = findViewById(R.id.activity_third_plat_empty_view);
        platList = new ArrayList<>();
        adapter = new ThirdPlatAdapter(this, platList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceListActitvity.this, ThirdPlatInfoAcitvity.class);
                // The entry is passed as a Serializable extra, so ThirdPlatList must implement
                // Serializable or the cast fails.
                intent.putExtra("ThirdPlatInfoAcitvity_info_key", (Serializable) platList.get(position));
                startActivity(intent);

            }
        });
        //默认显示emptyView
        switchEmptyView(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_plat);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network no request is started, and the list keeps whatever it showed before.
        if (NetworkUtil.isNetworkAvailable(this)) {
            //加载平台列表
            loadThirdPlatList();
        } else {
            ToastUtil.showMessage(getString(R.string.SOCKET_DISCONNECT));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the held request's result processing and the request itself before the activity is
        // torn down.
        if (request != null) {
            request.stopProcessResult();
            request.stopRequest();
        }
        super.onDestroy();
    }
}
