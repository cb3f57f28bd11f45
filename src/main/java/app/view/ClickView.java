/*
 * View callbacks for a single click, which carries a device id, and a double click, which carries
 * none.
 */
package app.view;

import com.velravik.base.IBaseView;

public interface ClickView extends IBaseView {
    void onSingleClick(String deviceId);

    void onDoubleClick();
}
