/*
 * Logging contract: initialize with a context, a type and save and print flags, then log at
 * several levels with optional tags, or trace.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;

public interface Logger2 {

    void initialize(Context context, int type, boolean save, boolean print);

    void d(String msg);

    void d(String tag, String msg);

    void info(String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String msg);

    void e(String tag, String msg);

    Logger2 tag(String tag);

    void trace(String msg);


}
