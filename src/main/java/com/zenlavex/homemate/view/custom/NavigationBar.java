/*
 * A custom Android title bar that inflates view_navigation_bar into itself. It reads styled
 * attributes once and then lays out a left item, a center title with a subtitle, a right item with
 * an extra right text or icon, a bottom line, a red dot and a loading spinner. init fills the
 * configuration fields from XML, or sets a minimal flag set when no attributes are given, and then
 * calls initViews, which finds the child views and applies those fields. The public setters
 * afterwards change the children directly and update some of the same fields, such as the show
 * types and shouldShowRightItem, which the listener methods read. Window insets are applied on
 * attach, a counter keeps the spinner up across nested show calls, and a main-looper Handler
 * resets the dot's background after a delay.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;

import app.theme.ThemeDrawables;

/**
 * Every child view field is assigned only in initViews, so the setters and getters below rely on
 * construction having finished.
 */
public class NavigationBar extends RelativeLayout {


    /**
     * Window in milliseconds that showViewCircle compares against the time since its previous
     * call; setFastInterval changes it.
     */
    private int        fastInterval     = 500;// 500毫秒之內算塊
    /**
     * Callers show and hide this only through progressCount, never by toggling its visibility
     * themselves.
     */
    private ProgressBar loadProgressBar;    //自定义的标题栏进度条
    private int          leftResId;          // 左资源Id
    private int          leftResPadding;          // 左图片内边距
    private int          leftTextColor;      // 左文字颜色
    private int          rightTextColor;     // 右文字颜色
    private float        leftTextSize;       // 左文字大小
    private float        rightTextSize;      // 右文字大小
    private int          lineColor;           // 导航栏下面线条的颜色
    private int          extraRightShowType; // extraRight显示类型：0.文字 or 1.图片
    private boolean      isFitsWindowInsets; // 是否开启状态栏沉浸
    private int          rightResId;           // 右资源Id
    private int          extraRightResId;      // 额外的右资源Id
    private int          rightResColor;           // 右资源颜色
    /**
     * initViews and setBarLeftListener treat any value other than 1 as text.
     */
    private int          leftShowType;         // 左显示类型：0.文字 or 1.图片
    private int          rightShowType;        // 右显示类型：0.文字 or 1.图片
    /**
     * When true and the current user is not a family admin, initViews makes the whole right bar
     * INVISIBLE, which keeps its space in the layout.
     */
    private boolean      isCheckPermissions = false;        // 是否开启了权限验证
    /**
     * Both flags gate initViews and the click-listener methods; a side whose flag is false gets no
     * listener attached.
     */
    private boolean      shouldShowLeftItem, shouldShowRightItem;
    private String       title;                // 中间标题文字
    /**
     * Parsed with Color.parseColor; init falls back to R.color.green when it is empty or fails to
     * parse.
     */
    private String       fontColor;      //   获取当前的颜色值

    private float titleSize;
    private int   titleColor;               //标题和字体颜色
    private int   rootBackgroundColor;      //导航栏背景色
    private boolean isShowBottomLine = true;       //是否显示底部分割线
    /**
     * 0 or any unmatched value gives the white look, 1 green, 2 translucent; it is read only from
     * XML and is not changed by switchTitleStyle or setTopicStyle.
     */
    private int titleBgStyle;               //导航栏样式
    private ImageView left_iv, right_iv, iv_cb_icon;
    private TextView  left_tv, right_tv, tv_sub_title, mExtraRightTv;
    private MarqueeTextView title_tv;
    private ImageView mExtraRightIv;
    private View line_v, view_circle;
    private LinearLayout root_ll, leftBarLayout, rightBarLayout;
    /**
     * Number of showLoadProgressBar calls not yet matched by a cancel. For example, two shows and
     * then one cancel leave it at 1 with the spinner still visible.
     */
    private int progressCount;
    /**
     * Starts at 0, so the first showViewCircle call is never treated as a fast repeat.
     */
    private long curTime;//上次的时间
    private boolean isShowCircleView;//是否显示view_circle

