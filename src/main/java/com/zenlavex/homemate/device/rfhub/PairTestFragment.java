/*
 * Final wizard page: it sends a test RF command to the newly added device and asks, in a
 * two-button dialog, whether the device reacted. Each successful command advances `firstStepDone`
 * and then `secondStepDone` and reopens the dialog. For brands where `isAtmBrand` is true this
 * gives a two-command ON then OFF sequence, and other brands send one command. A confirm ends the
 * wizard, starts an incremental update for the device id and notifies the Flutter side. A denial
 * sends a cancel command and moves back one or two pages. `setData` needs `onCreateView` to have
 * run already, because it writes to the bar and the button.
 */
package com.zenlavex.homemate.device.rfhub;

import app.callback.ExtendedResultListener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.FlutterDeviceNotifier;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 匹配调试
 * Fragment
 */
public class PairTestFragment extends BaseFragment {

    private static final String TAG = "PairTestFragment";
    private View rootView;
    private Button matchButton;
    private NavigationBar navigationBar;
    private Bundle arguments;
    private DeviceBrand brand;
    /**
     * Set by the first successful command and reset to false each time the view is created.
     */
    private boolean firstStepDone;
    /**
     * Set only by a successful command after `firstStepDone` is already true.
     */
    private boolean secondStepDone;
    /**
     * The dialog currently shown. It is replaced each time `showMatchDialog` runs.
     */
    private AlertDialog confirmDialog;

