/*
 * Composite widget that inflates an image above a text label and switches both between normal,
 * selected and disabled looks. Constructors run init, which inflates the layout and applies styled
 * attributes. The stored icon and text colors then serve as the source for each state method, and
 * setState dispatches to those methods. The selected and disabled looks are built from a copy of
 * the stored icon.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;

import app.theme.ThemeDrawables;

/**
 * Title: 上图下文本view
 */
public class ImageText extends LinearLayout {

    /**
     * Hex color handed to the theme helper's color filter when building the disabled icon.
     */
    private static final String DISABLE_COLOR = "#CCCCCC";

    /**
     * Holds the last value passed to setState; calling the state methods directly leaves it
     * unchanged.
     */
    private State mState = State.NORMAL;
    private Drawable imgBackgroundDrawable;
    /**
     * Kept as the unfiltered source icon: normalState shows it as is, and the other states copy
     * it.
     */
    private Drawable iconDrawable;

    /**
     * Text colors read from attributes; when the view is constructed without attributes, both stay
     * 0.
     */
    private int textColor;
    private int disableColor;
    private ImageView iv_img;
    private TextView tv_text;
    private boolean isSelected;

    public ImageText(Context context) {
        super(context);
        init(context, null);
    }

    public ImageText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ImageText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // the delegated constructor already inflates and initialises the views
        this(context, attrs, defStyleAttr);
    }

    /**
     * Inflates into this layout and looks up the children first, because attribute handling writes
     * to them. Attributes are read by raw styleable index. A missing drawable comes back null, and
     * text size falls back to the text_normal dimension. An empty text attribute leaves the
     * layout's own label.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_text, this, true);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_text = (TextView) findViewById(R.id.tv_text);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageText);
            imgBackgroundDrawable = array.getDrawable(1);
            iconDrawable = array.getDrawable(3);
            iv_img.setBackground(imgBackgroundDrawable);
            iv_img.setImageDrawable(iconDrawable);
            textColor = array.getColor(6, Color.parseColor("#898989"));
            disableColor = array.getColor(0, Color.parseColor("#4A4A4A"));
            String text = array.getString(5);
            if (!TextUtils.isEmpty(text)) {
                tv_text.setText(text);
            }

            float textSize = array.getDimension(7, getContext().getResources().getDimension(R.dimen.text_normal));
            // getDimension returns pixels, so the size is applied in PX units rather than the
            // default SP.
            tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Recycled only after every read, since the array must not be used afterwards.
            array.recycle();
        }
    }

    /**
     * Expects a non-null icon, because it copies the icon's constant state. The filter goes on the
     * copy, so iconDrawable stays unfiltered for normalState.
     */
    public void disableState() {
        Drawable drawable = iconDrawable.getConstantState().newDrawable();
        // 设置图片灰色
        iv_img.setImageDrawable(ThemeDrawables.getInstance().applyColorFilter(DISABLE_COLOR, drawable));
        // 字体变为不可用颜色
        tv_text.setTextColor(disableColor);
        // 字体不可用
        tv_text.setEnabled(false);
        // Disables the whole widget, not only its children, so it stops taking clicks.
        setClickable(false);
        setEnabled(false);
    }

    public void normalState() {
        // 还原图片
        iv_img.setImageDrawable(iconDrawable);
        // 字体恢复正常颜色
        tv_text.setTextColor(textColor);
        // 字体可用
        tv_text.setEnabled(true);
        setClickable(true);
        setEnabled(true);
    }

    public void selectedState() {
        Drawable drawable = iconDrawable.getConstantState().newDrawable();
        // 设置图片颜色
        iv_img.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(drawable));
        // 设置字体颜色
        tv_text.setTextColor(ThemeDrawables.getInstance().getTopicColorInt());
        // 字体可用
        tv_text.setEnabled(true);
        setClickable(true);
        setEnabled(true);

    }

    /**
     * Replaces the source icon used by later state changes. The current state's tint is not
     * reapplied, so call setState again to keep it.
     */
    public void setImage(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        iv_img.setImageDrawable(iconDrawable);
    }

    public void setImageText(String text, Drawable iconDrawable) {
        setText(text);
        setImage(iconDrawable);
    }

    /**
     * Records the state, then delegates. Each branch resets the icon, the text color and the
     * enabled and clickable flags.
     */
    public void setState(State state) {
        mState = state;
        switch (state) {
            case DISABLE:
                disableState();
                break;
            case NORMAL:
                normalState();
                break;
            case SELECTED:
                selectedState();
                break;
        }
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public static enum State {
        NORMAL, SELECTED, DISABLE
    }
}
