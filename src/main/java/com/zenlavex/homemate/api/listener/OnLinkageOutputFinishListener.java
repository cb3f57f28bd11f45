package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;

/**
 * End of each step when the outputs (actions) of a linkage are added, deleted or set.
 */
public interface OnLinkageOutputFinishListener {

    void onAddLinkageOutput(int result, LinkageBindResult linkageBindResult);

    void onDeleteLinkageOutput(int result, LinkageBindResult linkageBindResult);

    void onSetLinkageOutput(int result, LinkageBindResult linkageBindResult);
}
