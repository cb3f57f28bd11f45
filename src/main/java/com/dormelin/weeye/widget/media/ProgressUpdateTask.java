/*
 * While the view's player plays, converts its position to milliseconds and passes it to the view's
 * media callback, then posts view.updateThread on the view's handler 800 ms later.
 */
package com.dormelin.weeye.widget.media;

import java.util.Calendar;
import java.util.Date;

public final class ProgressUpdateTask implements Runnable{

    //进度条更新线程
    public final IjkVideoView view;
    public Calendar calendar;
    public Date date;

    public ProgressUpdateTask(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // With no handler nothing is posted again, so the cycle ends.
        if (view.handler == null) {
            return;
        }
        // lazily create the objects used to convert the position
        if (calendar == null) {
            calendar = Calendar.getInstance();
            date = new Date();
        }
        if (view.getMediaPlayer() != null && view.getMediaPlayer().isPlaying()) {
            //进度条相关
            long position;
            // With playOther the from-zero position is used as is.
            if (view.playOther) {
                position = view.getMediaPlayer().getCurrentPositionFrom0();
            } else {
                long currentPosition = view.getMediaPlayer().getCurrentPosition();
                position = currentPosition * 1000L;

                if (position >= 0) {
                    // keep only the time of day (local time zone), in milliseconds
                    date.setTime(position);
                    calendar.setTime(date);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    // Only the time of day in the local zone is kept: 3725 becomes 3,725,000 ms,
                    // which is 01:02:05 in UTC giving 3,725,000, but 09:02:05 in UTC+8 giving
                    // 32,525,000.
                    position = (hour * 3600 + minute * 60 + second) * 1000;
                }
            }

            view.mMediaCallback.upDateProgress(position);
        }
        // Posted even when not playing, so polling continues.
        view.handler.postDelayed(view.updateThread, 800);
    }
}
