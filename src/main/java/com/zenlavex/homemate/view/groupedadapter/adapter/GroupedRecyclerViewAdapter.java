/*
 * Flattens a list of groups into one run of RecyclerView rows and maps positions back: each group
 * gives an optional header row, its children, then an optional footer row. Every position lookup
 * rebuilds the layout from the abstract counts by summing countGroupItem over the earlier groups,
 * so no positions are cached. The only stored state is shownChildCounts, a snapshot of per-group
 * child counts that the expand and collapse notices compare with the current data.
 * onBindViewHolder picks the row kind with judgeType, wires whichever click listeners were set and
 * hands group and child indices to the subclass.
 */
package com.zenlavex.homemate.view.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;

/**
 * RecyclerView adapter over groups: each group is an optional header, its children and an optional
 * footer, laid out one after the other. Subclasses give the counts, the layouts and the binding;
 * positions in callbacks are group and child positions.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    /** Children use the resource id R.integer.type_child as their view type. */
    public static final int TYPE_CHILD = R.integer.type_child;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private OnFooterClickListener onFooterClickListener;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        onFooterClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** Number of rows of one group: header, children, footer. */
    public int countGroupItem(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /** Children counts per group as last shown, for notifying a range after the data changed. */
    private int[] shownChildCounts = new int[0];

    /**
     * Fills shownChildCounts, which starts empty, so a range notice before the first count sees
     * zero shown children; getItemCount and both range notices call this.
     */
    private void rememberStructure() {
        int groups = getGroupCount();
        shownChildCounts = new int[groups];
        for (int i = 0; i < groups; i++) {
            shownChildCounts[i] = getChildrenCount(i);
        }
    }

    @Override
    public int getItemCount() {
        // Each count RecyclerView asks for also records the child counts that the rows were laid
        // out with.
        rememberStructure();
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * Group of the row at position (-1 when out of range).
     */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // start becomes the first position after the group. E.g. with groups of 4 and 3 rows,
            // position 5 fails against 4 and passes against 7, so it belongs to group 1; positions
            // past the last group give -1.
            start += countGroupItem(group);
            if (position < start) {
                return group;
            }
        }
        return -1;
    }

    /**
     * Child position within its group of the row at position (-1 for a header or footer).
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        // offset is the distance from the group's first row, and a header takes the first slot.
        // E.g. group 1 starting at 4 with a header: position 5 gives offset 1, then 0, the first
        // child. The header gives -1 and the footer gives the children count, so both return -1.
        int offset = position - getPositionForGroupHeader(groupPosition);
        if (hasHeader(groupPosition)) {
            offset--;
        }
        return offset >= 0 && offset < getChildrenCount(groupPosition) ? offset : -1;
    }

    /** Adapter position where the group starts (its header, or its first child). */
    public int getPositionForGroupHeader(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += countGroupItem(i);
        }
        return position;
    }

    public int getPositionForChild(int groupPosition, int childPosition) {
        int position = getPositionForGroupHeader(groupPosition) + childPosition;
        return hasHeader(groupPosition) ? position + 1 : position;
    }

    public int getPositionForGroupFooter(int groupPosition) {
        // This is the group's last row, so it is the footer only when hasFooter is true; without a
        // footer it is the last child, which is why judgeType checks hasFooter first.
        return getPositionForGroupHeader(groupPosition) + countGroupItem(groupPosition) - 1;
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for the row at position. */
    public int judgeType(int position) {
        int group = getGroupPositionForPosition(position);
        if (group < 0) {
            return TYPE_CHILD;
        }
        if (hasHeader(group) && position == getPositionForGroupHeader(group)) {
            return TYPE_HEADER;
        }
        if (hasFooter(group) && position == getPositionForGroupFooter(group)) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            // viewType here is always one of the three constants from judgeType, so a subclass can
            // choose a layout only by row kind.
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BaseViewHolder holder = (BaseViewHolder) viewHolder;
        final int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            // The group is looked up again from the holder's adapter position at click time, since
            // rows may have moved after binding. With no listener set, null clears any handler
            // left on the reused view.
            holder.itemView.setOnClickListener(onHeaderClickListener == null ? null : v -> {
                int group = getGroupPositionForPosition(holder.getAdapterPosition());
                if (group >= 0) {
                    onHeaderClickListener.onHeaderClick(this, holder, group);
                }
            });
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            holder.itemView.setOnClickListener(onFooterClickListener == null ? null : v -> {
                int group = getGroupPositionForPosition(holder.getAdapterPosition());
                if (group >= 0) {
                    onFooterClickListener.onFooterClick(this, holder, group);
                }
            });
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            // For a child row this index is in range, because judgeType has already ruled out
            // header and footer rows.
            int childPosition = getChildPositionForPosition(groupPosition, position);
            holder.itemView.setOnClickListener(onChildClickListener == null ? null : v -> {
                int adapterPosition = holder.getAdapterPosition();
                // A click on a row with NO_POSITION, or one that no longer maps to a child, is
                // dropped.
                int group = adapterPosition == RecyclerView.NO_POSITION ? -1 : getGroupPositionForPosition(adapterPosition);
                int child = group < 0 ? -1 : getChildPositionForPosition(group, adapterPosition);
                if (group >= 0 && child >= 0) {
                    onChildClickListener.onChildClick(this, holder, group, child);
                }
            });
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    /** All groups changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        // Out-of-range indices are ignored rather than notifying a wrong row.
        if (groupPosition >= 0 && groupPosition < getGroupCount()
                && childPosition >= 0 && childPosition < getChildrenCount(groupPosition)) {
            notifyItemChanged(getPositionForChild(groupPosition, childPosition));
        }
    }

    /**
     * The children of the group were removed from the data (e.g. the group was collapsed).
     */
    public void notifyChildrenRemoved(int groupPosition) {
        // The removed count comes from the snapshot, because the data no longer holds those
        // children. E.g. with group 0 as header, two children and footer, and group 1 as header
        // plus three shown children, rows 5 to 7 are removed. The snapshot is then retaken, so the
        // next notice compares against the collapsed state.
        int removed = groupPosition < shownChildCounts.length ? shownChildCounts[groupPosition] : 0;
        if (removed > 0) {
            notifyItemRangeRemoved(getPositionForChild(groupPosition, 0), removed);
        }
        rememberStructure();
    }

    /**
     * Children were added to the group's data (e.g. the group was expanded).
     */
    public void notifyChildrenInserted(int groupPosition) {
        int shown = groupPosition < shownChildCounts.length ? shownChildCounts[groupPosition] : 0;
        // Only growth is notified: new children are inserted after the ones already shown. E.g. 2
        // shown and 5 now inserts 3 rows at the third child's position; no change, or fewer
        // children, notifies nothing.
        int added = getChildrenCount(groupPosition) - shown;
        if (added > 0) {
            notifyItemRangeInserted(getPositionForChild(groupPosition, shown), added);
        }
        rememberStructure();
    }

    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            // Notifies the group's header, children and footer as one range that starts at its
            // first row.
            notifyItemRangeChanged(getPositionForGroupHeader(groupPosition), countGroupItem(groupPosition));
        }
    }
}
