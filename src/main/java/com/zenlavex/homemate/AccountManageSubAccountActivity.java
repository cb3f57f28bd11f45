/*
 * Shows one secondary account passed in by the starting intent. It fills in the account's user
 * name and wires the authority row and the delete button to onClick, which matches them by view
 * id. It extends plain Activity rather than the app's base activity.
 */
package com.zenlavex.homemate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;

/**
 * Describe:次要账户管理页面.
 */
public class AccountManageSubAccountActivity extends Activity implements View.OnClickListener {
    private Account account;

    private RelativeLayout rlSetAuthority;
    private TextView tvAccountName;
    private Button btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage_sub_account);
        // Read before init, because init shows this account's user name. The starting intent must
        // carry a Serializable Account under the key "account".
        account = (Account) getIntent().getSerializableExtra("account");
        findViews();
        init();
    }

    private void findViews() {
        rlSetAuthority = (RelativeLayout) findViewById(R.id.rlSetAuthority);
        tvAccountName = (TextView) findViewById(R.id.tvAccountName);
        btnDelete = (Button) findViewById(R.id.btnDelete);
    }

    private void init() {
        rlSetAuthority.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Displays the user name of the account received from the intent.
        tvAccountName.setText(account.getUserName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSetAuthority:
                break;
            case R.id.btnDelete:

                break;
        }
    }
}
