/*
 * Callback that reports a chosen GoodsInfoBean together with its position.
 */
package com.zenlavex.homemate.smartscene;

import com.zenlavex.homemate.smartscene.bean.GoodsInfoBean;

public interface GoodsSelectionListener {
    void onGoodsSelected(GoodsInfoBean goods, int position);

}
