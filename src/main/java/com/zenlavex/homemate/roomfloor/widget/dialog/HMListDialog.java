/*
 * Builds a bottom sheet dialog that lists items, with an optional title bar above the list and an
 * optional cancel row below it. Items come from a DialogItem list, from plain strings wrapped with
 * no icon, or from a caller adapter used as it is. onCreateView builds the bare view tree
 * according to showCancel. setupViews then styles it from the fields the chained setters fill,
 * attaches ItemAdapter unless an adapter was supplied, and makes the rows slide in with a
 * staggered layout animation. A row tap is only forwarded to OnOperItemClickListener; nothing here
 * closes the dialog on a row tap.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义对话框
 * 底部出现选择列表
 */
public class HMListDialog extends BottomBaseDialog<HMListDialog> {
    private TextView titleView, cancelView;
    private View divider;
    private ListView listView;

    /**
     * Passed through dp2px wherever it is used; 0 gives square corners.
     */
    private float cornerRadius = 0;
    private int titleBackgroundColor = Color.parseColor("#ddffffff");
    /**
     * Heights go through dp2px, and text sizes are applied as COMPLEX_UNIT_SP, so 18 means 18sp.
     */
    private float titleHeight = 50;
    private int titleTextColor = Color.parseColor("#4a4a4a");
    private float titleTextSize = 18;
    private int listBackgroundColor = Color.parseColor("#ddffffff");
    private int dividerColor = Color.parseColor("#cccccc");
    private int dividerHeight = 1;
    private int cancelStrokeColor = Color.parseColor("#dedede");
    private int itemStrokeColor = Color.parseColor("#14494949");
    private int itemTextColor = Color.parseColor("#4a4a4a");
    private float itemTextSize = 18;
    private float itemHeight = 50;
    private boolean titleVisible = true;
    private int cancelTextColor = Color.parseColor("#4a4a4a");
    private float cancelTextSize = 18;
    private String title;

    private ArrayList<DialogItem> items = new ArrayList<>();
    /**
     * Per-row text color overrides keyed by position; rows with no entry use itemTextColor.
     */
    private Map<Integer, Integer> itemTextColors = new HashMap<>();
    private OnOperItemClickListener operItemListener;
    /**
     * When null, setupViews falls back to ItemAdapter over items; when supplied, ItemAdapter,
     * itemTextColors and showItemValue play no part.
     */
    private BaseAdapter adapter;
    private LayoutAnimationController layoutAnimation;
    /**
     * Read only in onCreateView, so changing it after the view tree is built has no effect on
     * whether cancelView exists.
     */
    private boolean showCancel = true;
    /** Row text alignment: 0 centred, 1 at the start. */
    protected int itemGravity = 0;
    /** Shows each item's subtitle at the end of its row (e.g. a dial code). */
    protected boolean showItemValue = false;

    public HMListDialog(Context context, ArrayList<DialogItem> mItems, View animateView) {
        super(context, animateView);
        // Copies the caller's entries into the internal list, so later changes to the caller's
        // list do not alter the dialog; the DialogItem objects themselves are shared.
        this.items.addAll(mItems);
        initDefaults();
    }

    public HMListDialog(Context context, String[] mItems, View animateView) {
        super(context, animateView);
        this.items = new ArrayList<>();
        for (String item : mItems) {
            // Value 0 means no icon: getView hides the ImageView for it.
            items.add(new DialogItem(item, 0));
        }
        initDefaults();
    }

    public HMListDialog(Context context, BaseAdapter adapter, View animateView) {
        super(context, animateView);
        // items stays empty here, so the list shows whatever this adapter provides.
        this.adapter = adapter;
        initDefaults();
    }

