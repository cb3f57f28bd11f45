/*
 * Runs and shows the Modbus configuration of a control box. It starts a ControlBoxSubDeviceMonitor
 * with the device, the product id and the access panel count from the arguments, and slides an
 * indicator back and forth while waiting. The monitor reports through the ControlBoxListener
 * callbacks. onStateChanged and onRefresh2 switch to the failure look and dialog, while
 * onDevicesLoaded starts AutoDisplayToMixPadService with the loaded devices and shows the success
 * state. configSuccess decides whether back closes the activities or returns type 2 to the target
 * fragment under request code 17, and view events are forwarded to the monitor once it exists.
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
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;
import java.util.Locale;

public class TMControlBoxConfigFragment extends NewBaseFragment implements ControlBoxListener {

    /**
     * Set only in onDevicesLoaded; onBackPressed uses it to choose between closing the activities
     * and reporting a result.
     */
    private boolean configSuccess = false;
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.rl_config_state)
    RelativeLayout configStateLayout;
    @BindView(R.id.iv_config_fail)
    ImageView ivConfigFail;
    @BindView(R.id.dotted_line)
    View dottedLine;
    @BindView(R.id.iv_yellow_oval)
    ImageView ivYellowOval;
    @BindView(R.id.iv_config_success)
    ImageView ivConfigSuccess;
    @BindView(R.id.tv_config_state_tip)
    TextView tvConfigStateTip;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    private ControlBoxSubDeviceMonitor presenter;
    private ProductCfg productCfg;
    /**
     * -1 means the access_panel_count argument was absent, and createContentView then pops back
     * without starting the monitor.
     */
    private int accessPanelCount = -1;

    /**
     * Stops the monitor, sends an OK result carrying nextStep straight to the target fragment
     * under request code 17, then pops this fragment. It needs both the presenter and a target
     * fragment to be set.
     */
    private void finishWithResult(int nextStep) {
        presenter.stop();
        Intent intent = new Intent();
        intent.putExtra("config_return_type", nextStep);
        getTargetFragment().onActivityResult(17, Activity.RESULT_OK, intent);
        popBack();
    }

    private void showConfigFailed() {
        // Acts only while the fragment is working, so a failure reported after leaving the page
        // shows no dialog.
        if (isFragmentWork()) {
            dottedLine.setBackgroundResource(R.drawable.config_fail_dotted_line);
            stopRotateAnimation();
            ivYellowOval.setVisibility(View.GONE);
            ivConfigFail.setVisibility(View.VISIBLE);
            showFailDialog();
        }
    }

    private void initTitle(Bundle bundle) {
        bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));

        startRotateAnimation();
    }

    /**
     * 配置失败
     */
    private void showFailDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tips));

        // The single button dismisses the dialog and finishes the whole activity, not just this
        // fragment.
        dialog.showSingleBtnDialog(getString(R.string.config_fail_tips), true, ButtonTextStyle.OK, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                getActivity().finish();
            }
        });
    }

    /**
     * Slides the indicator horizontally from its place to one parent width right, or left in
     * right-to-left locales, over 3000 ms. It reverses at each end and repeats until cancelled,
     * and setFillAfter keeps the last frame.
     */
    private void startRotateAnimation() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, direction == View.LAYOUT_DIRECTION_RTL ? -1 : 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(3000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        ivYellowOval.startAnimation(animation);
    }

    private void stopRotateAnimation() {
        // Any running animation is cancelled, and the view is then hidden.
        Animation animation = ivYellowOval.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        ivYellowOval.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_control_box_config, null);
            ButterKnife.bind(this, view);
            dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Bundle bundle = getArguments();
            setData(bundle);
            productCfg = (ProductCfg) bundle.getSerializable("modbus_productCfg");
            // A default of -1 marks a missing count for the check below.
            accessPanelCount = bundle.getInt("access_panel_count",-1);

            // If any of the three is missing, the fragment pops back before the title, animation,
            // button listener or monitor are set up, so presenter stays null.
            if (device == null || productCfg == null||accessPanelCount==-1) {
                MyLogger.wlog().e("device is " + device + ", and productCfg is " + productCfg);
                popBack();
                return view;
            }
            initTitle(bundle);
            btnFinish.setOnClickListener(this);
            presenter
                    = new ControlBoxSubDeviceMonitor(this, device);

            // The monitor receives the device's uid and id, the product id from ProductCfg, and
            // the panel count.
            presenter.setModbusConfig(device.getUid(),device.getDeviceId(),productCfg.getPid(),accessPanelCount);
        }

        return view;
    }


    @Override
    public void onStateChanged(int state) {
        // Pending monitor messages are cancelled first. Every reported state ends in the failure
        // screen, and state 44 also shows the error toast for that code.
        presenter.cancelMessages();
        if (state == 44) {
            ToastUtil.showErrorToast(state);
        }
        showConfigFailed();
    }

    @Override
    public void onRefresh2() {
        showConfigFailed();
    }


    @Override
    public boolean onBackPressed() {
        // After success, back finishes this activity and ControlBoxConfigActivity. Before success,
        // it reports return type 2 through finishWithResult. Returning true consumes the back
        // press in both cases.
        if (configSuccess) {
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // onDevicesLoaded makes this button visible; it stops the monitor and closes this
            // activity and ControlBoxConfigActivity.
            case R.id.btn_finish:
                presenter.stop();
                getActivity().finish();
                ActivityStackManager.getInstance().finishActivityByName(ControlBoxConfigActivity.class.getName());
                break;
        }
    }

    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Events that arrive before the monitor exists, or after setup was aborted, are ignored.
        if (presenter != null) {
            presenter.onViewEvent(event);
        }
    }

    @Override
    public void onDevicesLoaded(List<Device> devices) {
        if (isFragmentWork()) {
            // A single device is sent with its own id and uid under action 6. Several devices go
            // as a list under action 7, and there device is the fragment's field, so the uid is
            // the control box's.
            if (CollectionUtil.isNotEmptyCollection(devices)) {
                if (devices.size() == 1) {
                    Device device = devices.get(0);
                    Intent intent = new Intent(getActivity(), AutoDisplayToMixPadService.class);
                    intent.putExtra("auto_display_action", new AutoDisplayAction(6, 2, device.getDeviceId(), device.getUid()));
                    ServiceLauncher.startServiceSafely(getActivity(), intent);
                }else{
                    Intent intent = new Intent(getActivity(), AutoDisplayToMixPadService.class);
                    intent.putExtra("auto_display_action", new AutoDisplayAction(7, 2, devices, device.getUid()));
                    ServiceLauncher.startServiceSafely(getActivity(), intent);
                }
                configStateLayout.setVisibility(View.GONE);
                ivConfigSuccess.setVisibility(View.VISIBLE);
                tvConfigStateTip.setText(R.string.modbus_config_success);
                btnFinish.setVisibility(View.VISIBLE);
                configSuccess = true;
            } else {
                MyLogger.wlog().w("配置成功回调，但是devices列表为空，不修改设备显示权限");
                configStateLayout.setVisibility(View.GONE);
                ivConfigSuccess.setVisibility(View.VISIBLE);
                tvConfigStateTip.setText(R.string.modbus_config_success);
                btnFinish.setVisibility(View.VISIBLE);
                configSuccess = true;
            }
        } else {
            // A success reported after the page has gone is only logged.
            MyLogger.wlog().i("配置成功前关闭了页面");
        }
    }

}
