package com.zenlavex.homemate.model.family;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushMsgFactory;
import com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity;
import com.zenlavex.homemate.user.family.QuitFamilyDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A family push is typed by InfoPushMsgFactory, as the push service does, and names the dialog the
 * app shows over its screens: removed from a family (33) or the family left (34).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDeletedPushMsgTest {

    private static InfoPushMsg push(int infoType) {
        InfoPushMsg msg = new InfoPushMsg();
        msg.setInfoType(infoType);
        msg.setMessageId("m" + infoType);
        msg.setJsonData("{\"familyId\":\"family-1\",\"userId\":\"user-1\",\"familyName\":\"Home\"}");
        return InfoPushMsgFactory.create(msg);
    }

    @Test
    public void removedFromFamilyShowsFamilyDeletedDialog() {
        FamilyDeletedPushMsg msg = (FamilyDeletedPushMsg) push(33);

        assertEquals(FamilyDeletedDialogActivity.class.getName(), msg.getShowDialogActivityUrl());
        assertEquals("family-1", msg.getDelFamilyId());
    }

    @Test
    public void familyLeftShowsQuitFamilyDialog() {
        assertEquals(QuitFamilyDialogActivity.class.getName(), push(34).getShowDialogActivityUrl());
    }
}
