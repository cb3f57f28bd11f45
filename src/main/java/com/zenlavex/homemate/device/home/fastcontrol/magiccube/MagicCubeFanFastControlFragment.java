/*
 * Builds a quick-control dialog for an infrared fan. It inflates the layout, wires up the buttons,
 * and enables each fan button only when the IR data loaded by the parent holds a key for that
 * button's id. Tapping the top or bottom strip closes the dialog. Setup, timer and more each open
 * another screen with the device and then close the dialog. Any other tapped button spins the leaf
 * icon once and sends that key's pulse through the device control API, using the key map that
 * initViews built.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.IrKeySplitter;

import java.util.HashMap;

public class MagicCubeFanFastControlFragment extends MagicCubeFastControlFragment {

    /**
     * Key set split from irData for this device type; it stays null until updateButtonStates gets
     * a result from the splitter.
     */
    protected IrLibraryCache keyData;
    /**
     * Maps a key id to its IR key, taken from keyData; onClick looks it up with the ids from
     * getKeyIdForView.
     */
    protected HashMap<Integer, IrData.IrKey> keyMap;

    private ImageView leafView;
    private TextView powerView, windSpeedView, windDirectionView, windTypeView;
    private ImageView moreView;

    protected void initViews(View view) {
        nameView = view.findViewById(R.id.tv_device_name);
        iconView = view.findViewById(R.id.iv_device_icon);
        timerView = view.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        moreView = view.findViewById(R.id.ivMore);
        moreView.setOnClickListener(this);
        leafView = view.findViewById(R.id.iv_magic_cube_fan_fast_control_leaf_roate);
        powerView = view.findViewById(R.id.ll_fast_control_magic_cube_fan_power);
        windSpeedView = view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed);
        windDirectionView = view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_direction);
        windTypeView = view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_type);

        powerView.setOnClickListener(this);
        windSpeedView.setOnClickListener(this);
        windDirectionView.setOnClickListener(this);
        windTypeView.setOnClickListener(this);
        // The top and bottom strips act as the area outside the panel, and clicking either closes
        // the dialog in onClick.
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.view_top).setOnClickListener(this);

        // Must run after the findViewById calls above, because getKeyIdForView matches buttons by
        // reference to these fields.
        updateButtonStates();

        // Only admins keep the settings button; the timer and more buttons are shown to every
        // user.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, then this method routes it by view id.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_bottom_setup) {
            Intent intent = new Intent();
            // The setup and timer screens both receive the whole device object under the "device"
            // extra.
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_bottom_timer) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), TimingCountdownActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else if (id == R.id.ivMore) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), RemoteControlActivity.class.getName());
            intent.putExtra("device", device);
            // Besides the device, the full remote screen gets the is_home_click flag set to true.
            intent.putExtra("is_home_click", true);
            getActivity().startActivity(intent);
            dismissAllowingStateLoss();
        } else {
            // The only clickable views left are the four fan buttons; the leaf spins before any
            // check, so the animation plays even when no code is sent.
            setLeafRotating(true);
            if (irData != null) {
                int key = getKeyIdForView(view);
                IrData.IrKey irKey = keyMap.get(key);
                if (irKey != null) {
                    // The switch sound plays only once a key has been found, just before the code
                    // is sent.
                    SoundPlayer.getInstance().playSwitchSound(4);
                    // The code is built from irData.fre and this key's pulse; RemoteCodeInfo then
                    // supplies the type, count and code list that controlSingle expects.
                    RemoteCodeInfo codeInfo = new RemoteCodeInfo(irData.fre, irKey.pulse);
                    DeviceControlApi.controlSingle(device.getUid(), deviceId, codeInfo.getType(),
                            codeInfo.getCodeCount(), codeInfo.getCodeList(), false, this);
                } else {
                    MyLogger.kLog().e("Could not get irkey by " + key + ",keyHashMap:" + keyMap);
                }
            } else {
                MyLogger.kLog().e("mIrData is null by " + device);
            }
        }
    }

    /**
     * Enables a fan button only when keyMap holds a non-null key for its id. If irData or device
     * is missing, or the splitter returns null, control falls through and disables all four
     * buttons.
     */
    private void updateButtonStates() {
        if (irData != null && device != null) {
            keyData = IrKeySplitter.fromIrData(irData, device.getDeviceType());
            if (keyData != null) {
                keyMap = keyData.getIrKeyMap();

                int key = getKeyIdForView(powerView);
                if (keyMap.containsKey(key) && keyMap.get(key) != null) {
                    powerView.setEnabled(true);
                } else {
                    powerView.setEnabled(false);
                }

                key = getKeyIdForView(windSpeedView);
                if (keyMap.containsKey(key) && keyMap.get(key) != null) {
                    windSpeedView.setEnabled(true);
                } else {
                    windSpeedView.setEnabled(false);
                }

                key = getKeyIdForView(windDirectionView);
                if (keyMap.containsKey(key) && keyMap.get(key) != null) {
                    windDirectionView.setEnabled(true);
                } else {
                    windDirectionView.setEnabled(false);
                }

                key = getKeyIdForView(windTypeView);
                if (keyMap.containsKey(key) && keyMap.get(key) != null) {
                    windTypeView.setEnabled(true);
                } else {
                    windTypeView.setEnabled(false);
                }

                // Returning here skips the disable-all block below, which only handles the failure
                // paths.
                return;
            } else {
                MyLogger.kLog().e("Could not found alloneData by " + irData + " and " + device);
            }
        }

        powerView.setEnabled(false);
        windSpeedView.setEnabled(false);
        windDirectionView.setEnabled(false);
        windTypeView.setEnabled(false);
    }

    // Maps each fan button to its IR key id; 0 when the view has no key
    private int getKeyIdForView(View view) {
        // For example, windSpeedView gives 9367, so keyMap.get(9367) decides both whether that
        // button is enabled and what it sends.
        if (view != null) {
            if (view == powerView) {
                return 1;
            } else if (view == windSpeedView) {
                return 9367;
            } else if (view == windDirectionView) {
                return 9362;
            } else if (view == windTypeView) {
                return 9372;
            }
        }
        return 0;
    }

    private void setLeafRotating(boolean rotating) {
        if (rotating) {
            // Loads a fresh one-turn rotation on each call; setting a linear interpolator
            // overrides any interpolator the resource sets, so the spin keeps a constant speed.
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_0_to_360_once);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            leafView.startAnimation(animation);
        } else {
            // Stops any spin that is still running on the leaf icon.
            leafView.clearAnimation();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because createDialog makes it the dialog's content.
        View view = View.inflate(getActivity(), R.layout.activity_magic_cube_fan_fast_control, null);
        // irData is already set at this point, since onCreate runs before onCreateDialog, so the
        // button states reflect the loaded data.
        initViews(view);
        return createDialog(view);
    }
}
