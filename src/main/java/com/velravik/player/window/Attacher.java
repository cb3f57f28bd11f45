/*
 * Overlays loading feedback on a player view: a simulated percentage indicator, a thumbnail, a
 * no-data message and a retry panel. Each child view is created the first time it is needed and is
 * afterwards only shown or hidden. The progress is faked by a Handler that reposts ACTION_LOAD
 * every 160 ms, raising the percentage by one until it reaches a randomly chosen ceiling.
 * onShowLoadPb starts this loop from 1, and onPlaying queues a dismissal 50 ms later that hides
 * the thumbnail and indicator. onTimeout replaces both with a retry panel whose click calls the
 * OnConnectListener and then hides the panel.
 */
package com.velravik.player.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenlavex.homemate.R;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.sdk.utils.LogUtil;

import java.io.File;
import java.util.Random;

/**
 * 该类的作用是基于播放器的一些视觉上的控制，比如进度条，重试等
 */
public class Attacher extends FrameLayout {

    protected LoadingView mLoadingView;
    /**
     * Current simulated percentage; loadPb resets it to 1, and the Handler loop raises it up to
     * waitProgress.
     */
    protected int mProgress = 30;
    protected ImageButton mRetryButton;
    protected ImageView mThumbView;
    protected RelativeLayout mRetryRl;
    protected TextView mRetryAlertTv;
    protected TextView mNoDataTips;
    protected String mThumbPath;


    /**
     * Message codes for uiHandler: step the progress, hide the indicator and thumbnail, and hide
     * the retry panel.
     */
    protected final int ACTION_LOAD = 2;
    protected final int ACTION_DISMISS_LOAD = 3;
    protected final int ACTION_DISMISS_RETRY = 4;

