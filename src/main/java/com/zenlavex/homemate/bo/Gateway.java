/*
 * Holds the settings and status of one gateway as a plain mutable bean: string constants naming
 * its fields, one private field per setting, a getter and a setter for each, and a toString that
 * prints them. Nothing is computed or checked, since every setter stores its argument unchanged
 * and every getter returns what was stored. A value read back is therefore the last one written,
 * or null for a string and 0 for an int when it was never set. The explicit serialVersionUID keeps
 * Java serialization's class identifier fixed when members change, instead of letting the runtime
 * derive a new one.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 网关信息业务bean
 *
 * @see BaseBo
 */
public class Gateway extends BaseBo implements Serializable {


    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = 6279864708365766742L;

    /**
     * Static name constants whose values are field names; for example GATEWAY_ID holds
     * "gatewayId", the name of the gatewayId field below. Being static, they are never part of an
     * instance's serialized state, whether or not they are marked transient. Being final String
     * literals, they are compile-time constants that referencing classes inline, so a changed
     * value only reaches callers once those callers are recompiled.
     */
    public static final transient String GATEWAY_ID = "gatewayId";
    public static final transient String HARDWARE_VERSION = "hardwareVersion";
    public static final transient String SOFTWARE_VERSION = "softwareVersion";
    public static final transient String STATIC_SERVER_PORT = "staticServerPort";
    public static final transient String STATIC_SERVER_IP = "staticServerIP";
    public static final transient String DOMAIN_SERVER_PORT = "domainServerPort";
    public static final transient String VERSION_ID = "versionID";
    public static final transient String DOMAIN_NAME = "domainName";
    public static final transient String LOCAL_STATIC_IP = "localStaticIP";
    public static final transient String LOCAL_GATEWAY = "localGateway";
    public static final transient String LOCAL_NETMASK = "localNetMask";
    public static final transient String DHCP_MODE = "dhcpMode";
    public static final transient String MODEL = "model";
    public static final transient String HOME_NAME = "homeName";
    public static final transient String COORDINATOR_VERSION = "coordinatorVersion";
    public static final transient String MCU_VERSION = "mcuVersion";
    public static final transient String TIME_ZONE = "timeZone";
    public static final transient String DST = "dst";
    public static final transient String CHANNEL = "channel";
    public static final transient String PAN_ID = "panID";
    public static final transient String EXTERNAL_PAN_ID = "externalPanID";
    public static final transient String SECURITY_KEY = "externalPasecurityKeyID";
    public static final transient String PASSWORD = "password";
    public static final transient String MASTER_SLAVE_FLAG = "masterSlaveFlag";
    public static final transient String NET_STATE = "netState";
    public static final transient String SYSTEM_VERSION = "systemVersion";
    public static final transient String COUNTRY = "country";
    public static final transient String COUNTRY_CODE = "countryCode";
    public static final transient String MAC = "mac";
    public static final transient String SSID = "ssid";

    /**
     * Gateway ID
     */
    private String gatewayId;

    /**
     * Hardware version of gateway
     */
    private String hardwareVersion;

    /**
     * software version of gateway
     */
    private String softwareVersion;

    /**
     * static server port
     */
    private int staticServerPort;

    /**
     * static server Ip address
     */
    private String staticServerIP;

    /**
     * domain server port
     */
    private int domainServerPort;

    /**
     * version id
     */
    private int versionID;

    /**
     * domain name
     */
    private String domainName;

    /**
     * local static Ip
     */
    private String localStaticIP;

    /**
     * local gateway address
     */
    private String localGateway;

    /**
     * local mask Code
     */
    private String localNetMask;

    /**
     * DHCP mode
     */
    private int dhcpMode;

    /**
     * gateway model
     */
    private String model;

    /**
     * home name
     */
    private String homeName;

    /**
     * time zone number
     */
    private String timeZone;

    /**
     * DST offset
     */
    private int dst;


    /**
     * channel number
     */
    private int channel;

    /**
     * PAN ID
     */
    private int panID;

    /**
     * external PAN ID
     */
    private int externalPanID;

    /**
     * security key
     */
    private String securityKey;

    /**
     * master-slave state
     */
    private int masterSlaveFlag;

    /**
     * access network state
     */
    private int netState;

    /**
     * coordinator version
     */
    private String coordinatorVersion;

    /**
     * system version
     */
    private String systemVersion;

    /**
     * country
     */
    private String country;

    /**
     * country code
     */
    private String countryCode;

    /**
     * 激活状态
     */
    private int activatedState;
    /**
     * Unlike the fields above, password, uploadUser, mac and ssid have no doc comment, but they
     * behave the same way: they start null and change only through their setters.
     */
    private String password;
    private String uploadUser;
    private String mac;
    private String ssid;

