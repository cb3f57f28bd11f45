/*
 * Builds the remote-control key page for one device. It looks up the IR key buttons in the
 * inflated layout, marks each one as learned or unlearned from the irMap loaded by the base class,
 * and sends clicks to the host activity through learnCallback. Two sliding panels, the digit pad
 * and the more-keys grid or its tips view, are opened by numberPadKey and moreKey. Their open and
 * animating flags stop a second animation from starting while one is running. In action-selection
 * mode (isAction), digit clicks collect up to three learned digits into selectedKeys, which are
 * shown in numberViews. restoreState chooses which panel the current action needs, and onResume
 * then shows it. findView must run before refreshPanels, initListener and restoreState, because
 * those read the view fields and keyButtons.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * allone学习界面的基类.
 */
public class AlloneBaseLearnFragment extends BaseLearnFragment implements View.OnClickListener, RemoteLearnActivity.RemoteLearnListener {
    /**
     * 动画时长
     */
    public static final int ANIMATION_DURATION = 500;
    //数字键显示的位数
    protected static final int NUMBER_COUNT = 3;

    /**
     * findView puts every key below into keyButtons except numberPadKey and moreKey. Those two
     * only toggle the panels, through onClick, and never carry IR data.
     */
    protected IrKeyButton dotDashKey;
    protected IrKeyButton digitKey1;
    protected IrKeyButton digitKey2;
    protected IrKeyButton digitKey3;
    protected IrKeyButton digitKey4;
    protected IrKeyButton digitKey5;
    protected IrKeyButton digitKey6;
    protected IrKeyButton digitKey7;
    protected IrKeyButton digitKey8;
    protected IrKeyButton digitKey9;
    protected IrKeyButton digitKey0;
    protected IrKeyButton volumeUpKey;
    protected IrKeyButton volumeDownKey;
    protected IrKeyButton menuKey;
    protected IrKeyButton backKey;
    protected IrKeyButton powerKey;
    protected IrKeyButton okKey;
    protected IrKeyButton upKey;
    protected IrKeyButton leftKey;
    protected IrKeyButton rightKey;
    protected IrKeyButton downKey;
    protected IrKeyButton numberPadKey;
    protected IrKeyButton moreKey;
    protected IrKeyButton muteKey;
    protected LinearLayout digitLayout;
    protected RelativeLayout bottomLayout;
    protected GridView moreKeyGrid;
    protected TextView moreKeyTips;
    /**
     * Created once, on the first refreshPanels call, and reused after that; later calls only push
     * new data into it.
     */
    protected IrKeyAdapter moreKeyAdapter;
    protected FrameLayout topLayout;
    protected RelativeLayout numberLayout;
    protected ImageView clearNumberImage;
    //数字键盘是否是展开的
    protected boolean digitPanelOpen = false;
    //数字键盘是否正在动画中
    protected boolean digitPanelAnimating = false;
    //多功能键盘是否是展开的
    protected boolean moreKeyPanelOpen = false;
    //多功能键盘是否正在动画中
    protected boolean morePanelAnimating = false;
    /**
     * 选择数字键盘时三个数字显示
     */
    protected TextView[] numberViews = new TextView[3];
    /**
     * 选择了的数字键盘
     */
    protected List<IrKeyButton> selectedKeys = new ArrayList<>();

