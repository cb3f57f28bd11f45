/*
 * Shows seven tappable day buttons and a summary line for a weekly repeat setting. Each button's
 * selection is kept in its view tag as "yes" or "no". A click flips that tag and the button's
 * look, then rebuilds a day list from all seven tags in Monday-to-Sunday order. WeekRepeatUtil
 * turns that list into a mask, which goes to the listener and into the summary text. refresh works
 * the other way, painting the buttons from a mask in which bit 0 is Monday and bit 6 is Sunday.
 * The label prefix is chosen only when the text is rebuilt, so setContentType should be called
 * before refresh or the first click.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.WeekRepeatUtil;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 每周重复自定义view
 */
public class WeekRepeatView extends LinearLayout implements View.OnClickListener {
    /**
     * Tag values that mark a day button as selected or not; a button whose tag is still null
     * counts as not selected, so its first click selects it.
     */
    private static final String SELECT = "yes";
    private static final String UN_SELECT = "no";
    /**
     * contentType values that choose the summary prefix; any other value, including the default 0,
     * falls back to the generic time-repeat label.
     */
    public static final int TYPE_LOCK = 1;
    public static final int TYPE_VIDEO = 2;
    private LinearLayout timeRepeatLinearLayout;
    private TextView timeRepeatTextView;
    private TextView timeRepeatSunCheckBox;
    private TextView timeRepeatMonCheckBox;
    private TextView timeRepeatTuesCheckBox;
    private TextView timeRepeatWedCheckBox;
    private TextView timeRepeatThurCheckBox;
    private TextView timeRepeatFriCheckBox;
    private TextView timeRepeatSatCheckBox;
    private Context mContext;

    /**
     * May stay null; clicks then still update the buttons and the text but report nothing.
     */
    private OnSelectWeekListener onSelectWeekListener;
    //记录是否是选择的星期
    private List<TextView> weekCheckBoxes = new ArrayList<>();
    //存储choseWeeks
    private List<Integer> weeks = new ArrayList<>();
    private int contentType;//TYPE_LOCK：锁提醒，TYPE_VIDEO:监控视频


    public WeekRepeatView(Context context) {
        super(context);
        init(context);
    }


