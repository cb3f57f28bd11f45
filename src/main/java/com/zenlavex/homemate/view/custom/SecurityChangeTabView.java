/*
 * A two-tab switcher that inflates a layout with two TimingCountdownTab children and turns taps on
 * them into a selected position: 0 for the timing tab and 1 for the countdown tab. Clicks and
 * reset both go through setSelectedPosition. That method restyles the tabs according to the arm
 * and remote flags, then reports the position to the registered listener. setTabSelectedView only
 * restyles. The flags are read at selection time, so they must be set before a selection for them
 * to take effect.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;

/**
 * 安防切换界面
 */
public class SecurityChangeTabView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    public TimingCountdownTab timingTopTab;
    public TimingCountdownTab countdownTopTab;
    private OnTabSelectedListener listener;
    private boolean isArmView = false;
    private boolean isRemoteView = false;

    public static final int TIMING_POSITION = 0;
    public static final int COUNTDOWN_POSITION = 1;

    public SecurityChangeTabView(Context context) {
        this(context, null);
    }

    public SecurityChangeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout fills the width and wraps its height. init must run after addView
        // because findViewById searches the children just added.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.security_change_tab_view, null);
        addView(view, params);
        init();
    }

    private void init() {
        timingTopTab = (TimingCountdownTab) findViewById(R.id.timingTopTab);
        countdownTopTab = (TimingCountdownTab) findViewById(R.id.countdownTopTab);
        timingTopTab.setOnClickListener(this);
        countdownTopTab.setOnClickListener(this);
    }

    public void initName(String tabTimingText, String tabCountdownText) {
        timingTopTab.setName(tabTimingText);
        countdownTopTab.setName(tabCountdownText);
    }

    public void initBackground() {
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through without restyling or notifying.
        switch (v.getId()) {
            case R.id.timingTopTab:
                setSelectedPosition(TIMING_POSITION);
                break;

            case R.id.countdownTopTab:
                setSelectedPosition(COUNTDOWN_POSITION);
                break;
        }
    }

    /**
     * Forwards whichever position was chosen, timing or countdown. With no listener registered the
     * tabs are still restyled but nothing is reported.
     */
    private void onTimingTabSelected(int selectedType) {
        if (listener != null) {
            listener.onTabSelected(selectedType);
        }
    }

    /**
     * Selecting timing this way also fires the listener, unlike setTabSelectedView.
     */
    public void reset(){
        setSelectedPosition(TIMING_POSITION);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Restyles only, with no listener callback, and ignores the arm and remote flags. 0 and 1
     * match TIMING_POSITION and COUNTDOWN_POSITION; any other value leaves both tabs as they are.
     */
    public void setTabSelectedView(int position) {

        switch (position) {
            case 0:
                timingTopTab.setSelected();
                countdownTopTab.setUnselected();
                break;
            case 1:
                countdownTopTab.setSelected();
                timingTopTab.setUnselected();
                break;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        switch (selectedPosition) {
            case TIMING_POSITION:
                // In arm mode the selected/unselected styling is skipped, so the tabs keep their
                // previous look, but the listener below is still notified.
                if (!isArmView) {
                    timingTopTab.setSelected();
                    countdownTopTab.setUnselected();
                }
                // Remote mode also swaps text colours and left/right backgrounds. The chosen side
                // gets white text on its pressed drawable and the other side black text on the
                // plain one.
                if (isRemoteView) {
                    timingTopTab.setTextColorAndBackDrawable(mContext.getResources()
                                    .getColor(R.color.white),
                            mContext.getResources().getDrawable(R.drawable.remote_btn_save_pre_left));
                    countdownTopTab.setTextColorAndBackDrawable(mContext.getResources()
                                    .getColor(R.color.black),
                            mContext.getResources().getDrawable(R.drawable.remote_btn_save_right));
                }
                onTimingTabSelected(TIMING_POSITION);
                break;

            case COUNTDOWN_POSITION:
                if (!isArmView) {
                    countdownTopTab.setSelected();
                    timingTopTab.setUnselected();
                }
                if (isRemoteView) {
                    timingTopTab.setTextColorAndBackDrawable(mContext.getResources()
                                    .getColor(R.color.black),
                            mContext.getResources().getDrawable(R.drawable.remote_btn_save_left));
                    countdownTopTab.setTextColorAndBackDrawable(mContext.getResources()
                                    .getColor(R.color.white),
                            mContext.getResources().getDrawable(R.drawable.remote_btn_save_pre_right));
                }
                onTimingTabSelected(COUNTDOWN_POSITION);
                break;
        }

    }

    /**
     * Affects only later setSelectedPosition calls; the tabs are not restyled here.
     */
    public void setArmView(boolean armView) {
        isArmView = armView;
    }

    public void setRemoteView(boolean remoteView) {
        isRemoteView = remoteView;
    }

    public interface OnTabSelectedListener {
        /**
         * 当选择后
         *
         * @param position 当前选中的位置,0表示定时,1表示倒计时
         */

        void onTabSelected(int position);
    }

}
