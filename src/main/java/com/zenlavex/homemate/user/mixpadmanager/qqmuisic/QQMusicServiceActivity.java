/*
 * Screen for buying or renewing a device's music service: it shows the current service state, a
 * list of purchasable packages and a fixed grid of benefits, and starts a WeChat payment for the
 * chosen package. On create it queries the service status; statuses 1 and 2 go straight to
 * updateStatusView, while any other status first runs through TokenCallBack and DiscountCallBack,
 * which set isMiguDiscountInvalid and then call updateStatusView. The package list is requested
 * right after, and its first entry becomes selectedItem, which drives the pay button text and the
 * device-count benefit. Paying fetches a channel token, creates an order and opens the pay
 * activity with request code 1; its result triggers a status re-query and a message to the Flutter
 * host.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.common.base.Function;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilySetting;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceQueryMusicPackRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sl.view.elasticviewlibrary.ElasticLayout;

/**
 * Shared state read by many methods: musicStatus, expireTime and isMiguDiscountInvalid together
 * pick which of three layouts the status area and pay button show.
 */
public class QQMusicServiceActivity extends BaseActivity {


    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ivMusic)
    ImageView ivMusic;
    @BindView(R.id.rvPackages)
    RecyclerView rvPackages;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.btnPay)
    TextView btnPay;
    @BindView(R.id.glEquities)
    GridLayout glEquities;
    @BindView(R.id.elasticLayout)
    ElasticLayout elasticLayout;
    @BindView(R.id.mask1)
    View mask1;
    @BindView(R.id.tvServiceState)
    TextView tvServiceState;
    @BindView(R.id.tvServiceStateTips)
    TextView tvServiceStateTips;
    @BindView(R.id.tvServiceStateExpired)
    TextView tvServiceStateExpired;

    /**
     * Parallel to equityIcons, since index i of each array builds one benefit tile, so both must
     * keep the same length and order; index 1 takes a device-count argument and is rewritten by
     * selectItem.
     */
    private final int[] equityTitles = new int[]{R.string.qq_music_vip_equity1
            , R.string.qq_music_vip_equity2
            , R.string.qq_music_vip_equity3
            , R.string.qq_music_vip_equity4_1
            , R.string.qq_music_vip_equity5
            , R.string.qq_music_vip_equity6};

    private final int[] equityIcons = new int[]{R.drawable.icon_qq_service_vip1
            , R.drawable.icon_qq_service_vip2
            , R.drawable.icon_qq_service_vip3
            , R.drawable.hq
            , R.drawable.icon_qq_service_vip5
            , R.drawable.icon_qq_service_vip6};

    /**
     * Created in initView, so onCreate must call initView before loadPackages can fill it.
     */
    private ServicePackagesAdapter adapter;
    private CreateTraceOrderWithWX createOrderRequest;
    /**
     * Last status passed to updateStatusView or returned by the pay screen: 0 shows the
     * open-service layout, 1 with a future expireTime shows the active layout, and anything else
     * is shown as expired.
     */
    private int musicStatus;
    /**
     * Channel access token from the latest payment token request, forwarded to the pay activity.
     */
    private String token;
    /**
     * Set while the token and order requests are in flight so a second pay attempt returns early;
     * cleared on each terminal callback and in onResume.
     */
    private boolean isPaying;
    /**
     * End of the paid period in epoch seconds; compared with System.currentTimeMillis() / 1000 and
     * multiplied by 1000 for display.
     */
    private Long expireTime;
    /**
     * Package currently chosen; null until a non-empty package list arrives.
     */
    private Item selectedItem;
    /**
     * Package-visible because TokenCallBack reads its uid.
     */
    Device device;

    /**
     * Blocks goToWeChatPay from opening the pay screen twice; it stays set until onResume.
     */
    private boolean isWeChatPayStarted;//防连点
    private MusicServiceQueryMusicPackRequest queryRequest;
    /**
     * Package-visible because DiscountCallBack writes it; when true it forces the open-service
     * texts and button label whatever musicStatus is.
     */
    boolean isMiguDiscountInvalid;


    /**
     * True selects the normal image and color set, false the gray image; the tips and expiry lines
     * reuse the state color with a lower alpha through the CC and 80 ARGB prefixes.
     */
    private void setStatusColors(boolean musicStatus) {
        if (!musicStatus) {
            ivMusic.setImageResource(R.drawable.background_music_gray);
            tvServiceState.setTextColor(Color.parseColor("#444951"));
            tvServiceStateTips.setTextColor(Color.parseColor("#CC444951"));
            tvServiceStateExpired.setTextColor(Color.parseColor("#80444951"));
        } else {
            ivMusic.setImageResource(R.drawable.background_music);
            tvServiceState.setTextColor(Color.parseColor("#8C4508"));
            tvServiceStateTips.setTextColor(Color.parseColor("#CC8C4508"));
            tvServiceStateExpired.setTextColor(Color.parseColor("#808C4508"));
        }


    }

    /**
     * Uses the bound views, so it must run after ButterKnife.bind.
     */
    private void initView() {
        // Taps in the list go through selectItem so the benefit text and pay button follow the
        // choice.
        adapter = new ServicePackagesAdapter(new ServicePackagesAdapter.OnPackageSelectedListener() {
            @Override
            public void onPackageSelected(int position, Item item) {
                MyLogger.ylog().i("onItemSelected: " + position);
                selectItem(item);
            }
        });
        rvPackages.setAdapter(adapter);
        ((SimpleItemAnimator) rvPackages.getItemAnimator()).setSupportsChangeAnimations(false);
        int space = DensityUtil2.dpToPx(10);
        // 添加：定义间距的装饰类
        rvPackages.addItemDecoration(new ItemSpacingDecoration(space));

        ////////////////////////////////////////equity
        for (int i = 0; i < equityTitles.length; i++) {
            // attachToRoot is false because the tile is added to the grid explicitly below.
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_qq_music_service_equity, glEquities, false);
            // At this point selectedItem is still null, so this tile gets an empty device count
            // until selectItem fills it in.
            if (equityTitles[i] == R.string.qq_music_vip_equity2) {//特殊处理
                TextView viewById = inflate.findViewById(R.id.tvEquity);
                viewById.setText(getString(equityTitles[i], selectedItem != null ? selectedItem.getLimitedDeviceCount() + "" : ""));
            } else {
                inflate.<TextView>findViewById(R.id.tvEquity).setText(equityTitles[i]);
            }
            inflate.<ImageView>findViewById(R.id.ivEquity).setImageResource(equityIcons[i]);
            glEquities.addView(inflate);
        }

        // A transparent highlight keeps the clickable agreement span from showing a colored block
        // when tapped.
        tvAgreement.setHighlightColor(ColorUtils.getColor(R.color.transparent));
        setAgreementText(false);

        elasticLayout.setDamping(0.2f, false);

        // The status bar is made transparent in onCreate, so the mask is sized to cover the status
        // bar plus the action bar height.
        mask1.getLayoutParams().height = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight();
    }

    /**
     * Tells the Flutter host, through the music_control namespace with action statusRefreshed,
     * that this device's status changed, then closes every activity stacked above the Flutter
     * activity so the user lands back there.
     */
    private void openMusicManager(int musicStatus, long expireTime) {
        MyLogger.ylog().i("goToMusicManagerActivity, musicStatus=" + musicStatus);
        Map paramsMap = new HashMap();
        paramsMap.put("deviceId", device.getDeviceId());
        paramsMap.put("uid", device.getUid());
        paramsMap.put("musicFactory", 1);
        paramsMap.put("canUpgradeToQQ", MixPadMusicHelper.supportsMusicService(device));
        paramsMap.put("action", "statusRefreshed");


        Map sendMap = new HashMap();

        sendMap.put("namespace", "music_control");
        sendMap.put("message", new Gson().toJson(paramsMap));
        FlutterMessage.getInstance().sendToHost(sendMap);
        ActivityStackManager.getInstance().finishActivitiesAboveNamed(FlutterBaseActivity.class.getName());
    }


    /**
     * Request code 1 is the one onActivityResult checks. The guard flag stays set until onResume,
     * so repeated order replies in between launch nothing.
     */
    private void goToWeChatPay(WeChatOrder weChatOrder) {
        MyLogger.wulog().i("goToWeCharPay isGoToWx=" + isWeChatPayStarted);
        if (!isWeChatPayStarted) {
            isWeChatPayStarted = true;
            Intent intent = new Intent();
            intent.putExtra("weChatOrder", weChatOrder);
            intent.putExtra("token", token);
            intent.putExtra("device", device);
            intent.putExtra("musicFactory", 1);
            intent.setClass(this, WXPayEntryActivity.class);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Records status for refreshPayButton and onClick and redraws texts, colors, agreement and
     * button. Example: status 1, expireTime 2000 and now at 1500 s gives 1500 - 2000 < 0, so the
     * active branch is used; at 2500 s it falls to the expired branch.
     */
    void updateStatusView(int status) {
        this.musicStatus = status;
        // An invalid discount takes precedence over any status value.
        if (isMiguDiscountInvalid || status == 0) {
            tvServiceState.setText(R.string.open_music_service_tip_qq);
            setStatusColors(true);
            tvServiceStateExpired.setText(R.string.velravik_cloud_service_enable_qq);
            setAgreementText(false);
            refreshPayButton();
        } else if (status == 1 && System.currentTimeMillis() / 1000 - expireTime < 0) {//未过期
            tvServiceState.setText(R.string.opened_music_service_qq);
            setStatusColors(true);
            if (expireTime > 0) {
                // expireTime is in seconds, so it is scaled to milliseconds for date formatting.
                tvServiceStateExpired.setText(String.format(getResources().getString(R.string.music_service_expires_qq), TimeUtil.formatDate(expireTime * 1000) + "  "));
            }
            // refreshPayButton below overwrites this label with a price-prefixed text or a login
            // prompt.
            btnPay.setText(R.string.renew_music_service_qq);
            setAgreementText(true);
            refreshPayButton();
        } else {
            tvServiceState.setText(R.string.qq_music_service_expired);
            setStatusColors(false);
            // With no known end time the expiry line is cleared; otherwise the date is followed by
            // a comma, full-width when the UI is Chinese, and the continue-to-use hint.
            if (expireTime > 0) {
                tvServiceStateExpired.setText(String.format(getResources().getString(R.string.music_service_expires_qq), TimeUtil.formatDate(expireTime * 1000) + "  ")
                        + (CommonUtil2.isChinese() ? "，" : ",") + getString(R.string.continue_to_use_qq));
            } else {
                tvServiceStateExpired.setText("");
            }
            btnPay.setText(R.string.renew_music_service_qq);
            setAgreementText(true);
            refreshPayButton();
        }
    }

    /**
     * Checks run in order: WeChat installed, then no fast repeat click and no payment in progress,
     * then network. After that a progress dialog shows and two chained requests run: a channel
     * token, then an order for the selected package. Only an order reply with status 0 opens the
     * pay screen.
     */
    void startWeChatPay() {
        if (!ThirdAccountHelper.isPlatformInstalled(mContext, 1)) {
            ToastUtil.showToast(R.string.please_install_wechat);
            return;
        }
        if (ClickUtil.isFastClick() || isPaying) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        showDialog();
        // Captured locally so the order uses the package chosen at tap time even if the selection
        // changes while the token request runs.
        Item item = selectedItem;
        if (item != null) {
            String userId = UserAccountPreferences.getUserId(this);
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (StringUtil2.isEmpty(sessionId)) {
                MyLogger.sLog().e("sessionId is empty");
                dismissDialog();
                return;
            }
            // Set only after the session check, so an empty session leaves later attempts
            // possible.
            isPaying = true;
            new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    // A finishing activity must not go on to create an order; the flag and the
                    // dialog are reset on every early exit.
                    if (result == null || isFinishingOrDestroyed()) {
                        isPaying = false;
                        dismissDialog();
                        return;
                    }
                    MagicToken magicToken = result.getData();
                    if (magicToken == null) {
                        isPaying = false;
                        dismissDialog();
                        return;
                    }
                    token = magicToken.getAccess_token();
                    // A package without a discount sends a null discount id.
                    String discountId = item.getDiscount() != null ? item.getDiscount().getDiscountId() : null;
                    createOrderRequest = new CreateTraceOrderWithWX(item.getId(), userId, token, 0, discountId, sessionId, FamilyHelper.getCurrentFamilyId());
                    createOrderRequest.setHttpCallBack(new HttpCallBack<String>() {
                        @Override
                        public void onSuccess(HttpResult<String> result) {
                            isPaying = false;
                            if (result != null && !isFinishingOrDestroyed()) {
                                if (result.getStatus() == 0) {
                                    String rawData = result.getRawData();
                                    // The order fields are parsed from the raw JSON body rather
                                    // than the typed data.
                                    WeChatOrder weChatOrder = new Gson().fromJson(rawData, WeChatOrder.class);
                                    if (weChatOrder != null) {
                                        goToWeChatPay(weChatOrder);
                                    }
                                } else {
                                    ToastUtil.showToast(R.string.order_create_fail);
                                }
                            }
                            dismissDialog();
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            isPaying = false;
                            // For error code 624 the off-the-shelf message is shown and the list
                            // is reloaded, which also reselects its first package.
                            if (errorCode == 624) {
                                ToastUtil.showToast(R.string.off_the_shelf);
                                loadPackages();
                            } else {
                                ToastUtil.showToast(R.string.order_create_fail);
                            }
                            dismissDialog();
                        }
                    });
                    createOrderRequest.request();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    isPaying = false;
                    MyLogger.sLog().e("getToken fail");
                    ToastUtil.showErrorToast(errorCode);
                    dismissDialog();
                }
            });


        }
    }


    /**
     * Keeps selectedItem, the device-count tile and the pay button in step. Child 1 of the grid is
     * the tile built from equityTitles[1] in initView, so both places must change together if the
     * arrays are reordered.
     */
    void selectItem(Item item) {
        this.selectedItem = item;
        if (glEquities.getChildCount() > 1) {//特殊处理
            View childAt = glEquities.getChildAt(1);
            View viewById = childAt.findViewById(R.id.tvEquity);
            if (viewById != null) {
                ((TextView) viewById).setText(getString(equityTitles[1], selectedItem != null ? selectedItem.getLimitedDeviceCount() + "" : ""));
            }
        }
        refreshPayButton();
    }

    /**
     * Builds a price prefix from the selected package, the yuan sign plus the adapter's formatted
     * price and two spaces, then picks the label: open now, log in, or renew. With no selected
     * package the prefix is empty.
     */
    private void refreshPayButton() {

        String priceStr = "";
        if (selectedItem != null) {
            priceStr = "￥" + ServicePackagesAdapter.formatPrice(selectedItem.getPrice()) + "  ";
        }
        // Same case split as updateStatusView, so the button always matches the status area.
        if (isMiguDiscountInvalid || musicStatus == 0) {
            btnPay.setText(priceStr + getString(R.string.open_immediately_qq));
            tvAgreement.setVisibility(View.VISIBLE);
        } else if (musicStatus == 1 && System.currentTimeMillis() / 1000 - expireTime < 0) {
            // In the active case a bound music account (the musicAccountId family setting) and a
            // family music VIP for the device are both needed. Otherwise the button asks the user
            // to log in and the agreement is hidden but keeps its space.
            FamilySetting byFamilyIdAndParamId = FamilySettingDao.getInstance().getByFamilyIdAndParamId(FamilyHelper.getCurrentFamilyId(), "musicAccountId");
            if (byFamilyIdAndParamId == null || TextUtils.isEmpty(byFamilyIdAndParamId.getParamValue())) {
                btnPay.setText(R.string.login_qq_music);
                tvAgreement.setVisibility(View.INVISIBLE);
                return;
            }

            if (!DeviceSettingDao.getInstance().hasFamilyMusicVip(device.getUid())) {
                btnPay.setText(R.string.login_qq_music);
                tvAgreement.setVisibility(View.INVISIBLE);
                return;
            }
            btnPay.setText(priceStr + getString(R.string.renew_music_service_qq));
            tvAgreement.setVisibility(View.VISIBLE);
        } else {
            btnPay.setText(priceStr + getString(R.string.renew_music_service_qq));
            tvAgreement.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests the package list, passing whether the known status is other than 0. On success the
     * adapter is reset to position 0 and the first package is selected, so the highlight and
     * selectedItem agree. An empty list leaves selectedItem as it was.
     */
    private void loadPackages() {

        if (NetworkUtil2.isNetworkConnected(this)) {


            queryRequest = new MusicServiceQueryMusicPackRequest(0, musicStatus != 0);

            showDialog();
            queryRequest.setHttpCallBack(new HttpCallBack<List<Item>>() {
                @Override
                public void onSuccess(HttpResult<List<Item>> result) {
                    dismissDialog();
                    // The dialog is dismissed before this check so it closes even when the screen
                    // is going away.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    if (result != null && result.getData() != null) {
                        try {
                            List<Item> packages = result.getData();
                            if (adapter != null) {
                                adapter.selectedPosition = 0;
                                adapter.setPackages(packages);
                                if(CollectionUtils.isNotEmpty(packages)){
                                    selectItem(packages.get(0));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while applying the list is reported like a connection
                            // failure.
                            ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                        }
                    } else {
                        ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    dismissDialog();
                    MyLogger.wulog().e("errorCode=" + errorCode + "msg=" + errorMsg);
                    ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                }
            });
            queryRequest.request();
        } else {
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
        }
    }

    /**
     * The lead text depends on whether the service is already opened; only the second part is a
     * click span, and it opens the music agreement.
     */
    private void setAgreementText(boolean isOpened) {
        SpanUtils.with(tvAgreement)
                .append(getString(isOpened ? R.string.qq_music_agreement1 : R.string.qq_music_agreement))
                .append("  " + getString(R.string.qq_music_agreement2))
                .setClickSpan(Color.parseColor("#F8B173"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLogger.ylog().i("onClick: ");

                        UserProtocolHelper.showMusicAgreement(QQMusicServiceActivity.this);

                    }
                }).create();
    }

    /**
     * Stores the queried end time and forwards only non-null statuses, so a failed or empty query
     * never reaches callBack.
     */
    private void queryStatus(Function<MusicStatus, Integer> callBack) {

        queryMusicStatus(new Function<MusicStatus, Integer>() {
            @Override
            public Integer apply(MusicStatus statusBo) {
                if(callBack!=null && statusBo!=null){
                    expireTime = statusBo.getExtraPayEndTimeSec();
                    callBack.apply(statusBo);
                }


                return null;
            }
        });
    }

    /**
     * Starts the token, then discount, then status-view chain; TokenCallBack carries statusCode
     * through to the final updateStatusView call.
     */
    private void requestChannelToken(int statusCode) {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(sessionId).request(new TokenCallBack(this, statusCode));
    }

    /**
     * Reduces the response to its first entry, or null when the list is missing or empty or the
     * request fails. On success nothing is delivered once the activity is finishing.
     */
    private void queryMusicStatus(Function<MusicStatus, Integer> callback) {

        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(familyId, false, userId, token);
        request.request(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }

                MusicStatus bo = null;
                if (result != null && result.getData() != null) {
                    List<MusicStatus> status = result.getData();
                    if (status != null && !status.isEmpty()) {
                        bo = status.get(0);
                    }
                }
                if (callback != null) {
                    callback.apply(bo);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if(callback!=null){
                    callback.apply(null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar icons over a transparent status bar, set before the layout so the
        // header image draws under it.
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_qq_music_service, false);
        ButterKnife.bind(this);


        device = (Device) getIntent().getSerializableExtra("device");
        // Starts from the caller's end time, 0 if absent, until the status query replaces it.
        expireTime = getIntent().getLongExtra("MUSIC_EXPIRE_TIME", 0);
        getIntent().getIntExtra("MUSIC_STATUS", -1);

        // Without a device no view setup or request runs.
        if (device == null) {
            return;
        }
        initView();
        queryStatus(new Function<MusicStatus, Integer>() {
            @Override
            public Integer apply(MusicStatus statusBo) {
                // Statuses 1 and 2 are shown directly; any other status first goes through the
                // discount check, which decides isMiguDiscountInvalid.
                if (statusBo == null ||
                        (statusBo.getStatus() != 1 && statusBo.getStatus() != 2)) {
                    requestChannelToken(statusBo.getStatus());
                } else {
                    updateStatusView(statusBo.getStatus());
                }
                return null;
            }
        });
        loadPackages();
    }

    /**
     * Clears both payment guards whenever the screen returns to the foreground, so a finished or
     * canceled payment does not block the next one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isWeChatPayStarted = false;
        isPaying = false;

    }

    /**
     * Acts only with a selected package. In the active case an info dialog blocks payment when no
     * music account is bound, or when the device runs the newer music version and the family lacks
     * a music VIP. Otherwise a confirmation dialog is shown with the price, months, device count
     * and status. It calls startWeChatPay when isOpenAlready is false.
     */
    @Override
    @OnClick(R.id.btnPay)
    public void onClick(View v) {
        super.onClick(v);
        final Item item = selectedItem;
        if (item == null) {
            return;
        }
        if (musicStatus == 1 && System.currentTimeMillis() / 1000 - expireTime < 0) {//判断是不是绑定过music
            FamilySetting byFamilyIdAndParamId = FamilySettingDao
                    .getInstance()
                    .getByFamilyIdAndParamId(FamilyHelper.getCurrentFamilyId(), "musicAccountId");
            if (byFamilyIdAndParamId == null || TextUtils.isEmpty(byFamilyIdAndParamId.getParamValue())) {

                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.isTitleShow(false);
                dialog.showSingleBtnDialog(getString(R.string.login_qq_music_tips), true,
                        getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, () -> {
                            dialog.dismiss();
                        });
                return;
            } else {
                if (MusicVersionUtils.isNewMusicVersion(device.getUid())) {
                    if (!DeviceSettingDao.getInstance().hasFamilyMusicVip(device.getUid())) {
                        CustomizeDialog dialog = new CustomizeDialog(this);
                        dialog.isTitleShow(false);
                        dialog.showSingleBtnDialog(getString(R.string.login_qq_music_tips), true,
                                getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, () -> {
                                    dialog.dismiss();
                                });
                        return;
                    }

                }
            }

        }


        new MusicServiceDialog().showWithConfig(getSupportFragmentManager(), new MusicServiceDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean isOpenAlready) {
                if (isOpenAlready) {
                } else {
                    startWeChatPay();
                }
            }
        }, item.getPrice(), (item.getMonths()), (item.getLimitedDeviceCount()), musicStatus);
    }


    // 添加：定义间距的装饰类
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only a left offset is set, and never for the first item, so gaps appear between
            // items but not before the first. For example, with 10 dp three items get 0, 10 and 10
            // dp. Any other position, including NO_POSITION, gets the offset.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // 第一个item不添加任何间距
            } else {
                outRect.left = spacing;
            }
        }
    }


    /**
     * Handles only the pay screen (request 1) returning result code 2. It takes the device, end
     * time and status from the returned data, re-queries the status to redraw, and for status 1
     * notifies the Flutter host. Any exception, including one from missing data, is logged and
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {//返回
            try {
                MyLogger.ylog().i("onActivityResult, musicStatus=" + musicStatus);
                device = (Device) data.getSerializableExtra("device");
                expireTime = data.getLongExtra("MUSIC_EXPIRE_TIME", 0);
                musicStatus = data.getIntExtra("MUSIC_STATUS", -1);


                queryStatus(new Function<MusicStatus, Integer>() {
                    @Override
                    public Integer apply(MusicStatus statusBo) {
                        if (statusBo == null ||
                                (statusBo.getStatus() != 1 && statusBo.getStatus() != 2)) {
                            requestChannelToken(statusBo.getStatus());
                        } else {
                            updateStatusView(statusBo.getStatus());
                        }
                        return 0;
                    }
                });
                // Tests the status read from the returned data above.
                if (musicStatus == 1) {
                    openMusicManager(musicStatus, expireTime);
                }


            } catch (Exception e) {
                MyLogger.wulog().e(e.getMessage());
            }

        }
    }
}
