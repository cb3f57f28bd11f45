/*
 * Set-top-box remote built on BaseRemoteControlFragment. It binds a fixed set of numbered,
 * navigation and volume keys, a digit panel and a grid of extra keys, and slides the panels in and
 * out with translate animations. The flags digitPanelShown and morePanelShown record which panel
 * is open, and the two animating flags block taps while a panel moves. In action mode, keys chosen
 * from an existing action are collected in selectedKeys and shown right to left in a three-slot
 * number display. onViewCreated binds the views before the base class runs, then sets button
 * visibility, builds the key adapter, wires listeners and chooses the starting panel, which
 * onResume then opens.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.graphics.drawable.Drawable;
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

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IrKeySplitter;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.popup.SelectAlloneTVPopup;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 机顶盒的遥控器基类
 */
public class BaseStbControlFragment extends BaseRemoteControlFragment {
    /**
     * Each of these is also added to keyButtons in bindViews. That list is searched when digits
     * are matched from an action name.
     */
    protected IrKeyButton key0Button, key1Button, key2Button;
    protected IrKeyButton key3Button, key4Button, key5Button;
    protected IrKeyButton key6Button, key7Button, key8Button;
    protected IrKeyButton key9Button, dotDashButton;
    protected IrKeyButton powerButton, menuButton;
    protected IrKeyButton volumeUpButton, volumeDownButton;
    protected IrKeyButton upButton, downButton, leftButton, rightButton, okButton,
            digitButton, moreButton;
    protected LinearLayout digitLayout;
    protected RelativeLayout bottomLayout;
    protected FrameLayout topLayout;
    protected GridView moreKeyGrid;
    protected IrKeyGridAdapter keyAdapter;
    protected RelativeLayout numberLayout;
    protected ImageView clearNumberView;
    /**
     * Sized by MAX_NUMBER_DIGITS, so three slots. bindViews fills them in reverse, with slot 0
     * holding tv_number_3.
     */
    protected TextView[] numberViews = new TextView[MAX_NUMBER_DIGITS];
    /**
     * Set as soon as a show or hide starts, not when its animation ends, so onClick toggles by
     * intent even while a panel is still moving.
     */
    protected boolean digitPanelShown = false;
    /**
     * True from animation start to end. onClick ignores taps on the digit button while this is
     * set.
     */
    protected boolean digitAnimating = false;
    protected boolean morePanelShown = false;
    protected boolean moreAnimating = false;
    protected static final int MAX_NUMBER_DIGITS = 3;
    protected static final int ANIMATION_DURATION = 500;
    protected SelectAlloneTVPopup selectTvPopup;
    /**
     * Keys picked in action mode, in pick order. fillNumberViews shows at most the last three.
     */
    protected List<IrKeyButton> selectedKeys = new ArrayList<>();

