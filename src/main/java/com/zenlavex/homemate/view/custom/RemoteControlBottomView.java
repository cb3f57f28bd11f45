package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;

/**
 * Bottom bar of the remote matching screen. It pages through the candidate remotes of a brand
 * (index of viewpagerSize) and, after a key was sent, asks whether the appliance responded. Each
 * "responds" counts a matched key; once passCount keys matched, the remote can be saved (middle
 * button). The arrow points the user to the next remote when the current one does not fit.
 */
public class RemoteControlBottomView extends LinearLayout implements View.OnClickListener {

    /** The matching screen, told of every button of the bar. */
    public interface RemoteControlBottomBtnClickListener {
        /** The arrow that moves on to the next remote was tapped. */
        void leftToRightImgOnClick(View view);

        /** Back to the previous remote. */
        void preView();

        /** On to the next remote. */
        void nextView();

        /** The appliance responded to the last key. */
        void responseClick();

        /** The appliance did not respond to the last key. */
        void noResponseClick();

        /** Save the current remote. */
        void middleClick();
    }

    private RemoteControlBottomBtnClickListener listener;
    private Device device;
    private int index;
    private int viewpagerSize;
    private int passCount = 1;
    private int matchedCount;

    private ImageView preButton;
    private ImageView nextButton;
    private ImageView arrowView;
    private TextView pageText;
    private TextView middleButton;
    private LinearLayout responseLayout;
    private TextView responseButton;
    private TextView noResponseButton;

    public RemoteControlBottomView(Context context) {
        super(context);
        init(context);
    }

    public RemoteControlBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteControlBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        responseLayout = new LinearLayout(context);
        responseLayout.setOrientation(HORIZONTAL);
        responseLayout.setGravity(Gravity.CENTER);
        responseButton = newButton(context, R.string.remote_match_responded);
        noResponseButton = newButton(context, R.string.remote_match_no_response);
        responseLayout.addView(responseButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        responseLayout.addView(noResponseButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        responseLayout.setVisibility(GONE);
        addView(responseLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout pagerLayout = new LinearLayout(context);
        pagerLayout.setOrientation(HORIZONTAL);
        pagerLayout.setGravity(Gravity.CENTER_VERTICAL);
        preButton = new ImageView(context);
        preButton.setImageResource(R.drawable.arrow_back);
        nextButton = new ImageView(context);
        nextButton.setImageResource(R.drawable.arrow_right);
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        middleButton = newButton(context, R.string.save);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_arrow_right);
        arrowView.setVisibility(GONE);
        pagerLayout.addView(preButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pagerLayout.addView(pageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pagerLayout.addView(middleButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pagerLayout.addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pagerLayout.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(pagerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        responseButton.setOnClickListener(this);
        noResponseButton.setOnClickListener(this);
        refresh();
    }

    private static TextView newButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(textRes);
        return button;
    }

    /**
     * Starts paging over viewpagerSize remotes from the first one.
     */
    public void initData(int viewpagerSize, RemoteControlBottomBtnClickListener listener) {
        this.viewpagerSize = viewpagerSize;
        this.listener = listener;
        index = 0;
        matchedCount = 0;
        responseLayout.setVisibility(GONE);
        refresh();
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public int getIndex() {
        return index;
    }

    public int getViewpagerSize() {
        return viewpagerSize;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
        refresh();
    }

    public int getPassCount() {
        return passCount;
    }

    /** Keys of the current remote the appliance responded to; the save button needs passCount. */
    public void setMatchedCount(int matchedCount) {
        this.matchedCount = matchedCount;
        responseLayout.setVisibility(GONE);
        refresh();
    }

    /** Shows the arrow towards the next remote. */
    public void showArrow() {
        showArrow(true);
    }

    public void showArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            responseLayout.setVisibility(GONE);
        }
    }

    /** A key was sent: asks whether the appliance responded. */
    public void showResponse() {
        arrowView.setVisibility(GONE);
        responseLayout.setVisibility(VISIBLE);
    }

    /** Moves to the next remote; its matched keys start again from 0. */
    public void showNext() {
        if (index + 1 < viewpagerSize) {
            index++;
        }
        matchedCount = 0;
        responseLayout.setVisibility(GONE);
        refresh();
    }

    private void showPre() {
        if (index > 0) {
            index--;
        }
        matchedCount = 0;
        responseLayout.setVisibility(GONE);
        refresh();
    }

    private void refresh() {
        pageText.setText(viewpagerSize > 0 ? (index + 1) + "/" + viewpagerSize : "");
        preButton.setEnabled(index > 0);
        preButton.setAlpha(index > 0 ? 1f : 0.4f);
        nextButton.setEnabled(index + 1 < viewpagerSize);
        nextButton.setAlpha(index + 1 < viewpagerSize ? 1f : 0.4f);
        middleButton.setEnabled(matchedCount >= passCount);
        middleButton.setAlpha(matchedCount >= passCount ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == preButton) {
            if (index > 0) {
                showPre();
                listener.preView();
            }
        } else if (v == nextButton) {
            listener.nextView();
        } else if (v == arrowView) {
            arrowView.setVisibility(GONE);
            listener.leftToRightImgOnClick(v);
            listener.nextView();
        } else if (v == middleButton) {
            if (matchedCount >= passCount) {
                listener.middleClick();
            }
        } else if (v == responseButton) {
            listener.responseClick();
        } else if (v == noResponseButton) {
            responseLayout.setVisibility(GONE);
            listener.noResponseClick();
        }
    }
}
