/*
 * Holds the values the server sends for one camera, or for one recorder channel, on top of the
 * inherited BaseDeviceInfo fields; each private field has a setter that stores the value and a
 * getter that returns it. Three fields hold collections rather than plain values: a list of
 * channel records of this same type, a map of counts per event type and a lazily made list of
 * chime records. clone copies only the references to these collections, so a record and its copy
 * share them, while Java serialization writes them out in full.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CameraInfo extends BaseDeviceInfo implements Cloneable, Serializable {
    /**
     * Java serialization writes only the fields declared in this class. BaseDeviceInfo does not
     * implement Serializable, so deviceID, deviceName and the other inherited fields are not
     * written. After deserialization they come back at their defaults through its implicit
     * no-argument constructor.
     */
    private int sleepModeByCode;
    /**
     * Most fields here are int. When the key is absent Gson leaves 0, so a getter result of 0
     * cannot be told apart from a missing value. A quoted number such as "5" is still read as 5.
     */
    private int iotType;
    private int cloudType;
    /**
     * String fields stay null when the key is absent. A JSON number under a String key is kept as
     * its literal text, so 10 reads as "10", and a JSON boolean becomes "true" or "false".
     */
    private String awsThingName;
    private int awsCloudCompat;
    /**
     * A String from its own key. bindingType further down is a separate int key, and nothing here
     * keeps the two in step.
     */
    private String bindingTy;
    private String hostKey;
    private int nvrPort;
    private String deviceUUID;
    private String nvrUUID;
    private String nvrKey;
    /**
     * Boolean fields read false when the key is absent, so false may also mean the server sent
     * nothing.
     */
    private boolean asFriend;
    /**
     * Gson matches this field to the key spelled exactly as here, so changing the spelling of the
     * name would leave it unfilled.
     */
    private String updatePersion;
    private String relayLicenseID;
    private int protocolVersion;
    private int cloudStatus;
    /**
     * Read from its own key, separate from hostKey; neither setter touches the other field.
     */
    private String hostKey1;
    private String deviceVersionID;
    private String initstring;
    private String deviceP2P;
    private int factory;
    /**
     * The only boxed number field. It stays null when the key is absent, and unboxing getUserID()
     * into a long then throws NullPointerException.
     */
    private Long userID;
    private String userAccount;
    private String region;
    private int alarmImgOSSState;
    private boolean frequentAlarm;
    /**
     * Not tied to nvrChannelList: nothing here checks that the list size stays within this number.
     */
    private int nvrMaxChannelNum;
    /**
     * Each entry is itself a CameraInfo, so records can nest. Gson builds the entries from the
     * nested JSON objects, and Java serialization writes them recursively. Null until the key
     * arrives or the setter is called.
     */
    private ArrayList<CameraInfo> nvrChannelList;
    /**
     * A String from its own key, independent of the int sleepModeByCode above.
     */
    private String sleep;
    /**
     * A clone of a recorder starts with the recorder's value here and in the other channel fields
     * until each is set.
     */
    private int nvrChannelId;
    private int closePush;
    private boolean lowPowerDevice;
    private int ndr;
    private String gal;
    private int vtk;
    private boolean iot;
    private int plv;
    private int pbf;
    private int pvs;
    private int pva;
    private int sdm;
    private String mzr;
    private String dai;
    private int dri;
    private String idt2;
    private int mrda;
    private int albt;
    private String cln;
    private int ai;
    private int wtl;
    private int uvd;
    private int pbs;
    private int permission;
    private int psd;
    private int evt3;
    private int ver;
    private int lot;
    private int frp;
    private int slp;
    private boolean wireDevice;
    private int pbd;
    private int alb;
    private String pbr;
    private int adb;
    private int pet;
    private boolean allowControl;
    private String bfc;
    /**
     * Names ending in 2 or 3, such as wtl2, ptz2, pbs2, idt2 and evt3, are keys of their own.
     * Their values are read and stored separately from the names without the suffix, and may
     * differ in type.
     */
    private int wtl2;
    private int avd;
    private String mac;
    private int ndc;
    private int esd;
    private int ptz2;
    private int vns;
    private int csf;
    private String fey;
    private int cst;
    private int lmf;
    private int mpt;
    private String idt;
    private String t;
    private int evs;
    private int autoBinding;
    private String bfc2;
    private int fcb;
    private int ltl;
    private int flt;
    private int flit;
    private int lgh;
    private String mez2;
    private int las;
    private int sd;
    private int spp;
    private int sla;
    private int pvm;
    private int nvrChannelStatus;
    private String hez;
    private int wml;
    private int r90;
    private int ptr;
    private boolean master;
    /**
     * Read from its own key, separate from the inherited devTypeID; the class never compares or
     * copies one into the other.
     */
    private int deviceType;
    private int hms;
    private int ptz;
    private int bat;
    private int nhc;
    private int pir;
    private int addStatus;
    private String deviceSignature;
    private int ppl;
    private String air;
    private int auf;
    private String produceAuth;
    private int pwm;
    private int hnt;
    /**
     * An int, so Gson throws JsonSyntaxException for a number outside the int range or with a
     * fraction such as 1.5. That exception fails the parse of the whole object.
     */
    private int cloudEndTime;
    /**
     * Values are boxed Integer, so get for a type not in the map returns null. For example,
     * get("x") on {"a":3} gives null, and unboxing that into an int throws NullPointerException.
     */
    private java.util.HashMap<String, Integer> eventTypeTotalInfo;
    private int bindingType;
    /**
     * An int, while mez2 is a String; the two are separate keys with different types.
     */
    private int mez;
    private int asc;
    private int spc;
    private int rgb;
    private String mzs;
    private int alp;
    private int ovc;
    private String msc;
    private int videoCallEnable;
    private int pbat;
    private int vst;
    private int nct;
    private int afq;
    private int switchLightEnable;
    private int pbs2;
    private String dpc;
    private int bps;
    private boolean chime;
    private int ptzControlEnable;
    private int ptc;
    private int rng;
    private int wuc;
    private int sfi;
    private int zmf;
    private int pcr;
    private int md;
    /**
     * Kept as raw text; nothing in this class parses it into the int fields around it.
     */
    private String capability;
    private int lgl;
    private int ict;
    private boolean share;
    private int evt;
    private int pcp;
    private String cai;
    private int fme;
    /**
     * A String, while bps is an int; a JSON number sent under this key is kept as its text.
     */
    private String bps2;
    /**
     * Stored as sent; nothing here checks or converts it.
     */
    private String timeZone;
    /**
     * A long, so unlike the int fields it holds numbers above 2147483647 without a parse failure.
     */
    private long historyEventEnable;
    /**
     * Gson fills fields directly, so the getter name isHasNextPage plays no part in reading this
     * key.
     */
    private boolean hasNextPage;
    private String commMode;
    /**
     * Gson reads every non-transient field, so this is also filled if the JSON carries a key of
     * this name.
     */
    private int currentSelectedVid;
    private String iotSecret;
    private String productKey;
    /**
     * Its own key, separate from the inherited wireConfigIp.
     */
    private String ip;
    private int ppsb;
    private String nvrChannelName;
    private int nvrChannelType;

    public int getSleepModeByCode() {
        return sleepModeByCode;
    }

    /**
     * Every setter in this class assigns its argument as is, with no range, null or format check;
     * the values the server sent are not validated anywhere here.
     */
    public void setSleepModeByCode(int sleepModeByCode) {
        this.sleepModeByCode = sleepModeByCode;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getAwsThingName() {
        return awsThingName;
    }

    public void setAwsThingName(String awsThingName) {
        this.awsThingName = awsThingName;
    }

    public int getAwsCloudCompat() {
        return awsCloudCompat;
    }

    public void setAwsCloudCompat(int awsCloudCompat) {
        this.awsCloudCompat = awsCloudCompat;
    }

    public String getBindingTy() {
        return bindingTy;
    }

    public void setBindingTy(String bindingTy) {
        this.bindingTy = bindingTy;
    }

    public String getHostKey() {
        return hostKey;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    public int getNvrPort() {
        return nvrPort;
    }

    public void setNvrPort(int nvrPort) {
        this.nvrPort = nvrPort;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getNvrUUID() {
        return nvrUUID;
    }

    public void setNvrUUID(String nvrUUID) {
        this.nvrUUID = nvrUUID;
    }

    public String getNvrKey() {
        return nvrKey;
    }

    public void setNvrKey(String nvrKey) {
        this.nvrKey = nvrKey;
    }

    public boolean isAsFriend() {
        return asFriend;
    }

    public void setAsFriend(boolean asFriend) {
        this.asFriend = asFriend;
    }

    public String getUpdatePersion() {
        return updatePersion;
    }

    public void setUpdatePersion(String updatePersion) {
        this.updatePersion = updatePersion;
    }

    public String getRelayLicenseID() {
        return relayLicenseID;
    }

    public void setRelayLicenseID(String relayLicenseID) {
        this.relayLicenseID = relayLicenseID;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public String getHostKey1() {
        return hostKey1;
    }

    public void setHostKey1(String hostKey1) {
        this.hostKey1 = hostKey1;
    }

    public String getDeviceVersionID() {
        return deviceVersionID;
    }

    public void setDeviceVersionID(String deviceVersionID) {
        this.deviceVersionID = deviceVersionID;
    }

    public String getInitstring() {
        return initstring;
    }

    public void setInitstring(String initstring) {
        this.initstring = initstring;
    }

    public String getDeviceP2P() {
        return deviceP2P;
    }

    public void setDeviceP2P(String deviceP2P) {
        this.deviceP2P = deviceP2P;
    }

    public int getFactory() {
        return factory;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    /**
     * Returns the boxed value itself, so callers get null when the key was absent.
     */
    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getAlarmImgOSSState() {
        return alarmImgOSSState;
    }

    public void setAlarmImgOSSState(int alarmImgOSSState) {
        this.alarmImgOSSState = alarmImgOSSState;
    }

    public boolean isFrequentAlarm() {
        return frequentAlarm;
    }

    public void setFrequentAlarm(boolean frequentAlarm) {
        this.frequentAlarm = frequentAlarm;
    }

    public int getNvrMaxChannelNum() {
        return nvrMaxChannelNum;
    }

    public void setNvrMaxChannelNum(int nvrMaxChannelNum) {
        this.nvrMaxChannelNum = nvrMaxChannelNum;
    }

    /**
     * Returns the list itself, not a copy, so changes through it alter this record and every clone
     * that shares the same list.
     */
    public ArrayList<CameraInfo> getNvrChannelList() {
        return nvrChannelList;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show up
     * here.
     */
    public void setNvrChannelList(ArrayList<CameraInfo> nvrChannelList) {
        this.nvrChannelList = nvrChannelList;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public int getNvrChannelId() {
        return nvrChannelId;
    }

    public void setNvrChannelId(int nvrChannelId) {
        this.nvrChannelId = nvrChannelId;
    }

    public int getClosePush() {
        return closePush;
    }

    public void setClosePush(int closePush) {
        this.closePush = closePush;
    }

    public boolean isLowPowerDevice() {
        return lowPowerDevice;
    }

    public void setLowPowerDevice(boolean lowPowerDevice) {
        this.lowPowerDevice = lowPowerDevice;
    }

    public int getNdr() {
        return ndr;
    }

    public void setNdr(int ndr) {
        this.ndr = ndr;
    }

    public String getGal() {
        return gal;
    }

    public void setGal(String gal) {
        this.gal = gal;
    }

    public int getVtk() {
        return vtk;
    }

    public void setVtk(int vtk) {
        this.vtk = vtk;
    }

    public boolean isIot() {
        return iot;
    }

    public void setIot(boolean iot) {
        this.iot = iot;
    }

    public int getPlv() {
        return plv;
    }

    public void setPlv(int plv) {
        this.plv = plv;
    }

    public int getPbf() {
        return pbf;
    }

    public void setPbf(int pbf) {
        this.pbf = pbf;
    }

    public int getPvs() {
        return pvs;
    }

    public void setPvs(int pvs) {
        this.pvs = pvs;
    }

    public int getPva() {
        return pva;
    }

    public void setPva(int pva) {
        this.pva = pva;
    }

    public int getSdm() {
        return sdm;
    }

    public void setSdm(int sdm) {
        this.sdm = sdm;
    }

    public String getMzr() {
        return mzr;
    }

    public void setMzr(String mzr) {
        this.mzr = mzr;
    }

    public String getDai() {
        return dai;
    }

    public void setDai(String dai) {
        this.dai = dai;
    }

    public int getDri() {
        return dri;
    }

    public void setDri(int dri) {
        this.dri = dri;
    }

    public String getIdt2() {
        return idt2;
    }

    public void setIdt2(String idt2) {
        this.idt2 = idt2;
    }

    public int getMrda() {
        return mrda;
    }

    public void setMrda(int mrda) {
        this.mrda = mrda;
    }

    public int getAlbt() {
        return albt;
    }

    public void setAlbt(int albt) {
        this.albt = albt;
    }

    public String getCln() {
        return cln;
    }

    public void setCln(String cln) {
        this.cln = cln;
    }

    public int getAi() {
        return ai;
    }

    public void setAi(int ai) {
        this.ai = ai;
    }

    public int getWtl() {
        return wtl;
    }

    public void setWtl(int wtl) {
        this.wtl = wtl;
    }

    public int getUvd() {
        return uvd;
    }

    public void setUvd(int uvd) {
        this.uvd = uvd;
    }

    public int getPbs() {
        return pbs;
    }

    public void setPbs(int pbs) {
        this.pbs = pbs;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getPsd() {
        return psd;
    }

    public void setPsd(int psd) {
        this.psd = psd;
    }

    public int getEvt3() {
        return evt3;
    }

    public void setEvt3(int evt3) {
        this.evt3 = evt3;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getLot() {
        return lot;
    }

    public void setLot(int lot) {
        this.lot = lot;
    }

    public int getFrp() {
        return frp;
    }

    public void setFrp(int frp) {
        this.frp = frp;
    }

    public int getSlp() {
        return slp;
    }

    public void setSlp(int slp) {
        this.slp = slp;
    }

    /**
     * Returns false both for a sent false and for an absent key.
     */
    public boolean isWireDevice() {
        return wireDevice;
    }

    public void setWireDevice(boolean wireDevice) {
        this.wireDevice = wireDevice;
    }

    public int getPbd() {
        return pbd;
    }

    public void setPbd(int pbd) {
        this.pbd = pbd;
    }

    public int getAlb() {
        return alb;
    }

    public void setAlb(int alb) {
        this.alb = alb;
    }

    public String getPbr() {
        return pbr;
    }

    public void setPbr(String pbr) {
        this.pbr = pbr;
    }

    public int getAdb() {
        return adb;
    }

    public void setAdb(int adb) {
        this.adb = adb;
    }

    public int getPet() {
        return pet;
    }

    public void setPet(int pet) {
        this.pet = pet;
    }

    public boolean isAllowControl() {
        return allowControl;
    }

    public void setAllowControl(boolean allowControl) {
        this.allowControl = allowControl;
    }

    public String getBfc() {
        return bfc;
    }

    public void setBfc(String bfc) {
        this.bfc = bfc;
    }

    public int getWtl2() {
        return wtl2;
    }

    public void setWtl2(int wtl2) {
        this.wtl2 = wtl2;
    }

    public int getAvd() {
        return avd;
    }

    public void setAvd(int avd) {
        this.avd = avd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getNdc() {
        return ndc;
    }

    public void setNdc(int ndc) {
        this.ndc = ndc;
    }

    public int getEsd() {
        return esd;
    }

    public void setEsd(int esd) {
        this.esd = esd;
    }

    public int getPtz2() {
        return ptz2;
    }

    public void setPtz2(int ptz2) {
        this.ptz2 = ptz2;
    }

    public int getVns() {
        return vns;
    }

    public void setVns(int vns) {
        this.vns = vns;
    }

    public int getCsf() {
        return csf;
    }

    public void setCsf(int csf) {
        this.csf = csf;
    }

    public String getFey() {
        return fey;
    }

    public void setFey(String fey) {
        this.fey = fey;
    }

    public int getCst() {
        return cst;
    }

    public void setCst(int cst) {
        this.cst = cst;
    }

    public int getLmf() {
        return lmf;
    }

    public void setLmf(int lmf) {
        this.lmf = lmf;
    }

    public int getMpt() {
        return mpt;
    }

    public void setMpt(int mpt) {
        this.mpt = mpt;
    }

    public String getIdt() {
        return idt;
    }

    public void setIdt(String idt) {
        this.idt = idt;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public int getEvs() {
        return evs;
    }

    public void setEvs(int evs) {
        this.evs = evs;
    }

    public int getAutoBinding() {
        return autoBinding;
    }

    public void setAutoBinding(int autoBinding) {
        this.autoBinding = autoBinding;
    }

    public String getBfc2() {
        return bfc2;
    }

    public void setBfc2(String bfc2) {
        this.bfc2 = bfc2;
    }

    public int getFcb() {
        return fcb;
    }

    public void setFcb(int fcb) {
        this.fcb = fcb;
    }

    public int getLtl() {
        return ltl;
    }

    public void setLtl(int ltl) {
        this.ltl = ltl;
    }

    public int getFlt() {
        return flt;
    }

    public void setFlt(int flt) {
        this.flt = flt;
    }

    public int getFlit() {
        return flit;
    }

    public void setFlit(int flit) {
        this.flit = flit;
    }

    public int getLgh() {
        return lgh;
    }

    public void setLgh(int lgh) {
        this.lgh = lgh;
    }

    public String getMez2() {
        return mez2;
    }

    public void setMez2(String mez2) {
        this.mez2 = mez2;
    }

    public int getLas() {
        return las;
    }

    public void setLas(int las) {
        this.las = las;
    }

    public int getSd() {
        return sd;
    }

    public void setSd(int sd) {
        this.sd = sd;
    }

    public int getSpp() {
        return spp;
    }

    public void setSpp(int spp) {
        this.spp = spp;
    }

    public int getSla() {
        return sla;
    }

    public void setSla(int sla) {
        this.sla = sla;
    }

    public int getPvm() {
        return pvm;
    }

    public void setPvm(int pvm) {
        this.pvm = pvm;
    }

    public int getNvrChannelStatus() {
        return nvrChannelStatus;
    }

    public void setNvrChannelStatus(int nvrChannelStatus) {
        this.nvrChannelStatus = nvrChannelStatus;
    }

    public String getHez() {
        return hez;
    }

    public void setHez(String hez) {
        this.hez = hez;
    }

    public int getWml() {
        return wml;
    }

    public void setWml(int wml) {
        this.wml = wml;
    }

    public int getR90() {
        return r90;
    }

    public void setR90(int r90) {
        this.r90 = r90;
    }

    public int getPtr() {
        return ptr;
    }

    public void setPtr(int ptr) {
        this.ptr = ptr;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getHms() {
        return hms;
    }

    public void setHms(int hms) {
        this.hms = hms;
    }

    public int getPtz() {
        return ptz;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }

    public int getBat() {
        return bat;
    }

    public void setBat(int bat) {
        this.bat = bat;
    }

    public int getNhc() {
        return nhc;
    }

    public void setNhc(int nhc) {
        this.nhc = nhc;
    }

    public int getPir() {
        return pir;
    }

    public void setPir(int pir) {
        this.pir = pir;
    }

    public int getAddStatus() {
        return addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public String getDeviceSignature() {
        return deviceSignature;
    }

    public void setDeviceSignature(String deviceSignature) {
        this.deviceSignature = deviceSignature;
    }

    public int getPpl() {
        return ppl;
    }

    public void setPpl(int ppl) {
        this.ppl = ppl;
    }

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public int getAuf() {
        return auf;
    }

    public void setAuf(int auf) {
        this.auf = auf;
    }

    public String getProduceAuth() {
        return produceAuth;
    }

    public void setProduceAuth(String produceAuth) {
        this.produceAuth = produceAuth;
    }

    public int getPwm() {
        return pwm;
    }

    public void setPwm(int pwm) {
        this.pwm = pwm;
    }

    public int getHnt() {
        return hnt;
    }

    public void setHnt(int hnt) {
        this.hnt = hnt;
    }

    /**
     * Returns 0 when the key was absent, the same as a sent value of 0.
     */
    public int getCloudEndTime() {
        return cloudEndTime;
    }

    public void setCloudEndTime(int cloudEndTime) {
        this.cloudEndTime = cloudEndTime;
    }

    public int getBindingType() {
        return bindingType;
    }

    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    public int getMez() {
        return mez;
    }

    public void setMez(int mez) {
        this.mez = mez;
    }

    public int getAsc() {
        return asc;
    }

    public void setAsc(int asc) {
        this.asc = asc;
    }

    public int getSpc() {
        return spc;
    }

    public void setSpc(int spc) {
        this.spc = spc;
    }

    public int getRgb() {
        return rgb;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    public String getMzs() {
        return mzs;
    }

    public void setMzs(String mzs) {
        this.mzs = mzs;
    }

    public int getAlp() {
        return alp;
    }

    public void setAlp(int alp) {
        this.alp = alp;
    }

    public int getOvc() {
        return ovc;
    }

    public void setOvc(int ovc) {
        this.ovc = ovc;
    }

    public String getMsc() {
        return msc;
    }

    public void setMsc(String msc) {
        this.msc = msc;
    }

    public int getVideoCallEnable() {
        return videoCallEnable;
    }

    public void setVideoCallEnable(int videoCallEnable) {
        this.videoCallEnable = videoCallEnable;
    }

    public int getPbat() {
        return pbat;
    }

    public void setPbat(int pbat) {
        this.pbat = pbat;
    }

    public int getVst() {
        return vst;
    }

    public void setVst(int vst) {
        this.vst = vst;
    }

    public int getNct() {
        return nct;
    }

    public void setNct(int nct) {
        this.nct = nct;
    }

    public int getAfq() {
        return afq;
    }

    public void setAfq(int afq) {
        this.afq = afq;
    }

    public int getSwitchLightEnable() {
        return switchLightEnable;
    }

    public void setSwitchLightEnable(int switchLightEnable) {
        this.switchLightEnable = switchLightEnable;
    }

    public int getPbs2() {
        return pbs2;
    }

    public void setPbs2(int pbs2) {
        this.pbs2 = pbs2;
    }

    public String getDpc() {
        return dpc;
    }

    public void setDpc(String dpc) {
        this.dpc = dpc;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public boolean isChime() {
        return chime;
    }

    public void setChime(boolean chime) {
        this.chime = chime;
    }

    public int getPtzControlEnable() {
        return ptzControlEnable;
    }

    public void setPtzControlEnable(int ptzControlEnable) {
        this.ptzControlEnable = ptzControlEnable;
    }

    public int getPtc() {
        return ptc;
    }

    public void setPtc(int ptc) {
        this.ptc = ptc;
    }

    public int getRng() {
        return rng;
    }

    public void setRng(int rng) {
        this.rng = rng;
    }

    public int getWuc() {
        return wuc;
    }

    public void setWuc(int wuc) {
        this.wuc = wuc;
    }

    public int getSfi() {
        return sfi;
    }

    public void setSfi(int sfi) {
        this.sfi = sfi;
    }

    public int getZmf() {
        return zmf;
    }

    public void setZmf(int zmf) {
        this.zmf = zmf;
    }

    public int getPcr() {
        return pcr;
    }

    public void setPcr(int pcr) {
        this.pcr = pcr;
    }

    public int getMd() {
        return md;
    }

    public void setMd(int md) {
        this.md = md;
    }

    /**
     * Returns the raw text, or null when the key was absent.
     */
    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public int getLgl() {
        return lgl;
    }

    public void setLgl(int lgl) {
        this.lgl = lgl;
    }

    public int getIct() {
        return ict;
    }

    public void setIct(int ict) {
        this.ict = ict;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getEvt() {
        return evt;
    }

    public void setEvt(int evt) {
        this.evt = evt;
    }

    public int getPcp() {
        return pcp;
    }

    public void setPcp(int pcp) {
        this.pcp = pcp;
    }

    public String getCai() {
        return cai;
    }

    public void setCai(String cai) {
        this.cai = cai;
    }

    public int getFme() {
        return fme;
    }

    public void setFme(int fme) {
        this.fme = fme;
    }

    public String getBps2() {
        return bps2;
    }

    public void setBps2(String bps2) {
        this.bps2 = bps2;
    }

    /**
     * Null when the key was absent; callers handle that before using the value.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * A caller that casts this to int keeps only the low 32 bits, so 4294967297 becomes 1.
     */
    public long getHistoryEventEnable() {
        return historyEventEnable;
    }

    public void setHistoryEventEnable(long historyEventEnable) {
        this.historyEventEnable = historyEventEnable;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getCommMode() {
        return commMode;
    }

    public void setCommMode(String commMode) {
        this.commMode = commMode;
    }

    public int getCurrentSelectedVid() {
        return currentSelectedVid;
    }

    public void setCurrentSelectedVid(int currentSelectedVid) {
        this.currentSelectedVid = currentSelectedVid;
    }

    public String getIotSecret() {
        return iotSecret;
    }

    public void setIotSecret(String iotSecret) {
        this.iotSecret = iotSecret;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPpsb() {
        return ppsb;
    }

    public void setPpsb(int ppsb) {
        this.ppsb = ppsb;
    }

    public String getNvrChannelName() {
        return nvrChannelName;
    }

    /**
     * Setting this on a channel clone leaves the recorder unchanged, because a String field is
     * replaced rather than modified. Changes made inside a shared list do show in both records.
     */
    public void setNvrChannelName(String nvrChannelName) {
        this.nvrChannelName = nvrChannelName;
    }

    public int getNvrChannelType() {
        return nvrChannelType;
    }

    public void setNvrChannelType(int nvrChannelType) {
        this.nvrChannelType = nvrChannelType;
    }

    /** Count of each event type of the device, keyed by type. */
    public java.util.HashMap<String, Integer> getEventTypeTotalInfo() {
        // Returns the live map, so a count changed through it also changes in every clone that
        // shares it.
        return eventTypeTotalInfo;
    }

    /**
     * Keeps the caller's map. The caller, this record and any later clone then all share it, so a
     * count changed in one shows in all.
     */
    public void setEventTypeTotalInfo(java.util.HashMap<String, Integer> eventTypeTotalInfo) {
        this.eventTypeTotalInfo = eventTypeTotalInfo;
    }

    /** A shallow copy: the NVR channels of one recorder start as copies of the recorder. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies every field value, inherited ones included. Ints, booleans and
        // Strings are then independent, but nvrChannelList, eventTypeTotalInfo and chimeSubs point
        // to the same objects in both records. For example, adding a channel to the copy's
        // getNvrChannelList() also adds it to the original's list. The call cannot fail because
        // the class implements Cloneable, yet callers must still handle the declared
        // CloneNotSupportedException.
        return super.clone();
    }

    /** The chimes bound to this doorbell, filled while the device list is parsed. */
    private java.util.List<CameraInfo> chimeSubs;

    /**
     * Null until the first addChimeSub call, or until Gson fills the field from a chimeSubs key,
     * so callers must check for null. The list returned is the live one, not a copy.
     */
    public java.util.List<CameraInfo> getChimeSubs() {
        return chimeSubs;
    }

    public void addChimeSub(CameraInfo chime) {
        // Creates the list on first use. On a clone whose original had no chimes yet, this gives
        // the clone a list of its own and the original stays null. If the list existed before
        // cloning, both records share it and each add shows in both.
        if (chimeSubs == null) chimeSubs = new java.util.ArrayList<>();
        // Neither null nor duplicates are checked, so adding the same chime twice keeps two
        // entries.
        chimeSubs.add(chime);
    }
}
