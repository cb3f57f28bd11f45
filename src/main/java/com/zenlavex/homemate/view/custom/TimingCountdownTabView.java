package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two-tab switch (timing / countdown, record all / abnormal, remote models...). It is the same
 * view as {@link SecurityChangeTabView}: two {@link TimingCountdownTab}s, a listener told of the
 * selected position (0 or 1), the arm view (tabs keep their look) and the remote view (segmented
 * look) variants.
 */
public class TimingCountdownTabView extends SecurityChangeTabView {

    public TimingCountdownTabView(Context context) {
        super(context);
    }

    public TimingCountdownTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
