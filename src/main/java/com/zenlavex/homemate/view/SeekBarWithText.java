/*
 * Wraps a SeekBar so callers work in a min-to-max range while the bar itself runs from 0 to max -
 * min, and shows the current value in a label that moves along above the bar. setMinAndMax sets
 * the bar range and end labels, and setProgress, getProgress and the forwarded listener callbacks
 * all shift values by min. Each onMeasure recomputes how many pixels the label moves per step, and
 * refreshAnchorText places the label from that step on every progress change.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.TextMoveLayout;

public class SeekBarWithText extends RelativeLayout {

    /**
     * Pixels the label moves per progress step, recomputed in every onMeasure.
     */
    private float moveStep;
    private SeekBar seekbar;
    private TextView anchorText;
    private TextView tvLeftMin;
    private TextView tvRightMax;

    /**
     * Value range callers see; the underlying bar runs from 0 to max - min.
     */
    private int min;
    private int max;

    public SeekBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarWithText(Context context) {
        super(context);
        init(context);
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private ViewGroup.LayoutParams layoutParams;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_seekbar, this, true);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        tvLeftMin = (TextView) findViewById(R.id.tvLeftMin);
        tvRightMax = (TextView) findViewById(R.id.tvRightMax);
        anchorText = new TextView(context);
        anchorText.setTextColor(getResources().getColor(R.color.scene_board_text_color));
        anchorText.setTextSize(14);
        anchorText.setGravity(Gravity.CENTER);
        // The height of 50 is raw pixels, not dp.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        TextMoveLayout textMoveLayout = ((TextMoveLayout) findViewById(R.id.textMoveLayout));
        textMoveLayout.addView(anchorText, layoutParams);

        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    /**
     * Places the label at progress * moveStep + 40dp + 5dp, as wide as its text and from 20 to 80
     * raw pixels vertically. Example: min 16 and progress 4 show "20"; with moveStep 5.5 at
     * density 2 (5dp = 10px, 40dp = 80px) the left edge is 22 + 80 + 10 = 112.
     */
    private void refreshAnchorText(int progress) {
        String shows = String.valueOf(progress + min);
        float measureText = anchorText.getPaint().measureText(shows);
        float move = CommonUtil2.dpToPxRounded(getContext(), 5f);
        float seek = CommonUtil2.dpToPxRounded(getContext(), 40f);
        int a = (int) (progress * moveStep + seek + move);
        int b = (int) (a + measureText);


        anchorText.layout(a, 20, b, 80);
        anchorText.setText(shows + "");
    }

    /**
     * Forwards bar events to the outer listener, adding min to the progress so the listener sees
     * the caller's value.
     */
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            refreshAnchorText(progress);

            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(seekBar, progress + min, fromUser);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        }
    }


    /**
     * Step = (bar width - width of "00" - 2 × 5dp) / (max - min); a 600px bar, 30px text, 10px
     * margin and range 0 to 100 give 5.5px per step. When max equals min the float division yields
     * a non-finite step instead of throwing. The label is then repositioned for the current
     * progress.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measureText = anchorText.getPaint().measureText("00");
        float move = CommonUtil2.dpToPxRounded(getContext(), 5f);
        moveStep = (seekbar.getMeasuredWidth() - measureText - move * 2) * 1.0f / (this.max - this.min);

        refreshAnchorText(seekbar.getProgress());
    }

    /**
     * Changes only the stored max used by onMeasure; the bar's own range and right label stay as
     * they are.
     */
    public void setMax(int seekBarMax) {
        this.max = seekBarMax;
    }

    /**
     * Sets the bar range to max - min and writes both end labels; 16 to 30 gives a bar from 0 to
     * 14.
     */
    public void setMinAndMax(int seekBarMin, int seekBarMax) {
        this.min = seekBarMin;
        this.max = seekBarMax;
        if (seekbar != null) {
            seekbar.setMax(seekBarMax - seekBarMin);
        }

        if (tvLeftMin != null) {
            tvLeftMin.setText(String.valueOf(seekBarMin));
        }

        if (tvRightMax != null) {
            tvRightMax.setText(String.valueOf(seekBarMax));
        }

    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * Takes a value in caller terms; 20 with min 16 sets bar progress 4.
     */
    public void setProgress(int progressValue) {
        if (seekbar != null) {
            seekbar.setProgress(progressValue - min);
        }
    }

    /**
     * Returns min when there is no bar.
     */
    public int getProgress() {
        if (seekbar != null) {
            return seekbar.getProgress() + min;
        }
        return min;
    }

}
