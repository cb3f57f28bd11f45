package com.zenlavex.homemate.security;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * The security messages of the current family: hosts SecurityMessageFragment, handing it the
 * extras it was opened with (e.g. the filter chosen in SecurityMessageFilterActivity).
 */
public class SecurityMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            SecurityMessageFragment fragment = new SecurityMessageFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
