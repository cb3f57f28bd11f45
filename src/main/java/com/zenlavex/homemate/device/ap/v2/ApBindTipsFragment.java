/*
 * Shows the last tip screen of an AP-mode device bind: a message, an optional underlined reset
 * link and a finish button. onCreate reads the tip text, button label, source activity name and
 * device model from the arguments; createContentView uses them to decide whether the reset link is
 * offered, and onActivityCreated fills in the tip and swaps the static image for an animation when
 * ConnectDeviceAnimActivity launched the screen. A click on the link either opens a reset-guide
 * screen with model flags or shows an in-place sensor dialog, and finish returns to the main
 * screen.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.ap.ResetTipActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;

import app.theme.ThemeDrawables;

import java.io.Serializable;

public class ApBindTipsFragment extends BaseApAddFragment {
    public static final String EXTRA_ENTITY_DEVICE = "entityDevice";
    public static final String EXTRA_MODEL = "model";
    public static final String EXTRA_TIPS = "tips";
    public static final String EXTRA_BTN_TEXT = "btnText";
    /**
     * Optional label for btnFinish; when it is empty the layout's own text stays.
     */
    private String buttonText;
    /**
     * Simple class name of the launching activity, read from the "activity_from" argument.
     */
    private String fromActivity;
    /**
     * Model id that every ProductManager check below uses. It stays null when neither argument
     * yields one, which hides the reset link and makes showSensorDialog return at once.
     */
    private String deviceModelId;

    @BindView(R.id.tvTipsContent)
    TextView tvTipsContent;
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;
    @BindView(R.id.btnFinish)
    TextView btnFinish;
    @BindView(R.id.imgTip)
    ImageView imgTip;
    private String tipsText;
    @BindView(R.id.iv_anim_default)
    ImageView iv_anim_default;

    @Override
    protected View createContentView() {
        View mView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_ap_bind_tips, null, false);
        ButterKnife.bind(this, mView);
        // The reset link is offered only when all of these hold: the tip is not the already-bound
        // message, a model is known, and either the screen was not reached from
        // ConnectDeviceAnimActivity or the model is a family model. For example, a non-family
        // model coming from that activity gets the link hidden.
        if (!StringUtil2.isEqual(getString(R.string.device_binded), tipsText) && !TextUtils.isEmpty(deviceModelId) && (!StringUtil2.isEqual(fromActivity, ConnectDeviceAnimActivity.class.getSimpleName()) || ProductManager.getInstance().isFamilyModel(deviceModelId))) {
            tvResetTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvResetTips.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            tvResetTips.setVisibility(View.INVISIBLE);
        }
        if (StringUtil2.isNotEmpty(buttonText)) {
            btnFinish.setText(buttonText);
        }
        // Both clickable views are routed to onClick below, which calls the base handler first.
        btnFinish.setOnClickListener(this);
        return mView;
    }


    public void showSensorDialog() {
        // Without a model no dialog is built, so isAlarmHost is never asked about an empty id.
        if (TextUtils.isEmpty(deviceModelId)) return;
        final Dialog dialog = new AlertDialog.Builder(requireActivity()).create();
        Window window;
        dialog.setCancelable(true);
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // The new position of the X coordinates
        lp.y = -100; // The new position of the Y coordinates
        dialog.show();
        // The sensor layout is set first and then replaced for alarm hosts, so each layout must
        // contain a nextButton for the lookup below to succeed.
        window.setContentView(R.layout.add_sensor_dialog);
        if (ProductManager.getInstance().isAlarmHost(deviceModelId)) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            // The cast requires the alarm-host layout's tipImageView drawable to be an
            // AnimationDrawable; start() runs its frames.
            AnimationDrawable ad = (AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable();
            ad.start();
        }
        String topicColor = AppSettingUtil.getTopicColor();
        Button next = (Button) window.findViewById(R.id.nextButton);
        // Theme colours are applied to the button only when a topic colour is configured;
        // otherwise the layout's own styling stays.
        if (!TextUtils.isEmpty(topicColor)) {
            next.setBackgroundDrawable(ThemeDrawables.getInstance().getButtonBackground(mAppContext));
            next.setTextColor(ThemeDrawables.getInstance().getButtonTextColor(mAppContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTipsContent.setText(tipsText);
        // Opening from ConnectDeviceAnimActivity hides the static tip image and shows the default
        // animation view instead.
        if (ConnectDeviceAnimActivity.class.getSimpleName().equals(fromActivity)) {
            imgTip.setVisibility(View.GONE);
            iv_anim_default.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvResetTips:
                // The P20 flag is computed before the branch because it both chooses the path and
                // is passed on to the reset screen.
                boolean isP20 = ProductManager.getInstance().isType300Sub400Str(deviceModelId);
                // Models that are neither family models nor of the P20 type get the in-place
                // dialog instead of the reset-guide screen.
                if (!ProductManager.getInstance().isFamilyModel(deviceModelId) && !isP20) {
                    showSensorDialog();
                    return;
                }
                boolean isS2 = ProductManager.getInstance().isMultiModel(deviceModelId);
                boolean isOlock = ProductManager.getInstance().isSub401Str(deviceModelId);
                boolean isV20Pro = ProductManager.getInstance().isType522Sub463Str(deviceModelId);
                boolean isV20Max = ProductManager.getInstance().isType522Sub462Str(deviceModelId);

                // ResetTipActivity receives five boolean model flags; each is false for models
                // outside its family.
                Intent intent = new Intent(requireActivity(), ResetTipActivity.class);
                intent.putExtra("is_s2", isS2);
                intent.putExtra("is_p20", isP20);
                intent.putExtra("is_olock", isOlock);
                intent.putExtra("is_v20_max", isV20Max);
                intent.putExtra("is_v20_pro", isV20Pro);
                startActivity(intent);
                break;
            case R.id.btnFinish:
                // Starting MainActivity and finishing the host activity ends the whole bind flow.
                startActivity(new Intent(requireActivity(), MainActivity.class));
                requireActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, so the reset link is hidden and the button
        // keeps its default text.
        if (getArguments() != null) {
            buttonText = getArguments().getString(EXTRA_BTN_TEXT);
            fromActivity = getArguments().getString("activity_from");
            tipsText = getArguments().getString(EXTRA_TIPS);
            Serializable deviceSerializable = getArguments().getSerializable(EXTRA_ENTITY_DEVICE);
            EntityDevice entityDevice = null;
            // The null check keeps the cast from running on a missing value; a Serializable of
            // another type would throw ClassCastException here.
            if (deviceSerializable != null) {
                entityDevice = (EntityDevice) deviceSerializable;
            }
            String model = getArguments().getString(EXTRA_MODEL);
            // The device entity takes priority over the plain model string: when both are present,
            // the entity's model id is used.
            if (entityDevice != null) {
                deviceModelId = entityDevice.getModelId();
            } else if (!TextUtils.isEmpty(model)) {
                deviceModelId = model;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
