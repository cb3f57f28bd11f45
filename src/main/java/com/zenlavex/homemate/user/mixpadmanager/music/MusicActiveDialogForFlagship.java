/*
 * Shows a fragment dialog that activates a music service for a device from a single button. Before
 * the dialog is shown, the caller fills in the request fields with setData and can register a
 * MusicServiceListener with setCallback. Pressing the activate button checks the network and reads
 * the stored server session id. It then requests a channel token and passes that token, with the
 * stored uid, deviceId and country, to an activation request. A parsed response with error code 0
 * shows a success toast, notifies the listener and dismisses the dialog. A non-zero code shows a
 * failure toast and also dismisses.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Description: 音乐服务激活弹框
 */
public class MusicActiveDialogForFlagship extends DialogFragment implements View.OnClickListener {

    private static final int DEFAULT_VALUE = 1;

    private ImageView dismissView;
    private Button activeButton;
    private TextView congratulationsView;

    /**
     * Filled by setData. uid, deviceId and country are sent with the activation request, so
     * setData must be called before the button is pressed, or null values are sent.
     */
    private String deviceId;
    private Device device;
    private String uid;
    private String country;

    /**
     * Optional listener; it is null-checked before use and is only called after a successful
     * activation.
     */
    private MusicServiceListener callback;

    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog returns the dialog built in onCreateDialog; its window background is cleared
        // to transparent before the default view creation runs.
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setData(Device device,String uid, String deviceId,String country) {
        this.device = device;
        this.uid = uid;
        this.deviceId = deviceId;
        this.country = country;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The whole layout is built here and wired by initViews, rather than in onCreateView.
        View view = View.inflate(getActivity(), R.layout.dialog_not_active, null);
        dialog = new Dialog(getActivity(), R.style.custom_progress_dialog);
        dialog.setContentView(view);

        // Tapping outside the dialog dismisses it without any request.
        dialog.setCanceledOnTouchOutside(true);

        DisplayMetrics dm = new DisplayMetrics();
        // The width is set to the screen width in pixels, and the height keeps whatever the window
        // attributes already hold.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout(dm.widthPixels, dialog.getWindow().getAttributes().height); //设置宽度填满父容器

        // 去掉dialog背后的变暗效果
        Window   window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        window.setAttributes(params);

        initViews(view);
        return dialog;
    }


    private void initViews(View view) {
        if (view == null) {
            return;
        }
        TextView title = view.findViewById(R.id.title);
        congratulationsView = view.findViewById(R.id.tvCongratulations);
        // Outside Chinese or Taiwan locales, the title text is blanked while the rest of the
        // layout stays.
        if (!CommonUtil2.isChineseOrTaiwan()) {
            title.setText("");
        }

        // The highlighted phrase is "1" followed by the localized year word. After formatting,
        // indexOf finds its first occurrence, and the span covers from there for the phrase's
        // length. If the phrase appears earlier in the text, that earlier copy is the one colored.
        String string = "1"+getString(R.string.year);
        String str = String.format(getString(R.string.congratulations_content_for_flagship),string);
        //高亮显示的文字
        int startHightlight = str.indexOf(string);
        SpannableString testSpan = new SpannableString(str);
        int color1 = Color.parseColor("#EE5949");
        //分别设置不同的字体颜色
        testSpan.setSpan(new ForegroundColorSpan(color1), startHightlight, string.length()+startHightlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        congratulationsView.setText(testSpan);


        dismissView = view.findViewById(R.id.ivDismiss);

        activeButton = view.findViewById(R.id.btnActive);
        // Replaces the layout's button label with the flagship-specific text.
        activeButton.setText(R.string.free_activation_for_flagship);

        dismissView.setOnClickListener(this);
        activeButton.setOnClickListener(this);
    }

    public void setCallback(MusicServiceListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any click other than the activate button returns here; only the close icon dismisses,
        // and other ids are ignored.
        if (id != R.id.btnActive) {
            if (id == R.id.ivDismiss) {
                dismiss();
            }
            return;
        }

        // The network check runs before any request, so the offline case only shows a toast and
        // keeps the dialog open.
        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getStaticContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }

        //获取token
        requestChannelToken();
    }

    private void requestChannelToken() {

        //获取sessionId
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // With no stored session id the flow stops after logging, with no toast, so the button
        // appears to do nothing.
        if (StringUtil2.isEmpty(sessionId)) {
            MyLogger.sLog().e("sessionId is empty");
            return;
        }

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Skips the work if the fragment has been detached while the request ran. A
                // missing token in the result also silently ends the flow.
                if (result == null || !isAdded()) {
                    return;
                }
                MagicToken magicToken = result.getData();
                if (magicToken != null) {
                    String token = magicToken.getAccess_token();
                    //去激活
                    activate(uid, deviceId, token, country);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.sLog().e("getToken fail");
                // A token failure shows the failure toast but leaves the dialog open so the user
                // can retry.
                ToastUtil.showToast(R.string.music_service_activite_fail);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names; the caller passes the fields plus the
     * fresh token.
     */
    private void activate(String uid,String deviceId,String token,String country) {

        new MusicServiceActiviteRequest(country, uid, deviceId, token).request(new HttpCallBack<MusicServiceActivite>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActivite> result) {
                if (result != null && isAdded()) {
                    // The raw response text is parsed into MusicServiceActivite instead of using
                    // getData. If parsing yields null, nothing is shown and the dialog stays open.
                    String rawData = result.getRawData();
                    MusicServiceActivite musicServiceActivite = GsonUtils.parseJson(rawData, MusicServiceActivite.class);
                    if (musicServiceActivite != null) {
                        // Error code 0 is the only success case. Both branches dismiss, but only
                        // success reaches the listener.
                        if (musicServiceActivite.getErrorCode() == 0) {
                            ToastUtil.showToast(R.string.music_service_activite_success);
                            if (callback != null){
                                callback.onActivityChanged(musicServiceActivite);
                            }
                            dismiss();
                        } else {
                            ToastUtil.showToast(R.string.music_service_activite_fail);
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wulog().i("errorCode=" + errorCode + "msg=" + msg);
                // 610 and 611 are reported with the "activated" text rather than the failure text.
                // Every failure path dismisses the dialog while it is still added.
                if (errorCode == 610 || errorCode == 611) {
                    ToastUtil.showToast(R.string.activated);
                } else {
                    ToastUtil.showToast(R.string.music_service_activite_fail);
                }
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }
}
