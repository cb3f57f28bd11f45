/*
 * Lets the user pick weekdays for a repeating schedule from seven toggle TextViews, with a title
 * and a summary line. refresh paints each toggle from a bitmask and enables or disables them all;
 * a click flips one toggle, rebuilds the mask from every toggle, reports it to the listener and
 * updates the summary via WeekRepeatUtil. Selection state lives only in each toggle's tag ("yes"
 * or "no"): refresh writes it, onClick and getSelectedWeek read it. The Monday-first order of
 * weekCheckBoxes ties index i both to mask bit 1 << i and to day number i + 1, so that list's
 * order matters to both paths.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.WeekRepeatUtil;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 星期设置控件.----自定义的全局控件
 *
 */
public class NewStyleWeekRepeatView extends LinearLayout implements View.OnClickListener {
    /**
     * 锁提醒功能
     */
    public final static int TYPE_LOCK = 0x01;

    /**
     * 视频
     */
    public final static int TYPE_VIDEO = 0x02;

    /**
     * 控件的内容显示类型
     */
    private int contentType;

    /**
     * Tag values marking a day selected or not; a toggle with no tag yet counts as unselected
     * everywhere.
     */
    private static final String SELECT = "yes";
    private static final String UN_SELECT = "no";

    private Context mContext;
    private TextView timeRepeatTitle;
    private TextView timeRepeatTextView;
    private TextView timeRepeatSunCheckBox;//周日
    private TextView timeRepeatMonCheckBox;//周一
    private TextView timeRepeatTuesCheckBox;//周二
    private TextView timeRepeatWedCheckBox;//周三
    private TextView timeRepeatThurCheckBox;//周四
    private TextView timeRepeatFriCheckBox;//周五
    private TextView timeRepeatSatCheckBox;//周六

    /**
     * Monday-to-Sunday order: index 0 is Monday, index 6 is Sunday.
     */
    private List<TextView> weekCheckBoxes = new ArrayList<>();
    /**
     * Reused by getSelectedWeek, which clears and refills it, so every caller gets the same list
     * instance.
     */
    private List<Integer> weeks = new ArrayList<>();
    private OnSelectWeekListener onSelectWeekListener;

    public NewStyleWeekRepeatView(Context context) {
        super(context);
        init(context);
    }

