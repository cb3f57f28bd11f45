/*
 * Binds FamilyJoinItem entries from an admin search to rows of the shared join-list layout. Each
 * row shows the family's picture and name, plus an admin label followed by the phone or the email,
 * chosen by the contact type passed in. The button's text depends on whether the user already
 * joined. Rows are recycled through a holder in the row's tag, and each button carries its whole
 * FamilyJoinItem for the click listener given at construction.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageManager;

import java.util.List;

public class JoinFamilyAdapter extends BaseAdapter {

    private List<FamilyJoinItem> items;
    private View.OnClickListener clickListener;
    /**
     * Holds SEARCH_TYPE_PHONE or SEARCH_TYPE_EMAIL. Any other value, such as the activity's
     * initial 0, leaves the contact empty, so the label is just the admin prefix.
     */
    private int contactType;
    private Context context;

    public JoinFamilyAdapter(Context context, List<FamilyJoinItem> items, int type, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        contactType = type;
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy. SearchAdminFamilyListActivity removes entries from
     * it in place, then hands it back through setItems to trigger a redraw.
     */
    public List<FamilyJoinItem> getItems() {
        return items;
    }

    public void setItems(List<FamilyJoinItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public FamilyJoinItem getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JoinFamilyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            holder = new JoinFamilyViewHolder();
            holder.familyNameText = (TextView) convertView.findViewById(R.id.familyName);
            holder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            holder.memberNameText = (TextView) convertView.findViewById(R.id.memberName);
            holder.divider = convertView.findViewById(R.id.splint_line);
            holder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
            convertView.setTag(holder);
        } else {
            holder = (JoinFamilyViewHolder) convertView.getTag();
        }
        // A null list or entry leaves the row as inflated or recycled, without rebinding it.
        if (items == null || items.get(position) == null) {
            MyLogger.llog().i("data is null!");
            return convertView;
        }
        FamilyJoinItem familyJoinItem = items.get(position);
        Family family = familyJoinItem.getFamily();
        boolean isJoined = familyJoinItem.isJoined();
        ImageManager.getInstance().displayWithLoadingResource(family.getPic(), holder.familyIcon, R.drawable.icon_house_big);
        holder.familyNameText.setText(family.getFamilyName());

        String contact = "";
        String creator = context.getString(R.string.family_type_admin);
        // Show the admin contact that matches the kind of account searched for
        if (contactType == SearchAdminFamilyListActivity.SEARCH_TYPE_PHONE) {
            contact = family.getPhone();
        } else if (contactType == SearchAdminFamilyListActivity.SEARCH_TYPE_EMAIL) {
            contact = family.getEmail();
        }
        holder.memberNameText.setText(creator + contact);
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The text follows the same joined flag that the activity's onClick uses to choose between
        // sending a join request and entering the family.
        if (!isJoined) {
            holder.joinButton.setText(context.getString(R.string.join_member));
        } else {
            holder.joinButton.setText(context.getString(R.string.join_enter_family));
        }
        holder.joinButton.setOnClickListener(clickListener);
        // Unlike the other two adapters, the tag holds the FamilyJoinItem rather than the Family,
        // because the click handler needs the joined flag as well as the family id.
        holder.joinButton.setTag(R.id.tag_family, familyJoinItem);
        return convertView;
    }

    private class JoinFamilyViewHolder {
        TextView familyNameText;
        ImageView familyIcon;
        TextView memberNameText;
        View divider;
        Button joinButton;
    }
}