    /**
     * Stops with a toast when there is no network, but only while attached, since the check needs
     * an activity. Rapid repeat taps are dropped by `ClickUtil`.
     */
    private void sendMatchCommand(final int command) {
        if (isAdded() && !NetworkUtil2.isNetworkConnected(getActivity())) {
            ToastUtil.showMessage(getString(R.string.net_not_connect));
            return;
        }

        // 避免快速点击
        if (!ClickUtil.isFastClick()) {
            showDialog();
            DeviceApi.controlDeviceSimple(userName, device.getUid(), device.getDeviceId(),
                    "rf control", command, 0, 0, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            // The reply can come after the fragment has detached. Returning here
                            // also leaves the progress dialog alone.
                            if (!isAdded()) {
                                return;
                            }
                            dismissDialog();
                            if (event.getResult() == 0) {
                                // Closes an earlier dialog so that testing again does not stack
                                // dialogs.
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }

                                // This check must run before the one below. Swapped, a single
                                // success would set both flags. Trace: (false, false) becomes
                                // (true, false) after one success and (true, true) after a second.
                                if (firstStepDone && !secondStepDone) {
                                    secondStepDone = true;
                                }
                                if (!firstStepDone) {
                                    firstStepDone = true;
                                }
                                showMatchDialog();
                            } else {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    });
        }
    }

    /**
     * The result is ignored. It does nothing when there is no device.
     */
    private void cancelMatch() {
        if (device != null) {
            DeviceApi.sendCommandWithParams(userName, device.getUid(), device.getDeviceId(),
                    device.getExtAddr(), device.getDeviceType(), new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                        }
                    });
        }
    }

    private boolean isAtmBrand() {
        // Both conditions must hold: the OEM setting and a brand id of "25". A null brand gives
        // false.
        if (AppConstants.brandNameMutable.equals("OEM_ATM") && brand != null && brand.getBrandId().equals("25")) {
            return true;
        } else {
            return false;
        }
    }

    private void showMatchDialog() {
        // A new dialog is built on every call. Tapping outside it does not close it.
        confirmDialog = new AlertDialog.Builder(context).create();
        Window window = confirmDialog.getWindow();
        confirmDialog.setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);

        // These label changes apply to `dialogView`, which becomes the window content once the
        // dialog is shown.
        TextView matchedButton = (Button) dialogView.findViewById(R.id.matchedButton);
        TextView goMatchButton = (Button) dialogView.findViewById(R.id.goMatchButton);
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            matchedButton.setTextColor((Color.parseColor(fontColor)));
            goMatchButton.setTextColor((Color.parseColor(fontColor)));
        }

        if (isAtmBrand()) {
            // The label shows whether the confirm button leads to the second command or to
            // finishing.
            if (firstStepDone && !secondStepDone) {
                matchedButton.setText(R.string.matched_select_next);
            } else {
                matchedButton.setText(R.string.matched_select);
            }
        }

        // This OEM and brand-type combination also changes what the not-matched button does,
        // below.
        if (AppConstants.brandNameMutable.equals("OEM_AoKe") && brand.getBrandType() == 1) {
            goMatchButton.setText(R.string.curtain_not_matched);
        }

        confirmDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null));
        confirmDialog.show();
        // Window content is replaced after `show()`. The listeners are then looked up through
        // `window`, so they attach to the views of `dialogView`.
        confirmDialog.getWindow()
                .setContentView(dialogView);
        confirmDialog.getWindow()
                .setGravity(Gravity.CENTER);
        confirmDialog.getWindow()
                .setLayout(DisplayUtil.dipToPx(context, 270f), DisplayUtil.dipToPx(context, 300f));

        // For `isAtmBrand` after only the first step, the confirm button just relabels the test
        // button "OFF", and the next tap sends command 1. Once both steps are done, it finishes
        // through the activity. Other brands finish at once: the non-self type closes
        // `RfHubControlActivity` and this activity, and the rest return a result.
        window.findViewById(R.id.matchedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (isAdded()) {
                    if (isAtmBrand()) {
                        if (firstStepDone && !secondStepDone) {
                            matchButton.setText("OFF");
                        } else if (firstStepDone && secondStepDone) {
                            ((MatchBrandActivity) getActivity()).setResultAndFinish(device);
                        }

                    } else {
                        if (ProductManager.isNonSelfDeviceType(device)) {
                            ActivityStackManager.getInstance().finishActivityByName(RfHubControlActivity.class.getName());
                            getActivity().finish();
                        } else {
                            ((MatchBrandActivity) getActivity()).setResultAndFinish(device);
                        }
                    }
                }
                // Runs on every confirm, including the first ATM stage and when the fragment is
                // detached, so `device` must not be null here.
                Set<String> s = new HashSet<String>();
                s.add(device.getDeviceId());
                IncrementalUpdateManager.getInstance().incrementalUpdate(true, s, null);

                final List<String> ids = new ArrayList<>();
                ids.add(device.getDeviceId());
                FlutterDeviceNotifier.sendNewDeviceId(s, "newDevice");
            }
        });
        // Not matched: sends the cancel command, then goes back one page for the OEM and
        // brand-type combination and two pages otherwise. Example: from page 3, two steps back
        // leads to page 1.
        window.findViewById(R.id.goMatchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                cancelMatch();
                if (isAdded()) {
                    if (AppConstants.brandNameMutable.equals("OEM_AoKe") && brand.getBrandType() == 1) {
                        ((MatchBrandActivity) getActivity()).showPreviousStep(arguments, device);
                    } else {
                        ((MatchBrandActivity) getActivity()).showStepBack(arguments, device, 2);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // `isAtmBrand` sends 0 for the first step and 1 once `firstStepDone` is set. Other brands
        // always send -2.
        if (id == R.id.btn_match) {
            if (isAtmBrand()) {
                //ATM品牌针对ON OFF按钮单独处理
                sendMatchCommand(firstStepDone ? 1 : 0);
            } else {
                sendMatchCommand(-2);
            }
        } else if (id == R.id.left_tv) {
            cancelMatch();
            if (isAdded()) {
                ((MatchBrandActivity) getActivity()).showStepBack(arguments, device, 2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_match, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            // The left bar text reads "cancel" in the app font color when one is set, and green
            // otherwise.
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), Color.parseColor(fontColor));
        } else {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), mAppContext.getResources().getColor(R.color.green));
        }
        navigationBar.setRightTextVisibility(View.GONE);

        navigationBar.setBarLeftListener(this);
        matchButton = (Button) rootView.findViewById(R.id.btn_match);
        matchButton.setOnClickListener(this);
        // The two-step progress starts over whenever the view is rebuilt.
        firstStepDone = false;
        secondStepDone = false;
        // Only the OEM setting is checked here. `setData` later sets the final label using
        // `isAtmBrand`.
        if (AppConstants.brandNameMutable.equals("OEM_ATM")) {
            matchButton.setText("ON");
        }

        return rootView;
    }

    /**
     * 带参处理：复用传递动作
     */
    @Override
    public void setData(Bundle arguments) {
        // A null Bundle is ignored entirely and keeps the previous state.
        if (arguments != null) {
            this.arguments = arguments;
            device = (Device) arguments.getSerializable("device");
            brand = (DeviceBrand) arguments.getSerializable("brand");
            if (brand != null) {
                String brandName = brand.getBrandName();

                // Uses the same title replacement as the brand name sent when the device is added.
                if ((AppConstants.brandNameMutable.equals("OEM_ChuangMing") || AppConstants.brandNameMutable.equals("OEM_AoKe")) && !StringUtil2.isEmpty(brandName) && brandName.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
                    brandName = getActivity().getResources().getString(R.string.rf_curtain);
                }

                navigationBar.setCenterTitleText(brandName);
            }
            if (isAtmBrand()) {
                matchButton.setText("ON");
            } else {
                matchButton.setText(getString(R.string.pairing));
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        cancelMatch();
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).showStepBack(arguments, device, 2);
        }
    }
}
