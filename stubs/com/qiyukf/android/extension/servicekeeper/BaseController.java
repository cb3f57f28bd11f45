// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): what every ServiceKeeper controller does: register its keepers and clean them all up.
package com.qiyukf.android.extension.servicekeeper;

public interface BaseController {

    /**
     * Registers (again) every keeper this controller serves.
     */
    void registerKeepers();

    /**
     * Cleans up every keeper and drops them.
     */
    void cleanAll();
}
