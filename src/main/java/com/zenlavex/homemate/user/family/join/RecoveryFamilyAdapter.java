/*
 * Lists families for recovery in the shared join-list layout. Each row shows the family's picture
 * and name and an admin label, and every row has a button with the recovery text. Rows are
 * recycled through a view holder kept in the row's tag. Each button carries its Family under
 * R.id.tag_family and uses the click listener passed to the constructor. setFamilies replaces the
 * list and redraws it.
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
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class RecoveryFamilyAdapter extends BaseAdapter {

    private List<Family> families;
    private View.OnClickListener clickListener;
    private Context context;

    /**
     * The list is kept by reference and may be null, in which case the adapter reports no rows.
     */
    public RecoveryFamilyAdapter(Context context, List<Family> families, View.OnClickListener clickListener) {
        this.families = families;
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the list view query getCount and
     * getView again.
     */
    public void setFamilies(List<Family> families) {
        this.families = families;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in a null list.
        return families != null ? families.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return families != null ? families.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecoveryFamilyViewHolder holder;
        // Inflates only when no recycled row is supplied. Otherwise it reuses the holder saved in
        // the tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            holder = new RecoveryFamilyViewHolder();
            holder.familyNameText = (TextView) convertView.findViewById(R.id.familyName);
            holder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            holder.memberNameText = (TextView) convertView.findViewById(R.id.memberName);
            holder.divider = convertView.findViewById(R.id.splint_line);
            holder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
            convertView.setTag(holder);
        } else {
            holder = (RecoveryFamilyViewHolder) convertView.getTag();
        }
        // A missing list or entry returns the row without binding, so a recycled row keeps what it
        // showed before.
        if (families == null || families.get(position) == null) {
            MyLogger.llog().i("families is null!");
            return convertView;
        }
        Family family = families.get(position);
        ImageManager.getInstance().displayWithLoadingResource(family.getPic(), holder.familyIcon, R.drawable.icon_house_big);
        holder.familyNameText.setText(family.getFamilyName());
        String userId = UserAccountPreferences.getCurrentUserId(context);
        String nameText;
        String creator = family.getCreator();
        String admin = context.getString(R.string.join_family_admin);
        // The label is built the same way as in AdminFamilyAdapter. An empty creator gives
        // no_admin, and the current user as creator gives join_family_admin_me. Otherwise it uses
        // the first non-empty of formatted phone, formatted email and user name, or "". Example:
        // empty phone, empty email and user name "u1" give "u1".
        if (StringUtil2.isEmpty(creator)) {
            nameText = context.getString(R.string.no_admin);
        } else if (creator != null && creator.equals(userId)) {
            nameText = context.getString(R.string.join_family_admin_me);
        } else {
            String familyAdmin = StringUtil2.formatPhone(family.getPhone());
            if (StringUtil2.isEmpty(familyAdmin)) {
                familyAdmin = StringUtil2.formatEmail(family.getEmail());
            }
            if (StringUtil2.isEmpty(familyAdmin)) {
                familyAdmin = family.getUserName();
            }
            if (StringUtil2.isEmpty(familyAdmin)) {
                familyAdmin = "";
            }
            nameText = familyAdmin;
        }
        // The join_family_admin prefix comes before every label.
        holder.memberNameText.setText(admin + nameText);

        // Hiding the divider on the first row keeps a line from appearing above the top item.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The button text is fixed, because every row here offers the same action.
        holder.joinButton.setText(context.getString(R.string.recovery));
        holder.joinButton.setOnClickListener(clickListener);
        // Set on every bind so a recycled button refers to the family it now shows.
        holder.joinButton.setTag(R.id.tag_family, family);
        return convertView;
    }

    private class RecoveryFamilyViewHolder {
        TextView familyNameText;
        ImageView familyIcon;
        TextView memberNameText;
        View divider;
        Button joinButton;
    }
}
