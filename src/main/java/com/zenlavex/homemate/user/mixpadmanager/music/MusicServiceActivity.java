/*
 * Lets the user subscribe to, renew or activate an online music service for one device, and shows
 * whether that service is not opened, open or expired. onCreate reads the device, status and
 * expiry time from the launching intent, draws the status texts and loads the purchasable packs
 * into a horizontal list. Picking a pack puts its Item on the pay button. A pay tap then chains
 * three steps: a channel token request, an order request, and the payment screen opened for a
 * result. A result code of 2 brings back a new status and expiry, and an open status hands over to
 * the manager screen. On every resume, a device that passes the isMixpadHostS2 check gets a
 * Bluetooth address query; if that activation check succeeds, an activate button appears that
 * opens a dialog reporting back through onActivityChanged.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.model.BlueDeviceRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceActiviteQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceQueryMusicPackRequest;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalRecycleView;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicServiceActivity extends BaseActivity implements MusicServicePackAdapter.OnPackageSelectListener,
        MusicServiceListener{

    //音乐会员服务协议H5页面
    private static final String SERVICE_AGREEMENT_URL = "https://music-h5.example/static_html/Music_service_agreement.html";

    //音乐会员状态（未开通）
    public static final int MUSIC_STATE_CLOSED = 0;
    //音乐会员状态（已开通）
    public static final int MUSIC_STATE_OPEN = 1;
    //音乐会员状态（已过期）
    public static final int MUSIC_STATE_EXPIRED = 2;

    /**
     * refreshStatusViews rewrites these three texts for each status. tipText2 is hidden while the
     * service is open and unexpired, and it shows the continue-to-use text once the service has
     * lapsed.
     */
    private TextView tipText, tipText1, tipText2;
    private ImageView bannerImage;
    private HorizontalRecycleView classifyList;
    private MusicServicePackAdapter packAdapter;
    /**
     * Holds one of the MUSIC_STATE_ constants, or -1 when the intent or payment result carries no
     * MUSIC_STATUS. A value of -1 falls into the expired branch of refreshStatusViews, and
     * loadMusicPacks treats it as not closed.
     */
    private int musicStatus; // 当前音乐状态
    private TextView wechatPayButton;
    private TextView titleText;
    private TextView protocolText;
    /**
     * Set to true while the token request or the order request is in flight, and cleared in each
     * of their callbacks and in onResume. A pay tap returns at once while it is true.
     */
    private boolean paying;// 是否正在支付
    /**
     * Only onResume resets this flag. A second order that finishes before the user comes back
     * therefore cannot open a second payment screen.
     */
    private boolean goingToWx;// 是否正在跳转微信
    /**
     * Seconds since the epoch, multiplied by 1000 before formatting. A value of 0 or less leaves
     * the expiry line untouched.
     */
    private long expireTimeSec;// 音乐过期时间
    private Device device;
    /**
     * The access token from ChannelTokenRequest. It is passed both to the order request and to the
     * payment screen.
     */
    private String token;
    private CreateTraceOrderWithWX traceOrder;
    private MusicServiceQueryMusicPackRequest packRequest;
    private MusicActiveDialogForFlagship activeDialog;// 激活弹窗
    private Button activeButton;// 激活按钮
    private List<Item> musicItems = new ArrayList<>();
    /**
     * Set only by queryBlueExtAddr and handed to the activation dialog. The activate button
     * becomes visible only after this field has been set.
     */
    private String sessionId;// 激活查询用的blueExtAddr

    // 查询激活
    private void checkActivation(String uid, String sessionId) {
        // Shows the activate button only when the parsed result has both getIsCanAct and the
        // second flag equal to 1. Any other answer leaves the button in its current state, which
        // onCreate makes hidden.
        new MusicServiceActiviteQueryRequest(sessionId, uid) {
            @Override
            protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> httpResult) {
                // A null response is ignored, and the button keeps its state.
                if (httpResult == null) return;

                String rawData = httpResult.getRawData();
                try {
                    MusicServiceActiviteResult musicServiceActiviteResult;
                    int isCanAct = 0;
                    int isZenlavex = 0;
                    // The raw response body is parsed, not getData. If parsing yields null, both
                    // flags stay 0 and the button is not shown.
                    musicServiceActiviteResult = GsonUtils.parseJson(rawData, MusicServiceActiviteResult.class);
                    if (musicServiceActiviteResult != null) {
                        isCanAct = musicServiceActiviteResult.getIsCanAct();
                        isZenlavex = musicServiceActiviteResult.getIsZenlavex();
                        MyLogger.wulog().i("musicServiceActiviteResult=" + musicServiceActiviteResult.toString());
                    }
                    if (isZenlavex == 1 && isCanAct == 1) {
                        activeButton.setVisibility(View.VISIBLE);
                    }
                } catch (RuntimeException r) {
                    r.printStackTrace();
                }

            }
        }.request();
    }

    // 打开在线音乐服务
    private void openMusicManager(int musicStatus, long expireTime) {
        // Opens MusicManagerActivity, with the same device, status and expiry extras this screen
        // received, only when isSystemAtLeast5_3_10 returns false for the device. This screen
        // finishes in both cases.
        if (!LowSystemVersionUtil.isSystemAtLeast5_3_10(device)) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MusicManagerActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("MUSIC_STATUS", musicStatus);
            intent.putExtra("MUSIC_EXPIRE_TIME", expireTime);
            startActivity(intent);
        }
        finish();
    }

    private void launchWeChatPay(WeChatOrder weChatOrder) {
        MyLogger.wulog().i("goToWeCharPay isGoToWx=" + goingToWx);
        // Together with onResume, this guard allows one payment screen per visit to this activity.
        if (!goingToWx) {
            goingToWx = true;
            Intent intent = new Intent();
            intent.putExtra("weChatOrder", weChatOrder);
            intent.putExtra("token", token);
            intent.putExtra("device", device);
            intent.setClass(this, WXPayEntryActivity.class);
            // The request code RESULT_FIRST_USER is the value that onActivityResult matches to
            // pick up the payment outcome.
            startActivityForResult(intent, RESULT_FIRST_USER);
        }
    }

    //查询蓝牙扩展地址，并据此检查是否可激活
    private void queryBlueExtAddr() {
        // Asks for the device's Bluetooth extended address. Only a result code of 0 with queryType
        // 1 and a non-empty address stores the address and starts the activation check. A nonzero
        // code shows an error toast, and any other combination does nothing.
        new BlueDeviceRequest() {
            @Override
            public void onStateResult(int resultCode, int type, int queryType, String blueExtAddr) {
                // The request is stopped as soon as the first result arrives, before that result
                // is examined.
                stopRequest();
                MyLogger.wulog().i("result=" + resultCode + "type=" + type + "state=" + queryType + "blueExtAddr=" + blueExtAddr);
                if (resultCode == 0) {
                    if (queryType == 1) {
                        if (!StringUtil2.isEmpty(blueExtAddr)) {
                            MyLogger.wulog().i("blueExtAddr=" + blueExtAddr);
                            sessionId = blueExtAddr;
                            String uid = device.getUid();
                            checkActivation(uid, blueExtAddr);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        }.requestBlueExtAddr(device.getUid());
    }

    private void loadMusicPacks() {
        if (NetworkUtil2.isNetworkConnected(this)) {
            // The second argument is true for every status except MUSIC_STATE_CLOSED, so open,
            // expired and -1 all request the same pack set. A null device sends an empty uid.
            packRequest = new MusicServiceQueryMusicPackRequest(0, musicStatus != MUSIC_STATE_CLOSED, device != null ? device.getUid() : "");
            packRequest.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onFail(int errorCode, String msg) {
                    MyLogger.wulog().e("errorCode=" + errorCode + "msg=" + msg);
                    ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                }

                @Override
                public void onSuccess(HttpResult httpResult) {
                    // A response that arrives after the screen has started finishing is dropped,
                    // so views that are going away are not touched.
                    if (!isFinishingOrDestroyed()) {
                        List<Item> items = (List<Item>) httpResult.getData();
                        if (packAdapter != null) {
                            // The response data is handed to the adapter as the full item list,
                            // replacing what it showed before.
                            packAdapter.setItems(items);
                        }
                    }
                }
            });
            packRequest.request();
        } else {
            // With no connection, no request is made and only a message is shown.
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
        }
    }

    private void refreshStatusViews() {
        // Picks one of three layouts. Example with expireTimeSec 1000: at now = 900 s, 900 − 1000
        // = −100 < 0, so the open layout is shown; at now = 1000 s, the difference is 0, so the
        // expired layout is shown.
        if (musicStatus == MUSIC_STATE_CLOSED) {
            titleText.setText(R.string.open_music_service);
            tipText.setText(R.string.open_music_service_tip);
            tipText1.setText(R.string.open_music_service_tip_1);
            bannerImage.setImageResource(R.drawable.banner_1);

        } else if (musicStatus == MUSIC_STATE_OPEN) {
            if ((System.currentTimeMillis() / 1000L) - expireTimeSec < 0) {
                // 服务开通
                titleText.setText(R.string.renew_music_service);
                tipText.setText(R.string.opened_music_service);
                // The expiry date line is written only for a positive time. Otherwise tipText1
                // keeps the text it already had.
                if (expireTimeSec > 0) {
                    tipText1.setText(String.format(getResources().getString(R.string.music_service_expires), TimeFormatUtil.formatTime(expireTimeSec * 1000L)));
                }
                tipText2.setVisibility(View.GONE);
                bannerImage.setImageResource(R.drawable.banner_1);
            } else {
                // 服务到期
                titleText.setText(R.string.renew_music_service);
                tipText.setText(R.string.music_service_has_expired);
                if (expireTimeSec > 0) {
                    tipText1.setText(String.format(getResources().getString(R.string.music_service_expires), TimeFormatUtil.formatTime(expireTimeSec * 1000L)));
                }
                tipText2.setVisibility(View.VISIBLE);
                tipText2.setText(R.string.continue_to_use);
                bannerImage.setImageResource(R.drawable.banner_2);
            }
        } else {
            // 服务到期
            titleText.setText(R.string.renew_music_service);
            // MUSIC_STATE_EXPIRED and the -1 fallback both get the same layout as an open service
            // whose end time has passed.
            tipText.setText(R.string.music_service_has_expired);
            if (expireTimeSec > 0) {
                tipText1.setText(String.format(getResources().getString(R.string.music_service_expires), TimeFormatUtil.formatTime(expireTimeSec * 1000L)));
            }
            tipText2.setVisibility(View.VISIBLE);
            tipText2.setText(R.string.continue_to_use);
            bannerImage.setImageResource(R.drawable.banner_2);
        }
    }

    private void showActiveDialog(FragmentManager supportFragmentManager, String sessionId) {
        try {
            // One dialog instance is created lazily and reused for later taps.
            if (activeDialog == null) {
                activeDialog = new MusicActiveDialogForFlagship();
            }

            // The isAdded check keeps a second tap from showing the same fragment twice.
            // Registering this activity as callback routes a successful activation to
            // onActivityChanged.
            if (activeDialog != null && !activeDialog.isAdded()) {
                activeDialog.setCallback(this);
                activeDialog.setData(device, device.getUid(), UserAccountPreferences.getCurrentUserId(this), sessionId);
                activeDialog.show(supportFragmentManager, "MUSIC");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityChanged(MusicServiceActivite activity) {
        // Called by the activation dialog. It marks the service open with the dialog's end time,
        // hides the activate button and redraws the status texts.
        MusicServiceActivity.this.musicStatus = MUSIC_STATE_OPEN;
        MusicServiceActivity.this.expireTimeSec = activity.getEndTimeSec();
        activeButton.setVisibility(View.GONE);
        refreshStatusViews();
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public void onPackageSelected(Item item, String formatedPrice) {
        // Both the item and the formatted price are required. When either is null, the pay button
        // keeps its previous state.
        if (item != null && formatedPrice != null) {
            wechatPayButton.setEnabled(true);
            wechatPayButton.setBackgroundColor(getResources().getColor(R.color.stroke_auth_code));
            // The pay click reads this Item tag. Until a pack is chosen, the tag is absent and pay
            // taps do nothing.
            wechatPayButton.setTag(item);
            wechatPayButton.setText(getResources().getString(R.string.wechat_pay) + String.format(getResources().getString(R.string.money_value), formatedPrice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request with result code 2 is handled. Any other outcome leaves the
        // screen as it is.
        if (requestCode == RESULT_FIRST_USER) {// 微信支付页面回传
            if (resultCode == 2) {
                try {
                    // Reads the same three extras as onCreate. A null intent throws here, and the
                    // catch below logs it.
                    device = (Device) data.getSerializableExtra("device");
                    expireTimeSec = data.getLongExtra("MUSIC_EXPIRE_TIME", 0);
                    musicStatus = data.getIntExtra("MUSIC_STATUS", -1);
                    refreshStatusViews();
                    if (musicStatus == MUSIC_STATE_OPEN) {
                        // With an open status, openMusicManager always finishes this screen,
                        // whether or not it starts the manager.
                        openMusicManager(musicStatus, expireTimeSec);
                    }
                } catch (Exception e) {
                    MyLogger.wulog().e(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btnActive) {
            showActiveDialog(getSupportFragmentManager(), sessionId);
        } else if (vId == R.id.tvServiceProtocol) {
            Intent intent = new Intent(this, AppWebViewActivity.class);
            intent.putExtra("webTitle", getString(R.string.online_music_service_protocol));
            intent.putExtra("webURL", SERVICE_AGREEMENT_URL);
            intent.putExtra("webRightSrc", 0);
            intent.putExtra("isShowLeftProgressBar", true);
            startActivity(intent);
        } else if (vId == R.id.tvWeChatPay) {
            // When ThirdAccountHelper reports no bound account for the current user, only a toast
            // is shown.
            if (!ThirdAccountHelper.isAccountBound(mContext, userId, 1)) {
                ToastUtil.showToast(R.string.please_install_wechat);
                return;
            }
            // Fast repeat taps and taps while a token or order request is running are ignored.
            if (ClickUtil.isFastClick() || paying) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(R.string.NET_DISCONNECT);
                return;
            }
            Object itemTag = v.getTag();

            // The tag is set only by onPackageSelected, so this stops payment before a pack has
            // been picked.
            if (itemTag == null || !(itemTag instanceof Item)) {
                return;
            }
            String currentUserId = UserAccountPreferences.getCurrentUserId(this);
            final Item item = (Item) itemTag;
            // This local variable hides the sessionId field. It is the server session id from
            // SessionPrefs, not the Bluetooth address. When it is empty, only a log line is
            // written.
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                paying = true;
                new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        paying = false;
                        MyLogger.sLog().e("getToken fail");
                        ToastUtil.showErrorToast(errorCode);
                    }

                    @Override
                    public void onSuccess(HttpResult<MagicToken> httpResult) {
                        // Cleared on arrival, then set again just before the order request below.
                        paying = false;
                        if (httpResult != null && !isFinishingOrDestroyed()) {
                            MagicToken magicToken = httpResult.getData();
                            if (magicToken != null) {
                                token = magicToken.getAccess_token();
                                // Packs without a discount send a null discount id.
                                String discountId = item.getDiscount() != null ? item.getDiscount().getDiscountId() : null;
                                traceOrder = new CreateTraceOrderWithWX(item.getId(), device.getUid(), currentUserId,
                                        token, 0, discountId, sessionId);
                                traceOrder.setHttpCallBack(new HttpCallBack() {
                                    @Override
                                    public void onFail(int errorCode, String msg) {
                                        // An error code of 624 shows the off-the-shelf toast and
                                        // reloads the pack list. Every other failure shows the
                                        // generic order-failure toast.
                                        paying = false;
                                        // 624 商品已下架
                                        if (errorCode == 624) {
                                            ToastUtil.showToast(R.string.off_the_shelf);
                                            loadMusicPacks();
                                        } else {
                                            ToastUtil.showToast(R.string.order_create_fail);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(HttpResult result) {
                                        paying = false;
                                        if (result != null && !isFinishingOrDestroyed()) {
                                            int status = result.getStatus();
                                            // Status 0 means the order was created. The raw body
                                            // is then parsed with Gson into the payment order, and
                                            // a null parse result stops the flow silently.
                                            if (status == 0) {
                                                String orderStr = result.getRawData();
                                                Gson gson = new Gson();
                                                WeChatOrder weChatOrder = gson.fromJson(orderStr, WeChatOrder.class);
                                                if (weChatOrder != null) {
                                                    launchWeChatPay(weChatOrder);
                                                }
                                            } else {
                                                ToastUtil.showToast(R.string.order_create_fail);
                                            }
                                        }
                                    }
                                });
                                // The token callback above set paying back to false, so it is
                                // raised again to cover the order request.
                                paying = true;
                                traceOrder.request();
                            }
                        }
                    }
                });
            } else {
                MyLogger.sLog().e("sessionId is empty");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up first because refreshStatusViews and the adapter both use them.
        setContentView(R.layout.activity_music_service);
        tipText = findViewById(R.id.tvTip);
        tipText1 = findViewById(R.id.tvTip1);
        tipText2 = findViewById(R.id.tvTip2);
        bannerImage = findViewById(R.id.ivMusicStatus);
        classifyList = findViewById(R.id.llMusicService);
        wechatPayButton = findViewById(R.id.tvWeChatPay);
        titleText = findViewById(R.id.tvMusicService);
        protocolText = findViewById(R.id.tvServiceProtocol);
        wechatPayButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        activeButton = findViewById(R.id.btnActive);
        activeButton.setOnClickListener(this);
        activeButton.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The horizontal layout makes the packs scroll side by side.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyList.setLayoutManager(mLayoutManager);
        Intent intent = getIntent();
        // The extras must be read before the adapter is built, because the adapter takes
        // musicStatus at construction. A missing MUSIC_STATUS gives -1.
        device = (Device) intent.getSerializableExtra("device");
        expireTimeSec = intent.getLongExtra("MUSIC_EXPIRE_TIME", 0);
        musicStatus = intent.getIntExtra("MUSIC_STATUS", -1);
        // The adapter receives the status as it is now, together with the musicItems list that
        // this activity holds.
        packAdapter = new MusicServicePackAdapter(musicStatus, this, musicItems, this);
        classifyList.setAdapter(packAdapter);
        refreshStatusViews();
        loadMusicPacks();
    }

    @Override
    protected void onResume() {
        // Returning from the payment screen or any other screen clears both payment guards, so the
        // pay button works again.
        super.onResume();
        goingToWx = false;
        paying = false;
        // The address is queried again on every resume, so the activate button can appear once
        // activation becomes possible.
        if (ProductManager.getInstance().isMixpadHostS2(device)) {
            queryBlueExtAddr();
        }
    }

}
