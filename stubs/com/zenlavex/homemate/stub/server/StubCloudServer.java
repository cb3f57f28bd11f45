// Stand-in for the vendor's cloud server and hubs (not rebuilt): a TCP peer on 127.0.0.1 that speaks the app's packet protocol and answers the key request, login, heartbeat and command paths, and an HTTP peer for the table sync.
package com.zenlavex.homemate.stub.server;

import com.zenlavex.homemate.socket.CodecFactory;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/**
 * Packets both ways: "hd", a 2-byte length of the whole packet, the 2-char body type ("pk" bodies
 * are AES-encrypted with the default key, "dk" bodies with the session key), the CRC32 of the body
 * (4 bytes), the 32-char session id, then the body (JSON).
 * <ul>
 * <li>cmd 0 (key request, pk): opens a session and answers its id (in the head) and key.</li>
 * <li>cmd 2 (login, dk): checks the user name and password (upper-case MD5) of the accounts added
 * with {@link #addUser}; answers userId, or status 12 for a wrong name or password. With a uid
 * the login is to a hub: one added with {@link #addHub} or named by a row of the device table
 * (the family's hubs, e.g. a MixPad); any other hub answers status 8 (offline).</li>
 * <li>cmd 32 (heartbeat): status 0 and the server time (utc, seconds).</li>
 * <li>cmd 4 (read a table page, logged in): the rows added with {@link #addTableRows} for the
 * asked tableName, all in page 1 of 1 ("allList"); the device and deviceStatus rows without
 * those of the devices taken from the user (see allowedDevices).</li>
 * <li>the account commands, logged in or not: a code request (68 by email, 49 by phone) keeps a
 * new code for the address ({@link #getCode}; status 13 when a registration's address is taken,
 * 16 when a forgotten password's address has no account, 18 when one to bind has an account),
 * and answers a phone's area code (as asked, else its account's); a code check (69 email, 50 phone)
 * answers 0 for the kept code, else 15, and remembers the checked address for the session; a
 * registration (51) adds the account (status 13 if it exists); a password reset (74) sets the
 * password of the account the session checked, else of the session's logged-in user; a login
 * by SMS code (331) checks the phone's kept code (15) and account (12) and logs the session in
 * as cmd 2 does, and the app setup request that follows it (333) answers an access token; a
 * login with that token and app setup id (334, as the app logs in after an SMS login) logs the
 * session in as the token's user, and an unknown token has expired (702).</li>
 * <li>cmd 179 (a family's members): the rows added as table "familyMember" for the asked
 * family, and its creator (from the families cmd 201 answers) as the owner when no row names
 * it, as "fuList", each with the family's creator; cmd 207 keeps a member's nickname in its row;
 * cmd 260 of devices, device groups and voice-call MixPads (a member's or a MixPad's authority)
 * is kept, and 235 and 295 answer from it (see keepDeviceAuthority). Over HTTP, the family's
 * album, invites and rights are kept (see familyHeld).</li>
 * <li>cmd 15 (a control) of a device of the device table: status 0; "on", "off", "move to
 * level" (and "fast move to level") and a curtain's "open", "close" and "stop" change the
 * device's held status row, and the hub's status report (cmd 42) follows the answer on every
 * logged-in connection (see control);
 * of a device group (its groupId, no deviceId), likewise on each member of the held group, 26 for
 * a group the server doesn't hold (see controlGroup).</li>
 * <li>cmd 98 (a clothes horse's control) of a device of the device table: status 0; its held
 * "clotheShorseStatus" row takes the control, and the hub's status report (cmd 99) follows (see
 * clotheShorseControl); its timer lengths (cmd 101) are kept in that row too, followed by its time
 * report (cmd 102); cmd 100 answers the held rows of the asked airers as "statusList".</li>
 * <li>cmd 132 answers the logged-in user's "secLeftCallCount" row (the alarm calls left).</li>
 * <li>cmd 343 writes off the logged-in account: its login names and "account" row go, and a
 * later login with them gets status 12 (see writeOff).</li>
 * <li>cmd 97 (a push setting) is kept as a "messagePush" row and answered as its columns (see
 * keepMessagePush); ".../userSetting/getPushSetting" lists the user's rows of the asked types.</li>
 * <li>a command given fields with {@link #addReply}: status 0 and those fields; 201 (the user's
 * families) answers the "family" rows (and a family list given so) that are the logged-in user's, each as the user's
 * (see isUsersFamily), none when it holds none; of type 1, those the user created and deleted.</li>
 * <li>the family commands keep what they change and answer with it: 173 (a new family, its
 * "family" row), 175 (a family deleted), 202 and 203 (a member removed, a user leaving), 227
 * and 232 (a join request answered, a join as member), 231 (an admin set), 236 and 234 (a
 * member's room authority kept, and read), 240 (the families an account created), 256 (a
 * deleted family taken back) and 263 (a family's hub binds; see familyCommand).</li>
 * <li>without such fields, 130, 148, 174, 176, 178, 208, 219, 220, 230, 241, 252 and 310 are answered from
 * what the server holds (accounts, the family lists it was given, the tables), and the binds and
 * groups they add are kept as table rows (see answerFromHeld).</li>
 * <li>7, 8, 270 (floors and rooms), 55, 210, 133 (timings), 67 (bind a phone or email), 117
 * (arming), 226 (join a family), 11, 105, 122, 126, 131, 185, 194, 215, 245 (a distribution box's main
 * breaker, as the box's "general_gate" setting) and 253 keep what they add or change and answer
 * with it (see answerAdded); a hub's home name (11) also names the hub's own device row, and the
 * user's sessions are told the device table changed (113, see nameHub).</li>
 * <li>10 (a room's name), 73 (a device's name, type or room), 18 (a device deleted), 36 (the
 * account's password, refused with 12 when the old one is wrong), 70 (its nickname) and 57-59,
 * 211-213 (a timer changed, paused or resumed, deleted) keep what they change in the held rows and
 * answer with it, 26 for a row the server doesn't hold (see keepRoomOrDevice, keepAccount,
 * keepTiming).</li>
 * <li>164 (an automation) keeps the linkage, its conditions and outputs and answers with them (see
 * addLinkage).</li>
 * <li>165, 166 and 167 (a held automation changed, deleted, switched on or off), 134, 135 and 136
 * (a mode timing changed, deleted, paused or resumed) and 110 and 112 (a held countdown changed,
 * paused or started) keep the change and answer with what the app reads (see keepLinkage,
 * keepTimingGroup, keepCountdown).</li>
 * <li>191 to 196 but 194 (a scene added, changed or deleted, its binds changed or deleted) keep
 * the "scene" and "sceneBind" rows and answer with them (see keepScene); 197 (a held scene run)
 * carries out its binds as controls, each followed by its status report (see runScene).</li>
 * <li>172 (a page of a message table) and 171 (each device's last message) are answered from the
 * rows added as "messageCommon" and "messageSecurity" (see answerMessages).</li>
 * <li>313 of namespace Skill.GetCOSAuthorization (a lock's snapshots): a storage security block
 * for the bucket of the asked device ("lock-" and its deviceId), where the COS stand-in keeps
 * what the lock uploads, as "response"; of namespaces Device.Control and Skill.ManageAuthorization,
 * a control's result and a MixPad's authorization hand-over from the device table (see
 * answerThirdPlatform).</li>
 * <li>a Wi-Fi device's bind steps: 233 (the binds of the asked uids), 72 (drops the bind) and 48
 * (binds a device that made itself known, {@link #deviceOnline}, to the family: its rows kept and
 * answered; see bindSteps; 215, a hub's bind, likewise for such a device); over HTTP,
 * ".../getDeviceOnlineStatus?uid=" answers online 1 for such a device, else 0, and
 * ".../getUidByMac?mac=" the uid of the one that made itself known with that MAC as "data".</li>
 * <li>313 of namespace Skill.BindDevice (a third-party device's bind): the device its extensions'
 * thirdPartyDeviceId names bound as 48 binds, its device row as "response" (see bindThirdDevice).</li>
 * <li>368 (a quick-connect device's certificate): status 0 for a certificate in its validity, for
 * the asked uid, signed by the maker's key (the system property homemate.device.ca, X||Y in hex),
 * else 1 (see certificateCheck).</li>
 * <li>289 (the app's pass-through to a MixPad) of its songs and its song transfer server: what
 * the MixPad would answer, from the rows held of it (see mixPadData).</li>
 * <li>265 (a scanned MixPad QR code's token): the uid of the MixPad whose "mixPadToken" row
 * holds it, with the family it is bound in, as "data"; 560 for a token it doesn't hold (see
 * mixPadOfQrToken).</li>
 * <li>9 (a floor's name), 12 and 13 (a floor or a room deleted: kept as delFlag 1, a room's
 * devices moved to the family's default room or none) and 218 (a device's use) keep the change in
 * the held rows and answer with it, 26 for a row the server doesn't hold (see keepFloorOrRoomChange,
 * keepSubDeviceType); 311 (a device group's name, room and members) keeps the change and answers
 * the group and the member lists (see keepGroupChange).</li>
 * <li>63 (a key added to a learned remote) keeps a "kkIr" or "deviceIr" row with a new id and
 * answers with it, as 64 and 65 (a key renamed or deleted) keep theirs (see keepAddedIrKey,
 * keepIrKeyChange).</li>
 * <li>15, 98, 101, 106, 107, 110, 112, 135, 136, 165-167, 207, 246 and 247 of a row the server
 * doesn't hold (device, temporary authorization, door user, countdown, mode timing, automation,
 * member): 26, as it no longer exists.</li>
 * <li>any other command from a logged-in session: status 0, echoing uid and deviceId (the comment
 * above the dispatch's last else names them).</li>
 * <li>a dk packet on an unknown session: status 17 (session expired), as a pk packet.</li>
 * </ul>
 * {@link #push} sends a command the server starts itself (e.g. cmd 82, a message push) on every
 * logged-in connection.
 * Over HTTP ({@link #startHttp}; the app's HTTP layer is pointed at it with
 * OkHttpRequestClient.SERVER): ".../getOauthToken" answers an access token, and
 * ".../readtable" with that token answers every table added with {@link #addTableRows} in one
 * page ("tableNameList" and one array per table; of "familyMember", the rows of the asking
 * user's families alone; of "device" and "deviceStatus", as cmd 4; the "family" rows not, which
 * cmd 201 answers); without the token, code 1;
 * ".../getDeviceDesc" answers the rows added as table "deviceDesc" as its "deviceDescList" (and
 * "deviceLanguage" as its "deviceLanguageList", "qrCode" as its "qrCodeList"), and
 * ".../getAppConfigs" the rows added as table "appConfigInfo" as its "appConfigInfoList";
 * ".../getAppInfo" the rows added as "appNaviTab" (without such rows, the app's one tab, the
 * Flutter home, "id|home_default", for the request's source), "appSetting", "appSettingLanguage", "appProductType"
 * (the add list's groups and products), "appService" and "appServiceLanguage" (the services page); ".../uploadLocation"
 * (the location server's upload, pointed here with LocationUploader.SERVER) takes the upload of
 * an account it has (errorCode 0); ".../music/statusList" the rows added as table "musicStatus"
 * (a MixPad's music service) as its "data"; ".../music/getMusicList" the rows of table "music"
 * of the asked favourite list (favoriteId and type), the asked page (page from 0, limit), as
 * "data" with their "total"; ".../family/statistics/users" with the token answers
 * each of the user's families of cmd 201's reply with its number of members (as cmd 179 counts
 * them) as "data";
 * ".../channel" a device's custom TV channels ("m" add, query, delete or updateCustomChannel: see
 * customChannel), and the channel lists of province and city, of a set-top box provider's area,
 * and a custom channel by id (see channelLibrary);
 * ".../v2/things/configInfo" the thing-model configs of the asked protocol (see thingsConfig);
 * "/service" the IR library's air-conditioner states and codes (see irLibrary);
 * ".../getRStatusAverageList" a light sensor's ten-minute light averages (see lightAverages);
 * "/alexa/..." and "/google/..." the voice platforms' link state and linking page (see
 * voicePlatform); ".../sameIdc" whether two domains are of the same IDC (see sameIdc);
 * ".../family/config/queryByTime" the asked family's rows of table "familyConfig" (by
 * lastUpdateTime, a page from start) as "data", with their "count";
 * ".../youzan/request/forward" (the shop's API through the mall server) status 1, as the
 * stand-in has no shop and knows no shop account; ".../logout" (a push token's) errorCode 0;
 * ".../music/discount", "packs", "service/canActivate", "freeService", "favoriteMusics" and
 * "deleteFavorites" a MixPad's music offers from the rows added for them, and its favourite songs
 * kept in table "music" (see music); ".../getAccountIcon" the "pic" of the account's "account" row;
 * ".../getCustomInfo" the asked hub's row of table "customInfo" (status 1 for none);
 * "/modifyFamilyIcon" and "/uploadFeedbackPic" keep the picture posted, served at "/pictures/"
 * (see keepPicture);
 * the other paths the app reads an answer from (an app update, the push settings, notices,
 * MixPad services, ...) answer the rows added for them that hold what the request names
 * (its family, language, models; an app update: the newest version above the asking one; see
 * ADDED_ROW_ANSWERS).
 */
public class StubCloudServer {

    public static final String HOST = "127.0.0.1";

    private static final int HEAD_LENGTH = 42;

    private final int port;
    private NioSocketAcceptor acceptor;
    private final SecureRandom random = new SecureRandom();
    /** sessionId -> session key */
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    /** sessionId -> logged-in userId */
    private final Map<String, String> sessionUsers = new ConcurrentHashMap<>();
    /** userName -> password (upper-case MD5) */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final List<String> hubUids = new ArrayList<>();
    private final List<JSONObject> received = new ArrayList<>();
    /** tableName -> rows answered to a table read */
    private final Map<String, JSONArray> tables = new ConcurrentHashMap<>();
    /** sessionId -> connection of a logged-in session, for server pushes */
    private final Map<String, IoSession> connections = new ConcurrentHashMap<>();
    /** cmd -> fields added to its reply */
    private final Map<Integer, JSONObject> replies = new ConcurrentHashMap<>();
    private final List<String> accessTokens = new ArrayList<>();
    /** phone or email -> the last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** sessionId -> the phone or email whose code the session checked */
    private final Map<String, String> checkedContacts = new ConcurrentHashMap<>();
    /** appSetupId + access token given at 333 -> userId */
    private final Map<String, String> appTokenUsers = new ConcurrentHashMap<>();
    /** sessionId -> the phone the session's key request (cmd 0) named (identifier, phoneName) */
    private final Map<String, JSONObject> sessionTerminals = new ConcurrentHashMap<>();
    /** sessionId -> the status report (cmd 42) of the control the session just made */
    private final Map<String, JSONObject> statusReports = new ConcurrentHashMap<>();
    private final AtomicLong reportSerial = new AtomicLong();
    private HttpServer httpServer;
    /** uid -> a Wi-Fi device that made itself known ({@link #deviceOnline}): its uid, model and deviceName */
    private final Map<String, JSONObject> onlineDevices = new ConcurrentHashMap<>();
    /** access token (getOauthToken) -> the userId of the session that asked for it, "" for none */
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();

    /** @param port the port to listen on, 0 for any free one */
    public StubCloudServer(int port) {
        this.port = port;
    }

    /** Adds an account; returns its userId. */
    public String addUser(String userName, String md5Password) {
        String userId = randomHex(32);
        passwords.put(userName, md5Password.toUpperCase());
        userIds.put(userName, userId);
        return userId;
    }

    /** The last verification code sent to a phone number or email address, or null. */
    public String getCode(String contact) {
        return codes.get(contact);
    }

    /** Rows the server holds for tableName (JSON objects with the table's columns). */
    public void addTableRows(String tableName, JSONArray rows) {
        tables.put(tableName, rows);
    }

    /** Fields (e.g. "familyList") that the reply to cmd carries, with status 0. */
    public void addReply(int cmd, JSONObject fields) {
        replies.put(cmd, fields);
    }

    /**
     * The family's Fenrofen camera platform config (thirdAppType "1"), held as its
     * "cameraPlatformConfig" row, which cmd 148 answers, in its plainest form: the platform's
     * redirect naming its REST server, apiServer (a loopback stand-in), and the platform's login
     * answer for the account, both as the platform writes them ("resultCode" "1001", "result").
     */
    public void addFenrofenConfig(String familyId, String apiServer, String account, Object userID, String userToken) throws JSONException {
        JSONObject redirect = new JSONObject().put("resultCode", "1001")
                .put("result", new JSONObject().put("apiServer", apiServer));
        JSONObject login = new JSONObject().put("resultCode", "1001")
                .put("result", new JSONObject().put("userID", userID).put("userAccount", account).put("userToken", userToken));
        heldRows("cameraPlatformConfig").put(new JSONObject().put("familyId", familyId).put("thirdAppType", "1")
                .put("miruiConfigResult", redirect.toString()).put("miruiTokenResult", login.toString()));
    }

    public synchronized void addHub(String uid) {
        hubUids.add(uid);
    }

