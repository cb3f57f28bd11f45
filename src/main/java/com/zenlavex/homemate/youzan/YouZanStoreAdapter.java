/*
 * List adapter for the store menu: one row per YouZanStoreItemBean, with recycled rows reached
 * through a ViewHolder. Rows are grouped by group index: the first row of a group gets a top
 * margin and no divider, later rows a divider and no margin, so items of one group must sit next
 * to each other. A badge shows the setCartCount value on rows whose url contains "cart" when the
 * count is above zero. Neither setter redraws the list; notifyDataSetChanged must follow.
 */
package com.zenlavex.homemate.youzan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class YouZanStoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<YouZanStoreItemBean> youZanStoreItemBeanList;

    /**
     * Zero or a negative count hides the badge, since only values above zero are shown.
     */
    private int cartCount = 0;

    public YouZanStoreAdapter(Context mContext, List<YouZanStoreItemBean> youZanStoreItemBeanList) {
        this.mContext = mContext;
        // Routing through the setter turns a null list into an empty one, so getCount and getView
        // never see null.
        setYouZanStoreItemBeanList(youZanStoreItemBeanList);
    }

    @Override
    public int getCount() {
        return youZanStoreItemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return youZanStoreItemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        RelativeLayout.LayoutParams params;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.personal_item, null);
            viewHolder.personalItemLayout = view.findViewById(R.id.personalItemLayout);
            viewHolder.lineImageView = (ImageView) view.findViewById(R.id.lineImageView);
            viewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            viewHolder.tvItemName = (TextView) view.findViewById(R.id.nameTextView);
            viewHolder.tvCount = (TextView) view.findViewById(R.id.countTextView);
            view.setTag(viewHolder);
            // The row height is set only when a row is inflated; recycled rows keep it and only
            // have their top margin changed below.
            int itemHeightDimen = mContext.getResources().getDimensionPixelSize(
                    R.dimen.list_item_height);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, itemHeightDimen);
            viewHolder.personalItemLayout.setLayoutParams(params);

        } else {
            viewHolder = (ViewHolder) view.getTag();
            params = (RelativeLayout.LayoutParams) viewHolder.personalItemLayout
                    .getLayoutParams();
        }

        YouZanStoreItemBean personalItem = youZanStoreItemBeanList.get(position);
        // Example: group indexes 0, 0, 1 give rows 0 and 2 the margin and no line, and row 1 the
        // line and no margin.
        if (position == 0 || youZanStoreItemBeanList.get(position - 1).getGroupIndex() != personalItem
                .getGroupIndex()) {
            params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
            viewHolder.lineImageView.setVisibility(View.GONE);
        } else {
            params.topMargin = 0;
            viewHolder.lineImageView.setVisibility(View.VISIBLE);
        }

        viewHolder.tvItemName.setText(personalItem.getTitle());
        // The icon is hidden on every row of this list.
        viewHolder.iconImageView.setVisibility(View.GONE);

        // The url only has to contain "cart" somewhere, for example ".../cart/list", for the badge
        // to appear.
        if (!TextUtils.isEmpty(personalItem.getUrl()) && personalItem.getUrl().contains("cart") &&cartCount > 0) {
            viewHolder.tvCount.setText("" + cartCount);
            viewHolder.tvCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCount.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        View personalItemLayout;
        ImageView lineImageView;
        ImageView iconImageView;
        TextView tvItemName;
        TextView tvCount;
    }

    /**
     * Only stores the count; call notifyDataSetChanged to redraw the badge.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setYouZanStoreItemBeanList(List<YouZanStoreItemBean> youZanStoreItemBeanList) {
        if (youZanStoreItemBeanList == null) {
            this.youZanStoreItemBeanList = new ArrayList<>();
        } else {
            // The list is kept by reference, not copied, so the caller's later changes show on the
            // next redraw.
            this.youZanStoreItemBeanList = youZanStoreItemBeanList;
        }
    }
}
