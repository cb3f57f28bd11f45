/*
 * Builds a top bar with a back icon, a two-line centred tab and a settings icon, above a frame
 * that layers the caller's content, a translucent mask and a drop-down panel. The constructor
 * reads the styled attributes and creates the bar, a divider and the frame. setMixpadFilterMenu
 * must be called before any tab or menu method, because it fills the bar and creates the mask and
 * panel those methods use. Tapping either tab line opens the panel and mask through switchMenu,
 * and tapping a tab again or the mask closes them through closeMenu. current_tab_position records
 * the open state, and OnPopViewListener is told of each change while OnTopClickListener receives
 * taps on the two icons.
 */
package com.zenlavex.homemate.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

/**
 * MixpadFilterMenu 双栏筛选菜单
 *
 */

public class MixpadFilterMenu extends LinearLayout {

    /**
     * Static, so each constructor call writes its styled value here and every instance then uses
     * the colour of the most recently constructed menu; both default to the same orange.
     */
    public static int textUpSelectedColor = 0xfff18f00;
    public static int textDownSelectedColor = 0xfff18f00;
    /* 顶部Tab布局 */
    private LinearLayout tabMenuView;
    /* 翻盖布局，主要控制收起和开启的 */
    private FrameLayout containerView;
    /**
     * Receives taps on the left and right icons added by addLeftImage and addRightImage; may stay
     * null.
     */
    private OnTopClickListener onTopClickListener;

    /**
     * Drop-down panel, child 2 of containerView, holding every popup view in one FrameLayout;
     * created by setMixpadFilterMenu, so null until then.
     */
    private FrameLayout popupMenuViews;
    /**
     * Translucent overlay, child 1 of containerView, shown over the content while the panel is
     * open; tapping it closes the menu.
     */
    private View maskView;

    private Context mContext;

    /**
     * Drawable resource ids for the arrow beside the upper tab text; they stay 0 unless the layout
     * sets them, and getDrawable on id 0 throws Resources.NotFoundException.
     */
    private int menuUnselectedIcon;
    private int menuSelectedIcon;
    /**
     * Used as pixel sizes (COMPLEX_UNIT_PX in addTab); the literals are only fallbacks, while
     * styled values arrive already converted by getDimensionPixelSize.
     */
    private int menuUpTextSize = 14;
    private int menuDownTextSize = 12;

    /**
     * Fraction of the screen height given to the panel; with 0.5 on a 1920-pixel-high display the
     * panel is 960 pixels tall.
     */
    private float menuHeighPercent = 0.5f;
    /**
     * 顶部菜单分割线颜色
     */
    private int dividerColor = 0xffcccccc;
    /**
     * 顶部菜单字体未选中时候的颜色
     */
    private int textUpUnselectedColor = 0xff111111;

    private int textDownUnselectedColor = 0xff111111;

    /**
     * 遮罩颜色
     */
    private int maskColor = 0x88888888;

    /**
     * -1 means closed and 0 means open; only switchMenu and closeMenu change it, and isShowing
     * reads it.
     */
    private int current_tab_position = -1;

    /**
     * Told when the panel opens or closes; may stay null.
     */
    private OnPopViewListener onPopViewListener;

    public MixpadFilterMenu(Context context) {
        this(context, null);
    }

