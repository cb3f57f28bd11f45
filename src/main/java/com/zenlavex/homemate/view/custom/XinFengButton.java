/*
 * Text view that shows one of two drawables above its text, chosen by a selected flag that it
 * keeps itself. The two drawables come from the XinFengButton styled attributes in the XML
 * constructors, or from the Drawable setters. The one-argument constructor leaves both null until
 * those setters are called. setSelected stores the flag and swaps the top drawable.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;

public class XinFengButton extends AppCompatTextView {
    private static final String TAG = XinFengButton.class.getSimpleName();

    private Drawable unSelectedTopBg;
    private Drawable selectedTopBg;
    private Context mContext;
    private boolean isSelected = false;
    private String fontColor;

    public XinFengButton(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only stores the drawable; nothing is redrawn until setSelected or setSelectedTopBg(boolean)
     * runs.
     */
    public void setUnSelectedTopBg(Drawable unSelectedTopBg) {
        this.unSelectedTopBg = unSelectedTopBg;
    }

    public void setSelectedTopBg(Drawable selectedTopBg) {
        this.selectedTopBg = selectedTopBg;
    }

    public XinFengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        fontColor = "#4a4a4a";
        init(attrs);

    }


    public XinFengButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Reads by index: position 0 is used as the selected drawable and 1 as the unselected one,
        // so the attribute order in the styleable must match; an attribute left out gives null.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.XinFengButton);
        selectedTopBg = typedArray.getDrawable(0);
        unSelectedTopBg = typedArray.getDrawable(1);
        typedArray.recycle();

    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the flag in its own field and does not call super.setSelected, so the view's
        // built-in selected state is left unchanged.
        isSelected = selected;
        setSelectedTopBg(selected);
    }

    /**
     * Overload of the Drawable setter with the same name; a null drawable leaves no top image, and
     * the relative form puts it at the top in both layout directions.
     */
    public void setSelectedTopBg(boolean isSelected) {

        if (isSelected) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, selectedTopBg, null, null);
            setClickable(true);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, unSelectedTopBg, null, null);
            setClickable(true);
        }
    }

}
