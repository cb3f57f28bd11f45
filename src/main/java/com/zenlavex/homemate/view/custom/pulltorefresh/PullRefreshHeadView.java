package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.widget.TextView;

/**
 * The head view of {@link PullRefreshView}: the loading text shown while a pull-down refresh runs.
 * It stays up for refresh_delay_time milliseconds after the refresh completes.
 */
public class PullRefreshHeadView extends TextView {

    private int refresh_delay_time;

    public PullRefreshHeadView(Context context) {
        super(context);
    }

    /**
     * How long, in milliseconds, the head view stays up after the refresh completes; 0 hides it at
     * once.
     */
    public void setRefresh_delay_time(int refresh_delay_time) {
        this.refresh_delay_time = refresh_delay_time;
    }

    public int getRefresh_delay_time() {
        return refresh_delay_time;
    }
}
