/*
 * Record parsed by Gson with eight ints and one string under short JSON keys. It implements
 * Serializable for Java serialization and has a toString for readable output.
 */
package com.fenrofen.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BfcInfo implements Serializable {
    /**
     * The field vId reads the key v_id, and its accessors are spelled getvId and setvId with a
     * lower-case v.
     */
    @SerializedName("v_id")
    private int vId;
    @SerializedName("flp")
    private int flp;
    @SerializedName("vdq")
    private int vdq;
    @SerializedName("sbt")
    private int sbt;
    @SerializedName("idt")
    private int idt;
    @SerializedName("bvr")
    private int bvr;
    @SerializedName("bvs")
    private int bvs;
    @SerializedName("lfd")
    private int lfd;
    /**
     * rns is the only reference field, so it is the only one that can be null. The ints default to
     * 0 when their keys are missing.
     */
    @SerializedName("rns")
    private String rns;

    public int getBvr() {
        return bvr;
    }

    public int getBvs() {
        return bvs;
    }

    public int getFlp() {
        return flp;
    }

    public int getIdt() {
        return idt;
    }

    public int getLfd() {
        return lfd;
    }

    public String getRns() {
        return rns;
    }

    public int getSbt() {
        return sbt;
    }

    public int getVdq() {
        return vdq;
    }

    public int getvId() {
        return vId;
    }

    public void setBvr(int bvr) {
        this.bvr = bvr;
    }

    public void setBvs(int bvs) {
        this.bvs = bvs;
    }

    public void setFlp(int flp) {
        this.flp = flp;
    }

    public void setIdt(int idt) {
        this.idt = idt;
    }

    public void setLfd(int lfd) {
        this.lfd = lfd;
    }

    public void setRns(String rns) {
        this.rns = rns;
    }

    public void setSbt(int sbt) {
        this.sbt = sbt;
    }

    public void setVdq(int vdq) {
        this.vdq = vdq;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    /**
     * Builds the text field by field. For example, vId=3 with every other number zero and rns null
     * gives BfcInfo{vId=3, flp=0, vdq=0, sbt=0, idt=0, bvr=0, bvs=0, rns='null'}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BfcInfo{");
        sb.append("vId=").append(vId);
        sb.append(", flp=").append(flp);
        sb.append(", vdq=").append(vdq);
        sb.append(", sbt=").append(sbt);
        sb.append(", idt=").append(idt);
        sb.append(", bvr=").append(bvr);
        sb.append(", bvs=").append(bvs);
        // A null rns is appended as the text null inside the quotes, which looks the same as the
        // string "null".
        sb.append(", rns='").append(rns).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
