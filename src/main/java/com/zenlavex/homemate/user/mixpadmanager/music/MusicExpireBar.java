/*
 * Shows a notice bar in a host layout when a music service is close to expiring, and opens the
 * music service screen when the bar is tapped. The constructor inflates the bar and decides its
 * visibility from the status and the expiry time. It then either puts the bar into the container
 * or empties the container. The status, expiry and device given at construction are passed
 * unchanged as extras when the bar is clicked.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.TimeFormatUtil;

import java.util.Locale;

public class MusicExpireBar implements View.OnClickListener {
    /**
     * Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000.
     */
    private static final long EXPIRE_WINDOW_MILLIS = 10L * 24 * 60 * 60 * 1000;
    private static final int MILLIS_PER_SECOND = 1000;
    private Activity activity;
    private RelativeLayout container;
    private View barView;
    private TextView expireText;
    private int musicStatus;
    private long expireTime;
    private Device device;

    public MusicExpireBar(Activity activity, RelativeLayout container, int status, long expire, Device device) {
        this.activity = activity;
        this.container = container;
        this.musicStatus = status;
        this.expireTime = expire;
        this.device = device;
        barView = LayoutInflater.from(activity).inflate(R.layout.view_music_bar, null, false);
        barView.setOnClickListener(this);
        expireText = (TextView) barView.findViewById(R.id.tvService);
        boolean show = false;
        // Only status 1 is considered. expire is in seconds, so it is scaled to milliseconds
        // before it is compared with the clock. An expiry 5 days ahead leaves 432,000,000 ms,
        // which is under the window, so the bar shows. A time already past gives a negative
        // difference, which also shows it.
        if (status == 1) {
            long millis = expire * MILLIS_PER_SECOND;
            if (millis - System.currentTimeMillis() < EXPIRE_WINDOW_MILLIS) {
                show = true;
            }
        }
        if (show) {
            showBar(View.VISIBLE);
            // The date in the message uses the same seconds-to-milliseconds scaling before
            // formatting.
            expireText.setText(String.format(Locale.ENGLISH, activity.getResources().getString(R.string.music_will_expire), TimeFormatUtil.formatTime(expire * MILLIS_PER_SECOND)));
        } else {
            showBar(View.GONE);
        }
    }

    private void openService(int musicStatus, long musicExpireTime) {
        Intent intent = new Intent();
        intent.setClass(ViHomeProApp.getStaticContext(), MusicServiceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("MUSIC_STATUS", musicStatus);
        intent.putExtra("MUSIC_EXPIRE_TIME", musicExpireTime);
        activity.startActivity(intent);
    }

    /**
     * Both branches first remove the container's existing children, so the container holds at most
     * this bar; a null container is skipped.
     */
    private void showBar(int visibility) {
        if (visibility == View.VISIBLE) {
            if (container != null) {
                container.removeAllViews();
                container.addView(barView);
            }
        } else {
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        openService(musicStatus, expireTime);
    }
}
