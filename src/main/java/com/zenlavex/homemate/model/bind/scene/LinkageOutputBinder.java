/*
 * Specializes the scene bind lists for linkage outputs. The status hook returns 0, the two code
 * methods sum the sizes of the inherited add, modify and delete lists, and the item check matches
 * entries by device id and linkage output id.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class LinkageOutputBinder extends SceneBindLists<LinkageOutput> {

    @Override
    public int calcStatus(List<LinkageOutput> linkageOutputs, boolean requestSuccess) {
        CollectionUtil.isEmptyCollection(linkageOutputs);
        return 0;
    }

    @Override
    public int getSuccessCode() {
        return pendingAdd.size() + pendingModify.size() + pendingDelete.size();
    }

    @Override
    public int getFailCode() {
        return addSucceeded.size() + modifySucceeded.size() + deleteSucceeded.size();
    }

    @Override
    protected boolean containsItem(LinkageOutput linkageOutput, List<LinkageOutput> linkageOutputs) {
        boolean duplicate = false;
        String deviceId = linkageOutput.getDeviceId();
        String linkageId = linkageOutput.getLinkageOutputId();
        for (LinkageOutput item : linkageOutputs) {
            // An item counts only when both ids match and its action differs; a match with an
            // equal action does not count, and an empty list yields false.
            duplicate = item.getDeviceId().equals(deviceId) && item.getLinkageOutputId().equals(linkageId) && !Action.isActionEqual(linkageOutput, item);
            if (duplicate) break;
        }
        return duplicate;
    }
}
