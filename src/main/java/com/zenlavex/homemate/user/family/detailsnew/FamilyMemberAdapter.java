/*
 * RecyclerView adapter that shows family members and pending invites in one flat list of mixed
 * objects. rebuildItems turns members, invites and maxShown into items. With a limit set and too
 * many entries, the list is cut short and ends with a "look all" row that opens
 * FamilyAllMembersActivity. Every row uses the same layout, and onBindViewHolder switches between
 * its content part and its look-all part by item type. Member and invite clicks go to
 * OnItemClickListener, while setMembers and setInvites rebuild the list and refresh it.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter {
    /**
     * Holds FamilyMember, FamilyInvite and LookAllItem objects in display order: members first,
     * then invites, then at most one LookAllItem.
     */
    private List<Object> items = new ArrayList<>();
    private List<FamilyInvite> invites;
    private List<FamilyMember> members;
    /**
     * A null maxShown means no limit; otherwise it caps how many member and invite rows are shown.
     */
    private Integer maxShown;
    private Context context;
    /**
     * Compared with each member's userId to add the "me" tag.
     */
    private String currentUserId;
    private OnItemClickListener listener;
    public FamilyMemberAdapter(Context context,Integer maxShown, List<FamilyMember> members ){
        this.context = context;
        this.maxShown = maxShown;
        this.members = members;
        currentUserId = UserAccountPreferences.getCurrentUserId(context);
        rebuildItems();
    }
    /**
     * A data-free marker for the trailing "look all" row.
     */
    private class LookAllItem{
      LookAllItem(){}
    }
    private void onMemberClick(FamilyMember member, View v){
        listener.onItemClick(member);
    }
    private void onInviteClick(FamilyInvite invite, View v){
        listener.onItemClick(invite);
    }
    /**
     * Rebuilds items from scratch each time; callers must call notifyDataSetChanged afterwards, as
     * setMembers and setInvites do.
     */
    private void rebuildItems(){
       items.clear();
       if( maxShown == null ) {
            // members must be non-null on this path, because addAll(null) throws.
            items.addAll(members);
            if (CollectionUtil.isNotEmptyCollection(invites)) {
                items.addAll(invites);
            }
        }else if (CollectionUtil.isNotEmptyCollection(members) ){
            // For example, maxShown 3 with 5 members gives 3 members plus the look-all row, and no
            // invites are shown.
            if( members.size() > maxShown){
                items.addAll(members.subList(0, maxShown));
                items.add(new LookAllItem());
                return;
            }else if( CollectionUtil.isNotEmptyCollection(invites) && members.size() + invites.size() > maxShown){
                items.addAll(members);
                items.addAll(invites.subList(0, maxShown - members.size()));
                items.add(new LookAllItem());
                return;
            }else if (!CollectionUtil.isNotEmptyCollection(members) && !CollectionUtil.isNotEmptyCollection(invites) ){
                return ;
            }
           // Here the totals fit, so every entry is added. When maxShown is set but members is
           // null or empty, items stays empty even if invites exist.
           if( CollectionUtil.isNotEmptyCollection(members) ) items.addAll(members);
           if( CollectionUtil.isNotEmptyCollection(invites) )items.addAll(invites);
        }

    }
    @Override
    public int getItemCount() {
        return items.size() ;
    }

    /**
     * The creator match is checked first, so the owner gets the owner text even when their
     * userType is 0. Otherwise, a member with userType 0 or an invite with status 0 gets the admin
     * text, and everything else gets the member text.
     */
    String getRoleText(Object  o) {
        if(o instanceof FamilyMember){
            FamilyMember member = (FamilyMember)o;
            if( StringUtil2.hasText(member.getUserId()) && member.getUserId().equals(member.getCreator()) )return context.getString(R.string.family_belong_to);
        }
        if( o instanceof FamilyMember &&  ((FamilyMember) o).getUserType() == 0 )return context.getString(R.string.member_invite_type_admin);
        if( o instanceof FamilyInvite && ((FamilyInvite) o).getStatus() == 0 ) return context.getString(R.string.member_invite_type_admin);
        return context.getString(R.string.member_invite_type_member);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder2 holder2 = (ViewHolder2)holder;
        // Holders are recycled, so the "me" tag is cleared first; otherwise a row could keep
        // another row's tag.
        holder2.meTag.setText("");
        Object i = items.get(position);
        if( i instanceof LookAllItem ){
            holder2.contentLayout.setVisibility(View.GONE);
            holder2.lookAllLayout.setVisibility(View.VISIBLE);
            holder2.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // members.get(0) is safe here, because a LookAllItem is only added inside the
                    // branch that requires a non-empty members list.
                    FamilyMember familyMember = members.get(0);
                    Intent intent = new Intent();
                    intent.setClass(context, FamilyAllMembersActivity.class);
                    intent.putExtra("familyId",familyMember.getFamilyId());
                    context.startActivity(intent);
                }
            });
        }else  if( i instanceof  FamilyMember  ) {
                FamilyMember m = (FamilyMember) i;
                if (StringUtil2.hasText(m.getPath())) {
                    // The image loader uses validPath, and the default avatar appears until it
                    // loads or when there is no path.
                    ImageManager.getInstance().displayWithLoadingResource(m.validPath(), holder2.icon, R.drawable.login_user_big_icon);
                } else {
                    holder2.icon.setImageResource(R.drawable.login_user_big_icon);
                }
            holder2.contentLayout.setVisibility(View.VISIBLE);
            holder2.lookAllLayout.setVisibility(View.GONE);
            String name = FamilyMember.getHomeMateFamilyMemberName(m, true);
            // getUserId must be non-null here, or equals throws.
            if( m.getUserId().equals(currentUserId) ){
                holder2.meTag.setText("(" + context.getString(R.string.join_family_admin_me) + ")" );
            }
            holder2.accountName.setText(name);
            holder2.authType.setText(getRoleText(m));
            if(  m.isServiceProviderUser() ){
                holder2.serviceProviderTag.setVisibility(View.VISIBLE);
            }else{
                holder2.serviceProviderTag.setVisibility(View.GONE);
            }

            // A member or invite row gets a click handler only when a listener has been set.
            if( this.listener!=null )
                holder2.background.setOnClickListener(v -> onMemberClick(m, v));
        }else if( i instanceof  FamilyInvite  ) {
            holder2.icon.setImageResource(R.drawable.login_user_big_icon);
            holder2.contentLayout.setVisibility(View.VISIBLE);
            holder2.lookAllLayout.setVisibility(View.GONE);
            FamilyInvite invite = (FamilyInvite) i;
            holder2.accountName.setText(invite.getName());
            // Invites always show the waiting-to-join label; getRoleText is not used for them.
            holder2.authType.setText(R.string.wait_join);
            if( this.listener!=null )
                holder2.background.setOnClickListener(v -> onInviteClick(invite, v));
        }
    }
    /**
     * One holder type serves every row kind. Each row carries both the content part and the
     * look-all part, and onBindViewHolder shows one of them.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView meTag;
        public TextView accountName;
        public TextView authType;
        public ImageView checkIcon;
        public RelativeLayout lookAllLayout;
        public RelativeLayout background;
        public RelativeLayout contentLayout;
        public TextView  serviceProviderTag;
        public ViewHolder2(View view){
            super(view);
            contentLayout = view.findViewById(R.id.rlContent);
            background = view.findViewById(R.id.rlFamilyMemberBg);
            icon = view.findViewById(R.id.ivAccountIcon);
            checkIcon = view.findViewById(R.id.tvAuthTypeCheck);
            meTag = view.findViewById(R.id.tcMe);
            accountName = view.findViewById(R.id.tvAccount);
            authType = view.findViewById(R.id.tvAuthType);
            lookAllLayout = view.findViewById(R.id.rlLookAllMember);
            serviceProviderTag = view.findViewById(R.id.tvServiceProvider);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = layoutInflater.inflate(R.layout.item_family_member_info, parent,false);
        return new ViewHolder2(view);
    }
/**
 * Replaces the invites and redraws the whole list, because rebuildItems may change which rows are
 * shown.
 */
public void setInvites(List<FamilyInvite> invites){
        this.invites = invites;
        rebuildItems();
        notifyDataSetChanged();
}
    public void setMembers(List<FamilyMember> members){
        this.members = members;
        rebuildItems();
        notifyDataSetChanged();
    }
/**
 * Receives the FamilyMember or FamilyInvite behind the tapped row. The look-all row handles its
 * own click and never reaches this listener.
 */
public  interface OnItemClickListener{
      void onItemClick(Object object );
}
    public void setOnItemClickListener(OnItemClickListener listener){
       this.listener = listener;
    }
}
