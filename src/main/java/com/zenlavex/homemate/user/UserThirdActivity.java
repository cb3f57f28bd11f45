/*
 * Shows the user's linked third-party accounts, one row per register type 1, 2, 3, 8 and 9.
 * initView hides each row whose type ThirdAccountHelper reports as not bound for userId. On every
 * onResume, refreshThirdAccounts resets all rows to a placeholder and then fills names and view
 * tags from ThirdAccountDao records. Tapping a row opens UserThirdInfoActivity with that row's
 * register type and the account held in its tag. Two rows come from ButterKnife bindings and the
 * rest from findViewById, so ButterKnife.bind must run before initView.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.hmapi.ThirdAccountHelper;
import com.zenlavex.homemate.util.StatusBarHelper;

import java.io.Serializable;

/**
 * 展示第三方账号信息（微信、QQ、微博、淘宝、彩生活）
 */
public class UserThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by ButterKnife.bind in onCreate, while the other three rows are looked up by hand in
     * initView.
     */
    @BindView(R.id.colourLifeRelativeLayout)
    RelativeLayout colourLifeRelativeLayout;
    @BindView(R.id.taobaoRelativeLayout)
    RelativeLayout taobaoRelativeLayout;
    private RelativeLayout weChatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout sinaLayout;
    private TextView weChatNameTextView;
    private TextView qqNameTextView;
    private TextView sinaNameTextView;

    @BindView(R.id.colourLifeNickNameTextView)
    TextView colourLifeNickNameTextView;
    @BindView(R.id.taobaoNickNameTextView)
    TextView taobaoNickNameTextView;

    private TextView thirdAuthTipsTextView;
    /**
     * Created in setupClickListeners during onCreate, so it exists before the first onResume reads
     * it.
     */
    private ThirdAccountDao thirdAccountDao;
    /**
     * Visibility is decided once, here. A row hidden in onCreate stays hidden even if a later
     * onResume finds a record of that type, because the refresh sets only text and tags.
     */
    private void initView() {
        weChatLayout = (RelativeLayout) findViewById(R.id.weChatRelativeLayout);
        qqLayout = (RelativeLayout) findViewById(R.id.qqRelativeLayout);
        sinaLayout = (RelativeLayout) findViewById(R.id.sinaRelativeLayout);
        weChatNameTextView = (TextView) findViewById(R.id.weChatNickNameTextView);
        qqNameTextView = (TextView) findViewById(R.id.qqNickNameTextView);
        sinaNameTextView = (TextView) findViewById(R.id.sinaNickNameTextView);
        thirdAuthTipsTextView = (TextView) findViewById(R.id.thirdAuthTipsTextView);
        //隐藏view
        if (!ThirdAccountHelper.isAccountBound(mContext, userId, 1)) {
            weChatLayout.setVisibility(View.GONE);
        }

        if (!ThirdAccountHelper.isAccountBound(mContext, userId, 2)) {
            qqLayout.setVisibility(View.GONE);
        }
        if (!ThirdAccountHelper.isAccountBound(mContext, userId, 3)) {
            sinaLayout.setVisibility(View.GONE);
        }
        // 隐藏
        if (!ThirdAccountHelper.isAccountBound(mContext, userId, 8)) {
            taobaoRelativeLayout.setVisibility(View.GONE);
        }
        if (!ThirdAccountHelper.isAccountBound(mContext, userId, 9)) {
            colourLifeRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        weChatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        taobaoRelativeLayout.setOnClickListener(this);
        colourLifeRelativeLayout.setOnClickListener(this);
        thirdAccountDao = new ThirdAccountDao();
    }

    /**
     * Resetting every row first clears the names and tags of accounts removed since the last
     * visit. The loop then matches on register type, so a later record of the same type overwrites
     * an earlier one, and records of other types are ignored.
     */
    private void refreshThirdAccounts() {
        weChatNameTextView.setText(R.string.user_phone_no);
        weChatLayout.setTag(null);
        qqNameTextView.setText(R.string.user_phone_no);
        qqLayout.setTag(null);
        sinaNameTextView.setText(R.string.user_phone_no);
        sinaLayout.setTag(null);
        taobaoNickNameTextView.setText(R.string.user_phone_no);
        taobaoRelativeLayout.setTag(null);
        colourLifeNickNameTextView.setText(R.string.user_phone_no);
        colourLifeRelativeLayout.setTag(null);
        // auth_login_tips is used as a format string, and its placeholder receives the app name.
        String authTips = String.format(getResources().getString(R.string.auth_login_tips), getString(R.string.app_name));
        thirdAuthTipsTextView.setText(authTips);
        for (ThirdAccount thirdAccount : thirdAccountDao.listByUserId(userId)) {
            if (thirdAccount.getRegisterType() == 1) {
                weChatNameTextView.setText(thirdAccount.getThirdUserName());
                weChatLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 2) {
                qqNameTextView.setText(thirdAccount.getThirdUserName());
                qqLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 3) {
                sinaNameTextView.setText(thirdAccount.getThirdUserName());
                sinaLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 8) {
                taobaoNickNameTextView.setText(thirdAccount.getThirdUserName());
                taobaoRelativeLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 9) {
                colourLifeNickNameTextView.setText(thirdAccount.getThirdUserName());
                colourLifeRelativeLayout.setTag(thirdAccount);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshThirdAccounts();
    }

    /**
     * registerType starts at 1, which covers the first row's layout id, and the other ids change
     * it. The tag is whatever refreshThirdAccounts stored, null for a row without a record, and a
     * null tag passes the Serializable cast unchanged.
     */
    @Override
    public void onClick(View v) {
        int registerType = 1;
        int id = v.getId();
        if (id == R.id.qqRelativeLayout) {
            registerType = 2;

        } else if (id == R.id.sinaRelativeLayout) {
            registerType = 3;

        } else if (id == R.id.taobaoRelativeLayout) {
            registerType = 8;
        } else if (id == R.id.colourLifeRelativeLayout) {
            registerType = 9;
        }
        Object tag = v.getTag();
        Intent intent = new Intent(mContext, UserThirdInfoActivity.class);
        intent.putExtra("register_type", registerType);
        intent.putExtra("third_account", (Serializable) tag);
        startActivity(intent);

    }

    /**
     * Binding first fills the annotated fields that initView uses. setupClickListeners comes last
     * and also creates the DAO that onResume needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_third);
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.color_F2F2F7), true);
        initView();
        setupClickListeners();
    }
}
