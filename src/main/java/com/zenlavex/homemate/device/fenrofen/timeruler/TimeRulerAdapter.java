/*
 * Supplies a horizontal RecyclerView with ruler cells. The first and last items are spacers half a
 * screen wide, so the ruler's start and end can reach the screen center. Every item in between
 * covers an equal share of the 86400-second day and is split into tickCount ticks. The zoom level
 * picks the number of cells, the ticks per cell and the tick width, and each change triggers a
 * full rebind. TimeRulerView must pass the screen size and the per-hour alarm buckets before
 * binding gives correct widths and slots.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;

public class TimeRulerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int screenWidth;
    private int screenHeight;
    /**
     * These are the spacer items at both ends; getHourCount and the position-to-time math subtract
     * them.
     */
    private int paddingCount = 2;

    /**
     * The default matches the lowest zoom level: 24 content cells plus the two spacers.
     */
    private int itemCount = 2 + 24;

    private String timeFormat = "HH:mm";


    private int tickCount = 6;// 多少个细分

    private int itemDp = 10;// 最小一个单位格子的dp数

    private Context context;

    /**
     * This is the width of one content cell: tick width in pixels times tickCount, e.g. 20 px × 6
     * = 120 px at density 2.
     */
    private int itemWidthPx;


    public TimeRulerAdapter(Context context) {
        this.context = context;

        itemWidthPx = DensityUtils.dpToPx(itemDp) * tickCount;
    }

    /**
     * Holds one list per hour of the day, filled by TimeRulerView.setAlarmTimeSlot; an entry is
     * null for an hour without slots.
     */
    ArrayList<AlarmTimeSlot>[] alarmSlots = new ArrayList[24];


    public void setAlarmSlots(ArrayList<AlarmTimeSlot>[] slots) {
        // A null argument is replaced with a fresh 24-entry array, so onBindViewHolder can still
        // index it.
        alarmSlots = slots;
        if (alarmSlots == null)
            alarmSlots = new ArrayList[24];
        notifyDataSetChanged();
    }

    /**
     * Maps an absolute zoom value to one of six levels. The cell count fixes the seconds per cell
     * (86400 / (itemCount - 2)), and tickCount splits each cell; e.g. 144 cells of 10 minutes with
     * 10 ticks gives one-minute ticks. Inside each band, itemDp grows slowly with the value.
     */
    private void updateZoom(float scale) {

        int old_itemCount = itemCount;
        int old_tickCount = tickCount;
        int old_tickDp = itemDp;

        // Example: scale 20 falls in the second band, so itemDp = (int)(20 / 6) + 10 = 13, giving
        // 48 cells of 30 minutes with 5-minute ticks.
        if (scale < 16) {
            itemDp = (int) (scale / 3) + 10;
            timeFormat = "HH:mm";
            itemCount = 24 + paddingCount;
            tickCount = 6;

        } else if (scale < 31) {
            itemDp = (int) (scale / 6) + 10;
            timeFormat = "HH:mm";
            itemCount = 24 * 2 + paddingCount;
            tickCount = 6;

        } else if (scale < 51) {
            itemDp = (int) (scale / 10) + 10;
            timeFormat = "HH:mm";
            itemCount = 24 * 6 + paddingCount;
            tickCount = 10;


        } else if (scale < 66) {
            itemDp = (int) (scale / 13) + 10;
            timeFormat = "HH:mm";
            itemCount = 24 * 60 + paddingCount;
            tickCount = 6;

        } else if (scale < 81) {
            itemDp = (int) (scale / 16) + 10;
            timeFormat = "HH:mm:ss";
            itemCount = 24 * 60 + paddingCount;
            tickCount = 12;

        } else {
            itemDp = (int) (scale / 20) + 10;
            timeFormat = "HH:mm:ss";
            itemCount = 24 * 60 * 2 + paddingCount;
            tickCount = 30;

        }

        // Skips the full rebind when tick width, cell count and tick count are all unchanged, as
        // happens for most values inside one band.
        if (old_tickDp == itemDp && old_itemCount == itemCount && old_tickCount == tickCount) {
            return;
        }


        itemWidthPx = DensityUtils.dpToPx(itemDp) * tickCount;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Returns the number of content cells, which is 24 only at the lowest level; callers use it as
     * the count of equal parts of the day.
     */
    public int getHourCount() {
        return itemCount - paddingCount;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public int getItemWidth() {
        return this.itemWidthPx;
    }


    /**
     * This is the pixel width of one tick; time-to-pixel conversion in TimeRulerView divides by
     * it.
     */
    public float getScaleUnitPx() {
        return DensityUtils.dpToPx(itemDp);
    }

    /**
     * Works like zoomTo: the argument is used as an absolute level, not as a relative change.
     */
    public void zoomBy(float spanScale) {
        updateZoom(spanScale);

    }

    public void zoomTo(float scaleFactor) {
        updateZoom(scaleFactor);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RulerItemHolder rulerHolder = (RulerItemHolder) holder;

        ViewGroup.LayoutParams params = rulerHolder.container.getLayoutParams();

        rulerHolder.rulerItem.setDivisor(tickCount, position, this.itemCount, timeFormat);
        rulerHolder.rulerItem.setRulerColor(lineColor);

        // Spacers take half the screen width, so time zero and the end of the day can line up with
        // the screen center; before setScreenSize is called, screenWidth is 0 and so is their
        // width.
        if (position == 0) {
            params.width = screenWidth / 2;
            rulerHolder.container.setLayoutParams(params);
        } else if (position == itemCount - 1) {
            params.width = screenWidth / 2;
            rulerHolder.container.setLayoutParams(params);
        } else {
            // Finds the hour bucket this cell starts in. With 50 items each cell spans 1800 s, so
            // position 10 starts at 1800 × 9 = 16200 s and reads alarmSlots[4], which may be null.
            float scale = TimeUtils.SECONDS_PER_DAY;
            float divisior = scale / (itemCount - 2);
            float mills = divisior * (position - 1);
            int index = (int) (mills / 3600);
            rulerHolder.rulerItem.setVedioTimeSlot(alarmSlots[index]);
            params.width = itemWidthPx;
            rulerHolder.container.setLayoutParams(params);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ruler_item, parent, false);
        return new RulerItemHolder(view);
    }

    /**
     * Caches the container whose width is set per position and the ruler item view, both looked up
     * in the inflated layout.
     */
    public class RulerItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public RulerItemView rulerItem;

        public RulerItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ruler_item_ll);
            rulerItem = (RulerItemView) itemView.findViewById(R.id.riv_ruler_item);

        }
    }

    private int lineColor;

    /**
     * Rebinds every item so the new color reaches each cell.
     */
    public void setLineColor(int color) {
        lineColor = color;
        notifyDataSetChanged();
    }

    /**
     * Stores the size without rebinding; spacer widths pick it up on the next bind.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

}
