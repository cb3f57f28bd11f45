/*
 * Feeds a ListView with ThirdAccount rows, choosing each row's label and text colour from its
 * register type and from the selected third id. A check icon is shown on the row whose user name
 * equals the selected user name. updateData swaps the list and both selection values together and
 * then triggers a redraw. getView recycles rows through a ViewHolder kept in the row's tag, and it
 * also stores the row's account under R.id.tag_thirdAccount so that code handling the list can
 * read it back.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DigitTextUtil;

import java.util.List;

public class ThirdAccountAdapter extends BaseAdapter {
    private Context context;
    private List<ThirdAccount> accounts;
    /**
     * Compared with each type-9 account's third id; a mismatch greys that row out.
     */
    private String selectedThirdId;
    /**
     * The row whose user name matches this one shows the check icon.
     */
    private String selectedUserName;

    public ThirdAccountAdapter(Context context, List<ThirdAccount> accounts, String thirdId, String selectedUserName) {
        this.context = context;
        this.accounts = accounts;
        this.selectedThirdId = thirdId;
        this.selectedUserName = selectedUserName;
    }

    public void updateData(List<ThirdAccount> accounts, String thirdId, String selectedUserName) {
        this.accounts = accounts;
        this.selectedThirdId = thirdId;
        this.selectedUserName = selectedUserName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the ListView asks for no views.
        if (accounts == null || accounts.size() == 0) {
            return 0;
        }
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-empty list the position goes straight to List.get, so it must be within 0 to
        // getCount() - 1.
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an account when updateData reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.auth_account_item, null);
            viewHolder.accountTextView = (TextView) view.findViewById(R.id.accountTextView);
            viewHolder.selectedImageView = (ImageView) view.findViewById(R.id.selectedImageView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // A recycled row may still carry the skin-colour tag from a -2 entry; clearing it first
        // keeps that tag only on the row that is the -2 entry now.
        viewHolder.accountTextView.setTag(null);
        ThirdAccount account = accounts.get(pos);
        MyLogger.kLog().d(account);
        // A type-9 account whose third id differs from selectedThirdId is drawn grey, with
        // buildDisplayName's suffix after the name; every other account except -2 falls to the
        // black branch.
        if(account.getRegisterType()==9
                && !DigitTextUtil.equalsNonNull(account.getThirdId(), selectedThirdId)) {
            viewHolder.accountTextView.setTextColor(view.getResources().getColor(R.color.font_white_gray));
            viewHolder.accountTextView.setText(ThirdAccountHelper.buildDisplayName(context,account));
        }else if(account.getRegisterType()==-2){
            viewHolder.accountTextView.setText(account.getUserName());
            viewHolder.accountTextView.setTag(context.getString(R.string.tag_skin_text_color));
            viewHolder.accountTextView.setTextColor(HomeMateEntryActivity.btnBindTextColor);
        }else {
            viewHolder.accountTextView.setTextColor(view.getResources().getColor(R.color.font_black));
            viewHolder.accountTextView.setText(account.getUserName());
        }

        // Keyed tag, so it sits beside the ViewHolder set with the unkeyed setTag instead of
        // replacing it.
        view.setTag(R.id.tag_thirdAccount, account);
        boolean flag = DigitTextUtil.equalsNonNull(account.getUserName(), selectedUserName);
        viewHolder.selectedImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored here and never reaches the base implementation.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {
        public TextView accountTextView;
        public ImageView selectedImageView;
    }



}
