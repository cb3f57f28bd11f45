/*
 * Hosts the primary-account transfer page. Its content is an IdentityLayout, which is located in
 * the layout and then initialised with this activity.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.view.IdentityLayout;

/**
 * 转移主账户页面 .
 */
public class AccountManageTransferActivity extends BaseActivity implements View.OnClickListener {

    private IdentityLayout identityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage_transfer);
        findViews();
        init();
    }

    private void findViews() {
        identityLayout = (IdentityLayout) findViewById(R.id.identityLayout);
    }

    private void init() {
        // Hands this activity to the IdentityLayout. It must run after findViews so that the field
        // is set.
        identityLayout.init(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
