/*
 * View interface with one callback, which receives a MultiChannelDevice.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.player.entity.MultiChannelDevice;

public interface MultiChannelView extends IBaseView {
    void showMultiChannelDevice(MultiChannelDevice multiChannelDevice);
}
