/*
 * Contract for starting a server load from a LoadParam, cancelling it, checking whether it runs
 * and managing LoadServerListener callbacks.
 */
package com.zenlavex.homemate.core.load.loadserver;

import com.zenlavex.homemate.core.load.LoadParam;

public interface LoadServerController {

    boolean isRunning();

    void addListener(LoadServerListener listener);

    void cancel();

    void start(LoadParam loadParam);

    void removeListener(LoadServerListener listener);
}
