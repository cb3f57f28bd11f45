// Stand-in for FlutterBoost (not served): no Dart pages; a fragment hosting one Flutter page, shown on the stand-in engine.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostFragment extends FlutterFragment implements FlutterViewContainer {

    private final String uniqueId = String.valueOf(System.identityHashCode(this));

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return FlutterBoost.instance().getEngine();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FlutterBoost.instance().addContainer(this);
    }

    @Override
    public void onDetach() {
        FlutterBoost.instance().removeContainer(this);
        super.onDetach();
    }

    @Override
    public Activity getContextActivity() {
        return getActivity();
    }

    @Override
    public String getUrl() {
        return getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public Map<String, Object> getUrlParams() {
        // Always empty here; FlutterBoost reads the url_param entry of the fragment's arguments.
        return new HashMap<>();
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