    /**
     * Every constructor delegates to init; this one passes null attrs and so takes init's default
     * branch.
     */
    public NavigationBar(Context context) {
        super(context);
        init(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化思路就是将每个属性均有默认属性，配置好之后显示
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating first makes the children findable in initViews. The theme font color is read
        // before the attributes because the white style uses it as the left text fallback.
        View.inflate(context, R.layout.view_navigation_bar, this);
        fontColor = ThemeDrawables.getInstance().getFontColorHex();
        if (attrs != null) {
            // Attributes are read by raw index into the NavigationBar styleable array, so each
            // index must stay in step with the declared attribute order.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
            // Defaults to true here, but the field stays false when the view is built without
            // attributes.
            isFitsWindowInsets = a.getBoolean(3, true);
            leftResId = a.getResourceId(4, 0);
            leftResPadding = a.getDimensionPixelSize(5, 0);
            // A missing attribute means image mode, so a back arrow shows by default.
            leftShowType = a.getInt(6, 1);
            extraRightShowType = a.getInt(1, 0);
            leftTextSize = a.getDimension(8, getResources().getDimension(R.dimen.text_normal));
            lineColor = a.getColor(9, getResources().getColor(R.color.nav_line));
            rightResId = a.getResourceId(11, 0);
            extraRightResId = a.getResourceId(0, 0);
            rightShowType = a.getInt(12, 0);
            rightTextSize = a.getDimension(14, getResources().getDimension(R.dimen.text_normal));
            shouldShowLeftItem = a.getBoolean(17, true);
            shouldShowRightItem = a.getBoolean(18, false);
            title = a.getString(22);
            titleSize = a.getDimension(23, getResources().getDimension(R.dimen.text_big));
            titleBgStyle = a.getInt(20, 0);
            isCheckPermissions = a.getBoolean(2, false);
            isShowCircleView = a.getBoolean(16, false);
            isShowBottomLine=a.getBoolean(19,true);
            //设置背景样式
            int titleColorT;
            int rootBackgroundColorT;
            int leftTextColorT;
            // Computes fallback colors per style; the explicit color attributes read after the
            // switch can override each one.
            switch (titleBgStyle) {
                default://white
                    titleColorT=getResources().getColor(R.color.title_color);
                    rootBackgroundColorT=getResources().getColor(R.color.navigation_bar_background);
                    // A theme font color that parses replaces the green fallback for left and
                    // right text in the white style.
                    if (!TextUtils.isEmpty(fontColor)) {
                        try {
                            MyLogger.ylog().i("init fontColor: "+fontColor);
                            leftTextColorT = Color.parseColor(fontColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                            leftTextColorT = getResources().getColor(R.color.green);
                        }
                    } else {
                        leftTextColorT = getResources().getColor(R.color.green);
                    }
                    break;
                case 1://green
                case 2://translucent
                    titleColorT= getResources().getColor(R.color.white);
                    leftTextColorT=getResources().getColor(R.color.white);
                    // The background takes two steps: style 1 yields green, while style 2 first
                    // yields 0 and is then replaced by R.color.transparent.
                    rootBackgroundColorT =titleBgStyle==1
                            ?getResources().getColor(R.color.green)
                            :0;
                    rootBackgroundColorT=titleBgStyle==2
                            ? getResources().getColor(R.color.transparent)
                            : rootBackgroundColorT;
                    break;
            }

            // An explicit color attribute wins over the style fallback. Right text falls back to
            // the same color computed for left text.
            titleColor=a.getColor(21,titleColorT);
            rootBackgroundColor=a.getColor(15,rootBackgroundColorT);
            leftTextColor = a.getColor(7, leftTextColorT);
            rightTextColor = a.getColor(13, leftTextColorT);
            // 0 means no tint; initViews tints the right image only when this is non-zero.
            rightResColor = a.getColor(10, 0);
            // Recycling must come after the last read, because the TypedArray may not be used once
            // it is returned.
            a.recycle();
        } else {// 默认情况下均显示左边返回箭头
            // Only these flags are set here; sizes, colors, titleBgStyle and isFitsWindowInsets
            // keep their Java defaults of 0 or false.
            shouldShowLeftItem = true;
            leftShowType = 1;
            shouldShowRightItem = false;
        }

        initViews();
    }

    /**
     * 配置每个view
     */
    private void initViews() {
        root_ll = (LinearLayout) findViewById(R.id.root_ll);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        iv_cb_icon = (ImageView) findViewById(R.id.iv_cb_icon);
        left_tv = (TextView) findViewById(R.id.left_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        mExtraRightTv = (TextView) findViewById(R.id.extra_right_tv);
        mExtraRightIv = (ImageView) findViewById(R.id.extra_right_iv);
        title_tv = (MarqueeTextView) findViewById(R.id.title_tv);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        line_v = findViewById(R.id.line_v);
        view_circle = findViewById(R.id.view_circle);

        loadProgressBar = (ProgressBar) findViewById(R.id.title_page_loading_anim);

        leftBarLayout = (LinearLayout) findViewById(R.id.left_lly);
        rightBarLayout = (LinearLayout) findViewById(R.id.right_lly);

        // ---- 以下是属性操作
        boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
        // The right bar shows when permission checking is off or the user is an admin.
        if (isAdmin || !isCheckPermissions) {
            rightBarLayout.setVisibility(VISIBLE);
        } else {
            rightBarLayout.setVisibility(View.INVISIBLE);
        }

        root_ll.setBackgroundColor(rootBackgroundColor);
        // The style-based line visibility chosen next is overridden by the isShowBottomLine check
        // at the end of this method.
        line_v.setBackgroundColor(lineColor); //修改底线的颜色

        //根据样式背景控制底线的显示和隐藏
        if(titleBgStyle==1||titleBgStyle==2){
            line_v.setVisibility(GONE);
        }else{
            line_v.setVisibility(VISIBLE);
        }
        title_tv.setTextColor(titleColor);
        title_tv.setText(title);
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        //设置圆点
        if(isShowCircleView){
            view_circle.setVisibility(VISIBLE);
        }else {
            view_circle.setVisibility(GONE);
        }

        // 左边
        if (shouldShowLeftItem) {
            if (leftShowType == 1) {     // 图片类型
                // A leftResId of 0 means none was given, so the default arrow is chosen by style;
                // a style outside 0 to 2 sets no image at all.
                if (leftResId > 0) {
                    left_iv.setImageResource(leftResId);
                } else {
                    //根据样式设置默认返回箭头
                    if(titleBgStyle==0) {
                        left_iv.setImageResource(R.drawable.btn_navbar_back_black);
                    }else if(titleBgStyle==1||titleBgStyle==2){
                        left_iv.setImageResource(R.drawable.btn_navbar_back_white);
                    }
                }
                left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
                left_iv.setVisibility(VISIBLE);
                left_tv.setVisibility(GONE);
            } else {        // 文本类型
                if (leftResId > 0) {
                    // In text mode the same attribute is used as a string resource id.
                    left_tv.setText(leftResId); // 仅用于strings
                }
                left_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
                left_tv.setTextColor(leftTextColor);
                left_iv.setVisibility(GONE);
                left_tv.setVisibility(VISIBLE);
            }
        } else {
            left_iv.setVisibility(GONE);
            left_tv.setVisibility(GONE);
        }
        // 右边
        if (shouldShowRightItem) {
            if (rightShowType == 1) {     // 图片类型
                if (rightResId > 0) {
                    // A non-zero tint puts the tinted drawable on the view's background rather
                    // than its image source, so a later setRightImage draws over it.
                    if (rightResColor != 0) {
                        Drawable drawable = ThemeDrawables.getInstance().tintDrawable(getContext(), rightResColor, rightResId, true);
                        right_iv.setBackground(drawable);
                    } else {
                        right_iv.setImageResource(rightResId);
                    }
                }
                right_iv.setVisibility(VISIBLE);
                right_tv.setVisibility(GONE);
                // The extra right item is filled the same way in both branches, and the visibility
                // of its views is left as inflated.
                if (extraRightShowType == 0) {
                    if (extraRightResId > 0) {
                        mExtraRightTv.setText(extraRightResId);
                        mExtraRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                    }
                } else if (extraRightShowType == 1) {
                    if (extraRightResId > 0){
                        mExtraRightIv.setImageResource(extraRightResId);
                    }
                }
            } else {        // 文本类型
                if (rightResId > 0) {
                    right_tv.setText(rightResId); // 仅用于strings
                }
                if (extraRightShowType == 0) {
                    if (extraRightResId > 0) {
                        mExtraRightTv.setText(extraRightResId);
                        mExtraRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                    }
                } else if (extraRightShowType == 1) {
                    if (extraRightResId > 0){
                        mExtraRightIv.setImageResource(extraRightResId);
                    }
                }
                // Right text takes rightTextSize and rightTextColor only in text mode; image mode
                // leaves the text view styled as inflated.
                right_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                right_tv.setTextColor(rightTextColor);
                right_iv.setVisibility(GONE);
                right_tv.setVisibility(VISIBLE);
            }
        } else {
            right_iv.setVisibility(GONE);
            right_tv.setVisibility(GONE);
        }

        setCenterTextWidth();
        // This decides the bottom line's final visibility, after the style-based choice above.
        line_v.setVisibility(isShowBottomLine ? VISIBLE : GONE);
    }

    /**
     * 设置沉浸
     */
    private void setupWindowInsets() {
        // The listener runs on each insets dispatch. It pads root_ll by the system bars' top inset
        // only when enabled and the inset is positive, which also resets start, end and bottom
        // padding to 0. The insets are returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root_ll, (v, windowInsets) -> {
            // Here, we are placing the insets as padding. This could be done using margins instead
            final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            final int topMargin = isFitsWindowInsets ? insets.top : 0;
            if (topMargin > 0) {
                v.setPaddingRelative(0, topMargin, 0, 0);
            }
            return windowInsets;
        });
        // Asks for a fresh dispatch so the listener runs even if insets were already delivered
        // before it was registered.
        ViewCompat.requestApplyInsets(root_ll);
    }

    //关闭进度条
    public void cancelLoadProgressBar() {
        // Hides the spinner only when this call takes the count from 1 to 0; at 0 nothing changes,
        // so extra cancels cannot push the count negative.
        MyLogger.kLog().d("Hide bar progress");
        if (loadProgressBar != null) {

            if (progressCount > 0) {
                if (progressCount - 1 == 0) {
                    loadProgressBar.setVisibility(GONE);
                }
                progressCount--;
            }
        }
        setCenterTextWidth();
    }

    /**
     * 获得顶部栏左边的Layout
     */
    public LinearLayout getTitleBarLeftLayout() {
        return leftBarLayout;
    }

    /**
     * 获得顶部栏右边的Layout
     */
    public LinearLayout getTitleBarRightLayout() {
        return rightBarLayout;
    }

    /**
     * 获得顶部栏Layout
     */
    public LinearLayout getTitleBarRootLayout() {
        return root_ll;
    }

    /**
     * 设置顶栏右边文字是否可以点击
     */
    public void setRightTextClickable(boolean flag) {
        right_tv.setClickable(flag);
    }

    /**
     * 设置顶栏右边文字是否可用
     */
    public void setRightTextEnable(boolean flag) {
        right_tv.setEnabled(flag);
    }

    /**
     * 获得顶栏左边文本控件
     */
    public TextView getLeftTextView() {
        return left_tv;
    }

    /**
     * 获得顶栏右边文本控件
     */
    public TextView getRightTextView() {
        return right_tv;
    }


    /**
     * 获得顶栏副标题标题控件
     */
    public TextView getSubTitleTextView() {
        return tv_sub_title;
    }

    /**
     * 获得顶部栏左边图片控件
     */
    public ImageView getLeftImageView() {
        return left_iv;
    }

    /**
     * 获得顶部栏右边图片控件
     */
    public ImageView getRightImageView() {
        return right_iv;
    }
    /**
     * 获得顶部栏标题控件 获取到之后可以通过该对象拿到方法
     */
    public TextView getTitleTextView() {
        return title_tv;
    }


    /**
     * 获得标题条的标题文本框文字
     *
     * @return 标题文本
     */
    public String getTitleBarText() {
        // Returns the XML title; setCenterTitleText changes only the view, so this keeps the value
        // read in init.
        return title;
    }

    /**
     * 设置副标题控件是否可显示或隐藏
     */
    public void setSubTitleVisibility(int state) {
        tv_sub_title.setVisibility(state);
    }

    /**
     * 设置顶栏的右边文字按钮是否显示
     *
     * @param state : View.VISIBLE(显示)、View.GONE(隐藏)、View.INVISIBLE
     */
    public void setRightTextVisibility(int state) {
        right_tv.setVisibility(state);
    }

    /**
     * 设置顶栏的右边图片按钮是否显示
     *
     * @param state : View.VISIBLE(显示)、View.GONE(隐藏)、View.INVISIBLE
     */
    public void setRightImageViewVisibility(int state) {
        right_iv.setVisibility(state);

    }

    /**
     * 设置图标是否显示
     *
     * @param state : View.VISIBLE(显示)、View.GONE(隐藏)、View.INVISIBLE
     */
    public void setCbIconVisible(int state) {
        iv_cb_icon.setVisibility(state);
    }



    /**
     * 设置左边图片按钮是否显示
     */
    public void setLeftImageViewVisibility(int state) {
        left_iv.setVisibility(state);
    }


    /**
     * The disabled look is 30% opacity, and enabling restores full opacity.
     */
    public void setRightImageViewEnable(boolean isEnable) {
        if (right_iv != null) {
            right_iv.setEnabled(isEnable);
            if (isEnable) {
                right_iv.setAlpha(1);
            } else {
                right_iv.setAlpha(0.3f);
            }
        }
    }

    //显示左边图片
    public void setLeftImage(int resId) {
        // Setting leftShowType to 1 makes a later setBarLeftListener attach to the image; the
        // stored padding is applied again.
        leftShowType = 1;
        left_tv.setVisibility(View.GONE);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setImageResource(resId);
        left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
    }

    /**
     * Stores the new padding so later setLeftImage, setTopicStyle and switchTitleStyle calls reuse
     * it.
     */
    public void setLeftImage(int resId, int leftResPadding) {
        this.leftResPadding = leftResPadding;
        leftShowType = 1;
        left_tv.setVisibility(View.GONE);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setImageResource(resId);
        left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
    }

    public void setLeftImage(Bitmap bitmap) {
        leftShowType = 1;
        left_tv.setVisibility(View.GONE);
        left_iv.setVisibility(View.VISIBLE);
        left_iv.setImageBitmap(bitmap);
        left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);

    }

