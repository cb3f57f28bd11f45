/*
 * A RelativeLayout button made in code from an icon ImageView inside a BlurView and a single-line,
 * ellipsized label centred below it. init builds the children and, when XML attributes are given,
 * reads icon, icon size, padding, tint and label styling from the FunctionButton styleable.
 * tintColor is shared state that setDrawable applies to a private copy of the icon unless it
 * equals NO_TINT_COLOR, so setting the tint must come before, or together with, the icon. setBlur
 * turns the icon's background into a dark oval that blurs the given view group behind it.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DensityUtil2;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * 功能：智能锁操作按钮
 */
public class FunctionButton extends RelativeLayout {
    /**
     * Fixed ID so that the label's BELOW rule can point at the blur view. It must not match the ID
     * of another child of this layout.
     */
    private static final int BLUR_VIEW_ID = 99999;
    /**
     * Marker value meaning "show the drawable untinted". Because of this, a tint of exactly this
     * int can never be applied.
     */
    public static final int NO_TINT_COLOR = 10086;
    private ImageView iconView;
    private BlurView blurView;
    private TextView labelView;
    /**
     * Starts untinted until the XML tint attribute or setDrawable(drawable, tint) sets a value.
     */
    private int tintColor = NO_TINT_COLOR;

    public FunctionButton(Context context) {
        super(context);
        // Without attributes, the blur view gets MATCH_PARENT by WRAP_CONTENT size, and there is
        // no icon or text until the setters are called.
        init(null);
    }

    public FunctionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FunctionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Each constructor calls this once, and every call creates and adds a new blur view, icon and
     * label.
     */
    public void init(AttributeSet attrs) {

        setGravity(Gravity.CENTER);
        blurView = new BlurView(getContext());
        iconView = new ImageView(getContext());
        labelView = new TextView(getContext());
        labelView.setSingleLine(true);
        labelView.setMaxLines(1);
        labelView.setGravity(Gravity.CENTER);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        // The ID is set before the label's layout rule refers to it.
        blurView.setId(BLUR_VIEW_ID);
        blurView.addView(iconView);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionButton);
            // These are positions in the generated R.styleable.FunctionButton array, so they
            // depend on that array's order: 3 icon, 0 height, 4 width, 1 padding, 2 tint, 6 text
            // colour, 7 text size, 5 text.
            Drawable drawable = typedArray.getDrawable(3);
            // The defaults are the WRAP_CONTENT and MATCH_PARENT constants, so when the attributes
            // are absent they go straight into LayoutParams as size modes, not pixels.
            int drawableHeight = typedArray.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            int drawableWidth = typedArray.getDimensionPixelSize(4, ViewGroup.LayoutParams.MATCH_PARENT);
            int padding = typedArray.getDimensionPixelSize(1, 0);
            iconView.setPadding(padding, padding, padding, padding);

            LayoutParams params = new LayoutParams(drawableWidth, drawableHeight);
            params.addRule(CENTER_HORIZONTAL, TRUE);
            this.addView(blurView, params);
            // The tint is read before setDrawable so that an icon inflated from XML is tinted at
            // once.
            tintColor = typedArray.getColor(2, NO_TINT_COLOR);
            setDrawable(drawable);
            int textColor = typedArray.getColor(6, Color.BLACK);
            // The 12dp default is converted to pixels here and set with COMPLEX_UNIT_PX, so it is
            // not scaled a second time.
            int textSize = typedArray.getDimensionPixelSize(7, DensityUtil2.dip2px(12));
            String textText = typedArray.getString(5);
            // A 6dp top padding sets the gap between the icon and the label.
            labelView.setPadding(0, DensityUtil2.dip2px(6), 0, 0);
            labelView.setText(textText);
            labelView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            labelView.setTextColor(textColor);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            typedArray.recycle();
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL, TRUE);
            this.addView(blurView, params);
        }

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(CENTER_HORIZONTAL, TRUE);
        params2.addRule(BELOW, BLUR_VIEW_ID);//below the icon.
        this.addView(labelView, params2);

    }

    /**
     * Sets the dark oval background, then 8dp padding so the icon sits inside the blurred circle.
     * A radius of 25 is RenderScript's largest blur radius, and auto-update redraws the blur as
     * the content behind it changes.
     */
    public void setBlur(ViewGroup viewGroup, Bitmap bitmap) {
        setBlurBackgroundWithe(false);
        int p = DensityUtil2.dip2px(8);
        blurView.setPadding(p, p, p, p);
        blurView.setupWith(viewGroup)
                .setFrameClearDrawable(new BitmapDrawable(getResources(), bitmap))
                .setBlurAlgorithm(new RenderScriptBlur(getContext()))
                .setBlurRadius(25f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(false);
    }

    public void setBlurBackgroundWithe(boolean blurBackgroundWithe) {
        // true gives a white oval; false gives a translucent black one.
        blurView.setBackgroundResource(blurBackgroundWithe ? R.drawable.oval_shape_white : R.drawable.oval_shape_black_tran);
    }

    /**
     * Stores the tint, so later calls to setDrawable(drawable) keep using it.
     */
    public void setDrawable(Drawable drawable, int tintColor) {
        this.tintColor = tintColor;
        setDrawable(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        labelView.setSelected(selected);
    }

    public void setText(String stringText) {
        labelView.setText(stringText);
    }

    public void setText(int stringResId) {
        labelView.setText(stringResId);
    }

    public void setDrawable(Drawable drawable) {

        if (NO_TINT_COLOR != tintColor) {
            // Tinting works on a fresh instance from the constant state and then mutate(), so
            // drawables that share this resource elsewhere keep their colour.
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                drawable = constantState.newDrawable();
            }
            Drawable wrapDrawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(wrapDrawable, tintColor);
            iconView.setImageDrawable(wrapDrawable);
        } else {
            iconView.setImageDrawable(drawable);
        }

    }
}
