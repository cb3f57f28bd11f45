/*
 * View contract with one callback for a control that succeeded and one for a control that failed.
 */
package com.velravik.zoom;

public interface PtzCtrlView {
    void ptzCtrlSucess();

    void ptzCtrlFail();
}
