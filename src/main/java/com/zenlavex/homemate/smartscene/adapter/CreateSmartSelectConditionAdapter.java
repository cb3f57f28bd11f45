/*
 * RecyclerView adapter that lists AddActionItem choices as rows grouped into rounded cards.
 * onBindViewHolder picks each row's margins, background and divider by comparing the row text with
 * two localized strings. The R.string.scene row is a standalone card with 20dp vertical margins.
 * The R.string.personal_device_linkage row is a group header with a top-rounded background and no
 * arrow. Every other row is a group member, and it gets a bottom-rounded background only at the
 * last list position. Clicks go to the listener passed to the constructor.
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

public class CreateSmartSelectConditionAdapter extends RecyclerView.Adapter<CreateSmartSelectConditionAdapter.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list and keeps that list by
     * reference.
     */
    private List<AddActionItem> items = new ArrayList<>();
    // 判断TV控，AddActionItem是否展示动作描述
    private boolean hideDescription;

    /**
     * May be null, in which case clicks are dropped in dispatchItemClick.
     */
    private OnItemClickListener listener;

    public CreateSmartSelectConditionAdapter(Context context, OnItemClickListener listener, List<AddActionItem> items, boolean hideDescription) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_create_smart_select_condition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddActionItem item = items.get(position);
        // The cast relies on clRoot being the row root whose parent is the RecyclerView.
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.clRoot.getLayoutParams();

        // The arrow and view_driver1 are reset on every bind because holders are recycled, and
        // only the header branch changes them.
        holder.ivArrow.setVisibility(View.VISIBLE);
        holder.view_driver1.setVisibility(View.GONE);

        // Every row gets 16dp side margins. Only the vertical margins differ by row kind.
        lp.leftMargin = CommonUtil.dp2px(context, 16f);
        lp.rightMargin = CommonUtil.dp2px(context, 16f);

        // Item背景
        if (TextUtils.equals(item.getActionItemText(), context.getString(R.string.scene))) {
            // 场景行
            lp.topMargin = CommonUtil.dp2px(context, 20f);
            lp.bottomMargin = CommonUtil.dp2px(context, 20f);
            holder.clRoot.setBackgroundResource(R.drawable.common_item_round_12_selector);
            holder.view_driver.setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getActionItemText(), context.getString(R.string.personal_device_linkage))) {
            // 标题行
            holder.clRoot.setBackgroundResource(R.color.white);
            holder.ivArrow.setVisibility(View.GONE);
            lp.topMargin = CommonUtil.dp2px(context, 0f);
            lp.bottomMargin = CommonUtil.dp2px(context, 0f);
            holder.clRoot.setBackgroundResource(R.drawable.common_item_top_round_12_selector);
            holder.view_driver.setVisibility(View.GONE);
            // The header shows view_driver1 in place of view_driver.
            holder.view_driver1.setVisibility(View.VISIBLE);
        } else {
            // 中间可点击的Item背景
            lp.topMargin = CommonUtil.dp2px(context, 0f);
            lp.bottomMargin = CommonUtil.dp2px(context, 0f);
            // Only rows that are neither special string reach this check. For items [scene,
            // header, A, B], B gets the bottom-rounded background with no divider, while A keeps a
            // divider.
            if (position == items.size() - 1) {
                // 底部Item背景
                holder.view_driver.setVisibility(View.GONE);
                holder.clRoot.setBackgroundResource(R.drawable.common_item_bottom_round_12_selector);
            } else {
                holder.view_driver.setVisibility(View.VISIBLE);
                holder.clRoot.setBackgroundResource(R.drawable.create_smart_item_bg_selector);
            }
        }
        // Setting the params again makes the margin changes above take effect.
        holder.clRoot.setLayoutParams(lp);

        // Item Icon
        if (item.getActionItemIconResId() == -1) {
            // An icon id of -1 marks an item with no icon. The view is hidden so it does not keep
            // a previous row's image.
            holder.ivType.setVisibility(View.GONE);
        } else {
            holder.ivType.setVisibility(View.VISIBLE);
            holder.ivType.setImageResource(item.getActionItemIconResId());
        }

        // Item Name
        holder.tvTaskName.setText(item.getActionItemText());

        // Item Desc
        if (hideDescription || TextUtils.isEmpty(item.getActionItemTextDesc())) {
            // TV控，展示为空ActionItem则不展示
            holder.tvTaskDesc.setVisibility(View.GONE);
        } else {
            // The description shows only when hideDescription is false and the text is non-empty.
            holder.tvTaskDesc.setVisibility(View.VISIBLE);
            holder.tvTaskDesc.setText(item.getActionItemTextDesc());
        }

        // The lambda captures the item bound here, so a click reports the item the row currently
        // shows.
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
            // Looks up the matching $ViewHolder_ViewBinding class, which fills the annotated
            // fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
