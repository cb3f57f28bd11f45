package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.event.family.QueryFamilyEvent;

/**
 * Static fields shared by the whole process, so each write replaces the last.
 */
public class LoginState {

    public static int loginFlag;

    /**
     * Who started the current family switch or reload: 1 a switch from the Flutter side, 2 a
     * reload of the current family from the Flutter side.
     */
    public static int source;


    public static QueryFamilyEvent familyEvent;

}
