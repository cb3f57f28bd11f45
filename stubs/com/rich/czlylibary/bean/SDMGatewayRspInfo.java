// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of getSDMgatewayRecommend: the recommendation data as sent. */
public class SDMGatewayRspInfo extends Result {
    private Object data;

    public Object getData() {
        return data;
    }
}
