/*
 * Static helpers that build display strings for lock credentials and family members, reading
 * string resources through the app's static context.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil2;

public class LockUserLabels {

    /**
     * Index 3 is the emergency finger; any other index gets the common label plus index + 1, so 0
     * gives "…1" and 4 gives "…5".
     */
    public static String getFingerLabel(int errandsFinger) {
        if (errandsFinger == 3) {
            return ViHomeProApp.getStaticContext().getString(R.string.title_emergency_finger);
        } else {
            return ViHomeProApp.getStaticContext().getString(R.string.title_common_finger) + (errandsFinger + 1);
        }

    }

    /**
     * Only urgent == 1 selects the emergency label; every other value gets the common one.
     */
    public static String getPasswordLabel(int urgent) {
        if (urgent == 1) {
            return ViHomeProApp.getStaticContext().getString(R.string.title_emergency_password);
        } else {
            return ViHomeProApp.getStaticContext().getString(R.string.title_common_password);
        }
    }

    /**
     * Same rule as for passwords: only 1 means urgent.
     */
    public static String getCardLabel(int urgent) {
        if (urgent == 1) {
            return ViHomeProApp.getStaticContext().getString(R.string.lock_urgent_card);
        } else {
            return ViHomeProApp.getStaticContext().getString(R.string.lock_card);
        }
    }

    public static String getMemberName(FamilyMember member) {
        return FamilyMember.getHomeMateFamilyMemberName(member);
    }

    /**
     * Returns the first non-empty value of phone, email and user name, in that order, and an empty
     * string for a null member or when all three are empty.
     */
    public static String getMemberContact(FamilyMember member) {
        if (member == null) {
            return "";
        }
        if (!StringUtil2.isEmpty(member.getPhone())) {
            return member.getPhone();
        } else if (!StringUtil2.isEmpty(member.getEmail())) {
            return member.getEmail();
        } else if (!StringUtil2.isEmpty(member.getUserName())) {
            return member.getUserName();
        }
        return "";
    }

}
