/*
 * Wraps another RecyclerView adapter and puts fixed header views before its items and footer views
 * after them, so positions run headers, then wrapped items, then footers. Each added view gets its
 * own view type: 100000 plus its header index, or 200000 plus its footer index. That type decides
 * which holder is created and whether a position goes to the wrapped adapter, shifted by the
 * header count. In a grid, headers and footers span the whole row.
 */
package com.zenlavex.homemate.device.home.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 主要用来给RecyclerView添加Header和Footer。但是callback只相应Header的大小，Footer可能需要单独处理
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gets every position that is not a header or footer, shifted down by the header count; its
     * view types must stay outside the header and footer key ranges, or onCreateViewHolder would
     * return a header or footer view instead.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private static final int HEADER_TYPE_BASE = 100000;
    private static final int FOOTER_TYPE_BASE = 200000;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter){
        this.wrappedAdapter = wrappedAdapter;
    }

    public void addHeaderView(final View view){
        // Keys follow insertion order, so after two headers the next gets type 100002; the sparse
        // array keeps keys sorted, which lets keyAt(position) map a header position straight to
        // its type.
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
        // Height is read in a posted task because a view has no size before layout.
        view.post(new Runnable() {
            @Override
            public void run() {
                headerHeight += view.getHeight();
            }
        });
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example: 2 headers, 5 items and 1 footer give 8 positions; position 7 is footer
            // index 7 - 2 - 5 = 0, type 200000, while position 3 reaches the wrapped adapter as 1.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        } else {
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    // Footer相关方法
    public void addFooterView(final View view) {
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    public int getFooterCount() {
        return footerViews.size(); // 返回Footer列表中的View数量
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    private int headerHeight;
    public int getHeaderHeight(){
        return headerHeight;
    }

    private int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }


    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Any lookup set before this adapter attached still sizes the wrapped items; headers
            // and footers take the full span count.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    } else {
                        return 1;
                    }
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return; // 不绑定Header或Footer的数据，交给其自己的逻辑处理
        }
        wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null){
            // The stored view itself becomes the item view, so each header or footer type has
            // exactly one view instance.
            return new RecyclerView.ViewHolder(headerViews.get(viewType)){};
        }else if (footerViews.get(viewType) != null){
            return new RecyclerView.ViewHolder(footerViews.get(viewType)){};
        }else{
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
