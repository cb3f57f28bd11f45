/*
 * Callback with two pushes: a list of VelravikVipInfo entries, and a single boolean value.
 */
package com.velravik.vip.callback;

import com.velravik.vip.model.VelravikVipInfo;
import java.util.ArrayList;

public interface GetVelravikVipInfoCallback {
    void pushVelravikVipInfo(ArrayList<VelravikVipInfo> arrayList);
    void pushVisiVelravikVipInfo(boolean bValue);
}