    public MixpadFilterMenu(final Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MixpadFilterMenu(final Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        // get style
        setOrientation(VERTICAL);
        // Each attribute falls back to the field initialiser when the layout does not set it; the
        // array is recycled once every value has been read.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.DoubleDeckFilterMenu);
        dividerColor = typedArray.getColor(R.styleable.DoubleDeckFilterMenu_dndDividerColor,
                dividerColor);
        textUpSelectedColor = typedArray.getColor(
                R.styleable.DoubleDeckFilterMenu_dndTextUpSelectedColor, textUpSelectedColor);

        textDownSelectedColor = typedArray.getColor(
                R.styleable.DoubleDeckFilterMenu_dndTextDownSelectedColor, textDownSelectedColor);

        textUpUnselectedColor = typedArray.getColor(
                R.styleable.DoubleDeckFilterMenu_dndTextUpUnselectedColor, textUpUnselectedColor);

        textDownUnselectedColor = typedArray.getColor(
                R.styleable.DoubleDeckFilterMenu_dndTextDownUnselectedColor, textDownUnselectedColor);

        // Background of the top bar, white unless the layout sets it.
        int menuBackgroundColor = dividerColor = typedArray.getColor(
                R.styleable.DoubleDeckFilterMenu_dndMenuBackgroundColor, 0xffffffff);

        maskColor = typedArray.getColor(R.styleable.DoubleDeckFilterMenu_dndMaskColor, maskColor);

        menuUpTextSize = typedArray.getDimensionPixelSize(
                R.styleable.DoubleDeckFilterMenu_dndMenuUpTextSize, menuUpTextSize);
        menuDownTextSize = typedArray.getDimensionPixelSize(
                R.styleable.DoubleDeckFilterMenu_dndMenuDownTextSize, menuDownTextSize);
        menuSelectedIcon = typedArray.getResourceId(
                R.styleable.DoubleDeckFilterMenu_dndMenuSelectedIcon, menuSelectedIcon);
        menuUnselectedIcon = typedArray.getResourceId(
                R.styleable.DoubleDeckFilterMenu_dndMenuUnselectedIcon, menuUnselectedIcon);
        menuHeighPercent = typedArray.getFloat(R.styleable.DoubleDeckFilterMenu_dndMenuHeighPercent,
                menuHeighPercent);

        typedArray.recycle();

        // Top bar; setMixpadFilterMenu adds its children in a fixed order (left icon at 0, tab
        // column at 1, right icon at 2), and getMenuUpTextView and getMenuDownTextView depend on
        // that index 1.
        tabMenuView = new LinearLayout(mContext);
        LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        tabMenuView.setLayoutParams(tabLp);
        addView(tabMenuView, 0);
        /*****
         * 添加一个白色分割线
         *********/
        View viewDivider = new View(getContext());
        // Half a dp tall, rounded by dpTpPx: 1 pixel at density 2.0 (1.0 + 0.5 truncated) and 2
        // pixels at density 3.0.
        viewDivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(0.5f)));
        viewDivider.setBackgroundColor(getResources().getColor(R.color.white));
        addView(viewDivider, 1);

        // Frame that stacks content, mask and panel in drawing order by child index 0, 1 and 2.
        containerView = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(frameLayout);