    /**
     * Slides the digit panel down by the gap between its top edge and the bottom bar, then hides
     * it. For example, a bottom bar at y=900 and a top frame at y=200 give a 700 px drop.
     */
    private void hideDigitPanel() {
        int topY = topLayout.getTop();
        // In action mode with the number row showing, the panel starts at the power button, so the
        // measurement starts there too.
        if (isAction && numberLayout != null && numberLayout.getVisibility() == View.VISIBLE) {
            topY = powerButton.getTop();
        }
        int value = bottomLayout.getTop() - topY;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, value);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                digitAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes GONE only when the animation ends, so it stays visible while
                // it slides.
                digitLayout.setVisibility(View.GONE);
                digitAnimating = false;
            }
        });
        digitLayout.startAnimation(animation);
        Drawable selectedDrawable = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_bg_green_selector));
        // Puts back the green background and the "123" label that showDigitPanel swapped for the
        // pull-down icon. Alpha 255 makes the background fully opaque.
        digitButton.setBackgroundDrawable(selectedDrawable);
        digitButton.getBackground().setAlpha(255);
        digitButton.setText("123");
        digitPanelShown = false;
    }

    private void hideMorePanel() {
        // Same slide as the digit panel, measured from the grid's own top to the bottom bar.
        int value = bottomLayout.getTop() - moreKeyGrid.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, value);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                moreAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreKeyGrid.setVisibility(View.GONE);
                moreAnimating = false;
            }
        });
        moreKeyGrid.startAnimation(animation);
        Drawable selectedDrawable = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_allone2_more_selector));
        moreButton.setBackgroundDrawable(selectedDrawable);
        morePanelShown = false;
    }

    /** The remote is a set-top box (device type 32). */
    protected boolean isStb() {
        // A null device counts as not a set-top box.
        return device != null && device.getDeviceType() == 32;
    }

    private void updateButtonVisibility() {
        // The digit button needs a set-top box or action mode, plus irLibrary.hasNumberKeys(). The more button
        // needs the same mode and a loaded key list.
        int visibility = ((isStb() || isAction) && irLibrary.hasNumberKeys()) ? View.VISIBLE : View.GONE;
        digitButton.setVisibility(visibility);
        moreButton.setVisibility((isStb() || isAction) && irKeys != null ? View.VISIBLE : View.GONE);
    }

    private void refreshKeyAdapter(boolean notify) {
        // Nothing is built while irKeys is null, which leaves the grid empty until key data
        // arrives.
        if (irKeys != null) {
            // notify=false always builds and attaches a fresh adapter. notify=true updates the
            // existing adapter in place and does nothing if none has been built yet.
            if (!notify) {
                keyAdapter = new IrKeyGridAdapter(getActivity(), irKeys, irData.fre, keyClickListener, false);
                keyAdapter.setSelectable(isAction);
                keyAdapter.setSelectedAction(action);
                moreKeyGrid.setAdapter(keyAdapter);
            } else {
                if (keyAdapter != null) {
                    keyAdapter.setSelectable(isAction);
                    keyAdapter.setSelectedAction(action);
                    keyAdapter.updateKeys(irKeys, irData.fre);
                }
            }

        }
    }

    /**
     * Runs before super.onViewCreated, so every button field and keyButtons are already filled
     * when the base class starts.
     */
    private void bindViews(View view) {
        key0Button = (IrKeyButton) view.findViewById(R.id.irKeyButton0);
        key1Button = (IrKeyButton) view.findViewById(R.id.irKeyButton1);
        key2Button = (IrKeyButton) view.findViewById(R.id.irKeyButton2);
        key3Button = (IrKeyButton) view.findViewById(R.id.irKeyButton3);
        key4Button = (IrKeyButton) view.findViewById(R.id.irKeyButton4);
        key5Button = (IrKeyButton) view.findViewById(R.id.irKeyButton5);
        key6Button = (IrKeyButton) view.findViewById(R.id.irKeyButton6);
        key7Button = (IrKeyButton) view.findViewById(R.id.irKeyButton7);
        key8Button = (IrKeyButton) view.findViewById(R.id.irKeyButton8);
        key9Button = (IrKeyButton) view.findViewById(R.id.irKeyButton9);
        menuButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMenu);
        volumeUpButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeAdd);
        volumeDownButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonVolumeMinus);
        powerButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);

        moreButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMore);
        Drawable selectedDrawable = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_allone2_more_selector));
        moreButton.setBackgroundDrawable(selectedDrawable);

        digitButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDigit);
        Drawable selectedDrawable2 = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_bg_green_selector));
        digitButton.setBackgroundDrawable(selectedDrawable2);

        upButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonUp);
        downButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDown);
        leftButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonLeft);
        rightButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonRight);
        okButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonOk);
        dotDashButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonDotDash);
        digitLayout = (LinearLayout) view.findViewById(R.id.digitLinearLayout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
        topLayout = (FrameLayout) view.findViewById(R.id.topFrameLayout);
        moreKeyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);

        numberLayout = (RelativeLayout) view.findViewById(R.id.rl_number);
        // Filled in reverse: tv_number_1 is slot 2 and tv_number_3 is slot 0. Together with the
        // index formula in fillNumberViews, this puts the first picked key in tv_number_1.
        numberViews[2] = (TextView) view.findViewById(R.id.tv_number_1);
        numberViews[1] = (TextView) view.findViewById(R.id.tv_number_2);
        numberViews[0] = (TextView) view.findViewById(R.id.tv_number_3);
        clearNumberView = (ImageView) view.findViewById(R.id.img_clear_number);

        // The layout might not contain the clear icon, so it is wired only when found.
        if (clearNumberView != null) {
            clearNumberView.setOnClickListener(this);
        }

        // Order matters for initListener: when labels repeat, the first button in this list whose
        // label matches a digit wins.
        keyButtons.add(key0Button);
        keyButtons.add(key1Button);
        keyButtons.add(key2Button);
        keyButtons.add(key3Button);
        keyButtons.add(key4Button);
        keyButtons.add(key5Button);
        keyButtons.add(key6Button);
        keyButtons.add(key7Button);
        keyButtons.add(key8Button);
        keyButtons.add(key9Button);
        keyButtons.add(menuButton);
        keyButtons.add(powerButton);
        keyButtons.add(volumeUpButton);
        keyButtons.add(volumeDownButton);
        keyButtons.add(upButton);
        keyButtons.add(downButton);
        keyButtons.add(leftButton);
        keyButtons.add(rightButton);
        keyButtons.add(okButton);
        keyButtons.add(dotDashButton);

        // Returning true takes every touch on the open digit panel, so taps on its background do
        // not reach the views behind it.
        digitLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Only sets flags; onResume opens the panel later. An "irs control" command or a head fid
     * opens the digit panel, a mode fid or value2 of 0 opens none, and any other value2 opens the
     * more-keys grid.
     */
    private void initDigitState() {
        if (isAction && action != null) {
            //处理数字
            if ("irs control".equals(action.getCommand())) {
                digitPanelShown = true;
            } else {
                if (IrKeySplitter.isHeadFid(action.getValue2())) {
                    digitPanelShown = true;
                } else if (IrKeySplitter.isModeFid(action.getValue2(), device.getDeviceType())) {

                } else if (action.getValue2() == 0) {

                } else {
                    morePanelShown = true;
                }
            }
        }
    }

    /**
     * Reverse of hideDigitPanel: the panel starts the same distance lower and slides up to its
     * laid-out place.
     */
    private void showDigitPanel() {
        int topY = topLayout.getTop();
        if (isAction && numberLayout != null && numberLayout.getVisibility() == View.VISIBLE) {
            topY = powerButton.getTop();
        }
        int value = bottomLayout.getTop() - topY;
        TranslateAnimation animation = new TranslateAnimation(0, 0, value, 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                digitAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                digitAnimating = false;
            }
        });
        digitLayout.startAnimation(animation);
        // Made visible right after the animation starts, so it appears at the animation's first,
        // lowered frame.
        digitLayout.setVisibility(View.VISIBLE);
        Drawable selectedDrawable = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_allone_pulldown_selector));
        digitButton.setBackgroundDrawable(selectedDrawable);
        // The label is cleared because the pull-down icon now marks the button as a collapse
        // control.
        digitButton.setText("");
        digitPanelShown = true;
    }

    private void showMorePanel() {
        int value = bottomLayout.getTop() - moreKeyGrid.getTop();
        TranslateAnimation animation = new TranslateAnimation(0, 0, value, 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                moreAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreAnimating = false;
            }
        });
        moreKeyGrid.startAnimation(animation);
        moreKeyGrid.setVisibility(View.VISIBLE);
        Drawable selectedDrawable = ThemeDrawables.getInstance().getStateDrawable(
                "#4a4a4a",
                getResources().getDrawable(R.drawable.icon_allone_pulldown_selector));
        moreButton.setBackgroundDrawable(selectedDrawable);
        morePanelShown = true;
    }

    /**
     * 填充数字，只最左边的显示有效值.
     *
     * @param keys 选中的按键
     */
    protected void fillNumberViews(List<IrKeyButton> keys) {
        int maxLength = numberViews.length;
        if (!CollectionUtils.isEmptyCollection(keys)) {
            // The clear icon is shown only while at least one key is selected.
            clearNumberView.setVisibility(View.VISIBLE);
            for (int i = 0; i < keys.size(); i++) {
                int index = keys.size() - 1 - i;
                if (index <= 2) {
                    try {
                        numberViews[index].setText(keys.get(i).getText().toString());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        numberViews[index].setText("");
                    }
                }
            }
            // With fewer than three keys, slots from size up to 2 are blanked. For example, two
            // keys leave slot 2 empty, which removes any digit left from an earlier, longer pick.
            if (keys.size() < 3) {
                for (int i = keys.size(); i < 3; i++) {
                    numberViews[i].setText("");
                }
            }
        } else {
            clearNumberView.setVisibility(View.GONE);
            for (int i = 0; i < maxLength; i++) {
                numberViews[i].setText("");
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Also called again from onIrDataLoaded, so these setters must tolerate running more than
        // once.
        digitButton.setOnClickListener(this);
        digitButton.getBackground().setAlpha(255);
        moreButton.setOnClickListener(this);
        if (isAction && action != null) {
            //根据指令选中数字和快捷键
            if ("irs control".equals(action.getCommand()) && CollectionUtils.isEmptyCollection(selectedKeys)) {
                // Falls back to getActionName when getName is empty. With neither set, no keys are
                // selected.
                String digitText = action.getName();
                if (TextUtils.isEmpty(digitText)) {
                    digitText = action.getActionName();
                }
                if (!TextUtils.isEmpty(digitText)) {
                    int length = digitText.length();
                    for (int i = 0; i < length; i++) {
                        // Each character of the text is compared with every button's label. Only
                        // the first match is added, and characters with no matching button are
                        // skipped.
                        String value = digitText.substring(i, i + 1);
                        for (int j = 0; j < keyButtons.size(); j++) {
                            if (value.equals(keyButtons.get(j).getText().toString())) {
                                MyLogger.hlog().v("找到对应的按键:" + value);
                                selectedKeys.add(keyButtons.get(j));
                                break;
                            }
                        }
                    }
                    fillNumberViews(selectedKeys);
                }
            }


        }
    }

    @Override
    public void onIrDataLoaded(IrData data) {
        super.onIrDataLoaded(data);
        updateButtonVisibility();
        // If an adapter already exists it is updated in place; otherwise a new one is built now
        // that keys may have arrived.
        refreshKeyAdapter(keyAdapter != null);
        // Re-run so the digit panel can match keys against the newly loaded data.
        initListener();
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        if (keyAdapter != null) {
            // Only marks the new action and redraws. The key list itself is left as it is.
            keyAdapter.setSelectedAction(action);
            keyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button checks only its own animating flag. A tap during its own slide is dropped,
        // while the other panel's slide does not block it.
        if (id == R.id.irKeyButtonDigit) {
            if (digitAnimating) {
                return;
            }
            // If the other panel is open, it is hidden and this one shown in the same tap, so at
            // most one panel is meant to be open.
            if (morePanelShown) {
                hideMorePanel();
                showDigitPanel();
            } else if (digitPanelShown) {
                hideDigitPanel();
            } else {
                showDigitPanel();
            }
        } else if (id == R.id.irKeyButtonMore) {
            if (moreAnimating) {
                return;
            }
            if (digitPanelShown) {
                hideDigitPanel();
                showMorePanel();
            } else if (morePanelShown) {
                hideMorePanel();
            } else {
                showMorePanel();
            }
        } else if (id == R.id.img_clear_number) {
            // Clears the selection, blanks the display, then reports the now empty list to the key
            // listener.
            selectedKeys.clear();
            fillNumberViews(selectedKeys);
            keyClickListener.onSelectedKeysChanged(selectedKeys);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //避免因为列表改变了数字面板因为被删除或者拖动行为然后被隐藏了
        if (isAction) {
            // onViewCreated runs before onResume, so flags set by initDigitState are turned into
            // visible panels here on the first resume.
            if (digitPanelShown && !digitLayout.isShown()) {
                showDigitPanel();
            }
            if (morePanelShown && !moreKeyGrid.isShown()) {
                showMorePanel();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before the base class's onViewCreated so that keyButtons is already
        // filled.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        updateButtonVisibility();
        // The first build always creates a new adapter, ignoring any earlier one.
        refreshKeyAdapter(false);
        initListener();
        initDigitState();

        // Hides the clear icon when initListener found no digits to select.
        if (CollectionUtils.isEmptyCollection(selectedKeys) && clearNumberView != null) {
            clearNumberView.setVisibility(View.GONE);
        }
    }

}
