/*
 * Holds a uid and a package-visible subCmd code for a protocol command. uid has a constructor, a
 * getter and a setter, while subCmd has no accessor, so it stays 0 unless code in this package
 * sets it.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 包含 uid 和子命令码 subCmd 的基础协议类
 */
public class BaseCmd2 {
    private String uid;
    int subCmd;

    public BaseCmd2(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "BaseCmd{" +
                "uid='" + uid + '\'' +
                ", subCmd=" + subCmd +
                '}';
    }

    public BaseCmd2() {
    }
}
