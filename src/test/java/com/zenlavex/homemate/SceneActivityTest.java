package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.scenelinkage.scene.ScenePic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scene page's icon row opens the scene icon picker with the current icon under "pic"; the
 * icon tapped there comes back under "pic" and is the one the page holds from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void pickedIconComesBackToTheScenePage() {
        Scene scene = new Scene();
        scene.setSceneNo("s1");
        scene.setSceneName("Evening");
        scene.setPic(9);
        SceneActivity page = Robolectric.buildActivity(SceneActivity.class,
                new Intent().putExtra("scene", scene)).setup().get();
        TextView picRow = page.findViewById(R.id.tvScenePic);
        picRow.performClick();
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SceneSelectPicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9, started.getIntExtra("pic", -1));

        SceneSelectPicActivity picker = Robolectric.buildActivity(SceneSelectPicActivity.class, started).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_scene_icon_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, 500);
        View second = grid.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        int picked = ScenePic.values()[1].getPic();
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(picked, result.getIntExtra("pic", -1));

        Shadows.shadowOf(page).receiveResult(started, Activity.RESULT_OK, result);
        picRow.performClick();
        assertEquals(picked, Shadows.shadowOf(page).getNextStartedActivity().getIntExtra("pic", -1));
    }
}
