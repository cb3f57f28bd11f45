/*
 * Shows one third-party platform's details from the ThirdPlatList passed in the intent, and lets
 * the user bind, unbind or sync it. ThirdPlatInfoPresenter makes the requests and calls back into
 * the activity. setInfoView fills the header and picks the bound or unbound layout, setListAdapter
 * fills the device list, and showToast passes through a repeat filter. Each onResume with a
 * network re-queries the info, and a bound result then refreshes the full list through
 * setViewStatus.
 */
package com.zenlavex.homemate.user.thirdplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.user.thirdplatform.adapter.ThirdPlatDeviceListAdapter;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.user.thirdplatform.logic.ThirdPlatInfoPresenter;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方平台关联列表Activity
 */

public class ThirdPlatInfoAcitvity extends BaseActivity {
    public static final String THIRDPLATINFOACITVITY_INFO_KEY = "ThirdPlatInfoAcitvity_info_key";
    private NavigationBar bar;
    private View contentView;
    private View emptyView;
    private ImageView iconImg;
    private TextView nameTv;
    private TextView pisTv;
    private TextView contentTv;
    private ListView listView;
    private Button unBindBtn;
    private View unbindBtnView;
    private Button bindBtn;
    private Button synBtn;
    private ThirdPlatInfoPresenter presenter;
    private ThirdPlatDeviceListAdapter adapter;
    /**
     * True when the last info flag was 0; the presenter reads it through isBinder.
     */
    private boolean isBinder = false;
    private ThirdPlatList data;
    private List<ThirdPlatInfoType> infoTypeList;
    /**
     * Login URL from the last loaded info. Until setViewInfo runs it stays empty, and the
     * authorize screen then shows its empty-argument toast.
     */
    private String bindUrl = "";
    /**
     * lastShowTime, lastShowMsg and TOAST_DURATION, in milliseconds, drive the repeat filter in
     * customShowToast.
     */
    private long lastShowTime = 0;
    private String lastShowMsg = null;
    private String curShowMsg = null;
    private final int TOAST_DURATION = 2000;
    private void initView() {
        bar = (NavigationBar) findViewById(R.id.nb);
        iconImg = (ImageView) findViewById(R.id.activity_third_plat_info_img);
        nameTv = (TextView) findViewById(R.id.activity_third_plat_info_name_tv);
        pisTv = (TextView) findViewById(R.id.activity_third_plat_info_pis_tv);
        contentTv = (TextView) findViewById(R.id.activity_third_plat_info_content_tv);
        contentView = findViewById(R.id.activity_third_plat_info_content_view);
        emptyView = findViewById(R.id.activity_third_plat_empty_view);
        listView = (ListView) findViewById(R.id.activity_third_plat_info_listview);
        unBindBtn = (Button) findViewById(R.id.activity_third_plat_info_un_bind_btn);
        unbindBtnView = findViewById(R.id.activity_third_plat_info_un_bind_view);
        bindBtn = (Button) findViewById(R.id.activity_third_plat_info_bind_btn);
        synBtn = (Button) findViewById(R.id.activity_third_plat_info_syn_btn);
        unBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogFragmentTwoButton diglog = new DialogFragmentTwoButton();
                diglog.setContent(getString(R.string.third_plat_info_unbind_pis));
                diglog.setLeftTextColor(getResources().getColor(R.color.black));
                diglog.setRightTextColor(getResources().getColor(R.color.red));
                diglog.setTitle(getString(R.string.tips));
                diglog.setLeftButtonText(getString(R.string.cancel));
                diglog.setRightButtonText(getString(R.string.auth_unbind));
                diglog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                        diglog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Unbinding runs only after the red confirm button; the left button just
                        // closes the dialog.
                        presenter.unBindThirdPlatAction(data.getClientId());
                        diglog.dismiss();
                    }
                });
                diglog.show(getSupportFragmentManager(), DialogFragmentTwoButton.class.getSimpleName());
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdPlatInfoAcitvity.this, ThirdPlatAuthorizeActivity.class);
                intent.putExtra(ThirdPlatAuthorizeActivity.thirdplatauthorizeactivity_url, bindUrl);
                startActivity(intent);
            }
        });
        synBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sync is ignored on fast repeat taps and while the navigation bar's progress bar
                // shows a sync is running. With no network it shows a failure toast instead.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (bar.isLoadProgressBarShowing()) {
                    MyLogger.zlog().i("正在同步中，不处理...");
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(ThirdPlatInfoAcitvity.this)) {
                    ToastUtil.showMessage(getString(R.string.third_plat_snyc_fail_msg));
                    return;
                }
                // Turns on presenter toasts for this user-started query before it runs.
                presenter.setShowToast(true);
                quertAction();
            }
        });

        presenter = new ThirdPlatInfoPresenter(this, new ThirdPlatInfoPresenter.ThirdPlatInfoPresenterCallBack() {
            @Override
            public void showBar() {
                showDialogNow();
            }

            @Override
            public void cancelBar() {
                dismissDialog();
            }

            @Override
            public void setInfoView(ThirdPlatInfo info) {
                setViewInfo(info);
            }

            @Override
            public void setListAdapter(List<ThirdPlatInfoType> list) {
                // A non-empty list replaces the items. A null or empty one only shows the empty
                // view and leaves the items already in infoTypeList.
                if (list != null && list.size() > 0) {
                    infoTypeList.clear();
                    infoTypeList.addAll(list);
                    isShowEmptyView(false);
                } else {
                    isShowEmptyView(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean isBinder() {
                return isBinder;
            }

            @Override
            public void setBindResult(int result) {
                // Bind result 0 is success and triggers a new info query; any other value shows
                // the failure toast.
                if (result == 0) {
                    ToastUtil.showMessage(getString(R.string.third_plat_bind_suc_msg));
                    quertAction();
                } else {
                    ToastUtil.showMessage(getString(R.string.third_plat_bind_fail_msg));
                }
            }

            @Override
            public void showToast(String msg) {
                customShowToast(ThirdPlatInfoAcitvity.this,msg);
            }
        });
        setListViewAdapter();
    }

    /**
     * The same message shows again only after more than 2000 ms; a different message always shows
     * at once and restarts the timer. Example: "A" at t=0 shows, "A" at t=1500 is dropped, and "A"
     * at t=2600 shows because 2600 is measured from 0. lastShowMsg starts null, so the first
     * message always shows.
     */
    private void customShowToast(Context context, String msg){
        curShowMsg = msg;
        long curTime = System.currentTimeMillis();
        if (curShowMsg.equals(lastShowMsg)){
            if ((curTime - lastShowTime) > TOAST_DURATION){
                ToastUtil.showMessage(msg);
                lastShowTime = curTime;
                lastShowMsg = curShowMsg;
            }
        }else {
            ToastUtil.showMessage(msg);
            lastShowTime = curTime;
            lastShowMsg = curShowMsg;
        }
    }

    private void isShowEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * quertAction fetches the platform info and refreshAction fetches the full device list; both
     * use the client id from the intent's ThirdPlatList.
     */
    private void quertAction() {
        presenter.queryInfoAction(data.getClientId());
    }

    private void refreshAction() {
        presenter.refreshAllList(data.getClientId());
    }

    private void setBinder(int flag) {
        // Flag 0 means bound; any other flag means not bound.
        this.isBinder = flag == 0 ? true : false;
    }

    private void setListViewAdapter() {
        // setListAdapter clears and refills this same list instance rather than replacing it, then
        // notifies the adapter.
        infoTypeList = new ArrayList<>();
        adapter = new ThirdPlatDeviceListAdapter(this, infoTypeList);
        listView.setAdapter(adapter);
    }

    private void setViewInfo(ThirdPlatInfo info) {
        // A null info leaves the views and the bind state unchanged.
        if (null == info) return;
        ImageManager.getInstance().displayWithLoadingResource(info.getLogoUrl(), iconImg, R.drawable.bg_head_portrait_normal);
        nameTv.setText(info.getSkillName());
        pisTv.setText(info.getCompany());
        contentTv.setText(info.getSkillProfile());
        bindUrl = info.getLoginArgUrl();
        info.setFlag(info.getFlag());
        setBinder(info.getFlag());
        setViewStatus();
    }

    private void setViewStatus() {
        // Bound shows the device list and the unbind and sync buttons, then refreshes the list.
        // Unbound shows the platform description and the bind button and hides the empty view.
        if (isBinder) {
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            unbindBtnView.setVisibility(View.VISIBLE);
            bindBtn.setVisibility(View.GONE);
            synBtn.setVisibility(View.VISIBLE);
            refreshAction();
        } else {
            isShowEmptyView(false);
            contentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            unbindBtnView.setVisibility(View.GONE);
            bindBtn.setVisibility(View.VISIBLE);
            synBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_plat_info);
        // finish() does not return, so initView still runs when there are no extras.
        if (getIntent().getExtras() != null) {
            data = (ThirdPlatList) getIntent().getSerializableExtra(THIRDPLATINFOACITVITY_INFO_KEY);
        } else {
            finish();
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the activity's own teardown.
            presenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network only a disconnect toast is shown and no query runs. Otherwise the info
        // is re-queried on every resume, including after returning from the authorize screen.
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showMessage(getString(R.string.SOCKET_DISCONNECT));
            return;
        }
        quertAction();
    }
}