    public WeekRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor, which runs init exactly once; defStyleAttr is not
     * forwarded.
     */
    public WeekRepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Chains through the three-argument constructor; defStyleRes is not forwarded.
     */
    public WeekRepeatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the layout has to be inflated into this view (attached as its children)
     * before findViews can look them up, and listeners are attached only after the fields are set.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_week_repeat, this, true);
        findViews();
        init();
    }

    /**
     * Unchecked cast to whatever type the caller assigns to, so an id of the wrong view type fails
     * with ClassCastException at the assignment, and an unknown id yields null.
     */
    protected <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }


    private void findViews() {
        timeRepeatLinearLayout = findView(R.id.timeRepeatLinearLayout);
        timeRepeatTextView = findView(R.id.timeRepeatTextView);
        timeRepeatSunCheckBox = findView(R.id.timeRepeatSunCheckBox);
        timeRepeatMonCheckBox = findView(R.id.timeRepeatMonCheckBox);
        timeRepeatTuesCheckBox = findView(R.id.timeRepeatTuesCheckBox);
        timeRepeatWedCheckBox = findView(R.id.timeRepeatWedCheckBox);
        timeRepeatThurCheckBox = findView(R.id.timeRepeatThurCheckBox);
        timeRepeatFriCheckBox = findView(R.id.timeRepeatFriCheckBox);
        timeRepeatSatCheckBox = findView(R.id.timeRepeatSatCheckBox);
    }

    /**
     * All seven buttons share this view as click listener. The list is filled Monday first and
     * Sunday last, so list index i matches mask bit i and day number i + 1.
     */
    private void init() {

        timeRepeatSunCheckBox.setOnClickListener(this);
        timeRepeatMonCheckBox.setOnClickListener(this);
        timeRepeatTuesCheckBox.setOnClickListener(this);
        timeRepeatWedCheckBox.setOnClickListener(this);
        timeRepeatThurCheckBox.setOnClickListener(this);
        timeRepeatFriCheckBox.setOnClickListener(this);
        timeRepeatSatCheckBox.setOnClickListener(this);
        weekCheckBoxes.add(timeRepeatMonCheckBox);
        weekCheckBoxes.add(timeRepeatTuesCheckBox);
        weekCheckBoxes.add(timeRepeatWedCheckBox);
        weekCheckBoxes.add(timeRepeatThurCheckBox);
        weekCheckBoxes.add(timeRepeatFriCheckBox);
        weekCheckBoxes.add(timeRepeatSatCheckBox);
        weekCheckBoxes.add(timeRepeatSunCheckBox);

    }

    @Override
    public void onClick(View v) {

        // Selection is read back from the tag, not from the drawable, so the tag and the look must
        // always be changed together.
        String clickStatus = (String) v.getTag();
        if (clickStatus != null && clickStatus.equals(SELECT)) {
            v.setTag(UN_SELECT);
            v.setBackgroundResource(R.drawable.circle_repeat_shape_normal);
            ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
        } else {
            v.setTag(SELECT);
            v.setBackgroundDrawable(ThemeDrawables.getInstance().getSelectedBackground(mContext));
            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
        }

        // The mask is rebuilt from all seven tags, not just the clicked one, so it matches what
        // the buttons show.
        int weekRepeat = WeekRepeatUtil.toRepeatMask(getSelectedWeek());
        if (onSelectWeekListener != null) {
            onSelectWeekListener.onSelectWeek(weekRepeat);
        }
        setContentText(weekRepeat);
    }


    /**
     * Receives the repeat mask after each user toggle; refresh does not call it.
     */
    public interface OnSelectWeekListener {
        void onSelectWeek(int week);
    }


    public void setOnSelectWeekListener(OnSelectWeekListener listener) {
        onSelectWeekListener = listener;
    }

    //星期重复，选中显示
    private List<Integer> getSelectedWeek() {
        // Reuses and returns the weeks field itself, so a list obtained by an earlier call is
        // overwritten by the next one.
        if (weeks != null && weeks.size() > 0) {
            weeks.clear();
        }
        // Day numbers are list index + 1. Example: Monday and Thursday selected gives [1, 4].
        for (int i = 0; i < weekCheckBoxes.size(); i++) {
            String clickStatus = (String) weekCheckBoxes.get(i).getTag();
            if (clickStatus != null && clickStatus.equals(SELECT)) {
                weeks.add(i + 1);
            }
        }

        return weeks;
    }

    /**
     * 重复星期根据提醒内容，显示多少个
     */
    public void refresh(int repeat, boolean isShowRemindView) {
        // When hidden, every button is painted unselected, while the summary text still uses the
        // given repeat.
        if (isShowRemindView) {
            setCheckBoxBackground(repeat);
        } else {
            setCheckBoxBackground(0);
        }
        setStatus(isShowRemindView);
        setContentText(repeat);
    }

    //根据选择状态改变按钮背景
    private void setCheckBoxBackground(int weeks) {
        // Does nothing unless exactly seven buttons are listed, which init sets up.
        if (weekCheckBoxes != null) {
            int size = weekCheckBoxes.size();
            if (size != 7) {
                return;
            }
            for (int i = 0; i < size; i++) {

                // Shift binds tighter than &, so this tests bit i; bit i maps to list index i.
                // Example: mask 5 has bits 0 and 2, selecting Monday and Wednesday and clearing
                // the other five.
                if ((1 << i & weeks) > 0) {
                    //选中星期
                    weekCheckBoxes.get(i).setTag(SELECT);
                    weekCheckBoxes.get(i).setBackgroundDrawable(ThemeDrawables.getInstance().getSelectedBackground(mContext));
                    weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.white));
                } else {
                    //未选中星期
                    weekCheckBoxes.get(i).setTag(UN_SELECT);
                    weekCheckBoxes.get(i).setBackgroundResource(R.drawable.circle_repeat_shape_normal);
                    weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
    }

    /**
     * Disabling keeps the tags, so the selection remains and shows again once enabled; the row and
     * text backgrounds turn transparent while disabled.
     */
    public void setStatus(boolean isEnable) {
        timeRepeatLinearLayout.setBackgroundResource(isEnable ? R.color.white : R.color.transparent);
        timeRepeatTextView.setBackgroundResource(isEnable ? R.color.white : R.color.transparent);
        timeRepeatSunCheckBox.setEnabled(isEnable);
        timeRepeatMonCheckBox.setEnabled(isEnable);
        timeRepeatTuesCheckBox.setEnabled(isEnable);
        timeRepeatWedCheckBox.setEnabled(isEnable);
        timeRepeatThurCheckBox.setEnabled(isEnable);
        timeRepeatFriCheckBox.setEnabled(isEnable);
        timeRepeatSatCheckBox.setEnabled(isEnable);
    }

    /**
     * Unlike setStatus, leaves the enabled state and the backgrounds alone and only allows or
     * blocks clicks.
     */
    public void setAllCheckBoxClickable(boolean clickable) {
        timeRepeatSunCheckBox.setClickable(clickable);
        timeRepeatMonCheckBox.setClickable(clickable);
        timeRepeatTuesCheckBox.setClickable(clickable);
        timeRepeatWedCheckBox.setClickable(clickable);
        timeRepeatThurCheckBox.setClickable(clickable);
        timeRepeatFriCheckBox.setClickable(clickable);
        timeRepeatSatCheckBox.setClickable(clickable);
    }


    private void setContentText(int weekRepeat) {
        String contentTest = WeekRepeatUtil.getWeekRepeatText(mContext, weekRepeat);
        // Outside Spanish, each space in the day text becomes a comma separator, e.g. "Mon Wed"
        // becomes "Mon, Wed"; the single-space pattern matches literally.
        if (!CommonUtil2.isSpanish()) {
            contentTest = contentTest.replaceAll(" ", ", ");
        }
        // The label prefix depends on contentType; the day text from WeekRepeatUtil is appended
        // directly after it.
        if (contentType == TYPE_LOCK) {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.setting_lock_remind_period) + contentTest);
        } else if (contentType == TYPE_VIDEO) {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.video_repeat) + contentTest);
        } else {
            timeRepeatTextView.setText(mContext.getResources().getString(R.string.time_repeat) + contentTest);
        }
    }


    /**
     * Only stored; the text keeps its old prefix until refresh or a click rebuilds it.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    /**
     * Hands the mask and the Monday-to-Sunday button list to WeekRepeatUtil, so the list order
     * built in init must stay as it is.
     */
    public void checkChangeRefresh(int weekRepeat) {
        WeekRepeatUtil.disableClickableDays(weekRepeat, weekCheckBoxes);

    }
}
