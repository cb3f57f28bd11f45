package callback;

import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.List;

/**
 * Host of the remote-control and IR-learn fragments: told of key taps and, in multi-select mode,
 * of the keys now selected (the host sends them together).
 */
public interface KeyClickListener extends ControlCallback {

    void onSelectedKeysChanged(List<IrKeyButton> selectedKeys);
}
