package com.zenlavex.homemate.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the Mina sockets: {@link CodecEncoder} writes the framed packets as they are,
 * {@link CodecDecoder} cuts the received stream into packets by the length in their head.
 */
public class CodecFactory implements ProtocolCodecFactory {

    private final CodecEncoder encoder = new CodecEncoder();
    private final CodecDecoder decoder = new CodecDecoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