    /**
     * A color of -1 keeps the current text color; Color.WHITE is also -1 as an int, so white
     * cannot be set through this method.
     */
    public void setLeftText(String text, int color) {
        leftShowType = 0;
        left_tv.setText(text);
        if (color != -1) {
            left_tv.setTextColor(color);
        }
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setRightText(String), this also sets shouldShowRightItem, which setBarRightListener
     * needs before it attaches anything.
     */
    public void setRightText(String text, int color) {
        rightShowType = 0;
        right_tv.setText(text);
        if (color != -1) {
            right_tv.setTextColor(color);
        }
        right_iv.setVisibility(View.GONE);
        right_tv.setVisibility(View.VISIBLE);
        shouldShowRightItem = true;
    }

    /**
     * 设置中间标题
     *
     * @param centerTitle : 中间标题文本
     */
    public void setCenterTitleText(String centerTitle) {
        title_tv.setText(centerTitle);
    }

    /**
     * 设置副标题
     *
     * @param text : 副标题文本
     */
    public void setCenterSubTitleText(String text) {
        tv_sub_title.setText(text);
    }


    /**
     * Also stores the color in titleColor, unlike the other color setters.
     */
    public void setCenterTextColor(int color) {
        this.titleColor = color;
        title_tv.setTextColor(titleColor);
    }

    public void setLeftTextColor(int color) {
        left_tv.setTextColor(color);
    }


    /**
     * 设置左侧显示文本内容
     *
     * @param res ：文本内容
     */
    public void setLeftText(String res) {
        // Leaves shouldShowLeftItem as it is; if the left item was turned off in XML,
        // setBarLeftListener still attaches nothing.
        leftShowType = 0;
        left_tv.setText(res);
        left_iv.setVisibility(View.GONE);
        left_tv.setVisibility(View.VISIBLE);
    }


    /**
     * 设置左侧显示文本内容字体大小
     *
     * @param size : 字体大小
     */
    public void setLeftTextSize(float size) {
        // Applies only while the text view is visible; a call made in image mode is dropped, not
        // stored for later.
        if (left_tv.getVisibility() == View.VISIBLE) {
            left_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 设置右侧显示文本内容
     *
     * @param res ：文本内容
     */
    public void setRightText(String res) {
        // Leaves shouldShowRightItem unchanged; while it is false, setBarRightListener ignores any
        // listener.
        rightShowType = 0;
        right_tv.setText(res);
        right_iv.setVisibility(View.GONE);
        right_tv.setVisibility(View.VISIBLE);
    }

    public void setRightTextColor(int color) {
        // Like setLeftTextSize, this is dropped when the right text is not currently visible.
        if (right_tv.getVisibility() == View.VISIBLE) {
            right_tv.setTextColor(color);
        }
    }

    /**
     * Forces the extra icon visible before setting its drawable.
     */
    public void setRightExtraImageDrawable(Drawable mDrawable) {
        mExtraRightIv.setVisibility(VISIBLE);
        mExtraRightIv.setImageDrawable(mDrawable);
    }

    /***
     * 设置右侧显示图片内容
     *
     * @param res ：图片资源id
     */
    public void setRightImage(int res) {
        // Sets the image type but not shouldShowRightItem; pair it with
        // setRightImageVisibilityState(VISIBLE) so setBarRightListener targets this image.
        rightShowType = 1;
        right_tv.setVisibility(View.GONE);
        right_iv.setVisibility(View.VISIBLE);
        right_iv.setImageResource(res);
    }

    public void setRightImageDrawable(Drawable mDrawable) {
        rightShowType = 1;
        right_tv.setVisibility(View.GONE);
        right_iv.setVisibility(VISIBLE);
        right_iv.setImageDrawable(mDrawable);
    }

    /**
     * 设置右侧布局是否可见
     */
    public void setRightBarLayoutVisibility(int state) {
        rightBarLayout.setVisibility(state);
    }

    /**
     * 设置右侧显示图片是否显示
     *
     * @param visibility : View.GONE(隐藏)、View.VISIBLE(显示)、View.INVISIBLE
     */
    public void setRightImageVisibilityState(int visibility) {
        // Keeps shouldShowRightItem in step with the visibility; any other int leaves the flag
        // unchanged but still reaches the view.
        if (visibility == VISIBLE) {
            shouldShowRightItem = true;
        } else if (visibility == GONE || visibility == INVISIBLE) {
            shouldShowRightItem = false;
        }
        if (right_iv != null) {
            right_iv.setVisibility(visibility);
        }
    }

    /**
     * When enabling, the color is recomputed from the XML style and the theme font color rather
     * than from any color set later; disabling always uses gray_white.
     */
    public void setRightTextViewEnable(boolean isEnable) {
        if (right_tv != null) {
            right_tv.setEnabled(isEnable);
            if (isEnable) {
                if(titleBgStyle==1||titleBgStyle==2){
                    right_tv.setTextColor(getResources().getColor(R.color.white));
                }else{
                    if (!TextUtils.isEmpty(fontColor)) {
                        right_tv.setTextColor(Color.parseColor(fontColor));
                    } else {
                        right_tv.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            } else {
                right_tv.setTextColor(getResources().getColor(R.color.gray_white));
            }
        }
    }

    /**
     * 获取view的宽度
     */
    public int getViewWidth(View v) {
        // Measuring with UNSPECIFIED specs gives the view's own wanted width, free of parent
        // limits, and re-measures the view as a side effect; a null view gives 0.
        if (v == null) return 0;
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredWidth();
    }

    private void setCenterTextWidth() {

    }

    // 显示中间进度条动画
    public void showLoadProgressBar() {
        // Each call raises the count, so cancelLoadProgressBar must run as many times, or once
        // with isHideNow, before the spinner hides.
        MyLogger.kLog().d("Show bar progress");
        if (loadProgressBar != null) {
            progressCount++;
            loadProgressBar.setVisibility(View.VISIBLE);
        }
        setCenterTextWidth();
    }

    public boolean isLoadProgressBarShowing() {
        // True only while the count is positive and the spinner is actually visible.
        return loadProgressBar != null && progressCount > 0 && loadProgressBar.getVisibility() == View.VISIBLE;
    }

    public void cancelLoadProgressBar(boolean isHideNow) {
        if (loadProgressBar != null) {
            // isHideNow drops every outstanding show at once; otherwise this acts as one ordinary
            // cancel.
            if (isHideNow) {
                MyLogger.kLog().d("Hide bar progress now");
                loadProgressBar.setVisibility(GONE);
                progressCount = 0;
            } else {
                cancelLoadProgressBar();
            }
        }
        setCenterTextWidth();
    }

    /**
     * 设置当前防连击的时间
     * @param fastInterval,默认500毫秒
     */
    public void setFastInterval(int fastInterval) {
        this.fastInterval = fastInterval;
    }

    //使用handler来恢复圆点的默认背景
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the reset runs on the UI thread whichever thread posted it;
        // the case value matches WHAT_RESET_NORMAL.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getStaticContext(),R.drawable.circle_normal));
                    break;
            }
        }
    };

    //导航栏显示圆点
    public void showViewCircle(){
        // Marks the dot red and schedules its reset. With the default 500 ms window, a call made
        // 300 ms after the previous one counts as a fast repeat and resets after 100 ms; a call
        // 2000 ms later resets after 1000 ms.
        long newTime = System.currentTimeMillis();
        boolean isFastClick = newTime - curTime < fastInterval; //是否连击
        view_circle.setVisibility(VISIBLE);
        view_circle.setBackgroundDrawable(ContextCompat.getDrawable(ViHomeProApp.getStaticContext(),R.drawable.circle_red));
        // Dropping the pending reset first means only the latest call's delay counts, so an
        // earlier message cannot turn the dot back early.
        handler.removeMessages(WHAT_RESET_NORMAL);
        // Updated only after the comparison, so each call measures the gap since the call before
        // it.
        curTime = newTime;
        //防连击控制
        if (isFastClick) {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL,HIDE_DELAY_300);
        } else {
            handler.sendEmptyMessageDelayed(WHAT_RESET_NORMAL,HIDE_DELAY_1000);
        }
    }
    //导航栏显示的状态消息
    private static final int WHAT_RESET_NORMAL=1;
    //100毫秒
    private static final int HIDE_DELAY_300=100;
    //1000毫秒
    private static final int HIDE_DELAY_1000=1000;


    /**
     * 设置圆点是否可以显示或隐藏
     */
    public void setViewCircleVisibility(int visibility){
        view_circle.setVisibility(visibility);
    }

    /**
     * 设置顶栏背景色
     */
    public void setTopsetBackgroundColor(int color) {
        if(root_ll !=null) {
            root_ll.setBackgroundColor(color);
        }
    }


    /**
     * @param state 顶栏背景色
     */
    public void setTopicStyle(int state) {
        // Takes the background color as its argument and applies the white-content look.
        // titleColor, titleBgStyle and isShowBottomLine stay unchanged, so setShowBottomLine or
        // setRightTextViewEnable can bring parts of the old look back.
        if(root_ll !=null) {
            root_ll.setBackgroundColor(state);
        }
        if(line_v !=null) {
            line_v.setVisibility(GONE);
        }
        if(left_iv!=null) {
            left_iv.setImageResource(R.drawable.btn_navbar_back_white);
            left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
        }
        if(title_tv!=null) {
            title_tv.setTextColor(Color.WHITE);
        }
    }

    public void switchTitleStyle(TitleBarStyle barStyle){
        // WHITE shows the bottom line even when isShowBottomLine is false. No branch updates
        // titleBgStyle, so setRightTextViewEnable still colors text by the XML style.
        if(barStyle==TitleBarStyle.WHITE){
            left_iv.setImageResource(R.drawable.btn_navbar_back_black);
            left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
            root_ll.setBackgroundColor(getResources().getColor(R.color.navigation_bar_background));
            line_v.setVisibility(VISIBLE);
            title_tv.setTextColor(getResources().getColor(R.color.title_color));
        }else if(barStyle==TitleBarStyle.GREEN||barStyle==TitleBarStyle.TRANSPARENT){
            if(barStyle==TitleBarStyle.GREEN){
                // GREEN prefers the theme font color, falling back to R.color.green, whereas XML
                // style 1 always uses R.color.green.
                if (!TextUtils.isEmpty(fontColor)) {
                    root_ll.setBackgroundColor(Color.parseColor(fontColor));
                } else {
                    root_ll.setBackgroundColor(getResources().getColor(R.color.green));
                }
            }
            if(barStyle==TitleBarStyle.TRANSPARENT){
                root_ll.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            title_tv.setTextColor(getResources().getColor(R.color.white));
            left_iv.setImageResource(R.drawable.btn_navbar_back_white);
            left_iv.setPadding(leftResPadding, leftResPadding, leftResPadding, leftResPadding);
            line_v.setVisibility(GONE);
        }
    }


    /**
     * 设置是否显示底部分割线
     */
    public void setShowBottomLine(boolean state) {
        // Overrides any line visibility set earlier by style, setTopicStyle or switchTitleStyle.
        this.isShowBottomLine = state;
        line_v.setVisibility(state ? VISIBLE : GONE);
    }

    /**
     * 附加到窗口时设置沉浸
     */
    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach; each registration replaces the listener previously set on root_ll.
        super.onAttachedToWindow();
        setupWindowInsets();
    }

    /**
     * 导航栏样式
     */
    public enum TitleBarStyle {
        /**
         * These map to XML styles 0, 1 and 2 but are applied only through switchTitleStyle.
         */
        WHITE,//白色
        GREEN,//绿色
        TRANSPARENT//透明
    }

    /**
     * 设置右侧动态点击
     */
    public void setBarRightListener(OnClickListener listener) {
        // Does nothing while shouldShowRightItem is false. The target is chosen by rightShowType
        // at call time, so switching between text and image later leaves the listener on the old
        // view.
        if (shouldShowRightItem) {
            if (rightShowType == 1) {     // 图片类型
                right_iv.setOnClickListener(listener);
            } else {        // 文本类型
                right_tv.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置左侧动态点击
     */
    public void setBarLeftListener(OnClickListener listener) {
        // shouldShowLeftItem is true unless turned off in XML, and the target follows leftShowType
        // as it stands at this call.
        if (shouldShowLeftItem) {
            if (leftShowType == 1) {     // 图片类型
                left_iv.setOnClickListener(listener);
            } else {        // 文本类型
                left_tv.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右侧额外ICON的点击事件
     */
    public void setBarExtraRightListener(OnClickListener listener) {
        // Only the extra text view receives the listener, and only while the right item is shown
        // in text mode; the extra icon never gets it here.
        if (shouldShowRightItem) {
            if (rightShowType != 1) {        // 文本类型
                mExtraRightTv.setOnClickListener(listener);
            }
        }
    }


}
