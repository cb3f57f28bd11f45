/*
 * Shows a list of HMItem rows. Each row has a title, an optional description, a divider and a
 * selection marker: a checkbox in multi-select mode or a tick image in single-select mode. Every
 * row shares the click listener passed to the constructor, and each row view carries its HMItem
 * under R.id.tag_hmitem so that listener can tell which item was clicked. refreshData swaps the
 * whole list, and the selection mode is read on every bind.
 */
package com.zenlavex.homemate.common.item;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;

import java.util.List;

/**
 * 标题描述列表
 */

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HMItem> mHMItems;
    private View.OnClickListener mOnClickListener;
    /**
     * Chooses the marker for every row: true shows the tick image, false shows a checkbox.
     * Changing it does not rebind rows already on screen.
     */
    private boolean isSingleSelect = false;//单选

    public ListAdapter(Context context, List<HMItem> items, View.OnClickListener onClickListener) {
        mContext = context;
        mHMItems = items;
        mOnClickListener = onClickListener;
    }

    public void setSingleSelect(boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
    }

    public void refreshData(List<HMItem> hmItems) {
        // Replaces the list reference and redraws every row; the adapter keeps reading the
        // caller's list afterwards.
        mHMItems = hmItems;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title_describe_select, parent, false);
        ListViewHolder viewHolder = new ListViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 获取数据并且显示
        ListViewHolder viewHolder = (ListViewHolder) holder;
        // position always comes from RecyclerView and is below getItemCount, so the list must not
        // change size without a notify call.
        HMItem item = mHMItems.get(position);
        //标题
        String title = item.getTitle();
        viewHolder.tv_title.setText(title);
        //描述
        String desc = item.getDescribe();
        // A null or empty description removes the line from the layout (GONE).
        if (TextUtils.isEmpty(desc)) {
            viewHolder.tv_describe.setVisibility(View.GONE);
        } else {
            viewHolder.tv_describe.setVisibility(View.VISIBLE);
        }
        if (isSingleSelect) {
            viewHolder.memberCheckBox.setVisibility(View.GONE);
            if (item.isSelected()) {
                viewHolder.single_select_iv.setVisibility(View.VISIBLE);
                viewHolder.single_select_iv.setImageDrawable(DrawableColorUtil.getInstance().getChoiceFilterDrawable(mContext, R.drawable.icon_choice));
            } else {
                // INVISIBLE rather than GONE keeps the tick's space reserved in the layout for
                // unselected rows.
                viewHolder.single_select_iv.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.single_select_iv.setVisibility(View.GONE);
            viewHolder.memberCheckBox.setVisibility(View.VISIBLE);
            // The drawable is fetched again on each bind, so the checkbox shows whatever
            // DrawableColorUtil returns at bind time.
            viewHolder.memberCheckBox.setButtonDrawable(DrawableColorUtil.getInstance().getCheckBox(mContext));
            viewHolder.memberCheckBox.setChecked(item.isSelected());
        }
        viewHolder.tv_describe.setText(item.getDescribe());
        // The shared click listener reads the item from this tag. It is set on every bind because
        // a recycled view still holds the previous row's tag.
        holder.itemView.setTag(R.id.tag_hmitem, item);
        // Hides the divider under the last row only. For example, with 5 items position 4 hides it
        // and positions 0 to 3 show it.
        if (position == getItemCount() - 1) {
            viewHolder.lineview.setVisibility(View.GONE);
        } else {
            viewHolder.lineview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound.
        return mHMItems == null ? 0 : mHMItems.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_describe;
        ImageView single_select_iv;
        CheckBox memberCheckBox;
        View itemView;
        View lineview;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Every row gets the same id, so a listener shared with other views can recognise a
            // row click by its id.
            this.itemView.setId(R.id.item_title_describe_check);
            this.itemView.setOnClickListener(mOnClickListener);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            lineview = itemView.findViewById(R.id.lineview);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            memberCheckBox = (CheckBox) itemView.findViewById(R.id.memberCheckBox);
            single_select_iv = (ImageView) itemView.findViewById(R.id.single_select_iv);
        }
    }
}
