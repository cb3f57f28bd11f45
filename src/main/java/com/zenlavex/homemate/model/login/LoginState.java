package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.event.family.QueryFamilyEvent;

/**
 * Static fields shared by the whole process, so each write replaces the last.
 */
public class LoginState {

    public static int loginFlag;


    public static QueryFamilyEvent familyEvent;

}