    /**
     * Only delegates; the base onCreate reads the arguments and loads the IR data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only action mode restores panels. restoreState sets digitPanelOpen or moreKeyPanelOpen
        // without animating anything, so this is the point where such a panel is actually slid in
        // when its view is not on screen yet.
        if (isAction) {
            //动作选择时恢复数字键盘和更多按键的展开状态
            if (digitPanelOpen) {//是展开的
                if (!digitLayout.isShown()) {//view没有显示，说明此时可能滑出了界面
                    showDigitPanel();
                }
            }
            if (moreKeyPanelOpen) {
                if (!moreKeyGrid.isShown()) {//view没有显示，说明此时可能滑出了界面
                    showMoreKeys();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: refreshPanels, initListener and restoreState below all use the fields
        // and the keyButtons list that findView fills.
        findView(view);
        super.onViewCreated(view, savedInstanceState);
        refreshPanels();//刷新更多按键和数字键盘
        initListener();
        restoreState();
    }

    @Override
    public void updateDevice(KKDevice kkDevice, boolean startLearn) {
        // The base call reloads irList and irMap from the new device first, so the panels and key
        // states below are rebuilt from the new data. findView is not repeated, so keyButtons
        // keeps the same buttons.
        super.updateDevice(kkDevice,startLearn);
        /**
         * 数据返回后，重新设置对应参数
         */
        refreshPanels();
        initListener();
    }

    /**
     * 与view绑定事件
     *
     * @param view
     */
    private void findView(View view) {
        //以下是数字键
        digitKey0 = (IrKeyButton) view.findViewById(R.id.irKeyButton0);
        digitKey1 = (IrKeyButton) view.findViewById(R.id.irKeyButton1);
        digitKey2 = (IrKeyButton) view.findViewById(R.id.irKeyButton2);
        digitKey3 = (IrKeyButton) view.findViewById(R.id.irKeyButton3);
        digitKey4 = (IrKeyButton) view.findViewById(R.id.irKeyButton4);
        digitKey5 = (IrKeyButton) view.findViewById(R.id.irKeyButton5);
        digitKey6 = (IrKeyButton) view.findViewById(R.id.irKeyButton6);
        digitKey7 = (IrKeyButton) view.findViewById(R.id.irKeyButton7);
        digitKey8 = (IrKeyButton) view.findViewById(R.id.irKeyButton8);
        digitKey9 = (IrKeyButton) view.findViewById(R.id.irKeyButton9);
        menuKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMenu);
        backKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
        volumeUpKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeAdd);
        volumeDownKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeMinus);
        muteKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);

        moreKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonMore);
        numberPadKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDigit);
        upKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonUp);
        downKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDown);
        leftKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonLeft);
        rightKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonRight);
        okKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonOk);
        dotDashKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonDotDash);
        powerKey = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);
        digitLayout = (LinearLayout) view.findViewById(R.id.digitLinearLayout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
        topLayout = (FrameLayout) view.findViewById(R.id.topFrameLayout);
        moreKeyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);
        moreKeyTips = (TextView) view.findViewById(R.id.tv_morekey_tips);
        numberLayout = (RelativeLayout) view.findViewById(R.id.rl_number);
        // The three display views are stored in reverse: index 0 holds tv_number_3 and index 2
        // holds tv_number_1. updateNumberDisplay puts the most recently chosen digit at index 0.
        numberViews[2] = (TextView) view.findViewById(R.id.tv_number_1);
        numberViews[1] = (TextView) view.findViewById(R.id.tv_number_2);
        numberViews[0] = (TextView) view.findViewById(R.id.tv_number_3);
        clearNumberImage = (ImageView) view.findViewById(R.id.img_clear_number);

        // The clear icon is handled by this fragment's onClick, which empties selectedKeys.
        clearNumberImage.setOnClickListener(this);
        //以下是为keyButtons添加对应的IrKeyButton
        keyButtons.add(digitKey0);
        keyButtons.add(digitKey1);
        keyButtons.add(digitKey2);
        keyButtons.add(digitKey3);
        keyButtons.add(digitKey4);
        keyButtons.add(digitKey5);
        keyButtons.add(digitKey6);
        keyButtons.add(digitKey7);
        keyButtons.add(digitKey8);
        keyButtons.add(digitKey9);
        keyButtons.add(menuKey);
        keyButtons.add(backKey);
        keyButtons.add(volumeUpKey);
        keyButtons.add(volumeDownKey);
        keyButtons.add(muteKey);
        keyButtons.add(upKey);
        keyButtons.add(downKey);
        keyButtons.add(leftKey);
        keyButtons.add(rightKey);
        keyButtons.add(okKey);
        keyButtons.add(dotDashKey);
        keyButtons.add(powerKey);

        // Returning true consumes every touch on the digit panel, so touches stop there and do not
        // reach views behind it. The tips view below is treated the same way.
        digitLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        moreKeyTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 恢复UI状态
     */
    private void restoreState() {
        // Only sets flags. A batch command ("irs control") or a head fid in value2 needs the digit
        // panel. Any other nonzero value2 that is not a mode fid needs the more-keys panel. A mode
        // fid or 0 leaves both panels closed.
        if (isAction && action != null) {//根据当前动作的按键决定打开哪个面板
            if ("irs control".equals(action.getCommand())) {//批量发送
                digitPanelOpen = true;
                return;
            }
            if (IrKeySplitter.isHeadFid(action.getValue2())) {
                digitPanelOpen = true;
                return;
            }
            if (!IrKeySplitter.isModeFid(action.getValue2(), device.getDeviceType())
                    && action.getValue2() != 0) {
                moreKeyPanelOpen = true;
            }

        }

    }

    /**
     * 根据点击的按键构建点击监听器
     */
    protected View.OnClickListener createKeyListener(final IrKeyButton button) {
        // The listener keeps the button it was built for, so each click reads that button's text,
        // learned state and KKIr.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAction) {
                    //按键文字解析成数字，判断是否是数字按键
                    int value = ConvertUtils.toInteger(button.getText().toString(), -1);
                    if (value >= 0 && value <= 9) {
                        //点击了数字按键
                        MyLogger.hlog().v("选择动作时选择了数字键");
                        if (button.isLearned()) {
                            // A fourth digit starts a new group. After 1, 2 and 3 have been
                            // chosen, clicking 4 leaves only [4].
                            if (selectedKeys.size() >= 3) {
                                //已选满3个数字时，清空选择列表
                                selectedKeys.clear();
                            }
                            selectedKeys.add(button);
                            updateNumberDisplay(selectedKeys);
                            learnCallback.onSelectedKeysChanged(selectedKeys);
                        } else {
                            // An unlearned digit only shows a toast; the selection and the
                            // callback are left unchanged.
                            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
                        }

                    } else {
                        //非数字按键，直接传递给activity
                        if (button.isLearned()) {
                            //清空已选的数字键
                            selectedKeys.clear();
                            updateNumberDisplay(selectedKeys);
                        }
                        learnCallback.onKeyClick(button);
                    }

                } else {
                    // Outside action mode every key click goes straight to the activity.
                    learnCallback.onKeyClick(button);
                }
            }
        };
    }

    /**
     * 显示选中的数字键
     *
     * @param selectedKeys 选中的按键
     */
    protected void updateNumberDisplay(List<IrKeyButton> selectedKeys) {
        // Fills the display from right to left by list order. For [1, 2, 3], i=0 puts "1" at index
        // 2, i=1 puts "2" at index 1, and i=2 puts "3" at index 0.
        int numberCount = numberViews.length;
        if (!CollectionUtils.isEmptyCollection(selectedKeys)) {
            clearNumberImage.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedKeys.size(); i++) {
                //数组从后往前的顺序和显示需要恰好相反
                int position = selectedKeys.size() - 1 - i;
                // Positions above 2 are skipped, so a list longer than three shows only its last
                // three entries. With four entries, the first gets position 3 and is not drawn.
                if (position <= 2) {
                    try {
                        numberViews[position].setText(selectedKeys.get(i).getText().toString());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        numberViews[position].setText("");
                    }
                }
            }
            // Blanks the slots that no digit reached. For [5, 6], index 1 shows "5", index 0 shows
            // "6", and index 2 is cleared here.
            if (selectedKeys.size() < NUMBER_COUNT) {
                for (int i = selectedKeys.size(); i < NUMBER_COUNT; i++) {
                    numberViews[i].setText("");
                }
            }
        } else {
            clearNumberImage.setVisibility(View.GONE);
            for (int i = 0; i < numberCount; i++) {
                numberViews[i].setText("");
            }
        }
    }

    /**
     * 初始化按键
     */
    protected void initListener() {
        // A key counts as learned only when irMap has its fid and that entry's pulse is not empty.
        // It then gets the stored KKIr, and it is selected only if it matches the current action's
        // value2.
        for (IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            HashMap<Integer, KKIr> irs = irMap;
            if (irs != null && irs.containsKey(fid) && !TextUtils.isEmpty(irMap.get(fid).getPluse())) {//已学习的按键，设置对应的红外数据
                button.setLearned(true);
                button.setKkIr(irMap.get(fid));

                if (isAction && action != null && action.getValue2() == fid) {
                    //如果当前动作参数是这个，则设置选中，否则设置反选
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                //未学习
                button.setLearned(false);
                //构建一条没有学习的数据
                KKIr kkIr = new KKIr();
                kkIr.setFid(fid);
                kkIr.setfKey(button.getText().toString());
                kkIr.setfName(button.getText().toString());
                button.setKkIr(kkIr);
            }
            // Pushed on every call because updateDevice can switch the learning state. The new
            // listener replaces the one set on the previous call.
            button.setStartLearn(startLearn);
            button.setOnClickListener(createKeyListener(button));
        }
        //-----------数字键盘等按键处理-----------
        numberPadKey.setOnClickListener(this);
        numberPadKey.getBackground().setAlpha(255);
        // Resets both toggle keys to their closed-panel drawables. These are the same drawables
        // hideDigitPanel and hideMoreKeys set.
        numberPadKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_bg_green_selector)));
        moreKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        moreKey.setOnClickListener(this);
        //批量发送的动作，根据动作名称恢复选中的数字键
        if (isAction && action != null && "irs control".equals(action.getCommand())) {
            if (CollectionUtils.isEmptyCollection(selectedKeys)) {
                String actionName = action.getName();
                if (TextUtils.isEmpty(actionName)) {//名字为空时取动作名称
                    actionName = action.getActionName();
                }
                if (!TextUtils.isEmpty(actionName)) {
                    //遍历字符串，找到对应的键盘
                    int length = actionName.length();
                    // Each character of the name is matched against the key labels in keyButtons
                    // order, and the first key with equal text is added. A name of "125" selects
                    // keys 1, 2 and 5. Characters with no matching label are skipped.
                    for (int i = 0; i < length; i++) {
                        String currentString = actionName.substring(i, i + 1);
                        for (int j = 0; j < keyButtons.size(); j++) {
                            if (currentString.equals(keyButtons.get(j).getText().toString())) {
                                MyLogger.hlog().v("找到对应的按键:" + currentString);
                                selectedKeys.add(keyButtons.get(j));
                                break;
                            }
                        }
                    }
                    updateNumberDisplay(selectedKeys);
                }

            }
        }
        // updateNumberDisplay is not called when nothing was selected, so the clear icon is hidden
        // here instead.
        if (CollectionUtils.isEmptyCollection(selectedKeys)) {
            clearNumberImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each toggle ignores clicks only while its own panel is animating. When the other panel
        // is open, the two panels swap: one hides and the other shows.
        int id = v.getId();
        if (id == R.id.irKeyButtonMore) {//打开多功能菜单
            if (morePanelAnimating) {
                return;
            }
            if (digitPanelOpen) {//数字键打开，关闭掉
                hideDigitPanel();
                showMoreKeys();
            } else if (moreKeyPanelOpen) {//更多功能打开，关闭掉
                hideMoreKeys();
            } else {//打开多功能菜单
                showMoreKeys();
            }
        } else if (id == R.id.irKeyButtonDigit) {//打开数字键盘
            if (digitPanelAnimating) {
                return;
            }
            if (moreKeyPanelOpen) {//更多功能打开，关闭掉，展开数字键盘
                hideMoreKeys();
                showDigitPanel();
            } else if (digitPanelOpen) {//展开的，关闭掉
                hideDigitPanel();
            } else {//关闭的，打开
                showDigitPanel();
            }
        } else if (id == R.id.img_clear_number) {//数字键盘清空
            // Clearing also notifies the activity, so its copy of the selection stays in step.
            selectedKeys.clear();
            updateNumberDisplay(selectedKeys);
            learnCallback.onSelectedKeysChanged(selectedKeys);
        }
    }


    /**
     * 显示数字键盘
     */
    private void showDigitPanel() {
        // In action mode with the number display visible, the slide distance is measured from
        // powerKey instead of topLayout. For example, if bottomLayout's top is 900 and the chosen
        // top is 100, the panel starts 800 pixels lower and slides up into place.
        int top = topLayout.getTop();
        if (isAction && numberLayout != null && numberLayout.getVisibility() == View.VISIBLE) {
            //powerKey距离顶端
            top = powerKey.getTop();
        }
        int offset = bottomLayout.getTop() - top;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                digitPanelAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitPanelAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        digitLayout.startAnimation(translateAnimation);
        // The panel is made visible right after the animation starts. The open flag is set at
        // once, while digitPanelAnimating is only set once the listener reports the start.
        digitLayout.setVisibility(View.VISIBLE);
        numberPadKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        numberPadKey.setText("");
        digitPanelOpen = true;
    }

    /**
     * 隐藏数字键盘
     */
    private void hideDigitPanel() {
        // Uses the same distance as showDigitPanel, but animates from 0 down to that offset. The
        // layout is set to GONE only when the animation ends, so it stays visible while it slides
        // out.
        int top = topLayout.getTop();
        if (isAction && numberLayout != null && numberLayout.getVisibility() == View.VISIBLE) {
            //powerKey距离顶端
            top = powerKey.getTop();
        }
        int offset = bottomLayout.getTop() - top;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offset);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                digitPanelAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitLayout.setVisibility(View.GONE);
                digitPanelAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        digitLayout.startAnimation(translateAnimation);
        numberPadKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_bg_green_selector)));
        // Restores the "123" label that showDigitPanel cleared, along with the closed-state
        // drawable.
        numberPadKey.setText("123");
        numberPadKey.getBackground().setAlpha(255);
        digitPanelOpen = false;
    }

    /**
     * 显示更多按键
     */
    private void showMoreKeys() {
        // When not learning and there are no IR keys, the tips view stands in for the grid. The
        // offset is the distance between bottomLayout's top and that view's top.
        int top = bottomLayout.getTop();
        int bottom;
        if (!startLearn && (irList == null || irList.size() <= 0)) {
            bottom = moreKeyTips.getTop();
        } else {
            bottom = moreKeyGrid.getTop();
        }
        int offset = top - bottom;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                morePanelAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                morePanelAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // This check must pick the same view that was used to measure the offset above, so the
        // view that animates is the one whose distance was measured.
        if (!startLearn && (irList == null || irList.size() <= 0)) {
            moreKeyTips.startAnimation(translateAnimation);
            moreKeyTips.setVisibility(View.VISIBLE);
        } else {
            moreKeyGrid.startAnimation(translateAnimation);
            moreKeyGrid.setVisibility(View.VISIBLE);
        }
        moreKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_allone_pulldown_selector)));
        moreKeyPanelOpen = true;
    }

    /**
     * 隐藏更多按键
     */
    private void hideMoreKeys() {
        // Mirrors showMoreKeys. It animates from 0 down to the offset and hides the chosen view
        // only when the animation ends.
        int top = bottomLayout.getTop();
        int bottom;
        if (!startLearn && (irList == null || irList.size() <= 0)) {
            bottom = moreKeyTips.getTop();
        } else {
            bottom = moreKeyGrid.getTop();
        }
        int offset = top - bottom;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offset);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                morePanelAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tips-or-grid choice is made again when the animation ends, using startLearn
                // and irList as they are at that moment.
                if (!startLearn && (irList == null || irList.size() <= 0)) {
                    moreKeyTips.setVisibility(View.GONE);
                } else {
                    moreKeyGrid.setVisibility(View.GONE);
                }
                morePanelAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (!startLearn && (irList == null || irList.size() <= 0)) {
            moreKeyTips.startAnimation(translateAnimation);
        } else {
            moreKeyGrid.startAnimation(translateAnimation);
        }
        moreKey.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#4a4a4a", this.getResources().getDrawable(R.drawable.icon_allone2_more_selector)));
        moreKeyPanelOpen = false;
    }

    /**
     * 刷新更多按键和数字键盘
     * 在onViewCreated和updateDevice中调用
     */
    private void refreshPanels() {
        //---------------根据类型设置显示隐藏---------------
        if (numberLayout != null) {
            // In action mode the number display is shown and the digit panel's padding is cleared.
            // Otherwise the display is hidden and the digit panel is placed below the ll_power
            // view.
            if (isAction) {
                numberLayout.setVisibility(View.VISIBLE);
                digitLayout.setPaddingRelative(0, 0, 0, 0);
            } else {
                numberLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) digitLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_power);
            }
        }

        // When the more-keys panel is already open and learning is off, the grid and the tips view
        // are swapped to match whether any IR keys now exist.
        if (moreKeyPanelOpen && !startLearn) {
            if (irList != null && irList.size() > 0) {
                moreKeyTips.setVisibility(View.GONE);
                moreKeyGrid.setVisibility(View.VISIBLE);
            } else {
                moreKeyTips.setVisibility(View.VISIBLE);
                moreKeyGrid.setVisibility(View.GONE);
            }
        }
        //--------------更多功能数据处理-------------
        if (moreKeyAdapter == null) {
            moreKeyAdapter = new IrKeyAdapter(getActivity(), irList, startLearn, learnCallback, hostCallback, device);
            moreKeyAdapter.setSelectedAction(action);
            moreKeyAdapter.setSelectMode(isAction);
            moreKeyGrid.setAdapter(moreKeyAdapter);
        } else {
            moreKeyAdapter.setSelectedAction(action);
            moreKeyAdapter.setSelectMode(isAction);
            moreKeyAdapter.resetItems(irList, startLearn);
        }


    }

    @Override
    public void updateAction(Action action) {
        // Refreshes only the learned and selected state. Listeners and placeholder KKIr objects
        // are not rebuilt, so a key that becomes unlearned keeps whatever KKIr it already had.
        this.action = action;
        //重新设置按键的状态
        for (IrKeyButton button : keyButtons) {
            int fid = button.getFid();
            if (irMap != null && irMap.containsKey(fid)) {
                if (!TextUtils.isEmpty(irMap.get(fid).getPluse())) {//已学习的按键，设置对应的红外数据
                    button.setLearned(true);
                    button.setKkIr(irMap.get(fid));

                    if (isAction && action != null && action.getValue2() == fid) {
                        //如果当前动作参数是这个，则设置选中，否则设置反选
                        button.setSelected(true);
                    } else {
                        button.setSelected(false);
                    }
                } else {//有数据但是用户没学习
                    button.setLearned(false);
                }
            } else {
                //未学习
                button.setLearned(false);
            }

        }
    }
}
