/*
 * Shows one plain TextView per account, built in code and reused when the list recycles one. The
 * label falls back field by field, so an account never shows a blank row while it has any
 * identifier set.
 */
package com.zenlavex.homemate.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sub-account list: each account by its phone number, else its email, else its user
 * id. The list is taken as given when the adapter is made (null: no rows).
 */
public class AccountAdapter extends BaseAdapter {

    private final List<Account> accounts;

    public AccountAdapter(List<Account> accounts) {
        // A non-null list is kept by reference, not copied. Later changes by the caller show once
        // the list redraws.
        this.accounts = accounts == null ? new ArrayList<Account>() : accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Account getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // Only a recycled TextView is reused. Any other view type gets a fresh row with 16 dp
        // padding.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row = new TextView(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
        }
        Account account = getItem(position);
        String name = account.getPhone();
        if (TextUtils.isEmpty(name)) {
            name = account.getEmail();
        }
        if (TextUtils.isEmpty(name)) {
            name = account.getUserId();
        }
        row.setText(name);
        return row;
    }
}
