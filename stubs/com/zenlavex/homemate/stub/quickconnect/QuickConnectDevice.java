// Stand-in for a quick-connect Wi-Fi device (not rebuilt): the Bluetooth LE side the BluetoothKit stand-in finds and talks to, and its report to the stand-in cloud once it is on the home network.
package com.zenlavex.homemate.stub.quickconnect;

import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.CrcUtil;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A device in pairing mode: it advertises its MAC, product id and state (vendor data, AD type 0xFF),
 * offers service ...fff0 (write fff6, notify fff7) and answers the app's frames (A5 00 01, length,
 * sequence, type, data, CRC) from what it holds and what the app sent: 0x11 its UUID (0x91), 0x05 its
 * certificate (0x85), 0x06 the app's random signed with its key (0x86, r||s over the 32 bytes), 0x08
 * the app's verify result (kept, 0x88), 0x10 the safe code (kept when it holds none, else compared:
 * 0x90 0 or 1), 0x0F the networks it sees (0x8F), 0x02 a network (0x82: 0 and it joins, 4 for a
 * wrong password, 1 for a network it doesn't see), 0x12 the family id (kept, 0x92), 0x01 the ZigBee
 * network (kept, 0x81). Once on a network it makes itself known to the cloud it was given (an HTTP
 * GET of "device/online", on 127.0.0.1 only).
 * <p>Its identity is set by a test or run: {@link #add} puts it in range (a plain registry), its key
 * pair is its own and its certificate is issued by the key pair it is given (the maker's, or another).
 */
public class QuickConnectDevice {

    private static final Map<String, QuickConnectDevice> NEARBY = Collections.synchronizedMap(new LinkedHashMap<>());

    private final String bleMac;
    private final byte[] mac;
    private final byte[] productId;
    private final String uuid;
    private final String name;
    private final String cloud;
    private final KeyPair keys;
    private final byte[] certificate;
    /** ssid -> {password, rssi, auth} of each network the device sees */
    private final Map<String, Object[]> networks = new LinkedHashMap<>();
    /** its advertised state: bit 1 set once in a family */
    private int state;
    private byte[] random;
    private int verifyResult = -1;
    private byte[] safeCode;
    private String joinedSsid;
    private String familyId;
    private byte[] zigbee;

    /**
     * @param bleMac    its Bluetooth address, e.g. "11:22:33:44:55:66"
     * @param mac       its Wi-Fi MAC, 12 hex digits, as it advertises them
     * @param productId its product id, 10 hex digits (the model the app looks up)
     * @param uuid      its uid in the cloud
     * @param cloud     the stand-in cloud's HTTP base it reports to (http://127.0.0.1:port)
     * @param issuer    the key pair that signs its certificate
     */
    public QuickConnectDevice(String bleMac, String mac, String productId, String uuid, String name, String cloud,
                              KeyPair issuer) throws GeneralSecurityException, IOException {
        this.bleMac = bleMac;
        this.mac = HexFormat.of().parseHex(mac);
        this.productId = HexFormat.of().parseHex(productId);
        this.uuid = uuid;
        this.name = name;
        this.cloud = cloud;
        keys = newKeyPair();
        certificate = certificate(keys, issuer, uuid);
    }

    /** A new P-256 key pair (the device's own, or a maker's to issue certificates). */
    public static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /** A key pair's public key as the app and the host checks take it: X||Y of its P-256 point, in hex. */
    public static String rawKey(KeyPair keys) {
        ECPoint point = ((ECPublicKey) keys.getPublic()).getW();
        return String.format("%064x%064x", point.getAffineX(), point.getAffineY());
    }

    /** Puts the device in range. */
    public static void add(QuickConnectDevice device) {
        NEARBY.put(device.bleMac.toUpperCase(), device);
    }

    /** The device in range with this Bluetooth address, or null. */
    public static QuickConnectDevice find(String bleMac) {
        return bleMac == null ? null : NEARBY.get(bleMac.toUpperCase());
    }

    public static List<QuickConnectDevice> nearby() {
        synchronized (NEARBY) {
            return new ArrayList<>(NEARBY.values());
        }
    }

    /** A network the device sees, with the password its router takes. */
    public QuickConnectDevice sees(String ssid, String password, int rssi, int auth) {
        networks.put(ssid, new Object[]{password, rssi, auth});
        return this;
    }

    public String getBleMac() {
        return bleMac;
    }

    /** The network it joined, or null. */
    public String getJoinedSsid() {
        return joinedSsid;
    }

    /** The family id the app gave it, or null. */
    public String getFamilyId() {
        return familyId;
    }

    /** Flags, then the vendor data: 2 bytes, MAC (6), product id (5), state, advertising period, 2 bytes. */
    public byte[] advertisement() {
        byte[] record = new byte[3 + 19];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = 18;
        record[4] = (byte) 0xFF;
        System.arraycopy(mac, 0, record, 7, 6);
        System.arraycopy(productId, 0, record, 13, 5);
        record[18] = (byte) state;
        record[19] = 1;
        return record;
    }

    /** One frame the app wrote to fff6; the frames the device notifies on fff7 in answer. */
    public synchronized List<byte[]> receive(byte[] frame) {
        List<byte[]> answers = new ArrayList<>();
        if (frame == null || frame.length < 9 || (frame[0] & 0xff) != 0xA5) {
            return answers;
        }
        byte[] data = Arrays.copyOfRange(frame, 7, frame.length - 2);
        try {
            switch (frame[6] & 0xff) {
                case 0x11:
                    answers.add(frame(0x91, lengthPrefixed(uuid.getBytes(StandardCharsets.UTF_8))));
                    break;
                case 0x05:
                    answers.add(frame(0x85, certificate));
                    break;
                case 0x06:
                    random = data;
                    Signature signature = Signature.getInstance("NONEwithECDSAinP1363Format");
                    signature.initSign(keys.getPrivate());
                    signature.update(random);
                    answers.add(frame(0x86, signature.sign()));
                    break;
                case 0x08:
                    verifyResult = data.length > 0 ? data[0] : -1;
                    answers.add(frame(0x88, new byte[]{(byte) verifyResult}));
                    break;
                case 0x10:
                    if (safeCode == null) {
                        safeCode = data;
                    }
                    answers.add(frame(0x90, new byte[]{(byte) (Arrays.equals(safeCode, data) ? 0 : 1)}));
                    break;
                case 0x0F:
                    answers.add(frame(0x8F, networkList()));
                    break;
                case 0x02:
                    answers.add(frame(0x82, new byte[]{(byte) takeNetwork(data)}));
                    break;
                case 0x12:
                    familyId = new String(data, StandardCharsets.UTF_8);
                    state |= 2;
                    answers.add(frame(0x92, new byte[]{0}));
                    break;
                case 0x01:
                    zigbee = data;
                    answers.add(frame(0x81, new byte[]{0}));
                    break;
                default:
                    break;
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return answers;
    }

    /** count, then each network: ssid length, ssid, rssi, auth */
    private byte[] networkList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(networks.size());
        for (Map.Entry<String, Object[]> network : networks.entrySet()) {
            byte[] ssid = network.getKey().getBytes(StandardCharsets.UTF_8);
            out.write(ssid.length);
            out.write(ssid, 0, ssid.length);
            out.write((Integer) network.getValue()[1]);
            out.write((Integer) network.getValue()[2]);
        }
        return out.toByteArray();
    }

    /** ssid length, ssid, password length, password, auth, the family's idc (4 bytes); the result. */
    private int takeNetwork(byte[] data) {
        int ssidLength = data[0] & 0xff;
        String ssid = new String(data, 1, ssidLength, StandardCharsets.UTF_8);
        int passwordLength = data[1 + ssidLength] & 0xff;
        String password = new String(data, 2 + ssidLength, passwordLength, StandardCharsets.UTF_8);
        Object[] network = networks.get(ssid);
        if (network == null) {
            return 1;
        }
        if (!network[0].equals(password)) {
            return 4;
        }
        joinedSsid = ssid;
        new Thread(this::reportOnline, "quick-connect device " + bleMac).start();
        return 0;
    }

    /** On the home network: makes itself known to its cloud (127.0.0.1 only). */
    private void reportOnline() {
        StubCloudServer.announceOnline(cloud, "uid", uuid, "model", HexFormat.of().formatHex(productId), "deviceName", name);
    }

    /** A frame as the app's own: A5 00 01, the whole length (2 bytes), sequence 1, type, data, CRC. */
    private static byte[] frame(int type, byte[] data) {
        int length = 9 + data.length;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xA5;
        frame[2] = 1;
        frame[3] = (byte) (length >> 8);
        frame[4] = (byte) length;
        frame[5] = 1;
        frame[6] = (byte) type;
        System.arraycopy(data, 0, frame, 7, data.length);
        byte[] crc = CrcUtil.toBytes(CrcUtil.compute(frame, 0, length - 2));
        frame[length - 2] = crc[1];
        frame[length - 1] = crc[0];
        return frame;
    }

    private static byte[] lengthPrefixed(byte[] bytes) {
        byte[] out = new byte[bytes.length + 1];
        out[0] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 1, bytes.length);
        return out;
    }

    /** An X.509 certificate of the device's public key for its uid, signed (ECDSA, SHA-256) by issuer. */
    private static byte[] certificate(KeyPair device, KeyPair issuer, String uid) throws GeneralSecurityException, IOException {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE));
        tbs.setIssuer(new X500Name("CN=maker"));
        tbs.setSubject(new X500Name("CN=" + uid));
        tbs.setStartDate(new Time(new Date(now - 86400000L)));
        tbs.setEndDate(new Time(new Date(now + 3650L * 86400000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(device.getPublic().getEncoded()));
        tbs.setSignature(algorithm);
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(issuer.getPrivate());
        signature.update(body.getEncoded());
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(body);
        certificate.add(algorithm);
        certificate.add(new DERBitString(signature.sign()));
        return new DERSequence(certificate).getEncoded();
    }
}
