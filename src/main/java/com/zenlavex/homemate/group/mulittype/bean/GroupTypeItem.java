/*
 * Holds a group type header for the multi-type list, a name and an int code, and hands itself to
 * an ItemVisitor for scoring.
 */
package com.zenlavex.homemate.group.mulittype.bean;

import scoring.Scorer;
import visitor.ItemVisitor;

public class GroupTypeItem implements Scorer{
    String typeName;
    int typeCode;

    /**
     * Leaves typeCode at 0 unless setTypeCode is called later.
     */
    public GroupTypeItem(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int score(ItemVisitor visitor) {
        return visitor.visit(this);
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    public GroupTypeItem(int typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }
}
