/*
 * Shows a two-section menu for choosing the action bound to a device: an application section
 * (music, voice call) and a service section (security, notification). When the view is first
 * created, it reads the current action and security order from the arguments, highlights the row
 * that matches the action, and hides rows and section headers the device does not support. Tapping
 * a row opens the matching selection fragment through startFragment and passes the arguments
 * Bundle with the device added. The music row first asks MusicVipAlert whether music has been
 * purchased.
 */
package com.zenlavex.homemate.device.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.user.mixpadmanager.manager.MusicVipAlert;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.SecurityCodeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 应用及服务
 */
public class ApplicationAndServiceFragment extends NewBaseFragment {

    /**
     * Views bound by ApplicationAndServiceFragment_ViewBinding. They are null before binding and
     * after unbind.
     */
    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.tv_application_title)
    TextView tv_application_title;
    @BindView(R.id.ctl_music)
    ConstraintLayout ctlMusic;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_value)
    TextView tvMusicValue;
    @BindView(R.id.ctl_voice_call)
    ConstraintLayout ctlVoiceCall;
    @BindView(R.id.tv_voice_call_title)
    TextView tvVoiceCallTitle;
    @BindView(R.id.tv_voice_call_value)
    TextView tvVoiceCallValue;
    @BindView(R.id.tv_service_title)
    TextView tv_service_title;
    @BindView(R.id.ctl_security)
    ConstraintLayout ctlSecurity;
    @BindView(R.id.tv_security_title)
    TextView tv_security_title;
    @BindView(R.id.tv_security_value)
    TextView tvSecurityValue;
    @BindView(R.id.ctl_notification)
    ConstraintLayout ctlNotification;
    @BindView(R.id.tv_notification_title)
    TextView tv_notification_title;
    @BindView(R.id.tv_notification_value)
    TextView tvNotificationValue;

    /**
     * Currently bound action, read from the "action" argument. When it is null, no row is shown as
     * selected.
     */
    private Action action;

    /**
     * Security order from the "security_order" argument, passed on unchanged when the security row
     * is tapped.
     */
    private SecurityModelItem securityModelItem;

    @Override
    protected View createContentView() {
        // The view is built only once. When this.rootView is already set, argument parsing and
        // updateViews are skipped, so later changes to the arguments have no effect on the reused
        // view.
        View rootView = this.rootView;
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_application_and_service, null);
            ButterKnife.bind(this, rootView);

            // ApplicationAndServiceActivity sets a Bundle before adding this fragment. A null
            // Bundle would throw on the next line.
            Bundle arguments = getArguments();
            action = (Action) arguments.getSerializable("action");
            securityModelItem = (SecurityModelItem) arguments.getSerializable("security_order");
            // The fields are filled before updateViews runs, because updateViews reads action.
            setData(arguments);

            updateViews();
        }

        return rootView;
    }

    private void updateViews() {
        // The checks run in order and the first match wins. A card or song action selects music, a
        // call selects voice call, a security-state command selects security, and the command
        // "custom notification" selects notification. Any other action leaves every row in its
        // layout default.
        if (action != null) {
            if (ActionChecks.isMixpadCardOrSong(action)) {
                showMusicAction(action);
            } else if (ActionChecks.isMixpadCall(action)) {
                showVoiceCallAction(action);
            } else if (SecurityCodeUtil.isSecurityState(action.getCommand())) {
                showSecurityAction(action);
            } else if (StringUtil2.isEqual(action.getCommand(), "custom notification")) {
                showNotificationAction(action);
            }
        }
        // Visibility is decided separately from selection, so a selected row is still hidden when
        // the device check fails for it.
        if (LowSystemVersionUtil.isSupportVoiceCall(device)) {
            ctlVoiceCall.setVisibility(View.VISIBLE);
        } else {
            ctlVoiceCall.setVisibility(View.GONE);
        }
        // Music is shown only when both checks hold: the account server check on the app context
        // and the ordinary-device check.
        if (AccountUtils.isChinaLanServer(ViHomeProApp.getAppContext())
                && DeviceSupportUtil.isOrdinaryDevice(device)) {
            ctlMusic.setVisibility(View.VISIBLE);
        } else {
            ctlMusic.setVisibility(View.GONE);
        }
        // The application header is hidden when both of its rows are gone.
        if (ctlMusic.getVisibility() == View.GONE && ctlVoiceCall.getVisibility() == View.GONE)
            tv_application_title.setVisibility(View.GONE);
        if(ProductManager.getInstance().isNotSupportSecurity(device)){
            ctlSecurity.setVisibility(View.GONE);
        }else {
            ctlSecurity.setVisibility(View.VISIBLE);
        }
        // ctlNotification's visibility is not changed in this class, so the service header stays
        // visible whenever the layout shows the notification row.
        if (ctlSecurity.getVisibility() == View.GONE && ctlNotification.getVisibility() == View.GONE)
            tv_service_title.setVisibility(View.GONE);
        else  tv_service_title.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method marks one row selected and the other three unselected, so at most one value
     * label is visible. It then writes the action's name into that row's value label.
     */
    private void showMusicAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, true);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, false);
        setItemSelected(tv_security_title, tvSecurityValue, false);
        setItemSelected(tv_notification_title, tvNotificationValue, false);

        tvMusicValue.setText(action.getActionName());
    }

    private void showVoiceCallAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, false);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, true);
        setItemSelected(tv_security_title, tvSecurityValue, false);
        setItemSelected(tv_notification_title, tvNotificationValue, false);

        // For voice intercom calls the label is rebuilt as call text, room and device name. For
        // example, room "Kitchen" and device "Speaker" give the call string followed by " Kitchen
        // Speaker". Other call actions keep the action name.
        String nick = action.getActionName();
        if (ActionChecks.isVoiceIntercom(action)) {
            if (action instanceof RemoteBind) {
                RemoteBind remoteBind = (RemoteBind) action;
                // The bound device is looked up by id. If it is not found, both parts stay empty
                // and the label is the call string followed by two spaces.
                Device device = DeviceDao2.getInstance().findByDeviceId(remoteBind.getBindedDeviceId());
                String deviceName = "";
                String roomFullName = "";
                if (device != null) {
                    roomFullName = FloorRoomUtil.getRoomFullName(device.getRoomId(), familyId);
                    deviceName = device.getDeviceName();
                }
                nick = getString(com.zenlavex.homemate.R.string.call) + " " + roomFullName + " " + deviceName;
            } else {
                // An intercom action that is not a RemoteBind only logs here, and its label keeps
                // the action name.
                MyLogger.hzqLog().e("setVoiceCallSelect-> action type error.");
            }
        }

        tvVoiceCallValue.setText(nick);
    }

    private void showSecurityAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, false);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, false);
        setItemSelected(tv_security_title, tvSecurityValue, true);
        setItemSelected(tv_notification_title, tvNotificationValue, false);

        tvSecurityValue.setText(action.getActionName());
    }

    private void showNotificationAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, false);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, false);
        setItemSelected(tv_security_title, tvSecurityValue, false);
        setItemSelected(tv_notification_title, tvNotificationValue, true);

        tvNotificationValue.setText(action.getActionName());
    }

    /**
     * A selected row takes the theme font colour and shows its value label. An unselected row uses
     * the fixed common black colour and hides the label.
     */
    private void setItemSelected(TextView textView, TextView valueTv, boolean isSelected) {
        textView.setSelected(isSelected);
        valueTv.setSelected(isSelected);

        if (isSelected) {
            textView.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
            valueTv.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
            valueTv.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.font_common_black_4a4a4a));
            valueTv.setTextColor(ColorUtils.getColor(R.color.font_common_black_4a4a4a));
            valueTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ctl_music)
    public void onClickMusic() {
        // The callback receives whether music has been purchased, and only true opens the music
        // picker. The lambda must return a value, so it returns null.
        MusicVipAlert.requestAlert(device.getUid(), isPurchased -> {
            if (isPurchased) {
                openSelectMusic();
            }
            return null;
        });
    }

    private void queryMusicService() {
        if (device == null) {
            return;
        }
        if (ProductManager.getInstance().canSelectMusicDirectly(device)) {
            openSelectMusic();
            return;
        }
        nar.showLoadProgressBar();
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(device.getUid());
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                nar.cancelLoadProgressBar(true);
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                if (isDetached() || isRemoving()) {
                    MyLogger.wlog().w("Activity maybe destroy.");
                    return;
                }
                nar.cancelLoadProgressBar(true);
                if (httpResult != null) {
                    MusicServiceStatus musicStatus = new MusicServiceStatus();
                    musicStatus.setData(httpResult.getData());
                    if (musicStatus.getErrorCode() == 0) {
                        List<MusicStatus> musicStatusList = musicStatus.getData();
                        if (CollectionUtils.isNotEmptyCollection(musicStatusList)) {
                            for (MusicStatus status : musicStatusList) {
                                if ((device.getUid().equals(status.getUid())
                                        || MusicVersionUtils.isMixPadUsedQQMusic(device.getUid()))
                                        && handleMusicStatus(status)) {
                                    return;
                                }
                            }
                        }
                        ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
                    } else {
                        MyLogger.wlog().e("errorMessage:" + musicStatus.getErrorMessage());
                    }
                } else {
                    MyLogger.wlog().w("httpResult is null");
                }
            }
        });
        request.request();
    }

    @OnClick(R.id.ctl_security)
    public void onClickSecurity(View view) {
        // This reuses the fragment's own arguments Bundle, so the keys put below also change this
        // fragment's arguments. A new Bundle is made only when there are none.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        bundle.putSerializable("security_order", securityModelItem);
        // Type 114 selects "security_setting_type_mixpad"; any other type selects
        // "security_setting_type_common".
        boolean isMixPad = device.getDeviceType() == 114;
        String securitySettingType = isMixPad ? "security_setting_type_mixpad" : "security_setting_type_common";
        bundle.putString("security_setting_type", securitySettingType);

        SelectSecurityFragment selectSecurityFragment = new SelectSecurityFragment();
        selectSecurityFragment.setArguments(bundle);
        startFragment(selectSecurityFragment);
    }

    @OnClick(R.id.ctl_notification)
    public void onClickNotification(View view) {
    }

    @OnClick(R.id.ctl_voice_call)
    public void onClickVoiceCall(View view) {
        openSelectVoiceCall();
    }

    private boolean handleMusicStatus(MusicStatus musicStatus) {
        if (musicStatus != null) {
            int status = musicStatus.getStatus();
            if (status == 1) {
                openSelectMusic();
                return true;
            } else if (status == 2) {
                ToastUtil.showToast(R.string.mixpad_music_service_has_expired);
                return true;
            } else if (status == 0) {
                ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
                return true;
            }
        }
        return false;
    }

    /**
     * Like onClickSecurity, this writes the device into the shared arguments Bundle. The picker
     * therefore also receives this fragment's "action" and "security_order" entries.
     */
    private void openSelectMusic() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);

        SelectMusicActionFragment selectMusicActionFragment = new SelectMusicActionFragment();
        selectMusicActionFragment.setArguments(bundle);
        startFragment(selectMusicActionFragment);
    }

    /**
     * Follows the same pattern as openSelectMusic, but opens the voice call picker.
     */
    private void openSelectVoiceCall() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);

        SelectVoiceCallActionFragment selectVoiceCallActionFragment = new SelectVoiceCallActionFragment();
        selectVoiceCallActionFragment.setArguments(bundle);
        startFragment(selectVoiceCallActionFragment);
    }
}
