/*
 * Shows family members in a RecyclerView as rows with the member's name, the phone names of that
 * member's terminals and a checkbox, plus a delete row for a placeholder entry. Terminals are
 * matched to members by user id at bind time. Each item row stores its member and terminal list as
 * view tags and sends clicks, together with the delete text's clicks, to one shared listener,
 * which tells them apart by view id. updateData swaps both lists and redraws every row.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.util.DigitTextUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageFamilyMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FamilyMember> members;
    private List<UserTerminal> userTerminals;
    private Context context;
    /**
     * Shared by the item rows and the delete text, so the receiver has to branch on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener;

    protected static final int VIEW_TYPE_ITEM = 0;
    protected static final int VIEW_TYPE_DELETE = 1;

    public LinkageFamilyMemberAdapter(Context mContext, List<FamilyMember> members, List<UserTerminal> userTerminals, View.OnClickListener clickListener) {
        this.context = mContext;
        this.members = members;
        this.userTerminals = userTerminals;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list, or null entries, fall back to the item type.
        if (members != null && members.size() > position) {
            FamilyMember member = members.get(position);
            // A member without a family user id is the placeholder for the delete row
            if (member != null && TextUtils.isEmpty(member.getFamilyUserId())) {
                return VIEW_TYPE_DELETE;
            }
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_DELETE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_delete, parent, false);
            holder = new DeleteViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_title_describe_select, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again here so each holder is cast to the class that
        // onCreateViewHolder built for it.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            FamilyMember member = members.get(position);
            String title = FamilyMember.getHomeMateFamilyMemberName(member);
            viewHolder.titleText.setText(title);
            List<TerminalInfo> terminalInfos = getMemberTerminalInfos(member);
            String describe = getTerminalNames(terminalInfos);
            viewHolder.describeText.setText(describe);
            if (TextUtils.isEmpty(describe)) {
                viewHolder.describeText.setVisibility(View.GONE);
            } else {
                viewHolder.describeText.setVisibility(View.VISIBLE);
            }
            // The box is ticked only when at least one of the member's terminals has a non-empty
            // phone name, so a member whose terminals all lack names shows unticked.
            viewHolder.checkBox.setChecked(!TextUtils.isEmpty(describe));
            // The click listener reads these two tags back to learn which member and terminals the
            // row stands for.
            holder.itemView.setTag(R.id.tag_familyUser, member);
            holder.itemView.setTag(R.id.tag_user_termianls, terminalInfos);
            // The divider is hidden on the last item row. If the last entry is the delete
            // placeholder, that row is at size minus 2. For example, with entries [member, member,
            // placeholder] the row at position 1 loses its line.
            int itemSize = members.size();
            int onlyItemPosition = itemSize - 1;
            int itemViewType = getItemViewType(itemSize - 1);
            if (itemViewType == VIEW_TYPE_ITEM) {
                onlyItemPosition = itemSize - 1;
            } else {
                onlyItemPosition = itemSize - 2;
            }
            if (position == onlyItemPosition) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            DeleteViewHolder viewHolder = (DeleteViewHolder) holder;
        }
    }

    /**
     * Copies the terminals of the first UserTerminal whose user id matches the member, and returns
     * an empty list when none matches.
     */
    private List<TerminalInfo> getMemberTerminalInfos(FamilyMember member) {
        List<TerminalInfo> terminalInfos = new ArrayList<>();
        String userId = member.getUserId();
        for (UserTerminal userTerminal : userTerminals) {
            if (DigitTextUtil.equalsNonNull(userId, userTerminal.getUserId())) {
                terminalInfos.addAll(userTerminal.getTerminalInfos());
                break;
            }
        }
        return terminalInfos;
    }

    @Override
    public int getItemCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    /**
     * Linear search that returns the first member with this user id, or null.
     */
    public FamilyMember findMemberByUserId(String userId) {
        for (FamilyMember member : members) {
            if (DigitTextUtil.equalsNonNull(userId, member.getUserId())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Both lists are replaced together so that members and their terminals stay in step before the
     * full redraw.
     */
    public void updateData(List<FamilyMember> familyMembers, List<UserTerminal> userTerminals) {
        this.members = familyMembers;
        this.userTerminals = userTerminals;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView titleText;
        TextView describeText;
        CheckBox checkBox;
        View lineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // Every item row gets the same fixed id, which is how the shared listener recognises
            // an item tap.
            root.setId(R.id.item_title_describe_check);
            root.setOnClickListener(clickListener);
            titleText = itemView.findViewById(R.id.tv_title);
            describeText = itemView.findViewById(R.id.tv_describe);
            checkBox = itemView.findViewById(R.id.memberCheckBox);
            lineView = itemView.findViewById(R.id.lineview);
        }
    }

    class DeleteViewHolder extends RecyclerView.ViewHolder {
        TextView deleteText;

        public DeleteViewHolder(View itemView) {
            super(itemView);
            deleteText = itemView.findViewById(R.id.tv_delete);
            deleteText.setText(LinkageFamilyMemberAdapter.this.context.getResources().getString(R.string.linkage_condition_delete));
            // Delete clicks reach the shared listener with the tv_delete view as their source.
            deleteText.setOnClickListener(LinkageFamilyMemberAdapter.this.clickListener);
        }
    }

    /**
     * The member's phones as one line, e.g. "iPhone、Mi 11"; "" when the member has none.
     */
    private static String getTerminalNames(List<TerminalInfo> terminalInfos) {
        StringBuilder names = new StringBuilder();
        // A null list gives an empty string, and so do null entries or entries without a name,
        // because they are skipped.
        if (terminalInfos != null) {
            for (TerminalInfo terminalInfo : terminalInfos) {
                if (terminalInfo == null || TextUtils.isEmpty(terminalInfo.getPhoneName())) {
                    continue;
                }
                // The separator goes only before the second and later names, so the result never
                // starts with one.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(terminalInfo.getPhoneName());
            }
        }
        return names.toString();
    }
}
