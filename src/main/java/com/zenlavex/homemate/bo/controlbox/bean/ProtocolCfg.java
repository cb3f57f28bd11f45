/*
 * Holds protocol settings: a role, a minimum poll interval, an address, an enable flag and a Uart
 * whose baud rate, check bit, stop bit and flow control are all ints.
 */
package com.zenlavex.homemate.bo.controlbox.bean;

import java.io.Serializable;

public class ProtocolCfg implements Serializable {
    private String role;
    private int pollMinInterval;
    private String addr;
    private Uart uart;
    private boolean enableCfg;

    /**
     * An inner, non-static class, so a Uart is created through a ProtocolCfg instance and
     * serializing it also writes that enclosing instance; unset fields read as 0.
     */
    public class Uart implements Serializable{
        private int baudrate;
        private int checkBit;
        private int stopBit;
        private int flowcontrol;

        public int getBaudrate() {
            return baudrate;
        }

        public int getCheckBit() {
            return checkBit;
        }

        public int getFlowcontrol() {
            return flowcontrol;
        }

        public int getStopBit() {
            return stopBit;
        }

        public void setBaudrate(int baudrate) {
            this.baudrate = baudrate;
        }

        public void setCheckBit(int checkBit) {
            this.checkBit = checkBit;
        }

        public void setFlowcontrol(int flowcontrol) {
            this.flowcontrol = flowcontrol;
        }

        public void setStopBit(int stopBit) {
            this.stopBit = stopBit;
        }
    }
}
