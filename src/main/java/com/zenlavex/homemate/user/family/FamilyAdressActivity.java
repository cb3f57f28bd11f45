package com.zenlavex.homemate.user.family;

import com.zenlavex.homemate.user.family.position.FamilyMapActivity;

/**
 * 设置家庭地址：the family map screen opened where a family must get its address before going on
 * (adding a MixPad, a scanned device...). Extras as for FamilyMapActivity ("family"), plus "from"
 * (where it was opened), "uid" and "deviceType" of the device being added.
 */
public class FamilyAdressActivity extends FamilyMapActivity {
}
