/*
 * Runs a WeChat music-service payment and confirms its outcome with the server. onCreate reads the
 * device, token and order extras and sends a PayReq to WeChat. The WeChat reply arrives through
 * handleIntent in onResp, which opens an OrderPayProgressDialog whose countdown polls the server
 * for the order status. A confirmed payment or a closed dialog leads to a music-service status
 * query that hands the result back and finishes. If the user returns without a WeChat reply, the
 * onStop/onResume flags ask them directly whether they paid.
 */
package com.zenlavex.homemate.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.WeChatApiManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.QueryTraceOrderRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.PayInfo;
import com.zenlavex.homemate.model.music.bo.TraceOrder;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;
import com.zenlavex.homemate.user.mixpadmanager.qqmuisic.QQMusicServiceActivity;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, OrderPayProgressDialog.ProgressCloseCallBack {

    /**
     * Intent extra key holding a token passed in by the launching screen.
     */
    public static final String TOKEN = "token";
    /**
     * Order status codes returned by the trace-order query and handled in
     * refreshWechatOrderStatus.
     */
    private static final int ORDER_UNPAID = 0;//未支付
    private static final int ORDER_PAID = 1;//已支付
    private static final int ORDER_CLOSE = 2;//超时关闭
    private static final int ORDER_FREE = 3;//免费试用期
    /**
     * WeChat BaseResp.errCode values handled in onResp.
     */
    private static final int ERROR_PAY_SUCCESS = 0;//成功
    private static final int ERROR_PAY_FAIL = -1;//失败
    private static final int ERROR_PAY_CANCLE = -2;//取消
    /**
     * Polling period: a query runs on each countdown tick that is a multiple of this value.
     */
    private static final int QUERY_INTERVAL_TIME = 5;//查询的间隔时间
    public static final String WECHAT_ORDER = "weChatOrder";
    /**
     * Handler for incoming WeChat intents; sending the pay request uses the shared
     * WeChatApiManager instance instead.
     */
    private IWXAPI api;
    private String token;
    private Device device;
    private WeChatOrder weChatOrder;


    /**
     * Kept as a field, but each poll builds a new request object.
     */
    private QueryTraceOrderRequest queryTraceOrderRequest;
    /**
     * 音乐源
     */
    private int musicFactory;

    /**
     * Set once a PayReq has actually been sent, so that onStop knows the user left for WeChat.
     */
    private boolean isGotoWeChatPay;//是否已跳往微信支付界面
    /**
     * Set in onStop and consumed in onResume to show the "did you pay?" dialog once per return.
     */
    private boolean isNeedShowDialog;//是否需要显示支付对话框
    private OrderPayProgressDialog orderPayProgressDialog;

    /**
     * Called by the progress dialog on every tick, so with an interval of 5, a left time of 30
     * triggers a query and 29 does not.
     */
    @Override
    public void countDown(int leftTimeInterval) {
        if (leftTimeInterval % QUERY_INTERVAL_TIME == 0) {
            checkPayResult();
        }
    }

    /**
     * 轮询查询订单是否支付成功
     */
    private void checkPayResult() {
        // Without a network connection this tick is skipped, and the next multiple of the interval
        // retries.
        if (!NetworkUtil2.isNetworkConnected(this)) {
            ToastUtil.showMessage(mContext.getString(R.string.net_error_msg));
            return;
        }
        if (weChatOrder != null) {
            if (weChatOrder.getData() != null) {
                if (weChatOrder.getData().getTraceNo() != null) {
                    String traceNo = weChatOrder.getData().getTraceNo();
                    // Each poll rereads the user and session, so a session change between ticks is
                    // picked up; an empty session id silently skips the query.
                    userId = VelravikSharedPrefs.getCurrentUserId(ViHomeApplication.getContext());
                    String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
                    if (!StringUtil2.isEmpty(serverSessionId)) {
                        // A cached token for this session is used directly; only when none exists
                        // is one fetched from the server before querying.
                        token = SessionPreferences.getToken(serverSessionId);
                        if (StringUtil2.isEmpty(token)) {
                            ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(serverSessionId);
                            final String finalServerSessionId = serverSessionId;
                            channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                                @Override
                                public void onSuccess(HttpResult<MagicToken> result) {
                                    // The response is dropped if the activity is finishing, so no
                                    // query starts after the screen is closed.
                                    if (result != null && !isFinishingOrDestroyed()) {
                                        MagicToken data = result.getData();
                                        if (data != null) {
                                            token = data.getAccess_token();
                                            refreshWechatOrderStatus(traceNo, userId, token, finalServerSessionId);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String msg) {
                                    MyLogger.sLog().e("getToken fail");
                                }
                            });
                        } else {
                            refreshWechatOrderStatus(traceNo, userId, token, serverSessionId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新微信订单状态
     *
     * @param traceNo
     * @param userId
     * @param token
     */
    private void refreshWechatOrderStatus(String traceNo, String userId, String token, String serverSessionId) {
        // Needs the order's trace number; each call sends one request whose answer only updates a
        // visible progress dialog.
        if (weChatOrder != null) {
            queryTraceOrderRequest = new QueryTraceOrderRequest(traceNo, userId, token, serverSessionId);
            queryTraceOrderRequest.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (result != null && !isFinishingOrDestroyed()) {
                        String data = result.getRawData();
                        if (data != null) {
                            OrderPayResult QueryTraceOrder = GsonUtils.parseJson(data, OrderPayResult.class);
                            if (QueryTraceOrder != null) {
                                TraceOrder traceOrder = QueryTraceOrder.getData();
                                if (traceOrder != null) {
                                    int status = traceOrder.getStatus();
                                    MyLogger.wulog().i("status=" + status);
                                    switch (status) {
                                        // Unpaid leaves the dialog as is, so polling continues on
                                        // the next interval.
                                        case ORDER_UNPAID://还没支付
                                            break;
                                        case ORDER_PAID://已支付
                                            if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                                                orderPayProgressDialog.setPayResult(true);
                                            }
                                            break;
                                        case ORDER_CLOSE://超时关闭
                                            if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                                                orderPayProgressDialog.setPayResult(false);
                                            }
                                            break;
                                        // The free trial counts as success, the same as a paid
                                        // order.
                                        case ORDER_FREE://免费试用期
                                            if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                                                orderPayProgressDialog.setPayResult(true);
                                            }
                                            break;
                                        // Any status not listed is treated as a failure.
                                        default:
                                            if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                                                orderPayProgressDialog.setPayResult(false);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorNo, String msg) {
                    MyLogger.wulog().e("errorCode=" + errorNo + "msg=" + msg);
                }
            });
            queryTraceOrderRequest.request();

        }
    }


    /**
     * 查询结果
     */
    public void musicServiceStatusQuery(String uid) {
        MyLogger.ylog().i("musicServiceStatusQuery: musicFactory = " + (MusicVersionUtils.hasQqConfig(device.getUid()) ? 1 : 0) + ", " + musicFactory);
        MusicServiceStatusQueryRequest request;
        // Source 1 is queried by the current family and answered through QQMusicServiceActivity;
        // every other value is queried by device uid.
        if (musicFactory == 1) {
            request = new MusicServiceStatusQueryRequest(musicFactory, FamilyHelper.getCurrentFamilyId());
        } else {
            request = new MusicServiceStatusQueryRequest(uid);
        }
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                // A missing result or a closing activity ends the screen without a result.
                if (result == null || isFinishingOrDestroyed()) {
                    finish();
                    return;
                }

                MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                musicServiceStatus.setData(result.getData());
                if (musicServiceStatus.getErrorCode() == 0) {
                    List<MusicStatus> musicStatusList = musicServiceStatus.getData();
                    // An empty list still finishes but sets no result, so the caller gets no
                    // status extras.
                    if (null != musicStatusList && musicStatusList.size() > 0) {
                        MusicStatus musicStatus = musicStatusList.get(0);
                        MyLogger.sLog().d("musicStatus:" + musicStatus);
                        int status = musicStatus.getStatus();
                        long endTimeSec = musicStatus.getEndTimeSec();
                        Intent intent = new Intent();
                        if (musicFactory == 1) {
                            intent.setClass(getApplicationContext(), QQMusicServiceActivity.class);
                        } else {
                            intent.setClass(getApplicationContext(), MusicServiceActivity.class);
                        }
                        intent.putExtra("device", device);
                        intent.putExtra("MUSIC_STATUS", status);
                        intent.putExtra("MUSIC_EXPIRE_TIME", endTimeSec);
                        // Result code 2 plus the device, status and expiry time in seconds go back
                        // to the activity that started this one.
                        setResult(2, intent);
                    }
                    finish();
                    return;
                }
                MyLogger.sLog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                finish();
            }

            @Override
            public void onFail(int errorNo, String msg) {
                MyLogger.sLog().e("errorCode:" + errorNo + " msg:" + msg);
                finish();
            }
        });
        request.request();
    }


    /**
     * 显示支付结果
     */
    private void showPayResultDialog() {
        final DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        dialogFragmentTwoButton.setTitle(getString(R.string.tip));
        dialogFragmentTwoButton.setContent(getString(R.string.ask_pay_ok));
        dialogFragmentTwoButton.setLeftButtonText(getString(R.string.pay_successed));
        dialogFragmentTwoButton.setRightButtonText(getString(R.string.unpaid));
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dialogFragmentTwoButton.dismiss();
                // Without a device there is no uid to query, so the screen just closes.
                if (device != null) {
                    musicServiceStatusQuery(device.getUid());
                } else {
                    finish();
                }
            }

            @Override
            public void onRightButtonClick(View v) {
                dialogFragmentTwoButton.dismiss();
                finish();
            }
        });
        dialogFragmentTwoButton.show(getSupportFragmentManager(), "");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // A missing musicFactory extra defaults to 0, which selects the uid-based query path.
        device = (Device) getIntent().getSerializableExtra("device");
        token = getIntent().getStringExtra(TOKEN);
        weChatOrder = (WeChatOrder) getIntent().getSerializableExtra(WECHAT_ORDER);


        musicFactory = getIntent().getIntExtra("musicFactory", 0);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Delivers any WeChat response already carried by the launching intent to onResp before
        // the payment is started.
        api.handleIntent(getIntent(), this);
        // A missing order or pay info sends nothing and leaves isGotoWeChatPay false, so no return
        // dialog is shown later.
        wechatPay(weChatOrder);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() so that later reads see the WeChat reply instead of the original
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        MyLogger.wulog().i("onPayFinish, errCode = " + resp.errCode + resp.errStr + resp.getType());
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case ERROR_PAY_SUCCESS:
                // Success and failure both go to server polling, because the order status decides
                // the outcome shown. Any existing dialog is dismissed first so that only one
                // dialog polls.
                case ERROR_PAY_FAIL:
                    if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                        orderPayProgressDialog.dismiss();
                    }
                    orderPayProgressDialog = new OrderPayProgressDialog(WXPayEntryActivity.this);
                    orderPayProgressDialog.setProgressCloseCallBack(this);
                    orderPayProgressDialog.show();
                    break;
                // Cancel closes the screen at once, and any other error code does nothing.
                case ERROR_PAY_CANCLE:
                    MyLogger.wulog().i("ERROR_PAY_CANCLE");
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.wulog().i("onResume");
        // True only after onStop followed a sent pay request. Both flags are cleared so the
        // question is asked once.
        if (isNeedShowDialog) {
            isGotoWeChatPay = false;
            isNeedShowDialog = false;
            // A visible progress dialog means onResp already arrived, so asking again would
            // duplicate the outcome.
            if (orderPayProgressDialog != null && orderPayProgressDialog.isShowing()) {
                MyLogger.wulog().i("弹窗正在显示，不在重复显示询问弹窗");
                return;
            }
            showPayResultDialog();
        }

    }

    /**
     * 微信支付
     *
     * @param weChatOrder
     */
    private void wechatPay(WeChatOrder weChatOrder) {
        // The fields of the server-signed PayInfo are copied one-to-one into the PayReq, which is
        // sent with the shared API instance.
        if (weChatOrder != null) {
            IWXAPI api = WeChatApiManager.getInstance().getApi();
            PayInfo payInfo = weChatOrder.getPayInfo();
            if (payInfo != null) {
                isGotoWeChatPay = true;
                PayReq request = new PayReq();
                request.appId = payInfo.getAppid();
                request.partnerId = payInfo.getPartnerid();
                request.prepayId = payInfo.getPrepayid();
                request.packageValue = payInfo.getPackageValue();
                request.nonceStr = payInfo.getNoncestr();
                request.timeStamp = payInfo.getTimestamp();
                request.sign = payInfo.getSign();
                api.sendReq(request);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The return dialog is armed only when the activity stopped after the pay request was
        // sent.
        isNeedShowDialog = false;
        if (isGotoWeChatPay) {
            isNeedShowDialog = true;
        }
    }

    @Override
    public void callBack() {
        if (device != null) {
            musicServiceStatusQuery(device.getUid());
        } else {
            finish();
        }
    }
}
