/*
 * Carries a channel number, primary and backup server addresses with their TCP and UDP ports, and
 * a signature for each address. Each signature is a byte array kept beside a separate size field.
 * Accessors read or write single fields with no validation, and toString prints every field.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

import java.util.Arrays;

/**
 * 诊断是否连上正确的服务器
 */
public class NetworkDiagnosisRequest extends BaseCmdRequest {
    //通道号
    int ch_no;
    //云平台服务器网络地址，支持域名与IP地址
    String srv_ipaddr;
    //云平台数据通讯端口
    int srv_tcp_port;
    //云平台心跳通讯端口
    int srv_udp_port;
    //备平台服务器网络地址，支持域名与IP地址
    String srv_bak_ipaddr;
    //备平台心跳通讯端口
    int srv_bak_udp_port;
    //备平台数据通讯端口
    int srv_bak_tcp_port;
    //服务器网络地址签名的长度
    int srv_signature_size;
    //服务器网络地址的签名
    byte[] srv_signature_bytes;
    //备用服务器网络地址签名的长度
    int srv_bak_signature_size;
    //备用服务器网络地址的签名
    byte[] srv_bak_signature_bytes;

    public int getCh_no() {
        return ch_no;
    }

    public String getSrv_bak_ipaddr() {
        return srv_bak_ipaddr;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it reach this request.
     */
    public byte[] getSrv_bak_signature_bytes() {
        return srv_bak_signature_bytes;
    }

    /**
     * The size is stored apart from the array and never derived from it; a caller must keep the
     * two consistent, e.g. 64 for a 64-byte signature.
     */
    public int getSrv_bak_signature_size() {
        return srv_bak_signature_size;
    }

    public int getSrv_bak_tcp_port() {
        return srv_bak_tcp_port;
    }

    public int getSrv_bak_udp_port() {
        return srv_bak_udp_port;
    }

    public String getSrv_ipaddr() {
        return srv_ipaddr;
    }

    public byte[] getSrv_signature_bytes() {
        return srv_signature_bytes;
    }

    public int getSrv_signature_size() {
        return srv_signature_size;
    }

    public int getSrv_tcp_port() {
        return srv_tcp_port;
    }

    public int getSrv_udp_port() {
        return srv_udp_port;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setSrv_bak_ipaddr(String srv_bak_ipaddr) {
        this.srv_bak_ipaddr = srv_bak_ipaddr;
    }

    /**
     * Keeps the given reference without copying it and does not update srv_bak_signature_size.
     */
    public void setSrv_bak_signature_bytes(byte[] srv_bak_signature_bytes) {
        this.srv_bak_signature_bytes = srv_bak_signature_bytes;
    }

    public void setSrv_bak_signature_size(int srv_bak_signature_size) {
        this.srv_bak_signature_size = srv_bak_signature_size;
    }

    /**
     * Ports are plain ints with no range check, so values outside 0 to 65535 are kept as given.
     */
    public void setSrv_bak_tcp_port(int srv_bak_tcp_port) {
        this.srv_bak_tcp_port = srv_bak_tcp_port;
    }

    public void setSrv_bak_udp_port(int srv_bak_udp_port) {
        this.srv_bak_udp_port = srv_bak_udp_port;
    }

    public void setSrv_ipaddr(String srv_ipaddr) {
        this.srv_ipaddr = srv_ipaddr;
    }

    public void setSrv_signature_bytes(byte[] srv_signature_bytes) {
        this.srv_signature_bytes = srv_signature_bytes;
    }

    public void setSrv_signature_size(int srv_signature_size) {
        this.srv_signature_size = srv_signature_size;
    }

    public void setSrv_tcp_port(int srv_tcp_port) {
        this.srv_tcp_port = srv_tcp_port;
    }

    public void setSrv_udp_port(int srv_udp_port) {
        this.srv_udp_port = srv_udp_port;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each signature byte as a signed decimal, or "null" when no array
        // was set; base-class state is not included.
        return "NetworkDiagnosisRequest{" +
                "ch_no=" + ch_no +
                ", srv_ipaddr='" + srv_ipaddr + '\'' +
                ", srv_tcp_port=" + srv_tcp_port +
                ", srv_udp_port=" + srv_udp_port +
                ", srv_bak_udp_port=" + srv_bak_udp_port +
                ", srv_bak_ipaddr='" + srv_bak_ipaddr + '\'' +
                ", srv_bak_tcp_port=" + srv_bak_tcp_port +
                ", srv_signature_size=" + srv_signature_size +
                ", srv_signature_bytes=" + Arrays.toString(srv_signature_bytes) +
                ", srv_bak_signature_size=" + srv_bak_signature_size +
                ", srv_bak_signature_bytes=" + Arrays.toString(srv_bak_signature_bytes) +
                '}';
    }
}
