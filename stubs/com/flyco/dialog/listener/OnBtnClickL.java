// Stand-in for FlycoDialog (not served): com.flyco.dialog.listener.OnBtnClickL, a dialog button's click callback.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
