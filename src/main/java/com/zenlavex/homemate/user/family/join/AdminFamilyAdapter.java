/*
 * Binds a list of Family objects to rows of the shared join-list layout, showing each family's
 * picture, name, an admin label and a join button. getView reuses rows through a view holder kept
 * in the row's tag and fills them from the current list. Each button gets the click listener
 * passed to the constructor and carries its row's Family under R.id.tag_family, so the listener
 * can tell which family was tapped. setFamilies swaps the list and asks the list view to redraw.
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

public class AdminFamilyAdapter extends BaseAdapter {
    private List<Family> families;
    private View.OnClickListener clickListener;
    private Context context;

    /**
     * The list is kept by reference, so later changes to the caller's list show up on the next
     * redraw. A null list gives an adapter with no rows.
     */
    public AdminFamilyAdapter(Context context, List<Family> families, View.OnClickListener clickListener) {
        this.families = families;
        this.clickListener = clickListener;
        this.context = context;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no positions and getItem is
        // never reached with a null list.
        return families != null ? families.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return families != null ? families.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not tied to a family.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdminFamilyViewHolder adminFamilyViewHolder;
        // Only inflates when the list view has no recycled row to offer. The holder stored in the
        // tag saves repeating the findViewById lookups on every bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_family_joinlist_item, null);
            adminFamilyViewHolder = new AdminFamilyViewHolder();
            adminFamilyViewHolder.familyNameText = (TextView) convertView.findViewById(R.id.familyName);
            adminFamilyViewHolder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
            adminFamilyViewHolder.memberNameText = (TextView) convertView.findViewById(R.id.memberName);
            adminFamilyViewHolder.divider = convertView.findViewById(R.id.splint_line);
            adminFamilyViewHolder.joinButton = (Button) convertView.findViewById(R.id.join_family_btn);
            convertView.setTag(adminFamilyViewHolder);
        } else {
            adminFamilyViewHolder = (AdminFamilyViewHolder) convertView.getTag();
        }
        // With a null entry the row is returned as inflated or recycled, without being rebound.
        if (families == null || families.get(position) == null) {
            MyLogger.llog().i("data is null!");
            return convertView;
        }
        Family family = families.get(position);
        ImageManager.getInstance().displayWithLoadingResource(family.getPic(), adminFamilyViewHolder.familyIcon, R.drawable.icon_house_big);
        adminFamilyViewHolder.familyNameText.setText(family.getFamilyName());
        String userId = UserAccountPreferences.getCurrentUserId(context);
        String familyAdmin = "";
        String nameText;
        String creator = family.getCreator();
        String admin = context.getString(R.string.join_family_admin);
        if (StringUtil2.isEmpty(creator)) {
            nameText = context.getString(R.string.no_admin);
        } else if (creator != null && creator.equals(userId)) {
            nameText = context.getString(R.string.join_family_admin_me);
        } else {
            familyAdmin = StringUtil2.formatPhone(family.getPhone());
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
        // The join_family_admin text is always the prefix, whichever branch chose nameText.
        adminFamilyViewHolder.memberNameText.setText(admin + nameText);

        // The first row hides its divider, so no line is drawn above the top item.
        if (position == 0) {
            adminFamilyViewHolder.divider.setVisibility(View.GONE);
        } else {
            adminFamilyViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // A family with no creator offers join_admin, and any other offers join_member.
        if (StringUtil2.isEmpty(family.getCreator())) {
            adminFamilyViewHolder.joinButton.setText(context.getString(R.string.join_admin));
        } else {
            adminFamilyViewHolder.joinButton.setText(context.getString(R.string.join_member));
        }
        adminFamilyViewHolder.joinButton.setOnClickListener(clickListener);
        // The tag is set on every bind because a recycled button would otherwise still point at
        // the family it showed before.
        adminFamilyViewHolder.joinButton.setTag(R.id.tag_family, family);
        return convertView;
    }

    private class AdminFamilyViewHolder {
        TextView familyNameText;
        ImageView familyIcon;
        TextView memberNameText;
        View divider;
        Button joinButton;
    }
}
