package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;

/**
 * Adds a warning contact. It is the edit screen started with a new, empty contact placed after the
 * others (sort number max_sort_num + 1), and saving sends that contact as an addition.
 */
public class SecurityWarningAddContactActivity extends SecurityWarningEditContactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getSerializableExtra("warning_member") == null) {
            WarningMember warningMember = new WarningMember();
            warningMember.setMemberSortNum(intent.getIntExtra("max_sort_num", 0) + 1);
            Object securityWarning = intent.getSerializableExtra("security_warning");
            if (securityWarning instanceof SecurityWarning) {
                warningMember.setSecWarningId(((SecurityWarning) securityWarning).getSecWarningId());
            }
            intent.putExtra("warning_member", warningMember);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isAddMode() {
        return true;
    }
}
