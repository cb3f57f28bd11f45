/*
 * Runs control box configuration after a brand is chosen. It reads the device, brand model and
 * connection type from its arguments, animates an oval while waiting, and starts one of two
 * helpers. Devices of type 513 with sub type 416 use ControlBoxSubDeviceMonitor with the first
 * profile's product id and the last segment of its config URL. All others use
 * ControlBoxDeviceSearcher with the first profile. Helpers report back through ControlBoxListener:
 * onDevicesLoaded shows success, and onStateChanged or onRefresh2 show failure. Leaving the page
 * stops or notifies whichever helper exists.
 */
package com.zenlavex.homemate.device.controlbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.bo.controlbox.bean.Profile;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;
import java.util.Locale;

public class ControlBoxConfigFragment extends NewBaseFragment implements ControlBoxListener {
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.rl_config_state)
    RelativeLayout configStateLayout;
    @BindView(R.id.tv_config_state_tip)
    TextView tvConfigStateTip;
    @BindView(R.id.iv_config_success)
    ImageView ivConfigSuccess;
    @BindView(R.id.iv_config_fail)
    ImageView ivConfigFail;
    @BindView(R.id.iv_yellow_oval)
    ImageView ivYellowOval;
    @BindView(R.id.dotted_line)
    View dottedLine;
    /**
     * createContentView creates at most one of these two helpers and leaves the other null, so
     * every use checks for null.
     */
    private ControlBoxDeviceSearcher brandConfigHelper;
    private ControlBoxSubDeviceMonitor profileConfigHelper;
    private BrandModel brandModel;
    private int connectType;
    /**
     * Only showConfigSuccess sets this. It decides whether back closes the whole flow or reports a
     * result to the target fragment.
     */
    private boolean configSucceeded = false;

    /**
     * Stops or notifies the active helper. It then reports the result under config_return_type to
     * the target fragment with request code 17 and pops this fragment. onBackPressed passes 2 when
     * setup has not succeeded.
     */
    private void finishWithResult(int result) {
        if (profileConfigHelper != null) {
            profileConfigHelper.stop();
        }
        if (brandConfigHelper != null) {
            brandConfigHelper.sendRequest(device.getUid(), device.getDeviceId());
        }
        Intent intent = new Intent();
        intent.putExtra("config_return_type", result);
        getTargetFragment().onActivityResult(17, Activity.RESULT_OK, intent);
        popBack();
    }

    private void showConfigSuccess() {
        configStateLayout.setVisibility(View.GONE);
        ivConfigSuccess.setVisibility(View.VISIBLE);
        tvConfigStateTip.setText(R.string.modbus_config_success);
        btnFinish.setVisibility(View.VISIBLE);
        configSucceeded = true;
    }

    private void showConfigFailure() {
        // Returns early when isFragmentWork reports false, so a late failure callback does not
        // touch the views or open a dialog.
        if (!isFragmentWork()) {
            return;
        }
        dottedLine.setBackgroundResource(R.drawable.config_fail_dotted_line);
        stopOvalAnimation();
        ivYellowOval.setVisibility(View.GONE);
        ivConfigFail.setVisibility(View.VISIBLE);
        showFailureDialog();
    }

    private void setupViews(Bundle bundle) {
        bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
        startOvalAnimation();
    }

    private void showFailureDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tips));
        dialog.showSingleBtnDialog(getString(R.string.config_fail_tips), true, ButtonTextStyle.OK, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Confirming the failure dialog closes the whole host activity rather than going
                // back one step.
                getActivity().finish();
            }
        });

    }

    private void startOvalAnimation() {
        // In right-to-left locales the end offset is -1 instead of 1, so the oval moves the
        // mirrored way.
        final boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        float y = 1f;
        if (isRTL) {
            y = -1f;
        }
        // The oval slides from 0 to one full parent width on x, with y fixed. Each pass takes 3
        // seconds, then reverses, repeating without end. fillAfter keeps it at its end position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, y, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(3 * 1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        ivYellowOval.startAnimation(animation);
    }

    private void stopOvalAnimation() {
        // Cancels the running animation if there is one, then hides the oval. The failure path
        // calls this before the fail icon is shown.
        Animation animation = ivYellowOval.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        ivYellowOval.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView() {
        // Reuses the cached root view, so setup and helper start happen only on the first call.
        View rootView = this.rootView;
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_control_box_config, null);
            ButterKnife.bind(this, rootView);
            dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Bundle bundle = getArguments();
            setData(bundle);
            brandModel = (BrandModel) bundle.getSerializable("brand_model");
            connectType = bundle.getInt("connect_type_key");
            List<Profile> profileList = brandModel == null ? null : brandModel.getProfileList();
            // A missing device, a missing brand model or an empty profile list pops this fragment
            // before any helper starts. profileList is read only when brandModel exists.
            if (device == null || brandModel == null || CollectionUtils.isEmptyCollection(profileList)) {
                MyLogger.wlog().e("device is " + device + ", and brandModel is " + brandModel);
                popBack();
                return rootView;
            }
            setupViews(bundle);
            btnFinish.setOnClickListener(this);
            if (device.getDeviceType() == 513 && device.getSubDeviceType() == 416) {
                Profile profile = profileList.get(0);
                String configUrl = profile.getConfigUrl();
                // Keeps the text after the last slash, so "a/b/c.json" gives "c.json". A value
                // with no slash is used whole.
                int pos = configUrl.lastIndexOf('/');
                String configUrlTail;
                if (pos != -1) {
                    configUrlTail = configUrl.substring(pos + 1);
                } else {
                    configUrlTail = configUrl;
                }
                profileConfigHelper = new ControlBoxSubDeviceMonitor(this, device);
                profileConfigHelper.setModbusConfigWithName(device.getUid(), device.getDeviceId(), profile.getProductId(), configUrlTail);
                // Returns here so the device searcher below is not started as well.
                return rootView;
            }
            brandConfigHelper = new ControlBoxDeviceSearcher(this, connectType, device);
            brandConfigHelper.startProfileRequest(device.getUid(), device.getDeviceId(), profileList.get(0));
        }
        return rootView;
    }


    @Override
    public void onStateChanged(final int errorCode) {
        // Cancels pending messages or the timeout of the active helper before showing failure.
        // Error code 44 also shows an error toast.
        if (profileConfigHelper != null) {
            profileConfigHelper.cancelMessages();
        }

        if (brandConfigHelper != null) {
            brandConfigHelper.cancelTimeout();
        }
        if (errorCode == 44) {
            ToastUtil.showErrorToast(errorCode);
        }
        showConfigFailure();
    }

    @Override
    public void onRefresh2() {
        showConfigFailure();
    }

    @Override
    public boolean onBackPressed() {
        // After success, back closes this activity and ControlBoxConfigActivity in the activity
        // stack. Otherwise it reports result 2 to the target fragment. Either way it returns true.
        if (configSucceeded) {
            if (getActivity() != null) {
                getActivity().finish();
                ActivityStackManager.getInstance().finishActivityByName(ControlBoxConfigActivity.class.getName());
            }
        } else {
            finishWithResult(2);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the finish button is handled here; any other click ends after super.onClick.
        if (view.getId() != R.id.btn_finish) {
            return;
        }
        // Uses the same helper cleanup as finishWithResult, but closes this activity and
        // ControlBoxConfigActivity instead of reporting a result.
        if (profileConfigHelper != null) {
            profileConfigHelper.stop();
        }
        if (brandConfigHelper != null) {
            brandConfigHelper.sendRequest(device.getUid(), device.getDeviceId());
        }
        getActivity().finish();
        ActivityStackManager.getInstance().finishActivityByName(ControlBoxConfigActivity.class.getName());
    }

    @Override
    public void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Each view event goes to whichever helper was created.
        if (profileConfigHelper != null) {
            profileConfigHelper.onViewEvent(viewEvent);
        }
        if (brandConfigHelper != null) {
            brandConfigHelper.onViewEvent(viewEvent);
        }
    }

    @Override
    public void onDevicesLoaded(List<Device> devices) {
        // Ignores results that arrive after the page has stopped working; only a log line is
        // written.
        if (!isFragmentWork()) {
            MyLogger.wlog().i("配置成功前关闭了页面");
            return;
        }
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // A single new device goes to AutoDisplayToMixPadService as action 6 with its device
            // id and uid. Several devices go together as action 7 with the whole list and the
            // box's uid.
            if (devices.size() == 1) {
                Device newDevice = devices.get(0);
                Intent intent = new Intent(getActivity(), AutoDisplayToMixPadService.class);
                AutoDisplayAction autoDisplayAction = new AutoDisplayAction(6,
                        2, newDevice.getDeviceId(), newDevice.getUid());
                intent.putExtra("auto_display_action", autoDisplayAction);
                ServiceLauncher.startServiceSafely(getActivity(), intent);
            } else {
                Intent intent = new Intent(getActivity(), AutoDisplayToMixPadService.class);
                AutoDisplayAction autoDisplayAction = new AutoDisplayAction(7,
                        2, devices, device.getUid());
                intent.putExtra("auto_display_action", autoDisplayAction);
                ServiceLauncher.startServiceSafely(getActivity(), intent);
            }
            showConfigSuccess();
        } else {
            // Success is still shown for an empty list, with a warning logged.
            showConfigSuccess();
            MyLogger.wlog().w("配置成功回调，但是devices列表为空");
        }
    }
}
