/*
 * Lists the app's home screen widget kinds and shows whether each one is placed, rebuilding the
 * list on every resume. onCreate only creates the empty vertical container. onResume first calls
 * WidgetUtil and then showWidgets, which clears the container and adds one text row per kind. A
 * kind counts as placed when AppWidgetManager reports at least one widget id for its provider.
 */
package com.zenlavex.homemate.common.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.app.DevicesWidgetProvider;
import com.zenlavex.homemate.common.appwidget.app.ScenesWidgetProvider;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetProvider;
import com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetProvider;
import com.zenlavex.homemate.common.appwidget.util.WidgetUtil;

/**
 * Desktop widget settings, opened from the personal center ("id|sound"): one row per widget kind
 * of the app, telling whether it is on the home screen. Opening the screen asks the widgets to
 * refresh.
 */
public class WidgetSettingActivity extends BaseActivity {
    /**
     * Holds the rows; showWidgets empties and refills it on each resume.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(R.string.setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value this returns is not used here.
        WidgetUtil.isNeedRefreshWidget(this);
        showWidgets();
    }

    private void showWidgets() {
        // Clearing first keeps repeated resumes from appending a second set of rows.
        contentLayout.removeAllViews();
        // The device row counts as added when either the multi-device provider or the
        // single-device provider has a widget placed.
        addRow(getString(R.string.device), isAdded(DevicesWidgetProvider.class) || isAdded(SingleDeviceWidgetProvider.class));
        addRow(getString(R.string.scene), isAdded(ScenesWidgetProvider.class));
        // This row is labelled with the provider's class name, not a string resource.
        addRow(SecurityWidgetProvider.class.getSimpleName(), isAdded(SecurityWidgetProvider.class));
    }

    /**
     * True when at least one widget of this provider is placed on the home screen.
     */
    boolean isAdded(Class<?> providerClass) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // With no widget manager available, every kind is reported as not added.
        if (manager == null) {
            return false;
        }
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, providerClass));
        // A null or empty id array both mean that no widget of this provider is on the home
        // screen.
        return ids != null && ids.length > 0;
    }

    private void addRow(String name, boolean added) {
        TextView row = new TextView(this);
        // Converts 16 dp to pixels, so at density 3.0 each side gets 48 px of padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(name + "    " + getString(added ? R.string.added : R.string.no_set_widget));
        contentLayout.addView(row);
    }
}
