package com.zenlavex.homemate.user;

/**
 * Registration by email under its older name: the login flow's source checks (MainPresenter,
 * MainState, FamilyJoinActivity) name it beside RegisterEmailVerficationfActivity, which still
 * tells the login screen it came from "RegisterEmailActivity". It is the same screen: email,
 * code, then the password.
 */
public class RegisterEmailActivity extends RegisterEmailVerficationfActivity {
}