    /** A hub as {@link #addHub(String)} adds it, with its "gateway" row of that model, which a bind of it (215) answers with. */
    public synchronized void addHub(String uid, String model) throws JSONException {
        addHub(uid);
        long now = System.currentTimeMillis();
        heldRows("gateway").put(new JSONObject().put("gatewayId", randomHex(32)).put("uid", uid).put("model", model)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now));
    }

    /** The hubs added with {@link #addHub} that no family has bound (no "userGatewayBind" row names them). */
    public synchronized List<String> unboundHubs() {
        List<String> unbound = new ArrayList<>(hubUids);
        JSONArray binds = addedRows("userGatewayBind");
        for (int i = 0; i < binds.length(); i++) {
            if (binds.optJSONObject(i).optInt("delFlag") == 0) {
                unbound.remove(binds.optJSONObject(i).optString("uid"));
            }
        }
        return unbound;
    }

    /** Starts listening on 127.0.0.1; returns the bound port. */
    public int start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                byte[] packet = (byte[]) message;
                byte[] reply = handle(packet);
                if (reply != null) {
                    session.write(reply);
                }
                if (packet.length >= HEAD_LENGTH) {
                    String sessionId = new String(packet, 10, 32, StandardCharsets.UTF_8).trim();
                    if (sessionUsers.containsKey(sessionId)) {
                        connections.put(sessionId, session);
                    }
                    // the status report of a control this packet made, after the control's answer
                    JSONObject report = statusReports.remove(sessionId);
                    if (report != null) {
                        push(report);
                    }
                }
            }
        });
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(HOST, port));
        return acceptor.getLocalAddress().getPort();
    }

    /** Starts the HTTP side on 127.0.0.1; returns its base url ("http://127.0.0.1:port"). */
    public String startHttp() throws IOException {
        httpServer = startJsonServer((exchange, body) -> handleHttp(exchange.getRequestURI().getPath(),
                withQuery(body, exchange.getRequestURI().getRawQuery())).toString(), "{\"status\":1}");
        httpServer.createContext("/firmware/", this::serveFirmware);
        httpServer.createContext("/modifyFamilyIcon", this::keepPicture);
        httpServer.createContext("/uploadFeedbackPic", this::keepPicture);
        httpServer.createContext("/pictures/", this::servePicture);
        return "http://" + HOST + ":" + httpServer.getAddress().getPort();
    }

    /** name -> a firmware file the maker published, served at /firmware/name */
    private final Map<String, byte[]> firmwareFiles = new ConcurrentHashMap<>();
    /**
     * "model/firmware type" -> the firmware the maker published last for them (newVersion,
     * description, upgradeTime in s, downloadUrl, md5, size)
     */
    private final Map<String, JSONObject> firmwares = new ConcurrentHashMap<>();

    /**
     * The maker publishes a firmware of this version, with its change log, for the devices of a
     * model, as the firmware type the app's version query (275) asks for (e.g. 12 a Bluetooth
     * lock's, 16 a Bluetooth device's): its file is served on the HTTP side (startHttp first);
     * answers its download URL.
     */
    public String addFirmware(String model, int type, String version, String description, byte[] content) throws Exception {
        String name = model + "-" + type + "-" + version + ".bin";
        firmwareFiles.put(name, content);
        String url = "http://" + HOST + ":" + httpServer.getAddress().getPort() + "/firmware/" + name;
        firmwares.put(model + "/" + type, new JSONObject().put("newVersion", version).put("description", description)
                .put("upgradeTime", System.currentTimeMillis() / 1000).put("downloadUrl", url)
                .put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))))
                .put("size", content.length));
        return url;
    }

    /** name -> a picture uploaded to the server (keepPicture), served at /pictures/name */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /**
     * A picture posted as multipart form data, a family's icon ("modifyFamilyIcon") or a feedback
     * picture ("uploadFeedbackPic"): its "data" part is kept and served at /pictures/ and a new
     * name, and its other parts are kept with the requests received. A family's icon becomes the
     * "pic" of the family its familyId names, answered as "pic" (errorCode 1 for a family the
     * server doesn't hold); a feedback picture is answered as "file".
     */
    private void keepPicture(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject().put("path", path);
            byte[] picture = null;
            // the parts, read byte for byte as ISO-8859-1 text between the boundaries
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if ("data".equals(field)) {
                    picture = value;
                } else {
                    request.put(field, new String(value, StandardCharsets.UTF_8));
                }
            }
            synchronized (this) {
                received.add(request);
            }
            JSONObject family = path.endsWith("modifyFamilyIcon") ? givenFamily(request.optString("familyId")) : null;
            if (picture == null || (path.endsWith("modifyFamilyIcon") && family == null)) {
                reply.put("errorCode", 1).put("errorMessage", picture == null ? "no picture" : "no such family");
            } else {
                String name = randomHex(16);
                pictures.put(name, picture);
                String url = "http://" + HOST + ":" + httpServer.getAddress().getPort() + "/pictures/" + name;
                if (family != null) {
                    family.put("pic", url);
                }
                reply.put("errorCode", 0).put(family != null ? "pic" : "file", url).put("errorMessage", "");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /pictures/name: the picture kept under name, 404 for another. */
    private void servePicture(HttpExchange exchange) throws IOException {
        byte[] file = pictures.get(exchange.getRequestURI().getPath().substring("/pictures/".length()));
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    /**
     * A hub's report that a device of its runs another firmware version (a Bluetooth device back on
     * its new image): the held device row takes the version, and the sessions are told that the
     * device table of the hub's family changed (cmd 113), so they read it again.
     */
    private void reportDeviceVersion(String deviceId, String version) throws Exception {
        JSONObject device = rowWith("device", "deviceId", deviceId);
        long now = System.currentTimeMillis();
        device.put("version", version).put("updateTime", now);
        JSONObject bind = rowWith("userGatewayBind", "uid", device.optString("uid"));
        push(new JSONObject().put("cmd", 113).put("serial", reportSerial.incrementAndGet()).put("uid", device.optString("uid"))
                .put("familyId", bind == null ? "" : bind.optString("familyId")).put("tableName", "device")
                .put("lastUpdateTime", now / 1000));
    }

    /** GET /firmware/name: the file published under name, 404 for one not published. */
    private void serveFirmware(HttpExchange exchange) throws IOException {
        byte[] file = firmwareFiles.get(exchange.getRequestURI().getPath().substring("/firmware/".length()));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    /** The JSON text a stand-in answers to an HTTP request: its exchange and its body as text. */
    interface JsonAnswer {
        String answer(HttpExchange exchange, String body) throws Exception;
    }

    /**
     * The stand-ins' HTTP side: a started server on a free port of 127.0.0.1 that answers each
     * request with answer's JSON text, or with badRequest where the request is not JSON it can read.
     */
    static HttpServer startJsonServer(JsonAnswer answer, String badRequest) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String reply;
            try {
                reply = answer.answer(exchange, body);
            } catch (JSONException e) {
                reply = badRequest;
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    JSONObject handleHttp(String path, String body) throws Exception {
        JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        request.put("path", path);
        synchronized (this) {
            received.add(request);
        }
        JSONObject reply = new JSONObject();
        if (path.endsWith("getOauthToken")) {
            String token = randomHex(32);
            synchronized (this) {
                accessTokens.add(token);
                tokenUsers.put(token, sessionUsers.getOrDefault(request.optString("sessionId"), ""));
            }
            reply.put("status", 0);
            reply.put("data", new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 7200));
        } else if (path.endsWith("readtable")) {
            if (!hasAccessToken(request)) {
                reply.put("code", 1);
                return reply;
            }
            JSONObject data = new JSONObject();
            data.put("userId", request.optString("userId"));
            JSONArray names = new JSONArray();
            for (Map.Entry<String, JSONArray> table : tables.entrySet()) {
                if ("family".equals(table.getKey())) {
                    // the user's families are cmd 201's answer, which names the user: the app keeps
                    // a read family row without its owner (Family.userId is not read from JSON) in
                    // place of all the user's families, which would leave the user none
                    continue;
                }
                names.put(table.getKey());
                JSONArray rows = table.getValue();
                if ("familyMember".equals(table.getKey())) {
                    // of the families' members, those of the user's families alone
                    rows = new JSONArray();
                    for (int i = 0; i < table.getValue().length(); i++) {
                        if (isUsersFamily(table.getValue().getJSONObject(i), request.optString("userId"))) {
                            rows.put(table.getValue().get(i));
                        }
                    }
                } else if ("device".equals(table.getKey()) || "deviceStatus".equals(table.getKey())) {
                    rows = allowedDevices(rows, request.optString("userId"));
                }
                data.put(table.getKey(), rows);
            }
            data.put("tableNameList", names);
            reply.put("code", 0);
            reply.put("data", data);
        } else if (path.endsWith("getDeviceDesc")) {
            // the device descriptions and their names per language: the rows added with
            // addTableRows as "deviceDesc" and "deviceLanguage"
            reply.put("status", 0);
            reply.put("errorCode", 0);
            reply.put("errorMessage", "");
            reply.put("deviceDescList", addedRows("deviceDesc"));
            reply.put("deviceLanguageList", addedRows("deviceLanguage"));
            reply.put("qrCodeList", addedRows("qrCode"));
        } else if (path.endsWith("getAppInfo")) {
            // the app's navigation tabs: the rows added with addTableRows as "appNaviTab", else the
            // one tab the app has, the (Flutter) home, for the factory the request names
            JSONArray tabs = addedRows("appNaviTab");
            if (tabs.length() == 0) {
                tabs = new JSONArray().put(new JSONObject().put("naviTabId", "home").put("factoryId", request.optString("source"))
                        .put("sequence", 1).put("verCode", 1).put("viewId", "id|home_default").put("delFlag", 0));
            }
            reply.put("status", 0);
            reply.put("appNaviTabList", tabs);
            // the app settings per language (agreement, privacy and write-off addresses): the rows
            // added as "appSettingLanguage"
            reply.put("appSettingLanguageList", addedRows("appSettingLanguage"));
            // the app settings per platform (e.g. the IR library's key, xiaoFAuthority): the rows
            // added as "appSetting"
            reply.put("appSettingInfoList", addedRows("appSetting"));
            // the add list's product types: the rows added as "appProductType"
            reply.put("appProductTypeList", addedRows("appProductType"));
            // the services page's entries and their names: the rows added as "appService" and
            // "appServiceLanguage"
            reply.put("appServiceList", addedRows("appService"));
            reply.put("appServiceLanguageList", addedRows("appServiceLanguage"));
        } else if (path.endsWith("getAppConfigs")) {
            // the app configs: the rows added with addTableRows as "appConfigInfo"
            reply.put("status", 0);
            reply.put("appConfigInfoList", addedRows("appConfigInfo"));
        } else if (path.endsWith("music/statusList")) {
            // the MixPads' music service: the rows added with addTableRows as "musicStatus"
            reply.put("status", 0);
            reply.put("errorCode", 0);
            reply.put("data", addedRows("musicStatus"));
        } else if (path.endsWith("music/getMusicList")) {
            // a favourite list's songs: the rows of table "music" of the asked favoriteId and type,
            // the asked page of them (from 0, limit songs a page), with how many there are in all
            JSONArray all = askedRows(addedRows("music"), request, "favoriteId", "type");
            int limit = request.optInt("limit", all.length());
            JSONArray page = page(all, request.optInt("page") * limit, limit);
            reply.put("status", 0);
            reply.put("total", all.length());
            reply.put("data", page);
        } else if (path.endsWith("family/statistics/users")) {
            // each family of the user (those cmd 201 answers) with its number of members
            if (!hasAccessToken(request)) {
                reply.put("code", 1);
                return reply;
            }
            JSONArray statistics = new JSONArray();
            JSONArray families = families();
            for (int i = 0; i < families.length(); i++) {
                JSONObject family = families.getJSONObject(i);
                String familyId = family.optString("familyId");
                if (!isUsersFamily(family, request.optString("userId"))) {
                    continue;
                }
                statistics.put(new JSONObject().put("familyId", familyId).put("familyName", family.optString("familyName"))
                        .put("remark", family.optString("remark"))
                        .put("isCreator", request.optString("userId").equals(family.optString("creator")))
                        .put("total", members(familyId).length()).put("serviceProvider", family.optInt("serviceProvider")));
            }
            reply.put("status", 0);
            reply.put("code", 0);
            reply.put("data", statistics);
        } else if (path.endsWith("/logout")) {
            // a push token logged out: the app reads the outcome from errorCode and errorMessage
            reply.put("status", 0);
            reply.put("errorCode", 0);
            reply.put("errorMessage", "");
        } else if (answersAddedRows(path)) {
            reply.put("status", 0);
            answerAddedRows(path, request, reply);
        } else if (path.contains("family/album/") || path.contains("family/invite/") || path.endsWith("family/member/setNickname")
                || path.endsWith("family/auth/exit") || path.contains("family/auth/transfer/")) {
            // the family's album, its invites and its rights, kept as rows (see familyHeld)
            familyHeld(path, request, reply);
        } else if (path.endsWith("/channel") && request.optString("m").endsWith("CustomChannel")) {
            // a device's custom TV channels (the channel server's custom ones), kept as
            // "customChannel" rows
            customChannel(request, reply);
        } else if (path.endsWith("family/config/queryByTime")) {
            // the family's config rows (table "familyConfig") changed since lastUpdateTime, a page
            // of them from start, with how many there are in all
            JSONArray all = familyConfig(request.optString("familyId"), request.optLong("lastUpdateTime"));
            JSONArray page = page(all, request.optInt("start"), request.optInt("limit", all.length()));
            reply.put("status", 0);
            reply.put("code", 0);
            reply.put("count", all.length());
            reply.put("data", page);
        } else if (path.endsWith("youzan/request/forward")) {
            // a call of the shop's open API, forwarded by the mall server: the stand-in has no shop,
            // so it knows no shop account (open id, customer, coupons) of any user
            reply.put("status", 1);
            reply.put("message", "no shop account");
        } else if (path.endsWith("uploadLocation")) {
            // the phone's location for an account (the query's fields, kept with the requests
            // received): taken for an account the server has, else errorCode 1
            boolean known = userIds.containsKey(request.optString("userName"));
            reply.put("errorCode", known ? 0 : 1);
            reply.put("errorMessage", known ? "" : "unknown user");
        } else if (path.endsWith("getDeviceOnlineStatus")) {
            // a Wi-Fi device's state: online once it made itself known
            reply.put("errorCode", 0).put("online", onlineDevices.containsKey(request.optString("uid")) ? 1 : 0);
        } else if (path.endsWith("getUidByMac")) {
            reply.put("status", 0).put("data", uidByMac(request.optString("mac")));
        } else if (path.endsWith("device/online") && request.has("version")) {
            keepReportedVersion(request.optString("mac"), request.optString("version"));
            reply.put("errorCode", 0);
        } else if (path.endsWith("device/online")) {
            deviceOnline(request.optString("uid"), request.optString("model"), request.optString("deviceName"));
            onlineDevices.get(request.optString("uid")).putOpt("mac", request.opt("mac")).putOpt("deviceType", request.opt("deviceType"));
            reply.put("errorCode", 0);
        } else if (path.endsWith("music/discount") || path.endsWith("music/packs") || path.endsWith("music/service/canActivate")
                || path.endsWith("music/freeService") || path.endsWith("music/favoriteMusics") || path.endsWith("music/deleteFavorites")) {
            // a MixPad's music service, its offers and its favourite songs, from the rows held (see music)
            music(path, request, reply);
        } else if (path.endsWith("/getCustomInfo")) {
            // the brand a hub was made for: its row of table "customInfo" (brandCode, ...) as
            // "data"; status 1 for a hub the server holds none for
            JSONArray rows = askedRows(addedRows("customInfo"), request, "uid");
            reply.put("status", rows.length() > 0 ? 0 : 1).putOpt("data", rows.length() > 0 ? rows.get(0) : null);
        } else if (path.endsWith("/getAccountIcon")) {
            // the account's icon: the "pic" of its "account" row ("" without one); errorCode 1 for
            // an account the server doesn't have
            boolean known = userIds.containsKey(request.optString("userName"));
            JSONObject account = accountRow(request.optString("userName"));
            reply.put("errorCode", known ? 0 : 1).put("file", account == null ? "" : account.optString("pic"))
                    .put("errorMessage", known ? "" : "unknown user");
        } else if (path.endsWith("v2/things/configInfo")) {
            thingsConfig(request, reply);
        } else if (path.endsWith("/channel")) {
            // the channel server's channel lists (see channelLibrary)
            channelLibrary(request, reply);
        } else if ("/service".equals(path)) {
            // the IR library's air-conditioner reads (see irLibrary)
            irLibrary(request, reply);
        } else if (path.endsWith("getRStatusAverageList")) {
            lightAverages(request, reply);
        } else if (path.startsWith("/alexa/") || path.startsWith("/google/")) {
            // the voice platforms' account linking (see voicePlatform)
            voicePlatform(path, request, reply);
        } else if (path.endsWith("sameIdc")) {
            sameIdc(request, reply);
        } else if (path.endsWith("music/freeService/activate")) {
            // a MixPad's free music service taken: refused, as a store's stand-in answers unpaid
            reply.put("status", 1);
            reply.put("message", "not paid");
        } else {
            reply.put("status", 0);
        }
        return reply;
    }

    /**
     * A MixPad's music service over HTTP, answered from the rows the server holds:
     * <ul>
     * <li>"music/discount": the discount of the asked MixPad (uid; act 2, of the asked familyId),
     * its row of table "musicDiscount" (miguDays, qqDays, yearPrice, ...) as "data"; none held, no
     * discount (no fields).</li>
     * <li>"music/packs": the packs of table "musicPack" of the asked type, for a first order or a
     * renewal (renew 0 or 1), as "data".</li>
     * <li>"music/service/canActivate": the asked MixPad's (uid) row of table "musicActivate"
     * (isCanAct, isZenlavex); none held, neither.</li>
     * <li>"music/freeService": the asked MixPad's free "months" from its row of table
     * "musicFreeService"; none held, 0.</li>
     * <li>"music/favoriteMusics": each song of favoriteMusics (a JSON list) kept as a row of table
     * "music", the favourite lists getMusicList answers, with a new favoriteMusicId, and answered
     * in "successDetails"; one the list holds already (same favoriteId, type and musicId) in
     * "failDetails" with errorCode 606.</li>
     * <li>"music/deleteFavorites": the rows of table "music" named by favoriteMusicIds (a JSON
     * list) are dropped; status 1 when the server holds none of them.</li>
     * </ul>
     */
    private synchronized void music(String path, JSONObject request, JSONObject reply) throws JSONException {
        reply.put("status", 0);
        if (path.endsWith("music/discount")) {
            JSONArray rows = askedRows(addedRows("musicDiscount"), request, request.optInt("act") == 2 ? "familyId" : "uid");
            reply.put("data", rows.length() > 0 ? rows.get(0) : new JSONObject());
        } else if (path.endsWith("music/packs")) {
            reply.put("data", askedRows(addedRows("musicPack"), request, "type", "renew"));
        } else if (path.endsWith("music/service/canActivate")) {
            JSONArray rows = askedRows(addedRows("musicActivate"), request, "uid");
            JSONObject row = rows.length() > 0 ? rows.getJSONObject(0) : new JSONObject();
            reply.put("isCanAct", row.optInt("isCanAct")).put("isZenlavex", row.optInt("isZenlavex"));
        } else if (path.endsWith("music/freeService")) {
            JSONArray rows = askedRows(addedRows("musicFreeService"), request, "uid");
            reply.put("months", rows.length() > 0 ? rows.getJSONObject(0).optInt("months") : 0);
        } else if (path.endsWith("music/favoriteMusics")) {
            JSONArray songs = new JSONArray(request.optString("favoriteMusics", "[]"));
            JSONArray added = new JSONArray();
            JSONArray failed = new JSONArray();
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                if (askedRows(addedRows("music"), song, "favoriteId", "type", "musicId").length() > 0) {
                    failed.put(new JSONObject().put("errorCode", 606).put("errorMessage", "already a favourite").put("data", song));
                } else {
                    JSONObject row = new JSONObject(song.toString()).put("favoriteMusicId", randomHex(32));
                    heldRows("music").put(row);
                    added.put(new JSONObject().put("errorCode", 0).put("errorMessage", "").put("data", row));
                }
            }
            reply.put("data", new JSONObject().put("totalNum", songs.length()).put("successNum", added.length())
                    .put("failNum", failed.length()).put("successDetails", added).put("failDetails", failed));
        } else {
            JSONArray ids = new JSONArray(request.optString("favoriteMusicIds", "[]"));
            int removed = 0;
            for (int i = 0; i < ids.length(); i++) {
                removed += removeRows("music", "favoriteMusicId", ids.optString(i));
            }
            reply.put("status", removed > 0 ? 0 : 1);
        }
    }

    /**
     * A Wi-Fi device on the home network makes itself known (how a device logs in to the cloud is
     * not in the app: here an HTTP GET of ".../device/online?uid=&model=&deviceName=", a Matter
     * device's adding its "mac" and "deviceType", or this call): the server holds it online, and its
     * model and name (and type) for its bind.
     */
    public void deviceOnline(String uid, String model, String deviceName) throws JSONException {
        onlineDevices.put(uid, new JSONObject().put("uid", uid).put("model", model).put("deviceName", deviceName));
    }

    /**
     * A device (a lock, by its ZigBee extAddr, its Bluetooth blueExtAddr, model and type) joined the
     * ZigBee network of a hub the server holds, as that hub reports it: kept as the hub's "device"
     * row (uid the hub's, a new deviceId, named by its model's product name) with its
     * "deviceStatus" row, which a bind of the hub (215) answers with.
     */
    public synchronized void deviceJoined(String hubUid, String extAddr, String blueExtAddr, String model, int deviceType) throws JSONException {
        long now = System.currentTimeMillis();
        String deviceId = randomHex(32);
        heldRows("device").put(new JSONObject().put("deviceId", deviceId).put("uid", hubUid).put("extAddr", extAddr)
                .put("blueExtAddr", blueExtAddr).put("model", model).put("deviceType", deviceType).put("deviceName", productName(model))
                .put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        heldRows("deviceStatus").put(new JSONObject().put("statusId", randomHex(32)).put("deviceId", deviceId).put("uid", hubUid)
                .put("online", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now));
    }

    /**
     * A device stand-in on the home network makes itself known to the stand-in cloud at base (an
     * HTTP GET of base + "/device/online" with the given names and values; 127.0.0.1 only): whether
     * the cloud took it.
     */
    public static boolean announceOnline(String base, String... fields) {
        try {
            StringBuilder query = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                query.append(i == 0 ? '?' : '&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            URL url = new URL(base + "/device/online" + query);
            if (!"127.0.0.1".equals(url.getHost())) {
                return false;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            boolean taken = connection.getResponseCode() == 200;
            connection.disconnect();
            return taken;
        } catch (IOException e) {
            // no cloud: the device stays unknown there
            return false;
        }
    }

    /** ".../getUidByMac?mac=" (a commissioned Matter device): the uid of the device that made itself known with that MAC, "" for none. */
    private JSONObject uidByMac(String mac) throws JSONException {
        for (JSONObject known : onlineDevices.values()) {
            if (mac.equalsIgnoreCase(known.optString("mac"))) {
                return new JSONObject().put("uid", known.optString("uid"));
            }
        }
        return new JSONObject().put("uid", "");
    }

    /**
     * The bind steps of a Wi-Fi device: its binds (233, of the asked uidList, as "bindList"), the
     * drop of its bind (72) and its bind to the asked family (48: a device that made itself known,
     * else status 8, offline), kept as its "userGatewayBind", "gateway", "device" and
     * "deviceStatus" rows, and answered with them.
     */
    private synchronized void bindSteps(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String uid = request.optString("uid");
        JSONArray binds = heldRows("userGatewayBind");
        if (cmd == 233) {
            JSONArray asked = request.optJSONArray("uidList");
            JSONArray bindList = new JSONArray();
            for (int i = 0; i < binds.length(); i++) {
                JSONObject bind = binds.getJSONObject(i);
                for (int j = 0; asked != null && j < asked.length(); j++) {
                    if (asked.optString(j).equals(bind.optString("uid")) && bind.optInt("delFlag") == 0) {
                        bindList.put(new JSONObject().put("uid", bind.optString("uid")).put("userId", bind.optString("userId"))
                                .put("familyId", bind.optString("familyId")).put("bindId", bind.optString("bindId")).put("accountType", 0));
                    }
                }
            }
            reply.put("status", 0).put("bindList", bindList);
        } else if (cmd == 72) {
            for (int i = binds.length() - 1; i >= 0; i--) {
                if (uid.equals(binds.getJSONObject(i).optString("uid"))) {
                    binds.remove(i);
                }
            }
            reply.put("status", 0);
        } else if (!onlineDevices.containsKey(uid)) {
            reply.put("status", 8);
        } else {
            JSONObject known = onlineDevices.get(uid);
            JSONObject bind = new JSONObject().put("bindId", randomHex(32)).put("uid", uid).put("familyId", request.optString("familyId"))
                    .put("userId", userId).put("userType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONObject gateway = new JSONObject().put("gatewayId", randomHex(32)).put("uid", uid).put("model", known.optString("model"))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            String deviceId = randomHex(32);
            JSONObject device = new JSONObject().put("deviceId", deviceId).put("uid", uid).put("deviceName", known.optString("deviceName"))
                    .put("deviceType", request.optInt("deviceType", known.optInt("deviceType"))).put("model", known.optString("model"))
                    .put("roomId", request.optString("roomId")).put("extAddr", uid).put("endpoint", 1)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONObject status = new JSONObject().put("statusId", randomHex(32)).put("deviceId", deviceId).put("uid", uid)
                    .put("online", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            binds.put(bind);
            heldRows("gateway").put(gateway);
            heldRows("device").put(device);
            heldRows("deviceStatus").put(status);
            reply.put("status", 0).put("userGatewayBind", bind).put("gateway", gateway).put("device", device).put("deviceStatus", status);
        }
    }

    /**
     * A third-party device's bind (313, namespace Skill.BindDevice): the device its extensions name
     * (thirdPartyDeviceId, the id it announced on the home network) is bound to the asked family as
     * cmd 48 binds a device that made itself known ({@link #deviceOnline}), and answered as
     * "response" with the namespace, the bind's status and the kept device row (status 8, no device,
     * for one that never made itself known).
     */
    private void bindThirdDevice(JSONObject request, JSONObject reply, String userId) throws JSONException {
        JSONObject asked = new JSONObject(request.getString("request"));
        JSONObject extensions = asked.optJSONObject("extensions");
        JSONObject bound = new JSONObject();
        bindSteps(48, new JSONObject().put("uid", extensions == null ? "" : extensions.optString("thirdPartyDeviceId"))
                .put("familyId", asked.optString("familyId")), bound, userId);
        reply.put("status", 0).put("response", new JSONObject().put("namespace", asked.optString("namespace"))
                .put("requestId", asked.optString("requestId")).put("status", bound.getInt("status"))
                .putOpt("device", bound.opt("device")).toString());
    }

    /**
     * Whether a device's certificate (DER in hex) is in its validity, names uid (its subject's CN)
     * and is signed (ECDSA) by the maker's P-256 key that homemate.device.ca names as X||Y in hex.
     */
    private static boolean certificateCheck(String uid, String certificateHex) {
        try {
            String maker = System.getProperty("homemate.device.ca", "");
            java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
                    .getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(java.util.HexFormat.of().parseHex(certificateHex)));
            certificate.checkValidity();
            java.security.AlgorithmParameters parameters = java.security.AlgorithmParameters.getInstance("EC");
            parameters.init(new java.security.spec.ECGenParameterSpec("secp256r1"));
            java.security.spec.ECPoint point = new java.security.spec.ECPoint(new java.math.BigInteger(maker.substring(0, 64), 16),
                    new java.math.BigInteger(maker.substring(64, 128), 16));
            certificate.verify(java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.ECPublicKeySpec(point,
                    parameters.getParameterSpec(java.security.spec.ECParameterSpec.class))));
            return certificate.getSubjectX500Principal().getName().equals("CN=" + uid);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The body; for one that is no JSON (a GET, or a form's POST), the url's query fields, or else
     * the form's, as a JSON object.
     */
    private static String withQuery(String body, String query) throws JSONException {
        if (body.trim().startsWith("{") || (query == null && !body.contains("="))) {
            return body;
        }
        JSONObject fields = new JSONObject();
        for (String pair : (query == null ? body : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                try {
                    fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    // not %-encoded as a url should be: kept as sent
                    fields.put(name, value);
                }
            }
        }
        return fields.toString();
    }

    /** Whether the request carries an access token that getOauthToken gave. */
    private synchronized boolean hasAccessToken(JSONObject request) {
        return accessTokens.contains(request.optString("accessToken"));
    }

    /**
     * The families the server holds: those its query of the user's families (cmd 201, type 0) was
     * given, and its "family" rows (a new family, cmd 173; see withHeldFamilies).
     */
    private JSONArray families() throws JSONException {
        JSONObject query = replies.get(201);
        JSONArray families = query == null || query.optInt("type") != 0 ? null : query.optJSONArray("familyList");
        return withHeldFamilies(families);
    }

    /**
     * The members of a family: its rows added as table "familyMember", and its creator (as the
     * owner, userType 0) when no row names it.
     */
    private JSONArray members(String familyId) throws JSONException {
        String creator = "";
        JSONArray families = families();
        for (int i = 0; i < families.length(); i++) {
            if (familyId.equals(families.getJSONObject(i).optString("familyId"))) {
                creator = families.getJSONObject(i).optString("creator");
            }
        }
        JSONArray members = new JSONArray();
        // each member answered with the family's creator, as the app reads it from the member
        String familyCreator = creator;
        JSONArray rows = addedRows("familyMember");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (familyId.equals(row.optString("familyId")) && row.optInt("delFlag") == 0) {
                members.put(new JSONObject(row.toString()).put("creator", familyCreator));
                if (creator.equals(row.optString("userId"))) {
                    creator = "";
                }
            }
        }
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (!creator.isEmpty() && user.getValue().equals(creator)) {
                members.put(new JSONObject().put("familyUserId", "fu" + familyId).put("familyId", familyId)
                        .put("userId", creator).put("userType", 0).put("userName", user.getKey()).put("delFlag", 0)
                        .put("creator", familyCreator));
            }
        }
        return members;
    }

    /**
     * A custom channel request of the channel server ("m"): addCustomChannel keeps the device's
     * channel (number and name) as a "customChannel" row with a new customChannelId and answers it
     * as "data"; queryCustomChannel answers the device's rows as "data"; deleteCustomChannel drops
     * the row and updateCustomChannel gives it the channel number and name asked (status 1 for one
     * the server doesn't hold).
     */
    private synchronized void customChannel(JSONObject request, JSONObject reply) throws JSONException {
        String method = request.optString("m");
        long now = System.currentTimeMillis();
        JSONArray rows = heldRows("customChannel");
        reply.put("status", 0);
        if ("addCustomChannel".equals(method)) {
            JSONObject channel = new JSONObject().put("customChannelId", randomHex(32)).put("deviceId", request.optString("deviceId"))
                    .put("channel", request.optInt("channel")).put("channelName", request.optString("channelName"))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            rows.put(channel);
            reply.put("data", channel);
        } else if ("queryCustomChannel".equals(method)) {
            JSONArray channels = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                if (request.optString("deviceId").equals(rows.getJSONObject(i).optString("deviceId"))) {
                    channels.put(rows.getJSONObject(i));
                }
            }
            reply.put("data", channels);
        } else if ("deleteCustomChannel".equals(method)) {
            reply.put("status", removeRows("customChannel", "customChannelId", request.optString("customChannelId")) > 0 ? 0 : 1);
        } else if ("updateCustomChannel".equals(method)) {
            JSONObject channel = rowWith("customChannel", "customChannelId", request.optString("customChannelId"));
            if (channel == null) {
                reply.put("status", 1);
            } else {
                channel.put("channel", request.optInt("channel")).put("channelName", request.optString("channelName")).put("updateTime", now);
            }
        }
    }

    /**
     * The thing-model configs of a protocol (v2/things/configInfo): the rows added as
     * "thingsConfig" whose protocolType is the one the request's reqData asks (its args'
     * "ptotocolType", as the app spells it), as "data".
     */
    private void thingsConfig(JSONObject request, JSONObject reply) throws JSONException {
        JSONObject args = new JSONObject(request.optString("reqData", "{}")).optJSONObject("args");
        JSONObject asked = new JSONObject().put("protocolType", args == null ? "" : args.optString("ptotocolType"));
        reply.put("status", 0);
        reply.put("data", askedRows(addedRows("thingsConfig"), asked, "protocolType"));
    }

    /**
     * The channel server's channel lists ("m"): queryChannelByProvinceCity answers the rows added
     * as "channel" (channelId, channelName, type, province, city) that air in the asked province
     * and city (a row without a province or city airs everywhere), as "data";
     * queryChannelNumberPublic the rows added as "stbChannel" (a set-top box provider's channel
     * numbers: channel, channelName, stbChannelId) of the asked areaId, spId and brandId; and
     * queryChannel the "customChannel" row of the asked customChannelId, as a list.
     */
    private synchronized void channelLibrary(JSONObject request, JSONObject reply) throws JSONException {
        String method = request.optString("m");
        JSONArray channels = new JSONArray();
        if ("queryChannelByProvinceCity".equals(method)) {
            JSONArray rows = addedRows("channel");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if ((row.optString("province").isEmpty() || row.optString("province").equals(request.optString("province")))
                        && (row.optString("city").isEmpty() || row.optString("city").equals(request.optString("city")))) {
                    channels.put(row);
                }
            }
        } else if ("queryChannelNumberPublic".equals(method)) {
            channels = askedRows(addedRows("stbChannel"), request, "areaId", "spId", "brandId");
        } else if ("queryChannel".equals(method)) {
            channels = askedRows(addedRows("customChannel"), request, "customChannelId");
        }
        reply.put("status", 0);
        reply.put("data", channels);
    }

    /**
     * The IR library's air-conditioner reads ("/service", "m"), from the remotes it holds: rows
     * added as "acRemote" (a remote's rid and its default state, in the state's fields
     * curPowerState, curModelType, curTemperature, curWindSpeed, curUDDirect) and as "acIrCode"
     * (a remote's code for a state: rid, power, mode, temp, speed, direct, frequency, pulse).
     * getAcDefaultStatus answers the asked remote's default state, getMAcStatus the state kept
     * for the asked deviceId (else the default), both as the state's JSON text in "data" (status
     * 1 for a remote it doesn't hold); getAcIrByStatus the code of the asked state, and
     * getAcIrByCmd the code of the state the key (cmd: power, mode with its value, temperatureUp,
     * temperatureDown, windSpeed, swing, udWindMode) leads to, which with save 1 is kept for the
     * deviceId, as "data" (rid, frequency, pulse; status 1 when it holds no such code).
     */
    private synchronized void irLibrary(JSONObject request, JSONObject reply) throws JSONException {
        String method = request.optString("m");
        JSONObject remote = rowWith("acRemote", "rid", request.optString("rid"));
        JSONObject kept = rowWith("acStatus", "deviceId", request.optString("deviceId"));
        if (remote == null) {
            reply.put("status", 1);
            return;
        }
        JSONObject state = new JSONObject();
        for (String field : new String[]{"curPowerState", "curModelType", "curTemperature", "curWindSpeed", "curUDDirect"}) {
            state.put(field, (kept != null && !"getAcDefaultStatus".equals(method) ? kept : remote).optInt(field));
        }
        reply.put("status", 0);
        if ("getAcDefaultStatus".equals(method) || "getMAcStatus".equals(method)) {
            reply.put("data", state.toString());
            return;
        }
        JSONObject asked = request;
        if ("getAcIrByCmd".equals(method)) {
            String cmd = request.optString("cmd");
            int mode = Arrays.asList("cool", "heat", "auto", "fan", "dry").indexOf(request.optString("value"));
            if ("power".equals(cmd)) {
                state.put("curPowerState", 1 - state.optInt("curPowerState"));
            } else if ("mode".equals(cmd)) {
                state.put("curModelType", mode >= 0 ? mode : (state.optInt("curModelType") + 1) % 5);
            } else if (cmd.startsWith("temperature")) {
                int temp = state.optInt("curTemperature") + ("temperatureUp".equals(cmd) ? 1 : -1);
                state.put("curTemperature", Math.max(16, Math.min(30, temp)));
            } else if ("windSpeed".equals(cmd)) {
                state.put("curWindSpeed", (state.optInt("curWindSpeed") + 1) % 4);
            } else {
                state.put("curUDDirect", "swing".equals(cmd) ? 0 : 1);
            }
            if (request.optInt("save") == 1 && !request.optString("deviceId").isEmpty()) {
                if (kept == null) {
                    heldRows("acStatus").put(kept = new JSONObject().put("deviceId", request.optString("deviceId")));
                }
                copy(state, kept.put("rid", request.optString("rid")));
            }
            asked = new JSONObject().put("rid", request.optString("rid")).put("power", state.optInt("curPowerState"))
                    .put("mode", state.optInt("curModelType")).put("temp", state.optInt("curTemperature"))
                    .put("speed", state.optInt("curWindSpeed")).put("direct", state.optInt("curUDDirect"));
        }
        JSONArray codes = askedRows(addedRows("acIrCode"), asked, "rid", "power", "mode", "temp", "speed", "direct");
        if (codes.length() == 0) {
            reply.put("status", 1);
        } else {
            reply.put("data", new JSONObject().put("rid", codes.getJSONObject(0).optInt("rid"))
                    .put("frequency", codes.getJSONObject(0).optInt("frequency")).put("pulse", codes.getJSONObject(0).optString("pulse")));
        }
    }

    /**
     * A light sensor's averages (getRStatusAverageList): its "statusRecord" rows (the asked
     * deviceId) created from startTime to endTime, their light (value2) averaged per ten minutes,
     * newest first (the order the app reads), each as uid, deviceId, createTime (the ten minutes'
     * start) and average, as "data".
     */
    private synchronized void lightAverages(JSONObject request, JSONObject reply) throws JSONException {
        JSONArray rows = askedRows(addedRows("statusRecord"), request, "deviceId");
        java.util.TreeMap<Long, List<JSONObject>> slots = new java.util.TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            long time = rows.getJSONObject(i).optLong("createTime");
            if (time >= request.optLong("startTime") && time <= request.optLong("endTime")) {
                slots.computeIfAbsent(time - time % 600000, slot -> new ArrayList<>()).add(rows.getJSONObject(i));
            }
        }
        JSONArray averages = new JSONArray();
        for (Map.Entry<Long, List<JSONObject>> slot : slots.descendingMap().entrySet()) {
            double sum = 0;
            for (JSONObject record : slot.getValue()) {
                sum += record.optInt("value2");
            }
            averages.put(new JSONObject().put("uid", slot.getValue().get(0).optString("uid")).put("deviceId", request.optString("deviceId"))
                    .put("createTime", slot.getKey()).put("average", sum / slot.getValue().size()));
        }
        reply.put("status", 0);
        reply.put("data", averages);
    }

    /**
     * The voice platforms' account linking, as the speaker service answers it: ".../queryEnableState"
     * whether the user of the access token (the one the session that asked for it logged in as)
     * has linked the platform, a "voiceLink" row of the user and platform ("alexa"), as
     * data.enabled; ".../retrieveUrl" the linking page of the platform on this server (its
     * "/alexa/link" or "/google/link", with the request's source and token), as data.appUrl and
     * data.webUrl (Alexa) or data.url (Google).
     */
    private synchronized void voicePlatform(String path, JSONObject request, JSONObject reply) throws JSONException {
        String platform = path.contains("/alexa/") ? "alexa" : "google";
        reply.put("status", 0);
        if (path.endsWith("queryEnableState")) {
            JSONObject asked = new JSONObject().put("userId", tokenUsers.getOrDefault(request.optString("accessToken"), "")).put("platform", platform);
            reply.put("data", new JSONObject().put("enabled", askedRows(addedRows("voiceLink"), asked, "userId", "platform").length() > 0));
            return;
        }
        String page = "http://" + HOST + ":" + httpServer.getAddress().getPort() + "/" + platform + "/link?source="
                + URLEncoder.encode(request.optString("source"), StandardCharsets.UTF_8)
                + "&accessToken=" + URLEncoder.encode(request.optString("accessToken"), StandardCharsets.UTF_8);
        reply.put("data", "alexa".equals(platform) ? new JSONObject().put("appUrl", page).put("webUrl", page)
                : new JSONObject().put("url", page));
    }

    /**
     * Whether two server domains (domain1, domain2: the app's host and a MixPad's) are of the same
     * IDC: 1 when the rows added as "idcDomain" (domain, idc) give both the same idc, else 0, as
     * "data".
     */
    private synchronized void sameIdc(JSONObject request, JSONObject reply) throws JSONException {
        JSONObject first = rowWith("idcDomain", "domain", request.optString("domain1"));
        JSONObject second = rowWith("idcDomain", "domain", request.optString("domain2"));
        reply.put("status", 0);
        reply.put("errorCode", 0);
        reply.put("data", first != null && second != null && first.optString("idc").equals(second.optString("idc")) ? 1 : 0);
    }

    /**
     * The paths the app reads an answer from, answered from the rows added for them with
     * addTableRows (none: the app's empty state): the path's end, the table, the field of the
     * answer, how the app reads it ("rows": the rows as a list; "row": the first row, left out
     * when the table has none; "count": how many rows there are; "newest": the row of the highest
     * "version" above the request's versionCode, left out when none is newer; a column's name:
     * that column of each row, as a list), then what the rows answered hold of the request: a
     * column alone, the request's field of that name; "column in field", one of the field's list
     * (or of its text's comma-separated parts).
     */
    private static final String[][] ADDED_ROW_ANSWERS = {
            {"getAppUpgradeInfo", "appUpgradeInfo", "data", "newest"},
            {"family/auth/getRiskInfo", "familyRiskInfo", "data", "row", "familyId"},
            {"getUserProtocolStatus", "userProtocolStatus", "data", "row", "language"},
            {"userSetting/getPushSetting", "messagePush", "data", "rows", "userId", "type in types"},
            {"affiche", "affiche", "data", "row"},
            {"feedback/getUnreadCount", "feedbackUnread", "data", "count"},
            {"family/mixpad/list", "familyMixPad", "data", "rows", "familyId"},
            {"family/limit/status", "familyLimitStatus", "data", "row", "familyId"},
            {"product/instructions", "instruction", "data", "rows", "model in models"},
            {"family/getPrivacyDevices", "privacyDevice", "data", "deviceId", "familyId"},
            {"service/mixpadService_400.json", "mixpadServiceItem", "services", "rows"},
            {"service/mixpadService_400.json", "mixpadBanner", "banners", "rows"},
    };

    private static boolean answersAddedRows(String path) {
        for (String[] answer : ADDED_ROW_ANSWERS) {
            if (path.endsWith(answer[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts in reply the rows added for path that hold what the request names, in the fields and
     * forms ADDED_ROW_ANSWERS names.
     */
    private synchronized void answerAddedRows(String path, JSONObject request, JSONObject reply) throws JSONException {
        for (String[] answer : ADDED_ROW_ANSWERS) {
            if (path.endsWith(answer[0])) {
                JSONArray rows = askedRows(addedRows(answer[1]), request, Arrays.copyOfRange(answer, 4, answer.length));
                if ("rows".equals(answer[3])) {
                    reply.put(answer[2], rows);
                } else if ("count".equals(answer[3])) {
                    reply.put(answer[2], rows.length());
                } else if ("newest".equals(answer[3])) {
                    JSONObject newest = null;
                    for (int i = 0; i < rows.length(); i++) {
                        int version = rows.getJSONObject(i).optInt("version");
                        if (version > request.optInt("versionCode") && (newest == null || version > newest.optInt("version"))) {
                            newest = rows.getJSONObject(i);
                        }
                    }
                    reply.putOpt(answer[2], newest);
                } else if (!"row".equals(answer[3])) {
                    JSONArray column = new JSONArray();
                    for (int i = 0; i < rows.length(); i++) {
                        column.put(rows.getJSONObject(i).opt(answer[3]));
                    }
                    reply.put(answer[2], column);
                } else if (rows.length() > 0) {
                    reply.put(answer[2], rows.get(0));
                }
            }
        }
    }

    /** The rows from start on, at most limit of them: the page of rows a request asks for. */
    private static JSONArray page(JSONArray rows, int start, int limit) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.length() && page.length() < limit; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /**
     * The rows that hold what the request names, as matches say: a column alone, the request's
     * field of that name; "column in field", one of the field's list (or of its text's
     * comma-separated parts).
     */
    private static JSONArray askedRows(JSONArray rows, JSONObject request, String... matches) throws JSONException {
        JSONArray asked = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            boolean holds = true;
            for (String column : matches) {
                String[] match = column.split(" in ");
                String value = rows.getJSONObject(i).optString(match[0]);
                if (match.length == 1) {
                    holds &= value.equals(request.optString(match[0]));
                } else {
                    JSONArray named = request.optJSONArray(match[1]);
                    if (named == null) {
                        named = new JSONArray(Arrays.asList(request.optString(match[1]).split(",")));
                    }
                    boolean among = false;
                    for (int j = 0; j < named.length(); j++) {
                        among |= value.equals(named.optString(j));
                    }
                    holds &= among;
                }
            }
            if (holds) {
                asked.put(rows.get(i));
            }
        }
        return asked;
    }

    /** The rows of table "familyConfig" of familyId last updated at or after sinceSec. */
    private synchronized JSONArray familyConfig(String familyId, long sinceSec) throws JSONException {
        JSONArray rows = addedRows("familyConfig");
        JSONArray config = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (familyId.equals(row.optString("familyId")) && row.optLong("updateTimeSec") >= sinceSec) {
                config.put(row);
            }
        }
        return config;
    }

    /**
     * The family's album, invites and rights over HTTP, answered from the rows the server keeps:
     * <ul>
     * <li>"family/album/getCosToken": a storage token for the family's bucket (the COS stand-in
     * keeps what is uploaded with it); "addPics" keeps each picture as a "familyAlbumPic" row with
     * a new id and answers the rows, "editPics" changes the path and crop of the rows named by id,
     * "deletePics" drops them, and "getPics" lists the family's rows (picParams as JSON text).</li>
     * <li>"family/invite/list": the family's invites an accepted cmd 176 kept ("familyInviteSent"
     * rows); "invite/cancel" drops one; "family/member/setNickname" names a pending invite (its
     * familyInviteId) or a member (its familyUserId).</li>
     * <li>"family/auth/exit": the creator hands the family to a member of it, which cmd 201 and 179
     * then answer as its creator; "transfer/apply" keeps the user's request to the creator (a
     * "familyAuthTransfer" row, 1002 while one waits), "transfer/confirm" one confirmed through a
     * hub of the family (1007 for a device the family doesn't hold, 1002 while one waits), and a
     * kept request is pushed to the creator's sessions (cmd 82, info type 117, its transferId);
     * "applyList" answers the user's waiting requests, "requestList" those made to the user;
     * "response" settles a waiting one (type 1, agreed: the applicant becomes the creator; 2,
     * refused; 1006 when settled already, 1007 when the server has none), and "deleteCreator"
     * the new creator's choice about the old one (1006 the second time).</li>
     * </ul>
     */
    private synchronized void familyHeld(String path, JSONObject request, JSONObject reply) throws Exception {
        long now = System.currentTimeMillis();
        String familyId = request.optString("familyId");
        String userId = request.optString("userId");
        reply.put("status", 0);
        if (path.endsWith("getCosToken")) {
            reply.put("data", new JSONObject().put("bucket", "album-" + familyId).put("region", "stand-in")
                    .put("secretId", randomHex(32)).put("secretKey", randomHex(32)).put("sessionToken", randomHex(32))
                    .put("expiration", 1800));
        } else if (path.endsWith("addPics") || path.endsWith("editPics") || path.endsWith("deletePics")) {
            JSONArray pics = new JSONArray(request.optString("pics", "[]"));
            JSONArray rows = heldRows("familyAlbumPic");
            JSONArray answered = new JSONArray();
            for (int i = 0; i < pics.length(); i++) {
                JSONObject pic = pics.getJSONObject(i);
                JSONObject row = null;
                for (int j = rows.length() - 1; j >= 0; j--) {
                    JSONObject held = rows.getJSONObject(j);
                    if (familyId.equals(held.optString("familyId")) && held.optString("id").equals(pic.optString("id"))) {
                        row = held;
                        if (path.endsWith("deletePics")) {
                            rows.remove(j);
                        }
                    }
                }
                if (path.endsWith("addPics")) {
                    row = new JSONObject().put("id", randomHex(32)).put("familyId", familyId).put("delFlag", 0).put("createTime", now);
                    rows.put(row);
                }
                if (row != null && !path.endsWith("deletePics")) {
                    row.put("picPath", pic.optString("picPath")).put("type", pic.optInt("type"))
                            .put("picParams", pic.optString("picParams")).put("updateTime", now);
                    answered.put(row);
                }
            }
            reply.put("data", answered);
        } else if (path.endsWith("getPics")) {
            reply.put("data", familyRows("familyAlbumPic", familyId));
        } else if (path.endsWith("invite/list")) {
            reply.put("data", familyRows("familyInviteSent", familyId));
        } else if (path.endsWith("invite/cancel")) {
            removeRows("familyInviteSent", "familyInviteId", request.optString("familyInviteId"));
        } else if (path.endsWith("setNickname")) {
            String nickname = request.optString("nickname");
            JSONObject invite = rowWith("familyInviteSent", "familyInviteId", request.optString("familyUserId"));
            JSONObject member = invite != null ? null : memberRow(request.optString("familyUserId"));
            if (invite != null) {
                invite.put("nickName", nickname).put("name", nickname).put("updateTime", now);
            } else if (member != null) {
                member.put("nicknameInFamily", nickname).put("updateTime", now);
            } else {
                reply.put("status", 1);
            }
        } else if (path.endsWith("auth/exit")) {
            JSONObject family = givenFamily(familyId);
            boolean member = false;
            JSONArray members = members(familyId);
            for (int i = 0; i < members.length(); i++) {
                member |= members.getJSONObject(i).optString("userId").equals(request.optString("targetUserId"));
            }
            if (family == null || !userId.equals(family.optString("creator")) || !member) {
                reply.put("status", 1);
            } else {
                handOver(familyId, request.optString("targetUserId"));
            }
        } else if (path.endsWith("transfer/apply") || path.endsWith("transfer/confirm") || path.endsWith("transfer/confirmH5")) {
            JSONObject family = givenFamily(familyId);
            JSONObject hub = rowWith("userGatewayBind", "uid", request.optString("uid"));
            boolean byDevice = !path.endsWith("apply");
            if (family == null || (byDevice && (hub == null || !familyId.equals(hub.optString("familyId"))))) {
                reply.put("status", 1007);
            } else if (waitingTransfer(familyId, userId) != null) {
                reply.put("status", 1002);
            } else {
                String userName = loginName(userId);
                JSONObject account = accountRow(userName);
                JSONObject transfer = new JSONObject().put("id", randomHex(32)).put("familyId", familyId)
                        .put("familyName", family.optString("familyName")).put("userId", userId).put("creator", family.optString("creator"))
                        .put("userName", account == null ? "" : account.optString("userName"))
                        .put(userName.contains("@") ? "email" : "phone", userName).put("uid", request.optString("uid"))
                        .put("status", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now);
                heldRows("familyAuthTransfer").put(transfer);
                // the creator hears of it (info type 117) on each session he has open
                pushInfo(familyId, 117, userName + " asks for the rights of " + family.optString("familyName"),
                        new JSONObject(transfer.toString()).put("transferId", transfer.getString("id")), family.optString("creator"));
            }
        } else if (path.endsWith("applyList") || path.endsWith("requestList")) {
            JSONArray rows = addedRows("familyAuthTransfer");
            JSONArray listed = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (path.endsWith("applyList") ? userId.equals(row.optString("userId")) && row.optInt("status") == 0
                        : userId.equals(row.optString("creator"))) {
                    listed.put(row);
                }
            }
            reply.put("data", listed);
        } else if (path.endsWith("transfer/response") || path.endsWith("deleteCreator")) {
            boolean response = path.endsWith("response");
            JSONObject transfer = rowWith("familyAuthTransfer", "id", request.optString(response ? "requestId" : "transferId"));
            if (transfer == null) {
                reply.put("status", 1007);
            } else if (response ? transfer.optInt("status") != 0 : transfer.has("creatorSettled")) {
                reply.put("status", 1006);
            } else if (response) {
                transfer.put("status", request.optInt("type") == 1 ? 1 : 2).put("updateTime", now);
                if (request.optInt("type") == 1) {
                    handOver(transfer.optString("familyId"), transfer.optString("userId"));
                }
            } else {
                transfer.put("creatorSettled", 1).put("updateTime", now);
                reply.put("data", "");
            }
        }
    }

    /** The rows of tableName held for familyId. */
    private JSONArray familyRows(String tableName, String familyId) throws JSONException {
        JSONArray rows = addedRows(tableName);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (familyId.equals(rows.getJSONObject(i).optString("familyId")) && rows.getJSONObject(i).optInt("delFlag") == 0) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    /**
     * Whether the family of a row (a family, or a "familyMember" row) is userId's: the user is its
     * creator, the user the row or the family the server was given names, or a member (one of
     * its "familyMember" rows).
     */
    private boolean isUsersFamily(JSONObject row, String userId) throws JSONException {
        JSONObject family = givenFamily(row.optString("familyId"));
        return userId.equals(row.optString("creator")) || userId.equals(row.optString("userId")) || (family != null
                && (userId.equals(family.optString("creator")) || userId.equals(family.optString("userId"))))
                || familyMember(row.optString("familyId"), userId) != null;
    }

    /** userId's "familyMember" row of familyId (the last, should there be more), or null. */
    private JSONObject familyMember(String familyId, String userId) throws JSONException {
        JSONObject member = null;
        JSONArray members = familyRows("familyMember", familyId);
        for (int i = 0; i < members.length(); i++) {
            if (userId.equals(members.getJSONObject(i).optString("userId"))) {
                member = members.getJSONObject(i);
            }
        }
        return member;
    }

    /** A name userId logs in with (the last, should it have more), or "" for a user the server doesn't have. */
    private String loginName(String userId) {
        String name = "";
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (user.getValue().equals(userId)) {
                name = user.getKey();
            }
        }
        return name;
    }

    /** The waiting (status 0) "familyAuthTransfer" row of userId for familyId, or null. */
    private JSONObject waitingTransfer(String familyId, String userId) throws JSONException {
        JSONArray rows = addedRows("familyAuthTransfer");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (familyId.equals(row.optString("familyId")) && userId.equals(row.optString("userId")) && row.optInt("status") == 0) {
                return row;
            }
        }
        return null;
    }

    /**
     * The "familyMember" row of familyUserId; the creator that members answers without a row
     * ("fu" and its familyId) is kept as one now.
     */
    private JSONObject memberRow(String familyUserId) throws JSONException {
        JSONObject row = rowWith("familyMember", "familyUserId", familyUserId);
        JSONArray members = row != null || !familyUserId.startsWith("fu") ? new JSONArray() : members(familyUserId.substring(2));
        for (int i = 0; i < members.length(); i++) {
            if (familyUserId.equals(members.getJSONObject(i).optString("familyUserId"))) {
                row = members.getJSONObject(i);
                heldRows("familyMember").put(row);
            }
        }
        return row;
    }

    /**
     * Makes userId the creator of familyId in the families cmd 201 answers; the creator it had
     * stays a member (kept as a row when it had none).
     */
    private void handOver(String familyId, String userId) throws JSONException {
        JSONArray families = families();
        for (int i = 0; i < families.length(); i++) {
            JSONObject family = families.getJSONObject(i);
            if (familyId.equals(family.optString("familyId"))) {
                memberRow("fu" + familyId);
                family.put("creator", userId).put("updateTime", System.currentTimeMillis());
            }
        }
    }

    private synchronized JSONArray addedRows(String table) {
        JSONArray rows = tables.get(table);
        return rows == null ? new JSONArray() : rows;
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
            acceptor = null;
        }
    }

    /**
     * Sends body (with its cmd and serial) as the server's own message on every logged-in
     * connection; returns how many connections it was written to.
     */
    public int push(JSONObject body) throws Exception {
        return push(body, null);
    }

    /** An info push (cmd 82) of familyId, its infoType, text and data, to userId's sessions. */
    private void pushInfo(String familyId, int infoType, String text, JSONObject data, String userId) throws Exception {
        push(new JSONObject().put("cmd", 82).put("serial", reportSerial.incrementAndGet()).put("messageId", randomHex(32))
                .put("familyId", familyId).put("infoType", infoType).put("text", text).put("data", data.toString()), userId);
    }

    /** As {@link #push(JSONObject)}, on the connections of userId's sessions (null: every one). */
    private int push(JSONObject body, String userId) throws Exception {
        int sent = 0;
        for (Map.Entry<String, IoSession> entry : connections.entrySet()) {
            String key = sessionKeys.get(entry.getKey());
            if (key != null && entry.getValue().isConnected() && (userId == null || userId.equals(sessionUsers.get(entry.getKey())))) {
                entry.getValue().write(pack(body, entry.getKey(), key));
                sent++;
            }
        }
        return sent;
    }

    /** The request bodies received so far, decrypted, oldest first (HTTP ones with their "path"). */
    public synchronized List<JSONObject> getReceived() {
        return new ArrayList<>(received);
    }

    byte[] handle(byte[] packet) throws Exception {
        if (packet.length < HEAD_LENGTH) {
            return null;
        }
        String type = new String(packet, 4, 2, StandardCharsets.US_ASCII);
        String sessionId = new String(packet, 10, 32, StandardCharsets.UTF_8).trim();
        byte[] body = new byte[packet.length - HEAD_LENGTH];
        System.arraycopy(packet, HEAD_LENGTH, body, 0, body.length);
        if (!crcMatches(packet, body)) {
            return null;
        }
        boolean isPk = "pk".equals(type);
        String key = sessionKeys.get(sessionId);
        if (!isPk && key == null) {
            // The request can't be read without its session key; only the head is known.
            return pack(new JSONObject().put("status", 17), sessionId, null);
        }
        JSONObject request = new JSONObject(new String(SecurityAes.decrypt(body, key, isPk), StandardCharsets.UTF_8));
        synchronized (this) {
            received.add(request);
        }
        int cmd = request.optInt("cmd");
        JSONObject reply = new JSONObject();
        reply.put("cmd", cmd);
        reply.put("serial", request.optLong("serial"));
        if (request.has("uid")) {
            reply.put("uid", request.optString("uid"));
        }
        if (cmd == 0) {
            String newSessionId = randomHex(32);
            String newKey = randomHex(16);
            sessionKeys.put(newSessionId, newKey);
            if (request.has("identifier")) {
                sessionTerminals.put(newSessionId, new JSONObject().put("identifier", request.optString("identifier"))
                        .put("phoneName", request.optString("phoneName")));
            }
            reply.put("status", 0);
            reply.put("key", newKey);
            return pack(reply, newSessionId, null);
        }
        if (key == null) {
            // Only the key request may come with the default key.
            reply.put("status", 17);
            return pack(reply, sessionId, null);
        }
        if (cmd == 2) {
            login(request, reply, sessionId);
        } else if (cmd == 32) {
            reply.put("status", 0);
            reply.put("utc", System.currentTimeMillis() / 1000);
        } else if (cmd == 49 || cmd == 50 || cmd == 51 || cmd == 68 || cmd == 69 || cmd == 74) {
            account(cmd, request, reply, sessionId);
        } else if (cmd == 331) {
            String phone = request.optString("phone");
            if (!request.optString("code").equals(codes.get(phone))) {
                reply.put("status", 15);
            } else if (!userIds.containsKey(phone)) {
                reply.put("status", 12);
            } else {
                sessionUsers.put(sessionId, userIds.get(phone));
                reply.put("status", 0);
                reply.put("userId", userIds.get(phone));
            }
        } else if (cmd == 333 && sessionUsers.containsKey(sessionId)) {
            String token = randomHex(32);
            appTokenUsers.put(request.optString("appSetupId") + token, sessionUsers.get(sessionId));
            reply.put("status", 0);
            reply.put("accessToken", token);
        } else if (cmd == 334) {
            String userId = appTokenUsers.get(request.optString("appSetupId") + request.optString("accessToken"));
            if (userId == null) {
                reply.put("status", 702);
            } else {
                sessionUsers.put(sessionId, userId);
                reply.put("status", 0);
                reply.put("userId", userId);
            }
        } else if (cmd == 332 || cmd == 335) {
            // one-key login: the server can't check a carrier's sign-in token, so it fails (1)
            reply.put("status", 1);
        } else if (!sessionUsers.containsKey(sessionId)) {
            // Not logged in on this session.
            reply.put("status", 17);
        } else if (cmd == 4) {
            String tableName = request.optString("tableName");
            reply.put("status", 0);
            reply.put("tableName", tableName);
            // pages are numbered from 1; a request for page 0 asks for the table from the start
            reply.put("pageIndex", Math.max(1, request.optInt("pageIndex")));
            reply.put("tPage", 1);
            JSONArray rows = tables.get(tableName);
            if (rows != null && (tableName.equals("device") || tableName.equals("deviceStatus"))) {
                rows = allowedDevices(rows, sessionUsers.get(sessionId));
            }
            reply.put("allList", rows == null ? new JSONArray() : rows);
        } else if (cmd == 15 && rowWith("device", "deviceId", request.optString("deviceId")) != null) {
            reply.put("status", 0);
            reply.put("deviceId", request.optString("deviceId"));
            JSONObject report = control(request);
            if (report != null) {
                statusReports.put(sessionId, report);
            }
        } else if (cmd == 15 && !request.optString("groupId").isEmpty()) {
            controlGroup(request, reply);
        } else if ((cmd == 98 || cmd == 101) && rowWith("device", "deviceId", request.optString("deviceId")) != null) {
            // a clothes horse's control or its timer lengths, followed by its status or time report (cmd 99, 102)
            reply.put("status", 0);
            reply.put("deviceId", request.optString("deviceId"));
            statusReports.put(sessionId, clotheShorseControl(request));
        } else if (cmd == 100) {
            // the held status of each clothes horse asked for
            JSONArray asked = request.optJSONArray("deviceIdList");
            JSONArray statusList = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject status = rowWith("clotheShorseStatus", "deviceId", asked.optString(i));
                if (status != null) {
                    statusList.put(status);
                }
            }
            reply.put("status", 0);
            reply.put("statusList", statusList);
        } else if (cmd == 97) {
            // a push setting (the push settings page's switches), kept and answered as its row
            copy(keepMessagePush(request, sessionUsers.get(sessionId)), reply);
            reply.put("status", 0);
        } else if (cmd == 132) {
            // the user's left alarm calls: the user's "secLeftCallCount" row
            JSONObject count = rowWith("secLeftCallCount", "userId", sessionUsers.get(sessionId));
            copy(count != null ? count : new JSONObject(), reply);
            reply.put("status", 0);
        } else if (cmd == 343) {
            // the logged-in account written off
            writeOff(sessionUsers.get(sessionId));
            reply.put("status", 0);
        } else if (cmd == 179) {
            // the family's members; asked for several families ("familyIds"), those of each
            JSONArray members = members(request.optString("familyId"));
            JSONArray familyIds = request.optJSONArray("familyIds");
            for (int i = 0; familyIds != null && i < familyIds.length(); i++) {
                JSONArray ofFamily = members(familyIds.getString(i));
                for (int j = 0; j < ofFamily.length(); j++) {
                    members.put(ofFamily.get(j));
                }
            }
            reply.put("status", 0);
            reply.put("total", members.length());
            reply.put("fuList", members);
        } else if (cmd == 207 && memberRow(request.optString("familyUserId")) != null) {
            // a member's nickname in the family, kept in its member row
            memberRow(request.optString("familyUserId")).put("nicknameInFamily", request.optString("nicknameInFamily"))
                    .put("updateTime", System.currentTimeMillis());
            reply.put("status", 0);
        } else if (cmd == 201) {
            // the user's families: those of the "family" rows (and of a list given) that are the
            // user's (see isUsersFamily), each as the user's (its userId, and its userType: 0 for
            // the creator, else as the user's member row or the family row has it); of type 1, the
            // families the user created and deleted (175), which 256 takes back
            String userId = sessionUsers.get(sessionId);
            int familyType = request.optInt("type");
            JSONObject list = familyType == 1 ? new JSONObject() : replies.getOrDefault(cmd, new JSONObject());
            copy(list, reply);
            JSONArray given = familyType == 1 ? askedRows(addedRows("family"), new JSONObject().put("creator", userId).put("delFlag", 1),
                    "creator", "delFlag") : withHeldFamilies(list.optJSONArray("familyList"));
            JSONArray families = new JSONArray();
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject family = new JSONObject(given.getJSONObject(i).toString());
                if (isUsersFamily(family, userId)) {
                    JSONObject member = familyMember(family.optString("familyId"), userId);
                    families.put(family.put("userType", userId.equals(family.optString("creator")) ? 0
                            : member != null ? member.optInt("userType") : family.optInt("userType")).put("userId", userId));
                }
            }
            reply.put("status", 0).put("userId", userId).put("type", familyType).put("total", families.length()).put("familyList", families);
        } else if (replies.containsKey(cmd)) {
            reply.put("status", 0);
            copy(replies.get(cmd), reply);
        } else if (cmd == 130 || cmd == 148 || cmd == 174 || cmd == 176 || cmd == 178 || cmd == 208 || cmd == 219 || cmd == 220
                || cmd == 230 || cmd == 241 || cmd == 252 || cmd == 310) {
            answerFromHeld(cmd, request, reply);
        } else if (cmd == 7 || cmd == 8 || cmd == 11 || cmd == 55 || cmd == 67 || cmd == 105 || cmd == 117 || cmd == 122 || cmd == 126
                || cmd == 131 || cmd == 133 || cmd == 185 || cmd == 194 || cmd == 210 || cmd == 215 || cmd == 226 || cmd == 245 || cmd == 253
                || cmd == 270) {
            answerAdded(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 164) {
            addLinkage(request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 171 || cmd == 172) {
            answerMessages(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 313 && "Skill.GetCOSAuthorization".equals(new JSONObject(request.optString("request", "{}")).optString("namespace"))) {
            // a lock's snapshot storage sign-in, valid 1800 s from the server's time (ms)
            JSONObject asked = new JSONObject(request.getString("request"));
            JSONObject security = new JSONObject().put("accessKeyId", randomHex(32)).put("accessKeySecret", randomHex(32))
                    .put("securityToken", randomHex(32)).put("region", "stand-in")
                    .put("bucketName", asked.optString("type") + "-" + asked.optString("deviceId"))
                    .put("expiration", 1800).put("systemCurrentTime", System.currentTimeMillis());
            reply.put("status", 0).put("response", new JSONObject().put("namespace", asked.optString("namespace"))
                    .put("requestId", asked.optString("requestId")).put("status", 0).put("errorCode", "")
                    .put("security", security).toString());
        } else if (cmd == 251) {
            keepLockRecords(request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 242 || cmd == 243 || cmd == 244) {
            keepDoorUser(cmd, request, reply);
        } else if (cmd == 257 || cmd == 248 || cmd == 48 && request.optInt("deviceType") == 107 && request.optJSONObject("payload") != null
                && request.getJSONObject("payload").has("blueExtAddr")) {
            lockBindSteps(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 233 || cmd == 72 || cmd == 48) {
            bindSteps(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 313 && "Skill.BindDevice".equals(new JSONObject(request.optString("request", "{}")).optString("namespace"))) {
            bindThirdDevice(request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 368) {
            reply.put("status", certificateCheck(request.optString("uid"), request.optString("cert")) ? 0 : 1);
        } else if (cmd == 313 && THIRD_PLATFORM_ANSWERS.contains(new JSONObject(request.optString("request", "{}")).optString("namespace"))) {
            answerThirdPlatform(new JSONObject(request.getString("request")), reply);
        } else if (cmd == 173 || cmd == 175 || cmd == 202 || cmd == 203 || cmd == 227 || cmd == 231 || cmd == 232 || cmd == 234
                || cmd == 236 || cmd == 240 || cmd == 256 || cmd == 263) {
            familyCommand(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 10 || cmd == 14 || cmd == 18 || cmd == 73) {
            keepRoomOrDevice(cmd, request, reply);
        } else if (cmd == 36 || cmd == 70) {
            keepAccount(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 57 || cmd == 58 || cmd == 59 || cmd == 211 || cmd == 212 || cmd == 213) {
            keepTiming(cmd, request, reply);
        } else if ((cmd == 165 || cmd == 166 || cmd == 167) && rowWith("linkage", "linkageId", request.optString("linkageId")) != null) {
            keepLinkage(cmd, request, reply);
        } else if (cmd == 134 || (cmd == 135 || cmd == 136) && rowWith("timingGroup", "timingGroupId", request.optString("timingGroupId")) != null) {
            keepTimingGroup(cmd, request, reply);
        } else if ((cmd == 110 || cmd == 112) && rowWith("countdown", "countdownId", request.optString("countdownId")) != null) {
            keepCountdown(cmd, request, reply);
        } else if (cmd == 191 || cmd == 192 || cmd == 193 || cmd == 195 || cmd == 196) {
            keepScene(cmd, request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 275 || cmd == 254 || cmd == 255) {
            firmwareSteps(cmd, request, reply);
        } else if (cmd == 265) {
            mixPadOfQrToken(request, reply);
        } else if (cmd == 9 || cmd == 12 || cmd == 13) {
            keepFloorOrRoomChange(cmd, request, reply);
        } else if (cmd == 218) {
            keepSubDeviceType(request, reply);
        } else if (cmd == 311) {
            keepGroupChange(request, reply);
        } else if (cmd == 17 || cmd == 115) {
            keepAddedDevice(request, reply);
        } else if (cmd == 63) {
            keepAddedIrKey(request, reply);
        } else if (cmd == 64 || cmd == 65) {
            keepIrKeyChange(cmd, request, reply);
        } else if (cmd == 106 && rowWith("authorizedUnlock", "authorizedUnlockId", request.optString("authorizedUnlockId")) != null
                || cmd == 107 && rowWith("doorUser", "doorUserId", request.optString("doorUserId")) != null
                || (cmd == 246 || cmd == 247) && rowWith("device", "deviceId", request.optString("deviceId")) != null) {
            keepLockAuthorization(cmd, request, reply);
        } else if (cmd == 15 || cmd == 98 || cmd == 101 || cmd == 106 || cmd == 107 || cmd == 110 || cmd == 112 || cmd == 135
                || cmd == 136 || cmd == 165 || cmd == 166 || cmd == 167 || cmd == 207 || cmd == 246 || cmd == 247) {
            // a held-row command whose row the server doesn't hold: no longer there (26)
            reply.put("status", 26);
        } else if (cmd == 365 || cmd == 104 || cmd == 366) {
            keepFrequentlyMode(cmd, request, reply);
        } else if (cmd == 271) {
            keepTheme(request, reply);
        } else if (cmd == 128 || cmd == 163) {
            answerDeviceReadings(cmd, request, reply);
        } else if (cmd == 363) {
            answerSceneCounts(request, reply);
        } else if (cmd == 250) {
            answerMessagesByCondition(request, reply, sessionUsers.get(sessionId));
        } else if (cmd == 277) {
            answerTerminals(request, reply);
        } else if (cmd == 371) {
            // the voice white list of the MixPads asked for (uidList): their held "voiceWhiteList"
            // rows (uid, status, createTime in s), as "datas"
            JSONArray uids = request.optJSONArray("uidList");
            JSONArray datas = new JSONArray();
            List<String> answered = new ArrayList<>();
            for (int i = 0; uids != null && i < uids.length(); i++) {
                JSONObject row = rowWith("voiceWhiteList", "uid", uids.optString(i));
                if (row != null && row.optInt("delFlag") == 0 && !answered.contains(uids.optString(i))) {
                    answered.add(uids.optString(i));
                    datas.put(row);
                }
            }
            reply.put("status", 0).put("datas", datas);
        } else if (cmd == 414) {
            // a user's permissions for privacy cameras (a camera tapped on the security list): the
            // held "privacyPermission" rows (familyId, userId, deviceId, authType 1 authorized) of
            // the user in the family for the devices asked (deviceId, a list), as "data"
            JSONObject live = new JSONObject().put("familyId", request.optString("familyId"))
                    .put("userId", request.optString("userId")).put("delFlag", 0).put("deviceId", request.optJSONArray("deviceId"));
            reply.put("status", 0).put("data", askedRows(addedRows("privacyPermission"), live, "familyId", "userId", "delFlag", "deviceId in deviceId"));
        } else if (cmd == 418) {
            answerPrivacyApply(request, reply);
        } else if (cmd == 312) {
            keepGroupDelete(request, reply);
        } else if (cmd == 259 || cmd == 260 && request.optInt("authorityType") == 2) {
            keepSceneAuthority(cmd, request, reply);
        } else if (cmd == 235 || cmd == 260 || cmd == 295) {
            keepDeviceAuthority(cmd, request, reply);
        } else if (cmd == 197) {
            runScene(request, reply);
        } else if (cmd == 319) {
            answerGatewayReplace(request, reply);
        } else if (cmd == 289 && mixPadData(request) != null) {
            reply.put("status", 0).put("data", mixPadData(request));
        } else {
            // The rest the app builds; a bare status.
            // Sent to the hub or the device, which the server only passes on: 5 (device search),
            // 25, 26 (IR learning), 31 (reset), 76 (firmware), 118, 119 (a light's delays), 142
            // (hub upgrade), 149-152 (a detector's settings), 154-156, 169, 206 (a distribution box),
            // 228 (family search on the LAN), 287, 289 (a MixPad's pass-through, but for its songs and
            // its song transfer server, see mixPadData), 348 (a
            // control box), 376, 500, 502-505 (a Wi-Fi lock's users). Nothing held: 56 (logout), 82
            // (an info push's receipt, sent by InfoPushManager.processInfoPushMsg for each push with a
            // messageId: its answer, cmd 82 too, is read as a push with no messageId or order, which
            // it drops), 83 (push token), 141 (an invitation e-mailed), 238 (voice text), 273, 274 (a
            // car park's lists), 281, 282 (LAN keys), 313 of other namespaces (third platforms),
            // 296 (the account's safety level, asked by ForceModifyPasswordCheckTask at each start of
            // the main page: no level is held, and the bare status reads as level 0, safe, so no forced
            // password change opens). No page sends it: 3,
            // 16, 27, 30, 37, 39, 42-44, 46, 54, 86, 93, 94, 96, 103, 108, 109, 111, 114, 120, 137,
            // 140, 147, 159, 168, 170, 198, 221, 237, 239, 258, 264, 267, 276 (a scene's notification
            // authority: its loader is never called), 285, 286, 290, 372; 1 (a hub bound, the old way:
            // CmdManage.gatewayBindingCmd's only user, model.GatewayBinding, serves only BindVicenter,
            // which nothing creates; the hub pages bind with 215), 224 (a hub's debug command: nothing
            // uses DebugModeRequest or HostRemoteDebug, and both send it to the hub on the LAN only),
            // 29 (key binds changed: the key-bind pages' RemoteBindTaskManager sends a changed bind
            // with the new ones, as 28, and DeviceApi.queryRemoteBindList and
            // CmdManage.modifyRemoteBindCmd have no caller), 40, 45
            // (the app's receipts of a hub's reports 40 and 45, scene and key binds changed, which no
            // hub here sends), 47 (a hub's clock: ClockSyncModel's only user,
            // DeviceApi.startDeviceOperation, has no caller), 139 (a TV channel made a favourite:
            // nothing uses CollectChannelModel), 278 (the phone's geofence entered or left:
            // ReportFamilyGeofence serves only LocationAutomation, which nothing creates, and nothing
            // creates TerminalInfoUploader), 279 (the user's geofences: QueryUserGeofence too serves
            // only LocationAutomation), 360 (a mix switch's keys saved at once:
            // BaseMixSwitchNewActivity.saveRemoteBinds runs for smartConfig 0, and the page starts it
            // at 1 and never lowers it), 19, 20, 22-24 (a hub's scenes and their actions, the old way:
            // CmdManage's addSceneCmd, modifySceneCmd, addSceneBindCmd, modifySceneBindCmd and
            // deleteSceneBindCmd have no caller; the scene pages send 191-196), 21 (a hub's scene
            // deleted: DeleteScene.delete(uid, userName, sceneNo)'s only caller, SceneManageActivity,
            // is started by nothing), 33 (a hub's admin handed over: CmdManage.rootTransferCmd has no
            // caller), 34, 35 (a hub's user added or deleted: nothing creates CreateUser or
            // DeleteUser), 38 (the app's receipt of a hub's IR download report: no report handler
            // gives BaseRequest.returnResult a 38),
            // 52 (floors and rooms at once: FirstSetFloorAndRoomActivity is started by nothing), 60, 62
            // (a linkage added or deleted: CmdManage.addLinkageCmd and deleteLinkageCmd have no
            // caller), 61 (a linkage changed: ModifyLinkage's only user, the top-level LinkageActivity,
            // opens only from the top-level SecurityActivity, which only fragment.SecurityFragment
            // opens, and nothing shows that), 87 (timer pushes on or off:
            // infopush.MessageSettingActivity is started by nothing), 95 (an invitation answered:
            // CmdManage.familyMemberResponseCmd has no caller; the app answers with 178), 186 (a
            // linkage's server service: nothing creates ServerLinkageRequest), 204 (an automation
            // enabled: IntelligentSceneManagerActivity.enableAutomation runs only after its onCancel,
            // which nothing calls), 314 (a light group's power-up state:
            // MixPadD1LightSettingFragment sends it for a light, isLightGroup and the like, but
            // shows its remember switch, and listens to it, only for a device that isn't a light),
            // 355 (a family's settings: only the login sends one, the brand code of its hub's custom
            // info, see getCustomInfo, and no page shows it, as the tab list's store check looks at
            // tabs it has dropped already; family_notify comes from the dialog of a family risk push,
            // info type 125, which the server doesn't send, and wakeup_nearby from
            // MixPadCollaborativeWakeUpActivity, which nothing starts). Not kept yet (a page sends it,
            // it changes or reads held rows):
            // 28 (a key's bind under a hub of ProductManager.isHub, e.g. a HUB1 or VIH1 model,
            // RemoteBindTaskManager from the key-bind pages: its binds name their target, key and
            // order, but neither the panel nor the key action (its uid is the panel's hub),
            // so no row could be kept that the panel's page reads back; the page then waits for the
            // hub's report, 44),
            // 66 (unbound devices on the phone's network: nothing held names them), 294 (a Wi-Fi lock's
            // users: its pages first need the lock's own answer to 502), 121, 123 (third-party
            // accounts: each page first needs a third party's sign-in), 321-324, 327 (a
            // hub's data moved: the hubs move it and report by push).
            reply.put("status", 0);
            if (request.has("deviceId")) {
                reply.put("deviceId", request.optString("deviceId"));
            }
        }
        return pack(reply, sessionId, key);
    }

    /**
     * An admin's answer (cmd 418: authRequestId; type 1 agreed, 2 refused) to a member's apply for
     * privacy cameras, which the server holds as "privacyAuthRequest" rows (authRequestId,
     * familyId, userId of the member, deviceId: a row a camera; the apply is made on the Flutter
     * page HmPrivacyDeviceStatePage, which isn't in the tree, and reaches the admins by push, info
     * type 73): the apply is dropped, and an agreed one authorizes the member (authType 1) for each
     * of its cameras in his "privacyPermission" rows, which 414 answers. An apply the server
     * doesn't hold, answered already, is 36.
     */
    private synchronized void answerPrivacyApply(JSONObject request, JSONObject reply) throws JSONException {
        JSONArray apply = askedRows(addedRows("privacyAuthRequest"), request, "authRequestId");
        removeRows("privacyAuthRequest", "authRequestId", request.optString("authRequestId"));
        reply.put("status", apply.length() == 0 ? 36 : 0);
        for (int i = 0; request.optInt("type") == 1 && i < apply.length(); i++) {
            JSONObject camera = apply.getJSONObject(i);
            JSONArray held = askedRows(addedRows("privacyPermission"), camera, "familyId", "userId", "deviceId");
            JSONObject permission = held.length() > 0 ? held.getJSONObject(0) : new JSONObject();
            if (held.length() == 0) {
                heldRows("privacyPermission").put(permission);
            }
            permission.put("familyId", camera.optString("familyId")).put("userId", camera.optString("userId"))
                    .put("deviceId", camera.optString("deviceId")).put("authType", 1).put("delFlag", 0);
        }
    }

    /**
     * A held scene run (cmd 197), as the hubs carry out its tasks: each of its "sceneBind" rows is
     * a control of its device (see control), whose status report (cmd 42) is pushed; answered with
     * its sceneNo. A scene the server doesn't hold is not there (26).
     */
    private void runScene(JSONObject request, JSONObject reply) throws Exception {
        String sceneNo = request.optString("sceneNo");
        reply.put("sceneNo", sceneNo).put("status", rowWith("scene", "sceneNo", sceneNo) == null ? 26 : 0);
        JSONArray binds = addedRows("sceneBind");
        for (int i = 0; reply.getInt("status") == 0 && i < binds.length(); i++) {
            JSONObject report = sceneNo.equals(binds.getJSONObject(i).optString("sceneNo")) ? control(binds.getJSONObject(i)) : null;
            if (report != null) {
                push(report);
            }
        }
    }

    /**
     * The MixPad a scanned QR code's token names (cmd 265): the token of a row added as
     * "mixPadToken" (token, uid: the code a MixPad logged into this server shows) answers its uid,
     * and the family a "userGatewayBind" row binds it in, as "data" ("uid", "family"); a token the
     * server doesn't hold, 560 (the MixPad is logged into another server).
     */
    private synchronized void mixPadOfQrToken(JSONObject request, JSONObject reply) throws JSONException {
        JSONObject mixPad = rowWith("mixPadToken", "token", request.optString("token"));
        if (mixPad == null) {
            reply.put("status", 560);
            return;
        }
        JSONObject data = new JSONObject().put("uid", mixPad.optString("uid"));
        JSONObject bind = rowWith("userGatewayBind", "uid", mixPad.optString("uid"));
        JSONObject family = bind != null && bind.optInt("delFlag") == 0 ? givenFamily(bind.optString("familyId")) : null;
        if (family != null) {
            data.put("family", family);
        }
        reply.put("status", 0).put("data", data);
    }

    /**
     * A floor or a room the user changes on the rooms page, kept in the held rows: a floor's new
     * name (9, answered as the floor's columns); a floor deleted (12: its row and its rooms' rows
     * marked deleted, delFlag 1, as the app's table read takes a deletion; answered with its
     * floorId); a room deleted (13: its row marked deleted, and its devices moved to the room the
     * app moves them to, the family's default room, roomType -1, or none; answered with its
     * roomId). A floor or room the server doesn't hold no longer exists (26).
     */
    private synchronized void keepFloorOrRoomChange(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject row = cmd == 13 ? rowWith("room", "roomId", request.optString("roomId"))
                : rowWith("floor", "floorId", request.optString("floorId"));
        if (row == null || row.optInt("delFlag") != 0) {
            reply.put("status", 26);
            return;
        }
        reply.put("status", 0);
        if (cmd == 9) {
            copy(row.put("floorName", request.optString("floorName")).put("updateTime", now), reply);
        } else if (cmd == 12) {
            row.put("delFlag", 1).put("updateTime", now);
            JSONArray rooms = askedRows(addedRows("room"), row, "floorId");
            for (int i = 0; i < rooms.length(); i++) {
                rooms.getJSONObject(i).put("delFlag", 1).put("updateTime", now);
            }
            reply.put("floorId", row.optString("floorId"));
        } else {
            row.put("delFlag", 1).put("updateTime", now);
            JSONObject floor = rowWith("floor", "floorId", row.optString("floorId"));
            String defaultRoomId = "";
            JSONArray floors = floor == null ? new JSONArray() : familyRows("floor", floor.optString("familyId"));
            for (int i = 0; i < floors.length(); i++) {
                JSONArray rooms = askedRows(addedRows("room"), floors.getJSONObject(i), "floorId");
                for (int j = 0; j < rooms.length() && defaultRoomId.isEmpty(); j++) {
                    if (rooms.getJSONObject(j).optInt("roomType") == -1 && rooms.getJSONObject(j).optInt("delFlag") == 0) {
                        defaultRoomId = rooms.getJSONObject(j).optString("roomId");
                    }
                }
            }
            JSONArray devices = askedRows(addedRows("device"), row, "roomId");
            for (int i = 0; i < devices.length(); i++) {
                devices.getJSONObject(i).put("roomId", defaultRoomId).put("updateTime", now);
            }
            reply.put("roomId", row.optString("roomId"));
        }
    }

    /**
     * A device's use (cmd 218, e.g. a sensor module's), kept as the subDeviceType of its device
     * row and answered with its uid and deviceId; a device the server doesn't hold, 26.
     */
    private synchronized void keepSubDeviceType(JSONObject request, JSONObject reply) throws JSONException {
        JSONObject device = rowWith("device", "deviceId", request.optString("deviceId"));
        if (device == null) {
            reply.put("status", 26);
            return;
        }
        device.put("subDeviceType", request.optInt("subDeviceType")).put("updateTime", System.currentTimeMillis());
        reply.put("status", 0).put("uid", device.optString("uid")).put("deviceId", device.optString("deviceId"));
    }

    /**
     * A held device group changed (cmd 311): its name and room when sent; the members of
     * groupMemberAddList that the device table holds kept as "groupMember" rows with new ids, the
     * others in failAddList; those of groupMemberDeleteList marked deleted, the ones it doesn't hold
     * in failDeleteList with 26; answered with the group's row as "group" and the lists. A group the
     * server doesn't hold no longer exists (26).
     */
    private synchronized void keepGroupChange(JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject group = rowWith("deviceGroup", "groupId", request.optString("groupId"));
        if (group == null || group.optInt("delFlag") != 0) {
            reply.put("status", 26);
            return;
        }
        reply.put("status", 0);
        group.put("updateTime", now);
        group.putOpt("groupName", request.opt("groupName")).putOpt("roomId", request.opt("roomId"));
        JSONArray added = new JSONArray();
        JSONArray failAdded = new JSONArray();
        JSONArray asked = request.optJSONArray("groupMemberAddList");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject member = new JSONObject(asked.getJSONObject(i).toString()).put("groupId", group.optString("groupId"));
            if (rowWith("device", "deviceId", member.optString("deviceId")) == null) {
                failAdded.put(member);
            } else {
                member.put("groupMemberId", randomHex(32)).put("delFlag", 0).put("createTime", now).put("updateTime", now);
                heldRows("groupMember").put(member);
                added.put(member);
            }
        }
        JSONArray deleted = new JSONArray();
        JSONArray failDeleted = new JSONArray();
        asked = request.optJSONArray("groupMemberDeleteList");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String memberId = asked.getJSONObject(i).optString("groupMemberId");
            JSONObject member = rowWith("groupMember", "groupMemberId", memberId);
            if (member == null || member.optInt("delFlag") != 0 || !group.optString("groupId").equals(member.optString("groupId"))) {
                failDeleted.put(new JSONObject().put("groupMemberId", memberId).put("status", 26));
            } else {
                member.put("delFlag", 1).put("updateTime", now);
                deleted.put(new JSONObject().put("groupMemberId", memberId).put("status", 0));
            }
        }
        reply.put("group", group).put("successAddList", added).put("failAddList", failAdded)
                .put("successDeleteList", deleted).put("failDeleteList", failDeleted);
    }

    /**
     * A device the app adds (cmd 17, 115: a remote learned or matched on an IR hub): held as a
     * "device" row with a new deviceId and the columns the request names (uid, name, type, room,
     * irDeviceId, company ...), and answered with the row.
     */
    private synchronized void keepAddedDevice(JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject device = new JSONObject().put("deviceId", randomHex(32));
        for (String column : new String[]{"uid", "appDeviceId", "deviceName", "deviceType", "roomId", "irDeviceId", "company",
                "extAddr", "model", "subDeviceType"}) {
            device.putOpt(column, request.opt(column));
        }
        device.put("delFlag", 0).put("createTime", now).put("updateTime", now);
        heldRows("device").put(device);
        reply.put("status", 0);
        copy(device, reply);
    }

    /**
     * A key added to a learned remote (cmd 63): one the request numbers (fid: the Allone pages'
     * keys) held as a "kkIr" row (fName and fKey its keyName, with its fid, keyType, bindDeviceId
     * and rid) and answered as "kkIr"; one without (fid 0: the older custom remotes' page) as a
     * "deviceIr" row (keyName), answered as its columns; each with a new id, the remote's deviceId
     * and uid, and the next sequence of its keys. The hub learns its code (25, 26).
     */
    private synchronized void keepAddedIrKey(JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        String table = request.optInt("fid") != 0 ? "kkIr" : "deviceIr";
        JSONObject key = new JSONObject().put(table + "Id", randomHex(32)).put("uid", request.optString("uid"))
                .put("deviceId", request.optString("deviceId"));
        if ("kkIr".equals(table)) {
            key.putOpt("fName", request.opt("keyName")).putOpt("fKey", request.opt("keyName"));
            for (String column : new String[]{"fid", "keyType", "bindDeviceId", "rid"}) {
                key.putOpt(column, request.opt(column));
            }
        } else {
            key.putOpt("keyName", request.opt("keyName"));
        }
        key.put("sequence", rowsWith(table, "deviceId", request.optString("deviceId")))
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
        heldRows(table).put(key);
        reply.put("status", 0);
        if ("kkIr".equals(table)) {
            reply.put("kkIr", key);
        } else {
            copy(key, reply);
        }
    }

    /**
     * A learned IR key changed as the app changes its own rows: renamed (cmd 64) in the "deviceIr"
     * row of deviceIrId (keyName) or the "kkIr" row of kkIrId (fName, fKey), or those of each of
     * deviceIrArray; deleted (cmd 65): those rows marked deleted, or for type 1 only the kkIr row's
     * learned code ("pluse") cleared; 65 answered with the ids and type. A key the server doesn't
     * hold no longer exists (26).
     */
    private synchronized void keepIrKeyChange(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray keys = request.optJSONArray("deviceIrArray");
        keys = keys != null ? keys : new JSONArray().put(request);
        List<JSONObject> rows = new ArrayList<>();
        List<String[]> tableAndName = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            for (String table : new String[]{"deviceIr", "kkIr"}) {
                if (keys.getJSONObject(i).has(table + "Id")) {
                    JSONObject row = rowWith(table, table + "Id", keys.getJSONObject(i).getString(table + "Id"));
                    if (row == null || row.optInt("delFlag") != 0) {
                        reply.put("status", 26);
                        return;
                    }
                    rows.add(row);
                    tableAndName.add(new String[]{table, keys.getJSONObject(i).optString("keyName")});
                }
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i).put("updateTime", now);
            boolean kkIr = "kkIr".equals(tableAndName.get(i)[0]);
            String name = tableAndName.get(i)[1];
            if (cmd == 64 && kkIr) {
                row.put("fName", name).put("fKey", name);
            } else if (cmd == 64) {
                row.put("keyName", name);
            } else if (kkIr && request.optInt("type") == 1) {
                row.remove("pluse");
            } else {
                row.put("delFlag", 1);
            }
        }
        reply.put("status", 0);
        if (cmd == 65) {
            reply.put("uid", request.optString("uid")).putOpt("deviceIrId", request.opt("deviceIrId"))
                    .putOpt("kkIrId", request.opt("kkIrId")).put("type", request.optInt("type"));
        }
    }

    /**
     * A lock's authorization: one cancelled (106, by authorizedUnlockId) is marked deleted with the
     * "doorUser" row of its authorized user, as the app marks it; a door user renamed (107, by
     * doorUserId) keeps the name sent. A held lock's temporary password (246) is kept as an
     * "authorizedUnlock" row for the authorizedId sent, else the lock's first temporary user (26 to
     * 30) no live authorization holds, valid for effectTime minutes (a custom one up to endTime), and
     * its user as the lock's "doorUserBind" row (the lock's extAddr, the visitor's name); answered
     * with both and a new code. One cancelled (247, by the lock and its authorizedId sent as userId)
     * marks both deleted.
     */
    private synchronized void keepLockAuthorization(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        reply.put("status", 0);
        if (cmd == 106) {
            JSONObject unlock = rowWith("authorizedUnlock", "authorizedUnlockId", request.optString("authorizedUnlockId"));
            unlock.put("delFlag", 1).put("updateTime", now);
            JSONArray users = askedRows(addedRows("doorUser"), unlock, "deviceId", "authorizedId");
            for (int i = 0; i < users.length(); i++) {
                users.getJSONObject(i).put("delFlag", 1).put("updateTime", now);
            }
        } else if (cmd == 107) {
            rowWith("doorUser", "doorUserId", request.optString("doorUserId")).put("name", request.optString("name")).put("updateTime", now);
        } else {
            String extAddr = rowWith("device", "deviceId", request.optString("deviceId")).optString("extAddr");
            JSONObject live = new JSONObject().put("deviceId", request.optString("deviceId")).put("extAddr", extAddr).put("delFlag", 0);
            JSONArray unlocks = askedRows(addedRows("authorizedUnlock"), live, "deviceId", "delFlag");
            int authorizedId = cmd == 247 ? request.optInt("userId") : request.optInt("authorizedId", 26);
            while (cmd == 246 && !request.has("authorizedId") && authorizedId < 30
                    && askedRows(unlocks, live.put("authorizedId", authorizedId), "authorizedId").length() > 0) {
                authorizedId++;
            }
            live.put("authorizedId", authorizedId);
            JSONArray users = askedRows(addedRows("doorUserBind"), live, "extAddr", "authorizedId", "delFlag");
            unlocks = askedRows(unlocks, live, "authorizedId");
            for (int i = 0; i < users.length() + unlocks.length(); i++) {
                (i < users.length() ? users.getJSONObject(i) : unlocks.getJSONObject(i - users.length())).put("delFlag", 1).put("updateTime", now);
            }
            if (cmd == 246) {
                int time = request.optInt("type") == 3 ? (request.optInt("endTime") - request.optInt("startTime")) / 60 : request.optInt("effectTime");
                JSONObject unlock = new JSONObject().put("authorizedUnlockId", randomHex(32)).put("authorizedId", authorizedId)
                        .put("uid", request.optString("uid")).put("deviceId", request.optString("deviceId")).put("phone", request.optString("phone"))
                        .put("number", request.optInt("number")).put("startTime", request.optInt("startTime")).put("time", time)
                        .put("authorizeStatus", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now);
                JSONObject user = new JSONObject().put("bindId", randomHex(32)).put("uid", request.optString("uid")).put("extAddr", extAddr)
                        .put("authorizedId", authorizedId).put("name", request.optString("userName")).put("delFlag", 0)
                        .put("createTime", now).put("updateTime", now);
                heldRows("authorizedUnlock").put(unlock);
                heldRows("doorUserBind").put(user);
                reply.put("authorizedUnlock", unlock.toString()).put("doorUserBind", user.toString())
                        .put("code", String.format("%06d", random.nextInt(1000000)));
            }
        }
    }

    /**
     * A light's modes, kept as "frequentlyMode" rows: one added (365, for a device the server holds:
     * a new frequentlyModeId, the modeId the device's rows don't use yet from 1 up, the sent name,
     * order as its command, values and pic), one changed (104: the fields sent) or deleted (366:
     * marked deleted, delFlag 1); answered with the uid, the updateTime as text and, for 365 and
     * 104, the row as "frequentlyMode". A device or mode the server doesn't hold, 26.
     */
    private synchronized void keepFrequentlyMode(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        reply.put("uid", request.optString("uid"))
                .put("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(now)));
        JSONObject mode;
        if (cmd == 365) {
            if (rowWith("device", "deviceId", request.optString("deviceId")) == null) {
                reply.put("status", 26);
                return;
            }
            JSONArray rows = askedRows(addedRows("frequentlyMode"), request, "deviceId");
            int modeId = 1;
            while (askedRows(rows, new JSONObject().put("modeId", modeId), "modeId").length() > 0) {
                modeId++;
            }
            mode = new JSONObject().put("frequentlyModeId", randomHex(32)).put("deviceId", request.optString("deviceId"))
                    .put("uid", request.optString("uid")).put("modeId", modeId).put("delFlag", 0).put("createTime", now);
            heldRows("frequentlyMode").put(mode);
        } else {
            mode = rowWith("frequentlyMode", "frequentlyModeId", request.optString("frequentlyModeId"));
            if (mode == null || mode.optInt("delFlag") != 0) {
                reply.put("status", 26);
                return;
            }
        }
        reply.put("status", 0);
        mode.put("updateTime", now);
        if (cmd == 366) {
            mode.put("delFlag", 1);
            return;
        }
        mode.putOpt("name", request.opt("name")).putOpt("command", request.opt("order")).putOpt("pic", request.opt("pic"));
        for (String column : new String[]{"value1", "value2", "value3", "value4"}) {
            mode.putOpt(column, request.opt(column));
        }
        reply.put("frequentlyMode", mode);
    }

    /**
     * A colourful light's theme set (cmd 271: the device's uid and its themeParameter), kept in the
     * "theme" rows of the uid's devices of its nameType: the themeType, angle, speed and variation
     * sent, and the colours as their text. A theme the server doesn't hold, 26.
     */
    private synchronized void keepTheme(JSONObject request, JSONObject reply) throws JSONException {
        JSONObject parameter = request.optJSONObject("themeParameter");
        JSONArray devices = askedRows(addedRows("device"), request, "uid");
        reply.put("status", 26);
        for (int i = 0; parameter != null && i < devices.length(); i++) {
            JSONArray themes = askedRows(addedRows("theme"), new JSONObject().put("deviceId", devices.getJSONObject(i).optString("deviceId"))
                    .put("nameType", parameter.optString("nameType")), "deviceId", "nameType");
            for (int j = 0; j < themes.length(); j++) {
                JSONObject theme = themes.getJSONObject(j);
                for (String column : new String[]{"themeType", "angle", "speed", "variation"}) {
                    theme.putOpt(column, parameter.opt(column));
                }
                if (parameter.has("color")) {
                    theme.put("color", String.valueOf(parameter.get("color")));
                }
                theme.put("updateTime", System.currentTimeMillis());
                reply.put("status", 0);
            }
        }
    }

    /**
     * A device's readings, from the rows held for it: its power (128, the "devicePower" row of the
     * asked deviceId: power, powerFactor, current, voltage) and its hourly averages (163, the
     * "sensorHourData" rows of the asked deviceId and dataType: time, average, max, min, as "data",
     * with the asked familyId and dataType); answered with its uid and deviceId. A device the server
     * doesn't hold, 26.
     */
    private synchronized void answerDeviceReadings(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        JSONObject device = rowWith("device", "deviceId", request.optString("deviceId"));
        if (device == null) {
            reply.put("status", 26);
            return;
        }
        reply.put("status", 0).put("uid", device.optString("uid")).put("deviceId", device.optString("deviceId"));
        if (cmd == 128) {
            JSONObject power = rowWith("devicePower", "deviceId", device.optString("deviceId"));
            for (String column : new String[]{"power", "powerFactor", "current", "voltage"}) {
                reply.putOpt(column, power == null ? null : power.opt(column));
            }
        } else {
            JSONArray hours = askedRows(addedRows("sensorHourData"), request, "deviceId", "dataType");
            JSONArray data = new JSONArray();
            for (int i = 0; i < hours.length(); i++) {
                JSONObject hour = hours.getJSONObject(i);
                data.put(new JSONObject().put("time", hour.optString("time")).putOpt("average", hour.opt("average"))
                        .putOpt("max", hour.opt("max")).putOpt("min", hour.opt("min")));
            }
            reply.put("familyId", request.optString("familyId")).put("dataType", request.optInt("dataType")).put("data", data);
        }
    }

    /**
     * The asked family's scenes by how often they were run (cmd 363): each of its "scene" rows that
     * a scene trigger (197) the server received named, as "datas" items (its sceneNo as
     * "id", the runs as "times"), most run first, at most the largest count queryDatas asks for.
     */
    private synchronized void answerSceneCounts(JSONObject request, JSONObject reply) throws JSONException {
        int most = 0;
        JSONArray asked = request.optJSONArray("queryDatas");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            most = Math.max(most, asked.getJSONObject(i).optInt("count"));
        }
        JSONArray scenes = familyRows("scene", request.optString("familyId"));
        List<JSONObject> counted = new ArrayList<>();
        for (int i = 0; i < scenes.length(); i++) {
            String sceneNo = scenes.getJSONObject(i).optString("sceneNo");
            int times = 0;
            for (JSONObject sent : received) {
                if (sent.optInt("cmd") == 197 && sceneNo.equals(sent.optString("sceneNo"))) {
                    times++;
                }
            }
            if (times > 0) {
                counted.add(new JSONObject().put("id", sceneNo).put("times", times));
            }
        }
        counted.sort((a, b) -> b.optInt("times") - a.optInt("times"));
        reply.put("status", 0).put("datas", new JSONArray(counted.subList(0, Math.min(most, counted.size()))));
    }

    /**
     * A held device group deleted (cmd 312): its row and its members' rows marked deleted, answered
     * with its groupId and the userId asked; a group the server doesn't hold no longer exists (26).
     */
    private synchronized void keepGroupDelete(JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject group = rowWith("deviceGroup", "groupId", request.optString("groupId"));
        if (group == null || group.optInt("delFlag") != 0) {
            reply.put("status", 26);
            return;
        }
        group.put("delFlag", 1).put("updateTime", now);
        JSONArray members = askedRows(addedRows("groupMember"), group, "groupId");
        for (int i = 0; i < members.length(); i++) {
            members.getJSONObject(i).put("delFlag", 1).put("updateTime", now);
        }
        reply.put("status", 0).put("groupId", group.optString("groupId")).put("userId", request.optString("userId"));
    }

    /**
     * What the MixPad of a pass-through (cmd 289, its uid) answers, from the rows held of it, as
     * "data" with the asked type: its own songs (type 7), its "music" rows of musicType "local", the
     * asked page (pageIndex from 0, limit) with their totalCount; its song transfer server (type 10,
     * opened or closed), the ip and port of its "songTransferServer" row. Null for another type or
     * a MixPad without such a row (a bare status).
     */
    private synchronized JSONObject mixPadData(JSONObject request) throws JSONException {
        JSONObject asked = request.optJSONObject("data");
        JSONObject server = rowWith("songTransferServer", "uid", request.optString("uid"));
        if (asked == null || asked.optInt("type") != 7 && (asked.optInt("type") != 10 || server == null)) {
            return null;
        }
        JSONObject data = new JSONObject().put("type", asked.optInt("type"));
        if (asked.optInt("type") == 10) {
            return data.put("ip", server.optString("ip")).put("port", server.optInt("port"));
        }
        JSONArray songs = askedRows(addedRows("music"), new JSONObject().put("uid", request.optString("uid")).put("musicType", "local"),
                "uid", "musicType");
        int limit = asked.optInt("limit");
        return data.put("totalCount", songs.length()).put("limit", limit).put("pageIndex", asked.optInt("pageIndex"))
                .put("data", page(songs, asked.optInt("pageIndex") * limit, limit));
    }

    /**
     * A hub's data move (cmd 319): the last held "gatewayReplace" row (gatewayReplaceId, srcUid,
     * destUid, replaceStatus 0 while moving) that names the hub asked (uid) as its source or its
     * destination, as "gatewayReplace"; none held, a bare status (the hub is in no move).
     */
    private synchronized void answerGatewayReplace(JSONObject request, JSONObject reply) throws JSONException {
        JSONArray rows = addedRows("gatewayReplace");
        JSONObject found = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optInt("delFlag") == 0 && (request.optString("uid").equals(row.optString("srcUid"))
                    || request.optString("uid").equals(row.optString("destUid")))) {
                found = row;
            }
        }
        reply.put("status", 0);
        if (found != null) {
            reply.put("gatewayReplace", found);
        }
    }

    /**
     * A member's (userId) or a MixPad's (uid) scene authority: a change (260, authorityType 2) kept
     * as a "sceneAuthority" row for each scene of dataList (objId, isAuthorized); a query (259)
     * answers as "data" the family's held scenes it authorizes (sceneNo, objId, isAuthorized 1): a
     * member's scenes unless a row refuses them, a MixPad's those a row binds.
     */
    private synchronized void keepSceneAuthority(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        String familyId = request.optString("familyId");
        String holder = request.optString("userId").isEmpty() ? request.optString("uid") : request.optString("userId");
        JSONArray authorities = heldRows("sceneAuthority");
        // the holder's authority of a scene: the last row of the family, the holder and the scene (objId)
        JSONObject authority = new JSONObject().put("familyId", familyId).put("userId", holder);
        JSONArray asked = cmd == 260 ? request.optJSONArray("dataList") : null;
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String sceneNo = asked.getJSONObject(i).optString("objId");
            JSONArray rows = askedRows(authorities, authority.put("objId", sceneNo), "familyId", "userId", "objId");
            JSONObject row = rows.optJSONObject(rows.length() - 1);
            if (row == null) {
                row = new JSONObject().put("familyId", familyId).put("userId", holder).put("objId", sceneNo).put("createTime", now);
                authorities.put(row);
            }
            row.put("isAuthorized", asked.getJSONObject(i).optInt("isAuthorized")).put("updateTime", now);
        }
        JSONArray data = new JSONArray();
        JSONArray scenes = addedRows("scene");
        for (int i = 0; cmd == 259 && i < scenes.length(); i++) {
            JSONObject scene = scenes.getJSONObject(i);
            JSONArray rows = askedRows(authorities, authority.put("objId", scene.optString("sceneNo")), "familyId", "userId", "objId");
            boolean refused = rows.length() > 0 ? rows.getJSONObject(rows.length() - 1).optInt("isAuthorized") == 0
                    : request.optString("userId").isEmpty();
            if (scene.optInt("delFlag") == 0 && familyId.equals(scene.optString("familyId")) && !refused) {
                data.put(new JSONObject().put("sceneNo", scene.optString("sceneNo")).put("objId", scene.optString("sceneNo")).put("isAuthorized", 1));
            }
        }
        reply.put("status", 0).put("familyId", familyId);
        if (cmd == 259) {
            reply.put("data", data);
        }
    }

    /**
     * A member's (userId) or a MixPad's (uid) device authority: a change (260 of devices, 1, device
     * groups, 6, or the MixPads a MixPad's voice calls allow, 3; each entry of dataList names its
     * authorityType or takes the request's) kept as a "deviceAuthority" row for each entry (objId,
     * isAuthorized); a query (235) answers as "data" each of the family's devices (authorityType 1, the request's
     * when it names none) or each of the family's device groups (6, its id as groupId and as
     * deviceId, which the MixPad pages read) with its authority, authorized unless a row refuses it; a MixPad's voice-call MixPads (295) are the devices its rows allow,
     * the asked page of them (start, limit) as "data" with their "total".
     */
    private synchronized void keepDeviceAuthority(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        String familyId = request.optString("familyId");
        String holder = request.optString("userId").isEmpty() ? request.optString("uid") : request.optString("userId");
        JSONArray authorities = heldRows("deviceAuthority");
        // the holder's authority of an object: the last row of the family, the holder, the type and the object
        JSONObject authority = new JSONObject().put("familyId", familyId).put("userId", holder);
        JSONArray asked = cmd == 260 ? request.optJSONArray("dataList") : null;
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject entry = asked.getJSONObject(i);
            authority.put("authorityType", entry.optInt("authorityType", request.optInt("authorityType"))).put("objId", entry.optString("objId"));
            JSONArray rows = askedRows(authorities, authority, "familyId", "userId", "authorityType", "objId");
            JSONObject row = rows.optJSONObject(rows.length() - 1);
            if (row == null) {
                row = new JSONObject(authority.toString()).put("createTime", now);
                authorities.put(row);
            }
            row.put("isAuthorized", entry.optInt("isAuthorized")).put("updateTime", now);
        }
        reply.put("status", 0).put("familyId", familyId);
        int authorityType = request.optInt("authorityType", 1);
        authority.put("authorityType", authorityType);
        if (cmd == 235) {
            JSONArray data = new JSONArray();
            JSONArray objects = authorityType == 6 ? familyRows("deviceGroup", familyId) : familyDevices(familyId);
            String id = authorityType == 6 ? "groupId" : "deviceId";
            for (int i = 0; i < objects.length(); i++) {
                String objId = objects.getJSONObject(i).optString(id);
                JSONArray rows = askedRows(authorities, authority.put("objId", objId), "familyId", "userId", "authorityType", "objId");
                if (objects.getJSONObject(i).optInt("delFlag") == 0) {
                    data.put(new JSONObject().put("deviceId", objId).put(id, objId).put("objId", objId).put("authorityType", authorityType)
                            .put("isAuthorized", rows.length() > 0 ? rows.getJSONObject(rows.length() - 1).optInt("isAuthorized") : 1));
                }
            }
            reply.put("data", data);
        } else if (cmd == 295) {
            JSONArray rows = askedRows(authorities, authority.put("isAuthorized", 1), "familyId", "userId", "authorityType", "isAuthorized");
            JSONArray allowed = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject device = rowWith("device", "deviceId", rows.getJSONObject(i).optString("objId"));
                if (device != null && device.optInt("delFlag") == 0) {
                    allowed.put(new JSONObject(device.toString()).put("isAuthorized", 1));
                }
            }
            reply.put("authorityType", authorityType).put("type", request.optInt("type")).put("start", request.optInt("start"))
                    .put("total", allowed.length()).put("data", page(allowed, request.optInt("start"), request.optInt("limit", allowed.length())));
        }
    }

    /** The namespaces of cmd 313 that answerThirdPlatform answers. */
    private static final List<String> THIRD_PLATFORM_ANSWERS = Arrays.asList("Device.Control", "Skill.ManageAuthorization");

    /**
     * A third platform's answer (cmd 313), from the device table: a control (Device.Control) of a
     * device it holds is done (status 0) where its status row says online, refused as offline
     * ("08011") where it says offline, and a device it doesn't hold is not bound to the user
     * ("08020"); a MixPad's authorization hand-over (Skill.ManageAuthorization) answers the devices
     * of the asked family (those under its bound uids) and the asked user's authorization, which no
     * other authorization clashes with (no prefixIds).
     */
    private synchronized void answerThirdPlatform(JSONObject asked, JSONObject reply) throws JSONException {
        JSONObject response = new JSONObject().put("namespace", asked.optString("namespace")).put("requestId", asked.optString("requestId"));
        if ("Device.Control".equals(asked.optString("namespace"))) {
            JSONObject status = rowWith("deviceStatus", "deviceId", asked.optString("deviceId"));
            String errorCode = rowWith("device", "deviceId", asked.optString("deviceId")) == null ? "08020"
                    : status != null && status.optInt("online", 1) == 0 ? "08011" : "";
            response.put("status", errorCode.isEmpty() ? 0 : 1).put("errorCode", errorCode);
        } else {
            JSONArray rows = familyDevices(asked.optString("familyId"));
            JSONArray devices = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                devices.put(new JSONObject().put("deviceId", rows.getJSONObject(i).optString("deviceId")));
            }
            response.put("status", 0).put("errorCode", "").put("devices", devices)
                    .put("authorization", new JSONObject().put("userId", asked.optString("userId")).put("prefixIds", new JSONArray()));
        }
        reply.put("status", 0).put("response", response.toString());
    }

    /** The device rows of familyId: those under the uids its "userGatewayBind" rows bind. */
    private synchronized JSONArray familyDevices(String familyId) throws JSONException {
        JSONArray binds = familyRows("userGatewayBind", familyId);
        JSONArray devices = new JSONArray();
        for (int i = 0; i < binds.length(); i++) {
            JSONArray rows = askedRows(addedRows("device"), binds.getJSONObject(i), "uid");
            for (int j = 0; j < rows.length(); j++) {
                devices.put(rows.get(j));
            }
        }
        return devices;
    }

    /**
     * The device or deviceStatus rows userId holds: rows leaves out those of each device a held
     * "deviceAuthority" row of his (authorityType 1) refuses (isAuthorized 0) in a family he isn't
     * the admin of (its creator, or a member of userType 0).
     */
    private synchronized JSONArray allowedDevices(JSONArray rows, String userId) throws JSONException {
        JSONArray refusals = askedRows(addedRows("deviceAuthority"), new JSONObject().put("userId", userId).put("authorityType", 1)
                .put("isAuthorized", 0), "userId", "authorityType", "isAuthorized");
        List<String> refused = new ArrayList<>();
        for (int j = 0; j < refusals.length(); j++) {
            if (!familyAdmins(refusals.getJSONObject(j).optString("familyId")).contains(userId)) {
                refused.add(refusals.getJSONObject(j).optString("objId"));
            }
        }
        JSONArray allowed = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (!refused.contains(rows.getJSONObject(i).optString("deviceId"))) {
                allowed.put(rows.get(i));
            }
        }
        return allowed;
    }

    /** The userIds of familyId's creator and admins (its members of userType 0). */
    private List<String> familyAdmins(String familyId) throws JSONException {
        List<String> admins = new ArrayList<>();
        JSONObject family = givenFamily(familyId);
        if (family != null) {
            admins.add(family.optString("creator"));
        }
        JSONArray members = familyRows("familyMember", familyId);
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optInt("userType") == 0 && !admins.contains(members.getJSONObject(i).optString("userId"))) {
                admins.add(members.getJSONObject(i).optString("userId"));
            }
        }
        return admins;
    }

    /**
     * A family list with the families the server keeps as "family" rows (not deleted) that it
     * doesn't name already; null, those rows alone.
     */
    private synchronized JSONArray withHeldFamilies(JSONArray given) throws JSONException {
        JSONArray families = new JSONArray();
        for (int i = 0; given != null && i < given.length(); i++) {
            families.put(given.get(i));
        }
        JSONArray rows = addedRows("family");
        for (int i = 0; i < rows.length(); i++) {
            boolean named = false;
            for (int j = 0; given != null && j < given.length(); j++) {
                named |= rows.getJSONObject(i).optString("familyId").equals(given.getJSONObject(j).optString("familyId"));
            }
            if (!named && rows.getJSONObject(i).optInt("delFlag") == 0) {
                families.put(rows.get(i));
            }
        }
        return families;
    }

    /**
     * The family commands, kept in what the server holds and answered in the fields the app reads:
     * a new family (173) is kept as a "family" row, the user its creator, which cmd 201, 179 and
     * the table read then answer, and answered as "family"; a family deleted (175) leaves the
     * family list it was given, or its row is marked deleted, and its members' rows with it; a
     * member removed (202, by familyUserId) or a user leaving (203, userId and familyId) marks
     * the member's "familyMember" row deleted (a family given as the leaving member's, its userId,
     * no longer names him); a join request answered (227: the "familyJoin" row
     * that 226 kept, named by familyId or familyJoinId, is dropped, and accepted, userType 1, its
     * user becomes a member) and a join as the family's member (232, its userId and familyId) are
     * kept as "familyMember" rows (75 for a family the server doesn't know, 504 for a join request
     * it doesn't hold); an admin set or relieved (231) is kept as the member row's userType (0 for
     * isAdmin 1, an admin, else 1) and answered with userId, familyId and isAdmin; a member's room
     * authority (236) is kept as a "roomAuthority" row and answered with roomId and isAuthorized,
     * and the member's room authorities (234) are each room of the family's floors, authorized
     * unless a kept row says otherwise, as "data"; an admin's families (240, by the account's userName)
     * are the families whose creator is that account, each with the account's email or phone as
     * it was asked ("email" or "phone", which the join list shows), as "familyList" with its userId
     * (125 for an account the server doesn't have); the family's hub binds (263) are its "userGatewayBind"
     * rows, the asked page of them (start, limit) as "gatewayList" with their "total"; a family
     * the user created and deleted is taken back (256, its row no longer deleted; 75 for
     * another).
     */
    private synchronized void familyCommand(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String familyId = request.optString("familyId");
        reply.put("status", 0);
        if (cmd == 173) {
            JSONObject family = new JSONObject().put("familyId", randomHex(32)).put("familyName", request.optString("familyName"))
                    .put("creator", userId).put("userId", userId).put("userType", 0).put("isAdmin", 1).put("idc", 0)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            heldRows("family").put(family);
            reply.put("family", family);
        } else if (cmd == 175) {
            JSONObject query = replies.get(201);
            JSONArray given = query == null ? null : query.optJSONArray("familyList");
            for (int i = given == null ? -1 : given.length() - 1; i >= 0; i--) {
                if (familyId.equals(given.getJSONObject(i).optString("familyId"))) {
                    given.remove(i);
                }
            }
            JSONArray rows = addedRows("family");
            for (int i = 0; i < rows.length(); i++) {
                if (familyId.equals(rows.getJSONObject(i).optString("familyId"))) {
                    rows.getJSONObject(i).put("delFlag", 1).put("updateTime", now);
                }
            }
            JSONArray members = familyRows("familyMember", familyId);
            for (int i = 0; i < members.length(); i++) {
                members.getJSONObject(i).put("delFlag", 1).put("updateTime", now);
            }
        } else if (cmd == 202 || cmd == 203) {
            JSONObject member = cmd == 202 ? rowWith("familyMember", "familyUserId", request.optString("familyUserId"))
                    : familyMember(familyId, request.optString("userId"));
            if (member != null) {
                member.put("delFlag", 1).put("updateTime", now);
            }
            JSONObject family = cmd == 203 ? givenFamily(familyId) : null;
            if (family != null && request.optString("userId").equals(family.optString("userId"))
                    && !request.optString("userId").equals(family.optString("creator"))) {
                // a family given as a member's (its userId) is no longer his
                family.remove("userId");
            }
            reply.put("familyUserId", request.optString("familyUserId"));
        } else if (cmd == 227 || cmd == 232) {
            JSONObject join = cmd == 227 ? rowWith("familyJoin", "familyJoinId", request.optString("familyJoinId", familyId)) : null;
            if (cmd == 227 && join == null) {
                reply.put("status", 504);
                return;
            }
            if (join != null) {
                removeRows("familyJoin", "familyJoinId", join.optString("familyJoinId"));
            }
            String joinedFamily = join != null ? join.optString("familyId") : familyId;
            if (givenFamily(joinedFamily) == null) {
                reply.put("status", 75);
            } else if (cmd == 232 || request.optInt("userType", request.optInt("type")) == 1) {
                heldRows("familyMember").put(new JSONObject().put("familyUserId", randomHex(32)).put("familyId", joinedFamily)
                        .put("userId", join != null ? join.optString("userId") : request.optString("userId", userId)).put("userType", 1)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now));
            }
        } else if (cmd == 231) {
            JSONObject member = familyMember(familyId, request.optString("userId"));
            if (member != null) {
                member.put("userType", request.optInt("isAdmin") == 1 ? 0 : 1).put("updateTime", now);
            }
            reply.put("userId", request.optString("userId")).put("familyId", familyId).put("isAdmin", request.optInt("isAdmin"));
        } else if (cmd == 236) {
            JSONObject authority = askedRows(addedRows("roomAuthority"), request, "userId", "familyId", "roomId").optJSONObject(0);
            if (authority == null) {
                authority = new JSONObject().put("userId", request.optString("userId")).put("familyId", familyId)
                        .put("roomId", request.optString("roomId")).put("createTime", now);
                heldRows("roomAuthority").put(authority);
            }
            authority.put("isAuthorized", request.optInt("isAuthorized")).put("updateTime", now);
            reply.put("roomId", request.optString("roomId")).put("isAuthorized", request.optInt("isAuthorized"));
        } else if (cmd == 234) {
            JSONArray floors = familyRows("floor", familyId);
            JSONArray rooms = addedRows("room");
            JSONArray authorities = new JSONArray();
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                for (int j = 0; j < floors.length(); j++) {
                    if (room.optInt("delFlag") == 0 && room.optString("floorId").equals(floors.getJSONObject(j).optString("floorId"))) {
                        JSONObject asked = new JSONObject().put("userId", request.optString("userId")).put("familyId", familyId)
                                .put("roomId", room.optString("roomId"));
                        JSONObject kept = askedRows(addedRows("roomAuthority"), asked, "userId", "familyId", "roomId").optJSONObject(0);
                        authorities.put(new JSONObject().put("roomId", room.optString("roomId")).put("objId", room.optString("roomId"))
                                .put("isAuthorized", kept == null ? 1 : kept.optInt("isAuthorized")));
                    }
                }
            }
            reply.put("familyId", familyId).put("data", authorities);
        } else if (cmd == 263) {
            JSONArray binds = familyRows("userGatewayBind", familyId);
            reply.put("familyId", familyId).put("total", binds.length())
                    .put("gatewayList", page(binds, request.optInt("start"), request.optInt("limit", binds.length())));
        } else if (cmd == 256) {
            JSONObject family = askedRows(addedRows("family"), new JSONObject().put("familyId", familyId).put("creator", userId)
                    .put("delFlag", 1), "familyId", "creator", "delFlag").optJSONObject(0);
            if (family == null) {
                reply.put("status", 75);
                return;
            }
            family.put("delFlag", 0).put("updateTime", now);
        } else {
            String admin = userIds.get(request.optString("userName"));
            if (admin == null) {
                reply.put("status", 125);
                return;
            }
            JSONArray families = families();
            JSONArray created = new JSONArray();
            String contact = request.optString("userName").contains("@") ? "email" : "phone";
            for (int i = 0; i < families.length(); i++) {
                if (admin.equals(families.getJSONObject(i).optString("creator"))) {
                    created.put(new JSONObject(families.getJSONObject(i).toString()).put(contact, request.optString("userName")));
                }
            }
            reply.put("userId", admin).put("familyList", created);
        }
    }

    /**
     * The commands answered from what the server holds: a family's change (174, its name or its
     * position: geofence, position, longitude, latotide) is kept in the family list it was given and
     * answered with the family (status 75 for a family it doesn't know); an invite (176) names the invited account
     * (status 31 when it has none), and its nickname from an "account" row, and is kept as a
     * "familyInviteSent" row that waits for the invitee, pushed to her sessions (cmd 82); her answer
     * (178) drops it, and an accepted one makes her a member of the userType invited (the creator
     * for -1), where an invite the server doesn't hold is expired (504); a key bind (219) or
     * its edit (220, which drops the bind it replaces) is kept as a "remoteBind" row with a new
     * remoteBindId and answered; a family by id (241, a family QR code) from the family lists it
     * was given, with its creator's account name; the register types (252) of the asked accounts
     * it has; a new device group (310) is kept as a "deviceGroup" row with a new groupId, and
     * each member the device table holds as a "groupMember" row (successList; the others in
     * failList); a device's status records (130) from its "statusRecord" rows, newest first, between
     * minSequence and maxSequence (-1: no bound), at most readCount; the family's hubs (230, its
     * "userGatewayBind" rows) online where the server holds the hub (see isHub) and the status row
     * of its own device row (the first of its uid) doesn't say offline, else offline; the upgrade
     * states of the family's hubs (208, as the hubs report them): the held "hubUpgradeState" row
     * (uid, upgradeStatus) of each hub it binds, as "upgradeStatuses" (a hub with none isn't
     * upgrading); a camera platform's config for the family (148, thirdAppType "1" Fenrofen's, none
     * Velravik's): the held "cameraPlatformConfig" row of the asked familyId and thirdAppType, its
     * columns (a bare status for a family with none, which the app reads as no account).
     */
    private void answerFromHeld(int cmd, JSONObject request, JSONObject reply) throws Exception {
        long now = System.currentTimeMillis();
        reply.put("status", 0);
        if (cmd == 130) {
            JSONArray rows = askedRows(addedRows("statusRecord"), request, "deviceId");
            long min = request.optLong("minSequence", -1);
            long max = request.optLong("maxSequence", -1);
            List<JSONObject> records = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                long sequence = rows.getJSONObject(i).optLong("sequence");
                if ((min == -1 || sequence > min) && (max == -1 || sequence < max)) {
                    records.add(rows.getJSONObject(i));
                }
            }
            records.sort((a, b) -> Long.compare(b.optLong("sequence"), a.optLong("sequence")));
            reply.put("statusRecordList", new JSONArray(records.subList(0, Math.min(records.size(), request.optInt("readCount")))));
        } else if (cmd == 230) {
            JSONArray binds = familyRows("userGatewayBind", request.optString("familyId"));
            JSONArray hubs = new JSONArray();
            for (int i = 0; i < binds.length(); i++) {
                String uid = binds.getJSONObject(i).optString("uid");
                JSONObject own = rowWith("device", "uid", uid);
                JSONObject status = own == null ? null : rowWith("deviceStatus", "deviceId", own.optString("deviceId"));
                hubs.put(new JSONObject().put("uid", uid).put("online", isHub(uid) && (status == null || status.optInt("online", 1) == 1) ? 1 : 0));
            }
            reply.put("familyId", request.optString("familyId")).put("onlineStatus", hubs);
        } else if (cmd == 208) {
            JSONArray binds = familyRows("userGatewayBind", request.optString("familyId"));
            JSONArray states = new JSONArray();
            for (int i = 0; i < binds.length(); i++) {
                JSONObject state = rowWith("hubUpgradeState", "uid", binds.getJSONObject(i).optString("uid"));
                if (state != null) {
                    states.put(state);
                }
            }
            reply.put("familyId", request.optString("familyId")).put("upgradeStatuses", states);
        } else if (cmd == 148) {
            JSONArray config = askedRows(addedRows("cameraPlatformConfig"), request, "familyId", "thirdAppType");
            if (config.length() > 0) {
                copy(config.getJSONObject(0), reply);
            }
        } else if (cmd == 176) {
            String invited = request.optString("userName");
            if (!userIds.containsKey(invited)) {
                reply.put("status", 31);
                return;
            }
            JSONObject account = accountRow(invited);
            reply.put("userName", invited);
            reply.put("nickname", account == null ? "" : account.optString("userName"));
            // the invite waits for the invitee, listed by "family/invite/list" (see familyHeld)
            String nickname = reply.getString("nickname");
            String inviteId = randomHex(32);
            heldRows("familyInviteSent").put(new JSONObject().put("familyInviteId", inviteId)
                    .put("familyId", request.optString("familyId")).put("sendUserId", request.optString("userId"))
                    .put("receiveUserId", userIds.get(invited)).put("account", invited).put(invited.contains("@") ? "email" : "phone", invited)
                    .put("nickName", nickname).put("name", nickname.isEmpty() ? invited : nickname)
                    .put("userType", request.optInt("userType")).put("status", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now));
            // the invitee hears of it on each session she has open: info type 75 for the household
            // owner's invite (userType -1, InviteHouseHoldActivity), which hands the family over, else 31
            String sender = loginName(request.optString("userId"));
            JSONObject senderAccount = accountRow(sender);
            String senderName = senderAccount == null ? sender : senderAccount.optString("userName");
            JSONObject family = givenFamily(request.optString("familyId"));
            String familyName = family == null ? "" : family.optString("familyName");
            boolean handOver = request.optInt("userType") == -1;
            pushInfo(request.optString("familyId"), handOver ? 75 : 31,
                    senderName + (handOver ? " hands " + familyName + " over to you" : " invites you to " + familyName),
                    new JSONObject().put("familyInviteId", inviteId).put("familyId", request.optString("familyId"))
                            .put("familyName", familyName).put("userId", request.optString("userId")).put("userName", senderName)
                            .put(sender.contains("@") ? "email" : "phone", sender), userIds.get(invited));
        } else if (cmd == 178) {
            JSONObject invite = rowWith("familyInviteSent", "familyInviteId", request.optString("familyInviteId"));
            if (invite == null) {
                reply.put("status", 504);
                return;
            }
            removeRows("familyInviteSent", "familyInviteId", invite.optString("familyInviteId"));
            if (request.optInt("type") == 1 && invite.optInt("userType") == -1) {
                handOver(invite.optString("familyId"), invite.optString("receiveUserId"));
            } else if (request.optInt("type") == 1) {
                heldRows("familyMember").put(new JSONObject().put("familyUserId", randomHex(32)).put("familyId", invite.optString("familyId"))
                        .put("userId", invite.optString("receiveUserId")).put("userType", invite.optInt("userType"))
                        .put("nicknameInFamily", invite.optString("nickName")).put("delFlag", 0).put("createTime", now).put("updateTime", now));
            }
        } else if (cmd == 219 || cmd == 220) {
            JSONObject bind = new JSONObject(request.getJSONObject("remoteBind").toString());
            bind.put("remoteBindId", randomHex(32)).put("uid", bind.optString("uid", request.optString("uid")))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            synchronized (this) {
                if (cmd == 220) {
                    removeRows("remoteBind", "remoteBindId", request.optString("deleteRemoteBindId"));
                }
                heldRows("remoteBind").put(bind);
            }
            reply.put("remoteBind", bind);
            if (cmd == 220) {
                reply.put("deleteRemoteBindId", request.optString("deleteRemoteBindId"));
            }
        } else if (cmd == 174) {
            JSONObject family = givenFamily(request.optString("familyId"));
            if (family == null) {
                reply.put("status", 75);
                return;
            }
            synchronized (this) {
                for (String column : new String[]{"familyName", "geofence", "position", "longitude", "latotide"}) {
                    family.putOpt(column, request.opt(column));
                }
                family.put("updateTime", now);
            }
            reply.put("family", new JSONObject(family.toString()));
        } else if (cmd == 241) {
            JSONObject family = givenFamily(request.optString("familyId"));
            if (family != null) {
                family = new JSONObject(family.toString());
                for (Map.Entry<String, String> user : userIds.entrySet()) {
                    if (user.getValue().equals(family.optString("creator")) && !family.has("userName")) {
                        family.put("userName", user.getKey());
                    }
                }
                reply.put("family", family);
            }
        } else if (cmd == 252) {
            JSONArray asked = request.optJSONArray("accountArr");
            JSONArray types = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String userName = asked.getJSONObject(i).optString("userName");
                if (userIds.containsKey(userName)) {
                    JSONObject account = accountRow(userName);
                    types.put(new JSONObject().put("userName", userName).put("thirdId", "")
                            .put("registerType", account == null ? 0 : account.optInt("registerType")));
                }
            }
            reply.put("registerTypeArr", types);
        } else {
            String groupId = randomHex(32);
            JSONObject group = new JSONObject().put("groupId", groupId).put("groupName", request.optString("groupName"))
                    .put("groupType", request.optInt("groupType")).put("roomId", request.optString("roomId"))
                    .put("familyId", request.optString("familyId")).put("userId", request.optString("userId"))
                    .put("uid", request.optString("uid")).put("pic", request.optString("pic"))
                    .put("powerStatus", request.optInt("powerStatus")).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONArray added = new JSONArray();
            JSONArray failed = new JSONArray();
            JSONArray members = request.optJSONArray("groupMemberList");
            synchronized (this) {
                heldRows("deviceGroup").put(group);
                for (int i = 0; members != null && i < members.length(); i++) {
                    JSONObject member = new JSONObject(members.getJSONObject(i).toString()).put("groupId", groupId);
                    if (rowWith("device", "deviceId", member.optString("deviceId")) == null) {
                        failed.put(member);
                    } else {
                        member.put("groupMemberId", randomHex(32)).put("delFlag", 0).put("createTime", now).put("updateTime", now);
                        heldRows("groupMember").put(member);
                        added.put(member);
                    }
                }
            }
            reply.put("group", group).put("successList", added).put("failList", failed);
        }
    }

    /**
     * The commands that add to what the server holds, answered with what they added in the fields
     * the app reads: a floor (7) or a room (8) is kept as a "floor" or "room" row with a new id
     * and answered as its columns, the rooms of a floor (270) as "room" rows answered as "rooms";
     * a timer (55) or a security timing (210) as a "timing" row with a new timingId, answered as
     * its columns; a timing group (133) as a "timingGroup" row and its timings as "timing" rows,
     * answered as "timingGroup" and "timingList" (a new timing or group is on, isPause 1); a phone
     * or email bound to the account (67) replaces the account's one (its "account" row and its
     * login name), and one that another account has is refused (18); an arming (117) is answered
     * for the family asked, with its hubs (all online), and kept (see keepArm); a request to join
     * a family (226) is kept
     * as a "familyJoin" row and pushed to the family's creator and admins (cmd 82, info type 35, its
     * familyJoinId), and a family the server doesn't know is refused (75). A hub's home name
     * (11) is kept in its "gateway" row and its own device row (see nameHub; a hub it doesn't hold is refused, 30); a lock's authorized unlock (105) as an "authorizedUnlock"
     * row, answered with it, the lock's "doorUser" row of the authorized user (a new one when it has
     * none undeleted) and a new code for the phone; a third-party account bound (122) is kept as a
     * "thirdAccount" row of the account the request names, with a new thirdAccountId, replacing one
     * of its thirdId, and answered as "thirdAccount"; one unbound (126) drops its "thirdAccount" row; a security's alarm contacts (131) are kept as the user's "securityWarning"
     * row (secWarnindId) and its "warningMember" rows (added ones with new ids), answered as sent;
     * device settings (185), and a distribution box's main breaker (245, its "general_gate" text with the
     * box's uid), as "deviceSetting" rows, one per device and paramId (see keepSetting); scene binds (194) as
     * "sceneBind" rows with new ids (successList); a hub bound to a family (215) as a
     * "userGatewayBind" row, answered with it and, for a hub it holds, the hub's rows ({@link #hubRows})
     * (a device that made itself known as cmd 48 binds it);
     * and a table's rows sent (253, e.g. a remote's key order, "kkIr") change the held rows their id
     * ("kkIrId") names.
     */
    private synchronized void answerAdded(int cmd, JSONObject request, JSONObject reply, String userId) throws Exception {
        long now = System.currentTimeMillis();
        reply.put("status", 0);
        if (cmd == 11) {
            JSONObject gateway = rowWith("gateway", "uid", request.optString("uid"));
            if (gateway != null) {
                for (String column : new String[]{"homeName", "countryCode", "country"}) {
                    gateway.putOpt(column, request.opt(column));
                }
                gateway.put("updateTime", now);
                if (request.has("homeName")) {
                    nameHub(request.optString("uid"), request.optString("homeName"), userId, now);
                }
            } else {
                // a hub not bound to the user's account
                reply.put("status", 30);
            }
        } else if (cmd == 105) {
            JSONObject unlock = new JSONObject().put("authorizedUnlockId", randomHex(32)).put("authorizedId", request.optInt("userId"))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            for (String column : new String[]{"uid", "deviceId", "phone", "time", "number", "startTime"}) {
                unlock.putOpt(column, request.opt(column));
            }
            JSONObject doorUser = askedRows(addedRows("doorUser"), unlock, "deviceId", "authorizedId", "delFlag").optJSONObject(0);
            if (doorUser == null) {
                doorUser = new JSONObject().put("doorUserId", randomHex(32)).put("deviceId", request.optString("deviceId"))
                        .put("authorizedId", request.optInt("userId")).put("type", request.optInt("type")).put("name", "")
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now);
                heldRows("doorUser").put(doorUser);
            }
            heldRows("authorizedUnlock").put(unlock);
            reply.put("authorizedUnlock", unlock).put("doorUser", doorUser).put("code", String.format("%06d", random.nextInt(1000000)));
        } else if (cmd == 122) {
            // bound to the account the request names (its login name, sent as userId), else the session's
            JSONObject third = new JSONObject().put("thirdAccountId", randomHex(32))
                    .put("userId", userIds.getOrDefault(request.optString("userId"), userId)).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            for (String column : new String[]{"thirdId", "thirdUserName", "token", "registerType", "file", "phone"}) {
                third.putOpt(column, request.opt(column));
            }
            removeRows("thirdAccount", "thirdId", request.optString("thirdId"));
            heldRows("thirdAccount").put(third);
            reply.put("thirdAccount", third);
        } else if (cmd == 126) {
            removeRows("thirdAccount", "thirdAccountId", request.optString("thirdAccountId"));
        } else if (cmd == 131) {
            keepWarning(request, reply, now);
        } else if (cmd == 185) {
            JSONArray settings = request.has("deviceSettings") ? request.getJSONArray("deviceSettings") : new JSONArray().put(request);
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                keepSetting(setting.optString("deviceId", request.optString("deviceId")), setting.optString("paramId"),
                        setting.optInt("paramType"), setting.optString("paramValue"), now);
            }
        } else if (cmd == 245) {
            keepSetting(request.optString("deviceId"), "general_gate", 4, request.optString("generalGate"), now)
                    .put("uid", request.optString("uid"));
            reply.put("deviceId", request.optString("deviceId"));
        } else if (cmd == 194) {
            JSONArray asked = request.optJSONArray("sceneBindList");
            JSONArray binds = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                binds.put(new JSONObject(asked.getJSONObject(i).toString()).put("sceneBindId", randomHex(32))
                        .put("sceneNo", request.optString("sceneNo")).put("delFlag", 0).put("createTime", now).put("updateTime", now));
                heldRows("sceneBind").put(binds.get(i));
            }
            reply.put("sceneNo", request.optString("sceneNo")).put("successList", binds).put("failList", new JSONArray());
        } else if (cmd == 215 && onlineDevices.containsKey(request.optString("uid"))) {
            bindSteps(48, request, reply, userId);
            reply.put("uid", request.optString("uid"));
        } else if (cmd == 215) {
            JSONObject bind = new JSONObject().put("bindId", randomHex(32)).put("uid", request.optString("uid"))
                    .put("familyId", request.optString("familyId")).put("userId", userId).put("userType", 0)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            heldRows("userGatewayBind").put(bind);
            reply.put("uid", request.optString("uid")).put("userGatewayBind", bind);
            hubRows(request.optString("uid"), reply);
        } else if (cmd == 253) {
            String table = request.optString("tableName");
            JSONArray rows = request.optJSONArray("data");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rowWith(table, table + "Id", rows.getJSONObject(i).optString(table + "Id"));
                if (row != null) {
                    copy(rows.getJSONObject(i), row.put("updateTime", now));
                }
            }
        } else if (cmd == 7) {
            String familyId = request.optString("familyId");
            JSONObject floor = new JSONObject().put("floorId", randomHex(32)).put("floorName", request.optString("floorName"))
                    .put("familyId", familyId).put("userId", userId).put("sequence", rowsWith("floor", "familyId", familyId))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            heldRows("floor").put(floor);
            copy(floor, reply);
        } else if (cmd == 8) {
            copy(newRoom(request.optString("floorId"), request, now), reply);
        } else if (cmd == 270) {
            JSONArray asked = request.optJSONArray("rooms");
            JSONArray rooms = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                rooms.put(newRoom(request.optString("floorId"), asked.getJSONObject(i), now));
            }
            reply.put("floorId", request.optString("floorId")).put("rooms", rooms);
        } else if (cmd == 55 || cmd == 210) {
            JSONObject timing = new JSONObject().put("timingId", randomHex(32));
            for (String column : new String[]{"uid", "userName", "deviceId", "name", "order", "value1", "value2", "value3",
                    "value4", "hour", "minute", "second", "week", "freq", "pluseNum", "pluseData", "timingType",
                    "resourceId", "typeId", "isHD", "themeId"}) {
                timing.putOpt(column, request.opt(column));
            }
            timing.put("isPause", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            heldRows("timing").put(timing);
            copy(timing, reply);
        } else if (cmd == 133) {
            JSONObject group = new JSONObject(request.getJSONObject("timingGroup").toString())
                    .put("timingGroupId", randomHex(32)).put("isPause", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONArray asked = request.optJSONArray("timingList");
            JSONArray timings = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                timings.put(new JSONObject(asked.getJSONObject(i).toString()).put("timingId", randomHex(32))
                        .put("timingGroupId", group.getString("timingGroupId")).put("isPause", 1).put("delFlag", 0)
                        .put("createTime", now).put("updateTime", now));
            }
            heldRows("timingGroup").put(group);
            for (int i = 0; i < timings.length(); i++) {
                heldRows("timing").put(timings.get(i));
            }
            reply.put("timingGroup", group).put("timingList", timings);
        } else if (cmd == 67) {
            bindContact(request, reply, userId, now);
        } else if (cmd == 117) {
            String familyId = request.optString("familyId");
            reply.put("familyId", familyId).put("hubCount", rowsWith("userGatewayBind", "familyId", familyId))
                    .put("offLineList", new JSONArray());
            keepArm(request.optString("securityId"), request.optInt("isArm"), now);
        } else {
            String familyId = request.optString("familyId");
            if (givenFamily(familyId) == null) {
                reply.put("status", 75);
                return;
            }
            String joinId = randomHex(32);
            String requester = request.optString("userId", userId);
            heldRows("familyJoin").put(new JSONObject().put("familyJoinId", joinId).put("familyId", familyId)
                    .put("userId", requester).put("delFlag", 0).put("createTime", now).put("updateTime", now));
            reply.put("familyJoinId", joinId).put("familyId", familyId);
            // the family's creator and admins (members of userType 0) hear of it on each session
            // they have open (info type 35), to agree or refuse (227 with its familyJoinId)
            String name = loginName(requester);
            JSONObject account = accountRow(name);
            String familyName = givenFamily(familyId).optString("familyName");
            JSONObject data = new JSONObject().put("familyJoinId", joinId).put("familyId", familyId).put("familyName", familyName)
                    .put("userId", requester).put("userName", account == null ? name : account.optString("userName"))
                    .put(name.contains("@") ? "email" : "phone", name);
            for (String admin : familyAdmins(familyId)) {
                pushInfo(familyId, 35, data.getString("userName") + " asks to join " + familyName, data, admin);
            }
        }
    }

    /**
     * A security's alarm contacts (cmd 131): the user's "securityWarning" row of the security (a
     * new one, of the security's family, when there is none; a family-wide one names the family
     * itself) takes the warningType, and each member sent is added (a new warningMemberId),
     * changed or dropped as its list says; answered with the row's id and the members as kept.
     */
    private void keepWarning(JSONObject request, JSONObject reply, long now) throws JSONException {
        String securityId = request.optString("securityId");
        JSONObject warning = askedRows(addedRows("securityWarning"), request, "securityId", "userId").optJSONObject(0);
        if (warning == null) {
            JSONObject security = rowWith("security", "securityId", securityId);
            warning = new JSONObject().put("secWarningId", randomHex(32)).put("securityId", securityId).put("userId", request.optString("userId"))
                    .put("familyId", security != null ? security.optString("familyId") : securityId).put("delFlag", 0).put("createTime", now);
            heldRows("securityWarning").put(warning);
        }
        warning.put("warningType", request.optInt("warningType")).put("updateTime", now);
        reply.put("secWarnindId", warning.getString("secWarningId")).put("warningType", warning.getInt("warningType"));
        for (String list : new String[]{"warningMemberAddList", "warningMemberModifyList", "warningMemberDeleteList"}) {
            JSONArray asked = request.optJSONArray(list);
            JSONArray members = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject member = new JSONObject(asked.getJSONObject(i).toString()).put("secWarningId", warning.getString("secWarningId"));
                JSONObject held = rowWith("warningMember", "warningMemberId", member.optString("warningMemberId"));
                if (list.endsWith("DeleteList")) {
                    removeRows("warningMember", "warningMemberId", member.optString("warningMemberId"));
                } else if (held != null) {
                    copy(member, held.put("updateTime", now));
                    member = held;
                } else {
                    heldRows("warningMember").put(member.put("warningMemberId", randomHex(32)).put("delFlag", 0).put("createTime", now).put("updateTime", now));
                }
                members.put(member);
            }
            reply.put(list, members);
        }
    }

    /**
     * A new linkage (an automation, cmd 164) kept as a "linkage" row with a new linkageId, its
     * conditions and outputs as "linkageCondition" and "linkageOutput" rows with new ids, and
     * answered as "linkage", "linkageConditionList" and "linkageOutputList".
     */
    private synchronized void addLinkage(JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String linkageId = randomHex(32);
        JSONObject linkage = new JSONObject().put("linkageId", linkageId).put("uid", request.optString("uid"))
                .put("userId", userId).put("familyId", request.optString("familyId")).put("linkageName", request.optString("linkageName"))
                .put("type", request.optInt("type")).put("conditionRelation", request.optString("conditionRelation"))
                .put("mode", request.optInt("mode")).put("isPause", 0).put("sequence", rowsWith("linkage", "familyId", request.optString("familyId")))
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
        heldRows("linkage").put(linkage);
        reply.put("status", 0).put("uid", request.optString("uid")).put("linkage", linkage);
        for (String list : new String[]{"linkageCondition", "linkageOutput"}) {
            JSONArray asked = request.optJSONArray(list + "List");
            JSONArray added = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject row = new JSONObject(asked.getJSONObject(i).toString()).put(list + "Id", randomHex(32))
                        .put("linkageId", linkageId).put("uid", request.optString("uid")).put("delFlag", 0)
                        .put("createTime", now).put("updateTime", now);
                heldRows(list).put(row);
                added.put(row);
            }
            reply.put(list + "List", added);
        }
    }

    /** The columns of a "scene" row that an added (191) or changed (192) scene sends. */
    private static final String[] SCENE_COLUMNS = {"familyId", "roomId", "sceneName", "pic", "imgUrl", "type", "onOffFlag"};

    /**
     * A family's scenes and their binds: a new scene (191) kept as a "scene" row with a new
     * sceneNo (a custom scene, onOffFlag 2, unless the request names its flag) and answered as
     * "scene"; a changed one (192: name, picture) written into its row; a deleted one (193)
     * dropped with its "sceneBind" rows and answered with its sceneNo and uid;
     * binds changed (195) written into their "sceneBind" rows (kept by 194) and answered with them
     * as "successList", binds deleted (196) dropped and answered with their sceneBindId as
     * "successList" (each with its sceneNo and an empty "failList"). A scene or bind the server
     * doesn't hold is not there (26, or a "failList" entry of that status).
     */
    private synchronized void keepScene(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String sceneNo = request.optString("sceneNo");
        JSONObject scene = rowWith("scene", "sceneNo", sceneNo);
        reply.put("status", 0);
        if (cmd == 191) {
            scene = new JSONObject().put("sceneNo", randomHex(32)).put("userId", userId);
            for (String column : SCENE_COLUMNS) {
                scene.putOpt(column, request.opt(column));
            }
            // the app reads 0 and 1 as the family's all-off and all-on scenes, 2 as one the user made
            scene.put("onOffFlag", request.optInt("onOffFlag", 2));
            heldRows("scene").put(scene.put("delFlag", 0).put("createTime", now).put("updateTime", now));
            reply.put("scene", scene);
            return;
        }
        reply.put("sceneNo", sceneNo);
        if (scene == null) {
            reply.put("status", 26);
        } else if (cmd == 192) {
            for (String column : SCENE_COLUMNS) {
                if (!"familyId".equals(column)) {
                    scene.putOpt(column, request.opt(column));
                }
            }
            scene.put("updateTime", now);
        } else if (cmd == 193) {
            removeRows("scene", "sceneNo", sceneNo);
            removeRows("sceneBind", "sceneNo", sceneNo);
            reply.put("uid", scene.optString("uid"));
        } else {
            JSONArray asked = request.optJSONArray("sceneBindList");
            JSONArray done = new JSONArray();
            JSONArray failed = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String bindId = asked.getJSONObject(i).optString("sceneBindId");
                JSONObject bind = rowWith("sceneBind", "sceneBindId", bindId);
                if (bind == null || !sceneNo.equals(bind.optString("sceneNo"))) {
                    failed.put(new JSONObject().put("sceneBindId", bindId).put("status", 26));
                } else if (cmd == 195) {
                    copy(asked.getJSONObject(i), bind.put("updateTime", now));
                    done.put(bind);
                } else {
                    removeRows("sceneBind", "sceneBindId", bindId);
                    done.put(new JSONObject().put("sceneBindId", bindId).put("uid", bind.optString("uid")));
                }
            }
            reply.put("successList", done).put("failList", failed);
        }
    }

    /**
     * A held linkage changed (165: its name and condition relation when sent, and its conditions
     * and outputs added with new ids, changed and deleted as the request's lists say; answered with
     * the linkage's fields, its time as a date-time text, and the lists as kept, the deleted ones
     * by their ids), deleted (166: with its conditions and outputs; answered with its id in
     * "successList") or switched on or off (167: its isPause; answered with its id and the time in
     * seconds).
     */
    private synchronized void keepLinkage(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        String linkageId = request.optString("linkageId");
        JSONObject linkage = rowWith("linkage", "linkageId", linkageId);
        reply.put("status", 0).put("linkageId", linkageId);
        if (cmd == 166) {
            for (String table : new String[]{"linkage", "linkageCondition", "linkageOutput"}) {
                removeRows(table, "linkageId", linkageId);
            }
            reply.put("successList", new JSONArray().put(linkageId)).put("failList", new JSONArray());
            return;
        }
        linkage.put("updateTime", now);
        if (cmd == 167) {
            linkage.put("isPause", request.optInt("isPause"));
            reply.put("updateTime", (int) (now / 1000));
            return;
        }
        linkage.putOpt("linkageName", request.opt("linkageName")).putOpt("conditionRelation", request.opt("conditionRelation"));
        reply.put("linkageName", linkage.optString("linkageName")).put("conditionRelation", linkage.optString("conditionRelation"))
                .put("type", linkage.optInt("type"))
                .put("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(now)));
        for (String list : new String[]{"linkageCondition", "linkageOutput"}) {
            JSONArray asked = request.optJSONArray(list + "AddList");
            JSONArray kept = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject row = new JSONObject(asked.getJSONObject(i).toString()).put(list + "Id", randomHex(32))
                        .put("linkageId", linkageId).put("delFlag", 0).put("createTime", now).put("updateTime", now);
                heldRows(list).put(row);
                kept.put(row);
            }
            reply.put(list + "AddList", kept);
            asked = request.optJSONArray(list + "ModifyList");
            kept = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject row = rowWith(list, list + "Id", asked.getJSONObject(i).optString(list + "Id"));
                if (row != null) {
                    long created = row.optLong("createTime");
                    copy(asked.getJSONObject(i), row);
                    kept.put(row.put("createTime", created).put("updateTime", now));
                }
            }
            reply.put(list + "ModifyList", kept);
            asked = request.optJSONArray(list + "DeleteList");
            kept = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String id = asked.getJSONObject(i).optString(list + "Id");
                removeRows(list, list + "Id", id);
                kept.put(new JSONObject().put(list + "Id", id));
            }
            reply.put(list + "DeleteList", kept);
        }
    }

    /**
     * A mode timing changed (134: the held group takes the fields of the group sent, and each
     * timing sent takes the place of the held one with its timingId, or is added to the group with
     * a new one; answered as "timingGroup" and "timingList"), deleted (135: with its timings) or
     * paused and resumed (136: its isPause, and its type when sent); 135 and 136 are answered with
     * the group's id.
     */
    private synchronized void keepTimingGroup(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        reply.put("status", 0);
        if (cmd == 135) {
            removeRows("timingGroup", "timingGroupId", request.optString("timingGroupId"));
            removeRows("timing", "timingGroupId", request.optString("timingGroupId"));
            reply.put("timingGroupId", request.optString("timingGroupId"));
            return;
        }
        if (cmd == 136) {
            rowWith("timingGroup", "timingGroupId", request.optString("timingGroupId"))
                    .put("isPause", request.optInt("isPause")).putOpt("type", request.opt("type")).put("updateTime", now);
            reply.put("timingGroupId", request.optString("timingGroupId"));
            return;
        }
        JSONObject sentGroup = request.optJSONObject("timingGroup");
        JSONObject group = sentGroup == null ? null : rowWith("timingGroup", "timingGroupId", sentGroup.optString("timingGroupId"));
        if (group != null) {
            long created = group.optLong("createTime");
            copy(sentGroup, group);
            reply.put("timingGroup", group.put("createTime", created).put("updateTime", now));
        }
        JSONArray asked = request.optJSONArray("timingList");
        JSONArray timings = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject timing = rowWith("timing", "timingId", asked.getJSONObject(i).optString("timingId"));
            if (timing == null) {
                timing = new JSONObject().put("timingId", randomHex(32)).put("delFlag", 0).put("createTime", now);
                heldRows("timing").put(timing);
            }
            long created = timing.optLong("createTime");
            copy(asked.getJSONObject(i), timing);
            if (group != null) {
                timing.put("timingGroupId", group.optString("timingGroupId"));
            }
            timings.put(timing.put("createTime", created).put("updateTime", now));
        }
        reply.put("timingList", timings);
    }

    /**
     * A held countdown changed (110: the fields sent; answered with the countdown as kept) or
     * paused and started again (112: its isPause, and its startTime the time of the change in
     * seconds, which is answered as "updateTimeSec").
     */
    private synchronized void keepCountdown(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject countdown = rowWith("countdown", "countdownId", request.optString("countdownId")).put("updateTime", now);
        reply.put("status", 0);
        if (cmd == 112) {
            countdown.put("isPause", request.optInt("isPause")).put("startTime", (int) (now / 1000));
            reply.put("countdownId", countdown.optString("countdownId")).put("updateTimeSec", (int) (now / 1000));
            return;
        }
        for (String column : new String[]{"deviceId", "name", "order", "value1", "value2", "value3", "value4", "time",
                "freq", "pluseNum", "pluseData", "themeId"}) {
            countdown.putOpt(column, request.opt(column));
        }
        copy(countdown, reply);
    }

    /**
     * An arming (117) kept in the "security" rows: the asked security takes the new isArm (0 or 2
     * armed, 1 off), and arming it turns its family's other securities off (1), as the app keeps
     * them.
     */
    private synchronized void keepArm(String securityId, int isArm, long now) throws JSONException {
        JSONObject asked = rowWith("security", "securityId", securityId);
        JSONArray rows = addedRows("security");
        for (int i = 0; asked != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row == asked) {
                row.put("isArm", isArm).put("updateTime", now);
            } else if (isArm != 1 && asked.optString("familyId").equals(row.optString("familyId"))) {
                row.put("isArm", 1).put("updateTime", now);
            }
        }
    }

    /**
     * The family's messages from the message tables (rows added as "messageCommon",
     * "messageSecurity"), of the user or of no one user. 172, a page of a table, newest first, at
     * most count of them, as "data" with its tableName; asked as the message centre asks
     * (UserMessageManager: the family in uid, the table in messageId, and as startTime and
     * endTime the sequences it holds, the newest for newer messages, the oldest shown for older
     * ones; -1 no bound) or as QueryData asks (familyId, tableName, minSequence, maxSequence,
     * readCount); a type other than -1 asks for that type, numbered by classifiedSequence. 171,
     * the family's last message of each device since lastUpdateTime (the message's time), from
     * start, at most limit, as "data" with total, start and limit.
     */
    private synchronized void answerMessages(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        String familyId = request.optString("familyId", request.optString("uid"));
        String tableName = cmd == 172 ? request.optString("tableName", request.optString("messageId")) : "messageCommon";
        long min = request.optLong("minSequence", request.optLong("startTime", -1));
        long max = request.optLong("maxSequence", request.optLong("endTime", -1));
        int count = request.optInt("readCount", request.optInt("count"));
        int type = request.optInt("type", -1);
        String numbered = type == -1 ? "sequence" : "classifiedSequence";
        List<JSONObject> messages = new ArrayList<>();
        JSONArray rows = addedRows(tableName);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            long sequence = row.optLong(numbered);
            if (familyId.equals(row.optString("familyId")) && row.optInt("delFlag") == 0
                    && (row.optString("userId").isEmpty() || row.optString("userId").equals(userId))
                    && (cmd == 171 || ((min == -1 || sequence > min) && (max == -1 || sequence < max)
                    && (type == -1 || !row.has("type") || row.optInt("type") == type)))) {
                messages.add(row);
            }
        }
        messages.sort((a, b) -> Long.compare(b.optLong(numbered), a.optLong(numbered)));
        JSONArray data = new JSONArray();
        reply.put("status", 0);
        if (cmd == 172) {
            for (int i = 0; i < messages.size() && i < count; i++) {
                data.put(messages.get(i));
            }
            reply.put("tableName", tableName).put("data", data);
            return;
        }
        List<String> devices = new ArrayList<>();
        List<JSONObject> last = new ArrayList<>();
        for (JSONObject message : messages) {
            if (!devices.contains(message.optString("deviceId"))) {
                devices.add(message.optString("deviceId"));
                if (message.optLong("time") > request.optLong("lastUpdateTime")) {
                    last.add(new JSONObject(message.toString()).put("messageLastId", "last" + message.optString("deviceId")));
                }
            }
        }
        int start = request.optInt("start");
        for (int i = start; i < last.size() && i < start + request.optInt("limit", last.size()); i++) {
            data.put(last.get(i));
        }
        reply.put("data", data).put("total", last.size()).put("start", start).put("limit", request.optInt("limit", last.size()));
    }

    /**
     * The family's messages that the conditions of a 250 name (the filter of the messages page):
     * of each condition's table ("messageSecurity", "messageCommon"), those of the user or of no
     * one user, numbered (sequence) between minSequence and maxSequence (-1 no bound), of its type
     * where the row has one, of a device listed ("device", deviceId) and of a day listed ("date",
     * day, yyyy-MM-dd of the message's time), where a list is given; newest first, at most
     * readCount of them, as "tableNameList" and one array per table.
     */
    private synchronized void answerMessagesByCondition(JSONObject request, JSONObject reply, String userId) throws JSONException {
        JSONArray conditions = request.optJSONArray("conditionList");
        JSONArray names = new JSONArray();
        java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        for (int c = 0; conditions != null && c < conditions.length(); c++) {
            JSONObject condition = conditions.getJSONObject(c);
            String tableName = condition.optString("tableName");
            long min = condition.optLong("minSequence", -1);
            long max = condition.optLong("maxSequence", -1);
            List<String> devices = new ArrayList<>();
            for (int i = 0; condition.optJSONArray("device") != null && i < condition.getJSONArray("device").length(); i++) {
                devices.add(condition.getJSONArray("device").getJSONObject(i).optString("deviceId"));
            }
            List<String> days = new ArrayList<>();
            for (int i = 0; condition.optJSONArray("date") != null && i < condition.getJSONArray("date").length(); i++) {
                days.add(condition.getJSONArray("date").getJSONObject(i).optString("day"));
            }
            List<JSONObject> messages = new ArrayList<>();
            JSONArray rows = addedRows(tableName);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                long sequence = row.optLong("sequence");
                if (request.optString("familyId").equals(row.optString("familyId")) && row.optInt("delFlag") == 0
                        && (row.optString("userId").isEmpty() || row.optString("userId").equals(userId))
                        && (min == -1 || sequence > min) && (max == -1 || sequence < max)
                        && (!row.has("type") || row.optInt("type") == condition.optInt("type"))
                        && (devices.isEmpty() || devices.contains(row.optString("deviceId")))
                        && (days.isEmpty() || days.contains(dayFormat.format(new java.util.Date(row.optLong("time") * 1000))))) {
                    messages.add(row);
                }
            }
            messages.sort((a, b) -> Long.compare(b.optLong("sequence"), a.optLong("sequence")));
            JSONArray data = new JSONArray();
            for (int i = 0; i < messages.size() && i < request.optInt("readCount"); i++) {
                data.put(messages.get(i));
            }
            names.put(tableName);
            reply.put(tableName, data);
        }
        reply.put("status", 0).put("tableNameList", names);
    }

    /**
     * A member's phones (277, the member list of a "home or away" condition): the phones
     * (identifier, phoneName) whose key requests the user logged in on, each once, as "data" with
     * the userId; a user not of the family (familyId) is no longer its member (26, with both ids).
     */
    private synchronized void answerTerminals(JSONObject request, JSONObject reply) throws JSONException {
        String userId = request.optString("userId");
        JSONObject family = givenFamily(request.optString("familyId"));
        reply.put("userId", userId).put("familyId", request.optString("familyId"));
        if (family == null || !isUsersFamily(family, userId)) {
            reply.put("status", 26);
            return;
        }
        JSONArray data = new JSONArray();
        List<String> identifiers = new ArrayList<>();
        for (Map.Entry<String, JSONObject> terminal : sessionTerminals.entrySet()) {
            if (userId.equals(sessionUsers.get(terminal.getKey()))
                    && !identifiers.contains(terminal.getValue().optString("identifier"))) {
                identifiers.add(terminal.getValue().optString("identifier"));
                data.put(terminal.getValue());
            }
        }
        reply.put("status", 0).put("data", data);
    }

    /** A new room of floorId, named and typed as asked, kept as a "room" row after the floor's others. */
    private JSONObject newRoom(String floorId, JSONObject asked, long now) throws JSONException {
        JSONObject room = new JSONObject().put("roomId", randomHex(32)).put("roomName", asked.optString("roomName"))
                .put("floorId", floorId).put("roomType", asked.optInt("roomType")).put("sequence", rowsWith("room", "floorId", floorId))
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
        heldRows("room").put(room);
        return room;
    }

    /**
     * Binds the phone ("mobile", with its areaCode) or email of a 67 to the logged-in account: its
     * "account" row takes it, and the account logs in with it instead of the one it replaces.
     */
    private void bindContact(JSONObject request, JSONObject reply, String userId, long now) throws JSONException {
        boolean phone = request.has("mobile");
        String contact = request.optString(phone ? "mobile" : "email");
        JSONObject holder = accountRow(contact);
        if ((userIds.containsKey(contact) && !userId.equals(userIds.get(contact)))
                || (holder != null && !userId.equals(holder.optString("userId")))) {
            reply.put("status", 18);
            return;
        }
        JSONObject account = rowWith("account", "userId", userId);
        String replaced = account == null ? "" : account.optString(phone ? "phone" : "email");
        String password = null;
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (user.getValue().equals(userId)) {
                password = passwords.get(user.getKey());
            }
        }
        if (password != null) {
            passwords.put(contact, password);
            userIds.put(contact, userId);
        }
        if (!replaced.isEmpty() && !replaced.equals(contact) && userId.equals(userIds.get(replaced))) {
            passwords.remove(replaced);
            userIds.remove(replaced);
        }
        if (account != null) {
            account.put(phone ? "phone" : "email", contact).put("updateTime", now);
            if (phone) {
                account.put("areaCode", request.optString("areaCode"));
            }
        }
    }

    /** The family familyId of a family list the server was given (e.g. cmd 201's), else its "family" row, or null. */
    private JSONObject givenFamily(String familyId) throws JSONException {
        for (JSONObject fields : replies.values()) {
            JSONArray families = fields.optJSONArray("familyList");
            for (int i = 0; families != null && i < families.length(); i++) {
                if (familyId.equals(families.getJSONObject(i).optString("familyId"))) {
                    return families.getJSONObject(i);
                }
            }
        }
        return familyRows("family", familyId).optJSONObject(0);
    }

    /** How many rows of tableName have value in column. */
    private synchronized int rowsWith(String tableName, String column, String value) throws JSONException {
        JSONArray rows = addedRows(tableName);
        int count = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(column))) {
                count++;
            }
        }
        return count;
    }

    /** Drops the rows of tableName that have value in column; how many it dropped. */
    private synchronized int removeRows(String tableName, String column, String value) throws JSONException {
        JSONArray rows = addedRows(tableName);
        int removed = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (value.equals(rows.getJSONObject(i).optString(column))) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> names = from.keys(); names.hasNext(); ) {
            String name = names.next();
            to.put(name, from.get(name));
        }
    }

    /**
     * A control (cmd 15) of a device the server holds, carried out as its hub does: "on" and "off"
     * set value1 of its status (0 on, 1 off), "move to level" and "fast move to level" set value2
     * (the level) and turn it on; a curtain's "open" and "close" set value1 to the position
     * sent, and "stop" leaves it there; a "combine control" (a bath heater's light with its
     * wind) sets each value N of value1
     * to value4 whose bit N of freq marks it sent. The held status row changes and the status
     * report (cmd 42) the hub then sends is returned; null for another order, which changes no
     * status here.
     */
    private synchronized JSONObject control(JSONObject request) throws JSONException {
        String order = request.optString("order");
        JSONObject status = rowWith("deviceStatus", "deviceId", request.optString("deviceId"));
        boolean level = "move to level".equals(order) || "fast move to level".equals(order);
        if (status == null || !("on".equals(order) || "off".equals(order) || level
                || "open".equals(order) || "close".equals(order) || "stop".equals(order) || "combine control".equals(order))) {
            return null;
        }
        if ("combine control".equals(order)) {
            // the bath heater's action page marks the values it sends in freq: bits 1 and 2 its
            // light (value1, value2), bit 3 its wind (value3), bit 4 its sweep (value4)
            for (int n = 1; n <= 4; n++) {
                if ((request.optInt("freq") >> n & 1) == 1) {
                    status.put("value" + n, request.optInt("value" + n));
                }
            }
        } else if ("open".equals(order) || "close".equals(order)) {
            // a curtain's motor goes to the position sent (open 100 or a percent, close 0)
            status.put("value1", request.optInt("value1"));
        } else if (!"stop".equals(order)) {
            status.put("value1", "off".equals(order) ? 1 : 0);
        }
        if (level) {
            status.put("value2", request.optInt("value2"));
        }
        long now = System.currentTimeMillis();
        status.put("updateTime", now);
        return new JSONObject().put("cmd", 42).put("serial", reportSerial.incrementAndGet())
                .put("uid", status.optString("uid")).put("deviceId", status.optString("deviceId")).put("statusType", 0)
                .put("value1", status.optInt("value1")).put("value2", status.optInt("value2"))
                .put("value3", status.optInt("value3")).put("value4", status.optInt("value4"))
                .put("alarmType", status.optInt("alarmType")).put("updateTimeSec", now / 1000);
    }

    /**
     * A device group's control (cmd 15 with its groupId), carried out as its hubs do: each live
     * member ("groupMember" row, delFlag 0 as the group's) of a held group is controlled as
     * control() does a device, and its status report (cmd 42) pushed; answered with the groupId. A
     * group the server doesn't hold, or holds deleted, no longer exists (26).
     */
    private void controlGroup(JSONObject request, JSONObject reply) throws Exception {
        JSONObject group = rowWith("deviceGroup", "groupId", request.optString("groupId"));
        if (group == null || group.optInt("delFlag") != 0) {
            reply.put("status", 26);
            return;
        }
        reply.put("status", 0).put("groupId", group.optString("groupId"));
        JSONArray members = askedRows(addedRows("groupMember"), group, "groupId", "delFlag");
        for (int i = 0; i < members.length(); i++) {
            JSONObject report = control(new JSONObject(request.toString()).put("deviceId", members.getJSONObject(i).optString("deviceId")));
            if (report != null) {
                push(report);
            }
        }
    }

    /**
     * A clothes horse's control (cmd 98) carried out as its hub does: each control value sent
     * ("motorCtrl", "lightingCtrl", ...) becomes the state of the same name ("motorState",
     * "lightingState", ...) of its held "clotheShorseStatus" row (a new row for an airer that has
     * none), and the motor's "up" and "down" take it to its end (motorPosition 100 and 0), where a
     * "stop" leaves it. Returns the hub's status report (cmd 99): the row. Its timer lengths (cmd
     * 101, those sent) are kept in the same row, and the report is its time report (cmd 102).
     */
    private synchronized JSONObject clotheShorseControl(JSONObject request) throws JSONException {
        String deviceId = request.optString("deviceId");
        long now = System.currentTimeMillis();
        JSONObject status = rowWith("clotheShorseStatus", "deviceId", deviceId);
        if (status == null) {
            status = new JSONObject().put("deviceId", deviceId).put("uid", request.optString("uid"))
                    .put("motorPosition", 0).put("delFlag", 0).put("createTime", now);
            heldRows("clotheShorseStatus").put(status);
        }
        if (request.optInt("cmd") == 101) {
            for (String time : new String[]{"lightingTime", "sterilizingTime", "heatDryingTime", "windDryingTime"}) {
                status.putOpt(time, request.opt(time));
            }
            return new JSONObject(status.put("updateTime", now).toString()).put("cmd", 102).put("serial", reportSerial.incrementAndGet());
        }
        for (String control : new String[]{"motor", "lighting", "sterilizing", "heatDrying", "windDrying", "mainSwitch"}) {
            if (!request.isNull(control + "Ctrl")) {
                status.put(control + "State", request.optString(control + "Ctrl"));
            }
        }
        String motor = request.optString("motorCtrl");
        if ("up".equals(motor) || "down".equals(motor)) {
            status.put("motorPosition", "up".equals(motor) ? 100 : 0);
        }
        status.put("updateTime", now);
        return new JSONObject(status.toString()).put("cmd", 99).put("serial", reportSerial.incrementAndGet());
    }

    /**
     * A push setting (cmd 97) kept as the user's "messagePush" row of its type, task (the
     * request's deviceId) and family: the row there is changed, else a new one with a new pushId
     * is added. Returns the row.
     */
    private synchronized JSONObject keepMessagePush(JSONObject request, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String taskId = request.optString("deviceId");
        String familyId = request.optString("familyId");
        JSONArray rows = heldRows("messagePush");
        JSONObject push = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (userId.equals(row.optString("userId")) && row.optInt("type") == request.optInt("type")
                    && taskId.equals(row.optString("taskId")) && familyId.equals(row.optString("familyId"))) {
                push = row;
            }
        }
        if (push == null) {
            push = new JSONObject().put("pushId", randomHex(32)).put("userId", userId).put("type", request.optInt("type"))
                    .put("taskId", taskId).put("familyId", familyId).put("delFlag", 0).put("createTime", now);
            rows.put(push);
        }
        for (String column : new String[]{"uid", "authorizedId", "startTime", "endTime", "week", "isPush", "day"}) {
            push.putOpt(column, request.opt(column));
        }
        return push.put("updateTime", now);
    }

    /** deviceId's "deviceSetting" row of paramId (a new one when it has none), given the type and value; the row. */
    private JSONObject keepSetting(String deviceId, String paramId, int paramType, String paramValue, long now) throws JSONException {
        JSONObject row = askedRows(addedRows("deviceSetting"), new JSONObject().put("deviceId", deviceId).put("paramId", paramId),
                "deviceId", "paramId").optJSONObject(0);
        if (row == null) {
            row = new JSONObject().put("deviceId", deviceId).put("paramId", paramId).put("delFlag", 0).put("createTime", now);
            heldRows("deviceSetting").put(row);
        }
        return row.put("paramType", paramType).put("paramValue", paramValue).put("updateTime", now);
    }

    /**
     * Writes off an account (cmd 343): every name it logs in with (its email, phone) and its
     * "account" row go, so a later login with them is refused as a wrong name or password (12).
     */
    private synchronized void writeOff(String userId) throws JSONException {
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (user.getValue().equals(userId)) {
                passwords.remove(user.getKey());
                userIds.remove(user.getKey());
            }
        }
        removeRows("account", "userId", userId);
    }

    /**
     * A room or a device the user changes, kept in its row: a room's new name (10, answered as the
     * room's columns, roomId and roomName among them); a device's new name, type, room or infrared
     * device (73, or 14 for one under a voice module, product model V0: the fields sent; answered
     * with its uid and deviceId); a device deleted (18: its "device" and "deviceStatus" rows
     * dropped; answered with its deviceId). A room or device the server doesn't hold, or holds
     * deleted (a room another phone deleted, 13), no longer exists (26).
     */
    private synchronized void keepRoomOrDevice(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject row = cmd == 10 ? rowWith("room", "roomId", request.optString("roomId"))
                : rowWith("device", "deviceId", request.optString("deviceId"));
        if (row == null || row.optInt("delFlag") != 0) {
            reply.put("status", 26);
            return;
        }
        reply.put("status", 0);
        if (cmd == 10) {
            row.put("roomName", request.optString("roomName")).putOpt("roomType", request.opt("roomType")).put("updateTime", now);
            copy(row, reply);
        } else if (cmd == 73 || cmd == 14) {
            for (String column : new String[]{"deviceName", "deviceType", "roomId", "irDeviceId"}) {
                row.putOpt(column, request.opt(column));
            }
            row.put("updateTime", now);
            reply.put("uid", row.optString("uid")).put("deviceId", row.optString("deviceId"));
        } else {
            removeRows("device", "deviceId", row.optString("deviceId"));
            removeRows("deviceStatus", "deviceId", row.optString("deviceId"));
            reply.put("deviceId", row.optString("deviceId"));
        }
    }

    /**
     * A hub's new home name (cmd 11) also as the name of its own device row (the first row of its
     * uid in the device table), and the user's sessions told that the family's device table
     * changed (113), so they read it again.
     */
    private void nameHub(String uid, String homeName, String userId, long now) throws Exception {
        JSONObject device = rowWith("device", "uid", uid);
        if (device == null) {
            return;
        }
        device.put("deviceName", homeName).put("updateTime", now);
        JSONObject bind = rowWith("userGatewayBind", "uid", uid);
        push(new JSONObject().put("cmd", 113).put("serial", reportSerial.incrementAndGet()).put("status", 0).put("uid", uid)
                .put("familyId", bind == null ? "" : bind.optString("familyId"))
                .put("tableNameList", new JSONArray().put(new JSONObject().put("tableName", "device").put("lastUpdateTime", now / 1000))), userId);
    }

    /**
     * The logged-in account's own changes: its password (36: oldPassword must be the account's, else
     * 12, as a login with it is refused; then each login name of the account takes newPassword) and
     * its nickname (70: the userName of its "account" row, a new row with its login names when it has
     * none).
     */
    private synchronized void keepAccount(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (user.getValue().equals(userId)) {
                names.add(user.getKey());
            }
        }
        reply.put("status", 0);
        if (cmd == 36) {
            if (names.isEmpty() || !passwords.get(names.get(0)).equalsIgnoreCase(request.optString("oldPassword"))) {
                reply.put("status", 12);
                return;
            }
            for (String name : names) {
                passwords.put(name, request.optString("newPassword").toUpperCase());
            }
        } else {
            JSONObject account = rowWith("account", "userId", userId);
            if (account == null) {
                account = new JSONObject().put("userId", userId).put("delFlag", 0).put("createTime", now);
                for (String name : names) {
                    account.put(name.contains("@") ? "email" : "phone", name);
                }
                heldRows("account").put(account);
            }
            account.put("userName", request.optString("nickname")).put("updateTime", now);
        }
    }

    /** The columns of a "timing" row that a timer's change (59, 211) sends. */
    private static final String[] TIMING_COLUMNS = {"uid", "deviceId", "name", "order", "value1", "value2", "value3", "value4",
            "hour", "minute", "second", "week", "freq", "pluseNum", "pluseData", "themeId", "timingType"};

    /**
     * A timer changed (59, or 211 for timing types 3, 4 and 6: the fields sent), paused or resumed
     * (58, 213: its isPause) or deleted (57, 212: its "timing" row dropped), answered with its
     * timingId; a timer the server doesn't hold no longer exists (26).
     */
    private synchronized void keepTiming(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        String timingId = request.optString("timingId");
        JSONObject timing = rowWith("timing", "timingId", timingId);
        if (timing == null) {
            reply.put("status", 26);
            return;
        }
        if (cmd == 57 || cmd == 212) {
            removeRows("timing", "timingId", timingId);
        } else if (cmd == 58 || cmd == 213) {
            timing.put("isPause", request.optInt("isPause"));
        } else {
            for (String column : TIMING_COLUMNS) {
                timing.putOpt(column, request.opt(column));
            }
        }
        timing.put("updateTime", System.currentTimeMillis());
        reply.put("status", 0).put("timingId", timingId);
    }

    /**
     * A Bluetooth lock's cloud steps: its bind (48, deviceType 107, payload with blueExtAddr, modelId)
     * to the asked family and room, kept and answered as any bind with its "userGatewayBind",
     * "gateway", "device" (with its blueExtAddr and model, named by its model's product name,
     * {@link #productName}) and "deviceStatus" rows; the private key
     * it made (257, uid, blueExtAddr, password), kept as the gateway password of its blueExtAddr,
     * bound in the lock's family, and answered with that "gateway" row and its "userGatewayBind";
     * the family a lock is bound in (248, by its uid or blueExtAddr: familyId and the family's name,
     * from a "family" row or the family list; none for a lock not bound).
     */
    private synchronized void lockBindSteps(int cmd, JSONObject request, JSONObject reply, String userId) throws JSONException {
        long now = System.currentTimeMillis();
        String uid = request.optString("uid");
        reply.put("status", 0);
        if (cmd == 48) {
            JSONObject payload = request.getJSONObject("payload");
            JSONObject bind = new JSONObject().put("bindId", randomHex(32)).put("uid", uid).put("familyId", request.optString("familyId"))
                    .put("userId", userId).put("userType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONObject gateway = new JSONObject().put("gatewayId", randomHex(32)).put("uid", uid).put("model", payload.optString("modelId"))
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now);
            String deviceId = randomHex(32);
            JSONObject device = new JSONObject().put("deviceId", deviceId).put("uid", uid).put("deviceName", productName(payload.optString("modelId")))
                    .put("deviceType", request.optInt("deviceType")).put("model", payload.optString("modelId"))
                    .put("blueExtAddr", payload.optString("blueExtAddr")).put("roomId", request.optString("roomId"))
                    .put("extAddr", uid).put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            JSONObject status = new JSONObject().put("statusId", randomHex(32)).put("deviceId", deviceId).put("uid", uid)
                    .put("online", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            heldRows("userGatewayBind").put(bind);
            heldRows("gateway").put(gateway);
            heldRows("device").put(device);
            heldRows("deviceStatus").put(status);
            reply.put("userGatewayBind", bind).put("gateway", gateway).put("device", device).put("deviceStatus", status);
        } else if (cmd == 257) {
            String blueExtAddr = request.optString("blueExtAddr");
            JSONObject lockBind = rowWith("userGatewayBind", "uid", uid);
            if (lockBind == null) {
                reply.put("status", 26);
                return;
            }
            JSONObject gateway = rowWith("gateway", "uid", blueExtAddr);
            if (gateway == null) {
                gateway = new JSONObject().put("gatewayId", randomHex(32)).put("uid", blueExtAddr).put("delFlag", 0).put("createTime", now);
                heldRows("gateway").put(gateway);
                heldRows("userGatewayBind").put(new JSONObject(lockBind.toString()).put("bindId", randomHex(32)).put("uid", blueExtAddr));
            }
            gateway.put("password", request.optString("password")).put("updateTime", now);
            reply.put("gateway", gateway).putOpt("userGatewayBind", rowWith("userGatewayBind", "uid", blueExtAddr));
        } else {
            JSONObject bind = rowWith("userGatewayBind", "uid", uid);
            JSONObject device = rowWith("device", "blueExtAddr", uid);
            if (bind == null && device != null) {
                bind = rowWith("userGatewayBind", "uid", device.optString("uid"));
            }
            if (bind == null) {
                return;
            }
            String familyId = bind.optString("familyId");
            JSONObject family = rowWith("family", "familyId", familyId);
            JSONArray families = families();
            for (int i = 0; family == null && i < families.length(); i++) {
                if (familyId.equals(families.getJSONObject(i).optString("familyId"))) {
                    family = families.getJSONObject(i);
                }
            }
            reply.put("familyId", familyId).put("familyName", family == null ? "" : family.optString("familyName"));
        }
    }

    /**
     * The devices' firmware: the version query (275) answers, for each device its deviceVersionArray
     * names (targetType 0: the device of that extAddr; 1: the gateway of that uid), each firmware type
     * it asks for whose firmware the maker published last for the device's model (addFirmware) when
     * the device runs another version, as "deviceNewVersionArray" (target, targetType, type, uid,
     * newVersion, description, upgradeTime, downloadUrl, md5, size); a lock's versions read by the app (254: uid its
     * blueExtAddr, softwareVersion and the others) are kept in its gateway row, its device rows take
     * the softwareVersion, and they are answered; a lock page's query (255: the lock's uid and deviceId,
     * "typeArr") answers, when it asks for "softwareVersion", the lock's firmware (type 12) published
     * last for its model when it runs another version, as "firmwareArray" (type, force, newVersion,
     * description, downloadUrl, md5), with its uid and deviceId.
     */
    private synchronized void firmwareSteps(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        reply.put("status", 0);
        if (cmd == 254) {
            String uid = request.optString("uid");
            JSONObject gateway = rowWith("gateway", "uid", uid);
            for (String name : new String[]{"hardwareVersion", "softwareVersion", "coordinatorVersion", "systemVersion"}) {
                if (gateway != null && request.has(name)) {
                    gateway.put(name, request.optString(name)).put("updateTime", System.currentTimeMillis());
                }
                reply.put(name, request.optString(name));
            }
            JSONArray devices = heldRows("device");
            for (int i = 0; request.has("softwareVersion") && i < devices.length(); i++) {
                if (uid.equals(devices.getJSONObject(i).optString("blueExtAddr"))) {
                    devices.getJSONObject(i).put("version", request.optString("softwareVersion")).put("updateTime", System.currentTimeMillis());
                }
            }
            return;
        }
        if (cmd == 255) {
            JSONObject lock = rowWith("device", "deviceId", request.optString("deviceId"));
            JSONObject firmware = lock == null ? null : firmwares.get(lock.optString("model") + "/12");
            JSONArray offered = new JSONArray();
            if (firmware != null && String.valueOf(request.optJSONArray("typeArr")).contains("\"softwareVersion\"")
                    && !firmware.optString("newVersion").equals(lock.optString("version"))) {
                offered.put(new JSONObject(firmware.toString()).put("type", "softwareVersion").put("force", 0));
            }
            reply.put("uid", request.optString("uid")).put("deviceId", request.optString("deviceId")).put("firmwareArray", offered);
            return;
        }
        JSONArray asked = request.optJSONArray("deviceVersionArray");
        JSONArray offered = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject entry = asked.getJSONObject(i);
            String target = entry.optString("target");
            JSONObject named = entry.optInt("targetType") == 0 ? rowWith("device", "extAddr", target) : rowWith("gateway", "uid", target);
            JSONArray types = entry.optJSONArray("firmwareTypeArray");
            for (int j = 0; named != null && types != null && j < types.length(); j++) {
                JSONObject firmware = firmwares.get(named.optString("model") + "/" + types.optInt(j));
                String runs = named.optString(entry.optInt("targetType") == 0 ? "version" : "softwareVersion");
                if (firmware != null && !firmware.optString("newVersion").replaceFirst("^[vV]", "").equals(runs.replaceFirst("^[vV]", ""))) {
                    offered.put(new JSONObject(firmware.toString()).put("target", target).put("targetType", entry.optInt("targetType"))
                            .put("type", types.optInt(j)).put("uid", named.optString("uid")));
                }
            }
        }
        reply.put("deviceNewVersionArray", offered);
    }

    /**
     * A device back on the home network on a new firmware makes it known (".../device/online?mac=&version=",
     * its MAC as the app keeps it, a device's extAddr): each device of that extAddr runs that version
     * (see reportDeviceVersion).
     */
    private void keepReportedVersion(String mac, String version) throws Exception {
        JSONArray devices = heldRows("device");
        for (int i = 0; i < devices.length(); i++) {
            if (mac.equalsIgnoreCase(devices.getJSONObject(i).optString("extAddr"))) {
                reportDeviceVersion(devices.getJSONObject(i).optString("deviceId"), version);
            }
        }
    }

    /**
     * A Bluetooth lock's records read by the app (251, a page of "allList" of authorizedId, type,
     * time, mode) are kept as the lock's "statusRecord" rows (their text by their kind,
     * {@link #lockRecordText}; type 1, an alarm, by the app's alarm list, {@link #lockAlarm}), in its
     * family, with the next sequences, each once (one the lock already holds with the same time,
     * authorizedId and kind is not kept again), and the user's
     * sessions are told its statusRecord table changed (113), as after any record; a page of other
     * rows (a lock's users, without a time) is answered and not kept.
     */
    private void keepLockRecords(JSONObject request, JSONObject reply, String userId) throws Exception {
        reply.put("status", 0);
        JSONObject device = rowWith("device", "deviceId", request.optString("deviceId"));
        JSONArray list = request.optJSONArray("allList");
        if (device == null || list == null || list.length() == 0 || !list.getJSONObject(0).has("time")) {
            return;
        }
        JSONObject bind = rowWith("userGatewayBind", "uid", device.optString("uid"));
        String familyId = bind == null ? "" : bind.optString("familyId");
        long now = System.currentTimeMillis();
        synchronized (this) {
            JSONArray rows = heldRows("statusRecord");
            long sequence = 0;
            for (int i = 0; i < rows.length(); i++) {
                sequence = Math.max(sequence, rows.getJSONObject(i).optLong("sequence"));
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                JSONObject same = new JSONObject().put("deviceId", device.optString("deviceId")).put("time", record.optInt("time"))
                        .put("value2", record.optInt("authorizedId")).put("value4", record.optInt("type"));
                if (askedRows(rows, same, "deviceId", "time", "value2", "value4").length() > 0) {
                    continue;
                }
                boolean alarm = lockAlarm(device, record.optInt("authorizedId"), record.optInt("type"));
                sequence++;
                rows.put(new JSONObject().put("messageId", randomHex(32)).put("uid", device.optString("uid"))
                        .put("familyId", familyId).put("deviceId", device.optString("deviceId"))
                        .put("deviceType", device.optInt("deviceType")).put("time", record.optInt("time"))
                        .put("text", lockRecordText(record.optInt("authorizedId"), record.optInt("type"), alarm))
                        .put("type", alarm ? 1 : 0).put("value1", record.optInt("mode")).put("value2", record.optInt("authorizedId"))
                        .put("value4", record.optInt("type")).put("sequence", sequence).put("classifiedSequence", sequence)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now));
            }
        }
        push(new JSONObject().put("cmd", 113).put("serial", reportSerial.incrementAndGet()).put("status", 0).put("uid", device.optString("uid"))
                .put("familyId", familyId).put("tableNameList", new JSONArray().put(new JSONObject().put("tableName", "statusRecord"))), userId);
    }

    /**
     * Whether a lock's record (its user authorizedId, its kind) is an alarm, by the list the app's
     * LockAuthTextUtil.isAlarmUnlock keeps, from the held rows: for user 65535, or any user of a lock
     * that reports none (a ZigBee lock, without a blueExtAddr, unless its model's held deviceDesc
     * is a fingerprint lock's, type "a,b,107" of deviceFlag 3 or 5; or an X5 lock, 300 of sub type
     * 401), kinds 5, 6, 12, 15, 16, 17, 25, 26, 27, 29, and 19 unless the lock's held "key_alarm"
     * setting is a number other than 1; for another user, when bits 16-23 of the kind are 2.
     */
    private boolean lockAlarm(JSONObject device, int authorizedId, int kind) throws JSONException {
        int type = device.optInt("deviceType");
        int subType = device.optInt("subDeviceType");
        JSONObject desc = rowWith("deviceDesc", "model", device.optString("model"));
        String[] types = desc == null ? new String[0] : desc.optString("type").split("@")[0].split(",");
        boolean fingerprint = desc != null && (desc.optInt("deviceFlag") == 3 || desc.optInt("deviceFlag") == 5)
                && types.length == 3 && "107".equals(types[2]);
        boolean zigbeeLock = (type == 107 || type >= 300 && type < 1000 && Arrays.asList(400, 401, 462, 463).contains(subType))
                && device.optString("blueExtAddr").trim().isEmpty();
        if (authorizedId != 65535 && !(zigbeeLock && !fingerprint) && !(type == 300 && subType == 401)) {
            return (kind >>> 16 & 0xff) == 2;
        }
        if (kind == 19) {
            JSONObject setting = askedRows(addedRows("deviceSetting"), new JSONObject().put("deviceId", device.optString("deviceId"))
                    .put("paramId", "key_alarm"), "deviceId", "paramId").optJSONObject(0);
            String keyAlarm = setting == null ? "" : setting.optString("paramValue");
            try {
                return keyAlarm.isEmpty() || Integer.parseInt(keyAlarm) == 1;
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return Arrays.asList(5, 6, 12, 15, 16, 17, 25, 26, 27, 29).contains(kind);
    }

    /**
     * A held hub's rows for the answer to its bind (215): its "gateway" row, and its devices' rows
     * ("device" rows with its uid) as "deviceList" with their "deviceStatusList"; nothing for a hub
     * it doesn't hold.
     */
    private synchronized void hubRows(String uid, JSONObject reply) throws JSONException {
        if (!hubUids.contains(uid)) {
            return;
        }
        JSONArray devices = new JSONArray();
        JSONArray statuses = new JSONArray();
        JSONArray rows = addedRows("device");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject device = rows.getJSONObject(i);
            if (uid.equals(device.optString("uid")) && device.optInt("delFlag") == 0) {
                devices.put(device);
                JSONObject status = rowWith("deviceStatus", "deviceId", device.optString("deviceId"));
                if (status != null) {
                    statuses.put(status);
                }
            }
        }
        reply.putOpt("gateway", rowWith("gateway", "uid", uid)).put("deviceList", devices).put("deviceStatusList", statuses);
    }

    /**
     * A lock record's text by its kind (the lock's record type, its value4): the user who opened
     * the door and how (1 fingerprint, 2 password, 3 card, 4 temporary password), the key (5), or
     * the lock's alarm of that kind, a record of that kind when it is no alarm ({@link #lockAlarm}).
     */
    private static String lockRecordText(int authorizedId, int type, boolean alarm) {
        String[] ways = {"a fingerprint", "a password", "a card", "a temporary password"};
        if (type >= 1 && type <= ways.length) {
            return "User " + authorizedId + " opened the door with " + ways[type - 1];
        }
        return type == 5 ? "The door was opened with the key" : (alarm ? "Lock alarm, kind " : "Lock record, kind ") + type;
    }

    /**
     * A model's product name as its held description gives it (the "deviceDesc" row of the model,
     * its "deviceLanguage" row's productName); "" for a model it holds no description of.
     */
    private synchronized String productName(String model) throws JSONException {
        JSONObject desc = rowWith("deviceDesc", "model", model);
        JSONObject language = desc == null ? null : rowWith("deviceLanguage", "dataId", desc.optString("deviceDescId"));
        return language == null ? "" : language.optString("productName");
    }

    /**
     * A Bluetooth lock's door users, kept as "doorUserBind" rows (the table the app reads): one bound
     * (242, the user's fields as sent) is kept with a new bindId and answered as "doorUserBind"; one
     * unbound (243) is marked deleted; one edited (244, by extAddr and authorizedId) takes the fields
     * sent. An unbind or edit of a user it doesn't hold is refused (1).
     */
    private synchronized void keepDoorUser(int cmd, JSONObject request, JSONObject reply) throws JSONException {
        long now = System.currentTimeMillis();
        reply.put("status", 0);
        JSONObject held = null;
        JSONArray rows = heldRows("doorUserBind");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optInt("delFlag") == 0 && row.optString("extAddr").equals(request.optString("extAddr"))
                    && row.optInt("authorizedId") == request.optInt("authorizedId")) {
                held = row;
            }
        }
        if (cmd == 242) {
            JSONObject user = new JSONObject(request.toString());
            for (String sent : new String[]{"cmd", "serial", "userUpdateTime", "ver", "qs", "userName", "sessionId"}) {
                user.remove(sent);
            }
            user.put("bindId", randomHex(32)).put("delFlag", 0).put("createTime", now).put("updateTime", now);
            if (held != null) {
                held.put("delFlag", 1).put("updateTime", now);
            }
            rows.put(user);
            reply.put("doorUserBind", user.toString());
        } else if (held == null) {
            reply.put("status", 1);
        } else if (cmd == 243) {
            held.put("delFlag", 1).put("updateTime", now);
        } else {
            for (Iterator<String> names = request.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!Arrays.asList("cmd", "serial", "userUpdateTime", "familyId", "ver", "qs", "userName", "sessionId", "uid").contains(name)) {
                    held.put(name, request.get(name));
                }
            }
            held.put("updateTime", now);
        }
    }

    /** The rows held as tableName, added to the table when it has none yet. */
    private synchronized JSONArray heldRows(String tableName) {
        JSONArray rows = tables.get(tableName);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(tableName, rows);
        }
        return rows;
    }

    private synchronized JSONObject rowWith(String tableName, String column, String value) throws JSONException {
        JSONArray rows = tables.get(tableName);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(column))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The "account" row of an account name (its email or phone), or null. */
    private JSONObject accountRow(String userName) throws JSONException {
        JSONObject row = rowWith("account", "email", userName);
        return row != null ? row : rowWith("account", "phone", userName);
    }

    private void login(JSONObject request, JSONObject reply, String sessionId) throws JSONException {
        String userName = request.optString("userName");
        String password = passwords.get(userName);
        boolean ok = password != null && password.equalsIgnoreCase(request.optString("password"));
        String uid = request.optString("uid");
        if (!ok) {
            reply.put("status", 12);
            return;
        }
        if (!uid.isEmpty() && !isHub(uid)) {
            // a hub the family doesn't have: offline to this user
            reply.put("status", 8);
            return;
        }
        sessionUsers.put(sessionId, userIds.get(userName));
        reply.put("status", 0);
        reply.put("userId", userIds.get(userName));
        if (!uid.isEmpty()) {
            reply.put("versionID", 1);
        }
    }

    /** A hub added with {@link #addHub}, or one that a row of the device table hangs under. */
    private synchronized boolean isHub(String uid) {
        JSONArray devices = addedRows("device");
        for (int i = 0; i < devices.length(); i++) {
            if (uid.equals(devices.optJSONObject(i).optString("uid"))) {
                return true;
            }
        }
        return hubUids.contains(uid);
    }

    /** Verification codes, registration and password reset (see the class comment). */
    private void account(int cmd, JSONObject request, JSONObject reply, String sessionId) throws JSONException {
        String contact = request.optString(cmd == 68 || cmd == 69 ? "email" : "phone");
        int status = 0;
        if (cmd == 49 || cmd == 68) {
            boolean exists = passwords.containsKey(contact);
            if (request.optInt("type") == 0 && exists) {
                status = 13;
            } else if (request.optInt("type") == 1 && !exists) {
                status = 16;
            } else if (request.optInt("type") == 2 && (exists || accountRow(contact) != null)) {
                // a phone or email to bind that an account has already
                status = 18;
            } else {
                codes.put(contact, String.format("%06d", random.nextInt(1000000)));
            }
            if (cmd == 49 && status == 0) {
                // the phone's area code: as asked, else as its account has it
                JSONObject account = accountRow(contact);
                String areaCode = request.optString("areaCode");
                reply.put("areaCode", areaCode.isEmpty() && account != null ? account.optString("areaCode") : areaCode);
            }
        } else if (cmd == 50 || cmd == 69) {
            if (request.optString("code").equals(codes.get(contact))) {
                checkedContacts.put(sessionId, contact);
            } else {
                status = 15;
            }
        } else if (cmd == 51) {
            // the account is in the field the registration names: "phone", or "email" for one by email
            String userName = request.optString(request.has("phone") ? "phone" : "email");
            if (passwords.containsKey(userName)) {
                status = 13;
            } else {
                reply.put("userId", addUser(userName, request.optString("password")));
            }
        } else {
            String checked = checkedContacts.get(sessionId);
            for (Map.Entry<String, String> user : userIds.entrySet()) {
                if (checked == null && user.getValue().equals(sessionUsers.get(sessionId))) {
                    // no code checked: the logged-in user's own account
                    checked = user.getKey();
                }
            }
            if (checked == null || !passwords.containsKey(checked)) {
                status = 1;
            } else {
                passwords.put(checked, request.optString("password").toUpperCase());
            }
        }
        reply.put("status", status);
    }

    /**
     * A pk packet when key is null, else a dk packet encrypted with key (also the packets of the
     * device and hub stand-ins on the LAN, with an empty session id).
     */
    public static byte[] pack(JSONObject json, String sessionId, String key) throws Exception {
        boolean isPk = key == null;
        byte[] body = SecurityAes.encrypt(json.toString().getBytes(StandardCharsets.UTF_8), key, isPk);
        int length = HEAD_LENGTH + body.length;
        byte[] packet = new byte[length];
        packet[0] = 'h';
        packet[1] = 'd';
        packet[2] = (byte) (length >> 8);
        packet[3] = (byte) length;
        packet[4] = (byte) (isPk ? 'p' : 'd');
        packet[5] = 'k';
        long crc = crc32(body);
        packet[6] = (byte) (crc >> 24);
        packet[7] = (byte) (crc >> 16);
        packet[8] = (byte) (crc >> 8);
        packet[9] = (byte) crc;
        byte[] session = String.format("%-32s", sessionId).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(session, 0, packet, 10, 32);
        System.arraycopy(body, 0, packet, HEAD_LENGTH, body.length);
        return packet;
    }

    private static boolean crcMatches(byte[] packet, byte[] body) {
        long crc = crc32(body);
        long inHead = ((packet[6] & 0xFFL) << 24) | ((packet[7] & 0xFFL) << 16) | ((packet[8] & 0xFFL) << 8) | (packet[9] & 0xFFL);
        return crc == inHead;
    }

    private static long crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
