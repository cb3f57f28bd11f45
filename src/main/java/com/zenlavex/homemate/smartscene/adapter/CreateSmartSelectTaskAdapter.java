/*
 * RecyclerView adapter that shows AddActionItem task choices, each as a separate 64dp-high rounded
 * card. It inflates the same row layout as the condition adapter. Every bind resets the arrow to
 * visible, hides both dividers and applies the rounded background, then sets the icon, the name
 * and the description. The description is hidden when empty. Clicks go through dispatchItemClick
 * to the listener given at construction, and are dropped when that listener is null.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;

import java.util.ArrayList;
import java.util.List;

public class CreateSmartSelectTaskAdapter extends RecyclerView.Adapter<CreateSmartSelectTaskAdapter.ViewHolder> {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference.
     */
    private List<AddActionItem> items = new ArrayList<>();
    // 判断TV控，AddActionItem是否展示动作描述
    private boolean hideDescription;

    private OnItemClickListener listener;

    public CreateSmartSelectTaskAdapter(Context context, OnItemClickListener listener, List<AddActionItem> items, boolean hideDescription) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.hideDescription = hideDescription;
    }


    public interface OnItemClickListener {

        void onItemClick(View v, AddActionItem item);
    }

    /**
     * 分发Item点击事件
     *
     * @param item 点击Item
     */
    private void dispatchItemClick(AddActionItem item, View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the condition adapter's row layout, so both holders bind the same ids.
        View view = LayoutInflater.from(context).inflate(R.layout.item_create_smart_select_condition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddActionItem item = items.get(position);
        // The cast relies on clRoot being the row root whose parent is the RecyclerView.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.clRoot.getLayoutParams();

        // These resets run on every bind because a recycled holder may carry state from another
        // row.
        holder.ivArrow.setVisibility(View.VISIBLE);
        holder.view_driver.setVisibility(View.GONE);
        holder.view_driver1.setVisibility(View.GONE);
        // Item背景
        holder.clRoot.setBackgroundResource(R.drawable.common_item_round_12_selector);

        // Only the height is fixed here. Margins keep their layout values.
        lp.height = CommonUtil.dp2px(context, 64f);
        holder.clRoot.setLayoutParams(lp);

        // Item Icon
        if (item.getActionItemIconResId() == -1) {
            // An icon id of -1 means no icon, and the view is hidden.
            holder.ivType.setVisibility(View.GONE);
        } else {
            holder.ivType.setVisibility(View.VISIBLE);
            holder.ivType.setImageResource(item.getActionItemIconResId());
        }

        // Item Name
        holder.tvTaskName.setText(item.getActionItemText());

        // Item Desc
        if (TextUtils.isEmpty(item.getActionItemTextDesc())) {
            // 描述为空则不展示
            holder.tvTaskDesc.setVisibility(View.GONE);
        } else {
            // Shown only for a non-empty description, so rows without one collapse to name only.
            holder.tvTaskDesc.setVisibility(View.VISIBLE);
            holder.tvTaskDesc.setText(item.getActionItemTextDesc());
        }

        // The captured item is the one bound now, so the click reports the row's current item.
        holder.itemView.setOnClickListener(v -> {
            // Item 点击监听
            dispatchItemClick(item, v);
        });
    }

    /**
     * The fields are package-private so the binding class in the same package can assign them.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_root)
        ConstraintLayout clRoot;
        @BindView(R.id.iv_task_type)
        ImageView ivType;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.tv_task_name)
        TextView tvTaskName;
        @BindView(R.id.tv_task_desc)
        TextView tvTaskDesc;
        @BindView(R.id.view_driver)
        View view_driver;
        @BindView(R.id.view_driver1)
        View view_driver1;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
