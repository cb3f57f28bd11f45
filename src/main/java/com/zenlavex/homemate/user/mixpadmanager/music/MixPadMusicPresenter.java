/*
 * Drives the MixPad music entry for one device and builds the priced promotion texts shown with
 * it. attach stores the activity, fragment manager and device, then refreshMusicStatus fetches the
 * service status and handleMusicStatus routes by it. A free user may get a free-months dialog;
 * otherwise openMusicByDevice checks the online state and Bluetooth link, queryMusicActivation may
 * show the not-active dialog, and the remaining cases open a music screen through launchMusicFlow
 * or startMusicManagerActivity. The static methods need no attached state: they format prices into
 * highlighted SpannableStrings, or run token-then-status queries that report to listeners.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentManager;

import com.google.common.base.Function;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.model.BlueDeviceRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.music.MusicFreeServiceQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.model.music.bo.MusicServiceFree;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.OauthCodePreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import crypto.LocaleUtil;

public class MixPadMusicPresenter {

    /**
     * Tag under which the not-active dialog is added to the fragment manager.
     */
    public static final String MUSIC_TAG = "MUSIC";
    /**
     * Intent extra keys filled by startMusicManagerActivity and launchMusicFlow; the status key
     * carries one of the STATUS_ values or 2, and the expire key carries the end time in seconds
     * as received, or 0 from the activation check.
     */
    public static final String EXTRA_MUSIC_STATUS = "MUSIC_STATUS"; //音乐服务状态
    public static final String EXTRA_MUSIC_EXPIRE_TIME = "MUSIC_EXPIRE_TIME"; //过期时间点
    public static final String EXTRA_MUSIC_UPDATE_OAUTH_CODE = "MUSIC_UPDATE_OAUTH_CODE";
    public static final String EXTRA_IS_FROM_FLUTTER = "IS_FROM_FLUTTER";
    public static final String EXTRA_IS_MIGU_SELF_FUNDED_MEMBER  = "IS_MIGU_SELF_FUNDED_MEMBER"; //是否咪咕自付费会员

    private static final int STATE_FIRST = 1;
    private static final int STATE_SECOND = 2;
    private static final int STATE_THIRD = 3;
    private static final int STATE_FOURTH = 4;
    /**
     * Service status codes as read from MusicStatus.getStatus; handleMusicStatus also uses the
     * value 2, both for a received status of 2 and for an activated service past its end time.
     */
    public static final int STATUS_FREE = 0;
    public static final int STATUS_ACTIVATED = 1;
    /**
     * These fields are set only by attach, and the asynchronous callbacks below read them when
     * they fire, so attach must run before any of those requests starts.
     */
    private Activity activity;
    private Device device;

    /**
     * Created on first need and then reused, so that isAdded can stop the same dialog from being
     * shown twice.
     */
    private MusicNotActiveDialog notActiveDialog;
    private FragmentManager fragmentManager;

    /**
     * Checks whether the device is online and, if it is, asks it for its Bluetooth connection
     * before choosing between the activation check and the free flow; expireTime is only passed
     * through to the free flow.
     */
    private void openMusicByDevice(long expireTime) {
        Context context = ViHomeProApp.getStaticContext();
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        boolean isOnline;
        if (deviceStatus != null) {  //从网关设备状态缓存去拿到网关设备在线状态
            isOnline = deviceStatus.isOnline();
        } else {
            // With no cached gateway status, the per-uid online cache decides instead.
            isOnline = OnlineCache.isOnline(context, device.getUid());
        }
        if (!isOnline) {       //设备不在线
            // An offline device skips the Bluetooth query and goes straight to the free flow with
            // the given expireTime.
            launchMusicFlow(STATUS_FREE, expireTime);
            return;
        }
        new BlueDeviceRequest() {
            @Override
            public void onStateResult(int resultCode, int status, int connect_src, String bleMac) {
                stopRequest();
                MyLogger.wulog().i("result=" + resultCode + "type=" + status + "state=" + connect_src + "blueExtAddr=" + bleMac);
                // Only resultCode 0 continues; any other code shows an error toast and opens
                // nothing.
                if (resultCode == 0) {
                    // The activation check needs both connect_src 1 and a non-empty MAC;
                    // connect_src 1 with an empty MAC, or any other connect_src, falls back to the
                    // free flow.
                    if (connect_src == 1 && !StringUtil2.isEmpty(bleMac)) {
                        MyLogger.wulog().i("blueExtAddr=" + bleMac);
                        queryMusicActivation(device.getUid(), bleMac);
                    } else {
                        launchMusicFlow(STATUS_FREE, expireTime);
                    }
                } else {
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        }.requestBlueExtAddr(device.getUid());
    }


    /**
     * Builds the day-conversion text. The year price is held in hundredths: 15800 gives "158", and
     * 15850 gives "158.50" by inserting a point before the last two digits. The crash slice shows
     * miguDays*price/365≈discount, e.g. "30*158/365≈12.99". The days slice shows
     * discount/0.48≈qqDays, e.g. "12.99/0.48≈27". Both slices go into music_service_convert_day
     * after miguDays.
     */
    public static SpannableString buildConvertDayText(Context context, DiscountDetails detail){
        int miguDays = detail.getMiguDays();
        int qqDays = detail.getQqDays();
        int currentPrice = detail.getYearPrice();
        StringBuilder builder = new StringBuilder(String.valueOf(currentPrice));
        String priceStr;
        if(currentPrice%100==0){
            priceStr = ""+currentPrice/100;
        }else {
            priceStr = builder.insert(builder.length() - 2, ".").toString();
        }

        String crashSlice = context.getString(R.string.crash_slice);
        String discountPrice = formatPrice(detail.getDiscountValue());
        Object[] crashArgs = new Object[]{"" + (miguDays + "*" + priceStr + "/365"  + "≈" + discountPrice)};
        String crashResult = String.format(crashSlice, crashArgs);
        Object[] dayArgs = new Object[]{("" + discountPrice + "/0.48" + "≈" + qqDays)};
        String daySlice = context.getString(R.string.days_slice);
        String dayResult = String.format(daySlice,dayArgs);
        Object[] formatArgs = new Object[]{miguDays, crashResult, dayResult};
        String increaseDayFormat = context.getString(R.string.music_service_convert_day);
        String result = String.format(increaseDayFormat,formatArgs);

        SpannableString spannableString = new SpannableString(result);
        // Both highlights use the same colour resource but need separate span objects, because one
        // span instance can mark only one range of a Spannable.
        ForegroundColorSpan crashResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        ForegroundColorSpan dayResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        // Each span is placed by searching the finished string for its slice, so the resource
        // format may put the slices in any order.
        int crashResultStartIndex = result.indexOf(crashResult);
        spannableString.setSpan(crashResultCor,crashResultStartIndex,crashResultStartIndex + crashResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        int dayResultStartIndex = result.indexOf(dayResult);
        spannableString.setSpan(dayResultCor,dayResultStartIndex,dayResultStartIndex + dayResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }
    /**
     * Uses the same pieces as buildConvertDayText, but the music_service_long_day format also
     * takes detail.getSize() as its first argument, ahead of miguDays and the two highlighted
     * slices.
     */
    public static SpannableString buildLongDayText(Context context, DiscountDetails detail){
        int miguDays = detail.getMiguDays();
        int qqDays = detail.getQqDays();
        int currentPrice = detail.getYearPrice();
        StringBuilder builder = new StringBuilder(String.valueOf(currentPrice));
        String priceStr;
        if(currentPrice%100==0){
            priceStr = ""+currentPrice/100;
        }else {
            priceStr = builder.insert(builder.length() - 2, ".").toString();
        }

        String crashSlice = context.getString(R.string.crash_slice);
        String discountPrice = formatPrice(detail.getDiscountValue());
        Object[] crashArgs = new Object[]{"" + (miguDays + "*" + priceStr + "/365"  + "≈" + discountPrice)};
        String crashResult = String.format(crashSlice, crashArgs);
        Object[] dayArgs = new Object[]{("" + discountPrice + "/0.48" + "≈" + qqDays)};
        String daySlice = context.getString(R.string.days_slice);
        String dayResult = String.format(daySlice,dayArgs);
        Object[] formatArgs = new Object[]{detail.getSize(),miguDays, crashResult, dayResult};
        String increaseDayFormat = context.getString(R.string.music_service_long_day);
        String result = String.format(increaseDayFormat,formatArgs);

        SpannableString spannableString = new SpannableString(result);
        ForegroundColorSpan crashResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        ForegroundColorSpan dayResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        int crashResultStartIndex = result.indexOf(crashResult);
        spannableString.setSpan(crashResultCor,crashResultStartIndex,crashResultStartIndex + crashResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        int dayResultStartIndex = result.indexOf(dayResult);
        spannableString.setSpan(dayResultCor,dayResultStartIndex,dayResultStartIndex + dayResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Money variant: only the crash slice is built and highlighted, and the format receives the
     * size, miguDays and that slice. A price not divisible by 100 is formatted with two decimals,
     * so 15850 gives "158.50" and 15805 gives "158.05".
     */
    public static SpannableString buildConvertMoneyText(Context context, DiscountDetails detail){

        int specialAgreementSize = detail.getSize();
        int miguDays = detail.getMiguDays();
        int qqDays = detail.getQqDays();
        int currentPrice = detail.getYearPrice();
        // The separator is forced to '.', as in formatPrice.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(LocaleUtil.FALLBACK_LOCALE);
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#0.00", symbols);
        String priceStr;
        if(currentPrice%100==0){
            priceStr = ""+currentPrice/100;
        }else {
            priceStr = df.format(1.0 * currentPrice / 100);
        }

        String crashSlice = context.getString(R.string.crash_slice);
        String discountPrice = formatPrice(detail.getDiscountValue());
        Object[] crashArgs = new Object[]{"" + (miguDays + "*" + priceStr + "/365"  + "≈" + discountPrice)};
        String crashResult = String.format(crashSlice, crashArgs);

        Object[] formatArgs = new Object[]{specialAgreementSize,miguDays, crashResult};
        String increaseDayFormat = context.getString(R.string.music_service_convert_money);
        String result = String.format(increaseDayFormat,formatArgs);

        SpannableString spannableString = new SpannableString(result);
        ForegroundColorSpan crashResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        int crashResultStartIndex = result.indexOf(crashResult);
        spannableString.setSpan(crashResultCor,crashResultStartIndex,crashResultStartIndex + crashResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Migration variant: flag and miguDays, as text, lead the migration_convert_day format. The
     * highlighted days slice holds only qqDays with no division shown, e.g. "27".
     */
    public static SpannableString buildMigrationText(Context context, String flag,DiscountDetails detail){
        int miguDays = detail.getMiguDays();
        int qqDays = detail.getQqDays();
        int currentPrice = detail.getYearPrice();
        StringBuilder builder = new StringBuilder(String.valueOf(currentPrice));
        String priceStr;
        if(currentPrice%100==0){
            priceStr = ""+currentPrice/100;
        }else {
            priceStr = builder.insert(builder.length() - 2, ".").toString();
        }

        String crashSlice = context.getString(R.string.crash_slice);
        String discountPrice = formatPrice(detail.getDiscountValue());
        Object[] crashArgs = new Object[]{"" + (miguDays + "*" + priceStr + "/365"  + "≈" + discountPrice)};
        String crashResult = String.format(crashSlice, crashArgs);
        Object[] dayArgs = new Object[]{"" + qqDays};
        String daySlice = context.getString(R.string.days_slice);
        String dayResult = String.format(daySlice,dayArgs);
        Object[] formatArgs = new Object[]{flag,"" + miguDays, crashResult, dayResult};
        String increaseDayFormat = context.getString(R.string.migration_convert_day);
        String result = String.format(increaseDayFormat,formatArgs);

        SpannableString spannableString = new SpannableString(result);
        ForegroundColorSpan crashResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        ForegroundColorSpan dayResultCor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_F8B275));
        int crashResultStartIndex = result.indexOf(crashResult);
        spannableString.setSpan(crashResultCor,crashResultStartIndex,crashResultStartIndex + crashResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        int dayResultStartIndex = result.indexOf(dayResult);
        spannableString.setSpan(dayResultCor,dayResultStartIndex,dayResultStartIndex + dayResult.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;

    }
    /**
     * Turns an amount in hundredths into its shortest decimal text, always with '.' as the
     * separator: 1200 gives "12", 1250 gives "12.5" and 1205 gives "12.05".
     */
    public static String formatPrice(int value){
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(LocaleUtil.FALLBACK_LOCALE);
        decimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#0.00",decimalFormatSymbols);
        // Whole amounts lose ".00" here, so "12.00" becomes "12" and skips the trim below.
        String s = df.format(1.0 * value / 100).replace(".00","");
        // only a trailing zero after the decimal point is dropped
        if(s.contains(".") && s.endsWith("0")){
            return s.substring(0,s.length()-1);
        }
        return s;
    }

    /**
     * 查询开通音乐相关权限
     *
     * @param uid
     * @param blueExtAddr
     */
    private void queryMusicActivation(String uid, String blueExtAddr) {
        // Asks the server whether music can be activated for this uid and Bluetooth MAC, reading
        // the answer from the raw JSON; a null response does nothing.
        new MusicServiceActiviteQueryRequest(blueExtAddr, uid) {
            @Override
            protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> result) {
                if (result != null) {
                    // Both flags default to 0, so a payload that parses to null leads to the free
                    // flow.
                    int isZenlavex = 0;
                    int isCanAct = 0;
                    String rawData = result.getRawData();
                    try {
                        MusicServiceActiviteResult musicServiceActiviteResult = GsonUtils.parseJson(rawData, MusicServiceActiviteResult.class);
                        if (musicServiceActiviteResult != null) {
                            isCanAct = musicServiceActiviteResult.getIsCanAct();
                            isZenlavex = musicServiceActiviteResult.getIsZenlavex();
                        }
                        // The not-active dialog appears only when both flags are 1; every other
                        // combination opens the free flow with expire time 0.
                        if (isZenlavex == 1 && isCanAct == 1) {
                            showNotActiveDialog(fragmentManager, blueExtAddr);
                        } else {
                            launchMusicFlow(STATUS_FREE, 0);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.request();

    }

    /**
     * 根据音乐服务状态到对应activity
     *
     * @param status
     * @param expireTime
     */
    private void startMusicManagerActivity(int status, long expireTime) {
        // Opens MusicManagerActivity directly; this is used only for an activated service that has
        // not reached its end time, and it is started from the attached activity.
        Intent intent = new Intent();
        intent.setClass(ViHomeProApp.getStaticContext(), MusicManagerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MUSIC_STATUS, status);
        intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTime);
        activity.startActivity(intent);
    }

    private void launchMusicFlow(int status, long expireTime) {
        Intent intent = new Intent();
        // The target screen is chosen by MixPadMusicHelper. The Function given here fills the
        // intent it receives with the device, status and expireTime, marks it as not from Flutter,
        // starts it from the attached activity and returns 0.
        MixPadMusicHelper.launchMusicActivity(intent, activity, status, device, new Function<Intent, Integer>() {
            @Override
            public Integer apply(Intent intent) {
                intent.putExtra("device", device);
                intent.putExtra(EXTRA_MUSIC_STATUS, status);
                intent.putExtra(EXTRA_MUSIC_EXPIRE_TIME, expireTime);
                intent.putExtra(EXTRA_IS_FROM_FLUTTER, false);
                activity.startActivity(intent);
                return 0;
            }
        });

    }

    /**
     * Reports through listener whether music is active for the device. A valid cached status that
     * is active, together with a stored OAuth code, answers true at once. Otherwise a channel
     * token is fetched with the server session id, the status is queried with that token, and the
     * first returned status decides the answer.
     */
    public static void checkMusicEnabled(Device device, MusicProgressListener listener) {
        MusicStatus status = MusicStatusCache.getStatusIfValid(device.getUid());
        String oauth_code = OauthCodePreferences.getOauthCode(device.getUid());
        if(!MusicStatusCache.isStatusActive(status) || StringUtil2.isEmpty(oauth_code)){
            String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
            String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            // With no server session id nothing is requested, and the listener is never called.
            if (!StringUtil2.isEmpty(serverSessionId)) {
                new ChannelTokenRequest(serverSessionId).request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onFail(int err, String msg) {
                        MyLogger.sLog().e("getToken fail");
                        // A failure at either step shows an error toast but does not call the
                        // listener.
                        ToastUtil.showErrorToast(err);
                    }

                    @Override
                    public void onSuccess(HttpResult<MagicToken> result) {
                        if (result != null) {
                            MagicToken magicToken = result.getData();
                            if (magicToken != null) {
                                String accessToken = magicToken.getAccess_token();
                                MusicServiceStatusQueryRequest musicServiceStatusQueryRequest = new MusicServiceStatusQueryRequest(device.getUid(), true, currentUserId, accessToken);
                                musicServiceStatusQueryRequest.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                                    @Override
                                    public void onFail(int err, String msg) {
                                        MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + err + ";msg = " + msg);
                                        ToastUtil.showErrorToast(err);
                                    }

                                    @Override
                                    public void onSuccess(HttpResult<List<MusicStatus>> result2) {
                                        if (result2 != null) {
                                            MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                                            musicServiceStatus.setData(result2.getData());
                                            int errorCode = musicServiceStatus.getErrorCode();
                                            if (errorCode == 0) {
                                                List<MusicStatus> dataList = musicServiceStatus.getData();
                                                // An empty list ends here without calling the
                                                // listener.
                                                if (CollectionUtils.isNotEmptyCollection(dataList)) {
                                                    MusicStatus musicStatus = dataList.get(0);
                                                    if(listener!=null)
                                                    listener.onProgressChanged(MusicStatusCache.isStatusActive(musicStatus));
                                                }
                                            } else {
                                                MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                                                ToastUtil.showErrorToast(errorCode);
                                            }
                                        } else {
                                            MyLogger.wlog().w("httpResult is null");
                                        }
                                    }
                                });
                                musicServiceStatusQueryRequest.request();
                            }
                        }
                    }
                });
            }
        } else {
            MyLogger.kLog().i("Music service is enable." + status);
            if (listener != null){
                listener.onProgressChanged(true);
            }
        }
    }

    /**
     * Routes a status from refreshMusicStatus to a dialog or a screen; it does nothing without an
     * attached device and always returns false.
     */
    private boolean handleMusicStatus(int status, long expireTime) {
        if (device != null) {
            switch (status) {
                case STATUS_FREE:
                    // A free user is first checked for free service months; a failed request or a
                    // null body falls through to the device check in openMusicByDevice.
                    new MusicFreeServiceQueryRequest(device.getUid()).request(new HttpCallBack<MusicServiceFree>() {
                        @Override
                        public void onFail(int err, String msg) {
                            MyLogger.ylog().i("onFail: " + err + "," + msg);
                            openMusicByDevice(expireTime);
                        }

                        @Override
                        public void onSuccess(HttpResult<MusicServiceFree> result) {
                            MyLogger.ylog().i("onSuccess: " + result);
                            if (result != null && result.getRawData() != null) {
                                String rawData = result.getRawData();
                                Gson gson = new Gson();
                                MusicServiceFree music = gson.fromJson(rawData, MusicServiceFree.class);
                                MyLogger.ylog().i("handleReceiveMessage: music_control dialog -> " + music.getMonths());
                                // Any positive month count other than 2400 shows the
                                // free-activation dialog and calls MixPadPrefs.disableFreeMusic
                                // for this uid; 0, a negative count or 2400 continue to
                                // openMusicByDevice.
                                if (music.getMonths() > 0 && music.getMonths() != 2400) {
                                    MusicFreeActiveDialog freeDialog = new MusicFreeActiveDialog(activity, false)
                                            .setData(device.getDeviceId(),device.getUid(), music.getMonths(), 0L);
                                    freeDialog.show();
                                    MixPadPrefs.disableFreeMusic(device.getUid());
                                } else {
                                    openMusicByDevice(expireTime);
                                }
                            } else {
                                openMusicByDevice(expireTime);
                            }
                        }
                    });
                    break;
                case STATUS_ACTIVATED:
                    // expireTime is in seconds, so it is scaled to milliseconds, and a negative
                    // difference means the end has not come. For example, now = 50,000 ms and
                    // expireTime = 100 s give 50,000 − 100,000 = −50,000, so the manager screen
                    // opens; at 100,000 ms or later the flow is opened with status 2.
                    long currentTime = System.currentTimeMillis() - expireTime * 1000L;
                    if (currentTime < 0) {
                        startMusicManagerActivity(status, expireTime);
                    } else {
                        MyLogger.wulog().i("虽然已开通，但是超过有效时间认为过期");
                        launchMusicFlow(2, expireTime);
                    }
                    break;
                // Status 2 opens the same flow as an activated service past its end; any other
                // value is ignored.
                case 2:
                    launchMusicFlow(2, expireTime);
                    break;
                default:
                    break;
            }
        }

        return false;
    }
    /**
     * Single-result callback for queryMusicStatus. It receives null on request failure, on a
     * non-zero error code or on a null result, and it is not called at all when the list comes
     * back empty.
     */
    interface MusicStatusCallback {
        void onResult(MusicStatus musicStatus);
    }

    /**
     * Starts the token-then-double-query chain. MusicTokenCallback queries the device's own uid
     * with flag false, MusicStatusQueryCallback then queries uid with flag, and
     * MusicStatusForwardCallback hands the listener the token and both statuses. The uid and flag
     * given here are used only in that second query, and with no server session id nothing
     * happens.
     */
    public static void fetchMusicStatusWithCallback(Device device, boolean flag, String uid, MusicStatusListener listener) {
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (!StringUtil2.isEmpty(serverSessionId)) {
            new ChannelTokenRequest(serverSessionId).request(new MusicTokenCallback(userId, device, flag, uid, listener));
        }
    }

    /**
     * Queries one status with the given token and reports the first element of the returned list
     * to callback, which may be null.
     */
    public static void queryMusicStatus(String currentUserId, String accessToken, boolean flag, String uid,MusicStatusCallback callback) {
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(uid, currentUserId, accessToken, flag);
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onFail(int err, String msg) {
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + err + ";msg = " + msg);
                if(callback!=null){
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                if (result != null) {
                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                    musicServiceStatus.setData(result.getData());
                    int errorCode = musicServiceStatus.getErrorCode();
                    if (errorCode == 0) {
                        List<MusicStatus> dataList = musicServiceStatus.getData();
                        if (CollectionUtils.isNotEmptyCollection(dataList)) {
                            MusicStatus musicStatus = dataList.get(0);
                            if(callback!=null){
                                callback.onResult(musicStatus);
                            }
                        }
                    } else {
                        MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                        if(callback!=null){
                            callback.onResult(null);
                        }
                    }
                } else {
                    MyLogger.wlog().w("httpResult is null");
                    if(callback!=null){
                        callback.onResult(null);
                    }
                }
            }
        });
        request.request();
    }

    /**
     * Shows the lazily created not-active dialog with the device, its uid, the current user id and
     * the Bluetooth MAC. isAdded stops a second show while the dialog is still attached, and any
     * exception during setup or show is printed and dropped.
     */
    private void showNotActiveDialog(FragmentManager fragmentManager, String blueExtAddr) {
        try {
            if (notActiveDialog == null) {
                notActiveDialog = new MusicNotActiveDialog();
            }
            if (notActiveDialog != null && !notActiveDialog.isAdded()
            ) {
                notActiveDialog.setActivationInfo(device, device.getUid(), UserAccountPreferences.getCurrentUserId(activity), blueExtAddr);
                notActiveDialog.show(fragmentManager, MUSIC_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen context and device are stored before the refresh, because every callback that
     * refreshMusicStatus sets off reads these fields.
     */
    public void attach(Activity activity, FragmentManager fragmentManager, Device device) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.device = device;
        refreshMusicStatus(device.getUid());
    }

    /**
     * Fetches the status list for uid and passes the first entry's status and end time in seconds
     * to handleMusicStatus. An empty list or a non-zero error code only logs, and a failed request
     * shows the disconnect toast. If this runs before attach, handleMusicStatus ignores the result
     * because device is still null.
     */
    public void refreshMusicStatus(String uid) {
        new MusicServiceStatusQueryRequest(uid)
                .setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {

                    @Override
                    public void onSuccess(HttpResult<List<MusicStatus>> result) {
                        if (result != null) {
                            MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                            musicServiceStatus.setData(result.getData());
                            int errorCode = musicServiceStatus.getErrorCode();
                            if (errorCode == 0) {
                                List<MusicStatus> dataList = musicServiceStatus.getData();
                                if (dataList != null && dataList.size() > 0) {
                                    MusicStatus musicStatus = dataList.get(0);
                                    MyLogger.sLog().d("musicStatus:" + musicStatus);
                                    int status = musicStatus.getStatus();
                                    long expireTime = musicStatus.getEndTimeSec();
                                    handleMusicStatus(status, expireTime);
                                }
                            } else {
                                MyLogger.sLog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                            }

                        }
                    }

                    @Override
                    public void onFail(int err, String msg) {
                        MyLogger.sLog().e("errorCode:" + err + " msg:" + msg);
                        ToastUtil.showToast(R.string.SOCKET_DISCONNECT);
                    }
                }).request();
    }
}
