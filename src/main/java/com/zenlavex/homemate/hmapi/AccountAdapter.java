/*
 * List adapter that draws one row per ThirdAccount for the account picker. Each row shows a name
 * and a check mark, and the row's text colour depends on the account's register type. The list,
 * current third id and current user name come from the constructor or from resetListData. getView
 * reads them on every draw, so changing them through resetListData refreshes the shown rows.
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
import com.zenlavex.homemate.util.StringUtils;

import java.util.List;

/**
 * 账号列表
 */

public class AccountAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * redraw.
     */
    private List<ThirdAccount> mThirdAccounts;
    //当前用户名
    private String mCurUserName;
    //当前第三方Id
    private String mCurThirdId;

    public AccountAdapter(Context context, List<ThirdAccount> thirdAccountList, String curThirdId, String curUserName) {
        super();
        this.context = context;
        mThirdAccounts = thirdAccountList;
        mCurThirdId = curThirdId;
        mCurUserName = curUserName;
    }

    /**
     * Swaps all three inputs together and calls notifyDataSetChanged so the list view asks for its
     * rows again.
     */
    public void resetListData(List<ThirdAccount> thirdAccountList, String curThirdId, String curUserName) {
        this.mThirdAccounts = thirdAccountList;
        mCurThirdId = curThirdId;
        mCurUserName = curUserName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return mThirdAccounts == null || mThirdAccounts.size() == 0 ? 0 : mThirdAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mThirdAccounts == null || mThirdAccounts.size() == 0 ? null : mThirdAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reset.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse their ViewHolder from the tag. Only a new row inflates
        // auth_account_item and looks up its two child views.
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.auth_account_item, null);
            holder.accountTextView = (TextView) view.findViewById(R.id.accountTextView);
            holder.selectedImageView = (ImageView) view.findViewById(R.id.selectedImageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //在这里会根据当前的皮肤改变高亮颜色，为适应界面不断的设置和移除Tag
        holder.accountTextView.setTag(null);

        // Reads the list directly. getCount returning 0 for a null or empty list keeps this from
        // being called on one.
        ThirdAccount thirdAccount = mThirdAccounts.get(position);
        MyLogger.kLog().d(thirdAccount);
        // Three cases. A type-9 account bound to a different third id than the current one is
        // greyed and labelled through ThirdAuthUtil.getItemText. The -2 "use a new account" entry
        // gets the skin tag and HomeMateEntryActivity's bind text colour. Everything else is black
        // with its plain user name.
        if (thirdAccount.getRegisterType() == 9 && !StringUtils.isEqual(thirdAccount.getThirdId(), mCurThirdId)) {
            //将其他的彩之云账号置灰
            holder.accountTextView.setTextColor(view.getResources().getColor(R.color.font_white_gray));
            holder.accountTextView.setText(ThirdAuthUtil.getItemText(context, thirdAccount));
        } else if (thirdAccount.getRegisterType() == -2) {//手动更改TAG相关 ，适配皮肤
            holder.accountTextView.setText(thirdAccount.getUserName());
            holder.accountTextView.setTag(context.getString(R.string.tag_skin_text_color));
            holder.accountTextView.setTextColor(HomeMateEntryActivity.btnBindTextColor);
        } else {
            holder.accountTextView.setTextColor(view.getResources().getColor(R.color.font_black));
            holder.accountTextView.setText(thirdAccount.getUserName());
        }
        // Stores the row's account under the tag_thirdAccount key, separate from the ViewHolder
        // tag, so it can be read back from the row view.
        view.setTag(R.id.tag_thirdAccount, thirdAccount);
        // Only rows whose user name equals mCurUserName show the check mark; every other row hides
        // it with GONE.
        holder.selectedImageView.setVisibility(StringUtils.isEqual(thirdAccount.getUserName(), mCurUserName) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here rather than passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {

        public TextView accountTextView;
        public ImageView selectedImageView;

    }
}