    public NewStyleWeekRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor so the layout is inflated and wired exactly once.
     */
    public NewStyleWeekRepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public NewStyleWeekRepeatView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater
                .from(context);
        // Attaches the inflated children to this layout so the lookups in findViews can find them.
        inflater.inflate(R.layout.view_week_repeat_new_style, this, true);
        // Must run before init(), which dereferences the fields it fills.
        findViews();
        init();
    }

    private void init() {
        timeRepeatSunCheckBox.setOnClickListener(this);
        timeRepeatMonCheckBox.setOnClickListener(this);
        timeRepeatTuesCheckBox.setOnClickListener(this);
        timeRepeatWedCheckBox.setOnClickListener(this);
        timeRepeatThurCheckBox.setOnClickListener(this);
        timeRepeatFriCheckBox.setOnClickListener(this);
        timeRepeatSatCheckBox.setOnClickListener(this);
        // Added Monday first, not in the click-listener order above, to match the bit and day
        // numbering.
        weekCheckBoxes.add(timeRepeatMonCheckBox);
        weekCheckBoxes.add(timeRepeatTuesCheckBox);
        weekCheckBoxes.add(timeRepeatWedCheckBox);
        weekCheckBoxes.add(timeRepeatThurCheckBox);
        weekCheckBoxes.add(timeRepeatFriCheckBox);
        weekCheckBoxes.add(timeRepeatSatCheckBox);
        weekCheckBoxes.add(timeRepeatSunCheckBox);

        String tempString = mContext.getString(R.string.setting_lock_remind_period);
        // Strips the first full-width and the first ASCII colon from the shared label string
        // before using it as the title.
        tempString = tempString.replaceFirst("：", "");
        tempString = tempString.replaceFirst(":", "");
        timeRepeatTitle.setText(tempString);
    }

    private void findViews() {
        timeRepeatTitle = findView(R.id.timeRepeatTitle);
        timeRepeatTextView = findView(R.id.timeRepeatTextView);
        timeRepeatSunCheckBox = findView(R.id.timeRepeatSunCheckBox);
        timeRepeatMonCheckBox = findView(R.id.timeRepeatMonCheckBox);
        timeRepeatTuesCheckBox = findView(R.id.timeRepeatTuesCheckBox);
        timeRepeatWedCheckBox = findView(R.id.timeRepeatWedCheckBox);
        timeRepeatThurCheckBox = findView(R.id.timeRepeatThurCheckBox);
        timeRepeatFriCheckBox = findView(R.id.timeRepeatFriCheckBox);
        timeRepeatSatCheckBox = findView(R.id.timeRepeatSatCheckBox);
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    private void setContentText(int repeatMask) {

        // The default contentType 0 matches neither constant and takes the last branch; every
        // branch shows the same WeekRepeatUtil text.
        String repeatText = WeekRepeatUtil.getWeekRepeatText(mContext, repeatMask);
        if (contentType == TYPE_LOCK) {
            timeRepeatTextView.setText(repeatText);
        } else if (contentType == TYPE_VIDEO) {
            timeRepeatTextView.setText(repeatText);
        } else {
            timeRepeatTextView.setText(repeatText);
        }
    }

    /**
     * @param repeatMask 重复类型按位与
     * @param enabled    切换类型中是否设置使能
     * @description: 1.根据当前的repeatMask设置控件的背景
     * 2.获取当前选择的重复类型的值,更新界面
     */
    public void refresh(int repeatMask, boolean enabled) {
        // When disabled, every toggle is painted and tagged unselected, yet the summary below
        // still describes the given mask.
        if (enabled) {
            setCheckBoxBackground(repeatMask);
        } else {
            setCheckBoxBackground(0);
        }
        setStatus(enabled);

        setContentText(repeatMask);
    }

    private void setCheckBoxBackground(int repeatMask) {
        int size;
        if (weekCheckBoxes != null) {
            // Paints only when exactly seven toggles were collected; otherwise tags and looks are
            // left unchanged.
            if (weekCheckBoxes.size() == 7) {
                size = weekCheckBoxes.size();
                for (int i = 0; i < size; i++) {
                    // Shift binds tighter than &, so this tests (1 << i) & repeatMask; e.g. mask
                    // 0x41 selects i = 0 (Monday) and i = 6 (Sunday), and bits above 6 are
                    // ignored.
                    if ((1 << i & repeatMask) > 0) {
                        weekCheckBoxes.get(i).setTag(SELECT);
                        weekCheckBoxes.get(i).setBackgroundDrawable(ThemeDrawables.getInstance().getTimingRightNormalIcon(mContext));
                        weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        weekCheckBoxes.get(i).setTag(UN_SELECT);
                        weekCheckBoxes.get(i).setBackgroundResource(R.drawable.circle_repeat_shape_normal);
                        weekCheckBoxes.get(i).setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null tag (never refreshed) falls into the else branch, so the first click on such a
        // toggle selects it.
        String tag = (String) v.getTag();
        if (tag != null && tag.equals(SELECT)) {
            v.setTag(UN_SELECT);
            v.setBackgroundResource(R.drawable.circle_repeat_shape_normal);
            ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
        } else {
            v.setTag(SELECT);
            v.setBackgroundDrawable(ThemeDrawables.getInstance().getTimingRightNormalIcon(mContext));
            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
        }
        // The mask is rebuilt from all seven tags, not only the clicked toggle's.
        int repeatMask = WeekRepeatUtil.toRepeatMask(getSelectedWeek());
        if (onSelectWeekListener != null) {
            onSelectWeekListener.onSelectWeek(repeatMask);
        }
        setContentText(repeatMask);
    }

    /**
     * @description:获取各天的选择情况
     */
    private List<Integer> getSelectedWeek() {
        // Clearing is needed because the same list persists between calls.
        if (weeks != null && weeks.size() > 0) {
            weeks.clear();
        }
        String tag;
        for (int i = 0; i < weekCheckBoxes.size(); i++) {
            tag = (String) weekCheckBoxes.get(i).getTag();
            if (tag != null) {
                if (tag.equals(SELECT)) {
                    // Day numbers run 1 to 7 from Monday; with Monday and Sunday selected the
                    // result is [1, 7].
                    weeks.add(i + 1);
                }
            }
        }
        return weeks;
    }

    public void setOnSelectWeekListener(OnSelectWeekListener onSelectWeekListener) {
        this.onSelectWeekListener = onSelectWeekListener;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void checkChangeRefresh(int checkedId) {
        // Passes the Monday-first list, so whatever indexing WeekRepeatUtil applies sees that
        // order.
        WeekRepeatUtil.disableClickableDays(checkedId, weekCheckBoxes);
    }

    /**
     * 设置使能状态
     */
    public void setStatus(boolean enabled) {

        // Changes only the enabled state; tags, backgrounds and colours stay until the next
        // refresh.
        timeRepeatSunCheckBox.setEnabled(enabled);
        timeRepeatMonCheckBox.setEnabled(enabled);
        timeRepeatTuesCheckBox.setEnabled(enabled);
        timeRepeatWedCheckBox.setEnabled(enabled);
        timeRepeatThurCheckBox.setEnabled(enabled);
        timeRepeatFriCheckBox.setEnabled(enabled);
        timeRepeatSatCheckBox.setEnabled(enabled);
    }

    /**
     * 设置所有按钮的可点击
     */
    public void setAllCheckBoxClickable(boolean clickable) {
        // Clickability is separate from the enabled state set by setStatus; neither changes tags
        // or looks.
        timeRepeatSunCheckBox.setClickable(clickable);
        timeRepeatMonCheckBox.setClickable(clickable);
        timeRepeatTuesCheckBox.setClickable(clickable);
        timeRepeatWedCheckBox.setClickable(clickable);
        timeRepeatThurCheckBox.setClickable(clickable);
        timeRepeatFriCheckBox.setClickable(clickable);
        timeRepeatSatCheckBox.setClickable(clickable);
    }

    public interface OnSelectWeekListener {
        void onSelectWeek(int repeatMask);
    }

}
