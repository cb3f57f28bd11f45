/*
 * A settings row that inflates its own layout, reads styled attributes at construction to choose
 * which child views show and what text and images they carry, and then offers setters that change
 * those children later. Each of the three constructors calls init, which reads every attribute
 * into fields before initViews looks up the children and applies those fields. The children are
 * found once, and most setters check them for null before use. Each overload of setRightText also
 * hides the second right-hand line, so callers who want both lines must set the second one
 * afterwards.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil;

import app.theme.ThemeDrawables;

/**
 * 设置界面
 */
public class CustomHigerItemView extends RelativeLayout {

    // 没有箭头
    private TextView rightNoArrowText;

    private TextView rightText, rightTextLine2;
    // 带CheckBox的
    private SwitchButton rightCheck;

    // 普通那个的左资源id
    private int leftTextId;
    // 左侧文字及左下角文字
    private TextView leftText, leftBelowText;
    private int leftBelowTextId;

    /**
     * These flags hold attribute values only until initViews applies them; no later setter reads
     * or updates them, so they can differ from what is on screen after construction.
     */
    private boolean showRightNoArrowText;

    private boolean showReftText;
    private boolean showRightCheck, showRightSelectedImg;
    private boolean showLeftBelowText;

    /**
     * Resource ids stay 0 when the attribute is absent, and initViews treats 0 as "keep what the
     * layout declares".
     */
    private int mLeftImageId,mRightTextId;
    private int rightArrowId;
    private boolean showRightArrow;
    private ImageView rightArrow;
    private ImageView rightSelected;
    private boolean mShowLeftImage;
    private ImageView mleftImage;
    private boolean mShowBottomLine;
    private boolean mShowCornerMark;
    private TextView tv_corner_mark;
    private LineView mBottomLineView;

