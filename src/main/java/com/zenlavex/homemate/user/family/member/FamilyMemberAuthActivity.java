/*
 * Shows the family member permissions layout under a status bar in the common background color
 * with the dark style; it has no logic beyond this setup.
 */
package com.zenlavex.homemate.user.family.member;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StatusBarHelper;

/**
 * 家庭成员权限界面
 */

public class FamilyMemberAuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏颜色及暗色模式
        StatusBarHelper.setStatusBarColorAndDark(this,
                getResources().getColor(R.color.common_background), true);

        setContentView(R.layout.activity_family_member_auth);

    }

}
