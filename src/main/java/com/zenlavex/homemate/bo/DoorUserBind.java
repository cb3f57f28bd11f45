/*
 * Binds one lock user to their credentials, all held as strings: two passwords (pwd1, pwd2), four
 * fingerprints (fp1–fp4), two cards (rf1, rf2), an openType and a face value. Identity fields link
 * the record to the lock and the app user: authorizedId, uniqueId, extAddr, userId, bindId and
 * name, plus an int modifiedRecord. Setters store values unchanged. clearAllAuthInfo is the one
 * method that resets several fields at once.
 */
package com.zenlavex.homemate.bo;

public class DoorUserBind extends BaseBo {
    /**
     * Credential slots are null on a fresh object but become "" after clearAllAuthInfo, so readers
     * should treat both null and empty as an unused slot.
     */
    private String pwd1;
    private String pwd2;
    private String fp3;
    private String fp1;
    private String fp2;
    private String fp4;
    private String rf1;
    private String rf2;
    private int authorizedId;
    private String extAddr;
    private String userId;
    private String name;
    private String bindId;
    private int uniqueId;
    private int modifiedRecord;
    private String openType;
    private String face;

    public String getPwd1() {
        return pwd1;
    }

    public void setPwd1(String pwd1) {
        this.pwd1 = pwd1;
    }

    public String getPwd2() {
        return pwd2;
    }

    public void setPwd2(String pwd2) {
        this.pwd2 = pwd2;
    }

    public String getFp3() {
        return fp3;
    }

    public void setFp3(String fp3) {
        this.fp3 = fp3;
    }

    public String getFp1() {
        return fp1;
    }

    public void setFp1(String fp1) {
        this.fp1 = fp1;
    }

    public String getFp2() {
        return fp2;
    }

    public void setFp2(String fp2) {
        this.fp2 = fp2;
    }

    public String getFp4() {
        return fp4;
    }

    public void setFp4(String fp4) {
        this.fp4 = fp4;
    }

    public String getRf1() {
        return rf1;
    }

    public void setRf1(String rf1) {
        this.rf1 = rf1;
    }

    public String getRf2() {
        return rf2;
    }

    public void setRf2(String rf2) {
        this.rf2 = rf2;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * Empties every credential slot (fingerprints, passwords, cards), e.g. after the lock reports
     * the user's credentials were reset.
     */
    public void clearAllAuthInfo() {
        // Slots are set to empty strings, not null, so a later equals or isEmpty call on a
        // getter's result doesn't throw. Every field outside the eight slots keeps its value, so
        // the binding itself remains: name, userId, bindId, authorizedId, uniqueId, extAddr,
        // openType, face and modifiedRecord.
        fp1 = "";
        fp2 = "";
        fp3 = "";
        fp4 = "";
        pwd1 = "";
        pwd2 = "";
        rf1 = "";
        rf2 = "";
    }
}