        addView(containerView, 2);
    }

    /**
     * Back icon at the start of the bar, forwarding taps to onLeftClicked; it must be added before
     * addTab so the tab column lands at index 1.
     */
    private void addLeftImage() {
        Drawable drawable = this.getResources().getDrawable(R.drawable.btn_navbar_back_black);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.btn_navbar_back_black);
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTopClickListener != null) {
                    onTopClickListener.onLeftClicked();
                }
            }
        });
        tabMenuView.addView(imageView);

    }

    /**
     * Settings icon at the end of the bar, forwarding taps to onRightClicked; added after addTab
     * to keep the tab column at index 1.
     */
    private void addRightImage() {
        Drawable drawable = this.getResources().getDrawable(R.drawable.btn_navbar_setting_black);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.btn_navbar_setting_black);
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTopClickListener != null) {
                    onTopClickListener.onRightClicked();
                }
            }
        });
        tabMenuView.addView(imageView);
    }

    /**
     * @param contentView 内容视图
     */
    public void setMixpadFilterMenu(@NonNull List<String> tabTexts,
                                    @NonNull List<View> popupViews,
                                    @NonNull View contentView) {
        // Clearing all three containers lets the method be called again to rebuild the bar and
        // panel; popupMenuViews is null on the first call, hence the null checks.
        if (tabMenuView != null) {
            tabMenuView.removeAllViews();
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
        if (popupMenuViews != null) {
            popupMenuViews.removeAllViews();
        }
        /**********添加ActionBar左边图标*************/
        addLeftImage();
        /**********添加ActionBar中间*************/
        addTab(tabTexts);
        /**********添加ActionBar右边图标*************/
        addRightImage();
        /**********添加内容视图，扩展菜单外面的布局*************/
        containerView.addView(contentView, 0);
        /**********添加遮罩*************/
        maskView = new View(getContext());
        // A new mask is created on each call and covers the whole frame; the earlier one was
        // removed with the other children above.
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Index 1 places the mask above the content and below the panel.
        containerView.addView(maskView, 1);
        //始终先设置遮罩为不可见
        maskView.setVisibility(View.GONE);
        /**********初始化菜单容器*************/
        //移除已存在的菜单容器
        if (containerView.getChildAt(2) != null) {
            containerView.removeViewAt(2);
        }
        popupMenuViews = new FrameLayout(getContext());
        // Panel height is the screen height times menuHeighPercent, truncated to int and fixed
        // when built, not taken from this view's own height.
        popupMenuViews.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getScreenSize(getContext()).y * menuHeighPercent)));
        // Starts hidden; switchMenu makes it visible.
        popupMenuViews.setVisibility(View.GONE);
        containerView.addView(popupMenuViews, 2);
        /**********将自定义视图添加到菜单容器*************/
        for (int i = 0; i < popupViews.size(); i++) {
            // Each popup view is forced to full width and wrapped height and added at its list
            // index; all share one FrameLayout, so they overlap from the top and are shown
            // together when the panel opens.
            popupViews.get(i).setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            popupMenuViews.addView(popupViews.get(i), i);
        }
    }

    /**
     * 设置下标的tab是否显示
     */
    public void setMenuDownTextViewVisible(int visibility) {
        // getMenuDownTextView needs setMixpadFilterMenu to have built the tab column first.
        if (getMenuDownTextView() != null)
            getMenuDownTextView().setVisibility(visibility);
    }

    /**
     * 菜单是否处于展开状态
     */
    public boolean isShowing() {
        // True from a switchMenu open until the next closeMenu.
        return (current_tab_position != -1);
    }

    /**
     * 设置菜单展开/收起的监听器
     */
    public void setPopViewListener(OnPopViewListener onPopViewListener) {
        this.onPopViewListener = onPopViewListener;
    }

    public interface OnPopViewListener {
        void onShowed();

        void onClosed();
    }

    /**
     * The upper line is bold across its whole length and the lower line plain; up must be non-null
     * because its length sets the span end.
     */
    public void setTabText(String up, String down) {
        TextView up_textView = getMenuUpTextView();
        SpannableStringBuilder builder = new SpannableStringBuilder(up);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, up.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        up_textView.setText(builder);
        getMenuDownTextView().setText(down);
    }

    /**
     * 添加Tab。
     */
    private void addTab(@NonNull List<String> tabTexts) {
        // Builds one vertical column, weighted 1.0 to fill the bar between the two icons, holding
        // the two tab lines; tabTexts needs at least two entries.
        try {
            LinearLayout linearLayouts = new LinearLayout(getContext());
            linearLayouts.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            linearLayouts.setGravity(Gravity.CENTER);
            linearLayouts.setOrientation(VERTICAL);
            final TextView tabUp = new TextView(getContext());
            tabUp.setSingleLine();
            tabUp.setEllipsize(TextUtils.TruncateAt.END);
            tabUp.setGravity(Gravity.CENTER);
            tabUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuUpTextSize);
            tabUp.setLayoutParams(
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tabUp.setTextColor(textUpUnselectedColor);

            // The unselected arrow sits at the end of the upper line and is given explicit bounds,
            // because setCompoundDrawablesRelative does not size it.
            Drawable drawable = this.getResources().getDrawable(menuUnselectedIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tabUp.setCompoundDrawablesRelative(null, null, drawable, null);
            tabUp.setText(tabTexts.get(0));
            tabUp.setPaddingRelative(dpTpPx(5f), dpTpPx(2f), dpTpPx(5f), dpTpPx(0f));
            // The gap of 10 is in pixels, not dp.
            tabUp.setCompoundDrawablePadding(10);

            tabUp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both lines call switchMenu, so either one toggles the same panel.
                    switchMenu(tabUp);

                }
            });

            linearLayouts.addView(tabUp);

            final TextView tabDown = new TextView(getContext());
            tabDown.setSingleLine();
            tabDown.setEllipsize(TextUtils.TruncateAt.END);
            tabDown.setGravity(Gravity.CENTER);
            tabDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuDownTextSize);
            tabDown.setLayoutParams(
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tabDown.setTextColor(textDownUnselectedColor);
            tabDown.setText(tabTexts.get(1));
            // The extra end padding, equal to the arrow's width, offsets the lower line as much as
            // the arrow offsets the upper line, so both texts centre on the same axis.
            tabDown.setPaddingRelative(dpTpPx(5f), dpTpPx(0f), dpTpPx(5f) + drawable.getMinimumWidth(), dpTpPx(2f));

            tabDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    switchMenu(tabDown);

                }
            });

            linearLayouts.addView(tabDown);
            tabMenuView.addView(linearLayouts);
        } catch (Resources.NotFoundException e) {
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }

    }

    /**
     * Reads child 0 of the column at index 1 of tabMenuView; the casts require setMixpadFilterMenu
     * to have run with addTab succeeding.
     */
    private TextView getMenuUpTextView() {
        LinearLayout linearLayout = (LinearLayout) tabMenuView.getChildAt(1);
        return (TextView) linearLayout.getChildAt(0);
    }


    /**
     * Same lookup as getMenuUpTextView, returning the column's second child.
     */
    private TextView getMenuDownTextView() {
        LinearLayout linearLayout = (LinearLayout) tabMenuView.getChildAt(1);
        return (TextView) linearLayout.getChildAt(1);
    }

    /**
     * Converts dp to pixels with the display density and rounds half up by adding 0.5 before
     * truncating; 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14 pixels.
     */
    public int dpTpPx(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * When target is one of the tab lines, a closed menu shows panel and mask with their
     * in-animations, is marked open, highlights both lines, swaps in the selected arrow and calls
     * onShowed; an open menu is handed to closeMenu.
     */
    private void switchMenu(View target) {
        MyLogger.llog().i("current_tab_position->" + current_tab_position);
        if (target == getMenuUpTextView() ||
                target == getMenuDownTextView()) {
            if (current_tab_position == -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(
                        AnimationUtils.loadAnimation(getContext(), R.anim.filter_menu_in));
                maskView.setVisibility(View.VISIBLE);
                maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_mask_in));
                current_tab_position = 0;
                getMenuUpTextView().setTextColor(textUpSelectedColor);
                getMenuDownTextView().setTextColor(textDownSelectedColor);

                // setCompoundDrawablesRelativeWithIntrinsicBounds sizes the drawable itself, so no
                // setBounds call is needed here.
                Drawable drawable = this.getResources().getDrawable(menuSelectedIcon);

                getMenuUpTextView()
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

                if (onPopViewListener != null) {
                    onPopViewListener.onShowed();
                }
            } else {

                closeMenu();

            }

        } else {

            // Any other target only restores the unselected colours and arrow, leaving the panel
            // state unchanged.
            getMenuUpTextView().setTextColor(textUpUnselectedColor);
            getMenuDownTextView().setTextColor(textDownUnselectedColor);
            getMenuUpTextView()
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            this.getResources().getDrawable(menuUnselectedIcon),
                            null);
        }


    }

    /**
     * close the menu
     */
    public void closeMenu() {
        // Does nothing while already closed, so repeated calls notify onClosed only once per
        // opening.
        if (current_tab_position != -1) {
            getMenuUpTextView().setTextColor(textUpUnselectedColor);
            getMenuDownTextView().setTextColor(textDownUnselectedColor);
            getMenuUpTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    this.getResources().getDrawable(menuUnselectedIcon), null);
            popupMenuViews.setVisibility(GONE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_mask_out));
            current_tab_position = -1;
            if (onPopViewListener != null) {
                onPopViewListener.onClosed();
            }
        }
    }

    /**
     * Fills a Point with the default display's width in x and height in y, in pixels;
     * setMixpadFilterMenu uses only y.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }


    /**
     * 设置单设备的UI布局
     */
    public void setOneDeviceView(int mode) {
        // Mode 1 removes the arrow, its padding and the lower line's end offset, and clears both
        // click listeners so the tabs no longer open the panel; any other mode restores the arrow,
        // padding, offset and listeners as addTab sets them.
        if (mode == 1) {
            getMenuUpTextView().setCompoundDrawablePadding(0);
            getMenuDownTextView()
                    .setPaddingRelative(dpTpPx(5f), dpTpPx(0f), dpTpPx(5f), dpTpPx(2f));
            getMenuUpTextView().setCompoundDrawablesRelative(null, null, null, null);

            getMenuUpTextView().setOnClickListener(null);
            getMenuDownTextView().setOnClickListener(null);
        } else {
            getMenuUpTextView().setCompoundDrawablePadding(10);
            // The intrinsic-bounds call below sizes this arrow, while its getMinimumWidth still
            // sets the lower line's end padding.
            Drawable drawable = this.getResources().getDrawable(menuUnselectedIcon);
            getMenuUpTextView()
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

            // The listener looks up the upper line again at click time, which passes the identity
            // check in switchMenu.
            getMenuUpTextView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    switchMenu(getMenuUpTextView());

                }
            });
            getMenuDownTextView()
                    .setPaddingRelative(dpTpPx(5f), dpTpPx(0f), dpTpPx(5f) + drawable.getMinimumWidth(),
                            dpTpPx(2f));
            getMenuDownTextView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    switchMenu(getMenuDownTextView());

                }
            });
        }

    }


    /**
     * 顶部左右图标点击事件监听器
     *
     * @param onTopClickListener 图标点击事件监听器
     */
    public void setRightTopClickListener(OnTopClickListener onTopClickListener) {
        // Stores one listener for both the left and the right icon.
        this.onTopClickListener = onTopClickListener;
    }

    /**
     * 顶部左右图标点击事件监听器
     */
    public interface OnTopClickListener {

        /**
         * 点击了左边的图标
         */
        void onLeftClicked();

        /**
         * 点击了右边的图标
         */
        void onRightClicked();
    }

}
