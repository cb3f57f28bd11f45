/*
 * Works through the DAOs: a family is made current and a type 114 device is inserted, then
 * ActivityTool's router starts MixpadManagerActivity from a bare activity. The built manager must
 * stay open and show "Hall MixPad" somewhere under its drop-down menu, which containsText
 * searches.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A MixPad (type 114) opens its manager page from the device router; the filter menu's tab names
 * the MixPad.
 */
@RunWith(RobolectricTestRunner.class)
public class MixpadManagerActivityTest {

    @After
    public void closeDatabase() {
        // @After runs even when an assert fails, so the database is released after every test.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void mixPadOpensItsManagerNamedInTheFilterMenu() {
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setFamilyName("Home");
        FamilyDao.getInstance().insertOne(family);
        // The current family id matches the inserted family's id.
        FamilyPrefs.setCurrentFamilyId("family-1");
        Device mixPad = new Device();
        mixPad.setDeviceId("mixpad-1");
        mixPad.setUid("mixpad-uid");
        mixPad.setDeviceName("Hall MixPad");
        mixPad.setDeviceType(114);
        mixPad.setUpdateTime(100L);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(mixPad));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityTool.openDeviceActivity(home, mixPad);
        // The started intent is taken off home's queue; it must name MixpadManagerActivity and is
        // then used to build the page.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MixpadManagerActivity.class.getName(), started.getComponent().getClassName());
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class, started).setup().get();

        // The manager must not finish itself during setup with this device.
        assertFalse(manager.isFinishing());
        View menu = manager.findViewById(R.id.dropDownMenu);
        assertEquals(true, containsText(menu, "Hall MixPad"));
    }

    /**
     * Depth-first over the view tree; a view matches only if it is a TextView whose whole text
     * equals text, so "Hall MixPad (2)" would not match "Hall MixPad". Returns true at the first
     * match and false if none matches.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
