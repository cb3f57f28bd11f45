package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family details as the family list opens them: the withdraw-invitation button only with a pending invite. */
@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsActivityTest {

    @Test
    public void noPendingInviteShowsNoWithdrawButton() {
        Context app = RuntimeEnvironment.getApplication();
        UserAccountPreferences.saveCurrentUserId(app, "user-1");
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setFamilyName("Home");
        family.setCreator("user-1");
        family.setIsAdmin(1);
        FamilyDao.getInstance().insertOne(family);
        FamilyPrefs.setCurrentFamilyId("family-1");

        Intent intent = new Intent(app, NewFamilyDetailsActivity.class);
        intent.putExtra("family_key", family);
        NewFamilyDetailsActivity activity = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.info_family_name).isShown());
        assertFalse(activity.findViewById(R.id.tvRevocation).isShown());
    }
}
