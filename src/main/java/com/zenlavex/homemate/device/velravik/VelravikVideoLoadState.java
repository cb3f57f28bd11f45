/*
 * A RelativeLayout overlay that inflates its own progress bar and text, and switches between
 * hidden, loading, failed and firmware-upgrade looks for a video list load. Most setters set the
 * visibility of the container, bar and text together. A tap on the text calls the registered
 * TryAgainListener, if there is one, whatever state is showing.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * @Description 根据摄像头的是否支持录像录像状态 也就是加载视频列表状态，提示加载类型，加载成功等
 */
public class VelravikVideoLoadState extends RelativeLayout {

    private ProgressBar progressBar; //加载进度条
    private TextView stateText;  //加载文字
    private TryAgainListener tryAgainListener;

    public VelravikVideoLoadState(Context context) {
        super(context);
        init(context, null);
    }

    public VelravikVideoLoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's children part of this
        // RelativeLayout, so findViewById in initViews finds them.
        LayoutInflater.from(context).inflate(R.layout.velravik_video_load_state, this, true);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        stateText = (TextView) findViewById(R.id.tv_video_load_state);
        stateText.setOnClickListener(clickListener);
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tryAgainListener != null) {
                tryAgainListener.tryAgain();
            }
        }
    };

    /**
     * The initial and success states look the same: everything is hidden.
     */
    public void setIntState() {
        this.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }

    public void setLoadSuccessState() {
        this.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }

    public void setLoadingState() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        stateText.setVisibility(VISIBLE);

        // Clears the retry icon that an earlier fail state may have set.
        stateText.setCompoundDrawablesRelative(null, null, null, null);
        stateText.setText(R.string.pull_down_to_refreshing);
    }

    public void setLoadFailState() {
        setLoadFailState(R.string.load_fail_try_again);
    }

    public void setLoadFailState(int failText) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);

        Drawable topDrawable = getResources().getDrawable(R.drawable.icon_again);
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set first from
        // its minimum size.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable
                .getMinimumHeight());
        stateText.setCompoundDrawablesRelative(null, topDrawable, null, null);
        stateText.setText(failText);
    }

    /**
     * 其他不可抗拒因素 固件升级
     *
     * @param upgradeState 固件升级提示的内容
     */
    public void setFirmWareUpgradeState(String upgradeState) {
        // The container's own visibility is left as it is, so this text shows only when the view
        // is already visible.
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);

        stateText.setCompoundDrawablesRelative(null, null, null, null);
        stateText.setText(upgradeState);
    }


    /**
     * Replaces any previous listener; with null, taps on the text do nothing.
     */
    public void setTryAgainPlayVideo(TryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }

    public interface TryAgainListener {
        void tryAgain();
    }

}
