/*
 * Shows which third-party accounts are bound before the account is deleted. The list comes from
 * the "third_account_list" extra. One account gets its platform's icon and name, and several get a
 * combined icon and slash-joined names, both filled into the account_bind_info format string. The
 * button opens AccountWrittenOffActivity with isOnlyThirdAccount set to true, returns result code
 * 6 and closes this screen.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.List;

/**
 * 显示第三方绑定信息页面
 */
public class WrittenOffUserThirdActivity extends BaseActivity {

    private NavigationBar navigationBar;

    private ImageView iconView;

    private TextView infoView;

    private Button changeButton;

    /**
     * 绑定的第三方账号列表
     */
    private List<ThirdAccount> thirdAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent; the list then stays null and the layout's default icon and text
        // stay.
        Serializable serializable = getIntent().getSerializableExtra("third_account_list");
        if (null != serializable) {
            thirdAccounts = (List<ThirdAccount>) serializable;
        }
        // The layout must be set before initView, because findViewById looks inside the inflated
        // content.
        setContentView(R.layout.activity_written_off_account);
        initView();
        // A null or empty list leaves the icon and text as the layout defines them.
        if (CollectionUtils.isNotEmptyCollection(thirdAccounts)) {
            int size = thirdAccounts.size();
            if (size == 1) {
                ThirdAccount thirdAccount = thirdAccounts.get(0);
                showBindInfo(thirdAccount);
            } else if (size > 1) {
                iconView.setImageResource(R.drawable.mutil_third_pic_bg_success);
                String buildName = buildAccountNames();
                String tip = String.format(getString(R
                        .string.account_bind_info), buildName);
                infoView.setText(tip);
            }
        }
    }

    /**
     * Turns register types 1, 2, 3, 8 and 9 into display-name strings. Other types add no name but
     * still get a separator, so types [1, 5, 2] give the WeChat name, "//", then the QQ name.
     */
    private String buildAccountNames() {
        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmptyCollection(thirdAccounts)) {
            int size = thirdAccounts.size();
            for (int i = 0; i < size; i ++) {
                ThirdAccount thirdAccount = thirdAccounts.get(i);
                int registerType = thirdAccount.getRegisterType();
                switch (registerType) {
                    case 1:
                        stringBuilder.append(getString(R.string.auth_login_wechat2));
                        break;
                    case 2:
                        stringBuilder.append(getString(R.string.auth_login_qq2));
                        break;
                    case 3:
                        stringBuilder.append(getString(R.string.auth_login_sina2));
                        break;
                    case 8:
                        stringBuilder.append(getString(R.string.auth_taobao_name));
                        break;
                    case 9:
                        stringBuilder.append(getString(R.string.auth_colourlife));
                        break;
                }
                // A slash follows every entry except the last; for example, [1, 3] gives the
                // WeChat name, "/", then the Sina name.
                if (i != size -1) {
                    String sp = "/";
                    stringBuilder.append(sp);
                }
            }

        }

        return stringBuilder.toString();
    }

    /**
     * Sets the icon and text for register types 1, 2, 3, 8 and 9; any other type leaves both views
     * unchanged.
     */
    private void showBindInfo(ThirdAccount thirdAccount) {
        int registerType = thirdAccount.getRegisterType();
        if (registerType == 1) {
            iconView.setImageResource(R.drawable.bg_wechat_binging);
            String tip = String.format(getString(R
                    .string.account_bind_info), getString(R.string.auth_login_wechat2));
            infoView.setText(tip);
        } else if (registerType == 2) {
            iconView.setImageResource(R.drawable.bg_qq_binging);
            String tip = String.format(getString(R
                    .string.account_bind_info), getString(R.string.auth_login_qq2));
            infoView.setText(tip);
        } else if (registerType == 3) {
            iconView.setImageResource(R.drawable.btn_bg_microblog_binging);
            String tip = String.format(getString(R
                    .string.account_bind_info), getString(R.string.auth_login_sina2));
            infoView.setText(tip);
        } else if (registerType == 8) {
            iconView.setImageResource(R.drawable.btn_bg_taobao_binging);
            String tip = String.format(getString(R
                    .string.account_bind_info), getString(R.string.auth_taobao_name));
            infoView.setText(tip);
        } else if (registerType == 9) {
            iconView.setImageResource(R.drawable.btn_bg_caizhiyun_binging);
            String tip = String.format(getString(R
                    .string.account_bind_info), getString(R.string.auth_colourlife));
            infoView.setText(tip);
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        iconView = (ImageView) findViewById(R.id.bindIconImageView);
        infoView = (TextView) findViewById(R.id.bindInfoTextView);
        changeButton = (Button) findViewById(R.id.bindChangeButton);
        // The activity itself is the click listener; onClick routes by view id.
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before this screen's own.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bindChangeButton:
                //注销账号
                Intent intent = new Intent(mContext, AccountWrittenOffActivity.class);
                intent.putExtra("isOnlyThirdAccount", true);
                startActivity(intent);
                // The result is set before finish so that the caller receives code 6 when this
                // screen closes.
                setResult(6);
                finish();
                break;
            default:
                break;
        }
    }
}
