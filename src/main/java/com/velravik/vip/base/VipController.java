/*
 * Offers the two push methods of GetVelravikVipInfoCallback by name, without implementing that
 * interface.
 */
package com.velravik.vip.base;

import com.velravik.vip.model.VelravikVipInfo;
import java.util.ArrayList;

public class VipController {
    public void pushVelravikVipInfo(ArrayList<VelravikVipInfo> getLiveVIPInfoResultBody) {
    }
    public void pushVisiVelravikVipInfo(boolean visi) {
    }
}
