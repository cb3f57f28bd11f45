/*
 * Shows one camera detection sensitivity, motion or sound as chosen by the arguments, and lets the
 * user change it with a seek bar. createContentView reads the type and the current level from the
 * arguments once. onViewCreated then draws the matching panel and slider position. Dragging the
 * slider maps progress to level 0, 1 or 2 and sends that level through FenrofenUser. The SDK
 * callbacks log the event with ControlRecordPresenter and post the outcome to a main-thread
 * handler that sets resultCode. popBack then passes the last confirmed level to the target
 * fragment under REQUEST_CODE_SENSITIVITY.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.ToastUtil;

public class DetSensitivitySettingFragment extends BaseFenrofenFragment {
    /**
     * This is the 'what' of messages built by postResultMessage; the handler never checks it and
     * reads only arg1.
     */
    private static final int MSG_SET_RESULT = 1;
    public static final int REQUEST_CODE_SENSITIVITY = 100;
    /**
     * The same key carries the starting level in the arguments and the confirmed level in the
     * result intent from popBack.
     */
    public static final String EXTRA_DET_SENSITIVITY = "det_sensitivity_key";
    /**
     * The argument holds TYPE_MOTION or TYPE_SOUND; when it is absent, createContentView stores
     * -1.
     */
    public static final String EXTRA_SENSITIVITY_TYPE = "set_sensitivity_type_key";
    public static final int TYPE_MOTION = 1;
    /**
     * Any type other than TYPE_MOTION, not just this value, takes the sound branch in
     * setSensitivityByType and showSensitivityView.
     */
    public static final int TYPE_SOUND = 2;
    @BindView(R.id.layout_motion_sensitivity_parent)
    ConstraintLayout layout_motion_sensitivity_parent;
    @BindView(R.id.iv_motion_sensitivity)
    ImageView iv_motion_sensitivity;
    @BindView(R.id.tv_motion_sensitivity_tips)
    TextView tv_motion_sensitivity_tips;
    @BindView(R.id.layout_sound_sensitivity_parent)
    ConstraintLayout layout_sound_sensitivity_parent;
    @BindView(R.id.iv_sound_sensitivity)
    ImageView iv_sound_sensitivity;
    @BindView(R.id.tv_sound_sensitivity)
    TextView tv_sound_sensitivity;
    @BindView(R.id.skb_sound_set)
    SeekBar skb_sound_set;
    /**
     * The initial 0 equals Activity.RESULT_CANCELED, so popBack sends nothing back until the
     * handler has run at least once.
     */
    private int resultCode = 0;
    private int sensitivityType;
    /**
     * This is the last confirmed level, 0 to 2. Only the SDK onSuccess callbacks change it, not
     * slider movement, so popBack returns what the device accepted.
     */
    private int sensitivity;
    /**
     * The handler is bound to the main looper, so resultCode and the error toast are handled on
     * the UI thread whatever thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // arg1 is 0 for success and 1 for failure, as sent from the SDK callbacks.
            int result = msg.arg1;
            if (result == 0) {
                resultCode = Activity.RESULT_OK;
            } else {
                resultCode = Activity.RESULT_OK;
                ToastUtil.showErrorToast(result);
            }
        }
    };

    @Override
    protected View createContentView() {
        // When rootView already exists, inflation, binding and argument parsing are skipped and
        // the fields keep their earlier values.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_det_sensitivity, null);
            ButterKnife.bind(this, view);
            Bundle args = getArguments();
            sensitivityType = args.getInt(EXTRA_SENSITIVITY_TYPE, -1);
            // Bundle.getInt without a default gives 0, so a missing level starts at the lowest
            // band.
            sensitivity = args.getInt(EXTRA_DET_SENSITIVITY);
            setData(args);
            // Runs after ButterKnife.bind because it needs skb_sound_set to be bound.
            initListener();
        }
        return view;
    }

    @Override
    protected void popBack() {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DET_SENSITIVITY, sensitivity);
            // The result is delivered by calling the target fragment's onActivityResult directly.
            // The target must have been set by whoever opened this fragment.
            getTargetFragment().onActivityResult(REQUEST_CODE_SENSITIVITY, Activity.RESULT_OK, intent);
        }
        getHostActivity().handleBack();
    }

    private void postResultMessage(int result) {
        // obtainMessage returns a pooled Message already aimed at handler, so sendToTarget
        // delivers it there.
        Message msg = handler.obtainMessage(MSG_SET_RESULT);
        msg.arg1 = result;
        msg.sendToTarget();
    }

    private void setSensitivityByType(int type, final int instensity) {
        if (type == TYPE_MOTION) {
            setMotionSensitivity(instensity);
        } else {
            setSoundSensitivity(instensity);
        }
    }

    private void setMotionSensitivity(final int intensity) {
        String sensitivityStr;
        // The 0/1/2 to "low"/"mid"/"high" text is used only in the logged JSON; the SDK receives
        // the int itself. Any other value logs an empty string.
        switch (intensity) {
            case 0:
                sensitivityStr = "low";
                break;
            case 2:
                sensitivityStr = "high";
                break;
            case 1:
                sensitivityStr = "mid";
                break;
            default:
                sensitivityStr = "";
                break;
        }
        // For example, intensity 2 gives {"motionDetection":{"sensitivity":"high"}}.
        final String json = String.format("{\"motionDetection\":{\"sensitivity\":\"%s\"}}", sensitivityStr);
        FenrofenUser.getInstance().setMotionDetection(1, intensity, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                // Only success updates sensitivity, so the slider comparisons and popBack both use
                // the level the device accepted.
                sensitivity = intensity;
                postResultMessage(0);

                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property",
                        0,
                        json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                postResultMessage(1);

                // A failure is logged with the SDK errorCode and the same JSON as a success.
                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property",
                        errorCode,
                        json);
            }
        });
    }

    /**
     * Mirrors setMotionSensitivity, but uses setSoundDetection and the soundDetection key in the
     * logged JSON.
     */
    private void setSoundSensitivity(final int intensity) {
        String sensitivityStr;
        switch (intensity) {
            case 0:
                sensitivityStr = "low";
                break;
            case 2:
                sensitivityStr = "high";
                break;
            case 1:
                sensitivityStr = "mid";
                break;
            default:
                sensitivityStr = "";
                break;
        }
        final String json = String.format("{\"soundDetection\":{\"sensitivity\":\"%s\"}}", sensitivityStr);
        FenrofenUser.getInstance().setSoundDetection(1, intensity, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                sensitivity = intensity;
                postResultMessage(0);

                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property",
                        0,
                        json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                postResultMessage(1);

                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property",
                        errorCode,
                        json);
            }
        });
    }

    /**
     * Shows only one of the two panels, with the icon and text that FenrofenUtils gives for that
     * level.
     */
    private void showSensitivityView(int type, int intensity) {
        if (type == TYPE_MOTION) {
            layout_sound_sensitivity_parent.setVisibility(View.GONE);
            layout_motion_sensitivity_parent.setVisibility(View.VISIBLE);
            iv_motion_sensitivity.setImageResource(FenrofenUtils.getMoveSensitivityIcon(intensity));
            tv_motion_sensitivity_tips.setText(FenrofenUtils.getMoveSensitivityDesc(getActivity(), intensity));
        } else {
            layout_motion_sensitivity_parent.setVisibility(View.GONE);
            layout_sound_sensitivity_parent.setVisibility(View.VISIBLE);
            iv_sound_sensitivity.setImageResource(FenrofenUtils.getSoundSensitivityIcon(intensity));
            tv_sound_sensitivity.setText(FenrofenUtils.getSoundSensitivityDesc(getActivity(), intensity));
        }
    }

    /**
     * Each position lies inside the band onProgressChanged maps back to the same level: 0→0, 1→50,
     * 2→100. When setProgress notifies the listener, the level equals sensitivity and no request
     * is sent.
     */
    private void setSoundProgress(int intensity) {
        if (intensity == 0) {
            skb_sound_set.setProgress(0);

        } else if (intensity == 2) {
            skb_sound_set.setProgress(100);
        } else {
            skb_sound_set.setProgress(50);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 is the default from createContentView, meaning the arguments had no type.
        if (sensitivityType == -1) {
            MyLogger.wlog().w("未设置灵敏度类型");
            popBack();
        }
        showSensitivityView(sensitivityType, sensitivity);
        setSoundProgress(sensitivity);
    }

    private void initListener() {
        skb_sound_set.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Map progress ranges 0-30 / 31-60 / 61-100 to levels 0 / 1 / 2
                if (progress <= 30) {
                    if (sensitivity != 0) {
                        setSensitivityByType(sensitivityType, 0);
                        // The panel switches to the chosen level at once, before the SDK answers.
                        showSensitivityView(sensitivityType, 0);
                    }
                } else if (progress > 30 && progress <= 60) {
                    if (sensitivity != 1) {
                        setSensitivityByType(sensitivityType, 1);
                        showSensitivityView(sensitivityType, 1);
                    }
                } else if (progress > 60) {
                    if (sensitivity != 2) {
                        setSensitivityByType(sensitivityType, 2);
                        showSensitivityView(sensitivityType, 2);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
