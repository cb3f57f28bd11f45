package com.zenlavex.homemate.view.custom.inputpassword;

/**
 * Input kinds of GridPasswordView: digits only, or text (hidden, visible or web password).
 */
public enum PasswordType {

    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB;
}
