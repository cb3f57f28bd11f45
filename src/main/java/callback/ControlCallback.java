package callback;

import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * The remote-control screen that sends a key's IR code when one of its fragments or key adapters
 * reports a tap (the same key callback the key grid adapters take, control.ControlCallback).
 */
public interface ControlCallback extends control.ControlCallback {

    @Override
    void onKeyClick(IrKeyButton button);
}
