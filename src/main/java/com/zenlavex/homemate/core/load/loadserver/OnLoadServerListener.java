package com.zenlavex.homemate.core.load.loadserver;

import java.util.List;

/**
 * End of a load from the server: the names of the tables that were reloaded and the result
 * (0: success).
 */
public interface OnLoadServerListener {

    void onLoadServerFinish(List<String> tableNames, int result);
}
