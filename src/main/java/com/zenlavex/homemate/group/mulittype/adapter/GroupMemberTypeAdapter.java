/*
 * Shows one row per group type, with each row's label taken from the type code. The adapter tags
 * the row's container with its type and forwards clicks to one shared listener, which can read the
 * tag to learn which type was picked. The views come from the item_add_group_member layout.
 */
package com.zenlavex.homemate.group.mulittype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;

import java.util.List;

public class GroupMemberTypeAdapter extends RecyclerView.Adapter<GroupMemberTypeAdapter.GroupMemberTypeViewHolder> {

    /**
     * The caller's list is used as given and must be non-null, because getItemCount reads its size
     * directly.
     */
    private List<Integer> types;
    private Context context;
    private View.OnClickListener clickListener;

    public GroupMemberTypeAdapter(List<Integer> types, Context context, View.OnClickListener clickListener) {
        this.types = types;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberTypeViewHolder holder, final int position) {
        Integer type = types.get(position);
        holder.tv_group_name.setText(getGroupTypeName(type));
        // The tag is an Integer type code, so click handlers must cast it back.
        holder.ll_add_group_member.setTag(type);
        // The listener is checked at click time, so a null listener makes the row inert instead of
        // failing.
        holder.ll_add_group_member.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    @NonNull
    @Override
    public GroupMemberTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_add_group_member, parent, false);

        return new GroupMemberTypeViewHolder(itemView);
    }

    // 按组类型取显示名称, 其余类型默认为色温组
    private String getGroupTypeName(int type) {
        // Any code other than 3 or 9 falls back to the colour temperature label. For example, 4
        // sets it explicitly, and 7 keeps the default.
        String typeName = context.getString(R.string.color_temperature_group);
        switch (type) {
            case 3:
                typeName = context.getString(R.string.device_group_dimmer);
                break;
            case 9:
                typeName = context.getString(R.string.device_group_rgb);
                break;
            case 4:
                typeName = context.getString(R.string.color_temperature_group);
                break;
        }
        return typeName;
    }

    class GroupMemberTypeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_add_group_member)
        LinearLayout ll_add_group_member;
        @BindView(R.id.tv_group_name)
        TextView tv_group_name;

        public GroupMemberTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
