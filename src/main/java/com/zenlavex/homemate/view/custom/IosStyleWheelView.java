/*
 * Hour and minute picker built from two LoopView wheels in an inflated layout. The first wheel
 * holds "00" to "23" and the second holds "00" to "59", and the getters and setters pass wheel
 * positions straight through as ints. Position i in each list holds the value i, so a position is
 * the hour or minute itself.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.wheelview3d.LoopView;

import io.flutter.Log;

import java.util.ArrayList;

public class IosStyleWheelView extends LinearLayout {
    /**
     * Time is the only style, so init(Style) always builds the hour and minute lists.
     */
    public enum Style {Time}

    ;
    private LoopView mLoopView1, mLoopView2;

    private Context mContext;

    public IosStyleWheelView(Context context) {
        super(context);
        init(context);
    }

    public IosStyleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both longer constructors delegate to the two-argument one, so the style arguments are not
     * passed on.
     */
    public IosStyleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public IosStyleWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_ios_style_wheel, this, true);
        // findViews has to run before init(Style), because setItems is called on the wheel fields
        // that it assigns.
        findViews();
        init(Style.Time);
    }

    private void init(final Style style) {
        switch (style) {
            case Time:
                ArrayList<String> level1 = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    // Single digits get a leading zero, so 7 becomes "07" and every entry has two
                    // characters.
                    level1.add((i < 10 ? "0" : "") + i);
                }

                final ArrayList<String> level2 = new ArrayList<>();
                for (int i = 0; i < 60; i++) {
                    level2.add((i < 10 ? "0" : "") + i);
                }

                mLoopView1.setItems(level1);
                mLoopView2.setItems(level2);

                break;
            default:
                break;
        }
    }


    private void findViews() {
        mLoopView1 = findViewById(R.id.firstWheelView);
        mLoopView2 = findViewById(R.id.secondWheelView);
    }

    protected <T extends View> T findView(int viewID) {
        return findViewById(viewID);
    }

    /**
     * The first wheel's value is returned as the hour, which falls within 0 to 23 given the list
     * built in init.
     */
    public int getCurrentHour() {
        return mLoopView1.getSelectedItem();
    }

    public int getCurrentMinute() {
        return mLoopView2.getSelectedItem();
    }

    /**
     * hour is a position in the 24-item list, so values from 0 to 23 line up with the labels.
     */
    public void setCurrentHour(int hour) {
        mLoopView1.setSelectItem(hour);
        Log.e("ssssss hour", hour + "");

    }

    /**
     * minute is a position in the 60-item list, so values from 0 to 59 line up with the labels.
     */
    public void setCurrentMinute(int minute) {
        mLoopView2.setSelectItem(minute);
        Log.e("ssssss minute", minute + "");

    }
}
