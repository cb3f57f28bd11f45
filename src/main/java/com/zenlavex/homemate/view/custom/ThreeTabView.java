/*
 * Hosts three tabs inflated from a layout and turns taps on them into a position 0, 1 or 2, which
 * it reports to a single OnTabSelectedListener. A click runs onClick, which maps the tab id to a
 * position and calls setSelectedPosition. That method restyles the tabs' text colour and
 * background only when isClotheShorseView is set, then notifies the listener. setTabSelectedView
 * is a separate path that marks one tab selected and the other two unselected without notifying
 * anyone. The tabs are looked up in the constructor, so they exist for every public method once
 * construction ends.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;

public class ThreeTabView extends RelativeLayout implements View.OnClickListener {
    public static final int ONE_POSITION = 0;
    public static final int TWO_POSITION = 1;
    public static final int THREE_POSITION = 2;
    public TimingCountdownTab oneTopTab;
    public TimingCountdownTab twoTopTab;
    public TimingCountdownTab threeTopTab;

    private boolean isClotheShorseView = false;
    private OnTabSelectedListener listener;
    private Context mContext;

    /**
     * Delegates with null attributes so both constructors share the inflate-then-init sequence.
     */
    public ThreeTabView(Context context) {
        this(context, null);
    }

    /**
     * Must run after the layout is added, because findViewById only searches this view's existing
     * children, and the three ids must be present in three_tab_view.
     */
    private void init() {
        oneTopTab = (TimingCountdownTab) findViewById(R.id.oneTopTab);
        twoTopTab = (TimingCountdownTab) findViewById(R.id.twoTopTab);
        threeTopTab = (TimingCountdownTab) findViewById(R.id.threeTopTab);

        oneTopTab.setOnClickListener(this);
        twoTopTab.setOnClickListener(this);
        threeTopTab.setOnClickListener(this);

        oneTopTab.setTextSize(13);
        twoTopTab.setTextSize(13);
        threeTopTab.setTextSize(13);
    }

    public ThreeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout fills the width and takes the height of its content.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(View.inflate(context, R.layout.three_tab_view, null), layoutParams);
        init();
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onThreeTabSelected(int position) {
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void initName(String nameOne, String nameTwo, String nameThree){
        oneTopTab.setName(nameOne);
        twoTopTab.setName(nameTwo);
        threeTopTab.setName(nameThree);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three tabs fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.oneTopTab:
                setSelectedPosition(ONE_POSITION);
                break;
            case R.id.twoTopTab:
                setSelectedPosition(TWO_POSITION);
                break;
            case R.id.threeTopTab:
                setSelectedPosition(THREE_POSITION);
                break;
        }
    }

    /**
     * Only toggles the tabs' selected state; it neither fires the listener nor changes the styling
     * applied by setSelectedPosition, and a position outside 0–2 leaves the tabs unchanged.
     */
    public void setTabSelectedView(int position) {
        switch (position) {
            case ONE_POSITION:
                oneTopTab.setSelected();
                twoTopTab.setUnselected();
                threeTopTab.setUnselected();
                break;
            case TWO_POSITION:
                twoTopTab.setSelected();
                oneTopTab.setUnselected();
                threeTopTab.setUnselected();
                break;
            case THREE_POSITION:
                threeTopTab.setSelected();
                oneTopTab.setUnselected();
                twoTopTab.setUnselected();
                break;
        }
    }

    /**
     * When isClotheShorseView is true, styles the chosen tab white on a highlighted background and
     * the others black on plain backgrounds, then reports the position; an unknown position does
     * neither. Programmatic calls take this path too, so the listener fires even when no tab was
     * tapped.
     */
    public void setSelectedPosition(int position) {
        switch (position) {
            case ONE_POSITION:
                if (isClotheShorseView) {
                    oneTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.white), mContext.getResources().getDrawable(R.drawable.remote_btn_save_pre_left));
                    twoTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_middle));
                    threeTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_right));
                }
                onThreeTabSelected(ONE_POSITION);
                break;
            case TWO_POSITION:
                if (isClotheShorseView) {
                    oneTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_left));
                    twoTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.white), mContext.getResources().getDrawable(R.drawable.remote_btn_save_pre_middle));
                    threeTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_right));
                }
                onThreeTabSelected(TWO_POSITION);
                break;
            case THREE_POSITION:
                if (isClotheShorseView) {
                    oneTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_left));
                    twoTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.black), mContext.getResources().getDrawable(R.drawable.remote_btn_save_middle));
                    threeTopTab.setTextColorAndBackDrawable(mContext.getResources().getColor(R.color.white), mContext.getResources().getDrawable(R.drawable.remote_btn_save_pre_right));
                }
                onThreeTabSelected(THREE_POSITION);
                break;
        }
    }

    /**
     * Selects the first tab through setSelectedPosition, so the listener is notified as well.
     */
    public void reset() {
        this.setSelectedPosition(ThreeTabView.ONE_POSITION);
    }

    /**
     * Only stores the flag; the tabs are restyled on the next setSelectedPosition call, not now.
     */
    public void setClotheShorseView(boolean clotheShorseView) {
        isClotheShorseView = clotheShorseView;
    }
}
