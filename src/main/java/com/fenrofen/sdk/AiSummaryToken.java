/*
 * Gson type token naming AiSummary as the type that responses are parsed into.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.AiSummary;

class AiSummaryToken extends TypeToken<AiSummary> {
    public AiSummaryToken() {
    }
}
