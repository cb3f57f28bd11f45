package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * The outputs (actions) of a linkage being edited.
 */
public class LinkageOutputBindProxy extends BindProxy<LinkageOutput> {

    @Override
    public int getCurrentCount(List<LinkageOutput> lists, boolean isSuccess) {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Same output id with a different action or delay counts as changed.
     */
    @Override
    protected boolean isBindChanged(LinkageOutput linkageOutput, List<LinkageOutput> linkageOutputs) {
        String curId = linkageOutput.getLinkageOutputId();
        for (LinkageOutput bind : linkageOutputs) {
            if (curId != null && curId.equals(bind.getLinkageOutputId())) {
                return !Action.isActionEqual(linkageOutput, bind) || linkageOutput.getDelayTime() != bind.getDelayTime();
            }
        }
        return false;
    }
}
