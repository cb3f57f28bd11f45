/*
 * Text input screen for a personalised automation phrase, built on InputTextActivity with a
 * 20-character limit. Without a linkage_condition extra the screen is in add mode: it hides the
 * navigation bar's right area and shows a bottom Finish button.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.LinkageCondition;

/**
 * @Description :自定义动作，安防联动，小欧管家个性化自动化
 */

public class IndividuationTextActivity extends InputTextActivity {
    private static final int MAX_INPUT_LENGTH = 20;
    public static final String IS_ADD_INDIVIDUATION = "isAddIndividuation";
    private LinkageCondition linkageCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");
        }
        if (linkageCondition == null) {
            navigationBar.setRightBarLayoutVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(R.string.finish);
        }
        setMaxLength(MAX_INPUT_LENGTH);
        // When editing, the input is prefilled with the condition's authorized id; in add mode it
        // starts empty. The hint and the limit tip come from resource strings.
        setupInput(linkageCondition != null ? linkageCondition.getAuthorizedId() : "",
                String.format(getString(R.string.automation_individuation_input_hint), getString(R.string.mixpad_xiaoouguanjia)),
                getString(R.string.automation_individuation_input_limit_tip));
    }

    @Override
    protected void onInputValidChanged(boolean isValid) {
        super.onInputValidChanged(isValid);

    }
}
