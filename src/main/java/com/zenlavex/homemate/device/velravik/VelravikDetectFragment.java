/*
 * Lets the user pick one of four alarm levels for a Velravik detection type and applies it to the
 * device. The arguments give the detection type, which becomes the title, and the current level,
 * which pre-checks a radio button. Each later change of the checked button is submitted to a
 * presenter, which answers through the AlarmLevelView methods. On success the chosen level goes
 * back to the host activity as its result and the activity finishes. Failures show a toast, and
 * loading calls are skipped once the fragment is detached.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.velravik.model.impl.VelravikAlarmRepository;
import com.zenlavex.homemate.device.velravik.presenter.impl.VelravikAlarmPresenter;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import device.presenter.AlarmController;
import app.view.AlarmLevelView;
import app.theme.ThemeDrawables;

public class VelravikDetectFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener, AlarmLevelView {
    private NavigationBar navigationBar;
    /**
     * Localized name of the detection. submitLevel compares it with the motion and sound detection
     * strings to choose the presenter call.
     */
    private String detectType;
    private RadioGroup radioGroup;
    private RadioButton closeRadio;
    private RadioButton lowRadio;
    private RadioButton middleRadio;
    private RadioButton highRadio;
    private AlarmLevel selectedLevel;
    private AlarmLevel initialLevel;
    /**
     * Created on the first submit and reused after that, with this fragment as its view.
     */
    private AlarmController presenter;

    /**
     * The radio button is checked before the listener is attached, so showing the stored level
     * does not send it back to the device. The listener is attached on every path.
     */
    private void initData() {
        Bundle bundle = getArguments();
        detectType = bundle.getString("detect_type_key");
        initialLevel = (AlarmLevel) bundle.getSerializable("velravik_alarminfo_key");
        navigationBar.setCenterTitleText(detectType);
        if (!TextUtils.isEmpty(detectType)) {
            if (initialLevel != null) {
                // Keeps selectedLevel in step with the stored level. When the type is empty or no
                // level was passed, it stays null and no button is checked here.
                selectedLevel = initialLevel;
                switch (initialLevel) {
                    case Close:
                        closeRadio.setChecked(true);
                        break;
                    case Low:
                        lowRadio.setChecked(true);
                        break;
                    case Medium:
                        middleRadio.setChecked(true);
                        break;
                    case High:
                        highRadio.setChecked(true);
                        break;
                    default:
                        closeRadio.setChecked(true);
                        break;
                }
                radioGroup.setOnCheckedChangeListener(this);
                return;
            }
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initViews(View v) {
        navigationBar = (NavigationBar) v.findViewById(R.id.nbTitle);
        radioGroup = (RadioGroup) v.findViewById(R.id.rg_detect_level);
        closeRadio = (RadioButton) v.findViewById(R.id.rb_detect_close);
        lowRadio = (RadioButton) v.findViewById(R.id.rb_detect_low);
        middleRadio = (RadioButton) v.findViewById(R.id.rb_detect_middle);
        highRadio = (RadioButton) v.findViewById(R.id.rb_detect_high);
        applyRadioDrawables();
    }


    private void submitLevel(AlarmLevel level) {
        // velravikDevice comes from the base fragment. Without it nothing is sent, and the user
        // sees the generic failure toast.
        if (velravikDevice == null) {
            ToastUtil.showToast(R.string.set_fail);
            return;
        }
        if (presenter == null) {
            presenter = new VelravikAlarmPresenter(new VelravikAlarmRepository(), this);
        }
        // When detectType matches neither string, nothing is sent and no result follows. Example:
        // for motion detection with Low, the presenter gets setAlarmSensitivity(id, Low, 1).
        if (detectType.equals(getString(R.string.motion_detection))) {
            presenter.setAlarmSensitivity(velravikDevice.getDeviceId(), level, 1);
        } else if (detectType.equals(getString(R.string.sound_detection))) {
            presenter.setAlarmLevel(velravikDevice.getDeviceId(), level, 1);
        }
    }

    /**
     * Hands the level back under the same key the arguments used. If the fragment is detached, no
     * result is set and no activity is finished.
     */
    private void returnResult(AlarmLevel level) {
        Intent intent = new Intent();
        intent.putExtra("velravik_alarminfo_key", level);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Wraps the same selector in four separate drawables through the theme helper, one per button,
     * because a Drawable holds one state and one callback at a time. Each drawable goes on the end
     * side of its button.
     */
    private void applyRadioDrawables() {

        StateListDrawable closeDrawable = ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable lowerDrawable = ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable commDrawable = ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable greaterDrawable = ThemeDrawables.getInstance().getTopicStateDrawable(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        closeRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, closeDrawable, null);
        lowRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lowerDrawable, null);
        middleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, commDrawable, null);
        highRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, greaterDrawable, null);
    }

    /**
     * Presenter success callbacks. Both return the applied level to the host activity and close
     * it.
     */
    @Override
    public void showAlarmLevel(AlarmLevel level) {
        returnResult(level);
    }

    @Override
    public void showOpenSoundLevel(AlarmLevel level) {
        returnResult(level);
    }

    /**
     * The getActivity checks here and in showError and showLoading skip UI work when a presenter
     * callback arrives after the fragment was detached.
     */
    @Override
    public void hideLoading() {
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports only real changes, and each one is submitted at once. An id outside
        // the four buttons falls back to Close.
        switch (checkedId) {
            case R.id.rb_detect_close:
                selectedLevel = AlarmLevel.Close;
                break;
            case R.id.rb_detect_high:
                selectedLevel = AlarmLevel.High;
                break;
            case R.id.rb_detect_low:
                selectedLevel = AlarmLevel.Low;
                break;
            case R.id.rb_detect_middle:
                selectedLevel = AlarmLevel.Medium;
                break;
            default:
                selectedLevel = AlarmLevel.Close;
                break;
        }
        submitLevel(selectedLevel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_velravik_detect, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views come first, because initData checks buttons and attaches the listener to them.
        initViews(v);
        initData();

    }

    @Override
    public void showError(String errorMessage) {
        if (getActivity() == null) {
            return;
        }
        // The error text is ignored, and the generic failure toast is shown instead.
        ToastUtil.showToast(R.string.set_fail);
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        showLoading2();
    }
}
