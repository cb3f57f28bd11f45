/*
 * Shows the page for linking the user's account to one third-party voice platform, whose identity
 * is taken from substrings of the "webURL" argument. createContentView reads the arguments, picks
 * the device list for that platform and builds a ListView with a header and footer; onViewCreated
 * then fills in the header and the footer button texts. For Alexa, onResume asks the server
 * whether the account is already linked and onActiveStateResult switches the footer and navigation
 * bar between linked and unlinked layouts. Linking, unlinking and rebinding each first get an
 * access token, from preferences or the channel-token request, then call the platform-specific
 * request classes.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the linked-state answer through the ThirdPlatformActiveStateCallBack that it registers
 * on activeStateQuery in onResume.
 */
public class DirectCorrelationPlatformFragment extends NewBaseFragment implements QueryThirdPlatformActiveState.ThirdPlatformActiveStateCallBack {

    private NavigationBar navigationBar;
    private AppService appService;
    private ListView deviceListView;
    /**
     * Built by initSupportDevices and handed to the adapter in initViews, so it must exist before
     * initViews runs.
     */
    private List<SupportRelationDeviceBean> deviceBeans;
    private SupportRelationDeviceAdapter deviceAdapter;
    private ImageView platformIcon;
    private TextView platformNameText;
    private TextView platformExplainText;
    private AppSettingLanguage appSettingLanguage;
    /**
     * Drives every platform branch through case-sensitive contains checks, such as "amazonEcho" or
     * "googleHome"; it is also the page opened by openWebPage.
     */
    private String webUrl;
    /**
     * Shared by the unbind, active-state and authorize flows; each flow reloads it from
     * SessionPreferences before use and overwrites it when a fresh token is fetched.
     */
    private String accessToken;
    /**
     * Footer views; their visibility and text encode the linked state that onClick later reads
     * back.
     */
    private TextView negotiatingAccessText, associatedAccountText, moreContactInfoText;
    private TextView unboundPlatformText;
    /**
     * Created lazily in onResume for Alexa only, so queryActiveState checks it for null and closes
     * the progress dialog instead of requesting.
     */
    private QueryThirdPlatformActiveState activeStateQuery;

