/*
 * Shows rows with a title, a quoted description shortened to fit and an add button that reflects
 * each item's selected state. The constructor computes the button colour and the allowed
 * description width once. getView reuses row views through a holder and re-binds every field.
 * Button clicks go to the supplied listener, which reads the item from the tag_hmitem tag.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.ListBaseAdapter;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;

import app.theme.ThemeDrawables;

import java.util.List;

public class TitleDescribeAdapter extends ListBaseAdapter<HMItem> {
    private final int fontColor;
    private final int describeWidth;
    private View.OnClickListener clickListener;
    private Activity activity;

    public TitleDescribeAdapter(Activity activity, List<HMItem> hmItems, View.OnClickListener clickListener) {
        super(hmItems);
        this.activity = activity;
        this.clickListener = clickListener;
        // Parses the colour string from the app settings; Color.parseColor throws for a malformed
        // value.
        fontColor = Color.parseColor(AppSettingUtil.getFontColor());
        int screenWidth = CommonUtil2.getScreenSizePixels(activity)[0];
        final int paddingLeftRight = activity.getResources().getDimensionPixelSize(R.dimen.padding_x4) * 2;
        // Allows 82% of the screen width minus both side paddings. For example, with a 1080 px
        // screen and 32 px padding: (1080 - 64) * 82 / 100 = 833 px, using integer division.
        describeWidth = (screenWidth - paddingLeftRight) * (100 - 18) / 100;
        MyLogger.kLog().d("screenWidth:" + screenWidth + ",paddingLeftRight:" + paddingLeftRight + ",descTextWidth:" + describeWidth);
    }

    /**
     * Measures in pixels with the given view's paint, so it uses that view's text size and
     * typeface.
     */
    public static float measureTextWidth(TextView textView, String text) {
        Paint mPaint = textView.getPaint();
        return mPaint.measureText(text);
    }

    @Override
    public void updateItems(List<HMItem> hmItems) {
        setItems(hmItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleDescribeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TitleDescribeViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_title_describe_button, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            viewHolder.button = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleDescribeViewHolder) convertView.getTag();
        }

        HMItem item = items.get(position);
        String desc = item.getDescribe();
        float text_width = measureTextWidth(viewHolder.describe, desc);
        if (text_width > describeWidth) {
            // Scales the character count by the ratio of allowed width to measured width, assuming
            // evenly wide characters. For example, 40 characters measuring 1000 px with an 833 px
            // limit gives 33. Two more characters are then dropped to make room for the appended
            // ellipsis and closing quote.
            int realLen = (int) (desc.length() * describeWidth / text_width);
            String newDesc = desc.substring(0, realLen - 2) + "...\"";
            MyLogger.kLog().d(desc + " text length is " + text_width + ",newDesc:" + newDesc + ",realLen:" + realLen);
            desc = newDesc;
        }

        viewHolder.title.setText(item.getTitle());
        viewHolder.describe.setText(desc);
        // The background and button state are set on every bind so recycled rows don't keep
        // another item's look.
        viewHolder.button.setBackgroundDrawable(ThemeDrawables.getInstance().getWhiteRectBorderBackground(ViHomeProApp.getStaticContext()));
        // Selected items show "added" with the button disabled and greyed; others show "add",
        // enabled and in the settings colour.
        if (item.isSelected()) {
            viewHolder.button.setText(R.string.added);
            viewHolder.button.setEnabled(false);
            viewHolder.button.setTextColor(convertView.getContext().getResources().getColor(R.color.popup_item_color));
        } else {
            viewHolder.button.setText(R.string.add);
            viewHolder.button.setEnabled(true);
            viewHolder.button.setTextColor(fontColor);
        }

        // The listener and item tag are reassigned on every bind, so a recycled button reports its
        // current item.
        viewHolder.button.setOnClickListener(clickListener);
        viewHolder.button.setTag(R.id.tag_hmitem, item);
        convertView.setTag(R.id.tag_hmitem, item);
        return convertView;
    }

    private static class TitleDescribeViewHolder {

        private TextView title;
        private TextView describe;
        private TextView button;
    }
}