    public CustomHigerItemView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomHigerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化控件
     *
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so findViewById in initViews finds its children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_higher_item, this, true);
        // A null attrs, as passed by the one-argument constructor, yields the defaults given in
        // each getResourceId and getBoolean call below.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomItemView);
        // Attributes are read by styleable index, so each number must match the position of the
        // intended attribute in the CustomItemView styleable.
        leftTextId = a.getResourceId(9, 0);
        leftBelowTextId = a.getResourceId(6,
                0);
        mRightTextId = a.getResourceId(12, 0);
        mLeftImageId = a.getResourceId(8, 0);
        rightArrowId = a.getResourceId(10, 0);

        showReftText = a.getBoolean(18, true);
        mShowLeftImage = a.getBoolean(17, false);
        showRightArrow = a.getBoolean(19, true);
        showRightNoArrowText = a.getBoolean(22, false);
        showRightCheck = a.getBoolean(20, false);
        mShowBottomLine = a.getBoolean(13, true);
        mShowCornerMark = a.getBoolean(15, false);
        showLeftBelowText = a.getBoolean(16,
                false);
        // The TypedArray must be recycled only after all reads, and the fields must be filled
        // before initViews runs, because initViews uses them.
        a.recycle();
        initViews(context);
    }

    /**
     * 初始化子控件及其显示状态、文字和图片资源
     */
    private void initViews(Context context) {
        leftText = (TextView) findViewById(R.id.leftText);
        leftBelowText = (TextView) findViewById(R.id.leftBelowText);
        mleftImage = ((ImageView) findViewById(R.id.iv_left));
        rightText = (TextView) findViewById(R.id.rightText);
        rightNoArrowText = (TextView) findViewById(R.id.rightNoArrowText);
        rightCheck = (SwitchButton) findViewById(R.id.rightCheck);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        rightSelected = (ImageView) findViewById(R.id.rightSelected);
        rightTextLine2 = (TextView) findViewById(R.id.rightTextLine2);
        tv_corner_mark = (TextView) findViewById(R.id.tv_corner_mark);
        mBottomLineView = (LineView) findViewById(R.id.lineView_line_bottom);


        rightText.setVisibility(showReftText ? View.VISIBLE : View.GONE);
        mleftImage.setVisibility(mShowLeftImage ? View.VISIBLE : View.GONE);
        rightNoArrowText
                .setVisibility(showRightNoArrowText ? View.VISIBLE : View.GONE);
        rightCheck.setVisibility(showRightCheck ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
        mBottomLineView.setVisibility(mShowBottomLine ? View.VISIBLE : View.GONE);
        tv_corner_mark.setVisibility(mShowCornerMark ? View.VISIBLE : View.GONE);
        // The selected mark always starts hidden whatever the attributes say, and only
        // setRightSelected can show it.
        rightSelected.setVisibility(View.GONE);
        // With the flag false this leaves whatever visibility the layout declares for the lower
        // left text.
        if (showLeftBelowText) {
            leftBelowText.setVisibility(View.VISIBLE);
        }

        if (leftTextId != 0) {
            leftText.setText(leftTextId);
        }
        if (leftBelowTextId != 0) {
            leftBelowText.setText(leftBelowTextId);
        }
        if (mLeftImageId != 0) {
            mleftImage.setImageResource(mLeftImageId);
        }
        if (mRightTextId != 0) {
            rightText.setText(mRightTextId);
        }
        if (rightArrowId != 0) {
            rightArrow.setImageResource(rightArrowId);
        }
        // The corner mark background is the ellipse drawable tinted with the theme's topic colour,
        // set here once, so a later theme change does not recolour it.
        tv_corner_mark.setBackground(ThemeDrawables.getInstance().getTintedDrawable(context, ThemeDrawables.getInstance().getTopicColorHex(), R.drawable.icon_ellipse_top, false));
    }

    /**
     * 获取文字
     *
     * @return
     */
    public String getLeftText() {
        // Returns null rather than an empty string when the child view is missing.
        if (leftText != null) {
            return leftText.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Reports false both when the switch is off and when the switch view is missing.
     */
    public boolean isChecked() {
        if (rightCheck != null) {
            return rightCheck.isOn();
        } else {
            return false;
        }
    }

    public void setBottomLine(boolean isShow) {
        if (mBottomLineView != null) {
            mBottomLineView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (leftText != null) {
            // The colour is set before the superclass call and comes from resources: black when
            // enabled, deep gray when disabled. This overrides any colour set earlier through
            // setLeftTextColor.
            leftText.setTextColor(getResources().getColor(enabled ? R.color.black : R.color.gray_deep));
        }
        super.setEnabled(enabled);
    }

    public void setLeftText(CharSequence text) {
        if (leftText != null) {
            leftText.setText(text);
        }
    }

    /**
     * 设置
     * @param color 颜色
     * */
    public void setLeftTextColor(int color) {
        if (leftText != null) {
            leftText.setTextColor(color);
        }
    }

    /**
     * 设置checkBox监听
     *
     * @param listener
     */
    public void setOnRightCheckListener(SwitchButton.OnSwitchButtonOnOffListener listener) {
        if (rightCheck != null) {
            rightCheck.setOnSwitchButtonOnOffListener(listener);
        }
    }

    public void setRight2TextColor(int color) {
        if (rightTextLine2 != null) {
            rightTextLine2.setTextColor(color);
        }
    }

    public void setRightArrowImg(Drawable drawable) {
        if (rightArrow != null) {
            rightArrow.setImageDrawable(drawable);
        }
    }

    /**
     * 设置Right Arrow Visibility
     */
    public void setRightArrowVisibility(int visibility) {
        if (rightArrow != null) {
            rightArrow.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧开关状态
     *
     * @param isCheck
     */

    public void setRightCheck(boolean isCheck) {
        if (rightCheck != null) {
            rightCheck.setIsOn(isCheck);
        }
    }

    /**
     * 没有右箭头的文字, 带有视图变化
     *
     * @param text
     */
    public void setRightNoArrowText(String text) {
        // Besides setting the text, this shows the no-arrow label and hides the arrow, which keeps
        // the two from appearing together.
        if (rightNoArrowText != null) {
            rightNoArrowText.setText(text);
            rightNoArrowText.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    public void setRightNoArrowTextColor(int color) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setTextColor(color);
        }
    }



    /**
     * 设置右侧按钮是否选中
     *
     * @param isSelect
     */

    public void setRightSelected(boolean isSelect) {
        // Visibility flips between VISIBLE and GONE, so a deselected mark takes up no space in the
        // row.
        if (isSelect) {
            rightSelected.setVisibility(View.VISIBLE);
        } else {
            rightSelected.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(CharSequence text) {
        if (rightText != null) {
            rightText.setText(text);
        }
        // Setting the main right text always collapses the second line, even when rightText itself
        // is missing.
        setRightTextLine2Visibility(GONE);
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setRightTextLine2Text(String text) {
        if (rightTextLine2 != null) {
            // The line is made visible even for empty text; empty or null text leaves the previous
            // text in place, per StringUtil.isEmpty.
            rightTextLine2.setVisibility(View.VISIBLE);
            if(!StringUtil.isEmpty(text)){
                rightTextLine2.setText(text);
            }
        }
    }

    public void setRightTextLine2Visibility(int visibility) {
        if (rightTextLine2 != null) {
            rightTextLine2.setVisibility(visibility);
        }
    }

    public CustomHigerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 设置左侧文字
     *
     * @param text
     */
    public void setLeftText(CharSequence text, boolean singleLine) {
        if (leftText != null) {
            // setSingleLine(false) can lift the line limit, so the cap is applied after it; for
            // example, with singleLine false the text wraps to at most MAX_LINE (2) lines.
            leftText.setSingleLine(singleLine);
            if (!singleLine) {
                leftText.setMaxLines(MAX_LINE);
            }
            leftText.setText(text);
        }
    }

    /**
     * set right text
     *
     * @param text text
     */
    public void setRightText(CharSequence text, int paddingEnd) {
        if (rightText != null) {
            rightText.setText(text);
            // Only the end padding is set; start, top and bottom are reset to 0 and replace any
            // padding from the layout.
            rightText.setPaddingRelative(0, 0, paddingEnd, 0);
        }
        setRightTextLine2Visibility(GONE);
    }

    /**
     * set right text
     *
     * @param text text
     */
    public void setRightText(CharSequence text, boolean singleLine) {
        if (rightText != null) {
            rightText.setSingleLine(singleLine);
            if (!singleLine) {
                // As with the left text, the two-line cap follows setSingleLine so that it is not
                // undone by that call.
                rightText.setMaxLines(MAX_LINE);
            }
            rightText.setText(text);
        }
        setRightTextLine2Visibility(GONE);
    }

    /**
     * Line cap used by the multi-line overloads of setLeftText and setRightText.
     */
    private static final int MAX_LINE = 2;
}
