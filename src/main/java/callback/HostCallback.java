package callback;

import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * Host of the IR-learn fragments: a long press on a key (learn it again, rename, delete).
 */
public interface HostCallback {

    void onKeyLongClick(IrKeyButton button);
}
