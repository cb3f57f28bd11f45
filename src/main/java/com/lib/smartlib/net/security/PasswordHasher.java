package com.lib.smartlib.net.security;

import com.lib.smartlib.util.TokenHasher;

/**
 * The login password is sent as its MD5 hex digest, never in plain text.
 */
public class PasswordHasher {

    public static String hash(String password) {
        return TokenHasher.hash(password);
    }
}
