package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.BaseUdpRequest;

/**
 * A {@link Command2} (uid, serial number, command code, CRC, JSON body, framed bytes ("message")
 * and request config) plus how it is sent: local or server route, broadcast, whether the reply is
 * processed, and the request that owns it.
 */
public class Command extends Command2 {
    /**
     * true: sent to the gateway on the LAN; false: sent through the server.
     */
    private boolean isLocal;
    private boolean isBroadcast;
    /**
     * true: the reply to this command is not handed to a request.
     */
    private boolean isNoProcessResult;
    private int requestType;
    private BaseRequest baseRequest;
    private BaseUdpRequest baseUdpRequest;

    public byte[] getMessage() {
        return getBytes();
    }

    public void setMessage(byte[] message) {
        setBytes(message);
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    public void setIsBroadcast(boolean isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    public boolean isNoProcessResult() {
        return isNoProcessResult;
    }

    public void setIsNoProcessResult(boolean isNoProcessResult) {
        this.isNoProcessResult = isNoProcessResult;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public BaseUdpRequest getBaseUdpRequest() {
        return baseUdpRequest;
    }

    public void setBaseUdpRequest(BaseUdpRequest baseUdpRequest) {
        this.baseUdpRequest = baseUdpRequest;
    }
}
