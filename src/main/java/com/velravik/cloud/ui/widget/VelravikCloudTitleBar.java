/*
 * Builds an Android title bar in code and adds every part as a child of this RelativeLayout: a
 * left text and left image, a centered title with an optional arrow, a wait image beside the
 * title, a right text, two right images and a bottom divider line. The three-argument constructor
 * reads XML attributes into fields through initFields, then initView creates the children and
 * applies those fields, then setTitleBarMode shows or hides the arrow. Each step reads fields or
 * views set by the one before it. Clicks on the side views are forwarded as TitleBarView values to
 * one OnTitleViewClickListener. In list mode a click on the title area toggles a PopupWindow
 * holding a four-column GridView over the adapter given to setAdapterData, reporting item clicks
 * and open/close changes to their own listeners and flipping the arrow image to match.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.velravik.cloud.utils.DensityConverter;

public class VelravikCloudTitleBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values for mMode. Only MODE_LIST shows the arrow and lets title-area clicks open the
     * drop-down; any other value behaves as MODE_NORMAL.
     */
    public static final int MODE_LIST = 1;
    public static final int MODE_NORMAL = 0;

    /**
     * Sentinel default for the color attributes. Any color that reads back as 0 is replaced in
     * initView by velravik_cloud_new_title_txt_color, whether the attribute was absent or set to
     * fully transparent black.
     */
    public static final int NONE_COLOR = 0;
    /**
     * Adapter for the drop-down grid. It is read only when showTitleList first builds the popup,
     * and while it is null no popup is shown.
     */
    private BaseAdapter mAdapter;

    /**
     * Arrow beside the title. It is visible only in MODE_LIST, and setArrowImageRes switches its
     * image between down and up as the drop-down closes and opens.
     */
    private ImageView mArrowImageView;

    private OnTitleViewClickListener mTitleBarListener;

    private TextView mTitleTextView;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private ImageView mSecondRightImageView;

    /**
     * These strings, and the drawables and colors below, are read from XML in initFields and
     * applied once in initView. The later setters change the views directly and leave these fields
     * as they were.
     */
    private String mLeftStr;
    private String mRightStr;
    private String mTitleStr;

    private Drawable mLeftImageDrawable;
    private Drawable mRightImageDrawable;

    private int mTitleColor;
    private int mLeftColor;
    private int mRightColor;

    /**
     * Starts as MODE_NORMAL, but initFields replaces it with the velravik_cloud_mode attribute
     * before any view exists.
     */
    private int mMode = MODE_NORMAL;

    /**
     * Shows the velravik_cloud_animation_list drawable next to the title; toggleWaitView switches
     * it between VISIBLE and GONE.
     */
    private ImageView mWaitImageView;

    private View mDivideView;
    /**
     * Mirrors the divider's visibility. The constructor sets it to false, but initFields then
     * replaces it with the showDivide attribute, which defaults to true.
     */
    private boolean mShowDivide;

    /**
     * Created by the first showTitleList call that finds an adapter, then kept and reused, so its
     * grid, adapter, width and height stay as they were at that moment.
     */
    private PopupWindow window;

    /**
     * Set by showBackButton and never cleared in this class. While it is true, clicks on the left
     * image are reported as BACK_BUTTON instead of LEFT_IMAGE_VIEW.
     */
    private boolean mIsBackButtonShowing;
    /**
     * Tracks whether the drop-down counts as open. showTitleList sets it even when there is no
     * adapter, and hideTitleList and the dismiss listener clear it.
     */
    private boolean mIsDropDownListShowing;

    /**
     * Optional receivers for grid item clicks and for drop-down open/close changes; while either
     * is null, its event is dropped.
     */
    private OnDropDownItemClickListener mItemClickListener;
    private OnDropDownViewStatusChangedListener mDropDownViewStatusListener;

    /*
        右边第一个ImageView的ID，请为其它视图设置关于此ID的布局
     */
    public int RIGHT_IMAGEVIEW_ID = 10;
    /**
     * Horizontal row holding the title and the arrow, centered in the bar. It takes id 100 in
     * initView so the wait image can be placed LEFT_OF it, and it is the view that receives
     * title-area clicks.
     */
    private LinearLayout mMiddleLayout;


    /**
     * The enum Title bar view.
     */
    public enum TitleBarView {
        /**
         * The Back button.
         */
        BACK_BUTTON,
        /**
         * The Left text view.
         */
        LEFT_TEXT_VIEW,
        /**
         * The Left image view.
         */
        LEFT_IMAGE_VIEW,
        /**
         * The Title view.
         */
        TITLE_VIEW,
        /**
         * The Right text view.
         */
        RIGHT_TEXT_VIEW,
        /**
         * The Right image view.
         */
        RIGHT_IMAGE_VIEW,
        /**
         * The right second image view
         */
        RIGHT_SECOND_IMAGE_VIEW,
    }

    /***
     * The interface On title view click listener.
     */
    public interface OnTitleViewClickListener {
        /***
         * On title bar click.
         *
         * @param view the view
         */
        public void onTitleBarClick(TitleBarView view);
    }

    /**
     * Receives the arguments of the grid's item click unchanged, forwarded through onItemClick.
     */
    public interface OnDropDownItemClickListener {
        void onDropDownItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Called with true after the popup is shown, and with false when it closes, whether through
     * hideTitleList or through the PopupWindow closing itself on an outside touch.
     */
    public interface OnDropDownViewStatusChangedListener {
        void onDropDownViewStatusChanged(boolean isShowing);
    }

    /**
     * Instantiates a new Velravik cloud title bar.
     *
     * @param context  the context
     */
    public VelravikCloudTitleBar(Context context) {
        // Construction from code passes null attributes, so every attribute takes its default in
        // initFields.
        this(context, null);
    }

    /**
     * Instantiates a new Velravik cloud title bar.
     *
     * @param context the context
     * @param attrs   the AttributeSet
     */
    public VelravikCloudTitleBar(Context context, AttributeSet attrs) {
        // Inflation constructor; it uses defStyle 0.
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Velravik cloud title bar.
     *
     * @param context  the context
     * @param attrs    the AttributeSet
     * @param defStyle the default style
     */
    public VelravikCloudTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initFields replaces these three values right away. The resource color actually reaches
        // the views in initView, for any attribute left at NONE_COLOR.
        mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
        mShowDivide = false;
        // Fields must be read before initView applies them to the new children, and
        // setTitleBarMode must run after initView because it touches mArrowImageView.
        initFields(context, attrs);
        initView();
        setTitleBarMode(mMode);

    }

    /**
     * Copies the styleable attributes into fields without touching any view, so a later call
     * changes nothing on screen. Missing strings and drawables come back null, colors come back as
     * NONE_COLOR, the mode as MODE_NORMAL and showDivide as true.
     */
    public void initFields(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VelravikCloudTitleBar);
        mMode = typedArray.getInt(R.styleable.VelravikCloudTitleBar_velravik_cloud_mode, MODE_NORMAL);
        mLeftStr = typedArray.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftText);
        mTitleStr = typedArray.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleText);
        mRightStr = typedArray.getString(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightText);
        mLeftColor = typedArray.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftTextColor, NONE_COLOR);
        mTitleColor = typedArray.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_titleTopTextColor, NONE_COLOR);
        mRightColor = typedArray.getColor(R.styleable.VelravikCloudTitleBar_velravik_cloud_rightTextColor, NONE_COLOR);
        mLeftImageDrawable = typedArray.getDrawable(R.styleable.VelravikCloudTitleBar_velravik_cloud_leftImageSrc);
        mRightImageDrawable = typedArray.getDrawable (R.styleable.VelravikCloudTitleBar_velravik_cloud_rightImageSrc);
        mShowDivide = typedArray.getBoolean(R.styleable.VelravikCloudTitleBar_velravik_cloud_showDivide, true);
        // Returns the TypedArray to the system; the values needed are already held in fields.
        typedArray.recycle();
    }


    /**
     * Runs whenever the popup closes, including on outside touches, so the flag, the arrow and the
     * status listener follow the screen even when hideTitleList was not the caller.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            mIsDropDownListShowing = false;
            setArrowImageRes(false);
            if (mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(false);
            }

        }

    };


    /**
     * Init view.
     */
    public  void initView() {
        // Bar height in pixels. It is reused as the width of the left image and both right images,
        // so each is as wide as that dimension.
        int rightBackHeight = getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_titlebar_height);
        // Left text: pinned to the parent's left edge and hidden until text is set from XML or
        // through setLeftText.
        mLeftTextView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftTextView.setPadding(DensityConverter.dp2px(getContext(), 10), 0, 0, 0);
        mLeftTextView.setLayoutParams(layoutParams);
        mLeftTextView.setVisibility(View.GONE);
        mLeftTextView.setSingleLine(true);
        // The mLeftColor branch near the end of initView always sets a color, so this grey is
        // replaced before the bar is shown; the same holds for the title and right text colors
        // below.
        mLeftTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        addView(mLeftTextView);

        //左边图片
        mLeftImageView = new ImageView(getContext());
        // Uses the same left-edge rule as the left text, so the two share one spot when both are
        // visible. Padding is 8dp on the left, 10dp on the right and 5dp top and bottom.
        layoutParams = new LayoutParams(rightBackHeight, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftImageView.setPadding(DensityConverter.dp2px(getContext(), 8),DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 10),DensityConverter.dp2px(getContext(), 5));
        mLeftImageView.setLayoutParams(layoutParams);
        mLeftImageView.setVisibility(View.GONE);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);

        addView(mLeftImageView);


        mMiddleLayout = new LinearLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMiddleLayout.setLayoutParams(layoutParams);
        mMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The LEFT_OF rule below refers to this sibling by id, so the id must be set first.
        mMiddleLayout.setId(100);

        //等待view
        mWaitImageView = new ImageView(getContext());
        // Its rules use the middle row's id set just above; the view starts GONE until
        // toggleWaitView(true) is called.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, mMiddleLayout.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWaitImageView.setLayoutParams(layoutParams);
        mWaitImageView.setImageResource(R.drawable.velravik_cloud_animation_list);
        addView(mWaitImageView);
        mWaitImageView.setVisibility(View.GONE);

        //顶部标题
        mTitleTextView = new TextView(getContext());
        // The title wraps its content inside the row on one line, capped at velravik_cloud_dp200
        // and ellipsized in the middle, so a long title keeps both its start and its end.
        LinearLayout.LayoutParams layoutParamsTemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTemp.gravity = Gravity.CENTER_VERTICAL;
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleTextView.setSingleLine();

        mTitleTextView.setLayoutParams(layoutParamsTemp);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleTextView.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.velravik_cloud_dp200));
        mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_green));

        mMiddleLayout.addView(mTitleTextView);

        //标题箭头
        mArrowImageView = new ImageView(getContext());
        // Matches the row's height with FIT_CENTER and sits 10dp after the title; it stays hidden
        // until setTitleBarMode selects MODE_LIST.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityConverter.dp2px(getContext(), 10);
        mArrowImageView.setLayoutParams(params);
        mArrowImageView.setVisibility(View.GONE);
        mArrowImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        mMiddleLayout.addView(mArrowImageView);
        addView(mMiddleLayout);

        //右边文字
        mRightTextView = new TextView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The right text and the first right image both align to the parent's right edge, so they
        // share one spot when both are visible; the text has 15dp of right padding.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightTextView.setLayoutParams(layoutParams);
        mRightTextView.setPadding(0, 0, DensityConverter.dp2px(getContext(), 15), 0);
        mRightTextView.setVisibility(View.GONE);
        mRightTextView.setSingleLine(true);
        mRightTextView.setTextColor(getContext().getResources().getColor(R.color.velravik_cloud_text_grey));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mRightTextView);

        //第一个有图片的图标
        mRightImageView = new ImageView(getContext());
        // The id is taken here, so changing RIGHT_IMAGEVIEW_ID after construction does not move
        // the second right image, whose LEFT_OF rule was fixed with this value.
        mRightImageView.setId(RIGHT_IMAGEVIEW_ID);
        layoutParams = new LayoutParams(rightBackHeight, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightImageView.setPadding(DensityConverter.dp2px(getContext(), 8),DensityConverter.dp2px(getContext(), 5), DensityConverter.dp2px(getContext(), 8),DensityConverter.dp2px(getContext(), 5));
        mRightImageView.setLayoutParams(layoutParams);
        mRightImageView.setVisibility(GONE);
        mRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mRightImageView);

        //第二个有图片的图标
        mSecondRightImageView = new ImageView(getContext());
        layoutParams = new LayoutParams(rightBackHeight, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed left of the first right image through its id, with a 10dp margin between them; it
        // stays GONE until setSecondRightImageResource is called.
        layoutParams.addRule(RelativeLayout.LEFT_OF, mRightImageView.getId());
        layoutParams.rightMargin = DensityConverter.dp2px(getContext(), 10);
        mSecondRightImageView.setLayoutParams(layoutParams);
        mSecondRightImageView.setVisibility(GONE);
        mSecondRightImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mSecondRightImageView);

        //分割线
        mDivideView = new View(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityConverter.dp2px(getContext(), 1));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mDivideView.setLayoutParams(layoutParams);
        mDivideView.setBackgroundResource(R.color.velravik_cloud_bg_gray_title_line);
        addView(mDivideView);

        // All six clickable parts share this class as their listener, and onClick tells them apart
        // by identity.
        mLeftTextView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mMiddleLayout.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSecondRightImageView.setOnClickListener(this);

        // Text from XML is applied only when non-empty. An empty or missing string leaves the left
        // and right texts GONE, while the title view stays visible with no text.
        if (null != mLeftStr && !TextUtils.isEmpty(mLeftStr)) {
            mLeftTextView.setText(mLeftStr);
            mLeftTextView.setVisibility(View.VISIBLE);
        }
        if (null != mTitleStr && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTextView.setText(mTitleStr);
        }
        if (null != mRightStr && !TextUtils.isEmpty(mRightStr)) {
            mRightTextView.setText(mRightStr);
            mRightTextView.setVisibility(View.VISIBLE);
        }
        // Each color falls back to velravik_cloud_new_title_txt_color when its attribute read as
        // NONE_COLOR, and the value chosen is written back to the field.
        if (mLeftColor != NONE_COLOR) {
            mLeftTextView.setTextColor(mLeftColor);
        } else {
            mLeftColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mLeftTextView.setTextColor(mLeftColor);
        }
        if (mTitleColor != NONE_COLOR) {
            mTitleTextView.setTextColor(mTitleColor);
        } else {
            mTitleColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mTitleTextView.setTextColor(mTitleColor);
        }
        if (mRightColor != NONE_COLOR) {
            mRightTextView.setTextColor(mRightColor);
        } else {
            mRightColor = getResources().getColor(R.color.velravik_cloud_new_title_txt_color);
            mRightTextView.setTextColor(mRightColor);
        }
        // A drawable from XML both sets its image view and reveals it; without one the view stays
        // GONE.
        if(mLeftImageDrawable != null) {
            mLeftImageView.setImageDrawable(mLeftImageDrawable);
            mLeftImageView.setVisibility(VISIBLE);
        }
        if(mRightImageDrawable != null) {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(VISIBLE);
        }

        // Routed through showDivide so the field and the divider's visibility agree.
        showDivide(mShowDivide);
    }

    /**
     * Adds nothing to the inherited drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * View does not override equals, so each comparison is by identity. The title area never
     * reaches OnTitleViewClickListener: in MODE_LIST it toggles the drop-down and in other modes
     * the click is ignored, so TITLE_VIEW is never reported.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLeftTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_TEXT_VIEW);
            }
        } else if (v.equals(mLeftImageView)) {
            if (mTitleBarListener != null) {
                if (mIsBackButtonShowing) {
                    mTitleBarListener.onTitleBarClick(TitleBarView.BACK_BUTTON);
                } else {
                    mTitleBarListener.onTitleBarClick(TitleBarView.LEFT_IMAGE_VIEW);
                }
            }
        } else if (v.equals(mMiddleLayout)) {
            // The branch follows mIsDropDownListShowing, not the popup's own state. An
            // outside-touch dismissal clears the flag through mOnDismissListener, so the next
            // click opens the list again.
            if (mMode == MODE_LIST) {
                if(mIsDropDownListShowing) {
                    hideTitleList();
                } else {
                    showTitleList();
                }
            }
        } else if (v.equals(mRightTextView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_TEXT_VIEW);
            }
        } else if (v.equals(mRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_IMAGE_VIEW);
            }
        } else if (v.equals(mSecondRightImageView)) {
            if (mTitleBarListener != null) {
                mTitleBarListener.onTitleBarClick(TitleBarView.RIGHT_SECOND_IMAGE_VIEW);
            }
        }
    }

    /**
     * Sets left text.
     *
     * @param leftStr the left str
     */
    public void setLeftText(CharSequence leftStr) {
        // Each setter here reveals the view it fills, even for empty text, and none of them hides
        // it again; setVisibility does that.
        mLeftTextView.setText(leftStr);
        if (mLeftTextView.getVisibility() != View.VISIBLE) {
            mLeftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets left text.
     *
     * @param leftStrId the left str identification
     */
    public void setLeftText(int leftStrId) {
        mLeftTextView.setText(leftStrId);
        if (mLeftTextView.getVisibility() != View.VISIBLE) {
            mLeftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets left image resource.
     *
     * @param leftImageResource the left image resource
     */
    public void setLeftImageResource(int leftImageResource) {
        // Leaves mIsBackButtonShowing unchanged, so after showBackButton these clicks are still
        // reported as BACK_BUTTON.
        mLeftImageView.setImageResource(leftImageResource);
        if (mLeftImageView.getVisibility() != View.VISIBLE) {
            mLeftImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets left text color.
     *
     * @param colorResId the color
     */
    public void setLeftTextColor(int colorResId) {
        // The argument goes straight to TextView.setTextColor(int), which reads it as a color
        // value such as 0xFF000000, not as a resource id; the same holds for setRightTextColor and
        // setTitleColor.
        mLeftTextView.setTextColor(colorResId);
    }

    /**
     * Sets title.
     *
     * @param titleStr the title str
     */
    public void setTitle(CharSequence titleStr) {
        mTitleTextView.setText(titleStr);
        if (mTitleTextView.getVisibility() != View.VISIBLE) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public CharSequence getTitle(){
        if (mTitleTextView != null) {
            // Returns what the view currently shows, including text from setTitle, not the
            // mTitleStr read from XML.
            return mTitleTextView.getText();
        } else {
            return "";
        }
    }

    /**
     * Sets title.
     *
     * @param titleStrId the title str identification
     */
    public void setTitle(int titleStrId) {
        mTitleTextView.setText(titleStrId);
        if (mTitleTextView.getVisibility() != View.VISIBLE) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets right text.
     *
     * @return the right text
     */
    public String getRightText() {
        // Gives an empty string when no right text was ever set, since a TextView starts with
        // empty text rather than null.
        return mRightTextView.getText().toString();
    }

    /**
     * Sets right text.
     *
     * @param rightStr the right str
     */
    public void setRightText(CharSequence rightStr) {
        mRightTextView.setText(rightStr);
        if (mRightTextView.getVisibility() != View.VISIBLE) {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets right image resource.
     *
     * @param rightImage the right image
     */
    public void setRightImageResource(int rightImage) {
        mRightImageView.setImageResource(rightImage);
        if (mRightImageView.getVisibility() != View.VISIBLE) {
            mRightImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets second right image resource.
     *
     * @param rightImage the right image
     */
    public void setSecondRightImageResource(int rightImage){
        // Besides XML there is no other route here that reveals the second right image, because
        // setVisibility has no case for it.
        mSecondRightImageView.setImageResource(rightImage);
        if (mSecondRightImageView.getVisibility() != View.VISIBLE){
            mSecondRightImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets arrow image resource.
     *
     * @param arrowImage the arrow image
     */
    public void setArrowImageResource(int arrowImage) {
        // Shows the arrow even in MODE_NORMAL, where title clicks still do nothing.
        // setArrowImageRes replaces this image with the built-in up or down arrow whenever the
        // drop-down opens or closes or hideDropDownPage runs.
        mArrowImageView.setImageResource(arrowImage);
        if (mArrowImageView.getVisibility() != View.VISIBLE) {
            mArrowImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets right text.
     *
     * @param rightStrId the right str identification
     */
    public void setRightText(int rightStrId) {
        mRightTextView.setText(rightStrId);
        if (mRightTextView.getVisibility() != View.VISIBLE) {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /***
     * Sets right text color.
     *
     * @param colorResId the color
     */
    public void setRightTextColor(int colorResId) {
        mRightTextView.setTextColor(colorResId);
    }

    /**
     * Sets on title view click listener.
     *
     * @param listener the listener
     */
    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        mTitleBarListener = listener;
    }

    /**
     * Sets title color.
     *
     * @param colorResId the color
     */
    public void setTitleColor(int colorResId) {
        mTitleTextView.setTextColor(colorResId);
    }

    /**
     * Gets which of these TitleBarView's visibility need to get
     *
     * @param which   which of these TitleBarView
     */
    public int getVisibility(TitleBarView which) {
        // BACK_BUTTON and LEFT_IMAGE_VIEW both report the left image view. RIGHT_SECOND_IMAGE_VIEW
        // falls to the default and returns INVISIBLE whatever the second image's real state, and a
        // null argument throws NullPointerException from the switch.
        switch (which) {
            case BACK_BUTTON:
                return mLeftImageView.getVisibility();
            case LEFT_TEXT_VIEW:
                return mLeftTextView.getVisibility();
            case LEFT_IMAGE_VIEW:
                return mLeftImageView.getVisibility();
            case TITLE_VIEW:
                return mTitleTextView.getVisibility();
            case RIGHT_IMAGE_VIEW:
                return mRightImageView.getVisibility();
            case RIGHT_TEXT_VIEW:
                return mRightTextView.getVisibility();
            default:
                return INVISIBLE;
        }
    }

    /**
     * Sets which of these TitleBarView's visibility need to get
     *
     * @param which   which of these TitleBarView
     * @param visibility   GONE, INVISIBLE, VISIBLE
     */
    public  void setVisibility(TitleBarView which, int visibility) {
        // BACK_BUTTON and LEFT_IMAGE_VIEW both act on the left image view. RIGHT_SECOND_IMAGE_VIEW
        // matches no case, so that call changes nothing.
        switch (which) {
            case BACK_BUTTON:
                mLeftImageView.setVisibility(visibility);
                break;
            case LEFT_TEXT_VIEW:
                mLeftTextView.setVisibility(visibility);
                break;
            case LEFT_IMAGE_VIEW:
                mLeftImageView.setVisibility(visibility);
                break;
            case TITLE_VIEW:
                mTitleTextView.setVisibility(visibility);
                break;
            case RIGHT_IMAGE_VIEW:
                mRightImageView.setVisibility(visibility);
                break;
            case RIGHT_TEXT_VIEW:
                mRightTextView.setVisibility(visibility);
                break;
        }
    }

    /**
     * show back Button
     */
    public void showBackButton() {
        // Replaces any left image from XML or setLeftImageResource with the back drawable, and
        // switches left-image clicks to BACK_BUTTON reports.
        mIsBackButtonShowing = true;
        mLeftImageView.setImageResource(R.drawable.velravik_cloud_back_black);
        if(mLeftImageView.getVisibility() != View.VISIBLE) {
            mLeftImageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets title bar mode.
     * MODE_LIST with an ArrowView while title bar clicked,  show a popup list window below the title bar
     *
     * @param mode     the mode
     */
    public void setTitleBarMode(int mode) {
        // Changes only the field and the arrow; a popup that is open stays open after switching to
        // MODE_NORMAL.
        mMode = mode;
        if (mode == VelravikCloudTitleBar.MODE_LIST) {
            mArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Turn on, off WaitView
     *
     * @param enable the enable
     */
    public void toggleWaitView(boolean enable) {
        if (enable) {
            mWaitImageView.setVisibility(VISIBLE);
        } else {
            mWaitImageView.setVisibility(GONE);
        }
    }

    /**
     * Set adapter data of the popup list window under title
     *
     * @param adapter the adapter
     */
    public void setAdapterData(BaseAdapter adapter) {
        // Only stores the adapter. Once an earlier showTitleList has built the popup, the grid
        // keeps its first adapter and height, so later changes reach it only through that first
        // adapter.
        mAdapter = adapter;
    }

    /**
     * Show divide view
     */
    public void showDivide(boolean show) {
        mShowDivide = show;
        if(mShowDivide) {
            mDivideView.setVisibility(VISIBLE);
        } else {
            mDivideView.setVisibility(GONE);
        }
    }

    /**
     * Takes a raw color value for the line and also shows it, even after an earlier
     * showDivide(false).
     */
    public void setDivideViewColor(int color) {
        mDivideView.setBackgroundColor(color);
        showDivide(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the grid's click unchanged; when no listener is set the click has no effect.
        if(mItemClickListener != null) {
            mItemClickListener.onDropDownItemClick(parent, view, position, id);
        }

    }

    /**
     * Clears the flag and sets the down arrow. If the popup is showing, dismiss also fires
     * mOnDismissListener, which repeats both and sends false to the status listener; with no
     * window, or one not showing, no event is sent.
     */
    private void hideTitleList(){
        mIsDropDownListShowing = false;
        if(window != null){
            window.dismiss();
        }
        setArrowImageRes(false);
    }

    /**
     * true sets the up arrow used while the list is open, false the down arrow.
     */
    private void setArrowImageRes(boolean up){
        if(up){
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_up);
        } else {
            mArrowImageView.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        }
    }

    /**
     * Marks the list open and flips the arrow up even when mAdapter is null. In that case no popup
     * appears and no status event is sent, and the next title click takes the hide branch, which
     * resets both.
     */
    private void showTitleList() {
        mIsDropDownListShowing = true;

        if(mAdapter != null) {

            if (window == null) {
                // count is read only when the popup is built, and the popup takes the bar's width
                // at that moment. showHeightRows is the grid's column count, and the height in dp
                // rounds count up to whole rows: 5 items give (5 + 3) / 4 = 2 rows and 2 * 52 + 20
                // = 124 dp, while 0 items give 20 dp.
                int count = mAdapter.getCount();
                int showHeightRows = 4;
                int padding = 10;
                int itemHeight = 52;
                int padding2 = 20;

                // Root container that fills the popup and keeps 10dp of padding around the grid on
                // each side.
                RelativeLayout rootView = new RelativeLayout(getContext());
                rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                int padding1 = DensityConverter.dp2px(getContext(), padding);
                rootView.setPadding(padding1, padding1, padding1, padding1);
                rootView.setBackgroundResource(R.color.velravik_cloud_main_bg);

                GridView gridView = new GridView(getContext());
                gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                gridView.setNumColumns(showHeightRows);
                gridView.setAdapter(mAdapter);
                // The transparent background and selector let the root's velravik_cloud_main_bg
                // show through and remove the default press highlight.
                gridView.setBackgroundResource(android.R.color.transparent);
                rootView.addView(gridView);
                gridView.setSelector(android.R.color.transparent);


                // Item clicks come back to this bar's onItemClick, which forwards them to
                // mItemClickListener.
                gridView.setOnItemClickListener(this);

                // height: one item row per four entries plus padding
                window = new PopupWindow(rootView, getWidth(), DensityConverter.dp2px(getContext(),
                        (count + 3) / showHeightRows * itemHeight + padding2));
            }

            // These settings are applied again on each show. Being focusable and outside-touchable
            // with a background drawable lets an outside touch or the back key close the popup,
            // which then runs mOnDismissListener.
            window.setOnDismissListener(mOnDismissListener);
            window.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
            // Anchors the popup under the bar's bottom-left corner.
            window.showAsDropDown(this);

            // Set after showAsDropDown, so the style takes effect from the next time the popup is
            // shown, not on the first show.
            window.setAnimationStyle(R.style.velravik_cloud_up_to_down);

            // Reported only when a popup was actually shown.
            if(mDropDownViewStatusListener != null) {
                mDropDownViewStatusListener.onDropDownViewStatusChanged(true);
            }
        }
        setArrowImageRes(true);


    }

    /**
     * Sets listeners
     *
     * @param clickListener the click listener
     */
    public void setOnDropDownItemClickListener(OnDropDownItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public void setOnDropDownViewStatusChangedListener(OnDropDownViewStatusChangedListener listener) {
        mDropDownViewStatusListener = listener;
    }

    /**
     * Closes the drop-down from outside. It works in any mode and before any popup exists, in
     * which case it only clears the flag and sets the down arrow image.
     */
    public void hideDropDownPage() {
        hideTitleList();
    }

}
