/*
 * Extends BaseEvent with the outcome of a gateway bind, built by one of two constructors that fill
 * disjoint fields. One stores an Account and Authority and leaves every gateway, device and list
 * field null; the other stores the gateway, user binding, device, linkage outputs and the device,
 * status and property-status lists, leaving account and authority null. Only the three device
 * lists can be replaced afterwards, so callers must check which form they received before reading
 * a getter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;

public class GatewayBindingEvent extends BaseEvent {

    private String uid;
    private Gateway gateway;
    private UserGatewayBind userGatewayBind;
    private Device device;
    private List<LinkageOutput> linkageOutputs;
    private List<Device> deviceList;
    private List<DeviceStatus> deviceStatusList;
    private List<DevicePropertyStatus> devicePropertyStatusList;
    /**
     * Set by the older bind reply (cmd 1): the account and authority the hub created.
     */
    private Account account;
    /**
     * Set together with account by the same constructor; null whenever the other constructor is
     * used.
     */
    private Authority authority;

    /**
     * With this form, getGateway, getDevice and every list getter return null.
     */
    public GatewayBindingEvent(int command, long sessionId, int result, String uid, Account account, Authority authority) {
        super(command, sessionId, uid, result);
        this.account = account;
        this.authority = authority;
    }

    public Account getAccount() {
        return account;
    }

    public Authority getAuthority() {
        return authority;
    }

    /**
     * Each list argument is kept by reference, not copied, and a null list stays null since no
     * default is substituted.
     */
    public GatewayBindingEvent(int command, long sessionId, int result, String uid, Gateway gateway,
                               UserGatewayBind userGatewayBind, Device device, List<LinkageOutput> linkageOutputs,
                               List<Device> deviceList, List<DeviceStatus> deviceStatusList,
                               List<DevicePropertyStatus> devicePropertyStatusList) {
        super(command, sessionId, uid, result);
        this.gateway = gateway;
        this.userGatewayBind = userGatewayBind;
        this.device = device;
        this.linkageOutputs = linkageOutputs;
        this.deviceList = deviceList;
        this.deviceStatusList = deviceStatusList;
        this.devicePropertyStatusList = devicePropertyStatusList;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public Device getDevice() {
        return device;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return linkageOutputs;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public List<DeviceStatus> getDeviceStatusList() {
        return deviceStatusList;
    }

    public List<DevicePropertyStatus> getDevicePropertyStatusList() {
        return devicePropertyStatusList;
    }

    /**
     * Replaces the reference given to the constructor; gateway, device, binding and linkage
     * outputs have no setters.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceStatusList(List<DeviceStatus> deviceStatusList) {
        this.deviceStatusList = deviceStatusList;
    }

    public void setDevicePropertyStatusList(List<DevicePropertyStatus> devicePropertyStatusList) {
        this.devicePropertyStatusList = devicePropertyStatusList;
    }
}
