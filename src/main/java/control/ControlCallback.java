/*
 * Callback through which a remote-control key button reports its click.
 */
package control;

import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * 遥控器按键点击
 */
public interface ControlCallback {

    void onKeyClick(IrKeyButton button);
}
