/*
 * Shows a filter-life progress bar with a button that toggles between reset and cancel reset. A
 * caller sets the device and filter type and registers a ResetFilterCallBack, and each click
 * passes these, the current resetType and a FilterResetListener to that callback. When that
 * listener reports a time-out for the same device, the button reverts to reset. resetType starts
 * at 0, and setResetType keeps the stored mode and the button label in step.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.waterpurifier.FilterResetListener;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;

/**
 * @Description: 带有复位功能的剩余时间（寿命）进度条
 */

public class RemainProgressBarResetView extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvStatus;
    private ProgressBar mProgressBar;
    private TextView mTvReset;
    private int resetType;
    private Context mContext;
    private int filterType;
    private Device device;

    public interface ResetFilterCallBack {
        /**
         * Gets the current mode (0 reset, 1 cancel reset) and a listener the implementation can
         * call when the operation times out.
         */
        void reset(Device device, int resetType, int filterType, FilterResetListener timeOutCallBack);
    }

    public RemainProgressBarResetView(Context context) {
        super(context);
        init(context, null);
    }

    public RemainProgressBarResetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RemainProgressBarResetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setMax(100);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.remain_progressbar_reset,
                this, true);
        // Kept for the string lookups in setResetType.
        mContext = context;
        findViews();
        // Must follow findViews, because the click listener is attached to mTvReset.
        initListener();
        resetType = 0;
        mTvReset.setText(context.getResources().getString(R.string.reset));
    }

    private FilterResetListener filterResetTimeOutCallBack;

    public FilterResetListener getFilterResetTimeOutCallBack() {
        return filterResetTimeOutCallBack;
    }

    private void initListener() {
        // Built once per view, so getFilterResetTimeOutCallBack returns the same instance that
        // clicks hand to the callback.
        filterResetTimeOutCallBack = new FilterResetListener() {
            @Override
            public void resetTimeOut(String controlId, String deviceId) {
                // Only a time-out whose controlId equals this view's device id restores the reset
                // label; deviceId is not compared, and with no device set nothing happens.
                if (device != null && device.getDeviceId().equals(controlId)) {
                    setResetType(0);
                }
            }
        };


        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered callback a click does nothing; with one but no device or a
                // negative filter type, the click is only logged.
                if (resetFilterCallBack != null) {
                    // filterType defaults to 0, so this check fails only for a negative type that
                    // was set explicitly.
                    if (device != null && filterType >= 0) {
                        resetFilterCallBack.reset(device, resetType, filterType, filterResetTimeOutCallBack);
                    } else {
                        MyLogger.wlog().w("无法进行复位或者取消复位操作，device=" + device + "; filterType=" + filterType);
                    }
                }
            }
        });
    }

    private ResetFilterCallBack resetFilterCallBack;

    public void setResetFilterCallBack(ResetFilterCallBack resetFilterCallBack) {
        this.resetFilterCallBack = resetFilterCallBack;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setFilterType(int filterType) {
        // Stored so clicks can report it, then mapped to a display name for the title.
        this.filterType = filterType;
        setTitle(WaterPurifierHelper.getFilterTypeName(filterType));
    }

    public void setTips(String tips, int color) {
        mTvStatus.setText(tips);
        // Null or empty tips clear the text but keep the earlier colour.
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

    public void setReset(String reset) {
        mTvReset.setText(reset);
    }

    public int getFilterType() {
        return filterType;
    }

    // 0：复位，1：取消复位
    public void setResetType(int resetType) {
        this.resetType = resetType;
        // Values other than 0 and 1 are stored but leave the label as it was; after
        // setResetType(2) the old text stays while clicks report 2.
        if (resetType == 0) {
            setReset(mContext.getString(R.string.reset));
        } else if (resetType == 1) {
            setReset(mContext.getString(R.string.cancel_reset));
        }
    }


    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
