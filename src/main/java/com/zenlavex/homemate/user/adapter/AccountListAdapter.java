/*
 * Backs the login screen's list of saved account names, inflating one row per string with the name
 * and a delete icon. In deletable mode each icon carries its account as its tag and forwards taps
 * to the listener given by setDeleteClickListener. Otherwise the icon is hidden and tapping the
 * row hands the account to LoginActivity.onAccountItemClick. setAccountList swaps in a new list
 * and refreshes the view, while removeAccount edits the list object the caller supplied.
 */
package com.zenlavex.homemate.user.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.LoginActivity;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private List<String> accountList;
    /**
     * Defaults to true, so the single-argument constructor keeps delete icons and leaves the list
     * null until setAccountList is called.
     */
    private boolean deletable = true;
    private View.OnClickListener deleteClickListener;


    public AccountListAdapter(Context context, List<String> accountList, boolean can) {
        this.context = context;
        this.accountList = accountList;
        deletable = can;
    }

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * List.remove(Object) drops only the first entry equal to account; the change is made on the
     * caller's own list and does not call notifyDataSetChanged.
     */
    public void removeAccount(String account) {
        if (null != accountList && !accountList.isEmpty()) {
            accountList.remove(account);
        }
    }

    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter from the single-argument constructor shows no
        // rows.
        if (null == accountList || accountList.size() == 0) {
            return 0;
        }
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == accountList || accountList.size() == 0) {
            return null;
        }
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a removal the same id can refer to a different
        // account.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;

        // A new row inflates the layout and caches its two views in a ViewHolder2 tag; a recycled
        // row reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = View.inflate(parent.getContext(), R.layout.login_account_item, null);
            holder.accountText = (TextView) convertView.findViewById(R.id.accountTextView);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        String account = accountList.get(position);
        holder.accountText.setText(account);
        holder.deleteImage.setOnClickListener(deleteClickListener);
        // The shared delete listener reads this tag to learn which account's icon was tapped.
        holder.deleteImage.setTag(account);
        if (!deletable) {
            holder.deleteImage.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The account is looked up again when the click happens and stored under the
                    // accountTextView key, so LoginActivity can read it from the clicked view.
                    String account = (String) getItem(position);
                    view.setTag(R.id.accountTextView, account);
                    // The adapter's context must be a LoginActivity here, or this cast throws.
                    LoginActivity loginActivity = (LoginActivity) context;
                    loginActivity.onAccountItemClick(view, position);

                }
            });
        }
        return convertView;
    }

    class ViewHolder2 {
        public TextView accountText;
        public ImageView deleteImage;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed on to BaseAdapter.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
