/*
 * Lists families in a RecyclerView and uses an optional map from family ID to member list to pick
 * each row's action. A family with exactly one member gets a red delete label, and a tap sends the
 * whole Family to onAuthTransform. A family with more members gets an orange transfer label, and a
 * tap sends the row position to onItemClick. A family with no map entry, or any family while the
 * map is null, gets blank count and action texts and still reports its position.
 * setFamiliesAndMembers swaps list and map together, while setFamilies keeps the previous map.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.HashMap;
import java.util.List;

public class FamilyAuthAbnormalAdapter extends RecyclerView.Adapter {

    private List<Family> families;
    private Context context;
    private final int viewType = 1;
    private OnFamilyActionListener listener;
    /**
     * Keyed by Family.getFamilyId(); stays null until setFamiliesAndMembers is called, which puts
     * every row on the blank branch.
     */
    private HashMap<String, List<FamilyMember>> familyMembersMap;

    public interface OnFamilyActionListener {
        void onItemClick(int position);

        void onAuthTransform(final Family family);
    }

    public FamilyAuthAbnormalAdapter(Context context, List<Family> families) {
        this.context = context;
        this.families = families;
    }


    /**
     * There is only one row type, so every position returns the same constant.
     */
    @Override
    public int getItemViewType(int position) {

        return viewType;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_auth_abnormal, parent, false);
        return new AbnormalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AbnormalViewHolder) {
            AbnormalViewHolder viewHolder = (AbnormalViewHolder) holder;
            // The separator is hidden only on the first row and shown on every other row.
            viewHolder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            Family family = families.get(position);
            if (familyMembersMap != null && familyMembersMap.containsKey(family.getFamilyId())) {
                List<FamilyMember> members = familyMembersMap.get(family.getFamilyId());
                // The count is the size of the mapped list, for example 3 members fills 3 into
                // family_member_count.
                viewHolder.memberCountView.setText(StringUtils.getString(R.string.family_member_count, members.size()));
                // Text, color and click target are all set on both branches, so a recycled holder
                // never keeps another family's action.
                if (members.size() == 1) {
                    viewHolder.authActionView.setText(R.string.family_delete);
                    viewHolder.authActionView.setTextColor(context.getResources().getColor(R.color.color_ff3B30));
                    viewHolder.itemView.getRootView().setOnClickListener(view -> onAuthClick(family, view));
                } else {
                    viewHolder.authActionView.setTextColor(context.getResources().getColor(R.color.color_FFAB2D));
                    viewHolder.authActionView.setText(R.string.family_auth_transform);
                    viewHolder.itemView.getRootView().setOnClickListener(view -> onRowClick(position, view));
                }
            } else {
                // Cleared rather than left alone because holders are reused, and a reused holder
                // would otherwise still show the previous family's count and action.
                viewHolder.memberCountView.setText("");
                viewHolder.authActionView.setText("");
                // Despite its name, onRowLongClick is attached as a plain click and reports the
                // position just as onRowClick does.
                viewHolder.itemView.getRootView().setOnClickListener(view -> onRowLongClick(position, view));
            }

            viewHolder.familyNameView.setText(family.getFamilyName());
        }
    }


    @Override
    public int getItemCount() {

        return families.size();
    }

    public class AbnormalViewHolder extends RecyclerView.ViewHolder {

        public LineView lineView;
        public TextView familyNameView;
        public TextView memberCountView;
        public TextView authActionView;


        public AbnormalViewHolder(@NonNull View itemView) {
            super(itemView);
            authActionView = itemView.findViewById(R.id.tvAuthAction);
            lineView = itemView.findViewById(R.id.line);
            familyNameView = itemView.findViewById(R.id.tvFamilyName);
            memberCountView = itemView.findViewById(R.id.tvMemberCount);
        }
    }

    /**
     * Only the list changes; the member map from an earlier setFamiliesAndMembers call is kept and
     * still decides each row's action.
     */
    public void setFamilies(List<Family> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    public void setOnFamilyActionListener(OnFamilyActionListener listener) {
        this.listener = listener;
    }

    private void onRowClick(int position, View view) {
        listener.onItemClick(position);
    }

    private void onRowLongClick(int position, View view) {
        listener.onItemClick(position);
    }

    private void onAuthClick(final Family family, View view) {
        listener.onAuthTransform(family);
    }

    /**
     * Replaces both sources before one refresh, so no row is bound against a new list with an old
     * map.
     */
    public void setFamiliesAndMembers(List<Family> families, HashMap<String, List<FamilyMember>> familyMembersMap) {
        this.families = families;
        this.familyMembersMap = familyMembersMap;
        notifyDataSetChanged();
    }

}
