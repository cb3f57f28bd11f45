/*
 * Lists secondary accounts and routes to the transfer and add-account pages. init builds the list
 * adapter from the subAccounts field and registers this activity as the click listener for the
 * transfer row and the add button. onClick tells those two apart by view id, and each case starts
 * its target activity.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.adapter.AccountAdapter;
import com.zenlavex.homemate.bo.Account;

import java.util.List;

/**
 * 管理次要账户的页面.
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rlTransfer;
    private ListView lvSubAccount;
    private Button btnAdd;
    private List<Account> subAccounts;
    private AccountAdapter accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        findViews();
        init();
    }

    private void findViews() {
        rlTransfer = (RelativeLayout) findViewById(R.id.rlTransfer);
        lvSubAccount = (ListView) findViewById(R.id.lvSubAccount);
        btnAdd = (Button) findViewById(R.id.btnAdd);
    }

    private void init() {
        rlTransfer.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // The adapter receives the subAccounts field as it stands at the moment init runs.
        accountAdapter = new AccountAdapter(subAccounts);
        lvSubAccount.setAdapter(accountAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTransfer:
                // Opens the transfer page with no extras.
                startActivity(new Intent(this, AccountManageTransferActivity.class));
                break;
            case R.id.btnAdd:
                // Opens the add-account form with no extras.
                startActivity(new Intent(this, AddAccountActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
