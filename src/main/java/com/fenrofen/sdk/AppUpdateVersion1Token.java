/*
 * Gson type token naming AppUpdateVersion1 as the target type for parsing.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.AppUpdateVersion1;

class AppUpdateVersion1Token extends TypeToken<AppUpdateVersion1> {
    public AppUpdateVersion1Token() {
    }
}