    public Attacher(Context context) {
        super(context);
    }

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_LOAD) {
                // Each step adds one and reposts itself after delayMillis; once mProgress reaches
                // waitProgress the loop stops posting and leaves the indicator at that value.
                // Going from 1 to a ceiling of 89 takes 88 steps, about 14 seconds.
                if (mProgress < waitProgress && mLoadingView != null) {
                    ++mProgress;

                    mLoadingView.setProgress(mProgress);
                    sendEmptyMessageDelayed(ACTION_LOAD, delayMillis);
                } else {
                    // When the loop stops at 99 or more, it also hides the thumbnail and the
                    // indicator.
                    if (mProgress >= 99) {
                        onHideLoadThumb();
                        onHideLoadPd();
                    }
                }
            } else if (msg.what == ACTION_DISMISS_LOAD) {
                LogUtil.d("showVideoState", "ACTION_DISMISS_LOAD = " + System.currentTimeMillis());
                onHideLoadThumb();
                onHideLoadPd();
            } else if (msg.what == ACTION_DISMISS_RETRY) {
                mRetryRl.setVisibility(GONE);
            }
            super.handleMessage(msg);
        }
    };

    private void hideThumb() {
        if (mThumbView != null) {
            mThumbView.setVisibility(GONE);
        }
    }

    private void loadPb() {
        // The indicator is added once and centred; later calls reuse it.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mLoadingView.setLayoutParams(lp);
            addView(mLoadingView);
        }
        if (mRetryRl != null) {
            mRetryRl.setVisibility(GONE);
        }

        if (mNoDataTips != null) {
            mNoDataTips.setVisibility(GONE);
        }

        // Each call restarts the simulation from 1 with a fresh random ceiling.
        mProgress = 1;
        mLoadingView.setVisibility(VISIBLE);
        setWaitProgress(95);
        LogUtil.d("showVideoState", "loadPb removeMessages(ACTION_DISMISS_LOAD) = " + System
                .currentTimeMillis());
        // Drops a dismissal still queued by an earlier onPlaying, which would otherwise hide this
        // new indicator 50 ms later.
        uiHandler.removeMessages(ACTION_DISMISS_LOAD);
        uiHandler.sendEmptyMessage(ACTION_LOAD);
    }

    private void loadThumb(String imagePath) {
        if (mThumbView == null) {
            mThumbView = new ImageView(getContext());
            mThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(2, 2, 2, 2);
            mThumbView.setLayoutParams(lp);
            addView(mThumbView);
        }
        // A null path keeps the last stored one, so onShowLoadThumb(null) reloads the previous
        // thumbnail. If no path was ever stored, only the empty view is created and nothing is
        // loaded.
        if (imagePath != null) {
            mThumbPath = imagePath;
        }
        if (mThumbPath == null) {
            return;
        }
        // Reads the file without the memory cache, so a file rewritten at the same path is decoded
        // again. A tenth-size version is shown first, and black fills the view while loading.
        Glide.with(getContext())
                .load(new File(mThumbPath))
                .apply(new RequestOptions().skipMemoryCache(true).placeholder(android.R.color.black))
                .thumbnail(0.1f)
                .into(mThumbView);
        mThumbView.setVisibility(VISIBLE);
    }

    protected int waitProgress = 95;
    private long delayMillis = 160;

    // 该加载进度条是模拟的,等待上限随机取 80~98,参数未使用
    private void setWaitProgress(int max) {
        // Example: nextInt returns 50, 50/100f is 0.5, 19 * 0.5 = 9.5, plus 80 is 89.5, truncated
        // to 89.
        waitProgress = (int) (80 + (19) * (new Random().nextInt(100) / 100f));
    }

    public void clear() {
        if (mRetryRl != null) {
            mRetryRl.setVisibility(GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
        if (mThumbView != null) {
            mThumbView.setVisibility(GONE);
        }
        if (mNoDataTips != null) {
            mNoDataTips.setVisibility(GONE);
        }
    }

    public void hidePb() {
        if (mRetryRl != null) {
            mRetryRl.setVisibility(GONE);
        }
        if (mNoDataTips != null) {
            mNoDataTips.setVisibility(GONE);
        }
        // Removing ACTION_LOAD stops the simulated progress loop. Removing ACTION_DISMISS_LOAD
        // cancels a hide queued by onPlaying, since this call hides the indicator itself.
        uiHandler.removeMessages(ACTION_LOAD);
        LogUtil.d("showVideoState", "hidePb removeMessages(ACTION_DISMISS_LOAD) = " + System
                .currentTimeMillis());
        uiHandler.removeMessages(ACTION_DISMISS_LOAD);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    public void loadThumbBitmap(Bitmap bitmap, boolean isFitXY) {
        // The scale type is set only when this call creates the view, so isFitXY has no effect if
        // loadThumb or an earlier call built it. Visibility is left unchanged, so a thumbnail
        // hidden earlier stays hidden.
        if (mThumbView == null) {
            mThumbView = new ImageView(getContext());
            if (isFitXY) {
                mThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mThumbView.setScaleType(ImageView.ScaleType.CENTER);
            }
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(2, 2, 2, 2);
            mThumbView.setLayoutParams(lp);
            addView(mThumbView);
        }
        mThumbView.setImageBitmap(bitmap);
    }

    public void loadThumbDrawable(Drawable drawable, boolean isFitXY) {
        // Follows the same creation rules as loadThumbBitmap: the scale type is set only on first
        // creation and visibility is untouched.
        if (mThumbView == null) {
            mThumbView = new ImageView(getContext());
            if (isFitXY) {
                mThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mThumbView.setScaleType(ImageView.ScaleType.CENTER);
            }
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(2, 2, 2, 2);
            mThumbView.setLayoutParams(lp);
            addView(mThumbView);
        }
        mThumbView.setImageDrawable(drawable);

    }

    public void onHideLoadPd() {
        hidePb();
    }

    public void onHideLoadThumb() {
        hideThumb();
    }

    public void onNoDataView() {
        // Created once as a full-size black panel with white centred text; it stays visible until
        // loadPb, hidePb or clear hides it.
        if (mNoDataTips == null) {
            mNoDataTips = new TextView(getContext());
            mNoDataTips.setGravity(Gravity.CENTER);
            mNoDataTips.setBackgroundColor(Color.BLACK);
            mNoDataTips.setTextColor(Color.WHITE);
            mNoDataTips.setTextSize(14);
            mNoDataTips.setText(R.string.no_video);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(2, 2, 2, 2);
            mNoDataTips.setLayoutParams(lp);
            addView(mNoDataTips);
        }
        mNoDataTips.setVisibility(VISIBLE);
    }

    public void onPlaying() {
        LogUtil.d("showVideoState", "onPlaying currentTime = " + System.currentTimeMillis());
        // Picks a new random ceiling and posts an extra step. It then queues ACTION_DISMISS_LOAD
        // 50 ms later, which hides the thumbnail and indicator wherever the progress stands.
        setWaitProgress(99);
        uiHandler.sendEmptyMessage(ACTION_LOAD);

        Message msg = Message.obtain();
        msg.what = ACTION_DISMISS_LOAD;
        uiHandler.sendMessageDelayed(msg, 50);
    }

    public void onRetry(final OnConnectListener onConnectListener, final int channel) {
        // The listener is called first, and the panel is hidden 100 ms later through uiHandler.
        // onTimeout removes that pending message if the panel has to show again.
        onConnectListener.onRetry(channel);
        Message msg = new Message();
        msg.what = ACTION_DISMISS_RETRY;
        uiHandler.sendMessageDelayed(msg, 100);
    }

    public void onShowLoadPb() {
        loadPb();
    }

    public void onShowLoadThumb(String imagePath) {
        loadThumb(imagePath);
    }

    public void onTimeout(final int channel, final OnConnectListener onConnectListener) {
        onHideLoadThumb();
        onHideLoadPd();

        // The panel, button and text are each built once, and their click listeners are bound at
        // creation. Later timeouts therefore keep the channel and listener of the first call.
        if (mRetryRl == null) {
            mRetryRl = new RelativeLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mRetryRl.setLayoutParams(lp);
            addView(mRetryRl);

        }

        if (mRetryButton == null) {
            mRetryButton = new ImageButton(getContext());
            mRetryButton.setBackgroundResource(0);
            mRetryButton.setImageResource(R.drawable.refresh);
            mRetryButton.setId(R.id.retry_button);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRetryButton.setLayoutParams(lp);
            mRetryButton.setOnClickListener(reTryClick(channel, onConnectListener));
            mRetryRl.addView(mRetryButton);
        }

        // Cancels a hide still queued by a recent onRetry, so the panel shown below stays visible.
        uiHandler.removeMessages(ACTION_DISMISS_RETRY);
        mRetryButton.setVisibility(VISIBLE);

        if (mRetryAlertTv == null) {
            mRetryAlertTv = new TextView(getContext());
            mRetryAlertTv.setTextColor(Color.WHITE);
            String first = getContext().getString(R.string.network_bad);
            String second = getContext().getString(R.string.pls_retry);
            SpannableString message = new SpannableString(first + second);
            // Only the second string is underlined, from the end of the first string to the end of
            // the combined text.
            message.setSpan(new UnderlineSpan(), first.length(),
                    first.length() + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRetryAlertTv.setText(message);
            mRetryAlertTv.setClickable(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Places the text under the button by id; the earlier block ensures the button exists
            // before this view is added.
            lp.addRule(RelativeLayout.BELOW, mRetryButton.getId());
            lp.setMargins(0, 10, 0, 0);
            mRetryAlertTv.setOnClickListener(reTryClick(channel, onConnectListener));
            mRetryRl.addView(mRetryAlertTv, lp);
        }
        mRetryAlertTv.setVisibility(VISIBLE);
        mRetryRl.setVisibility(VISIBLE);
    }

    @NonNull
    public OnClickListener reTryClick(final int channel, final OnConnectListener
            onConnectListener) {
        // Each call builds a new listener that holds channel and onConnectListener and passes them
        // to onRetry on click.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry(onConnectListener, channel);

            }
        };
    }

    public Attacher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Attacher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
