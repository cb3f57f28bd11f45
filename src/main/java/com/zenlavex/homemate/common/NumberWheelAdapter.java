/*
 * Supplies the centred, fixed-height TextView rows of a TosGallery wheel picker from a list of
 * integers. The constructor resolves the row height (50 dp in pixels) and the text colour once.
 * setType and setData change how later rows are labelled, and setData also asks the wheel to
 * redraw. getView reuses a passed-in row, picks a label from the type and suffix, and tags the row
 * with its Integer under R.id.tag_wheel so code holding the row can read the raw value back.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter extends BaseAdapter {
    /**
     * Type codes for setType. The field starts at 0, which matches none of them, so an adapter
     * whose type is never set prints the bare number and never swaps zero for the resource text.
     */
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_MONTH_SHORT = 2;           //月份简写
    public static final int TYPE_MONTH_LONG = 3;            //月份全文
    public static final int TYPE_DAY_PADDED = 4;            //日期不足补上0

    private Context context;
    private List<Integer> items;
    private String suffix;
    private int width = ViewGroup.LayoutParams.FILL_PARENT;
    /**
     * The constructor replaces this with 50 dp converted to pixels, so getView never sees the
     * initializer value.
     */
    private int height = DEFAULT_HEIGHT;
    private static final int DEFAULT_HEIGHT = 50;
    private int type;
    private final int textColor;

    public NumberWheelAdapter(Context context, List<Integer> items, String suffix) {
        this.context = context;
        height = (int) CommonUtil2.dpToPx(context, DEFAULT_HEIGHT);
        this.items = items;
        this.suffix = suffix;
        textColor = context.getResources().getColor(R.color.font_black);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the list and suffix together, so passing a null suffix here turns type-based
     * formatting back on.
     */
    public void setData(List<Integer> items, String suffix) {
        this.items = items;
        this.suffix = suffix;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Unlike getCount, this reads items without a null check, and an index outside the list throws
     * from List.get.
     */
    public Integer getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView tv = null;
        // Only newly built rows get size, gravity and colour. A recycled convertView is cast to
        // TextView and assumed to be styled by an earlier call.
        if (convertView == null) {
            view = tv = new TextView(context);
            tv.setLayoutParams(new TosGallery.LayoutParams(width, height));
            tv.setGravity(Gravity.CENTER);
            int textSize = 16;
            // The size is in dip, so unlike the string wheels this text does not follow the user's
            // font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tv.setTextColor(textColor);
        } else {
            view = convertView;
        }
        if (tv == null) tv = (TextView) view;
        if (items != null && items.size() > 0) {
            int number = items.get(position);
            // Zero shows the string resource only for TYPE_PLAIN. This check runs before the
            // suffix check, so a zero with a suffix still shows the resource text.
            if (number == 0 && type == TYPE_PLAIN) {
                tv.setText(parent.getContext().getString(R.string.all_at_once_new));
            } else if (suffix == null) {
                if (type == TYPE_MONTH_SHORT) {
                    tv.setText(getShortMonthName(number));
                } else if (type == TYPE_MONTH_LONG) {
                    tv.setText(getLongMonthName(number));
                } else if (type == TYPE_DAY_PADDED) {
                    // Pads one-digit values: 7 becomes "07", while 12 stays "12".
                    if (number <= 9) {
                        tv.setText("0" + number);
                    } else {
                        tv.setText(number + "");
                    }
                } else {
                    tv.setText(number + "");
                }
            } else {
                tv.setText(number + " " + suffix);
            }
            // The tag stores the Integer rather than the label, so a month row reads back as 3,
            // not "Mar.".
            view.setTag(R.id.tag_wheel, items.get(position));
        }
        return view;
    }

    /**
     * Maps 1..12 to full month names: 3 gives index 2, "March". Zero or a negative value returns
     * null, which setText shows as empty text. A value above 12 throws from List.get.
     */
    private String getLongMonthName(int position) {
        if (position <= 0) return null;
        List<String> months = new ArrayList<>();
        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");
        return months.get(position - 1);
    }

    private String getShortMonthName(int position) {
        if (position <= 0) return null;
        List<String> months = new ArrayList<>();
        months.add("Jan.");
        months.add("Feb.");
        months.add("Mar.");
        months.add("Apr.");
        // The trailing space keeps this entry four characters long, like every other short name.
        months.add("May ");
        months.add("Jun.");
        months.add("Jul.");
        months.add("Aug.");
        months.add("Sep.");
        months.add("Oct.");
        months.add("Nov.");
        months.add("Dec.");
        return months.get(position - 1);
    }
}
