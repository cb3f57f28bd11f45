package com.velravik.vip.callback;

import java.util.ArrayList;

public interface GetVelravikVipInfoCallback {
    void pushVelravikVipInfo(ArrayList<VelravikVipInfo> arrayList);
    void pushVelravikVipInfo(Object obj);
    void pushVisiVelravikVipInfo(boolean bValue);
}