    private void initDefaults() {
        widthScale(1f);
        setCanceledOnTouchOutside(true);
        // Each row starts six of its own heights below its final place and slides up over 350 ms,
        // after a 150 ms offset.
        Animation animSet = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0f);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(350);
        animSet.setStartOffset(150);
        // The 0.12 delay is a fraction of the 350 ms duration, so row n starts at about 150 + 42·n
        // ms; for example, the third row (n = 2) starts at 234 ms.
        layoutAnimation = new LayoutAnimationController(animSet, 0.12f);
        layoutAnimation.setInterpolator(new DecelerateInterpolator());
        // The default title text, replaced by setTitle or setTitleText.
        title = getContext().getString(R.string.tip);
    }


    /** The rows the dialog lists, in display order. */
    public ArrayList<DialogItem> getItems() {
        // Returns the live list rather than a copy, so edits through it change what ItemAdapter
        // renders.
        return items;
    }

    public HMListDialog setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }


    public HMListDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public HMListDialog setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }


    public HMListDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public HMListDialog setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }


    public HMListDialog setItemStrokeColor(int itemStrokeColor) {
        this.itemStrokeColor = itemStrokeColor;
        return this;
    }

    public HMListDialog setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        return this;
    }

    public HMListDialog setItemTextColorAt(int position, int itemTextColor) {
        if (itemTextColors == null) {
            itemTextColors = new HashMap<>();
        }
        // A later call for the same position replaces the earlier color.
        this.itemTextColors.put(position, itemTextColor);
        return this;
    }

    public HMListDialog setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
        return this;
    }

    public HMListDialog setLayoutAnimation(LayoutAnimationController layoutAnimation) {
        this.layoutAnimation = layoutAnimation;
        return this;
    }

    public HMListDialog setListBackgroundColor(int listBackgroundColor) {
        this.listBackgroundColor = listBackgroundColor;
        return this;
    }


    public void focusContent() {
        try {
            // Any failure is logged and ignored, so the cancel row still gets focus below.
            getContentView().requestFocus();
        } catch (Exception e) {
            MyLogger.kLog().e(e.getMessage());
        }

        if (cancelView != null) {
            // When a cancel row exists it is made focusable even in touch mode and takes focus
            // last, so it ends up focused instead of the content view.
            cancelView.setFocusable(true);
            cancelView.setFocusableInTouchMode(true);
            cancelView.requestFocus();
            cancelView.setClickable(true);
        }
    }


    public void setOperItemListener(OnOperItemClickListener operItemListener) {
        this.operItemListener = operItemListener;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    /**
     * Builds every row from scratch and ignores convertView, so no view is recycled between rows.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows items.size() directly.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogItem item = items.get(position);
            LinearLayout llContent = new LinearLayout(context);
            llContent.setOrientation(LinearLayout.HORIZONTAL);
            llContent.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
            // A 15dp end gap separates the icon from the text; the icon is hidden when the item
            // has no image.
            icon.setPaddingRelative(0, 0, dp2px(15), 0);
            llContent.addView(icon);

            TextView itemTextView = new TextView(context);
            itemTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemTextView.setSingleLine(true);
            itemTextView.setGravity(Gravity.CENTER);
            // A per-position override wins over the shared itemTextColor.
            if (itemTextColors != null && itemTextColors.containsKey(position)) {
                itemTextView.setTextColor(itemTextColors.get(position));
            } else {
                itemTextView.setTextColor(itemTextColor);
            }
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
            itemTextView.setHeight(dp2px(itemHeight));

            // Only value 1 switches to start alignment with 20dp padding on both sides; any other
            // value keeps the centred text set above.
            if (itemGravity == 1) {
                itemTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                itemTextView.setPaddingRelative(dp2px(20), 0, dp2px(20), 0);
            }
            llContent.addView(itemTextView);
            // With showItemValue on and a non-null subtitle, the title switches to zero width with
            // weight 1, so it fills the free space and the value sits at the row's end; rows
            // without a subtitle keep a full-width title.
            if (showItemValue && item.subtitle != null) {
                itemTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                TextView valueView = new TextView(context);
                valueView.setText(item.subtitle);
                valueView.setTextColor(itemTextColor);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
                valueView.setPaddingRelative(0, 0, dp2px(20), 0);
                llContent.addView(valueView);
            }
            final float r = dp2px(cornerRadius);
            // With the title shown, the selector receives a flag marking the last row. Without a
            // title, it receives the count and position, e.g. 3 and 0 for the first of three rows.
            if (titleVisible) {
                llContent.setBackgroundDrawable(BackgroundFactory.bottomItemSelector(r, 0, itemStrokeColor, position == (items.size() - 1)));
            } else {
                llContent.setBackgroundDrawable(BackgroundFactory.listItemSelector(r, 0, itemStrokeColor, items.size(), position));
            }

            // value serves as the image resource id, and 0 hides the icon on the line after next.
            icon.setImageResource(item.value);
            itemTextView.setText(item.title);
            icon.setVisibility(item.value == 0 ? View.GONE : View.VISIBLE);

            return llContent;
        }
    }

    @Override
    public void setupViews() {
        // Reads the setter fields at the time it runs, so setter calls made afterwards do not
        // restyle views it has already set up.
        final float r = dp2px(cornerRadius);
        titleView.setHeight(dp2px(titleHeight));
        // The title's radii fill the first four slots; when the title shows, the list's radii fill
        // the last four, so the two shapes complement each other. Without a title, the list uses
        // one uniform radius via roundDrawable.
        titleView.setBackgroundDrawable(BackgroundFactory.cornerDrawable(titleBackgroundColor, new float[]{r, r, r, r, 0, 0, 0, 0}));
        MyLogger.sLog().d("title:" + title);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleTextColor);
        // The title and the divider are hidden or shown together.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(dividerHeight)));
        divider.setBackgroundColor(dividerColor);
        divider.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

        // cancelView is null when showCancel was false at onCreateView time.
        if (cancelView != null) {
            // Uses itemHeight so the cancel row matches the list rows.
            cancelView.setHeight(dp2px(itemHeight));
            cancelView.setText(getContext().getString(R.string.cancel));
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
            cancelView.setTextColor(cancelTextColor);
            // Styled as a one-item list at position 0.
            cancelView.setBackgroundDrawable(BackgroundFactory.listItemSelector(r, listBackgroundColor, cancelStrokeColor, 1, 0));

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the only click in this class that dismisses the dialog.
                    dismiss();
                }
            });
        }

        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(dividerHeight);
        if (titleVisible) {
            listView.setBackgroundDrawable(BackgroundFactory.cornerDrawable(listBackgroundColor, new float[]{0, 0, 0, 0, r, r, r, r}));
        } else {
            listView.setBackgroundDrawable(BackgroundFactory.roundDrawable(listBackgroundColor, r));
        }

        // Created lazily, so a caller adapter from the constructor takes precedence.
        if (adapter == null) {
            adapter = new ItemAdapter();
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (operItemListener != null) {
                    // The raw AdapterView arguments are forwarded; the dialog stays open unless
                    // the listener closes it.
                    operItemListener.onOperItemClick(parent, view, position, id);
                }
            }
        });

        listView.setLayoutAnimation(layoutAnimation);
    }

    /**
     * Whether a touch outside the sheet closes it.
     */
    public HMListDialog setCanceledOutside(boolean cancel) {
        // Overrides the true set in initDefaults.
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The sheet's title text (see setTitleText); null leaves the title bar without text.
     */
    public HMListDialog setTitle(String title) {
        return setTitleText(title);
    }

    public HMListDialog setTitleText(String title) {
        // Logs the incoming value; setupViews logs it again when applied.
        MyLogger.sLog().d("title:" + title);
        this.title = title;
        return this;
    }

    public HMListDialog setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
        return this;
    }

    public HMListDialog setTitleHeight(float titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public HMListDialog setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public HMListDialog setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    @Override
    public View onCreateView() {
        // Children are stacked in the order title, divider, list and optional cancel row. The
        // cancel row's 5dp top margin lets this background show as a strip above it.
        LinearLayout llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setBackgroundColor(Color.parseColor("#e4e4e4"));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPaddingRelative(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp2px(0f);
        llContent.addView(titleView, layoutParams);
        divider = new View(context);
        llContent.addView(divider);

        listView = new ListView(context);
        // Weight 1 with WRAP_CONTENT lets the list take, or give up, the leftover height, so the
        // cancel row stays in view when there are many items.
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);
        // A transparent selector means the list draws no highlight of its own; only the row
        // backgrounds change.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        llContent.addView(listView);

        // showCancel is read only here; this is the only place cancelView is created.
        if (showCancel) {
            cancelView = new TextView(context);
            cancelView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.topMargin = dp2px(5);
            lParams.bottomMargin = 0;
            cancelView.setLayoutParams(lParams);
            llContent.addView(cancelView);
        }
        return llContent;
    }
}
