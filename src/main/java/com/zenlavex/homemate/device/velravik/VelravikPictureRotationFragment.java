/*
 * Lets the user choose one of four lens orientations for a Velravik device and sends the choice as
 * a flip command. initSelection matches the label argument against localized strings to find the
 * current orientation and disables that button. A click records both the label and the FlipType of
 * the tapped button. sendFlip then issues the command on a new thread and handles the reply on the
 * main thread. On success the label, not the FlipType, goes back to the caller, so it is always
 * one of the same four localized strings.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen for choosing the lens flip of a Velravik device. The current orientation's button is
 * disabled so it cannot be sent again. On success it returns the chosen label under
 * "picture_rotation_key".
 */
public class VelravikPictureRotationFragment extends VelravikBaseFragment {

    private ImageView rotationButton;
    private ImageView horizontalFlipButton;
    private ImageView verticalFlipButton;
    private ImageView rotate180Button;
    /**
     * Localized label of the current or last chosen orientation; this is what the result Intent
     * carries.
     */
    private String rotationValue;
    /**
     * Orientation matching rotationValue; it stays null until the argument matches a label or a
     * button is clicked.
     */
    private FlipType flipType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_picture_rotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initSelection();
    }

    private void initSelection() {
        rotationValue = getArguments().getString("picture_rotation_key");
        // Matching uses the current locale's strings, so an empty label or one that matches none
        // of the four leaves every button enabled and flipType null.
        if (!TextUtils.isEmpty(rotationValue)) {
            if (rotationValue.equals(getString(R.string.positive_position))) {
                flipType = FlipType.UPRIGHT;
                rotationButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.vertical_rotation))) {
                flipType = FlipType.VERTICAL;
                verticalFlipButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.flip_horizontal))) {
                flipType = FlipType.HORIZONTAL;
                horizontalFlipButton.setEnabled(false);
            } else if (rotationValue.equals(getString(R.string.rotation_180))) {
                flipType = FlipType.TURN180;
                rotate180Button.setEnabled(false);
            }
        }
    }

    private void bindViews(View view) {
        rotationButton = (ImageView) view.findViewById(R.id.tv_picture_rotation);
        horizontalFlipButton = (ImageView) view.findViewById(R.id.tv_flip_horizontal);
        verticalFlipButton = (ImageView) view.findViewById(R.id.tv_vertical_rotation);
        rotate180Button = (ImageView) view.findViewById(R.id.tv_rotation_180);
        // Passing this means the base fragment acts as the View.OnClickListener, and the taps
        // arrive in onClick below.
        rotationButton.setOnClickListener(this);
        horizontalFlipButton.setOnClickListener(this);
        verticalFlipButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
    }

    public void sendFlip(FlipType flipType) {
        // Loading is shown before the device check, which is why the early return has to dismiss
        // it too.
        showLoading2();
        if (velravikDevice == null) {
            ToastUtil.showToast(R.string.set_fail);
            dismissLoading();
            return;
        }

        //设置镜头翻转指令
        SetFlipRequest rotateRequest = new SetFlipRequest();
        rotateRequest.setCh_no(1);
        rotateRequest.setFlip_type(flipType);
        Velravik.get().getDeviceSdk().command()
                .setFlip(velravikDevice.getCmdDeviceInfo(), rotateRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        // A reply that arrives after the fragment detached is ignored.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        Intent data = new Intent();
                        // Returns the label set by onClick, in the same form the argument used, so
                        // the caller can pass it back on the next visit.
                        data.putExtra("picture_rotation_key", rotationValue);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyLogger.hlog().e(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showToast(R.string.set_fail);
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case sets the label and the FlipType together, so the returned label matches the
        // command sent; an unknown id leaves both as they were.
        switch (v.getId()) {
            case R.id.tv_picture_rotation:
                rotationValue = getString(R.string.positive_position);
                flipType = FlipType.UPRIGHT;
                break;
            case R.id.tv_flip_horizontal:
                rotationValue = getString(R.string.flip_horizontal);
                flipType = FlipType.HORIZONTAL;
                break;
            case R.id.tv_vertical_rotation:
                rotationValue = getString(R.string.vertical_rotation);
                flipType = FlipType.VERTICAL;
                break;
            case R.id.tv_rotation_180:
                rotationValue = getString(R.string.rotation_180);
                flipType = FlipType.TURN180;
                break;
            default:
                break;
        }
        sendFlip(flipType);
    }
}
