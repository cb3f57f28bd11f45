/*
 * Builds a settings-style list row by inflating a fixed layout into this RelativeLayout and then
 * setting up its child views from XML attributes. Construction runs init, which reads the styled
 * attributes into fields and sizes and backgrounds the root row view, then initViews, which looks
 * up the children and applies visibility, text, images and the corner background from those
 * fields. After that, the public setters each change one child at runtime, and most of them do
 * nothing when that child is null. The right-side texts share the llRightText container, so
 * setting the main right text also shows or hides that container, and the setRightText overloads
 * also hide the second line.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.theme.ThemeDrawables;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DisplayUtil;

public class CustomItemView extends RelativeLayout {
    private TextView rightText, leftText, rightNoArrowText, leftBelowText, tv_corner_mark;
    private TextView rightTextLine2;
    private ImageView mleftImage, mRightImage, rightArrow, rightSelected;
    private LineView mBottomLineView;
    private LinearLayout llRightText;
    /**
     * Line cap applied to leftText or rightText when a two-argument setter switches them out of
     * single-line mode.
     */
    private static final int MAX_LINE = 2;
    private SwitchButton rightCheck;
    /**
     * Kept from init so that autoAdapte can read the display width and convert dp after
     * construction.
     */
    private Context context;

    /**
     * Resource ids read from XML; zero means the attribute was absent, and initViews then leaves
     * the inflated default in place.
     */
    private int leftTextId;
    private int leftBelowTextId;
    private int rightArrowId;
    private int mLeftImageId;
    private int mRightImageId;
    private int mRightTextId;

    private OnClickRightIconListener mOnClickRightIconListener;

    /**
     * Visibility flags from XML, read in initViews; of these, only showRightCheck is updated again
     * later, by setShowRightCheck.
     */
    private boolean showReftText;
    private boolean mShowLeftImage;  //是否显示左边的图片
    private boolean mShowRightImage;
    private boolean showRightArrow;
    private boolean showRightNoArrowText;
    private boolean showRightCheck;
    private boolean showRightSelectedImg;
    private boolean mShowBottomLine;
    private boolean mShowCornerMark;
    private boolean showLeftBelowText;
    // 下方的文字是否是单行显示，true 单行显示，false 多行显示
    private boolean leftBelowTextSingleLine;
    private boolean showBottomLineEndPadding;

    /**
     * 圆角形状样式
     * -1 默认，不设置背景
     * 0 无圆角
     * 1 上圆角
     * 2 下圆角
     * 3 上下均有圆角
     * 4 透明背景
     */
    private int radiusStyle;
    /**
     * Root row view of the inflated layout; height, padding and backgrounds go to it rather than
     * to this RelativeLayout.
     */
    private View unitView;

    /**
     * Fires only from the right image, whose click handler is attached in initViews only when a
     * right image resource was given.
     */
    public interface OnClickRightIconListener {
        void onClickRightIcon();
    }

    public CustomItemView(Context context) {
        super(context);
        // With null attrs, obtainStyledAttributes yields only defaults, so every field below takes
        // its fallback value.
        init(context, null);

    }

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * May be set before or after construction, because the click handler reads this field at click
     * time.
     */
    public void setOnClickRightIconListener(OnClickRightIconListener onClickRightIconListener) {
        this.mOnClickRightIconListener = onClickRightIconListener;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // attachToRoot is true, so the layout's views become children at once and the findViewById
        // calls below can find them; this must run before any lookup.
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_item, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomItemView);

        // Attributes are read by their index in the CustomItemView styleable, so these numbers
        // must match the order of that attribute list; the second argument is used when an
        // attribute is absent.
        leftTextId = typedArray.getResourceId(9, 0);
        leftBelowTextId = typedArray.getResourceId(6, 0);
        int btnBgId = typedArray.getResourceId(3, 0);
        mRightTextId = typedArray.getResourceId(12, 0);
        mLeftImageId = typedArray.getResourceId(8, 0);
        mRightImageId = typedArray.getResourceId(11, 0);
        rightArrowId = typedArray.getResourceId(10, 0);
        // With no attributes, the right text, right arrow and bottom line default to shown, the
        // lower text to single-line and the bottom line to having end padding; the other flags
        // default to false.
        showReftText = typedArray.getBoolean(18, true);
        mShowLeftImage = typedArray.getBoolean(17, false);
        mShowRightImage = typedArray.getBoolean(21, false);
        showRightArrow = typedArray.getBoolean(19, true);
        showRightNoArrowText = typedArray.getBoolean(22, false);
        showRightCheck = typedArray.getBoolean(20, false);
        mShowBottomLine = typedArray.getBoolean(13, true);
        mShowCornerMark = typedArray.getBoolean(15, false);
        showLeftBelowText = typedArray.getBoolean(16, false);
        leftBelowTextSingleLine = typedArray.getBoolean(7, true);
        showBottomLineEndPadding = typedArray.getBoolean(14, true);
        boolean heightWrap = typedArray.getBoolean(5, false);
        // The fallback -1 has no case in setRadiusStyle, so the layout's own background stays.
        radiusStyle = typedArray.getInt(4, -1);
        // getLayoutDimension returns pixels or the negative MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) constants, so the -1 fallback is excluded by the positive-value checks below.
        int paddingV = typedArray.getLayoutDimension(2, -1);
        int itemMinHeight = typedArray.getLayoutDimension(1, -1);
        try {
            int height = typedArray.getLayoutDimension(0, -1);
            MyLogger.ylog().i("init: " + height);
            unitView = findViewById(R.id.unitView);
            if (unitView != null) {
                // Only a positive value is applied, so an absent attribute keeps the layout's
                // minimum height.
                if (itemMinHeight > 0) {
                    unitView.setMinimumHeight(itemMinHeight);
                }
                // A positive pixel height wins; wrap_content (-2) is applied only when heightWrap
                // is true, and only on that path is vertical padding used, e.g. wrap_content with
                // paddingV 12 px gives 12 px top and bottom. An absent height changes nothing.
                if (height > 0 && unitView.getLayoutParams() != null) {
                    unitView.getLayoutParams().height = height;
                } else if (unitView.getLayoutParams() != null && height == ViewGroup.LayoutParams.WRAP_CONTENT && heightWrap) {
                    unitView.getLayoutParams().height = height;
                    if (paddingV > 0) {
                        unitView.setPadding(0, paddingV, 0, paddingV);
                    }
                }
                // For styles 0 to 4, setRadiusStyle runs later in initViews and replaces this
                // background.
                if (btnBgId > 0) {
                    unitView.setBackgroundResource(btnBgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All values have already been copied into fields, so initViews can still use them after
        // recycling.
        typedArray.recycle();
        initViews(context);
    }

    // 粗略地根据左边文字的行数自动适配条目高度
    public void autoAdapte() {
        int displayWidth = DisplayUtil.getDisplayWidth(context);
        int textWidth = displayWidth / 5 * 2;
        leftText.setMaxWidth(textWidth);
        leftText.setSingleLine(false);
        leftText.post(() -> {
            int minHeight = DisplayUtil.dpToPx(context, 48);
            int lines = leftText.getLineCount();
            // 16 dp per line plus 32 dp, floored at 48 dp: one line gives 48 dp, three lines give
            // 80 dp.
            int dpToPx = DisplayUtil.dpToPx(context, 16 * lines + 32);
            int finalResult = Math.max(minHeight, dpToPx);
            ViewGroup.LayoutParams layoutParams = unitView.getLayoutParams();
            layoutParams.height = finalResult;
            unitView.setLayoutParams(layoutParams);
        });
    }

    private void initViews(Context context) {
        leftText = (TextView) findViewById(R.id.leftText);
        leftBelowText = findViewById(R.id.leftBelowText);
        mleftImage = (ImageView) findViewById(R.id.iv_left);
        mRightImage = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.rightText);
        rightNoArrowText = (TextView) findViewById(R.id.rightNoArrowText);
        rightCheck = (SwitchButton) findViewById(R.id.rightCheck);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        rightSelected = (ImageView) findViewById(R.id.rightSelected);
        rightTextLine2 = (TextView) findViewById(R.id.rightTextLine2);
        tv_corner_mark = findViewById(R.id.tv_corner_mark);
        mBottomLineView = (LineView) findViewById(R.id.lineView_line_bottom);
        llRightText = (LinearLayout) findViewById(R.id.llRightText);
        rightText.setVisibility(showReftText ? VISIBLE : GONE);
        mleftImage.setVisibility(mShowLeftImage ? VISIBLE : GONE);
        mRightImage.setVisibility(mShowRightImage ? VISIBLE : GONE);
        rightNoArrowText.setVisibility(showRightNoArrowText ? VISIBLE : GONE);
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        mBottomLineView.setVisibility(mShowBottomLine ? VISIBLE : GONE);
        tv_corner_mark.setVisibility(mShowCornerMark ? VISIBLE : GONE);
        // Always hidden at first; only setRightSelected shows it.
        rightSelected.setVisibility(GONE);
        // Only switched on here; when the flag is false the layout's visibility is kept.
        if (showLeftBelowText) {
            leftBelowText.setVisibility(VISIBLE);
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
        if (mRightImageId != 0) {
            mRightImage.setImageResource(mRightImageId);
            // The listener is looked up at click time, so a null listener makes the click do
            // nothing.
            mRightImage.setOnClickListener((View v) -> {
                if (mOnClickRightIconListener != null) {
                    mOnClickRightIconListener.onClickRightIcon();
                }
            });
        }
        if (mRightTextId != 0) {
            rightText.setText(mRightTextId);
            // The container is shown only for a positive id; without a right text id its
            // visibility is left as the layout sets it.
            llRightText.setVisibility(mRightTextId > 0 ? VISIBLE : GONE);
        }
        if (rightArrowId != 0) {
            rightArrow.setImageResource(rightArrowId);
        }
        leftBelowText.setSingleLine(leftBelowTextSingleLine);

        // Bottom line is inset 16 dp at the start, and 16 dp or 0 at the end depending on
        // showBottomLineEndPadding.
        mBottomLineView.setPadding(DensityUtil2.dp2px(16), 0, showBottomLineEndPadding ? DensityUtil2.dp2px(16) : 0, 0);
        // The corner mark background is icon_ellipse_top tinted with the theme's topic colour.
        Drawable drawable = ThemeDrawables.getInstance().getTintedDrawable(context, ThemeDrawables.getInstance().getTopicColorHex(), R.drawable.icon_ellipse_top, false);
        tv_corner_mark.setBackground(drawable);
        // 设置圆角背景
        setRadiusStyle(radiusStyle);
    }

    /**
     * Returns null only when no left TextView was found; otherwise its current text as a String.
     */
    public String getLeftText() {
        if (leftText != null) {
            return leftText.getText().toString();
        }
        return null;
    }

    /**
     * 拿到内部左边的TextView。
     */
    public TextView getLeftTextView() {
        return this.leftText;
    }

    /**
     * Reports false when there is no switch.
     */
    public boolean isChecked() {
        if (rightCheck != null) {
            return rightCheck.isOn();
        }
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Goes to the row view rather than to this layout, so the visible row colour changes.
        unitView.setBackgroundColor(color);
    }

    public void setBackgroundResourceId(int resId) {
        // Zero or negative ids are ignored and the current background stays.
        if (resId > 0) {
            unitView.setBackgroundResource(resId);
        }
    }

    public void setBottomLine(boolean isShow) {
        if (mBottomLineView != null) {
            mBottomLineView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the left text colour follows the enabled state, black or gray_deep; the other
        // children keep their colours.
        if (leftText != null) {
            leftText.setTextColor(getResources().getColor(enabled ? R.color.black : R.color.gray_deep));
        }

        super.setEnabled(enabled);
    }

    public void setLeftBelowText(CharSequence str) {
        // A null value is ignored and the old text stays; an empty string clears it.
        if (str == null) return;
        if (leftBelowText != null) {
            leftBelowText.setText(str);
        }
    }

    /**
     * 设置下方文字大小，传入的px。
     * @param sizeFloatPx 文字的大小，px，内部通过 setTextSize(TypedValue type, float size) 的方式转化设置
     */
    public void setLeftBelowTextSizePxUnit(float sizeFloatPx){
        if(leftBelowText != null){
            leftBelowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFloatPx);
        }
    }

    public void setLeftText(CharSequence str) {
        if (leftText != null) {
            leftText.setText(str);
        }
    }

    public void setLeftTextColor(int color) {
        if (leftText != null) {
            leftText.setTextColor(color);
        }
    }

    public void setOnRightCheckListener(SwitchButton.OnSwitchButtonOnOffListener onRightCheckListener) {
        if (rightCheck != null) {
            rightCheck.setOnSwitchButtonOnOffListener(onRightCheckListener);
        }
    }

    /**
     * 设置背景圆角样式
     *
     * @param radiusStyle 0 无圆角
     *                    1 上圆角
     *                    2 下圆角
     *                    3 上下均有圆角
     *                    4 透明背景
     */
    public void setRadiusStyle(int radiusStyle) {
        // The style is stored, then the background selector is swapped; any value outside 0 to 4,
        // including -1, keeps the current background.
        this.radiusStyle = radiusStyle;
        switch (radiusStyle) {
            case 0:
                unitView.setBackgroundResource(R.drawable.common_item_selector);
                break;
            case 1:             // top corner
                unitView.setBackgroundResource(R.drawable.common_item_top_radius_selector);
                break;
            case 2:
                unitView.setBackgroundResource(R.drawable.common_item_bottom_radius_selector);
                break;
            case 3:
                unitView.setBackgroundResource(R.drawable.common_item_radius_selector);
                break;
            case 4:
                unitView.setBackgroundResource(R.drawable.transparent);
                break;
            default:
                break;
        }
    }

    public void setRight2TextColor(int color) {
        if (rightTextLine2 != null) {
            rightTextLine2.setTextColor(color);
        }
    }

    public void setRight2TextSizePxUnit(float  sizeFloatPx){
        if(rightTextLine2 != null) rightTextLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFloatPx);
    }

    public void setRightArrowImg(android.graphics.drawable.Drawable drawable) {
        if (rightArrow != null) {
            rightArrow.setImageDrawable(drawable);
        }
    }

    public void setRightArrowVisibility(int visibility) {
        if (rightArrow != null) {
            rightArrow.setVisibility(visibility);
        }
        // Only GONE changes the margin, and the margin stays after the arrow is shown again; the
        // instanceof check confirms the params are RelativeLayout params before the cast.
        if ((visibility == GONE) && llRightText.getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) llRightText.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
            llRightText.setLayoutParams(layoutParams);
        }
    }

    public void setRightCheck(boolean isOpen) {
        if (rightCheck != null) {
            rightCheck.setIsOn(isOpen);
        }
    }

    /**
     * 设置右边的check是否点击就立即切换到对应的状态
     *
     * @param clickChangeState false：点击后不切换状态，true：点击后切换状态。
     */
    public void setRightCheckClickChangeState(boolean clickChangeState) {
        if (rightCheck != null) {
            rightCheck.setClickChangeState(clickChangeState);
        }
    }


    /**
     * Shows this text and hides the arrow; the arrow stays hidden until setRightArrowVisibility is
     * called, and no margin is adjusted here.
     */
    public void setRightNoArrowText(String str) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setText(str);
            rightNoArrowText.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        }
    }

    public void setRightNoArrowTextColor(int color) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setTextColor(color);
        }
    }

    public void setRightSelected(boolean isShow) {
        if (isShow) {
            rightSelected.setVisibility(VISIBLE);
        } else {
            rightSelected.setVisibility(GONE);
        }
    }

    public void setRightText(CharSequence str) {
        if (rightText != null) {
            rightText.setText(str);
            // Null or empty text hides the whole right-text container.
            llRightText.setVisibility(!TextUtils.isEmpty(str) ? VISIBLE : GONE);
        }
        // Runs even when rightText is missing, so the second line is always hidden after this
        // call.
        setRightTextLine2Visibility(GONE);
    }


    /**
     * 设置右边的文字，不改变第二行文字的显示状态。
     */
    public void setRightTextAndLine2Text(CharSequence sequence){
        if (rightText != null) {
            rightText.setText(sequence);
            llRightText.setVisibility(!TextUtils.isEmpty(sequence) ? VISIBLE : GONE);
        }
    }

    public void setRightText(CharSequence str, boolean isSinglelLine) {
        if (rightText != null) {
            rightText.setSingleLine(isSinglelLine);
            // Multi-line mode is capped at MAX_LINE, two lines.
            if (!isSinglelLine) {
                rightText.setMaxLines(MAX_LINE);
            }
            rightText.setText(str);
            llRightText.setVisibility(!TextUtils.isEmpty(str) ? VISIBLE : GONE);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setRightText(CharSequence str, int marginEnd) {
        if (rightText != null) {
            rightText.setText(str);
            // The marginEnd value goes into rightText's end padding in pixels, leaving the
            // container's margin as it is; setRightTextMarginEnd changes that margin.
            rightText.setPaddingRelative(0, 0, marginEnd, 0);
            llRightText.setVisibility(TextUtils.isEmpty(str) ? GONE : VISIBLE);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setRightTextLine2Text(String str) {
        if (rightTextLine2 != null) {
            // Both the second line and the container are shown even for an empty value, which
            // keeps the previous second-line text.
            rightTextLine2.setVisibility(VISIBLE);
            llRightText.setVisibility(VISIBLE);
            if (!StringUtil.isEmpty(str)) {
                rightTextLine2.setText(str);
            }
        }
    }

    public void setRightTextLine2Visibility(int visibility) {
        if (rightTextLine2 != null) {
            rightTextLine2.setVisibility(visibility);
        }
    }

    public void setRightTextMarginEnd(int marginEnd) {
        // Changes the container's end margin only when its params are RelativeLayout params;
        // setLayoutParams makes the layout pick up the change.
        if (llRightText.getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) llRightText.getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            llRightText.setLayoutParams(layoutParams);
        }
    }


    // Px
    public void setRightTextSizePxUnit(float size){
        if(rightText != null){
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setRootBackgroudRes(int res) {
        // Looks up the row view again and, unlike setBackgroundResourceId, does not filter the id.
        View rootView = findViewById(R.id.unitView);
        rootView.setBackgroundResource(res);
    }

    public void setLeftText(CharSequence text, boolean isSingleLine) {
        if (leftText != null) {
            leftText.setSingleLine(isSingleLine);
            // Multi-line mode is capped at MAX_LINE lines.
            if (!isSingleLine) {
                leftText.setMaxLines(MAX_LINE);

            }
            leftText.setText(text);

        }
    }

    public void setShowRightCheck(boolean showRightCheck) {
        // Also updates the stored flag, so it matches the switch's visibility.
        this.showRightCheck = showRightCheck;
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
    }
}
