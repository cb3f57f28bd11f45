/*
 * Lists family members below one header row, so adapter position p shows members[p - 1] and the
 * item count is the member count plus one. pickMode decides both row kinds. TYPE_MEMBER_DATA shows
 * a provider label on each member and a fixed title in the header. Any other value shows a
 * checkbox per member and a header with the member count and a subtitle. In checkbox mode the box
 * state comes from selectedMember. A tap flips the row's box and reports the member, or null when
 * unchecking, to OnMemberSelectListener, and setSelectedMember stores a new selection and rebinds
 * every row.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 移交家庭管理权限 ， 某一个成员授权管理剩余设备
 */
public class FamilyMemberAdapter2 extends RecyclerView.Adapter {
    public static final int TYPE_MEMBER_DATA = 1;
    public static final int TYPE_MEMBER_PICK = 2;

    /**
     * Compared only with TYPE_MEMBER_DATA; every other value, including TYPE_MEMBER_PICK, gives
     * checkbox mode.
     */
    private int pickMode;

    /**
     * Row types used by getItemViewType and onCreateViewHolder. They are separate from the
     * pickMode constants even though the numbers match.
     */
    private final int memberViewType = 1;
    private final int tipViewType = 2;
    private Context context;
    private List<FamilyMember> members;
    /**
     * Matched with equals against each bound member, so with a null selection no box shows as
     * selected.
     */
    private FamilyMember selectedMember;
    private String currentUserId;
    private FamilyMemberAdapter2.OnMemberSelectListener onSelectListener;

    /**
     * 移交家庭管理权限 ， 某一个成员授权管理剩余设备
     */
    public FamilyMemberAdapter2(Context context, String currentUserId, List<FamilyMember> members, int pickMode) {
        this.context = context;
        this.currentUserId = currentUserId;
        this.members = members;
        this.pickMode = pickMode;
    }

    /**
     * The current-user check runs first, so the signed-in user is labelled family_belong_to even
     * when their userType is 0. A member with an empty user id skips that check. After it,
     * userType 0 gives the admin label and any other value gives the member label.
     */
    String getRoleText(FamilyMember m) {
        String roleString;
        if (StringUtil2.isNotEmpty(m.getUserId()) && m.getUserId().equals(currentUserId)) {
            roleString = context.getString(R.string.family_belong_to);
        } else if (m.getUserType() == 0) {
            roleString = context.getString(R.string.member_invite_type_admin);
        } else {
            roleString = context.getString(R.string.member_invite_type_member);
        }
        return roleString;
    }

    public void setOnSelectListener(OnMemberSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectedMember(FamilyMember m) {
        this.selectedMember = m;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof MemberViewHolder) {
            final MemberViewHolder h = (MemberViewHolder) holder;
            // Shifted by one because position 0 is the header row.
            final FamilyMember f = members.get(position - 1);
            // With no path the default icon is set directly. With a path, the default icon is the
            // loading image while validPath() loads.
            if (StringUtil2.isNotEmpty(f.getPath())) {
                ImageManager.getInstance().displayWithLoadingResource(f.validPath(),
                        h.accountIcon, R.drawable.login_user_big_icon);
            } else {
                h.accountIcon.setImageResource(R.drawable.login_user_big_icon);
            }
            h.accountText.setText(FamilyMember.getHomeMateFamilyMemberName(f, true));
            h.authTypeText.setText(getRoleText(f));
            if (pickMode == TYPE_MEMBER_DATA) {
                h.checkBox.setVisibility(View.GONE);
                h.providerText.setVisibility(View.VISIBLE);
            } else {
                h.checkBox.setVisibility(View.VISIBLE);
                h.providerText.setVisibility(View.GONE);

                // Both the selected flag and the background icon are set here, so any rebind
                // brings the drawable in line with selectedMember.
                if (f.equals(selectedMember)) {
                    h.checkBox.setSelected(true);
                    h.checkBox.setBackgroundResource(R.drawable.icon_selected);
                } else {
                    h.checkBox.setSelected(false);
                    h.checkBox.setBackgroundResource(R.drawable.icon_unselected);
                }

                // The tap handler is attached only if a listener is already set when the row is
                // bound.
                if (onSelectListener != null) {
                    h.memberBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the holder's selected flag changes here, not its background
                            // icon. The icon follows on the next bind, such as after
                            // setSelectedMember.
                            if (h.checkBox.isSelected()) {
                                h.checkBox.setSelected(false);
                                if (onSelectListener != null) {
                                    onSelectListener.onSelect(null);
                                }
                            } else {
                                h.checkBox.setSelected(true);
                                if (onSelectListener != null) {
                                    onSelectListener.onSelect(f);
                                }
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof TransferTipViewHolder) {
            TransferTipViewHolder h = (TransferTipViewHolder) holder;
            if (pickMode == TYPE_MEMBER_DATA) {
                h.titleView.setText(R.string.unable_family_auth_transform);
                h.subtitleView.setVisibility(View.GONE);
            } else {
                // For three members this reads the family_member text followed by "(3)".
                h.titleView.setText(context.getText(R.string.family_member) + "(" + members.size() + ")");
                h.subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Any view type other than the member type inflates the header layout.
        if (viewType == memberViewType) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.item_family_member_pick, parent, false);
            return new MemberViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.view_auth_transfer_tip, parent, false);
            return new TransferTipViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return tipViewType;
        }
        return memberViewType;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty member list still yields one row.
        return members.size() + 1;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout memberBg;
        public ImageView accountIcon;
        public TextView accountText, authTypeText, providerText;
        public ImageView checkBox;

        public MemberViewHolder(View itemView) {
            super(itemView);
            memberBg = itemView.findViewById(R.id.rlFamilyMemberBg);
            accountIcon = itemView.findViewById(R.id.ivAccountIcon);
            checkBox = itemView.findViewById(R.id.tvAuthTypeCheck);
            accountText = itemView.findViewById(R.id.tvAccount);
            authTypeText = itemView.findViewById(R.id.tvAuthType);
            providerText = itemView.findViewById(R.id.tvServiceProvider);
        }
    }

    public class TransferTipViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public TransferTipViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }
    }

    public interface OnMemberSelectListener {
        void onSelect(FamilyMember f);
    }
}
