/*
 * Claims the music service through a plain Dialog whose one button moves through two steps. The
 * caller chains setData, which looks up the Device by id and stores uid, months and serial, and
 * optionally setAccountId, before showing. onCreate builds the text from months, so setData must
 * come first. A first press either fetches a channel token and activates against the account id,
 * or, with no account id, queries the free months and claims the free service. Both paths store
 * the parsed reply in activation and call showActivatedState. A later press, once activation holds
 * error code 0, runs finishActivation, which either messages Flutter or opens
 * MusicManagerActivity, as chosen by the constructor flag.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.MusicFreeServiceQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteRequest;
import com.zenlavex.homemate.model.music.MusicServiceFreeActiviteRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.bo.MusicServiceFree;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for claiming the music service. The first press of the button requests activation. Once a
 * successful response has been parsed, the same button finishes instead, either opening the manager
 * or notifying Flutter.
 */
public class MusicFreeActiveDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView closeView;
    private TextView congratulationsView;
    private Button activeButton;

    private Device device;
    private String uid;
    /**
     * Only forwarded in the Flutter message, and only when it is greater than zero.
     */
    private long serial;
    /**
     * Shown as whole years through integer division, so 36 shows 3 and 18 shows 1.
     */
    private int months;
    /**
     * Shared by both request paths and read by onClick. It is overwritten by every parsed reply,
     * so a non-zero error code sends the next press back through a request.
     */
    private MusicServiceActivite activation;
    /**
     * A non-empty value selects the token-and-activate path in activateOrQuery; empty or null
     * selects the free-months query.
     */
    private String accountId;
    /**
     * Fixed at construction; it decides whether finishActivation messages Flutter or opens the
     * manager screen.
     */
    private boolean flutterMode;


    public MusicFreeActiveDialog(@NonNull Context context, boolean isFlutterMode) {
        // Uses the same dialog style as the flagship activation dialog.
        super(context, R.style.custom_progress_dialog);
        this.flutterMode = isFlutterMode;
    }


    /**
     * The result is stored in activation, so after a success the next button press finishes instead
     * of requesting again. The isShowing check skips view updates once the dialog is gone.
     */
    private void requestFreeActivation(String uid) {
        new MusicServiceFreeActiviteRequest(uid).request(new HttpCallBack<MusicServiceActivite>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActivite> result) {
                MyLogger.ylog().i("MusicServiceFreeActiviteRequest onSuccess: " + result);
                if (result != null && isShowing()) {
                    String rawData = result.getRawData();
                    activation = GsonUtils.parseJson(rawData, MusicServiceActivite.class);
                    if (activation != null) {
                        if (activation.getErrorCode() == 0) {
                            showActivatedState(activation.getEndTimeSec());
                        } else {
                            ToastUtil.showToast(R.string.music_service_activite_fail);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.ylog().i("MusicServiceFreeActiviteRequest onFail: errorCode=" + errorCode + "msg=" + msg);
                // Codes 610 and 611 show the "activated" text, and every failure here closes the
                // dialog. requestActivation, by contrast, keeps the dialog open on failure.
                if (errorCode == 610 || errorCode == 611) {
                    ToastUtil.showToast(R.string.activated);
                } else {
                    ToastUtil.showToast(R.string.music_service_activite_fail);
                }
                dismiss();
            }
        });
    }

    private void requestActivation(String uid, String deviceId, String token, String accountId) {
        // The account id goes in the first constructor position of MusicServiceActiviteRequest.
        new MusicServiceActiviteRequest(accountId, uid, deviceId, token).request(new HttpCallBack<MusicServiceActivite>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActivite> result) {
                if (result != null) {
                    String string = result.getRawData();
                    MyLogger.ylog().i("onSuccess: " + string);

                    activation = GsonUtils.parseJson(string, MusicServiceActivite.class);
                    // Only error code 0 changes the views. Any other code, or an unparseable
                    // reply, shows nothing, but activation is still replaced.
                    if (activation != null && activation.getErrorCode() == 0){
                        //激活成功
                        MusicStatus musicStatus = new MusicStatus();
                        musicStatus.setStatus(1);
                        musicStatus.setEndTimeSec(activation.getEndTimeSec());
                        musicStatus.setBlueExtAddr(accountId);
                        showActivatedState(activation.getEndTimeSec());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wulog().i("errorCode=" + errorCode + "msg=" + msg);
                // The dialog stays open after a failure, so the user can press the button again.
                ToastUtil.showToast(R.string.music_service_activite_fail);
            }
        });
    }

    private void initViews(View view) {
        if (view != null) {
            titleView = view.findViewById(R.id.title);
            congratulationsView = view.findViewById(R.id.tvCongratulations);

            // The leading newline puts the year count on its own line; with months at 24 the
            // phrase is a newline, "2" and the year word.
            String string = "\n"+(months / 12)+ResourceUtil.getString(R.string.year);
            String str = StringUtils.getString(R.string.music_service_free_for_years, string);
            //高亮显示的文字
            int startHightlight = str.indexOf(string);
            SpannableString testSpan = new SpannableString(str);
            int color1 = Color.parseColor("#EE5949");
            //分别设置不同的字体颜色
            testSpan.setSpan(new ForegroundColorSpan(color1), startHightlight, string.length() + startHightlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            congratulationsView.setText(testSpan);


            closeView = view.findViewById(R.id.ivDismiss);
            // The button keeps its layout label until showActivatedState relabels it.
            activeButton = view.findViewById(R.id.btnActive);

            closeView.setOnClickListener(this);
            activeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnActive) {
            if (id == R.id.ivDismiss) {
                dismiss();
            }
            return;
        }

        // A successful activation response turns the button into the finish step instead of another
        // request.
        if (activation != null && activation.getErrorCode() == 0){
            finishActivation(activation);
            return;
        }

        // The network check applies only to new requests; the finish step runs even offline.
        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getStaticContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }

        activateOrQuery();

    }

    private void finishActivation(MusicServiceActivite musicServiceActivite) {
        // In Flutter mode, a serial of zero or less sends nothing, but the dialog is still
        // dismissed below.
        if (flutterMode){
            //flutter 版本
            if (serial > 0) {
                // The inner message carries the uid, the device id, a fixed errorCode of 0 and the
                // serial. It is wrapped with the music_control namespace and the
                // presentationMusicServiceActivite action.
                Map<String, Object> message = new HashMap<String, Object>();
                message.put("uid", uid);
                message.put("deviceId", device.getDeviceId());
                message.put("errorCode", 0);
                message.put("serial", serial);

                Map<String, Object> flutterMessage = new HashMap<String, Object>();
                flutterMessage.put("namespace", "music_control");
                flutterMessage.put("message", message);
                flutterMessage.put("action", "presentationMusicServiceActivite");
                FlutterMessage.getInstance().sendToFlutter(flutterMessage);
            }
        } else {
            if (musicServiceActivite != null){
                long endTimeSec = musicServiceActivite.getEndTimeSec();

                // 进入到音频管理
                final Intent intent = new Intent();
                intent.setClass(getContext(), MusicManagerActivity.class);
                intent.putExtra("device", device);
                // Opens the manager with status 1 and the expiry time in seconds taken from the
                // activation reply.
                intent.putExtra("MUSIC_STATUS", 1);
                intent.putExtra("MUSIC_EXPIRE_TIME",endTimeSec);
                getContext().startActivity(intent);
            }
        }
        // Runs in every branch, so the finish step always closes the dialog.
        dismiss();
    }


    /**
     * 有accountId时获取token后去激活，
     * 否则查询免费时长，有免费时长则领取免费服务
     */
    private void activateOrQuery() {
        if (!TextUtils.isEmpty(accountId)){
            //去激活
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            // With no session id the flow only logs and stops, with no toast.
            if (StringUtil2.isEmpty(sessionId)) {
                MyLogger.sLog().e("sessionId is empty");
                return;
            }
            new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    if (result != null) {
                        MagicToken magicToken = result.getData();
                        if (magicToken != null) {
                            String token = magicToken.getAccess_token();
                            // The current user id read from preferences is passed in the deviceId
                            // position of requestActivation.
                            String userId = VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getStaticContext());
                            requestActivation(uid, userId, token, accountId);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    MyLogger.ylog().i("ChannelTokenRequest onFail: " + errorCode + "," + msg);
                    ToastUtil.showToast(R.string.music_service_activite_fail);
                }
            });

        } else {
            //第一次获取激活时间
            new MusicFreeServiceQueryRequest(uid).request(new HttpCallBack<MusicServiceFree>() {

                @Override
                public void onSuccess(HttpResult<MusicServiceFree> result) {
                    MyLogger.ylog().i("onSuccess: " + result);
                    if (result != null && result.getRawData() != null) {
                        String rawData = result.getRawData();

                        // Parsed with a plain Gson instance once the raw text is known to be
                        // non-null.
                        MusicServiceFree musicServiceFree = new Gson().fromJson(rawData, MusicServiceFree.class);
                        MyLogger.ylog().i("handleReceiveMessage: music_control dialog -> " + musicServiceFree.getMonths());
                        // A months value of zero or less, or exactly 2400, makes no request and
                        // shows nothing, so the dialog stays unchanged.
                        if (musicServiceFree.getMonths() > 0) {
                            if (musicServiceFree.getMonths() != 2400) {
                                requestFreeActivation(uid);
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // A query failure is only logged, with no toast and no dismiss.
                    MyLogger.ylog().i("onFail: " + errorCode + "," + msg);
                }
            });
        }
    }

    private void showActivatedState(long endTimeSec) {
        // Relabels the button for the finish step that onClick takes once activation has error
        // code 0.
        activeButton.setText(R.string.open_now);
        titleView.setText(R.string.music_service_free_active_succ);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        titleView.setPadding(0, DensityUtil2.dpToPx(10), 0, DensityUtil2.dpToPx(10));

        congratulationsView.setPadding(DensityUtil2.dpToPx(16), 0, DensityUtil2.dpToPx(16), 0);
        congratulationsView.setBackgroundResource(R.drawable.round_d55345_radius_15);
        congratulationsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The seconds are multiplied by 1000 because the formatter takes milliseconds. The pattern
        // ends with a space and uses the device's default time zone.
        String end = new SimpleDateFormat("yyyy-MM-dd ").format(endTimeSec * 1000);
        congratulationsView.setText(StringUtils.getString(R.string.music_service_expires, end));
    }

    /**
     * Returns this so it can be chained with setData before show.
     */
    public MusicFreeActiveDialog setAccountId(String accountId){
        MyLogger.ylog().i("setData: " + accountId);
        this.accountId = accountId;
        return this;
    }

    /**
     * Also returns this for chaining. The Device comes from DeviceDao2 by id, and the other values
     * are stored for the text and the requests.
     */
    public MusicFreeActiveDialog setData(String deviceId, String uid, int months, long serial) {
        MyLogger.ylog().i("setData: " + deviceId + ", " + uid + "," + months);
        device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        this.uid = uid;
        this.months = months;
        this.serial = serial;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_not_active, null);
        setContentView(view);
        // Back presses and outside taps are ignored, so the dialog closes only through the close
        // icon or the flows that call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Resources resources = ViHomeApplication.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The width is set to the full screen width in pixels, while the height keeps the existing
        // window attribute.
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height); //设置宽度填满父容器

        initViews(view);
    }
}
