/*
 * Event holding the uid, account and authority from a user creation, with the command, serial and
 * result code kept by BaseEvent; it offers only getters, so the values are fixed once built.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.authority.Authority;

/** 创建用户成功后，发送此事件 */
public class CreateUserEvent extends BaseEvent {
    private String uid;
    private String userName;
    private Account account;
    private Authority authority;

    public CreateUserEvent(int cmd, int serial, int result, String uid, Account account, Authority authority) {
        super(cmd, serial, result);
        this.uid = uid;
        this.account = account;
        this.authority = authority;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public Account getAccount() {
        return account;
    }

    public Authority getAuthority() {
        return authority;
    }

}
