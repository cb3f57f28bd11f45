/*
 * Shows one row per family with its name, its member count looked up in a map keyed by family id,
 * and an action label chosen by the shared applying flag. Binding reads the families list by
 * position and the current map, so setMemberMap swaps the map and rebinds every row, while
 * setApplying rebinds only the first row. A tap on a row passes its position to the registered
 * OnItemClickListener.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.HashMap;
import java.util.List;

public class FamilyAuthAdapter extends RecyclerView.Adapter {

    /**
     * Returned for every position, so all rows share one layout and one holder type.
     */
    private final int itemViewType = 1;
    private Context context;
    private List<Family> families;
    /**
     * Maps a family id to that family's members. It may be null, in which case each row shows an
     * empty member count.
     */
    private HashMap<String, List<FamilyMember>> memberMap;
    private OnItemClickListener listener;
    /**
     * Read during binding to pick the label: true shows the applying text, false the
     * request-authorization text.
     */
    public boolean applying;

    public FamilyAuthAdapter(Context context, List<Family> families, HashMap<String, List<FamilyMember>> memberMap) {
        this.context = context;
        this.families = families;
        this.memberMap = memberMap;
    }

    /**
     * Forwards only the position; the clicked view is not passed on.
     */
    private void handleItemClick(int position, View view) {
        listener.onItemClick(position);
    }

    public void setMemberMap(HashMap<String, List<FamilyMember>> members) {
        memberMap = members;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
        // Only position 0 is rebound, so other rows pick up the new label when they are next
        // bound.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FamilyAuthViewHolder) {
            FamilyAuthViewHolder h = (FamilyAuthViewHolder) holder;
            // The divider is hidden on the first row and shown on all later rows.
            h.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            Family f = families.get(position);
            // The count is the size of the family's member list. For example, 4 members formats
            // family_member_count with 4. With no entry for the family, the count text is cleared.
            if (memberMap != null && memberMap.containsKey(f.getFamilyId())) {
                List<FamilyMember> familyMembers = memberMap.get(f.getFamilyId());
                h.memberCountText.setText(StringUtils.getString(R.string.family_member_count, familyMembers.size()));
                if (applying) {
                    h.authActionText
                            .setText(R.string.applying);
                } else {
                    h.authActionText
                            .setText(R.string.request_family_auth);
                }
            } else {
                h.memberCountText.setText("");
            }
            h.familyNameText.setText(f.getFamilyName());

            // The lambda captures the position this row was bound at.
            holder.itemView.getRootView().setOnClickListener(v -> handleItemClick(position, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_family_auth_risk,
                parent, false);
        return new FamilyAuthViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // One row per family, with no header or footer rows.
        return families.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class FamilyAuthViewHolder extends RecyclerView.ViewHolder {
        public TextView authActionText;
        public LineView lineView;
        public TextView familyNameText;
        public TextView memberCountText;

        public FamilyAuthViewHolder(View itemView) {
            super(itemView);
            authActionText = itemView.findViewById(R.id.tvAuthAction);
            lineView = itemView.findViewById(R.id.line);
            familyNameText = itemView.findViewById(R.id.tvFamilyName);
            memberCountText = itemView.findViewById(R.id.tvMemberCount);
        }
    }
}
