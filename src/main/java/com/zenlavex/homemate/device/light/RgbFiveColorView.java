/*
 * Shows five round color slots whose colors are stored through DevicePrefs under prefKey and a
 * slot index from 1 to 5, each as an "h_s_l" string. Callers set the key with setKey and the
 * current color with setmRGBData, and refreshColors then paints every slot that has a stored
 * value. A tap saves the current color into an empty slot when the view is writable, and otherwise
 * passes the slot's stored string to the listener. A long press overwrites the slot with the
 * current color unless readOnly is set.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.RGBData;
import com.zenlavex.homemate.sharedPreferences.DevicePrefs;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.RoundImageView;

/**
 * 5个颜色设置view
 */
public class RgbFiveColorView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private RoundImageView colorImage1;
    private RoundImageView colorImage2;
    private RoundImageView colorImage3;
    private RoundImageView colorImage4;
    private RoundImageView colorImage5;
    private LinearLayout colorLayout;
    /**
     * The current color that taps and long presses save; setmRGBData replaces it, and until then
     * it is a default RGBData.
     */
    private RGBData colorData = new RGBData();
    private OnFiveColorClickListener colorListener;
    /**
     * Every load and save uses this key, so setKey has to be called before refreshColors or any
     * tap.
     */
    private String prefKey;
    private boolean readOnly = false;

    public RgbFiveColorView(Context context) {
        super(context);
        init(context, null);
    }

    public RgbFiveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RgbFiveColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet atts) {
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById in bindViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_rgb_five_color, this, true);
        bindViews();

    }

    private void bindViews() {
        colorImage1 = (RoundImageView) findViewById(R.id.customColorImageView1);
        colorImage2 = (RoundImageView) findViewById(R.id.customColorImageViewView2);
        colorImage3 = (RoundImageView) findViewById(R.id.customColorImageView3);
        colorImage4 = (RoundImageView) findViewById(R.id.customColorImageView4);
        colorImage5 = (RoundImageView) findViewById(R.id.customColorImageView5);
        colorLayout = (LinearLayout) findViewById(R.id.customColorLinearLayout);
        colorLayout.setVisibility(VISIBLE);

        // This view handles the clicks and long clicks of all five slots and tells them apart by
        // view id.
        colorImage1.setOnClickListener(this);
        colorImage2.setOnClickListener(this);
        colorImage3.setOnClickListener(this);
        colorImage4.setOnClickListener(this);
        colorImage5.setOnClickListener(this);

        colorImage1.setOnLongClickListener(this);
        colorImage2.setOnLongClickListener(this);
        colorImage3.setOnLongClickListener(this);
        colorImage4.setOnLongClickListener(this);
        colorImage5.setOnLongClickListener(this);

    }

    /**
     * 设置存储颜色用的 key
     *
     * @param k        sharedpreference key
     * @param readOnly 若为true,则不可存储颜色
     */
    public void setKey(String k, boolean readOnly) {
        this.prefKey = k;
        this.readOnly = readOnly;
    }

    /**
     * A slot with no stored string keeps its current background. Stored colors are drawn with the
     * brightness-adjusted RGB from getRgbWithBrightnessByHsl.
     */
    public void refreshColors() {
        RGBData rgb1 = loadColor(1);
        if (rgb1 != null) {
            int color = Color.rgb(rgb1.getRgbWithBrightnessByHsl()[0], rgb1.getRgbWithBrightnessByHsl()[1], rgb1.getRgbWithBrightnessByHsl()[2]);
            colorImage1.setBackgroundColor(color);
        }
        RGBData rgb2 = loadColor(2);
        if (rgb2 != null) {
            int color = Color.rgb(rgb2.getRgbWithBrightnessByHsl()[0], rgb2.getRgbWithBrightnessByHsl()[1], rgb2.getRgbWithBrightnessByHsl()[2]);
            colorImage2.setBackgroundColor(color);
        }
        RGBData rgb3 = loadColor(3);
        if (rgb3 != null) {
            int color = Color.rgb(rgb3.getRgbWithBrightnessByHsl()[0], rgb3.getRgbWithBrightnessByHsl()[1], rgb3.getRgbWithBrightnessByHsl()[2]);
            colorImage3.setBackgroundColor(color);
        }
        RGBData rgb4 = loadColor(4);
        if (rgb4 != null) {
            int color = Color.rgb(rgb4.getRgbWithBrightnessByHsl()[0], rgb4.getRgbWithBrightnessByHsl()[1], rgb4.getRgbWithBrightnessByHsl()[2]);
            colorImage4.setBackgroundColor(color);
        }
        RGBData rgb5 = loadColor(5);
        if (rgb5 != null) {
            int color = Color.rgb(rgb5.getRgbWithBrightnessByHsl()[0], rgb5.getRgbWithBrightnessByHsl()[1], rgb5.getRgbWithBrightnessByHsl()[2]);
            colorImage5.setBackgroundColor(color);
        }
    }

    /**
     * Returns null when the slot has no stored string. Otherwise a string such as "120_80_50"
     * splits into {120, 80, 50} as hue, saturation and lightness, and the fourth array element
     * stays 0. The string must have at least three parts separated by '_'.
     */
    private RGBData loadColor(final int index) {
        String hslName = DevicePrefs.getColorName(context, prefKey, index);
        final int[] hsl = new int[4];
        RGBData colorData = new RGBData();
        if (!StringUtil2.isEmpty(hslName)) {
            String[] strs = hslName.split("_");
            hsl[0] = ConvertUtils.toInteger(strs[0]);
            hsl[1] = ConvertUtils.toInteger(strs[1]);
            hsl[2] = ConvertUtils.toInteger(strs[2]);
            colorData.setHsl(hsl);
            return colorData;
        }
        return null;
    }

    /**
     * Empty slot on a writable view: the current color is saved and the listener is not called. A
     * stored slot, or any slot when readOnly is set: the listener gets the string read from
     * DevicePrefs. On a writable view the tapped slot is then painted with the current color.
     */
    private void pickColor(final int index, View roundImageView) {
        String hslName = DevicePrefs.getColorName(context, prefKey, index);
        if (StringUtil2.isEmpty(hslName) && !readOnly) {
            // Only the first three HSL values are saved, joined by underscores in the form
            // loadColor reads back.
            DevicePrefs.saveColorName(context, prefKey, index, colorData.getHsl()[0] + "_" + colorData.getHsl()[1] + "_" + colorData.getHsl()[2]);
        } else {
            if (colorListener != null) {
                colorListener.onColorSelected(hslName);
            }
        }
        if (!readOnly) {
            int color = Color.rgb(colorData.getRgb()[0], colorData.getRgb()[1], colorData.getRgb()[2]);
            roundImageView.setBackgroundColor(color);
        }
    }

    /**
     * Unlike a tap, a long press saves even when the slot already holds a color and replaces it;
     * when readOnly is set it does nothing.
     */
    private void storeColor(int index, View colorImage) {
        if (!readOnly) {
            DevicePrefs.saveColorName(context, prefKey, index, colorData.getHsl()[0] + "_" + colorData.getHsl()[1] + "_" + colorData.getHsl()[2]);
            int color = Color.rgb(colorData.getRgb()[0], colorData.getRgb()[1], colorData.getRgb()[2]);
            colorImage.setBackgroundColor(color);
        }
    }


    @Override
    public void onClick(View v) {
        // Each slot view id maps to a fixed index, which is also the index used in the
        // preferences.
        switch (v.getId()) {
            case R.id.customColorImageView1:
                pickColor(1, colorImage1);
                break;
            case R.id.customColorImageViewView2:
                pickColor(2, colorImage2);
                break;
            case R.id.customColorImageView3:
                pickColor(3, colorImage3);
                break;
            case R.id.customColorImageView4:
                pickColor(4, colorImage4);
                break;
            case R.id.customColorImageView5:
                pickColor(5, colorImage5);
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.customColorImageView1:
                storeColor(1, colorImage1);
                break;
            case R.id.customColorImageViewView2:
                storeColor(2, colorImage2);
                break;
            case R.id.customColorImageView3:
                storeColor(3, colorImage3);
                break;
            case R.id.customColorImageView4:
                storeColor(4, colorImage4);
                break;
            case R.id.customColorImageView5:
                storeColor(5, colorImage5);
                break;
        }
        // Returning true consumes the long press so no click follows; otherwise the same touch
        // would also run pickColor.
        return true;
    }

    /**
     * Disables the container and each slot, so taps and long presses stop reaching the handlers
     * above.
     */
    public void setEnable(boolean enable) {
        colorLayout.setEnabled(enable);
        colorImage1.setEnabled(enable);
        colorImage2.setEnabled(enable);
        colorImage3.setEnabled(enable);
        colorImage4.setEnabled(enable);
        colorImage5.setEnabled(enable);
    }

    public interface OnFiveColorClickListener {
        /**
         * Receives the string DevicePrefs holds for the tapped slot, in the "h_s_l" form that
         * loadColor parses.
         */
        void onColorSelected(String hsl_brt);
    }

    public void setOnClickFiveColorListener(OnFiveColorClickListener listener) {
        this.colorListener = listener;
    }

    /**
     * Keeps the given object as the current color; later taps and long presses read it at the
     * moment they happen.
     */
    public void setmRGBData(RGBData data) {
        this.colorData = data;
    }
}
