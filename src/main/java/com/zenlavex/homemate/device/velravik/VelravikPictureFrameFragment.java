/*
 * Lets the user pick a low, middle or high picture-frame level for a Velravik device and sends it
 * as the video quality of a set-video command. onViewCreated binds the views and styles the radio
 * buttons. initData then checks the button whose band holds the numeric string argument, and only
 * afterwards attaches the change listener. A change maps the checked button to 30, 60 or 90 and
 * passes it to applyPictureFrame, which runs the device call on a new thread and handles the reply
 * on the main thread. The field frameLevel holds the level last parsed, chosen or confirmed.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import app.theme.ThemeDrawables;

/**
 * Screen for choosing the picture-frame level of a Velravik device. The close option is hidden, so
 * only low, middle and high can be chosen. On success it hands the new level back to the calling
 * activity under "picture_frame_key" and finishes.
 */
public class VelravikPictureFrameFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private NavigationBar navigationBar;
    private TextView titleText;
    private RadioGroup detectLevelGroup;
    private RadioButton closeButton;
    private RadioButton lowButton;
    private RadioButton middleButton;
    private RadioButton highButton;
    private View closeView;
    /**
     * Raw level string from the arguments; applyPictureFrame refuses to send while it is null, so
     * a screen opened without it can only show the failure toast.
     */
    private String pictureFrameArg;
    /**
     * Current level: parsed from the argument, replaced by 30, 60 or 90 on a change, and set to
     * the sent quality once the device replies.
     */
    private int frameLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
    }

    private void initData() {
        navigationBar.setCenterTitleText(getString(R.string.picture_frame));
        // Chinese text joins the two strings directly; every other language gets a space between
        // them.
        if (CommonUtil2.isChinese()) {
            titleText.setText(getString(R.string.set) + getString(R.string.picture_frame));
        } else {
            titleText.setText(getString(R.string.set) + " " + getString(R.string.picture_frame));
        }
        // Hiding the close button and its view leaves only the three levels selectable.
        closeButton.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        pictureFrameArg = getArguments().getString("picture_frame_key", null);
        if (pictureFrameArg != null) {
            // Bands are 1–30 low, 31–60 middle and 61–100 high, so "45" checks middle. Zero,
            // negatives and values above 100 leave no button checked.
            frameLevel = ConvertUtils.toInteger(pictureFrameArg);
            if (frameLevel > 0 && frameLevel <= 30) {
                lowButton.setChecked(true);
            } else if (frameLevel > 30 && frameLevel <= 60) {
                middleButton.setChecked(true);
            } else if (frameLevel > 60 && frameLevel <= 100){
                highButton.setChecked(true);
            }
        }

        // The listener is attached after the initial check so that restoring the current level
        // does not send a command.
        detectLevelGroup.setOnCheckedChangeListener(this);
    }

    private void bindViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        titleText = (TextView) view.findViewById(R.id.tv_velravik_setting_title);
        detectLevelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeButton = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowButton = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleButton = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highButton = (RadioButton) view.findViewById(R.id.rb_detect_high);
        closeView = view.findViewById(R.id.v_close);

        // The radio buttons must already be bound here, because their drawables are set on them.
        setupRadioDrawables();
    }

    private void applyPictureFrame(final int quality) {
        // Both the argument and the base class's device are required; without either, nothing is
        // sent and only the failure toast appears.
        if (pictureFrameArg == null || null == velravikDevice) {
            ToastUtil.showToast(R.string.set_fail);
            return;
        }
        showLoading2();
        SetVideoRequest request = new SetVideoRequest();
        request.setCh_no(1);
        request.setVideo_quality(quality);
        // The device call runs on a new thread, and both callbacks run on the main thread, where
        // views and the activity may be touched.
        Velravik.get().getDeviceSdk().command()
                .setVideo(velravikDevice.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetVideoResponse>() {
                    @Override
                    public void call(SetVideoResponse setVideoResponse) {
                        // The fragment may have been detached while the command was in flight; in
                        // that case the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        frameLevel = quality;
                        dismissLoading();
                        // The level is stored per device id and then returned to the caller as an
                        // int extra, under the same key the string argument arrived with.
                        VelravikSharePreference.setPictureFrame(getActivity(), velravikDevice.getDeviceId(), quality);
                        Intent data = new Intent();
                        data.putExtra("picture_frame_key", frameLevel);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The failure is logged before the detach check, so it is recorded even
                        // when no UI is left.
                        MyLogger.hlog().e(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        ToastUtil.showToast(R.string.set_fail);
                    }
                });

    }

    /**
     * Each button gets its own separately loaded copy of the same selector, wrapped by the theme
     * helper and placed at the end side of the text.
     */
    private void setupRadioDrawables() {
        Drawable defaultLowDrawable = getResources().getDrawable(R.drawable.detect_radio_button_selector);
        StateListDrawable lowDrawable = ThemeDrawables.getInstance()
                .getTopicStateDrawable(defaultLowDrawable);

        Drawable defaultMiddleDrawable = getResources().getDrawable(R.drawable.detect_radio_button_selector);
        StateListDrawable middleDrawable = ThemeDrawables.getInstance()
                .getTopicStateDrawable(defaultMiddleDrawable);

        Drawable defaultHighDrawable = getResources().getDrawable(R.drawable.detect_radio_button_selector);
        StateListDrawable highDrawable = ThemeDrawables.getInstance()
                .getTopicStateDrawable(defaultHighDrawable);

        lowButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lowDrawable, null);
        middleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, middleDrawable, null);
        highButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, highDrawable, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Low, middle and high send 30, 60 and 90. Each value falls inside the band initData uses,
        // so reopening with the stored value checks the same button. Any other id keeps frameLevel
        // as it was.
        switch (checkedId) {
            case R.id.rb_detect_low:
                frameLevel = 30;
                break;

            case R.id.rb_detect_middle:
                frameLevel = 60;
                break;

            case R.id.rb_detect_high:
                frameLevel = 90;
                break;
            default:
                break;
        }
        applyPictureFrame(frameLevel);
    }
}