    /**
     * Returns the stored reference as it is, with no copy or default, and null until setGatewayId
     * is called. Strings are immutable, so a caller can't alter the gateway's value through the
     * returned reference.
     */
    public String getGatewayId() {
        return gatewayId;
    }

    /**
     * Accepts any string, including null or empty, and replaces the previous value without any
     * format check.
     */
    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * Ports are plain ints and read 0 until set.
     */
    public int getStaticServerPort() {
        return staticServerPort;
    }

    /**
     * There is no range check here, so any int is kept as given, for example 70000, even though
     * TCP and UDP ports run from 0 to 65535. A caller relying on a valid port has to check it
     * first.
     */
    public void setStaticServerPort(int staticServerPort) {
        this.staticServerPort = staticServerPort;
    }

    public String getStaticServerIP() {
        return staticServerIP;
    }

    /**
     * The address is kept as a string, so its form is neither parsed nor validated here; any text,
     * null included, is stored.
     */
    public void setStaticServerIP(String staticServerIP) {
        this.staticServerIP = staticServerIP;
    }

    /**
     * Follows the same int rules as staticServerPort: 0 until set, and any value is stored.
     */
    public int getDomainServerPort() {
        return domainServerPort;
    }

    public void setDomainServerPort(int domainServerPort) {
        this.domainServerPort = domainServerPort;
    }

    /**
     * versionID is an int that reads 0 until set; the class gives its values no meaning and never
     * compares it with the string version fields.
     */
    public int getVersionID() {
        return versionID;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * localStaticIP, localGateway and localNetMask are independent strings, and nothing checks
     * that they form a consistent address, gateway and mask.
     */
    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public int getDhcpMode() {
        return dhcpMode;
    }

    /**
     * dhcpMode is an int with no named values in this class; whatever int is passed is stored, and
     * 0 is returned if it was never set.
     */
    public void setDhcpMode(int dhcpMode) {
        this.dhcpMode = dhcpMode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * The time zone is a string while dst is an int; each is stored as given, with no conversion
     * or cross-check between them.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Any int is stored, because the class places no limit on channel numbers.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPanID() {
        return panID;
    }

    /**
     * panID and externalPanID are ints set independently, and nothing relates one to the other.
     */
    public void setPanID(int panID) {
        this.panID = panID;
    }

    public int getExternalPanID() {
        return externalPanID;
    }

    public void setExternalPanID(int externalPanID) {
        this.externalPanID = externalPanID;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public int getMasterSlaveFlag() {
        return masterSlaveFlag;
    }

    /**
     * masterSlaveFlag and netState are int states with no defined values here, and both read 0
     * until set.
     */
    public void setMasterSlaveFlag(int masterSlaveFlag) {
        this.masterSlaveFlag = masterSlaveFlag;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getActivatedState() {
        return activatedState;
    }

    /**
     * activatedState is an int like the other states and reads 0 until set.
     */
    public void setActivatedState(int activatedState) {
        this.activatedState = activatedState;
    }

    public void setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
    }

    public String getUploadUser() {
        return uploadUser;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Lists this class's fields in a fixed order, then appends a space and super.toString(), so
     * the result is Gateway{...} followed by the superclass's text. That order differs from
     * declaration order for password, uploadUser and activatedState.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, and a null string prints as
        // 'null'. For example, a bean with only gatewayId "g1" and channel 11 set begins
        // Gateway{gatewayId='g1', hardwareVersion='null' and later shows channel=11, with every
        // other int shown as 0.
        return "Gateway{" +
                "gatewayId='" + gatewayId + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", staticServerPort=" + staticServerPort +
                ", staticServerIP='" + staticServerIP + '\'' +
                ", domainServerPort=" + domainServerPort +
                ", versionID=" + versionID +
                ", domainName='" + domainName + '\'' +
                ", localStaticIP='" + localStaticIP + '\'' +
                ", localGateway='" + localGateway + '\'' +
                ", localNetMask='" + localNetMask + '\'' +
                ", dhcpMode=" + dhcpMode +
                ", model='" + model + '\'' +
                ", homeName='" + homeName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", dst=" + dst +
                ", channel=" + channel +
                ", panID=" + panID +
                ", externalPanID=" + externalPanID +
                ", securityKey='" + securityKey + '\'' +
                ", password='" + password + '\'' +
                ", uploadUser='" + uploadUser + '\'' +
                ", activatedState=" + activatedState +
                ", masterSlaveFlag=" + masterSlaveFlag +
                ", netState=" + netState +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", mac='" + mac + '\'' +
                ", ssid='" + ssid + '\'' +
                "} " + super.toString();
    }
}
