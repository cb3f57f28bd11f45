/*
 * Declares two calls: one takes a list of strings, the other a long.
 */
package com.velravik.vip.presenter;

import java.util.List;

public interface GetVelravikVipInfoPresenter {
    void getDnaleVipInfo(List<String> list);
    void timerGetDnaleVipInfo(long lValue);
}
