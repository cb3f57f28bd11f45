package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

/**
 * The user's own page, opened from the personal tab's user row with the "account" extra: shows
 * the nickname and leads to the account-safety screen (password, write-off) and the third-party
 * bindings. AccountWrittenOffActivity finishes it once the account is written off.
 */
public class UserActivity extends BaseActivity {
    private Account account;
    private TextView nickNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        nickNameView = addRow(content, "", null);
        addRow(content, getString(R.string.setting), AccountSafeActivity.class);
        addRow(content, getString(R.string.unbound_third_platform), UserThirdActivity.class);
        account = (Account) getIntent().getSerializableExtra("account");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The nickname may have changed on another screen: read the stored account again.
        Account stored = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
        if (stored != null) {
            account = stored;
        }
        String nickName = account != null ? account.getUserName() : null;
        nickNameView.setText(TextUtils.isEmpty(nickName) ? getString(R.string.user_nickname_no) : nickName);
    }

    private TextView addRow(LinearLayout content, String text, final Class<?> target) {
        TextView row = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        if (target != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserActivity.this, target);
                    intent.putExtra("account", account);
                    startActivity(intent);
                }
            });
        }
        content.addView(row);
        return row;
    }
}
