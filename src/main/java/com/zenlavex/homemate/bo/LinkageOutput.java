/*
 * Describes one output action of a linkage, adding to Action the linkage and output ids, a
 * position (itemId, index), an output type and a tag that marks normal or group outputs. equals
 * picks one of three rules from the command and the tags, and isOutputEqual serves the group case.
 * hashCode chains Action fields in a fixed order.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class LinkageOutput extends Action implements Serializable {

    private static final long serialVersionUID = 2606479781999098375L;

    public static final transient String LINKAGEOUTPUTID = "linkageOutputId";

    public static final transient String LINKAGEID = "linkageId";

    public static final transient String OUTPUTTYPE = "outputType";

    public static final transient String OUTPUTTAGID = "outPutTagId";

    public static final transient String OUTPUTTAG = "outPutTag";

    public final static transient String THEMEID = "themeId";

    /**
     * Values for outPutTag; a new output holds 0, the normal kind, until it is set.
     */
    public final static int LINKAGE_OUTPUT_NORMAL = 0;

    public final static int LINKAGE_OUTPUT_GROUP = 1;

    /**
     * Starts empty rather than null; equals treats an empty id as absent and then compares only
     * the action.
     */
    private String linkageOutputId = "";

    private String linkageId;

    /**
     * itemId, index and outputType are looked at by neither equals nor hashCode.
     */
    private int itemId;

    private int index;

    private int outputType;

    private int outPutTag;

    private String outPutTagId;

    public LinkageOutput() {
        super();
    }

    public int getIndex() {
        return index;
    }

    public int getItemId() {
        return itemId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageOutputId() {
        return linkageOutputId;
    }

    public int getOutPutTag() {
        return outPutTag;
    }

    public String getOutPutTagId() {
        return outPutTagId;
    }

    public int getOutputType() {
        return outputType;
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-LinkageOutput argument falls through to Action's equals.
        if (o instanceof LinkageOutput) {
            LinkageOutput linkageOutput = (LinkageOutput) o;
            boolean isEqual = false;
            // Only this object's command is checked. For "hope order play" the actions and action
            // names must match, and the output ids count only when both sides have one.
            if ("hope order play".equals(getCommand())) {
                isEqual = Action.isActionEqual(this, linkageOutput) && StringUtil2.isEqual(getActionName(), linkageOutput.getActionName());
                if (isEqual && !StringUtil2.isEmpty(linkageOutputId) && !StringUtil2.isEmpty(linkageOutput.getLinkageOutputId())) {
                    isEqual = linkageOutputId.equals(linkageOutput.getLinkageOutputId());
                }
                return isEqual;
            }
            // Both outputs must carry the group tag; ids, uid and deviceId then play no part.
            // Example: two group outputs with ids A and B but the same tag id and settings compare
            // equal.
            if (getOutPutTag() == LinkageOutput.LINKAGE_OUTPUT_GROUP && linkageOutput.getOutPutTag() == LinkageOutput.LINKAGE_OUTPUT_GROUP){
                isEqual = isOutputEqual(this ,linkageOutput);
            } else {
                // Normal or mixed outputs: when both carry an id, the ids must match as well as
                // the actions. Otherwise only Action.isActionEqual decides, so an output without
                // an id can equal one that has an id.
                if (!StringUtil2.isEmpty(linkageOutputId) && !StringUtil2.isEmpty(linkageOutput.getLinkageOutputId())) {
                    isEqual = linkageOutputId.equals(linkageOutput.getLinkageOutputId()) && Action.isActionEqual(this, linkageOutput);
                } else {
                    isEqual = Action.isActionEqual(this, linkageOutput);
                }
            }
            return isEqual;
        } else {
            return super.equals(o);
        }
    }

    /**
     * Stops at the first mismatch. The tag id goes through StringUtil2.isSame and the other
     * strings through StringUtil2.isEqual. equals is the only caller and always passes two
     * non-null objects, so the null branches matter only for other use.
     */
    private boolean isOutputEqual(LinkageOutput displayOutput, LinkageOutput linkageOutput) {
        if (displayOutput == null && linkageOutput == null) {
            return true;
        }
        if (displayOutput == null || linkageOutput == null) {
            return false;
        }
        boolean isEqual = StringUtil2.isSame(displayOutput.getOutPutTagId(), linkageOutput.getOutPutTagId());
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getOutPutTag() == linkageOutput.getOutPutTag();
        if (!isEqual) {
            return false;
        }
        isEqual = StringUtil2.isEqual(displayOutput.getCommand(), linkageOutput.getCommand());
        if (!isEqual) {
            return false;
        }
        isEqual = StringUtil2.isEqual(displayOutput.getThemeId(), linkageOutput.getThemeId());
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getValue1() == linkageOutput.getValue1();
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getValue2() == linkageOutput.getValue2();
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getValue3() == linkageOutput.getValue3();
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getValue4() == linkageOutput.getValue4();
        if (!isEqual) {
            return false;
        }
        isEqual = displayOutput.getDelayTime() == linkageOutput.getDelayTime();
        if (!isEqual) {
            return false;
        }
        return StringUtil2.isEqual(displayOutput.getPluseData(), linkageOutput.getPluseData());
    }

    /**
     * Chained in fixed order. For "hope order play" the action name is hashed too, mirroring the
     * special branch in equals. linkageOutputId is left out, as equals ignores it when either side
     * has none.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = getHashCode(hashCode, this.getUid());
        hashCode = getHashCode(hashCode, this.getDeviceId());
        hashCode = getHashCode(hashCode, this.getThemeId());
        hashCode = getHashCode(hashCode, this.getCommand());
        hashCode = getHashCode(hashCode, this.getValue1());
        hashCode = getHashCode(hashCode, this.getValue2());
        hashCode = getHashCode(hashCode, this.getValue3());
        hashCode = getHashCode(hashCode, this.getValue4());
        hashCode = getHashCode(hashCode, this.getDelayTime());
        if ("hope order play".equals(getCommand())) {
            hashCode = getHashCode(hashCode, this.getActionName());
        }
        return hashCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageOutputId(String linkageOutputId) {
        this.linkageOutputId = linkageOutputId;
    }

    public void setOutPutTag(int outPutTag) {
        this.outPutTag = outPutTag;
    }

    public void setOutPutTagId(String outPutTagId) {
        this.outPutTagId = outPutTagId;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    /**
     * Prints only this class's fields and appends Action's toString for the rest.
     */
    @Override
    public String toString() {
        return "LinkageOutput{" +
                "linkageOutputId='" + linkageOutputId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", itemId=" + itemId +
                ", index=" + index +
                ", outputType=" + outputType +
                "} " + super.toString();
    }
}
