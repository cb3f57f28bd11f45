/*
 * Activity for a personal settings screen with a language row and a message-settings row. onCreate
 * inflates the layout, may replace the navigation bar title from an intent extra, wires both rows
 * to this activity's onClick through initView, and then writes the current language's display name
 * into the language row. A tap on a row opens LanguageSettingActivity or MessageSettingActivity.
 * The order in onCreate matters, because updateLanguageText writes to a view that initView looks
 * up.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class PersonalSettingActivity extends BaseActivity {
    /**
     * Key of an optional string extra; when it is absent or empty, the navigation bar keeps the
     * title from the layout.
     */
    public static final String BAR_TITLE_KEY = "barTitle";
    private CustomItemView languageItemView;
    private CustomItemView messageSettingItemView;
    private String languageCode;
    private String languageName;

    /**
     * Maps the code from CommonUtil2 to a localized string resource, e.g. "zh_TW" shows
     * R.string.set_language_zh_rhk. A code not listed leaves languageName at its previous value,
     * which is null the first time, and that value is still passed to the row.
     */
    private void updateLanguageText() {
        //显示 语言名称
        languageCode = CommonUtil2.getLanguageCode(mContext);
        switch (languageCode) {
            case "en":
                languageName = getResources().getString(R.string.set_language_en);
                break;
            case "zh":
                languageName = getResources().getString(R.string.set_language_zh);
                break;
            case "zh_TW":
                languageName = getResources().getString(R.string.set_language_zh_rhk);
                break;
            case "pt":
                languageName = getResources().getString(R.string.set_language_pt);
                break;
            case "de":
                languageName = getResources().getString(R.string.set_language_de);
                break;
            case "fr":
                languageName = getResources().getString(R.string.set_language_fr);
                break;
            case "es":
                languageName = getResources().getString(R.string.set_language_es);
                break;
            case "ja":
                languageName = getResources().getString(R.string.set_language_ja);
                break;
        }

        // Needs languageItemView already found by initView, otherwise this call has no view to
        // write to.
        languageItemView.setRightText(languageName);
    }

    private void initView() {
        languageItemView = findViewById(R.id.languageItemView);
        messageSettingItemView = findViewById(R.id.messageSettingItemView);

        // Both rows share this activity as listener; onClick tells them apart by view id.
        languageItemView.setOnClickListener(this);
        messageSettingItemView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch routes the two rows; ids not
        // listed fall through with no action here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.languageItemView:
                //语言
                startActivity(new Intent(mAppContext, LanguageSettingActivity.class));
                break;

            case R.id.messageSettingItemView:
                //消息设置
                startActivity(new Intent(mAppContext, MessageSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        if (getIntent() != null) {
            if (getIntent().getStringExtra(BAR_TITLE_KEY) != null) {
                String barTitle = getIntent().getStringExtra(BAR_TITLE_KEY);
                if (!TextUtils.isEmpty(barTitle)) {
                    NavigationBar navigationBar = findViewById(R.id.navigationBar);
                    navigationBar.setCenterTitleText(barTitle);
                }
            }
        }

        // Must run before updateLanguageText so that languageItemView is set.
        initView();
        updateLanguageText();
    }
}
