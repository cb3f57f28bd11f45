/*
 * Opens three add screens without starting a server and checks what each shows once laid out.
 * open() loads the activity class named in the intent's component, sets it up and advances the
 * main looper one second. Two intents come from DeviceAddHelper.getNextIntent, so the casts and
 * instanceof checks also test which activity that routing picks. findImage walks a view tree
 * depth-first for the first ImageView with a drawable.
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.manage.add.v2.ResetDeviceFragment;
import com.zenlavex.homemate.device.manage.add.v2.ZigbeeDeviceAddV2Activity;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The ZigBee add screens as the add-device flow opens them: the default route of the switch
 * schemes, the hub's device search with its collapsing header, and the unified reset guide with
 * its GIF steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigBeeAddScreensTest {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cast is unchecked: if the caller's target type differs from the component class, the
     * assignment at the call site throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advancing the clock one second runs tasks posted with delays up to a second, so delayed
        // setup is done before the caller inspects views.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void switchSchemeOpensZigBeeAddScreenWithItsTitle() throws Exception {
        Intent intent = DeviceAddHelper.getNextIntent(app(), DeviceAddHelper.SCHEME_SWITCH_DEFAULT)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_SWITCH_DEFAULT)
                .putExtra("deviceTypeName", "Switch");
        // Assigning to ZigBeeDeviceAddActivity is itself the check that SCHEME_SWITCH_DEFAULT
        // routes to this screen.
        ZigBeeDeviceAddActivity activity = open(intent);

        NavigationBar bar = activity.findViewById(R.id.navigationBar);
        // The title is the add string followed directly by deviceTypeName with nothing in between.
        assertEquals(app().getString(R.string.add) + "Switch", bar.getTitleTextView().getText().toString());
    }

    @Test
    public void hubSearchShowsTitleAndCancel() throws Exception {
        Intent intent = new Intent(app(), AddZigBeeActivity.class).putExtra("deviceNameTitle", "Door sensor");
        AddZigBeeActivity activity = open(intent);

        // The bar and cancel button are looked up inside view1, so a view with the same id
        // elsewhere in the layout is not picked.
        View firstStep = activity.findViewById(R.id.view1);
        NavigationBar bar = firstStep.findViewById(R.id.navigationBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Door sensor", bar.getTitleTextView().getText().toString());
        Button cancel = firstStep.findViewById(R.id.cancelButton1);
        assertEquals(app().getString(R.string.cancel), cancel.getText().toString());
    }

    @Test
    public void resetGuideShowsItsGifStep() throws Exception {
        // An empty scheme name goes to getNextIntent while the scheme extra names a light series;
        // the instanceof check shows where that combination routes.
        Intent intent = DeviceAddHelper.getNextIntent(app(), "")
                .putExtra("add_device_scheme", "light/Qseries");
        FragmentActivity activity = open(intent);
        assertTrue(activity instanceof ZigbeeDeviceAddV2Activity);

        // The fragment is found by its simple class name as tag; if it is absent, the getView()
        // call throws NullPointerException.
        ResetDeviceFragment fragment = (ResetDeviceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ResetDeviceFragment.class.getSimpleName());
        RecyclerView steps = fragment.getView().findViewById(R.id.rvResetTips);
        assertTrue(steps.getChildCount() > 0);
        // Only the first row is checked, and the first ImageView in it that holds a drawable must
        // hold a GifDrawable.
        ImageView image = findImage(steps.getChildAt(0));
        assertTrue(image.getDrawable() instanceof GifDrawable);
    }

    /**
     * Pre-order search that skips ImageViews with no drawable and returns null if none is found.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return (ImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