    /**
     * Shows a titleless confirmation dialog at 75% of the screen width with the linking tip text,
     * and runs the given listener only when the second button is pressed.
     */
    private void showConfirmDialog(OnBtnClickL listener) {
        final CustomizeDialog dialog = new CustomizeDialog(requireActivity());
        dialog.isTitleShow(false);
        dialog.setContentPadding(DensityUtil2.dp2px(16), DensityUtil2.dp2px(20), DensityUtil2.dp2px(16), DensityUtil2.dp2px(20));
        dialog.setWidthScale(0.75f);
        dialog.contentTextSize(14f);
        dialog.contentTextColor(context.getResources().getColor(R.color.color_000000));
        // The first button has no listener; the second dismisses the dialog before handing control
        // to the caller's listener.
        dialog.showTwoBtnCustomDialog(getString(R.string.confirm_goto_third_platrom_relation_tips), getString(R.string.scene_action_on), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                listener.onBtnClick();
            }
        });
    }

    /**
     * Starts unlinking. When authorizeAfter is true the account is linked again afterwards, which
     * is the rebind path. A token from preferences is used directly; otherwise one is fetched
     * first, and in both cases disablePlatform does the actual request.
     */
    private void unbindPlatform(boolean authorizeAfter) {
        String sessionId;
        if (NetworkUtil2.isNetworkConnected(ViHomeProApp.getStaticContext())) {
            userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
            sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                // Tokens are stored per server session id, so a new session needs a new token
                // request.
                accessToken = SessionPreferences.getAccessToken(sessionId);
                if (StringUtil2.isEmpty(accessToken)) {
                    new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                        @Override
                        public void onFail(int errorCode, String message) {
                            // The callback may arrive after the fragment has gone, so UI work is
                            // skipped unless isFragmentWork() reports it usable.
                            if (isFragmentWork()) {
                                dismissDialog();
                                ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(getContext(), errorCode));
                                MyLogger.sLog().e("getToken fail");
                            }
                        }

                        @Override
                        public void onSuccess(HttpResult<MagicToken> result) {
                            if (result != null && isFragmentWork()) {
                                MagicToken magicToken = result.getData();
                                if (magicToken != null) {
                                    accessToken = magicToken.getAccess_token();
                                    // The fetched token is stored in the field first because
                                    // disablePlatform reads accessToken rather than taking it as
                                    // an argument.
                                    disablePlatform(authorizeAfter);
                                }
                            }
                        }
                    });
                } else {
                    disablePlatform(authorizeAfter);
                }
            }
        } else {
            // Offline: the progress dialog opened by the caller is closed and a network error
            // toast is shown.
            dismissDialog();
            ToastUtil.showMessage(getString(R.string.net_error_msg));
        }

    }

    /**
     * Sends the disable request for the brand with the current accessToken. For a rebind it chains
     * straight into requestAuthorize, whatever the error code; otherwise it reports the error or
     * switches the footer back to the unlinked layout.
     */
    private void disablePlatform(final boolean authorizeAfter) {
        DisableAlexa disableAlexa = new DisableAlexa();
        disableAlexa.setDisableAlexaCallBack(new DisableAlexa.DisableAlexaCallBack() {
            @Override
            public void onResult(int errorCode, String targetToken) {
                if (isFragmentWork()) {
                    // Rebinding: link the account again once the old link is disabled
                    if (authorizeAfter) {
                        requestAuthorize();
                    } else {
                        dismissDialog();
                        // Any non-zero code counts as a failure and is mapped to a server error
                        // message; the layout is left unchanged.
                        if (errorCode != 0) {
                            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(getContext(), errorCode));
                        } else {
                            // Same unlinked layout as the else branch of onActiveStateResult: link
                            // button text, yellow background, contact info shown, unbind hint and
                            // rebind bar hidden.
                            associatedAccountText.setText(String.format(getString(R.string.associated_account), appService.getName()));
                            associatedAccountText.setBackgroundResource(R.drawable.btn_circle_yellow_pressed);
                            moreContactInfoText.setVisibility(View.VISIBLE);
                            unboundPlatformText.setVisibility(View.GONE);
                            navigationBar.setRightBarLayoutVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // The callback above must be registered before this call, because the result is only
        // delivered through it.
        disableAlexa.request(AppConstants.brandNameMutable, accessToken);
    }

    /**
     * Builds one bean per supported device type, then adds a platform-specific subset in platform
     * order. Beans are created fresh on each call, so the text overrides made inside a branch
     * affect only that branch's list.
     */
    private void initSupportDevices() {
        deviceBeans = new ArrayList<>();
        SupportRelationDeviceBean socketBean = new SupportRelationDeviceBean();
        socketBean.setDeviceTypeIconResId(R.drawable.icon_switch_new);
        socketBean.setDeviceTypeName(getString(R.string.switch_));
        socketBean.setDeviceTypeExplain(getString(R.string.relation_switch));

        SupportRelationDeviceBean mixPadBean = new SupportRelationDeviceBean();
        mixPadBean.setDeviceTypeIconResId(R.drawable.icon_mixpad_infrared);
        mixPadBean.setDeviceTypeName(getString(R.string.mixPad_infrared));
        mixPadBean.setDeviceTypeExplain(getString(R.string.relation_mixPad_infrared));

        SupportRelationDeviceBean allOneProBean = new SupportRelationDeviceBean();
        allOneProBean.setDeviceTypeIconResId(R.drawable.icon_allone_pro);
        allOneProBean.setDeviceTypeName(getString(R.string.allone_pro));
        allOneProBean.setDeviceTypeExplain(getString(R.string.relation_allone_pro));

        SupportRelationDeviceBean deviceTypeHANGERBean = new SupportRelationDeviceBean();
        deviceTypeHANGERBean.setDeviceTypeIconResId(R.drawable.icon_clothes_hanger);
        deviceTypeHANGERBean.setDeviceTypeName(getString(R.string.clothes_dryer));
        deviceTypeHANGERBean.setDeviceTypeExplain(getString(R.string.relation_clothes_dryer));

        SupportRelationDeviceBean maxPanelBean = new SupportRelationDeviceBean();
        maxPanelBean.setDeviceTypeIconResId(R.drawable.icon_ac_panel);
        maxPanelBean.setDeviceTypeName(getString(R.string.ac_panel));
        maxPanelBean.setDeviceTypeExplain(getString(R.string.relation_ac_explain));

        SupportRelationDeviceBean socketIconBean = new SupportRelationDeviceBean();
        socketIconBean.setDeviceTypeIconResId(R.drawable.icon_chazuo);
        socketIconBean.setDeviceTypeName(getString(R.string.device_type_OUTLET_2));
        socketIconBean.setDeviceTypeExplain(getString(R.string.relation_socket_explain));

        SupportRelationDeviceBean sceneBean = new SupportRelationDeviceBean();
        sceneBean.setDeviceTypeIconResId(R.drawable.scene_list_scene);
        sceneBean.setDeviceTypeName(getString(R.string.scene));
        sceneBean.setDeviceTypeExplain(getString(R.string.start_scene_new));

        SupportRelationDeviceBean rfLampBean = new SupportRelationDeviceBean();
        rfLampBean.setDeviceTypeIconResId(R.drawable.icon_ordinary);
        rfLampBean.setDeviceTypeName(getString(R.string.rf_lamp));
        rfLampBean.setDeviceTypeExplain(getString(R.string.relation_lamp_explain));

        SupportRelationDeviceBean lightingLampBean = new SupportRelationDeviceBean();
        lightingLampBean.setDeviceTypeIconResId(R.drawable.icon_ordinary);
        lightingLampBean.setDeviceTypeName(getString(R.string.light));
        lightingLampBean.setDeviceTypeExplain(getString(R.string.relation_lamp_explain2));

        SupportRelationDeviceBean remoteControlBean = new SupportRelationDeviceBean();
        remoteControlBean.setDeviceTypeIconResId(R.drawable.icon_scene5);
        remoteControlBean.setDeviceTypeName(getString(R.string.remote_control));
        remoteControlBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain));

        SupportRelationDeviceBean irBean = new SupportRelationDeviceBean();
        irBean.setDeviceTypeIconResId(R.drawable.icon_hongwai);
        irBean.setDeviceTypeName(getString(R.string.device_type_IR_REPEATER_11));
        irBean.setDeviceTypeExplain(getString(R.string.relation_infrared_repeater));

        SupportRelationDeviceBean curtainBean = new SupportRelationDeviceBean();
        curtainBean.setDeviceTypeIconResId(R.drawable.icon_purdah);
        curtainBean.setDeviceTypeName(getString(R.string.rf_curtain_name));
        curtainBean.setDeviceTypeExplain(getString(R.string.relation_curtain_explain));

        SupportRelationDeviceBean windowBean = new SupportRelationDeviceBean();
        windowBean.setDeviceTypeIconResId(R.drawable.icon_chaunghu);
        windowBean.setDeviceTypeName(getString(R.string.device_control_name_window));
        windowBean.setDeviceTypeExplain(getString(R.string.relation_window_explain));

        SupportRelationDeviceBean thermostatACBean = new SupportRelationDeviceBean();
        thermostatACBean.setDeviceTypeIconResId(R.drawable.icon_kongtiao);
        thermostatACBean.setDeviceTypeName(getString(R.string.air_conditioner));
        thermostatACBean.setDeviceTypeExplain(getString(R.string.relation_ac_explain));

        SupportRelationDeviceBean thermostatACBean2 = new SupportRelationDeviceBean();
        thermostatACBean2.setDeviceTypeIconResId(R.drawable.icon_kongtiao);
        thermostatACBean2.setDeviceTypeName(getString(R.string.air_conditioner));
        thermostatACBean2.setDeviceTypeExplain(getString(R.string.relation_ac_explain));

        // The checks run in this order and the first substring match wins, so a URL containing
        // both "amazonEcho" and "doss" gets the Alexa list.
        if (webUrl.contains("TmallGenius")) {
            deviceBeans.add(socketIconBean);
            deviceBeans.add(rfLampBean);
            deviceBeans.add(socketBean);
            deviceBeans.add(mixPadBean);
            deviceBeans.add(irBean);
            deviceBeans.add(allOneProBean);
            curtainBean.setDeviceTypeExplain(getString(R.string.relation_curtain_new_explain));
            deviceBeans.add(curtainBean);
            deviceBeans.add(windowBean);
            deviceBeans.add(thermostatACBean);
            deviceBeans.add(deviceTypeHANGERBean);
        } else if (webUrl.contains("amazonEcho")) {
            deviceBeans.add(socketIconBean);
            deviceBeans.add(lightingLampBean);
            deviceBeans.add(remoteControlBean);
            deviceBeans.add(sceneBean);
            deviceBeans.add(curtainBean);
        } else if (webUrl.contains("googleHome")) {
            deviceBeans.add(socketIconBean);
            deviceBeans.add(lightingLampBean);
            // The Google remote-control entry joins two explanation strings with a newline so they
            // appear on two lines.
            remoteControlBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain2) + "\n" + getString(R.string.relation_remote_control_explain_google));
            deviceBeans.add(remoteControlBean);
            deviceBeans.add(sceneBean);
        } else if (webUrl.contains("TencentXiaoWei")) {
            // This explanation is replaced a few lines below, before the bean is added, so only
            // the later text is shown.
            rfLampBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain_google));
            deviceBeans.add(socketIconBean);
            socketBean.setDeviceTypeExplain(getString(R.string.relation_switch_explain_xiaowei));
            deviceBeans.add(socketBean);
            rfLampBean.setDeviceTypeExplain(getString(R.string.relation_lamp_explain_new));
            deviceBeans.add(rfLampBean);
            // Only the name changes here; the icon and explanation stay as set at the top.
            mixPadBean.setDeviceTypeName(getString(R.string.relation_xfxy));
            deviceBeans.add(mixPadBean);
            deviceBeans.add(irBean);
            allOneProBean.setDeviceTypeExplain(getString(R.string.relation_allone_pro2));
            deviceBeans.add(allOneProBean);
            deviceBeans.add(maxPanelBean);
            curtainBean.setDeviceTypeExplain(getString(R.string.relation_curtain_new2_explain));
            deviceBeans.add(curtainBean);
        } else if (webUrl.contains("MobvoiTicHome")) {
            socketIconBean.setDeviceTypeExplain(getString(R.string.relation_socket_explain_new));
            deviceBeans.add(socketIconBean);
            remoteControlBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain_mobvoiTicHome));
            deviceBeans.add(remoteControlBean);
        } else if (webUrl.contains("doss")) {
            socketIconBean.setDeviceTypeExplain(getString(R.string.relation_socket_explain_doss));
            deviceBeans.add(socketIconBean);
            remoteControlBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain_doss));
            deviceBeans.add(remoteControlBean);
            deviceBeans.add(rfLampBean);
            socketBean.setDeviceTypeExplain(getString(R.string.relation_switch_explain_new));
            deviceBeans.add(socketBean);
            curtainBean.setDeviceTypeExplain(getString(R.string.relation_curtain_new2_explain));
            deviceBeans.add(curtainBean);
            deviceBeans.add(maxPanelBean);
        } else if (webUrl.contains("XiaomiXiaoAi")) {
            socketIconBean.setDeviceTypeExplain(getString(R.string.relation_socket_explain_single));
            deviceBeans.add(socketIconBean);
            remoteControlBean.setDeviceTypeExplain(getString(R.string.relation_remote_control_explain_doss) + "\n" +getString(R.string.relation_mix_pad_explain));
            deviceBeans.add(remoteControlBean);
            deviceBeans.add(curtainBean);
            socketBean.setDeviceTypeName(getString(R.string.switch_new));
            socketBean.setDeviceTypeExplain(getString(R.string.relation_new_switch));
            deviceBeans.add(socketBean);
        } else {
            deviceBeans.add(socketIconBean);
            deviceBeans.add(rfLampBean);
            deviceBeans.add(remoteControlBean);
            deviceBeans.add(irBean);
            deviceBeans.add(curtainBean);
            deviceBeans.add(windowBean);
            deviceBeans.add(thermostatACBean);
        }
    }

    /**
     * Set when the content view is built and cleared at the end of each onResume, so the
     * app-to-app result check in onResume only runs on the first resume after the view is created.
     */
    boolean viewCreated = false;

    /**
     * Wires the list adapter to deviceBeans, then adds a header for platform icon, name and
     * explanation and a footer with the action texts. The footer starts with contact info and the
     * unbind hint hidden; onViewCreated and onActiveStateResult decide what becomes visible.
     */
    private void initViews(View view) {
        navigationBar = view.findViewById(R.id.navigationBar);
        deviceListView = view.findViewById(R.id.lv_docking_devices);
        deviceAdapter = new SupportRelationDeviceAdapter(deviceBeans);
        deviceListView.setAdapter(deviceAdapter);
        View headerView = View.inflate(getActivity(), R.layout.correlation_platform_header, null);
        platformIcon = headerView.findViewById(R.id.iv_platform_icon);
        platformNameText = headerView.findViewById(R.id.tv_platform_name);
        platformExplainText = headerView.findViewById(R.id.tv_platform_explain);
        // ListView header and footer views take list positions of their own, so position 0 is the
        // header, not the first device.
        deviceListView.addHeaderView(headerView);

        View footerView = View.inflate(getActivity(), R.layout.correlation_platform_footer, null);
        negotiatingAccessText = footerView.findViewById(R.id.tv_device_negotiating_access);
        associatedAccountText = footerView.findViewById(R.id.tv_associated_account);
        moreContactInfoText = footerView.findViewById(R.id.tv_more_contact_info);
        unboundPlatformText = footerView.findViewById(R.id.tv_unbound_third_platform);
        // The unbind hint is formatted with the platform name now, while it is still hidden, so it
        // only needs to be made visible later.
        unboundPlatformText.setText(String.format(getString(R.string.unbound_third_platform), appService.getName()));
        moreContactInfoText.setVisibility(View.GONE);
        unboundPlatformText.setVisibility(View.GONE);
        deviceListView.addFooterView(footerView);
    }

    /**
     * Returns true and shows the generic error toast for any non-zero status; returns false for 0
     * so callers continue.
     */
    private boolean handleErrorStatus(int status) {
        if (status != 0) {
            ToastUtil.showErrorToast(1);
            return true;
        }
        return false;
    }

    /**
     * Asks the server whether the account is already linked. It opens the progress dialog, makes
     * sure a token exists, then sends activeStateQuery; the answer arrives in onActiveStateResult,
     * which closes the dialog.
     */
    private void queryActiveState() {
        MyLogger.commLog().d("DirectCorrelationPlatformFragment queryActiveState");
        String sessionId;
        if (NetworkUtil2.isNetworkConnected(ViHomeProApp.getStaticContext())) {
            userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
            sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                accessToken = SessionPreferences.getAccessToken(sessionId);
                // The dialog is opened before the token branch so both the stored-token and
                // fetched-token paths close it either in onActiveStateResult or on one of the
                // failure branches below.
                showDialog();
                if (StringUtil2.isEmpty(accessToken)) {
                    new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                        @Override
                        public void onFail(int errorCode, String message) {
                            dismissDialog();
                            MyLogger.sLog().e("getToken fail");
                        }

                        @Override
                        public void onSuccess(HttpResult<MagicToken> result) {
                            if (result != null && isFragmentWork()) {
                                MagicToken magicToken = result.getData();
                                if (magicToken != null) {
                                    accessToken = magicToken.getAccess_token();
                                    // On success the dialog stays open because onActiveStateResult
                                    // closes it; every other branch here closes it directly.
                                    if (activeStateQuery != null) {
                                        activeStateQuery.request(AppConstants.brandNameMutable, accessToken);
                                    } else {
                                        dismissDialog();
                                    }
                                } else {
                                    dismissDialog();
                                }
                            } else {
                                dismissDialog();
                            }
                        }
                    });
                } else {
                    if (activeStateQuery != null) {
                        activeStateQuery.request(AppConstants.brandNameMutable, accessToken);
                    } else {
                        dismissDialog();
                    }
                }
            }
        } else {
            // Offline: no progress dialog was opened, so only the network error toast is shown.
            ToastUtil.showMessage(getString(R.string.net_error_msg));
        }

    }

    /**
     * Starts linking: opens the progress dialog, ensures a token, then requestRetrieveUrl fetches
     * the platform's linking URL. Rebinding reaches this method from disablePlatform after the old
     * link is removed.
     */
    private void requestAuthorize() {
        String sessionId;
        showDialog();
        if (NetworkUtil2.isNetworkConnected(ViHomeProApp.getStaticContext())) {
            userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
            sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            if (!StringUtil2.isEmpty(sessionId)) {
                accessToken = SessionPreferences.getAccessToken(sessionId);
                if (StringUtil2.isEmpty(accessToken)) {
                    new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                        @Override
                        public void onFail(int errorCode, String message) {
                            dismissDialog();
                            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(getContext(),errorCode));
                            MyLogger.sLog().e("getToken fail");
                        }

                        @Override
                        public void onSuccess(HttpResult<MagicToken> result) {
                            if (result != null && isFragmentWork()) {
                                // A token response with a non-zero status is treated as a failure
                                // even though the HTTP call itself succeeded.
                                if (handleErrorStatus(result.getStatus())) {
                                    dismissDialog();
                                    return;
                                }
                                MagicToken magicToken = result.getData();
                                if (magicToken != null) {
                                    accessToken = magicToken.getAccess_token();
                                    requestRetrieveUrl();
                                }
                            }
                        }
                    });
                } else {
                    requestRetrieveUrl();
                }
            }
        } else {
            dismissDialog();
            ToastUtil.showMessage(getString(R.string.net_error_msg));
        }

    }

    /**
     * Fetches the linking URL for Alexa or Google and hands it to the matching app. Both callbacks
     * close the progress dialog and stop on any non-zero error code.
     */
    private void requestRetrieveUrl() {
        if (webUrl.contains("amazonEcho")) {
            QueryAlexaRetrieveUrl queryAlexaRetrieveUrl = new QueryAlexaRetrieveUrl();
            queryAlexaRetrieveUrl.setQueryAlexaUrlCallBack(new QueryAlexaRetrieveUrl.AlexaRetrieveUrlCallBack() {
                @Override
                public void onUrlRetrieved(int errorCode, String retrieveUrl, String alexaRetrieveUrlCallBack) {
                    if (isFragmentWork()) {
                        dismissDialog();
                        if (!handleErrorStatus(errorCode)) {
                            // The Alexa launcher gets the retrieved URL, the callback string from
                            // the server and the Alexa app package name.
                            AlexaLauncher.INSTANCE.openAlexaApp(retrieveUrl,alexaRetrieveUrlCallBack,getContext(),"com.amazon.dee.app");
                        }
                    }
                }
            });
            queryAlexaRetrieveUrl.request(AppConstants.brandNameMutable, accessToken);
        } else if (webUrl.contains("googleHome")) {
            QueryGoogleRetrieveUrl queryGoogleRetrieveUrl = new QueryGoogleRetrieveUrl();
            queryGoogleRetrieveUrl.setQueryGoogleUrlCallBack(new QueryGoogleRetrieveUrl.GoogleRetrieveUrlCallBack() {
                @Override
                public void onUrlRetrieved(int errorCode, String retrieveUrl) {
                    if (isFragmentWork()) {
                        dismissDialog();
                        if (handleErrorStatus(errorCode)) {
                            return;
                        }
                        // The Google Home package name decides both the installed check and which
                        // app the intent targets.
                        String packageName = "com.google.android.apps.chromecast.app";
                        if (AppUtils.isAppInstalled(requireContext(), packageName)) {
                            // The intent is pinned to the Google Home package so the URL opens in
                            // that app instead of a browser; FLAG_ACTIVITY_NEW_TASK is set because
                            // the activity is started from the stored context.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(retrieveUrl));
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // When Google Home is not installed the user gets a single-button
                            // notice and no URL is opened.
                            final CustomizeDialog dialog = new CustomizeDialog(requireActivity());
                            dialog.setDialogTitleText(getString(R.string.no_install_google_home));
                            dialog.showSingleKnowBtnDialog(getString(R.string.no_install_google_home_content));
                        }
                    }
                }
            });
            queryGoogleRetrieveUrl.request(AppConstants.brandNameMutable, accessToken);
        }
    }

    /**
     * Opens the in-app web view titled with the platform name; does nothing when webUrl is null or
     * empty.
     */
    private void openWebPage() {
        if (!TextUtils.isEmpty(webUrl)) {
            Intent intent = new Intent(mAppContext, AppWebViewActivity.class);
            intent.putExtra("webTitle", appService.getName());
            intent.putExtra("webURL", webUrl);
            startActivity(intent);
        }
    }

    /**
     * Builds the content view once. If rootView already exists it is returned as is; otherwise the
     * layout is inflated, arguments are read and the device list and views are built.
     */
    @Override
    protected View createContentView() {
        viewCreated = true;
        // Reusing rootView keeps the earlier list and footer state when the fragment's view is
        // created again.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_direct_correlation_platform, null);
            ButterKnife.bind(this, contentView);
            Bundle data = getArguments();
            setData(data);
            // Both arguments are read before initSupportDevices and initViews, since those need
            // webUrl and appService's name.
            appService = (AppService) data.getSerializable("app_service_key");
            webUrl = data.getString("webURL");
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // Looks up the language settings for the brand and the device language, falling back
            // to English; onViewCreated reads the icon base URL from this record.
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(context));
            if (appSettingLanguage == null) {
                appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
            }

            // initSupportDevices must come first because initViews passes deviceBeans to the
            // adapter.
            initSupportDevices();
            initViews(contentView);
        }
        return contentView;
    }


    /**
     * Returns false unconditionally.
     */
    public boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Applies the linked-state answer. Only resultCode 0 with boundState true counts as linked; an
     * error code or false gives the unlinked layout.
     */
    @Override
    public void onActiveStateResult(int resultCode, boolean boundState) {
        if (isFragmentWork()) {
            dismissDialog();
            // Linked layout: the rebind button appears on the right of the navigation bar, the
            // footer button switches to unbind text and an orange-styled background, and the
            // unbind hint becomes visible.
            if (resultCode == 0 && boundState) {
                navigationBar.setRightBarLayoutVisibility(View.VISIBLE);
                navigationBar.setRightText(getString(R.string.rebound), getResources().getColor(R.color.color_FBA11E));
                associatedAccountText.setText(R.string.unbound_btn_account);
                associatedAccountText.setBackgroundResource(R.drawable.btn_circle_fbb11ee_pressed);
                moreContactInfoText.setVisibility(View.GONE);
                unboundPlatformText.setVisibility(View.VISIBLE);

            } else {
                associatedAccountText.setText(String.format(getString(R.string.associated_account), appService.getName()));
                associatedAccountText.setBackgroundResource(R.drawable.btn_circle_yellow_pressed);
                moreContactInfoText.setVisibility(View.VISIBLE);
                unboundPlatformText.setVisibility(View.GONE);
                navigationBar.setRightBarLayoutVisibility(View.GONE);
            }
        }
    }

    /**
     * Optional listener; it is only checked for null and called in onClick, after the user
     * confirms linking.
     */
    private UnbindCallBack unbindCallBack;

    public void setUnbindCallBack(UnbindCallBack unbindCallBack) {
        this.unbindCallBack = unbindCallBack;
    }

    /**
     * Called from onClick right after requestAuthorize is started, before the linking request has
     * finished.
     */
    public interface UnbindCallBack {
        void onUnbound();
    }

    /**
     * The right navigation button is only visible in the linked layout, so pressing it rebinds:
     * unlink, then link again.
     */
    @Override
    public void onBarRightClick(View button) {
        unbindPlatform(true);
    }

    /**
     * The footer button's action depends on state stored in the views. An empty tag means the
     * Alexa or Google flow, where a visible unbind hint marks the linked state. A non-empty tag
     * holds the URL of a tutorial page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_associated_account:
                // onViewCreated sets the tag only for platforms other than Alexa and Google, so
                // for those two the tag stays empty.
                if (TextUtils.isEmpty((String) associatedAccountText.getTag())) {
                    // The unbind hint is visible only in the linked layout set by
                    // onActiveStateResult, so this branch unlinks.
                    if (unboundPlatformText.getVisibility() == View.VISIBLE) {
                        final CustomizeDialog dialog = new CustomizeDialog(getContext());
                        dialog.setDialogTitle(getString(R.string.unbound_dialog_title) + " " + appService.getName() + "?");
                        dialog.showTwoBtnCustomDialog(String.format(getString(R.string.unbound_dialog_content), appService.getName()),
                                ButtonTextStyle.CONFIRM_BTN, null, new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        showDialog();
                                        unbindPlatform(false);
                                    }
                                });
                        // The button labels are set after the dialog is shown: cancel first, then
                        // the unbind action.
                        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.unbound_btn_account));
                    } else {
                        // Unlinked state: after confirmation, linking starts and the optional
                        // listener is notified.
                        showConfirmDialog(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                requestAuthorize();
                                if (unbindCallBack != null) {
                                    unbindCallBack.onUnbound();
                                }
                            }
                        });
                    }
                } else {
                    // Tutorial platforms get the same confirmation before the web page opens.
                    showConfirmDialog(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            openWebPage();
                        }
                    });
                }

                break;
            // The contact-info text opens the same webUrl page without a confirmation dialog.
            case R.id.tv_more_contact_info:
                openWebPage();
                break;
        }
    }

    /**
     * Handles return to the page. On the first resume after the view is built, an app-to-app
     * result code in the arguments is forwarded to the result page together with scope, state and
     * source. Otherwise, for Alexa, the linked state is queried again.
     */
    @Override
    public void onResume() {
        super.onResume();
        String code = null;
        Bundle data = getArguments();
        if (data != null) {
            code = data.getString("AppToAppResult_code");
        }
        // Because viewCreated is cleared below, later resumes skip this forward even if the
        // arguments still hold a code.
        if (viewCreated && !TextUtils.isEmpty(code)) {
            Intent intent = new Intent(mAppContext, AppToAppResultPageActivity.class);
            intent.putExtra("AppToAppResult_code", code);
            intent.putExtra("AppToAppResult_scope", data.getString("AppToAppResult_scope"));
            intent.putExtra("AppToAppResult_state", data.getString("AppToAppResult_state"));
            intent.putExtra("activity_from", data.getString("activity_from"));
            startActivity(intent);
        } else if (webUrl.contains("amazonEcho")) {
            if (activeStateQuery == null) {
                activeStateQuery = new QueryThirdPlatformActiveState();
                activeStateQuery.setQueryActiveStateCallBack(this);
            }
            queryActiveState();
        }
        // Cleared on every resume so the result forward above cannot repeat until the content view
        // is built again.
        viewCreated = false;
    }

    /**
     * Fills in the header and footer once createContentView has run, since it relies on
     * appService, webUrl, appSettingLanguage and the views found in initViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        platformNameText.setText(appService.getName());
        // Icon address: the language record's source URL, then the brand, then "/my/", then the
        // service's icon path.
        String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/my/" + appService.getIconUrl();

        // The whole address is lowercased before loading, including the brand and icon path.
        ImageManager.getInstance().displayImage(iconUrl.toLowerCase(), platformIcon);
        // The explanation format takes the platform name twice.
        platformExplainText.setText(String.format(getString(R.string.platform_explain), appService.getName(), appService.getName()));
        // Alexa and Google get the link button and contact info, with webUrl stored on the
        // contact-info view; other platforms get tutorial text on the button.
        if (webUrl != null && (webUrl.contains("amazonEcho") || webUrl.contains("googleHome"))) {
            moreContactInfoText.setVisibility(View.VISIBLE);
            moreContactInfoText.setTag(webUrl);
            associatedAccountText.setText(String.format(getString(R.string.associated_account), appService.getName()));
        } else {
            moreContactInfoText.setVisibility(View.GONE);
            associatedAccountText.setText(R.string.associated_account_tutorial);
            // Storing webUrl here makes onClick treat the button as a tutorial link, not as link
            // or unlink.
            associatedAccountText.setTag(webUrl);
        }
        // Both footer views send clicks to onClick, which switches on the view id.
        associatedAccountText.setOnClickListener(this);
        moreContactInfoText.setOnClickListener(this);
    }
}
