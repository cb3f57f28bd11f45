package com.zenlavex.homemate.socket;

/**
 * The same printable encoding as {@link EncodeUtil}, under the name the LAN unbind cache uses.
 */
public class ByteCodec extends EncodeUtil {
}
