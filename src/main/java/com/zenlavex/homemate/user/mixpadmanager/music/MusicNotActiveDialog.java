/*
 * Prompts the user to activate the music service for a device and, on success, opens
 * MusicManagerActivity. setActivationInfo must be called before the active button is tapped, since
 * its values feed the activation request and the next screen. A tap checks the network, requests a
 * channel token using the server session id from SessionPrefs, then sends the activation with that
 * token, the stored uid, accountName and the stored session id. The outcome is reported with
 * toasts; success passes the end time and status 1 on to the manager screen.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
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
 * 音乐服务激活的弹框
 */

public class MusicNotActiveDialog extends DialogFragment implements View.OnClickListener {

    private static final int REQUEST_ACTIVATE = 1;

    private Dialog dialog;
    private TextView congratulationsView;
    private ImageView dismissView;
    private Button activeButton;
    private Device device;
    private String uid;
    private String accountName;
    private String sessionId;

    /**
     * The values are only stored here; requestAccessToken, activate and openMusicManager read them
     * later, and accountName is sent as the account id.
     */
    public void setActivationInfo(Device device,
                                  String uid,
                                  String accountName,
                                  String sessionId) {
        this.device = device;
        this.uid = uid;
        this.accountName = accountName;
        this.sessionId = sessionId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_not_active, null);
        dialog = new Dialog(getActivity(), R.style.custom_progress_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); //点击外部关闭
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the full display width in pixels, while the height keeps whatever the window
        // attributes already hold.
        dialog.getWindow().setLayout(dm.widthPixels, dialog.getWindow().getAttributes().height);
        initViews(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateDialog has run before this point, so getDialog returns the dialog built there;
        // the transparent background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        if (view != null) {
            TextView title = view.findViewById(R.id.title);
            congratulationsView = view.findViewById(R.id.tvCongratulations);
            if (!CommonUtil2.isChineseOrTaiwan()) {
                // Outside Chinese and Taiwan locales the title is blanked.
                title.setText("");
            }
            String origin = String.format(getString(R.string.congratulations_content), "\n" + 1 + getString(R.string.year));
            // year is built exactly like the format argument so indexOf finds the inserted text;
            // the red span then runs from that newline through the end of the unit string.
            String year = "\n" + 1 + getString(R.string.year);
            int index = origin.indexOf(year);
            Spannable spanText = new SpannableString(origin);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#EE5949")), index,
                    index + year.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            congratulationsView.setText(spanText);
            dismissView = view.findViewById(R.id.ivDismiss);
            activeButton = view.findViewById(R.id.btnActive);
            dismissView.setOnClickListener(this);
            activeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActive:
                // Offline taps only show a toast and leave the dialog open.
                if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getStaticContext())) {
                    ToastUtil.showToast(R.string.NET_DISCONNECT);
                } else {
                    requestAccessToken();
                }

                break;
            case R.id.ivDismiss:
                dismiss();
                break;
        }
    }


    // 请求激活
    private void activate(String uid, String accountId, String accessToken, String sessionId) {
        MusicServiceActiviteRequest request = new MusicServiceActiviteRequest(sessionId, uid, accountId, accessToken);
        HttpCallBack<MusicServiceActivite> httpCallBack = new HttpCallBack<MusicServiceActivite>() {
            @Override
            public void onFail(int errorCode, String message) {
                MyLogger.wulog().i("errorCode=" + errorCode + "msg=" + message);
                // Codes 610 and 611 get the activated toast instead of the failure toast; both
                // branches dismiss only while the fragment is still attached.
                if (errorCode == 610
                        || errorCode == 611) {
                    ToastUtil.showToast(R.string.activated);
                    if (isAdded()) {
                        dismiss();
                    }
                } else {
                    ToastUtil.showToast(R.string.music_service_activite_fail);
                    if (isAdded()) {
                        dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(HttpResult<MusicServiceActivite> result) {
                // A null result, a detached fragment or unparsable raw data all return silently,
                // leaving the dialog as it is.
                if (result == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // The body is parsed from the raw response data, and its own errorCode decides
                // success.
                MusicServiceActivite musicServiceActivite = GsonUtils.parseJson(result.getRawData(), MusicServiceActivite.class);
                if (musicServiceActivite == null) {
                    return;
                }
                if (musicServiceActivite.getErrorCode() != 0) {
                    ToastUtil.showToast(R.string.music_service_activite_fail);
                    dismiss();
                    return;
                }
                ToastUtil.showToast(R.string.music_service_activite_success);
                openMusicManager(musicServiceActivite);
            }
        };
        request.request(httpCallBack);
    }

    // 打开音乐管理器
    private void openMusicManager(MusicServiceActivite musicServiceActivite) {
        if (musicServiceActivite != null) {
            // MusicManagerActivity reads these extras under the same keys; status 1 is passed as a
            // fixed value.
            long expireTime = musicServiceActivite.getEndTimeSec();
            Intent intent = new Intent();
            intent.setClass(getContext(), MusicManagerActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("MUSIC_STATUS", 1);
            intent.putExtra("MUSIC_EXPIRE_TIME", expireTime);
            // The hosting activity starts the screen, then the dialog closes.
            getActivity().startActivity(intent);
            dismiss();
        }
    }

    // 请求AccessToken
    private void requestAccessToken() {
        // This session id is used only for the token request; activate uses the one given to
        // setActivationInfo.
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // With no session id the method returns without any toast.
        if (StringUtil2.isEmpty(sessionId)) {
            MyLogger.sLog().e("sessionId is empty");
            return;
        }
        ChannelTokenRequest tokenRequest = new ChannelTokenRequest(sessionId);
        HttpCallBack<MagicToken> callBack = new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String message) {
                // A token failure shows the failure toast; the dialog stays open.
                MyLogger.sLog().e("getToken fail");
                ToastUtil.showToast(R.string.music_service_activite_fail);
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                if (result == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                MagicToken magicToken = result.getData();
                // A result without a token ends the flow with no message.
                if (magicToken != null) {
                    String accessToken = magicToken.getAccess_token();
                    activate(MusicNotActiveDialog.this.uid, MusicNotActiveDialog.this.accountName, accessToken, MusicNotActiveDialog.this.sessionId);
                }
            }

        };
        tokenRequest.request(callBack);
    }
}
