/*
 * Shows a titled progress bar for a filter's remaining life, with a status line under it. Each of
 * the three constructors inflates the same layout into this RelativeLayout and looks up the title,
 * the status text and the bar, after which the setters update each of them. The bar's maximum is
 * 100 until setMax changes it.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;

/**
 * @Description: 剩余时间（寿命）进度条详情
 */

public class RemainProgressBarDetailView extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvStatus;
    private ProgressBar mProgressBar;

    public RemainProgressBarDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public RemainProgressBarDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RemainProgressBarDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setMax(100);
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true places the layout's children directly under this view, so findViews
        // can find them on this.
        LayoutInflater.from(context).inflate(R.layout.remain_progressbar_detail,
                this, true);

        findViews();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setFilterType(int filterType) {
        // Only the display name is kept; the filter type itself is not stored here.
        setTitle(WaterPurifierHelper.getFilterTypeName(filterType));
    }

    public void setTips(String tips, int color) {
        mTvStatus.setText(tips);
        // Null or empty tips clear the text but keep the previous colour; the colour is applied
        // only to non-empty text.
        if (!TextUtils.isEmpty(tips)) {
            mTvStatus.setTextColor(color);
        }
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressBar.setProgressDrawable(drawable);
    }
}
