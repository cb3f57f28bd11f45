/*
 * Runs the screen that offers to move a device's music service from Migu to QQ Music, and sends
 * the user down one of six payment or discount paths. onCreate reads the device, expiry, OAuth
 * code and status from the intent and builds the views. It then calls showMusicState, which starts
 * a chain: channel token, package list, music-factory check, discount query, and finally a handler
 * message that picks payType and lets applyPayType shape the page. The pay button then branches on
 * payType into a discount-apply request, a family device-limit check, or a WeChat order through
 * WXPayEntryActivity. A discount apply ends when a deviceSetting refresh reaches onRefresh or the
 * timeout message fires. Back, the navigation arrow and keep-old all leave through
 * queryMusicServiceStatus, which finishes the page once its requests return.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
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
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceDiscountRequest;
import com.zenlavex.homemate.model.music.MusicServiceQueryMusicPackRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.UserProtocolHelper;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicPresenter;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sl.view.elasticviewlibrary.ElasticLayout;

/**
 * <p>
 * 咪咕音乐升级到QQ音乐服务页
 */
public class MiguToQQMusicServiceActivity extends BaseActivity {
    @BindView(R.id.elasticLayout)
    ElasticLayout elasticLayout;
    /**
     * initView sets its height to the status bar height plus the action bar height, so it covers
     * the area behind the transparent title bar.
     */
    @BindView(R.id.mask1)
    View mask1;
    /**
     * Full-page loading overlay that stays visible until applyPayType fades it out, so it only
     * goes away once a pay type has been chosen.
     */
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.head)
    ConstraintLayout head;
    @BindView(R.id.rvPackages)
    RecyclerView rvPackages;
    @BindView(R.id.btnPay)
    TextView btnPay;
    @BindView(R.id.tvServiceState)
    TextView tvServiceState;
    @BindView(R.id.ivMusic)
    ImageView ivMusic;
    @BindView(R.id.tvServiceStateTips)
    TextView tvServiceStateTips;
    @BindView(R.id.tvServiceStateExpired)
    TextView tvServiceStateExpired;
    /**
     * Filled in initView with one cell per entry of equityTexts; the child at index 1 is the
     * device-count equity whose text several methods rewrite with a count argument.
     */
    @BindView(R.id.glEquities)
    GridLayout glEquities;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;
    @BindView(R.id.btnKeepOld)
    TextView btnKeepOld;
    @BindView(R.id.tvQQMusicTip)
    TextView tvQQMusicTip;
    @BindView(R.id.llAuthDesc)
    LinearLayoutCompat llAuthDesc;
    @BindView(R.id.bg)
    ConstraintLayout bg;
    @BindView(R.id.barBg)
    View barBg;
    @BindView(R.id.tvDiscountDayTip)
    TextView tvDiscountDayTip;
    /**
     * Made visible in the pay types that hide the head block, so the content below keeps its
     * position.
     */
    @BindView(R.id.fillView)
    View fillView;
    /**
     * Floating tip next to the pay button; updatePayButton and the discount-tip code both set and
     * hide it, so whichever runs last decides what it shows.
     */
    @BindView(R.id.tvDiscountFloatTip)
    TextView tvDiscountFloatTip;
    @BindView(R.id.tvDiscountRule)
    TextView tvDiscountRule;
    /**
     * Kept index-aligned with equityIcons; index 1 must remain qq_music_vip_equity2, because other
     * methods read grid child 1 and format this string with a device count.
     */
    private final int[] equityTexts = {
            R.string.qq_music_vip_equity1,
            R.string.qq_music_vip_equity2,
            R.string.qq_music_vip_equity3,
            R.string.qq_music_vip_equity4_1,
            R.string.qq_music_vip_equity5,
            R.string.qq_music_vip_equity6

    };
    /**
     * Must have at least as many entries as equityTexts, since initView loops over the length of
     * equityTexts and reads this array with the same index.
     */
    private final int[] equityIcons = {
            R.drawable.icon_qq_service_vip1,
            R.drawable.icon_qq_service_vip2,
            R.drawable.icon_qq_service_vip3,
            R.drawable.hq,
            R.drawable.icon_qq_service_vip5,
            R.drawable.icon_qq_service_vip6
    };

    /**
     * Created in initView; its selection callback feeds selectItem, and queryMusicPackages resets
     * its selectedPosition to 0 before loading a new list.
     */
    private ServicePackagesAdapter adapter;
    private MusicServiceQueryMusicPackRequest queryPackRequest;

    private Device device;
    /**
     * Expiry in epoch seconds, read from the intent with 0 as the default, so it is never null
     * here; only values above 0 produce expiry text.
     */
    private Long expireTimeSec;
    private int musicStatus;
    /**
     * Read from the intent with -1000 as the default and passed as oauthStatus on every exit path;
     * only 0 can trigger the Flutter notification there.
     */
    private int oauthUpdateCode;
    /**
     * Set by loadTokenAndPackages; its emptiness decides between PAY_TYPE_MIGU_DAYS and
     * PAY_TYPE_MIGU_DAYS_NO_PACKAGE, and it is the source for cheapestItem.
     */
    private List<Item> itemList;
    /**
     * Set only by selectItem; its price drives the pay button text, and the pay-button branches
     * use it to choose between a discount apply and a WeChat order.
     */
    private Item selectedItem;
    /**
     * Null until the first channel-token response, so discount and status requests sent earlier
     * carry no token; each later token response overwrites it.
     */
    private String accessToken;
    /**
     * Set only after a discount apply returns status 0; until then onRefresh ignores deviceSetting
     * refreshes.
     */
    private boolean awaitingSetting;
    /**
     * Stops a second WXPayEntryActivity launch from repeated order callbacks; onResume clears it
     * when the user comes back.
     */
    private boolean goingToWx;
    /**
     * Set before the token request of an order and cleared on every callback path, so a second tap
     * cannot start a parallel order while one is in flight.
     */
    private boolean orderInProgress;
    private CreateTraceOrderWithWX traceOrderRequest;
    /**
     * Sent as the discount id when the chosen package has no discount object.
     */
    private static final String DEFAULT_DISCOUNT_ID = "migu-zhesuan-discount-001";
    private static final int MSG_DISCOUNT_DETAILS = 1, MSG_CONFIRM_UPDATE = 2, MSG_SHOW_NOTICE = 3;
    /**
     * Delay after a successful discount apply before MSG_UPDATE_TIMEOUT closes the page if no
     * deviceSetting refresh has arrived.
     */
    private static final int MSG_UPDATE_TIMEOUT = 4, UPDATE_TIMEOUT_MS = 10000;
    private DiscountDetails discountDetails;
    /**
     * Action codes for MusicServiceDiscountRequest; only the query and apply codes are passed from
     * this class.
     */
    private static final int DISCOUNT_ACT_NONE = 0, DISCOUNT_ACT_CHECK = 1, DISCOUNT_ACT_QUERY = 2, DISCOUNT_ACT_APPLY = 3;
    /**
     * Pay-type codes chosen by the MSG_DISCOUNT_DETAILS handler branch and read by applyPayType
     * and the pay button.
     */
    private static final int PAY_TYPE_MIGU_DAYS = 1;
    private static final int PAY_TYPE_MIGU_DAYS_NO_PACKAGE = 2, PAY_TYPE_QQ_FAMILY_MIGU_DAYS = 3;
    private static final int PAY_TYPE_QQ_FAMILY_MIGU_VIP = 4, PAY_TYPE_NORMAL = 5, PAY_TYPE_LONG_TERM_VIP = 6;
    /**
     * Passed as the last argument of the package query in queryMusicPackages; each applyPayType
     * branch that queries sets it to 0 first.
     */
    private int packType = 0;
    // 是否从flutter页面打开
    private boolean fromFlutter = false;

    /**
     * Threshold that picks which limit message the device-limit check shows.
     */
    private final static int MAX_MUSIC_DEVICES = 50;

    /**
     * Stays 0 until discount details arrive; with 0 the pay button matches no case and does
     * nothing.
     */
    private int payType;
    /**
     * Lowest-priced package from itemList; supplies the device count shown in the equity text for
     * the no-package and QQ-family-VIP pay types.
     */
    private Item cheapestItem;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; network callbacks send messages here so that dialogs and view updates happen
     * on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // super.dispatchMessage runs any posted Runnable; such messages have what 0, which
            // matches no case below, so the switch only reacts to the MSG_ codes.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_DISCOUNT_DETAILS://优惠详情
                    // instanceof already rejects null, so the null test adds nothing; a message
                    // whose object is of another type is ignored.
                    if (msg.obj != null && msg.obj instanceof DiscountDetails) {
                        discountDetails = (DiscountDetails) msg.obj;
                        // Any remaining Migu days above 0 count as unused Migu time that can be
                        // converted.
                        boolean hasMigu = discountDetails.getMiguDays() > 0;
                        // Needs the Migu VIP flag and a remaining time, in seconds from now to
                        // expireTimeSec, above the fixed constant; any shorter remainder counts as
                        // not long-term.
                        boolean isMiguVip = discountDetails.getMiguVip() == 1 &&
                                expireTimeSec - System.currentTimeMillis() / 1000L > 3153600000L;
                        // The factory check may answer at once from the local family setting or
                        // later from a network status query, so the pay type can be set after this
                        // method returns.
                        checkQqMusicFactory(result -> {
                            boolean isQqMusic = result != null && result;
                            // Decision order, for example: not QQ with 30 Migu days and 3 packages
                            // gives MIGU_DAYS, with no packages gives MIGU_DAYS_NO_PACKAGE; QQ
                            // with days gives QQ_FAMILY_MIGU_DAYS; QQ, no days and VIP flag 1
                            // gives QQ_FAMILY_MIGU_VIP; otherwise NORMAL, unless isMiguVip holds.
                            if (!isQqMusic && hasMigu) {
                                if (itemList != null && itemList.size() > 0) {
                                    payType = PAY_TYPE_MIGU_DAYS;
                                } else {
                                    payType = PAY_TYPE_MIGU_DAYS_NO_PACKAGE;
                                }
                            } else if (isQqMusic && hasMigu) {
                                payType = PAY_TYPE_QQ_FAMILY_MIGU_DAYS;
                            } else if (isQqMusic && discountDetails.getMiguVip() == 1) {
                                payType = PAY_TYPE_QQ_FAMILY_MIGU_VIP;
                            } else if (!isMiguVip) {
                                payType = PAY_TYPE_NORMAL;
                            } else {
                                payType = PAY_TYPE_LONG_TERM_VIP;
                            }
                            applyPayType(payType, discountDetails);
                            return null;
                        });
                    }
                    break;
                // Sent by checkMusicStatusAndProceed when a device slot is free or the family has
                // no active service; it applies the discount with an empty discount id after the
                // user confirms.
                case MSG_CONFIRM_UPDATE://确认升级
                    showUpdateConfirmDialog(integer -> {
                        requestDiscount(DISCOUNT_ACT_APPLY, "");
                        return null;
                    });
                    break;
                // Fires UPDATE_TIMEOUT_MS after a discount apply unless onRefresh removed it
                // first; it closes the page without notifying Flutter.
                case MSG_UPDATE_TIMEOUT://升级超时
                    dismissDialog();
                    finish();
                    break;
                // Limit text prepared in checkMusicStatusAndProceed, shown in a single-button
                // dialog.
                case MSG_SHOW_NOTICE://提示音乐设备数量达到上限
                    if (msg.obj != null && msg.obj instanceof String) {
                        String result = (String) msg.obj;
                        showNotice(result);
                    }
                    break;
            }
        }
    };

    /**
     * 解析用户状态
     */
    private void showMusicState(int musicStatus) {
        this.musicStatus = musicStatus;
        if (MusicVersionUtils.isMixPadUsedMiGuMusic(device.getUid())) {
            tvServiceState.setText(R.string.opened_music_service);
        } else {
            tvServiceState.setText(R.string.opened_music_service_qq);
        }
        updateTitleColors(true);
        // expireTimeSec is in seconds and the formatter takes milliseconds, so 86400 becomes
        // 86400000 before formatting.
        if (expireTimeSec > 0) {
            tvServiceStateExpired.setText(String.format(getResources().getString(R.string.music_service_expires_qq), TimeUtil.formatDateTime(expireTimeSec * 1000) + "  "));
        }
        // updatePayButton replaces this text right away with the price-prefixed version.
        btnPay.setText(R.string.now_upgrade_to_qq_music);
        setAgreementText(true);
        updatePayButton();
        loadTokenAndPackages();
    }

    /**
     * 跳转到音乐管理页面
     */
    private void goToMusicManager(int musicStatus, long endTime) {
        MyLogger.ylog().i("goToMusicManagerActivity, musicStatus=" + musicStatus);
        notifyFlutterStatusRefreshed();
        ActivityStackManager.getInstance().finishActivitiesAboveNamed(FlutterBaseActivity.class.getName());
    }

    /**
     * Shows the discount price when the selected package has a discount and the list price
     * otherwise, prefixed with the currency sign; with no selection the button shows only the
     * upgrade text.
     */
    private void updatePayButton() {
        String price = selectedItem != null
                ? "￥" + ServicePackagesAdapter.formatPrice(selectedItem.getDiscount() != null
                ? selectedItem.getDiscount().getDiscountPrice() : selectedItem.getPrice()) + "  " : "";
        tvAgreement.setVisibility(View.VISIBLE);
        btnPay.setText(price + getString(R.string.now_upgrade_to_qq_music));
        // -1 means no discount; only values above 0 show the floating tip, so a discount value of
        // 0 also hides it.
        int mDiscountValue = -1;
        if (selectedItem != null && selectedItem.getDiscount() != null) {
            mDiscountValue = selectedItem.getDiscount().getDiscountValue();
        }
        // formatPrice turns the raw discount value into the text shown in the tip.
        if (mDiscountValue > 0) {
            tvDiscountFloatTip.setVisibility(View.VISIBLE);
            tvDiscountFloatTip.setText(String.format(getString(R.string.pay_discount), MixPadMusicPresenter.formatPrice(mDiscountValue) + ""));
        } else {
            tvDiscountFloatTip.setVisibility(View.GONE);
        }

    }

    /**
     * 创建微信支付订单
     */
    void createWeChatOrder(Item item) {
        //判断设备是否安装微信，没安装不能继续支付
        boolean isIntallWechat = ThirdAccountHelper.isAccountBound(mContext, userId, 1);
        if (!isIntallWechat) {
            ToastUtil.showToast(R.string.please_install_wechat);
            return;
        }
        // Sits before showDialog so a rejected tap leaves no dialog open.
        if (ClickUtil.isFastClick() || orderInProgress) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        // Every later path ends in dismissDialog, including the fall-through at the end when the
        // item is null or the session id is empty.
        showDialog();

        if (item != null) {
            String currentUserId = UserAccountPreferences.getCurrentUserId(this);
            //重新请求Token并创建订单
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                // Set only once a session id exists; each token and order callback below clears it
                // again.
                orderInProgress = true;
                new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() { //获取token
                    @Override
                    public void onSuccess(HttpResult<MagicToken> result) {
                        // A null result or a page that is closing stops the flow here; the flag
                        // and dialog are still reset.
                        if (result == null || isFinishingOrDestroyed()) {
                            orderInProgress = false;
                            dismissDialog();
                            return;
                        }
                        MagicToken tagObject = result.getData();
                        if (tagObject != null) {
                            accessToken = tagObject.getAccess_token();
                            // A package without a discount object is ordered with
                            // DEFAULT_DISCOUNT_ID.
                            String discountId = (item.getDiscount() != null)
                                    ? item.getDiscount().getDiscountId() : DEFAULT_DISCOUNT_ID;
                            traceOrderRequest = new CreateTraceOrderWithWX(item.getId(),
                                    currentUserId, accessToken, 0, discountId, sessionId,
                                    FamilyHelper.getCurrentFamilyId());
                            traceOrderRequest.setHttpCallBack(new HttpCallBack() { //生成微信支付订单
                                @Override
                                public void onSuccess(HttpResult result) {
                                    orderInProgress = false;
                                    if (result != null && !isFinishingOrDestroyed()) {
                                        // Only status 0 counts as a created order; the raw JSON
                                        // body, not getData, is what Gson maps to WeChatOrder, and
                                        // a null parse result opens nothing.
                                        if (result.getStatus() == 0) {
                                            String body = result.getRawData();
                                            WeChatOrder weChatOrder = new Gson().fromJson(body, WeChatOrder.class);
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
                                    orderInProgress = false;
                                    // After the off-shelf toast the package list is queried again
                                    // so the list drops the removed package.
                                    if (errorCode == 624) {//商品下架
                                        ToastUtil.showToast(R.string.off_the_shelf);
                                        queryMusicPackages();
                                    } else {
                                        ToastUtil.showToast(R.string.order_create_fail);
                                    }
                                    dismissDialog();
                                }
                            });
                            traceOrderRequest.request();
                        } else {
                            orderInProgress = false;
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        orderInProgress = false;
                        MyLogger.sLog().e("getToken fail");
                        ToastUtil.showErrorToast(errorCode);
                        dismissDialog();
                    }
                });
                // Returning here keeps the trailing dismissDialog from closing the dialog while
                // the token and order requests are still running.
                return;
            } else {
                MyLogger.sLog().e("sessionId is empty");
            }
        }
        dismissDialog();
    }

    /**
     * Loaded in onCreate from the per-device "isLicensePaused" preference key; when true and the
     * page was not opened from Flutter, Flutter is told the page was pushed.
     */
    private boolean isLicensePaused;

    /**
     * 通知Flutter已推送咪咕升级QQ音乐服务页
     */
    void notifyFlutterAuthorPushed(boolean isPushed, MusicStatus musicStatus) {
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, Object> authorMap = new HashMap<>();
        resultMap.put("uid", device.getUid());
        resultMap.put("isPushed", isPushed);
        if (musicStatus != null) {
            authorMap.put("status", musicStatus.getStatus());
            authorMap.put("endTimeSec", musicStatus.getEndTimeSec());
            authorMap.put("uid", musicStatus.getUid());
            authorMap.put("oauthCode", musicStatus.getOauthCode());
            authorMap.put("extraPayEndTimeSec", musicStatus.getExtraPayEndTimeSec());
            authorMap.put("blueExtAddr", musicStatus.getBlueExtAddr());
            authorMap.put("musicFactory", musicStatus.getMusicFactory());
            authorMap.put("deviceCount", musicStatus.getDeviceCount());
            authorMap.put("familyId", musicStatus.getFamilyId());
            authorMap.put("extraPayStatus", musicStatus.getExtraPayStatus());
            authorMap.put("oauthCodeStatus", musicStatus.getOauthCodeStatus());
            resultMap.put("authorMap", authorMap);
        }

        resultMap.put("authorMap", authorMap);
        resultMap.put("action", "pushedMiguUpgradeToQQMusicServicePage");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("namespace", "music_control");
        messageMap.put("message", new Gson().toJson(resultMap));
        FlutterMessage.getInstance().sendToHost(messageMap);
    }

    /**
     * 查询音乐服务状态后关闭页面
     */
    public void queryMusicServiceStatus(String uid, int oauthStatus) {
        // Read at call time from the same per-uid preference key that onCreate reads, so later
        // changes to that flag are picked up.
        boolean licensePaused = SharedPreferencesUtil.getBoolean3("isLicensePaused" + uid);
        MyLogger.ylog().i("queryMusicServiceStatus: " + uid);
        String userToken = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (StringUtil2.isEmpty(sessionId)) {
            return;
        }
        navigationBar.showLoadProgressBar();
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() { //获取token
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (result == null) {
                    navigationBar.cancelLoadProgressBar();
                    finish();
                    return;
                }
                MagicToken tagObject = result.getData();
                if (tagObject != null) {
                    String token = tagObject.getAccess_token();
                    MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(uid, true, userToken, token, oauthStatus);
                    request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                        @Override
                        public void onSuccess(HttpResult<List<MusicStatus>> result) {
                            if (result.getData() != null) {
                                if (result.getData().size() > 0) {
                                    MusicStatus musicStatus = result.getData().get(0);
                                    MyLogger.sLog().d("queryMusicServiceStatus musicStatus:" + musicStatus);
                                    int oauthCodeStatus = musicStatus.getOauthCodeStatus();
                                    // All three must hold, for example oauthStatus 0, paused flag
                                    // true and oauthCodeStatus 1; with the default oauthUpdateCode
                                    // of -1000 nothing is sent and the stored flag is left alone.
                                    if (oauthStatus == 0 && licensePaused && oauthCodeStatus == 1) {
                                        notifyFlutterAuthorPushed(false, musicStatus);
                                        // Clears the per-device musicServiceStatus preference
                                        // after Flutter has been told the license is no longer
                                        // paused.
                                        SharedPreferencesUtil.putBoolean("musicServiceStatus" + device.getUid(), false);
                                    }
                                }
                                navigationBar.cancelLoadProgressBar();
                                finish();
                            } else {
                                navigationBar.cancelLoadProgressBar();
                                finish();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                            navigationBar.cancelLoadProgressBar();
                            finish();
                        }
                    });
                    request.request();
                } else {
                    navigationBar.cancelLoadProgressBar();
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.sLog().e("getToken fail");
                navigationBar.cancelLoadProgressBar();
                finish();
            }
        });

    }

    /**
     * Family service end time in seconds, taken from status queries; showDiscountTip receives it
     * multiplied by 1000.
     */
    private Long endTimeSec;
    /**
     * Read from the intent; loadTokenAndPackages sends it as 1 or 0 in the last argument of its
     * package query.
     */
    private boolean isMiguSelfFunded;

    /**
     * 前往微信支付页
     */
    private void goToWeChatPay(WeChatOrder weChatOrder) {
        MyLogger.wulog().i("goToWeCharPay isGoToWx=" + goingToWx);
        if (!goingToWx) {
            goingToWx = true;
            Intent intent = new Intent();
            intent.putExtra("weChatOrder", weChatOrder);
            intent.putExtra("token", accessToken);
            intent.putExtra("device", device);
            intent.putExtra("musicFactory", 1);
            intent.setClass(MiguToQQMusicServiceActivity.this, WXPayEntryActivity.class);
            // Request code shared with onActivityResult; the result extras there replace device,
            // expiry and status.
            startActivityForResult(intent, REQUEST_CODE_WECHAT_PAY);
        }
    }

    /**
     * 检查音乐服务状态和设备数量，再确认升级
     */
    private void checkMusicStatusAndProceed() {
        showDialog();
        queryMusicStatus(false, familyId, status -> {
            dismissDialog();
            if (status != null && status.getStatus() == 1) {
                endTimeSec = status.getEndTimeSec();
                int deviceCount = status.getDeviceCount();
                int musicDeviceCount = DeviceDao2.getInstance().countMusicVipDevices(familyId);
                if (deviceCount - musicDeviceCount > 0) {
                    handler.sendEmptyMessage(MSG_CONFIRM_UPDATE);
                } else {
                    //提示音乐设备数量达到上限
                    Message msg = handler.obtainMessage(MSG_SHOW_NOTICE);
                    // With fewer than MAX_MUSIC_DEVICES local devices the message names the
                    // licensed count; at 50 or more the fixed count-limit text is used.
                    msg.obj = (musicDeviceCount < MAX_MUSIC_DEVICES) ?
                            String.format(getString(R.string.music_sign_in_limit), deviceCount)
                            : getString(R.string.music_sign_in_count_limit);
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendEmptyMessage(MSG_CONFIRM_UPDATE);
            }
            return null;
        });
    }

    /**
     * Sets the tips, rule text and visibility for one pay type. Some branches reload packages,
     * which ends in selectItem and updatePayButton. It then styles the title bar and fades out the
     * loading overlay. The branches that query packages leave the pay-button text to the package
     * response.
     */
    private void applyPayType(int payType, DiscountDetails details) {
        NavigationBar.TitleBarStyle titleBarStyle = NavigationBar.TitleBarStyle.TRANSPARENT;
        switch (payType) {
            // Existing Migu time and packages to buy: rule text shows the conversion amount and
            // the package list is reloaded.
            case PAY_TYPE_MIGU_DAYS://咪咕存在但是未用完
                tvQQMusicTip.setText(R.string.migu_to_qq_tip);
                tvDiscountDayTip.setVisibility(View.GONE);
                tvDiscountRule.setVisibility(View.VISIBLE);
                tvDiscountRule.setText(MixPadMusicPresenter.buildConvertMoneyText(this, details));
                packType = 0;
                queryMusicPackages();
                break;
            // No packages to buy, so the list is hidden and the button offers the upgrade alone;
            // the equity count comes from cheapestItem's limited device count, or stays empty if
            // there is none.
            case PAY_TYPE_MIGU_DAYS_NO_PACKAGE:
                if (glEquities.getChildCount() > 1) {
                    View convertView = glEquities.getChildAt(1);
                    TextView mTextView = convertView.findViewById(R.id.tvEquity);
                    if (mTextView != null) {
                        int text = equityTexts[1];
                        mTextView.setText(getString(text, cheapestItem != null ? cheapestItem.getLimitedDeviceCount() + "" : ""));
                    }
                }
                tvQQMusicTip.setText(R.string.family_to_qq_tip);
                rvPackages.setVisibility(View.GONE);

                tvDiscountRule.setVisibility(View.VISIBLE);
                tvDiscountRule.setText(MixPadMusicPresenter.buildLongDayText(this, details));
                // The end date is now plus qqDays in milliseconds; for example 30 days adds 30 ×
                // 86400 × 1000 = 2592000000 ms.
                String madeDate = TimeUtil.formatDateTime(System.currentTimeMillis() + details.getQqDays() * 86400 * 1000L);
                tvDiscountDayTip.setVisibility(View.VISIBLE);
                tvDiscountFloatTip.setVisibility(View.VISIBLE);
                tvDiscountDayTip.setText(String.format(getString(R.string.family_discount_day_tip), madeDate));
                tvDiscountFloatTip.setText(String.format(getString(R.string.family_discount_day_float_tip), madeDate));
                btnPay.setText(R.string.now_upgrade_to_qq_music);
                break;
            // The family already uses QQ. If the factory check confirms it, the family status is
            // read: an active service gives a tip counted from its end time. Otherwise the
            // device's own status is queried and the tip counts from now. The device count comes
            // from the family status, or 0 when none arrived.
            case PAY_TYPE_QQ_FAMILY_MIGU_DAYS:
                tvQQMusicTip.setText(R.string.device_to_qq_tip);
                rvPackages.setVisibility(View.GONE);
                tvDiscountRule.setVisibility(View.VISIBLE);
                tvDiscountRule.setText(MixPadMusicPresenter.buildConvertDayText(this, details));
                checkQqMusicFactory(result -> {
                    boolean isQqMusic = result != null && result;
                    String uid = device.getUid();
                    if (isQqMusic) {
                        String familyId = this.familyId;
                        queryMusicStatus(false, familyId, status1 -> {
                            int count = status1 != null ? status1.getDeviceCount() : 0;
                            if (status1 != null && status1.getStatus() == 1) {
                                endTimeSec = status1.getEndTimeSec();
                                showDiscountTip(endTimeSec * 1000L, details, count);
                            } else {
                                queryMusicStatus(true, device.getUid(), status2 -> {
                                    showDiscountTip(System.currentTimeMillis(), details, count);
                                    return 0;
                                });
                            }
                            return null;
                        });
                    }
                    return 0;
                });
                btnPay.setText(R.string.now_upgrade_to_qq_music);
                break;
            // QQ family with Migu VIP and no days: the equity count uses cheapestItem's family
            // device count, the head is hidden, the auth description is moved down by dp_50 and
            // the light title bar style is used.
            case PAY_TYPE_QQ_FAMILY_MIGU_VIP:
                if (glEquities.getChildCount() > 1) {
                    View convertView = glEquities.getChildAt(1);
                    TextView mTextView = convertView.findViewById(R.id.tvEquity);
                    if (mTextView != null) {
                        int text = equityTexts[1];
                        mTextView.setText(getString(text, cheapestItem != null ? cheapestItem.getFamilyDeviceCount() + "" : ""));
                    }
                }
                LinearLayout.LayoutParams llAuthDescParams = (LinearLayout.LayoutParams) llAuthDesc.getLayoutParams();
                llAuthDescParams.topMargin = (int) getResources().getDimension(R.dimen.dp_50);
                llAuthDesc.setLayoutParams(llAuthDescParams);
                head.setVisibility(View.GONE);
                fillView.setVisibility(View.VISIBLE);
                tvDiscountDayTip.setVisibility(View.GONE);
                tvQQMusicTip.setText(R.string.free_device_to_qq_tip);
                rvPackages.setVisibility(View.GONE);
                tvDiscountRule.setVisibility(View.GONE);
                btnPay.setText(R.string.now_upgrade_to_qq_music);
                titleBarStyle = NavigationBar.TitleBarStyle.WHITE;
                bg.setBackgroundColor(getResources().getColor(R.color.common_background));
                break;
            // Plain upgrade: no rule or day tip, and the packages are reloaded for purchase.
            case PAY_TYPE_NORMAL:
                tvQQMusicTip.setText(R.string.vip_to_qq_tip);
                tvDiscountRule.setVisibility(View.GONE);
                tvDiscountDayTip.setVisibility(View.GONE);
                packType = 0;
                queryMusicPackages();
                break;
            // Long-term VIP: the head is hidden in favour of fillView on the common background,
            // and packages are still reloaded.
            case PAY_TYPE_LONG_TERM_VIP:
                head.setVisibility(View.GONE);
                fillView.setVisibility(View.VISIBLE);
                tvDiscountRule.setVisibility(View.GONE);
                tvDiscountDayTip.setVisibility(View.GONE);
                bg.setBackgroundColor(getResources().getColor(R.color.common_background));
                tvQQMusicTip.setText(R.string.vip_to_qq_tip);
                titleBarStyle = NavigationBar.TitleBarStyle.WHITE;
                packType = 0;
                queryMusicPackages();
                break;
        }
        // Every style except WHITE gets a transparent status bar with light icons, a white back
        // arrow and title, and the QQ music top background behind the bar.
        if (titleBarStyle != NavigationBar.TitleBarStyle.WHITE) {
            BarUtils.setStatusBarLightMode(this, false);
            BarUtils.transparentStatusBar(this);
            navigationBar.setLeftImage(R.drawable.btn_navbar_back_white);
            navigationBar.setCenterTextColor(getResources().getColor(R.color.white));
            barBg.setBackgroundResource(R.drawable.background_qq_music_top);
        } else {
            barBg.setBackgroundResource(R.drawable.common_background_white_shape);
        }
        // The overlay waits 1200 ms via the handler and then fades from alpha 1 to 0 over 300 ms;
        // only then is it set to GONE.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rlLoading, "alpha", 1f, 0f);
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlLoading.setVisibility(View.GONE);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();//播放动画
            }
        }, 1200);


    }

    /**
     * Builds the agreement line from two strings with a clickable coloured span on the second; a
     * tap opens the membership page. The boolean argument is not read in the body.
     */
    private void setAgreementText(boolean isSmallText) {
        String agreement = getString(R.string.upgrade_to_qq);
        SpanUtils.with(tvAgreement)
                .append(agreement)
                .append("  " + getString(R.string.qq_music_agreement2))
                .setClickSpan(Color.parseColor("#F8B173"), false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View widget) {
                                MyLogger.ylog().i("onClick: ");
                                UserProtocolHelper.openMembershipPage(MiguToQQMusicServiceActivity.this);
                            }
                        }).create();
    }

    /**
     * Only runs while the network is connected; otherwise it shows a toast and changes nothing. On
     * success the adapter is reset to position 0, given the new list, and the first package is
     * selected.
     */
    private void queryMusicPackages() {
        if (NetworkUtil2.isNetworkConnected(this)) {
            queryPackRequest = new MusicServiceQueryMusicPackRequest(0, true, familyId, packType);
            showDialog();
            queryPackRequest.setHttpCallBack(new HttpCallBack() {

                @Override
                public void onSuccess(final HttpResult result) {
                    // The dialog is closed before the lifecycle check, so it is not left open if
                    // the page is finishing.
                    dismissDialog();
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    if (result != null && result.getData() != null) {
                        try {
                            // An empty list makes get(0) throw; the catch below turns that into
                            // the same toast as a failed request, and the adapter keeps its old
                            // data.
                            List<Item> items = (List) result.getData();
                            MyLogger.wulog().e("999999 itemList=" + items.get(0).toString());
                            // adapter only exists after initView, which onCreate runs only when a
                            // device was passed.
                            if (adapter != null) {
                                adapter.selectedPosition = 0;
                                adapter.setPackages(items);
                                selectItem(items.get(0));
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                        }
                    } else {
                        ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    MyLogger.wulog().e("errorCode=" + errorCode + "msg=" + message);
                    ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                }
            });
            queryPackRequest.request();
        } else {
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
        }

    }

    /**
     * Wires the package list to selectItem and adds 10 dp between packages. It turns off change
     * animations, so rebinding the selected package does not cross-fade. It then inflates one
     * equity cell per text and icon pair into the grid, and sets up the agreement text, the
     * elastic damping and the mask height.
     */
    private void initView() {
        adapter = new ServicePackagesAdapter(new ServicePackagesAdapter.OnPackageSelectedListener() {
            @Override
            public void onPackageSelected(int position, Item item) {
                MyLogger.ylog().i("onItemSelected: " + position);
                selectItem(item);
            }
        });
        rvPackages.setAdapter(adapter);
        ((SimpleItemAnimator) rvPackages.getItemAnimator()).setSupportsChangeAnimations(false);
        int spacing = DensityUtil2.dpToPx(10);
        rvPackages.addItemDecoration(new SpaceItemDecoration(spacing));

        for (int i = 0; i < equityTexts.length; i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_qq_music_service_equity, glEquities, false);
            // selectedItem is still null while the views are built, so the device-count equity
            // starts with an empty argument until selectItem or a pay type fills it.
            if (equityTexts[i] == R.string.qq_music_vip_equity2) {//针对二级
                TextView mTextView = convertView.findViewById(R.id.tvEquity);
                int text = equityTexts[i];
                mTextView.setText(getString(text, selectedItem != null ? selectedItem.getLimitedDeviceCount() + "" : ""));
            } else {//普通写法
                TextView mTextView = convertView.findViewById(R.id.tvEquity);
                mTextView.setText(equityTexts[i]);
            }
            ImageView mImageView = convertView.findViewById(R.id.ivEquity);
            mImageView.setImageResource(equityIcons[i]);
            glEquities.addView(convertView);
        }


        // A transparent highlight stops the clickable agreement span from showing a coloured box
        // when pressed.
        tvAgreement.setHighlightColor(ColorUtils.getColor(R.color.transparent));
        setAgreementText(false);
        elasticLayout.setDamping(0.2f, false);
        mask1.getLayoutParams().height = BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight();
    }

    /**
     * 设置标题栏颜色
     *
     * @param isActive 标题栏是否激活
     */
    private void updateTitleColors(boolean isActive) {
        int textColor;
        int imageResId;

        if (!isActive) {
            // 非激活状态颜色
            textColor = Color.parseColor("#444951"); // 444951
            imageResId = R.drawable.background_music_gray;
            tvServiceState.setTextColor(textColor);

            textColor = Color.parseColor("#CC444951"); // 80% 透明度 444951
            tvServiceStateTips.setTextColor(textColor);

            textColor = Color.parseColor("#80444951"); // 50% 透明度 444951
            tvServiceStateExpired.setTextColor(textColor);
        } else {
            // 激活状态颜色
            textColor = Color.parseColor("#8C4508");
            imageResId = R.drawable.background_music;
            tvServiceState.setTextColor(textColor);

            textColor = Color.parseColor("#CC8C4508"); // 80% 透明度
            tvServiceStateTips.setTextColor(textColor);

            textColor = Color.parseColor("#808C4508"); // 50% 透明度
            tvServiceStateExpired.setTextColor(textColor);
        }

        // 设置背景图标
        ivMusic.setImageResource(imageResId);
    }

    /**
     * Sends a discount action for the current user and family with the current token. A status of
     * 0 starts waiting for the device setting, opens the dialog at once and arms the timeout; 632
     * shows a notice that a family member already confirmed. A failure shows an error toast.
     */
    private void requestDiscount(int act, String discountId) {
        MusicServiceDiscountRequest discountReq = new MusicServiceDiscountRequest(userId, familyId, act, accessToken, discountId);
        discountReq.request(new HttpCallBack<DiscountDetailsResult>() {
            @Override
            public void onSuccess(HttpResult<DiscountDetailsResult> result) {

                if (isFinishingOrDestroyed() || result == null || result.getData() == null) {
                    return;
                }

                String jsonStr = result.getRawData();
                // The status is read from the raw JSON parsed into DiscountDetailsResult, not from
                // getData, which is only checked for null.
                DiscountDetailsResult discountReq = new Gson().fromJson(jsonStr, DiscountDetailsResult.class);
                if (discountReq.getStatus() == 0) {
                    awaitingSetting = true;
                    showDialogNow();
                    // Removing the pending timeout first means repeated applies leave only one
                    // timeout, counted from the latest success.
                    handler.removeMessages(MSG_UPDATE_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMEOUT, UPDATE_TIMEOUT_MS);
                }
                if (discountReq.getStatus() == 632) {
                    ToastUtil.showMessage("您的家庭成员已确认音乐套餐");
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                ToastUtil.showErrorToast(errorCode);
            }
        });
    }

    /**
     * First link of the loading chain: token, then packages queried with the self-funded flag,
     * then the factory check, then the discount query with the query action, whose details go to
     * the handler. Each failure callback is empty, so the chain stops there and applyPayType is
     * not reached.
     */
    private void loadTokenAndPackages() {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(sessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (isFinishingOrDestroyed() || result == null || result.getData() == null) {
                    return;
                }
                // Stored for every later request on this page, including the discount apply and
                // the WeChat order.
                accessToken = result.getData().getAccess_token();
                int status = isMiguSelfFunded ? 1 : 0;
                MusicServiceQueryMusicPackRequest packagesRequest = new MusicServiceQueryMusicPackRequest(0, true, familyId, status);
                packagesRequest.request(new HttpCallBack<List<Item>>() {
                    @Override
                    public void onSuccess(HttpResult<List<Item>> result) {
                        if (result.getData() != null) {
                            List<Item> items = result.getData();
                            itemList = items;
                            // Recomputed whenever a list arrives; a null list leaves both itemList
                            // and cheapestItem as they were.
                            cheapestItem = findCheapestItem(itemList);
                        }
                        checkQqMusicFactory(result1 -> {
                            String uid = UserAccountPreferences.getCurrentUserId(MiguToQQMusicServiceActivity.this);
                            boolean isQqMusic = result1 != null && result1;
                            if (isQqMusic) {
                                String quid = device.getUid();
                            }
                            // The discount query always uses the current user id, whatever the
                            // factory check returned.
                            MusicServiceDiscountRequest request = new MusicServiceDiscountRequest(uid, familyId, DISCOUNT_ACT_QUERY, accessToken);
                            request.request(new HttpCallBack<DiscountDetailsResult>() {
                                @Override
                                public void onSuccess(HttpResult<DiscountDetailsResult> result2) {
                                    if (isFinishingOrDestroyed()) {
                                        return;
                                    }
                                    if (result2 != null && result2.getData() != null) {
                                        DiscountDetailsResult data = new Gson().fromJson(result2.getRawData(), DiscountDetailsResult.class);
                                        if (data.getData() != null) {
                                            DiscountDetails details = data.getData();
                                            // Passed through the handler so the pay-type choice
                                            // and view changes run on the handler's looper rather
                                            // than in the network callback.
                                            Message msg = handler.obtainMessage(MSG_DISCOUNT_DETAILS);
                                            msg.obj = details;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String message) {

                                }
                            });
                            return null;
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String message) {

                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
            }
        });
    }

    /**
     * Linear scan by list price; strict less-than keeps the first of equal prices, so prices 30,
     * 20, 20 return the first 20. A null or empty list returns null.
     */
    private Item findCheapestItem(List<Item> itemList) {
        Item cheapestItem = null;
        if (itemList != null) {
            for (Item item : itemList) {
                if (cheapestItem == null || item.getPrice() < cheapestItem.getPrice()) {
                    cheapestItem = item;
                }
            }
        }
        return cheapestItem;
    }

    /**
     * Keep-old leaves through the status query. Pay acts on payType: the Migu-days types confirm
     * and then either apply the discount or order, the QQ-family types run the device-limit check,
     * and the normal and long-term types confirm and order. payType 0 does nothing.
     */
    @OnClick({R.id.btnKeepOld, R.id.btnPay})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnKeepOld:
                queryMusicServiceStatus(device.getUid(), oauthUpdateCode);
                break;
            case R.id.btnPay:
                switch (payType) {
                    case PAY_TYPE_MIGU_DAYS:
                    case PAY_TYPE_MIGU_DAYS_NO_PACKAGE:
                        showUpdateConfirmDialog(integer -> {
                            if (selectedItem != null) {
                                // The selected package's list price is compared with the discount
                                // value; for example 1500 against 1500 applies the discount for
                                // that package id, and any other value goes to a WeChat order.
                                if (discountDetails != null && selectedItem.getPrice() == discountDetails.getDiscountValue()) {
                                    requestDiscount(DISCOUNT_ACT_APPLY, selectedItem.getId());
                                } else {
                                    createWeChatOrder(selectedItem);
                                }
                            } else {
                                // No package selected, as in the no-package type: the discount is
                                // applied with an empty id.
                                requestDiscount(DISCOUNT_ACT_APPLY, "");
                            }
                            return null;
                        });
                        break;
                    case PAY_TYPE_QQ_FAMILY_MIGU_DAYS:
                    case PAY_TYPE_QQ_FAMILY_MIGU_VIP:
                        checkMusicStatusAndProceed();
                        break;
                    case PAY_TYPE_NORMAL:
                    case PAY_TYPE_LONG_TERM_VIP:
                        showUpdateConfirmDialog(integer -> {
                            // With no package selected createWeChatOrder opens and closes its
                            // dialog without sending anything.
                            createWeChatOrder(selectedItem);
                            return null;
                        });
                        break;

                }
                break;
        }
    }

    /**
     * 选中套餐
     */
    void selectItem(Item item) {
        selectedItem = item;

        if (glEquities.getChildCount() > 1) {
            View convertView = glEquities.getChildAt(1);
            TextView mTextView = convertView.findViewById(R.id.tvEquity);
            if (mTextView != null) {
                mTextView.setText(getString(equityTexts[1],
                        selectedItem != null ? selectedItem.getLimitedDeviceCount() + "" : ""));
            }
        }
        updatePayButton();
    }

    /**
     * The button click listener closes the dialog and then calls onEnsureClick with 0; cancelling
     * only closes it, so the action is never run.
     */
    void showUpdateConfirmDialog(Function<Integer, Integer> onEnsureClick) {
        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.update_confirm), getString(R.string.music_update_msg));
        dialog.setMainBtnTextColor(getResources().getColor(R.color.color_8C4508));
        dialog.setMainBtnText(getString(R.string.music_continue_update));
        dialog.setMainBtnBgResId(R.drawable.button_background_update_music_service);
        dialog.setSubBtnText(getString(R.string.music_ignore_update));
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                dialog.dismiss();
                if (onEnsureClick != null) {
                    onEnsureClick.apply(0);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    void showNotice(String tip) {
        new CustomizeDialog(this).showSingleKnowBtnDialog(tip, true);
    }

    private static final int REQUEST_CODE_WECHAT_PAY = 1;

    /**
     * Only a WeChat pay result with result code 2 is handled. Device, expiry and status are
     * replaced from the returned extras, and showMusicState reloads the page. A status of 1 then
     * sends Flutter a refresh and unwinds the stack. A null data intent throws inside the try and
     * is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WECHAT_PAY && resultCode == 2) {
            //微信支付返回，开通成功时跳转到音乐管理界面
            try {
                MyLogger.ylog().i("onActivityResult, musicStatus=" + musicStatus);
                device = (Device) data.getSerializableExtra("device");
                expireTimeSec = data.getLongExtra("MUSIC_EXPIRE_TIME", 0L);
                musicStatus = data.getIntExtra("MUSIC_STATUS", -1);
                showMusicState(musicStatus);
                if (musicStatus == 1) {
                    goToMusicManager(musicStatus, expireTimeSec);
                }
            } catch (Exception e) {
                MyLogger.wulog().e(e.getMessage());

            }
        }

    }

    /**
     * super is not called; the page closes through queryMusicServiceStatus, which finishes once
     * its requests return.
     */
    @Override
    public void onBackPressed() {
        queryMusicServiceStatus(device.getUid(), oauthUpdateCode);
    }

    /**
     * Reads the intent extras with their defaults (expiry 0, OAuth code -1000, status -1).
     * Everything else, including initView, the status display and the back listener, runs only
     * when a device was passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setDefaultStatusBarColor(this);
        setContentView(R.layout.activity_migu_to_qq_music_service, false);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        expireTimeSec = getIntent().getLongExtra("MUSIC_EXPIRE_TIME", 0);
        oauthUpdateCode = getIntent().getIntExtra("MUSIC_UPDATE_OAUTH_CODE", -1000);
        int status = getIntent().getIntExtra("MUSIC_STATUS", -1);
        fromFlutter = getIntent().getBooleanExtra("IS_FROM_FLUTTER", false);
        isMiguSelfFunded = getIntent().getBooleanExtra("IS_MIGU_SELF_FUNDED_MEMBER", false);
        if (device != null) {
            initView();
            isLicensePaused = SharedPreferencesUtil.getBoolean3("isLicensePaused" + device.getUid());
            // Flutter is told the page was pushed only when the license is paused and the page was
            // opened from native code.
            if (isLicensePaused && !fromFlutter) {
                notifyFlutterAuthorPushed(true, null);
            }
            showMusicState(status);
            navigationBar.setBarLeftListener(v -> queryMusicServiceStatus(device.getUid(), oauthUpdateCode));
            // 仍在使用咪咕音乐时隐藏保留旧音乐按钮
            if (MusicVersionUtils.isMixPadUsedMiGuMusic(device.getUid())) {
                btnKeepOld.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While a discount apply is pending, the first deviceSetting refresh cancels the timeout,
     * closes the dialog, tells Flutter the status changed and closes the page.
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (awaitingSetting && isLoadedTables(event, "deviceSetting")) {
            handler.removeMessages(MSG_UPDATE_TIMEOUT);
            dismissDialog();
            notifyFlutterStatusRefreshed();
            finish();
        }
    }

    /**
     * Sends Flutter the device id, uid, music factory 1 and whether the device supports the music
     * service, as a JSON statusRefreshed message under music_control.
     */
    private void notifyFlutterStatusRefreshed() {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("deviceId", device.getDeviceId());
        resultMap.put("uid", device.getUid());
        resultMap.put("musicFactory", 1);
        resultMap.put("canUpgradeToQQ", MixPadMusicHelper.supportsMusicService(device));
        resultMap.put("action", "statusRefreshed");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("namespace", "music_control");
        messageMap.put("message", new Gson().toJson(resultMap));
        FlutterMessage.getInstance().sendToHost(messageMap);
    }

    /**
     * Returning from WXPayEntryActivity or any other screen clears both guards, so a new order can
     * be started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //重置从微信支付返回页面的标记变量
        goingToWx = false;
        orderInProgress = false;
    }

    /**
     * Despite its name, endTimeSec here is in milliseconds; the tip date is that base plus qqDays
     * × 86400 × 1000, so a base of 0 with 7 days gives 604800000 ms. Work is posted to the handler
     * so the views change on its looper.
     */
    private void showDiscountTip(long endTimeSec, DiscountDetails details, int deviceCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String madeDate = TimeUtil.formatDateTime(endTimeSec + details.getQqDays() * 86400 * 1000L);
                tvDiscountDayTip.setVisibility(View.VISIBLE);
                tvDiscountFloatTip.setVisibility(View.VISIBLE);
                tvDiscountDayTip.setText(String.format(getString(R.string.discount_day_tip), details.getQqDays(), madeDate));
                tvDiscountFloatTip.setText(String.format(getString(R.string.vip_day_continue), details.getQqDays(), madeDate));
                if (glEquities.getChildCount() > 1) {
                    View convertView = glEquities.getChildAt(1);
                    TextView mTextView = convertView.findViewById(R.id.tvEquity);
                    if (mTextView != null) {
                        int text = equityTexts[1];
                        mTextView.setText(getString(text, deviceCount + ""));
                    }
                }
            }
        });
    }


    /**
     * isAuthor selects the query kind and id is the family id or device uid to match. The listener
     * gets the first returned status, or null for an empty list or a failure. It is not called at
     * all when the page is finishing.
     */
    private void queryMusicStatus(boolean isAuthor, String id, Function<MusicStatus, Integer> listener) {
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(id, isAuthor, userId, accessToken);
        request.request(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                MusicStatus status = null;
                List<MusicStatus> statuses = null;
                if (result != null && result.getData() != null) {
                    statuses = result.getData();
                    status = !statuses.isEmpty() ? statuses.get(0) : null;
                }
                if (listener != null) {
                    listener.apply(status);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (listener != null) {
                    listener.apply(null);
                }
            }
        });
    }

    /**
     * Reports true at once when the local familyMusicFactory setting equals qq_music. Otherwise it
     * queries the family status and reports true only for status 1, so a missing status or a
     * failed query reports false.
     */
    private void checkQqMusicFactory(Function<Boolean, Integer> ensureClick) {
        FamilySetting familySetting = FamilySettingDao.getInstance().getByFamilyIdAndParamId(familyId, "familyMusicFactory");
        if (familySetting != null && "qq_music".equals(familySetting.getParamValue())) {
            if (ensureClick != null) {
                ensureClick.apply(true);
            }
        } else {
            queryMusicStatus(false, familyId, status -> {
                if (ensureClick != null) {
                    boolean isQqMusic = status != null && status.getStatus() == 1;
                    ensureClick.apply(isQqMusic);
                }
                return null;
            });
        }
    }

    // 除第一项外，每项左侧留出间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;   // 间距大小

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing; // 添加左边间距
            }
        }
    }
}
