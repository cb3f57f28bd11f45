/*
 * Holds one DNS question, a name and a query type, which is written with class IN and, when read
 * back from a buffer, must carry class IN.
 */
package com.zenlavex.homemate.phone.mdns.dns;

import android.util.Log;

public class DNSQuestion extends DNSComponent{
    private static final String TAG = DNSQuestion.class.getSimpleName();
	public DNSComponent.Type type;
	public String name;

	public DNSQuestion(Type type, String name){
		this.type = type;
		this.name = name;
	}

	public DNSQuestion(DNSBuffer buffer) {
		parse(buffer);
	}

	@Override
	public int length() {
		// The size is the encoded name, plus two bytes each for type and class, plus one more
		// byte.
		int length = DNSBuffer.nameByteLength(name);
		length += 4;      // qtype is short, class is short.
		length += 1;
		return length;
	}

	@Override
	public void serialize(DNSBuffer buffer) {
		buffer.checkRemaining(length());
		buffer.writeName(name);
		buffer.writeShort(type.qtype);
		buffer.writeShort(1);              // class IN.
		Log.d(TAG,"serialize()-name:" + name + ",qtype:" + type.qtype);
	}

	private void parse(DNSBuffer buffer) {
		name = buffer.readName();
		type = Type.getType(buffer.readShort());
		int qclass = buffer.readShort();
		// Any class other than 1 (IN) throws a DNSException, which propagates out of the
		// DNSMessage constructor and ends the whole parse.
		if (qclass != 1) {
			throw new DNSException("only class IN supported.  (got " + qclass + ")");
		}
	}

	@Override
	public String toString() {
		return type.toString() + "? " + name;
	}

}
