/*
 * The wrapper gives headers and footers view types counted up from two fixed negative bases.
 * onCreateViewHolder maps those types back to the views in the lists, and every other type goes to
 * the inner adapter. Headers and footers are handed out as they are and never bound. Adding one
 * after setAdapter refreshes the whole list.
 */
package com.zenlavex.homemate.service.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views. The adapter given to setAdapter is wrapped: the
 * headers come first (positions 0 .. headers-1), then the adapter's rows, then the footers. The
 * wrapped adapter's change notifications are passed on with the header offset.
 */
public class XCRecyclerView extends RecyclerView {

    /**
     * Header types run from MIN_VALUE up by index and footer types from MIN_VALUE / 2 (-2^30) up
     * by index. The two ranges stay apart below 2^30 headers, and the inner adapter's own types
     * must stay outside both ranges.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    /**
     * Each view here is returned as an itemView exactly as added, so its content is set by the
     * caller.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public XCRecyclerView(@NonNull Context context) {
        super(context);
    }

    public XCRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Before setAdapter there is nothing to notify; the wrapper reads the lists when it is
        // created.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Inner positions are shifted by the header count at the time of the event, e.g. with
            // 2 headers an insert at inner position 0 is announced at position 2.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                // With 2 headers and 5 inner rows, positions 0 and 1 get MIN_VALUE and MIN_VALUE +
                // 1, positions 2..6 ask the inner adapter for 0..4, and position 7 gets MIN_VALUE
                // / 2.
                return TYPE_HEADER_BASE + position;
            }
            int innerCount = inner.getItemCount();
            if (position < headers + innerCount) {
                return inner.getItemViewType(position - headers);
            }
            return TYPE_FOOTER_BASE + (position - headers - innerCount);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types outside both ranges go to the inner adapter unchanged.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
                return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int headers = headerViews.size();
            // Header and footer holders are skipped; inner rows get their position minus the
            // header count.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headers);
        }
    }
}
