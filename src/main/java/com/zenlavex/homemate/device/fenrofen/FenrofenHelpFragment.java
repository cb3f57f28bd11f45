/*
 * Shows the help screen: on first creation it inflates the help layout without a parent and binds
 * annotated views, and after that it returns the retained rootView unchanged.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;

public class FenrofenHelpFragment extends NewBaseFragment {

    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            LayoutInflater mInflater;
            mInflater = LayoutInflater.from(getHostActivity());
            view = mInflater.inflate(R.layout.fragment_fenrofen_config_help, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
        }
        return view;
    }


}
