/*
 * View callbacks that show an alarm level, an open-sound level and an error message, and that show
 * and hide a loading state.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.sdk.device.constant.AlarmLevel;

public interface AlarmLevelView extends IBaseView{
    void showAlarmLevel(AlarmLevel alarmLevel);

    void showOpenSoundLevel(AlarmLevel alarmLevel);

    void showError(String msg);

    void showLoading();

    void hideLoading();

}
