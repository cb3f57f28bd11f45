/*
 * Presenter contract for starting and stopping a device search.
 */
package com.velravik.search;

import com.velravik.base.IBasePresenter;

public interface ISearchDevPresenter extends IBasePresenter {
    void startSearchDevice();

    void stopSearchDevice();
}
