// Stand-in for the Flutter engine embedding (not served): no Dart runs; the fragment shows an empty view backed by a stand-in engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {

    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = provideFlutterEngine(context);
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(context);
            }
            configureFlutterEngine(flutterEngine);
        }
    }

    /**
     * The engine this fragment uses; null lets the fragment make its own.
     */
    public FlutterEngine provideFlutterEngine(Context context) {
        // Always null here; Flutter's FlutterFragment asks its activity for an engine when that
        // activity provides one.
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public RenderMode getRenderMode() {
        return RenderMode.surface;
    }

    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void onBackPressed() {
        // Flutter's FlutterFragment pops the Dart route instead of finishing the activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDetach() {
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
        }
        super.onDetach();
    }
}
