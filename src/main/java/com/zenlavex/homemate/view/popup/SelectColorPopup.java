/*
 * Shows a popup for picking a light color on a ColorfulLightRGBView and passes the choice to the
 * abstract selectColor. show inflates the layout, stores the starting hue and duty cycle, wires
 * the buttons and the color view's listeners, then posts the color view's setup to run later. The
 * hue and duty-cycle callbacks overwrite two fields, and confirm passes those fields plus the
 * view's duty-cycle color to selectColor. The constructor must run first because it stores the
 * context that every inflate and animation call uses.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.ColorfulLightRGBView;

public abstract class SelectColorPopup extends CommonPopup implements View.OnClickListener,
        ColorfulLightRGBView.OnHueChangeListener, ColorfulLightRGBView.OnDutyCycleChangeListener {

    private TextView cancel_tv, confirm_tv;
    private View color_ll;
    private ColorfulLightRGBView colorfulLightRGBView;
    /**
     * show seeds these two fields, each listener callback overwrites them, and confirm reads them.
     */
    private int mHue, mDutyCycle;

    public SelectColorPopup(Context context) {
        this.mCommonPopupContext = context;
        initData();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                // Cancel plays the slide-out animation and dismisses after a delay without calling
                // selectColor.
                color_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                break;
            case R.id.confirm_tv:
                color_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                // The RGB value comes from the color view, while hue and duty cycle come from the
                // fields the callbacks last wrote.
                int selectColor = colorfulLightRGBView.getDutyCycleColor();
                selectColor(mHue, mDutyCycle, selectColor);
                dismissPopupDelay();
                break;
            // A tap on v1 dismisses with no exit animation and reports nothing.
            case R.id.v1:
                dismissPopupDelay();
                break;
        }
    }

    @Override
    public void onHueChange(int hue,  int source) {
        mHue = hue;
    }

    @Override
    public void onHueChangeSmooth(int hue,  int source, double downTime) {
        mHue = hue;
    }

    @Override
    public void onDutyCycleChange(int dutyCycle, int source) {
        mDutyCycle = dutyCycle;
    }

    @Override
    public void onDutyCycleChangeSmooth(int dutyCycle,  int source) {
        mDutyCycle = dutyCycle;
    }

    /**
     * Subclasses receive the confirmed hue, duty cycle and RGB color here.
     */
    public abstract void selectColor(int hue, int dutyCycle, int rgb);

    public void show(int hue,int dutyCycle) {
        // These fields are set before the runnable is posted, so initData in the runnable reads
        // the caller's starting values.
        mDutyCycle=dutyCycle;
        mHue=hue;
        View view = View.inflate(mCommonPopupContext, R.layout.popup_select_color, null);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        color_ll = (LinearLayout) view.findViewById(R.id.color_ll);
        cancel_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        color_ll.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        // The custom font color is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            cancel_tv.setTextColor(Color.parseColor(color));
            confirm_tv.setTextColor(Color.parseColor(color));
        }
        colorfulLightRGBView = view.findViewById(R.id.colorfulLightRGBView);
        colorfulLightRGBView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The runnable is queued on the UI thread and runs after show returns, so it sees the
        // fields and listeners set below.
        colorfulLightRGBView.post(new Runnable() {
            @Override
            public void run() {
                if (colorfulLightRGBView != null) {
                    colorfulLightRGBView.setLayoutSmall();
                    colorfulLightRGBView.initData(0, 120, mDutyCycle, mHue, false);
                }
            }
        });
        colorfulLightRGBView.setOnHueChangeListener(this);
        colorfulLightRGBView.setOnDutyCycleChangeListener(this);
        show(mCommonPopupContext, view, true);

    }

}
