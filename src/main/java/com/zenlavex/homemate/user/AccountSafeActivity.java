/*
 * Shows the account security screen, with one row to change the password and one to start account
 * deletion. onCreate loads the current Account once from AccountDao by the stored user id and
 * hides the deletion row for service-provider users. onResume then uses that same object to decide
 * whether the password row is shown and which status text it carries.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StatusBarHelper;

/**
 * 账户安全设置界面
 */
public class AccountSafeActivity extends BaseActivity {

    private RelativeLayout setPasswordLayout, writtenOffLayout;
    private TextView passwordStatusText;
    private AccountDao accountDao;
    private Account account;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with request code 20, so an OK result from the password
        // change screen or the deletion tip screen is handled the same way, by calling
        // onBarRightClick.
        if(resultCode == Activity.RESULT_OK && requestCode == 20){
            onBarRightClick(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.setPasswordRelativeLayout:
                intent = new Intent(this, UserPasswordChangeActivity.class);
                startActivityForResult(intent,20);
                break;
            case R.id.writtenOffRelativeLayout:
                intent = new Intent(this, AccountWrittenOffTipActivity.class);
                // The loaded Account is passed under the account extra; it is null when no record
                // matched the stored user id.
                intent.putExtra("account", account);
                startActivityForResult(intent,20);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.color_F2F2F7), true);

        passwordStatusText = (TextView) findViewById(R.id.userPasswordStatus);
        setPasswordLayout = (RelativeLayout) findViewById(R.id.setPasswordRelativeLayout);
        writtenOffLayout = (RelativeLayout) findViewById(R.id.writtenOffRelativeLayout);
        setPasswordLayout.setOnClickListener(this);
        writtenOffLayout.setOnClickListener(this);
        accountDao = AccountDao.getInstance();
        // Read only here; onResume works on this same object and does not query again.
        account = accountDao.findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
        if (account != null && account.isServiceProviderUser()) {
            writtenOffLayout.setVisibility(View.GONE);
        } else {
            writtenOffLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The password row is hidden only for a non-zero register type with both phone and email
        // empty; e.g. register type 2 with no phone and no email hides it, while register type 0
        // always shows it, as does a null account.
        if (account != null && account.getRegisterType() != 0
                && TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getEmail())) {
            setPasswordLayout.setVisibility(View.GONE);
        } else {
            setPasswordLayout.setVisibility(View.VISIBLE);
        }
        // An empty password shows the user_nickname_no string, otherwise the modify label; a null
        // account also gets modify.
        if (account != null && TextUtils.isEmpty(account.getPassword())) {
            passwordStatusText.setText(R.string.user_nickname_no);
        } else {
            passwordStatusText.setText(R.string.modify);
        }
    }

}
