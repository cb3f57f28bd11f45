/*
 * A curtain and door control panel that shows a picture of the device, a seek bar, a row of three
 * action buttons, four preset buttons, a custom three-button box and two limit-setting panels, all
 * inflated from one layout. Clicks are turned into BtnAction objects and passed to the
 * OnBtnActionClickListener. Progress from the seek bar and from the CurtainAnimView goes to the
 * OnProgressChangedListener. The stored curtainType decides which images, animation style and
 * commands are used, and the limit flags change what the shared buttons send. setCurtainType reads
 * the visibility that initViews leaves behind, so it should run after setLimitSet or
 * setNewLimitSetReverse.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.BtnAction;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CurtainActionUtil;

import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

public class CustomCurtainView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CurtainAnimView.OnProgressChangedListener {
    /**
     * curtainType value that makes the custom open/stop/close box replace the standard action row.
     * setBtnActions then tags the custom text buttons, and setButtonDrowTop leaves the icons
     * alone.
     */
    public static final int CURTAIN_TYPE_CUSTOM = 12;
    private TextView tv_custom_open;//自定义布帘窗的开 文本
    private TextView tv_custom_stop;
    private TextView tv_custom_close;
    private TextView tv_control_on;
    private TextView tv_control_stop;
    private TextView tv_control_close;

    private ImageView iv_ActionLeft;
    private ImageView iv_ActionCenter;
    private ImageView iv_ActionRight;

    /**
     * These are containers, not text views. They hold the BtnAction tags that onClick reads back
     * when an action icon is tapped, and their selected state is switched by the setLeft/Right
     * button methods.
     */
    private LinearLayout tv_ActionLeft;
    private LinearLayout tv_ActionCenter;
    private LinearLayout tv_ActionRight;

    private TextView limitUpTextView;
    private TextView limitDownTextView;
    private ImageView pageUpImageView;
    private ImageView pageDownImageView;

    private ImageView img_control_box;

    private LinearLayout limitSetLinearLayout;
    private LinearLayout windowShadesLinearLayout;

    private ImageView curtainImage;
    private CurtainAnimView curtainAnimView;
    private SeekBar seekBar;

    private LinearLayout control_ll;
    private LinearLayout mode_ll;

    private LinearLayout ll_custom_box;

    private NavigationBar navigationBar;

    /**
     * Receives forwarded progress from both the seek bar and the animation view. Every forward
     * checks it for null, so it is optional.
     */
    private OnProgressChangedListener onProgressChangedListener;

    /**
     * Unlike the progress listener, this one is called in onClick with no null check. It must be
     * set before the first click on any mapped button.
     */
    private OnBtnActionClickListener onActionClickListener;
    /**
     * Stays 0 until setCurtainType is called. onClick, getFrequentlyModeBtnAction, setBtnActions,
     * setButtonDrowTop and setProgress all branch on it.
     */
    private int curtainType;
    private TextView frequentlyModeOne;
    private TextView frequentlyModeTwo;
    private TextView frequentlyModeThree;
    private TextView frequentlyModeFour;
    private TextView btn_flat_tuning_up;
    private TextView btn_flat_tuning_down;
    private TextView btn_limitset_stop;
    private TextView btn_fine_tuning_up;
    private TextView btn_fine_tuning_down;
    private TextView btn_limitset_up;
    private TextView btn_limitset_down;
    private TextView btn_delete_limit_set;
    private LinearLayout ll_old_limitset;
    private LinearLayout ll_limit_set_reverse;
    private View view_paddone;
    private View view_paddtwo;
    private Button unitView_btn;

    /**
     * None of these three flags is ever set back to false here. Once one is set by setLimitSet or
     * setNewLimitSetReverse, it stays in force for the life of the view.
     */
    private boolean IS_LIMIT_SET = false;//布帘窗限位设置使用
    private boolean IS_NEW_LIMIT_SET = false;//限位反转新UI设置使用
    private boolean IS_REVERSE_ONLY = false;//限位反转新UI设置使用
    private TextView tv_curtain_limit_set;
    private LinearLayout ll_limit_set_buttons;
    private RelativeLayout turnTo_layout;
    /**
     * Read only by setSeekBarGone. It decides whether the preset row appears when the seek bar is
     * hidden.
     */
    private boolean isSecondaryActivity = false;
    /**
     * Chosen per type in setDefaultResource and again in setProgress. When true, setProgress
     * drives curtainAnimView and hides the static image. When false, it swaps the static image
     * instead.
     */
    private boolean isFakeAnim = false;
    /**
     * Read from the styled attributes in init. It controls the padding views in setDefaultResource
     * and is passed on to curtainAnimView.initAnimView.
     */
    private boolean isBig = false;

    /**
     * Starts empty. Clicking a preset button before setFrequentlyModes has been given enough
     * entries makes get throw IndexOutOfBoundsException.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<>();

    private LinearLayout ll_base;

    /**
     * Builds a preset command from the entry's three values. For type 16, an entry whose value3 is
     * 1 becomes "setMoveAngle". Every other entry, and every entry for any other type, becomes
     * "open". Example: type 16 with values (30, 0, 1) gives setMoveAngle(30, 0, 1), and values
     * (30, 0, 2) give open(30, 0, 2).
     */
    private BtnAction getFrequentlyModeBtnAction(int position) {
        if (curtainType == 16) {

            if (frequentlyModes.get(position).getValue3() == 1) {
                return new BtnAction("setMoveAngle", frequentlyModes.get(position).getValue1(), frequentlyModes.get(position).getValue2(), frequentlyModes.get(position).getValue3());
            }
            return new BtnAction("open", frequentlyModes.get(position).getValue1(), frequentlyModes.get(position).getValue2(), frequentlyModes.get(position).getValue3());
        } else {
            return new BtnAction("open", frequentlyModes.get(position).getValue1(), frequentlyModes.get(position).getValue2(), frequentlyModes.get(position).getValue3());

        }
    }

    /**
     * Used when the view is created in code. The null attributes make init fall back to the
     * default isBig of false.
     */
    public CustomCurtainView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomCurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so every findViewById in initViews searches this
        // view's own children. Inflating must come before initViews.
        LayoutInflater.from(context).inflate(R.layout.view_custom_curtain_layout, this, true);
        // With null attrs, obtainStyledAttributes still returns an array, so getBoolean simply
        // gives its default. The array must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomCurtainView);
        // Reads by index, so index 0 must remain the boolean attribute that is first in the
        // CustomCurtainView styleable.
        isBig = array.getBoolean(0, false);
        array.recycle();
        initViews();
    }

    /**
     * Finds the custom three-button box and routes its buttons to onClick. Their commands come
     * from the tags set by setBtnActions.
     */
    private void initCustomControlBoxView() {
        ll_custom_box = (LinearLayout) findViewById(R.id.ll_custom_box);
        img_control_box = (ImageView) findViewById(R.id.img_control_box);
        tv_custom_open = (TextView) findViewById(R.id.tv_custom_open);
        tv_custom_stop = (TextView) findViewById(R.id.tv_custom_stop);
        tv_custom_close = (TextView) findViewById(R.id.tv_custom_close);
        tv_custom_open.setOnClickListener(this);
        tv_custom_stop.setOnClickListener(this);
        tv_custom_close.setOnClickListener(this);
    }

    /**
     * 布帘窗测试反转新UI使用
     **/
    private void initLimitReverseView() {
        ll_old_limitset = (LinearLayout) findViewById(R.id.ll_old_limitset);
        ll_limit_set_reverse = (LinearLayout) findViewById(R.id.ll_limit_set_reverse);
        btn_flat_tuning_up = (TextView) findViewById(R.id.btn_flat_tuning_up);
        btn_flat_tuning_down = (TextView) findViewById(R.id.btn_flat_tuning_down);
        btn_limitset_stop = (TextView) findViewById(R.id.btn_limitset_stop);
        btn_fine_tuning_up = (TextView) findViewById(R.id.btn_fine_tuning_up);
        btn_fine_tuning_down = (TextView) findViewById(R.id.btn_fine_tuning_down);
        btn_limitset_up = (TextView) findViewById(R.id.btn_limitset_up);
        btn_limitset_down = (TextView) findViewById(R.id.btn_limitset_down);
        btn_delete_limit_set = (TextView) findViewById(R.id.btn_delete_limit_set);
        turnTo_layout = (RelativeLayout) findViewById(R.id.turnTo_layout);
        unitView_btn = (Button) findViewById(R.id.unitView_btn);
        tv_curtain_limit_set = (TextView) findViewById(R.id.tv_curtain_limit_set);
        ll_limit_set_buttons = (LinearLayout) findViewById(R.id.ll_limit_set_buttons);

        // ll_base is found here because initViews changes its gravity according to the limit mode.
        ll_base = (LinearLayout) findViewById(R.id.ll_base);

        // Each tuning and limit button is sent to onClick. There it shares a case with the
        // matching icon in the older limit layout, so both layouts send the same commands.
        btn_flat_tuning_up.setOnClickListener(this);
        btn_flat_tuning_down.setOnClickListener(this);
        btn_limitset_stop.setOnClickListener(this);
        btn_fine_tuning_up.setOnClickListener(this);
        btn_fine_tuning_down.setOnClickListener(this);
        btn_limitset_up.setOnClickListener(this);
        btn_limitset_down.setOnClickListener(this);
        btn_delete_limit_set.setOnClickListener(this);
        unitView_btn.setOnClickListener(this);
    }

    /**
     * Can run more than once: from init, and again from setLimitSet and setNewLimitSetReverse.
     * Each run finds the views again, re-registers listeners and then applies the visibility for
     * the current flags.
     */
    private void initViews() {
        // 布帘窗
        curtainImage = (ImageView) findViewById(R.id.custom_icon);
        // Hidden at first. Only the plain, non-limit branch below shows it again.
        curtainImage.setVisibility(View.GONE);
        curtainAnimView = (CurtainAnimView) findViewById(R.id.curtainAnimView);
        view_paddone = findViewById(R.id.view_paddone);
        view_paddtwo = findViewById(R.id.view_paddtwo);
        // The animation view reports to this view, and the overridden callbacks below forward
        // those reports to onProgressChangedListener.
        curtainAnimView.setOnProgressChangedListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        // 帘杆线
        tv_ActionLeft = (LinearLayout) findViewById(R.id.action_on);
        tv_ActionCenter = (LinearLayout) findViewById(R.id.action_stop);
        tv_ActionRight = (LinearLayout) findViewById(R.id.action_off);

        control_ll = (LinearLayout) findViewById(R.id.control_ll);
        mode_ll = (LinearLayout) findViewById(R.id.mode_ll);

        iv_ActionLeft = (ImageView) findViewById(R.id.action_on_icon);
        iv_ActionCenter = (ImageView) findViewById(R.id.action_stop_icon);
        iv_ActionRight = (ImageView) findViewById(R.id.action_off_icon);

        tv_control_on = (TextView) findViewById(R.id.tv_control_on);
        tv_control_stop = (TextView) findViewById(R.id.tv_control_stop);
        tv_control_close = (TextView) findViewById(R.id.tv_control_close);

        frequentlyModeOne = (TextView) findViewById(R.id.frequentlyModeOne);
        frequentlyModeOne.setOnClickListener(this);
        frequentlyModeTwo = (TextView) findViewById(R.id.frequentlyModeTwo);
        frequentlyModeTwo.setOnClickListener(this);
        frequentlyModeThree = (TextView) findViewById(R.id.frequentlyModeThree);
        frequentlyModeThree.setOnClickListener(this);
        frequentlyModeFour = (TextView) findViewById(R.id.frequentlyModeFour);
        frequentlyModeFour.setOnClickListener(this);

        // 窗帘限位设置布局
        limitSetLinearLayout = (LinearLayout) findViewById(R.id.limitSetLinearLayout);
        // 百叶窗布局
        windowShadesLinearLayout = (LinearLayout) findViewById(R.id.windowShadesLinearLayout);
        pageUpImageView = (ImageView) findViewById(R.id.pageUpImageView);
        pageUpImageView.setOnClickListener(this);
        pageDownImageView = (ImageView) findViewById(R.id.pageDownImageView);
        pageDownImageView.setOnClickListener(this);
        limitUpTextView = (TextView) findViewById(R.id.limitUpTextView);
        limitUpTextView.setOnClickListener(this);
        limitDownTextView = (TextView) findViewById(R.id.limitDownTextView);
        limitDownTextView.setOnClickListener(this);

        iv_ActionLeft.setOnClickListener(this);
        iv_ActionCenter.setOnClickListener(this);
        iv_ActionRight.setOnClickListener(this);


        // Must run before the flag checks below, because they use ll_old_limitset,
        // ll_limit_set_reverse and ll_base, which this call assigns.
        initLimitReverseView();

        // Also has to come first, because every branch below changes ll_custom_box.
        initCustomControlBoxView();

        // The new layout takes precedence. When IS_NEW_LIMIT_SET is true, IS_LIMIT_SET is not
        // looked at here, and limitSetLinearLayout and windowShadesLinearLayout keep their current
        // visibility.
        if (IS_NEW_LIMIT_SET) {
            ll_old_limitset.setVisibility(View.GONE);
            ll_limit_set_reverse.setVisibility(View.VISIBLE);
            ll_custom_box.setVisibility(View.GONE);
            ll_base.setGravity(Gravity.NO_GRAVITY);
            // Reverse-only mode keeps the reverse panel but hides its limit title, its limit
            // buttons and its delete button.
            if (IS_REVERSE_ONLY) {

                tv_curtain_limit_set.setVisibility(GONE);
                ll_limit_set_buttons.setVisibility(GONE);
                btn_delete_limit_set.setVisibility(GONE);
            }
        } else {
            // Old limit mode shows both the limit panel and the shades panel, and hides the static
            // picture and the custom box.
            if (IS_LIMIT_SET) {
                ll_base.setGravity(Gravity.CENTER);
                curtainImage.setVisibility(View.GONE);
                limitSetLinearLayout.setVisibility(View.VISIBLE);
                ll_custom_box.setVisibility(View.GONE);
                windowShadesLinearLayout.setVisibility(View.VISIBLE);
                ll_limit_set_reverse.setVisibility(View.GONE);

            } else {
                // Plain control mode shows the static picture and hides all the limit panels.
                ll_base.setGravity(Gravity.CENTER);
                curtainImage.setVisibility(View.VISIBLE);
                limitSetLinearLayout.setVisibility(View.GONE);
                windowShadesLinearLayout.setVisibility(View.GONE);
                ll_limit_set_reverse.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置主界面imageview参数
     */
    private void setCurtainImageSize() {
        // Square size of 240 dp converted to pixels. For example, density 3.0 gives (int)(240 ×
        // 3.0) = 720 px.
        int size = (int) ((240) * getResources().getDisplayMetrics().density);

        // The new params carry only a width and a height, so any relative rules the image had
        // before are not kept.
        RelativeLayout.LayoutParams relativedParams = new RelativeLayout.LayoutParams(size, size);
        curtainImage.setLayoutParams(relativedParams);
        curtainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 5 dp margin in pixels. For example, density 3.0 gives 15 px.
        int margin = (int) ((5) * getResources().getDisplayMetrics().density);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(size, size);
        linearParams.setMargins(margin, margin, margin, margin);
    }


    /**
     * Configures the panel for one curtain type. It shows either the custom box or the old action
     * row, sets the padding views, then picks the static image and animation style, and finally
     * initialises the animation view.
     */
    private void setDefaultResource(int curtainType) {
        if (curtainType == CURTAIN_TYPE_CUSTOM) {
            ll_old_limitset.setVisibility(View.GONE);
            ll_custom_box.setVisibility(View.VISIBLE);
        } else {

            // In either limit mode the old row keeps whatever visibility initViews or an earlier
            // call left, so only plain mode forces it visible here.
            if (!(IS_LIMIT_SET || IS_NEW_LIMIT_SET)) {
                ll_old_limitset.setVisibility(View.VISIBLE);
            }

            ll_custom_box.setVisibility(View.GONE);
        }


        // The padding views appear only when the limit panel is hidden, the old row is visible and
        // the view is big. Example: type 3 in a big view with no limit mode shows both padding
        // views.
        if (limitSetLinearLayout.getVisibility() == View.GONE && ll_old_limitset.getVisibility() == View.VISIBLE) {
            if (isBig) {
                view_paddone.setVisibility(View.VISIBLE);
                view_paddtwo.setVisibility(View.VISIBLE);
            } else {
                view_paddone.setVisibility(View.GONE);
                view_paddtwo.setVisibility(View.GONE);
            }
        } else {
            view_paddone.setVisibility(View.GONE);
            view_paddtwo.setVisibility(View.GONE);
        }


        // Cases 0, 5, 10, 11, 12, 13 and 14 do not assign isFakeAnim, so they keep its current
        // value. Case 19 clears it. Every other listed case sets it. A type with no case changes
        // neither the image nor the style.
        switch (curtainType) {
            case 0://白叶帘
                curtainImage.setImageResource(R.drawable.blind_baiye1);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 1://罗马杆
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan5);
                break;
            case 2://卷帘
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 3://卷帘门
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(5);
                curtainImage.setImageResource(R.drawable.blind_juanmen1);
                break;
            case 4://投影幕
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(2);
                curtainImage.setImageResource(R.drawable.blind_touying1);
                break;
            case 5://纱窗
                curtainImage.setImageResource(R.drawable.awning1);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 6://对开卷帘
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.blind_juan1);
                break;
            case 7: //对开罗马
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.blind_luomagan1);
                break;
            case 8://单卷百分比
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(1);
                curtainImage.setImageResource(R.drawable.dialog_roller_shade5);
                break;
            case 9://单轨普
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(0);
                curtainImage.setImageResource(R.drawable.dialog_drapery5);
                break;
            case 10://单轨推拉
                curtainImage.setImageResource(R.drawable.dialog_sliding_panel5);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 11://垂直帘
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(10);
                break;
            case CURTAIN_TYPE_CUSTOM://自定义
                curtainAnimView.setCurtainStyle(10);
                break;
            case 13://两页百叶帘
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(3);
                break;
            case 14://三页百叶帘
                curtainImage.setImageResource(R.drawable.dialog_vertical_blinds5);
                curtainAnimView.setCurtainStyle(4);
                break;
            case 15:
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(5);
                curtainImage.setImageResource(R.drawable.dialog_roller_shade5);
                break;

            case 16: //听币帘布帘窗
                isFakeAnim = true;
                curtainAnimView.setCurtainStyle(7);
                curtainImage.setImageResource(R.drawable.blind_baiye1);
                break;
            case 17: //移门
                isFakeAnim = true;
                // Runs after the padding step above, so these door types hide view_paddone even
                // where that step showed it. view_paddtwo keeps what the step set.
                view_paddone.setVisibility(GONE);
                curtainImage.setImageResource(R.drawable.slidedoor_detail_doornet);
                curtainAnimView.setCurtainStyle(8);
                break;
            case 18: //旋转门
                isFakeAnim = true;
                view_paddone.setVisibility(GONE);
                curtainImage.setImageResource(R.drawable.revolvedoor_detail_doornet);
                curtainAnimView.setCurtainStyle(9);
                break;
            case 19:
                isFakeAnim = false;
                // Reuses the existing params, which must already be RelativeLayout params, and
                // resizes the image to 275 × 239 dp.
                RelativeLayout.LayoutParams params = (LayoutParams) curtainImage.getLayoutParams();
                params.width = CommonUtil.dp2px(getContext(), 275);
                params.height = CommonUtil.dp2px(getContext(), 239);
                curtainImage.setLayoutParams(params);
                curtainImage.setImageResource(R.drawable.autodoor_frame_open);
                curtainImage.setBackgroundResource(R.drawable.curtain_scene_bg);
                // Padding is 60 dp on the left and right, 90 dp on top and 0 at the bottom,
                // converted to pixels by CommonUtil.dp2px.
                curtainImage.setPadding(CommonUtil.dp2px(getContext(), 40 + 20), CommonUtil.dp2px(getContext(), 90), CommonUtil.dp2px(getContext(), 40 + 20), 0);
                curtainAnimView.setCurtainStyle(10);
                break;
            case 20: //百分比移门
                isFakeAnim = true;
                view_paddone.setVisibility(GONE);
                curtainAnimView.setCurtainStyle(11);
                break;
            case 21: //百分比旋转门
                isFakeAnim = true;
                view_paddone.setVisibility(GONE);
                curtainAnimView.setCurtainStyle(12);
                break;

        }
        // Must run after the style has been chosen above. The second argument comes from
        // CurtainActionUtil.isSupportedCode for the stored type.
        curtainAnimView.initAnimView(isBig, CurtainActionUtil.isSupportedCode(curtainType));
    }


    /**
     * 布帘窗设置帘杆线按钮
     *
     * @param action
     */
    public void setBtnAction(BtnAction action) {
        // Single-action mode: only the left container gets a command, and the center and right
        // containers are hidden. setBtnActions makes them visible again for non-custom types.
        tv_ActionLeft.setTag(action);
        tv_ActionCenter.setVisibility(GONE);
        tv_ActionRight.setVisibility(GONE);

    }

    /**
     * 设置按钮的点击事件
     */
    public void setBtnActions(BtnAction leftAction, BtnAction centerAction, BtnAction rightAction) {
        // The custom type puts the three actions on the custom text buttons. Every other type puts
        // them on the action-row containers and makes sure center and right are shown.
        // setCurtainType must come first for the right branch to be chosen.
        if (curtainType == CURTAIN_TYPE_CUSTOM) {

            tv_custom_open.setTag(leftAction);
            tv_custom_stop.setTag(centerAction);
            tv_custom_close.setTag(rightAction);
        } else {
            tv_ActionCenter.setVisibility(View.VISIBLE);
            tv_ActionRight.setVisibility(View.VISIBLE);

            tv_ActionLeft.setTag(leftAction);
            tv_ActionCenter.setTag(centerAction);
            tv_ActionRight.setTag(rightAction);
        }
    }

    /**
     * Always labels the custom box buttons, whatever the current type is.
     */
    public void setBtnText(String leftText, String centerText, String rightText) {
        tv_custom_open.setText(leftText);
        tv_custom_stop.setText(centerText);
        tv_custom_close.setText(rightText);
    }

    /**
     * Labels the standard action row.
     */
    public void setControlBtnText(String leftText, String centerText, String rightText) {
        tv_control_on.setText(leftText);
        tv_control_stop.setText(centerText);
        tv_control_close.setText(rightText);
    }

    /**
     * 按钮处理
     */
    public void setLeftButtonDisable() {
        // These three methods all keep both icons enabled. They differ only in which container is
        // selected: here the left one, then the right one, then neither.
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(true);
        tv_ActionRight.setSelected(false);
    }

    public void setRightButtonDisable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(true);
    }

    public void setLeftRightButtonEnable() {
        iv_ActionLeft.setEnabled(true);
        iv_ActionRight.setEnabled(true);
        tv_ActionLeft.setSelected(false);
        tv_ActionRight.setSelected(false);
    }

    /**
     * Keeps the caller's list and needs at least four entries, because indexes 0 to 3 are read
     * here. The labels are set once, while clicks read the stored list each time.
     */
    public void setFrequentlyModes(List<FrequentlyMode> frequentlyModes) {
        this.frequentlyModes = frequentlyModes;
        frequentlyModeOne.setText(frequentlyModes.get(0).getName());
        frequentlyModeTwo.setText(frequentlyModes.get(1).getName());
        frequentlyModeThree.setText(frequentlyModes.get(2).getName());
        frequentlyModeFour.setText(frequentlyModes.get(3).getName());
    }

    public void setImgVisible(boolean visible) {
        // Hidden uses GONE, so the image takes up no space in the layout.
        img_control_box.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setModelLayoutGone() {
        mode_ll.setVisibility(GONE);
    }

    /**
     * Swaps the seek bar for the control row. The preset row shows only if
     * setSecondaryActivity(true) was called before this.
     */
    public void setSeekBarGone() {
        seekBar.setVisibility(GONE);
        control_ll.setVisibility(View.VISIBLE);
        if (isSecondaryActivity) {
            mode_ll.setVisibility(View.VISIBLE);
        } else {
            mode_ll.setVisibility(GONE);
        }
    }

    /**
     * Leaves mode_ll as it was, so a preset row shown earlier stays visible next to the seek bar.
     */
    public void setSeekBarVisible() {
        seekBar.setVisibility(View.VISIBLE);
        control_ll.setVisibility(GONE);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    /**
     * Stores the type and then applies it at once through setDefaultResource. Later calls to
     * setBtnActions, setButtonDrowTop and setProgress rely on the stored value.
     */
    public void setCurtainType(int curtainType) {
        this.curtainType = curtainType;
        setDefaultResource(curtainType);
    }

    /**
     * 全設置帘杆线模式
     */
    public void setWindowShades() {
        // Only shows the shades panel. hideWindowShades is the way to hide it again outside the
        // limit modes.
        windowShadesLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 窗帘设置上下限位点
     */
    public void setLimitSet() {
        // Turns on the old limit mode and rebuilds the view state so initViews takes the limit
        // branch.
        IS_LIMIT_SET = true;
        initViews();
    }

    /**
     * 限位设置反转新UI优化
     *
     * @param isNewLimitSet
     */
    public void setNewLimitSetReverse(boolean isNewLimitSet, boolean isReverseOnly) {
        // Both flags are stored before initViews runs again, because that method reads both of
        // them to choose the panels.
        IS_NEW_LIMIT_SET = isNewLimitSet;
        IS_REVERSE_ONLY = isReverseOnly;
        initViews();
    }

    /**
     * 判断是否为第二次进入的activity
     *
     * @param useBigImage
     */
    public void setSecondaryActivity(boolean useBigImage) {
        // The flag also decides the preset row in setSeekBarGone. The image is resized to the 240
        // dp square only when true, and passing false never restores the earlier size.
        isSecondaryActivity = useBigImage;
        if (useBigImage) {
            setCurtainImageSize();
        }
    }

    /**
     * 隐藏窗帘帘杆线功能
     */
    public void hideWindowShades() {
        // Ignored in either limit mode, where the shades panel is part of the limit layout.
        if (!(IS_LIMIT_SET || IS_NEW_LIMIT_SET)) {
            windowShadesLinearLayout.setVisibility(View.GONE);
        }
    }


    public void setOnActionClickListener(OnBtnActionClickListener listener) {
        this.onActionClickListener = listener;
    }

    /**
     * Logs the view, plays switch sound 4 and flashes the navigation bar circle for every click,
     * even on ids with no case. It then maps the view id to a BtnAction.
     */
    @Override
    public void onClick(View v) {
        MyLogger.kLog().d(v);
        SoundPlayer.getInstance().playSwitchSound(4);
        if (navigationBar != null) {
            navigationBar.showViewCircle();
        }

        BtnAction btnAction;
        switch (v.getId()) {
            // In either limit mode the action icons and flat-tuning buttons send fixed tuning
            // commands. Otherwise they pass on the tag stored by setBtnActions or setBtnAction,
            // which is null if none was set.
            case R.id.action_on_icon:
            case R.id.btn_flat_tuning_up:
                if (IS_LIMIT_SET || IS_NEW_LIMIT_SET) {

                    btnAction = new BtnAction("coarse tune upper", 0);
                    onActionClickListener.onActionClick(btnAction);
                } else {
                    onActionClickListener.onActionClick((BtnAction) (tv_ActionLeft.getTag()));
                }
                break;
            case R.id.action_stop_icon:
            case R.id.btn_limitset_stop:
                if (IS_LIMIT_SET || IS_NEW_LIMIT_SET) {

                    btnAction = new BtnAction("stop tuning", 0);
                    onActionClickListener.onActionClick(btnAction);
                } else {
                    onActionClickListener.onActionClick((BtnAction) (tv_ActionCenter.getTag()));
                }
                break;
            case R.id.action_off_icon:
            case R.id.btn_flat_tuning_down:

                if (IS_LIMIT_SET || IS_NEW_LIMIT_SET) {

                    btnAction = new BtnAction("coarse tune lower", 0);
                    onActionClickListener.onActionClick(btnAction);
                } else {
                    onActionClickListener.onActionClick((BtnAction) (tv_ActionRight.getTag()));
                }
                break;

            case R.id.pageUpImageView:
            case R.id.btn_fine_tuning_up:
                // Fine tuning in the limit modes. Otherwise type 16 sends angle paging, and every
                // other type sends plain paging.
                if (IS_LIMIT_SET || IS_NEW_LIMIT_SET) {

                    btnAction = new BtnAction("fine tune upper", 0);
                    onActionClickListener.onActionClick(btnAction);
                } else {
                    if (curtainType == 16) {
                        btnAction = new BtnAction("anglePageUp", 0);
                        onActionClickListener.onActionClick(btnAction);
                    } else {
                        btnAction = new BtnAction("page up", 0);
                        onActionClickListener.onActionClick(btnAction);
                    }
                }
                break;
            case R.id.pageDownImageView:
            case R.id.btn_fine_tuning_down:
                if (IS_LIMIT_SET || IS_NEW_LIMIT_SET) {

                    btnAction = new BtnAction("fine tune lower", 0);
                    onActionClickListener.onActionClick(btnAction);
                } else {
                    if (curtainType == 16) {
                        btnAction = new BtnAction("anglePageDown", 0);
                        onActionClickListener.onActionClick(btnAction);
                    } else {
                        btnAction = new BtnAction("page down", 0);
                        onActionClickListener.onActionClick(btnAction);

                    }
                }
                break;
            case R.id.limitUpTextView:
            // The limit-point buttons send the same command whether or not a limit flag is set.
            case R.id.btn_limitset_up:
                btnAction = new BtnAction("upper position", 0);
                onActionClickListener.onActionClick(btnAction);

                break;
            case R.id.limitDownTextView:
            case R.id.btn_limitset_down:
                btnAction = new BtnAction("lower position", 0);
                onActionClickListener.onActionClick(btnAction);
                break;

            case R.id.btn_delete_limit_set:
                btnAction = new BtnAction("delete limit point", 0);
                onActionClickListener.onActionClick(btnAction);
                break;

            // Sends the toggle command. enableTurnButton controls whether this button can be
            // clicked at all.
            case R.id.unitView_btn:
                btnAction = new BtnAction("toggle", 0);
                onActionClickListener.onActionClick(btnAction);
                break;
            case R.id.tv_custom_open:
            case R.id.tv_custom_stop:
            // The custom box buttons each carry their own command as a tag, set by setBtnActions
            // for the custom type.
            case R.id.tv_custom_close:
                btnAction = (BtnAction) v.getTag();
                onActionClickListener.onActionClick(btnAction);
                break;

            // Each preset button maps to its index 0 to 3 in frequentlyModes.
            case R.id.frequentlyModeOne:
                onActionClickListener.onActionClick(getFrequentlyModeBtnAction(0));
                break;
            case R.id.frequentlyModeTwo:
                onActionClickListener.onActionClick(getFrequentlyModeBtnAction(1));
                break;
            case R.id.frequentlyModeThree:
                onActionClickListener.onActionClick(getFrequentlyModeBtnAction(2));
                break;
            case R.id.frequentlyModeFour:
                onActionClickListener.onActionClick(getFrequentlyModeBtnAction(3));

                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports only the final value, when the finger lifts from the seek bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }


    @Override
    public void onProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    @Override
    public void onAnglePageUp() {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onAnglePageUp();
    }

    @Override
    public void onAnglePageDown() {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onAnglePageDown();
    }

    public void setAnim(int status) {
        // Passes true as the second argument, while setProgress passes false for the same call.
        curtainAnimView.setProgress(status, true);
    }

    public void stopProgress() {
        curtainAnimView.stopProgress();
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * When disabled, the button is made unclickable with a disabled background. When enabled, it
     * uses the theme's small-button background if a font color setting is present, and the default
     * selector otherwise.
     */
    public void enableTurnButton(boolean present) {
        if (!present) {
            unitView_btn.setClickable(false);
            unitView_btn.setBackgroundResource(R.drawable.button_green_disable);
        } else {
            unitView_btn.setClickable(true);
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                unitView_btn.setBackgroundDrawable(ThemeDrawables.getInstance().getSmallButtonBackground(getContext()));
            } else {
                unitView_btn.setBackgroundResource(R.drawable.lock_open_selector);
            }
        }
    }

    public void setButtonDrowTop(int leftIconID, int centerIconID, int rightIconID) {
        // The custom type has no action-row icons to change, so the call is ignored.
        if (curtainType == CURTAIN_TYPE_CUSTOM) {
            return;
        } else {
            iv_ActionLeft.setImageResource(leftIconID);
            iv_ActionCenter.setImageResource(centerIconID);
            iv_ActionRight.setImageResource(rightIconID);
        }
    }

    /**
     * state is read only for types 3, 4 and 5. The values 111, 110 and 109 choose the ten-step or
     * seven-step image sets, and any other value chooses the three-step sets. Types with no case,
     * such as 12 and 15, keep the current isFakeAnim and leave id at 0. Example: type 0 with
     * status 35 shows blind_baiye4.
     */
    public void setProgress(int state, int status) {
        int id = 0;
        switch (curtainType) {
            case 0://白叶帘
                isFakeAnim = false;
                id = getWindowShadesProgressImage(status);

                break;
            case 1://罗马杆
                isFakeAnim = true;
                id = getOpenCurtainProgressImage(status);

                break;
            case 2://卷帘
                isFakeAnim = true;
                id = getShutterProgressImage(status);

                break;
            case 3://卷帘门
                isFakeAnim = true;
                id = 111 == state ? getPercentRollingGateImage(status) : getRollingGateProgressImage(status);
                break;
            case 4://投影幕
                isFakeAnim = true;
                id = 109 == state ? getPercentScreenImage(status) : getCurtainProgressImage(status);
                break;
            case 5://纱窗
                isFakeAnim = false;
                id = 110 == state ? getPercentPushWindowImage(status) : getWindowSashProgressImage(status);
                break;
            case 6://对开卷帘
                isFakeAnim = true;
                id = getShutterPercentageProgressImage(status);
                break;
            case 7: //对开罗马
                isFakeAnim = true;
                id = getRollingDuikaiProgressImage2(status);
                break;
            case 8://单卷百分比

                isFakeAnim = true;
                id = getShutterProgressImage(status);
                break;

            case 9://单轨普
                isFakeAnim = true;
                id = getAloneProProgressImage(status);
                break;

            case 10://单轨推拉
                isFakeAnim = false;
                id = getAloneProProgressImageForSliding(status);
                break;

            case 11://垂直帘
                isFakeAnim = false;
                id = getAloneProProgressImageForVertical(status);
                break;
            case 13://2
                isFakeAnim = true;
                break;
            case 14://3
                isFakeAnim = true;
                break;
            case 16: //听币帘布帘窗

                isFakeAnim = true;
                break;

            case 17://移门
                isFakeAnim = true;
                break;

            case 18://旋转门
                isFakeAnim = true;
                break;

            case 19:
                isFakeAnim = false;
                id = getAutoDoor(status);
                break;

            case 20:
                isFakeAnim = true;
                break;
            case 21:
                isFakeAnim = true;
                break;
        }
        // Animated types hand the status to the animation view and hide the static picture.
        if (isFakeAnim) {
            curtainAnimView.setProgress(status, false);
            curtainImage.setVisibility(GONE);
        } else {
            // id 0 means no image was chosen, so the previous picture stays while it is made
            // visible.
            if (id > 0) {
                curtainImage.setImageResource(id);
            }
            curtainImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 自动门
     *
     * @param status
     * @return
     */
    public int getAutoDoor(int status) {
        int imageId;
        // 50 is the boundary: status 50 or below gives the closed frame, and 51 and above give the
        // open frame.
        if (status <= 50) {
            imageId = R.drawable.autodoor_frame;
        } else {
            imageId = R.drawable.autodoor_frame_open;
        }
        return imageId;
    }


    public int getWindowShadesProgressImage(int status) {
        int imageId;
        // Ten bands of 10. A status of 10 or less, including a negative one, gives image 1, and
        // anything above 90 gives image 10. Example: 35 falls in the band 31 to 40, which gives
        // image 4.
        if (status <= 10) {
            imageId = R.drawable.blind_baiye1;
        } else if (status <= 20) {
            imageId = R.drawable.blind_baiye2;
        } else if (status <= 30) {
            imageId = R.drawable.blind_baiye3;
        } else if (status <= 40) {
            imageId = R.drawable.blind_baiye4;
        } else if (status <= 50) {
            imageId = R.drawable.blind_baiye5;
        } else if (status <= 60) {
            imageId = R.drawable.blind_baiye6;
        } else if (status <= 70) {
            imageId = R.drawable.blind_baiye7;
        } else if (status <= 80) {
            imageId = R.drawable.blind_baiye8;
        } else if (status <= 90) {
            imageId = R.drawable.blind_baiye9;
        } else {
            imageId = R.drawable.blind_baiye10;
        }
        return imageId;
    }

    public int getOpenCurtainProgressImage(int status) {
        int imageId;
        // Same ten-band scale as above, using the blind_luomagan images.
        if (status <= 10) {
            imageId = R.drawable.blind_luomagan1;
        } else if (status <= 20) {
            imageId = R.drawable.blind_luomagan2;
        } else if (status <= 30) {
            imageId = R.drawable.blind_luomagan3;
        } else if (status <= 40) {
            imageId = R.drawable.blind_luomagan4;
        } else if (status <= 50) {
            imageId = R.drawable.blind_luomagan5;
        } else if (status <= 60) {
            imageId = R.drawable.blind_luomagan6;
        } else if (status <= 70) {
            imageId = R.drawable.blind_luomagan7;
        } else if (status <= 80) {
            imageId = R.drawable.blind_luomagan8;
        } else if (status <= 90) {
            imageId = R.drawable.blind_luomagan9;
        } else {
            imageId = R.drawable.blind_luomagan10;
        }
        return imageId;
    }

    public int getShutterProgressImage(int status) {
        int imageId;
        // Three images only: 10 or less, 11 to 50, and above 50.
        if (status <= 10) {
            imageId = R.drawable.dialog_roller_shade1;
        } else if (status <= 50) {
            imageId = R.drawable.dialog_roller_shade5;
        } else {
            imageId = R.drawable.dialog_roller_shade10;
        }
        return imageId;
    }

    public int getCurtainProgressImage(int status) {
        int imageId;
        // Only exactly 0 gives the first image. 1 to 50 gives the middle one, and everything else,
        // including negative values, reaches the last one. Example: -1 gives blind_touying10.
        if (status == 0) {
            imageId = R.drawable.blind_touying1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.blind_touying7;
        } else {
            imageId = R.drawable.blind_touying10;
        }
        return imageId;
    }

    public int getRollingGateProgressImage(int status) {
        int imageId;
        // Same 0 / 1–50 / else split, so a negative status also gives the last image here.
        if (status == 0) {
            imageId = R.drawable.blind_juanmen1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.blind_juanmen5;
        } else {
            imageId = R.drawable.blind_juanmen10;
        }
        return imageId;
    }

    public int getRollingDuikaiProgressImage2(int status) {
        int imageId;
        // Same three-way split, using the blind_luomagan images.
        if (status == 0) {
            imageId = R.drawable.blind_luomagan1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.blind_luomagan5;
        } else {
            imageId = R.drawable.blind_luomagan10;
        }
        return imageId;
    }

    public int getWindowSashProgressImage(int status) {
        int imageId;
        // Same three-way split, using awning images 1, 4 and 7.
        if (status == 0) {
            imageId = R.drawable.awning1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.awning4;
        } else {
            imageId = R.drawable.awning7;
        }
        return imageId;
    }

    /**
     * 对开卷帘ui设置 百分比 ，配备ui与设备百分比一致
     *
     * @param status
     * @return
     */
    public int getShutterPercentageProgressImage(int status) {
        int imageId;
        // Same ten-band scale, using the blind_juan images.
        if (status <= 10) {
            imageId = R.drawable.blind_juan1;
        } else if (status <= 20) {
            imageId = R.drawable.blind_juan2;
        } else if (status <= 30) {
            imageId = R.drawable.blind_juan3;
        } else if (status <= 40) {
            imageId = R.drawable.blind_juan4;
        } else if (status <= 50) {
            imageId = R.drawable.blind_juan5;
        } else if (status <= 60) {
            imageId = R.drawable.blind_juan6;
        } else if (status <= 70) {
            imageId = R.drawable.blind_juan7;
        } else if (status <= 80) {
            imageId = R.drawable.blind_juan8;
        } else if (status <= 90) {
            imageId = R.drawable.blind_juan9;
        } else {
            imageId = R.drawable.blind_juan10;
        }

        return imageId;
    }

    public int getPercentPushWindowImage(int status) {
        int imageId;
        // Seven uneven bands: 0–5, 6–29, 30–43, 44–57, 58–71, 72–85 and above 85. Example: 50
        // falls in 44–57, which gives awning4.
        if (status <= 5) {
            imageId = R.drawable.awning1;
        } else if (status <= 29) {
            imageId = R.drawable.awning2;
        } else if (status <= 43) {
            imageId = R.drawable.awning3;
        } else if (status <= 57) {
            imageId = R.drawable.awning4;
        } else if (status <= 71) {
            imageId = R.drawable.awning5;
        } else if (status <= 85) {
            imageId = R.drawable.awning6;
        } else {
            imageId = R.drawable.awning7;
        }
        return imageId;
    }

    public int getPercentRollingGateImage(int status) {
        int imageId;
        // Ten bands of 10, using the blind_juanmen images. setProgress chooses this set for type 3
        // only when state is 111.
        if (status <= 10) {
            imageId = R.drawable.blind_juanmen1;
        } else if (status <= 20) {
            imageId = R.drawable.blind_juanmen2;
        } else if (status <= 30) {
            imageId = R.drawable.blind_juanmen3;
        } else if (status <= 40) {
            imageId = R.drawable.blind_juanmen4;
        } else if (status <= 50) {
            imageId = R.drawable.blind_juanmen5;
        } else if (status <= 60) {
            imageId = R.drawable.blind_juanmen6;
        } else if (status <= 70) {
            imageId = R.drawable.blind_juanmen7;
        } else if (status <= 80) {
            imageId = R.drawable.blind_juanmen8;
        } else if (status <= 90) {
            imageId = R.drawable.blind_juanmen9;
        } else {
            imageId = R.drawable.blind_juanmen10;
        }

        return imageId;
    }

    public int getPercentScreenImage(int status) {
        int imageId;
        // Ten bands of 10, using the blind_touying images. setProgress chooses this set for type 4
        // only when state is 109.
        if (status <= 10) {
            imageId = R.drawable.blind_touying1;
        } else if (status <= 20) {
            imageId = R.drawable.blind_touying2;
        } else if (status <= 30) {
            imageId = R.drawable.blind_touying3;
        } else if (status <= 40) {
            imageId = R.drawable.blind_touying4;
        } else if (status <= 50) {
            imageId = R.drawable.blind_touying5;
        } else if (status <= 60) {
            imageId = R.drawable.blind_touying6;
        } else if (status <= 70) {
            imageId = R.drawable.blind_touying7;
        } else if (status <= 80) {
            imageId = R.drawable.blind_touying8;
        } else if (status <= 90) {
            imageId = R.drawable.blind_touying9;
        } else {
            imageId = R.drawable.blind_touying10;
        }
        return imageId;
    }

    public int getAloneProProgressImage(int status) {
        int imageId;
        // Same 0 / 1–50 / else split, using the dialog_drapery images.
        if (status == 0) {
            imageId = R.drawable.dialog_drapery1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.dialog_drapery5;
        } else {
            imageId = R.drawable.dialog_drapery10;
        }
        return imageId;
    }

    /**
     * 推拉
     *
     * @param status
     * @return
     */
    public int getAloneProProgressImageForSliding(int status) {
        int imageId;
        // Same three-way split, using the dialog_sliding_panel images.
        if (status == 0) {
            imageId = R.drawable.dialog_sliding_panel1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.dialog_sliding_panel5;
        } else {
            imageId = R.drawable.dialog_sliding_panel10;
        }
        return imageId;
    }

    /**
     * 垂直
     *
     * @param status
     * @return
     */
    public int getAloneProProgressImageForVertical(int status) {
        int imageId;
        // Same three-way split, using the dialog_vertical_blinds images.
        if (status == 0) {
            imageId = R.drawable.dialog_vertical_blinds1;
        } else if (status > 0 && status <= 50) {
            imageId = R.drawable.dialog_vertical_blinds5;
        } else {
            imageId = R.drawable.dialog_vertical_blinds10;
        }
        return imageId;
    }

    /**
     * 点击事件接口
     */
    public interface OnBtnActionClickListener {
        /**
         * Gets every command built in onClick, whether it is a fixed command, a tag or a preset.
         */
        void onActionClick(BtnAction action);
    }

    /**
     * Implemented by the outer screen, which gets forwarded values from both the seek bar and the
     * animation view.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int status);

        void onProgressFinish(int status);

        void onAnglePageUp();

        void onAnglePageDown();
    }

    /**
     * The methods from here on pass straight through to curtainAnimView, so they depend on
     * initViews having found it.
     */
    public void setTouchAnim(boolean openType) {
        curtainAnimView.setTouchAnim(openType);
    }

    public void setAngle(int angle, boolean touch) {
        curtainAnimView.setAngle(angle, touch);
    }


    public void setAngleDown(boolean isCallback) {
        curtainAnimView.setAngleDown(isCallback);
    }

    public void setAngleUp(boolean isCallback) {
        curtainAnimView.setAngleUp(isCallback);
    }
}
