// Stand-in for the app's servers (none of them can be reached here): ONE plain loopback server,
// for tests and for trying the app, not a copy of any real service.
//
// It listens on 127.0.0.1 only:
//  - HTTP  GET  /rac        the base-URL list (the 1250 fields: ac, ims, imsres, web ...)
//  - HTTP  POST /comports   lt=1 ringID or lt=2 mblDc+mbl -> {success, ringID, authServerIP, comPort}
//  - UDP   the auth/chat server, speaking the app's packet format (CommunicationProvider's frames:
//          chunks, acknowledgements, the protocol's encryption, JSON or binary data). Each
//          request's action goes to the handler registered with on(action, handler); its reply
//          goes back with the request's pckId. Actions without a handler get no reply.
// State lives in memory: users (ring id, phone, password, friends), sessions and sent codes.
// send(user, action, json) pushes a message to a signed-in user (used to relay what one user
// sends to another).
//
// How tests start it: StubServer server = StubServer.start(0, 0);   (free ports)
//                     then set the app's setting "pref_rac_url" to server.getRacUrl();
//                     ... server.stop();
// (src/test/java/com/lantazo/testsupport/TestServer does both and signs a user in.)
// From a shell: java ... com.lantazo.server.StubServer [httpPort [udpPort]]   (default 8310, 8311)
//
// Each part adds its actions in its own file stubs/com/lantazo/server/<Part>Actions.java with
// `static void install(StubServer server)`; installParts() below calls them, one line a part.
package com.lantazo.server;

import com.lantazo.imsdk.DataEncryption;
import com.lantazo.utils.PasswordCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    private static final int CHUNK = 8000;

    /** Handles one request; returns the reply (a JSONObject, a Binary, or null for no reply). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request as the server got it. */
    public static class Request {
        public int action;
        public JSONObject json;
        public User user;          // the signed-in user the session id names, or null
        public SocketAddress from;
        public StubServer server;
        String key = "";
        boolean sessionLess;

        /** A reply skeleton: actn, pckId (so the app matches it), sucs. */
        public JSONObject reply(boolean success) throws Exception {
            JSONObject reply = new JSONObject();
            reply.put("actn", action);
            reply.put("pckId", json.optString("pckId", ""));
            reply.put("sucs", success);
            return reply;
        }

        public JSONObject fail(int rc, String message) throws Exception {
            JSONObject reply = reply(false);
            reply.put("rc", rc);
            if (message != null) {
                reply.put("mg", message);
            }
            return reply;
        }
    }

    /** A binary reply (check byte above 1): attributes as app.packet.PacketParser reads them. */
    public static class Binary {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Binary attr(int code, byte[] value) {
            out.write(code >> 8);
            out.write(code);
            out.write(value.length >> 8);
            out.write(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        public Binary number(int code, long value) {
            return attr(code, longBytes(value));
        }

        public Binary text(int code, String value) {
            return attr(code, value.getBytes());
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** A user of the stand-in. */
    public static class User {
        public long ringId;
        public long utId;
        public String name;
        public String dialingCode = "";
        public String mobile = "";
        public String email = "";
        public String passwordHash = "";   // PasswordCrypto of the password; also the usrPw handed out at
                                           // sign-in, which keys the user's session-less packets
        public String sessionId;
        public SocketAddress address;
        public final Map<Long, Integer> friends = new LinkedHashMap<>();   // utId -> friendship status seen by this user
        public final Map<String, Object> data = new ConcurrentHashMap<>();  // whatever a part keeps per user

        public JSONObject profileJson() throws Exception {
            JSONObject p = new JSONObject();
            p.put("uId", String.valueOf(ringId));
            p.put("utId", utId);
            p.put("fn", name);
            p.put("mbl", mobile);
            p.put("mblDc", dialingCode);
            p.put("prIm", "");
            return p;
        }
    }

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Long, User> usersByRingId = new ConcurrentHashMap<>();
    private final Map<String, User> usersBySession = new ConcurrentHashMap<>();
    private final Map<String, String> codesByPhone = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream[]> partial = new HashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** Per action, the index in received past the last request that awaitReceived returned. */
    private final Map<Integer, Integer> awaitSeen = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(21000000);
    /** Shared by every server started in this process: the app drops a server packet id it has seen. */
    private static final AtomicLong nextServerPacketId = new AtomicLong(1);
    /**
     * Messages go out a network's round trip later, in order: the app keeps a request's packet id
     * only once its send call returns, so an answer from loopback must not come before that.
     */
    private static final long LATENCY_MS = 50;
    private final ScheduledExecutorService outgoing = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StubServer-out");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private DatagramSocket udp;
    private Thread udpThread;
    private volatile boolean running;

    // ------------------------------------------------------------------ start and stop

    public static StubServer start(int httpPort, int udpPort) throws Exception {
        StubServer server = new StubServer();
        server.open(httpPort, udpPort);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8310;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8311;
        StubServer server = start(httpPort, udpPort);
        User demo = StartActions.addDemoVendor(server);
        System.out.println("StubServer on http://" + HOST + ":" + server.getHttpPort() + "/ and udp " + HOST + ":" + server.getUdpPort()
                + "; demo user ring id " + demo.ringId + ", phone +880 1711000001, password pass1234");
    }

    private void open(int httpPort, int udpPort) throws Exception {
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(HOST), udpPort));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        http.createContext("/rac", this::serveRac);
        http.createContext("/comports", this::serveComports);
        http.start();
        running = true;
        udpThread = new Thread(this::receiveLoop, "StubServer-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        StartActions.install(this);
        installParts();
    }

    /** The other parts' actions: one line a part. */
    private void installParts() {
        ProfileActions.install(this);
        CallsActions.install(this);
        AdsActions.install(this);
        LiveActions.install(this);
        MarketActions.install(this);
        WalletActions.install(this);
        FeedActions.install(this);
        MessengerActions.install(this);
    }

    public void stop() {
        running = false;
        outgoing.shutdownNow();
        if (http != null) {
            http.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public String getRacUrl() {
        return "http://" + HOST + ":" + getHttpPort() + "/rac";
    }

    /** Serves an HTTP path prefix (e.g. a part's endpoints on this same loopback server). */
    public void onHttp(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    public void on(int action, Handler handler) {
        handlers.put(action, handler);
    }

    /** The handler registered for the action, or null (lets a part share an action with another). */
    public Handler handler(int action) {
        return handlers.get(action);
    }

    // ------------------------------------------------------------------ store

    public User addUser(String name, String dialingCode, String mobile, String password) {
        User user = new User();
        user.ringId = nextId.incrementAndGet();
        user.utId = user.ringId + 1000000;
        user.name = name;
        user.dialingCode = dialingCode;
        user.mobile = mobile;
        user.passwordHash = password == null ? "" : PasswordCrypto.getEncryptedPassword(password);
        usersByRingId.put(user.ringId, user);
        return user;
    }

    public User userByRingId(String ringId) {
        try {
            return usersByRingId.get(Long.parseLong(ringId.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    public User userByUtId(long utId) {
        for (User user : usersByRingId.values()) {
            if (user.utId == utId) {
                return user;
            }
        }
        return null;
    }

    public User userByPhone(String dialingCode, String mobile) {
        for (User user : usersByRingId.values()) {
            if (user.mobile.equals(mobile) && user.dialingCode.replace("+", "").equals(dialingCode == null ? "" : dialingCode.replace("+", ""))) {
                return user;
            }
        }
        return null;
    }

    public List<User> users() {
        return new ArrayList<>(usersByRingId.values());
    }

    /** Opens a session for the user, as a successful sign-in does; returns its id. */
    public String openSession(User user) {
        if (user.sessionId != null) {
            usersBySession.remove(user.sessionId);
        }
        user.sessionId = "s" + user.utId + "-" + System.nanoTime();
        usersBySession.put(user.sessionId, user);
        return user.sessionId;
    }

    public void closeSession(User user) {
        if (user.sessionId != null) {
            usersBySession.remove(user.sessionId);
            user.sessionId = null;
        }
    }

    public User userBySession(String sessionId) {
        return sessionId == null ? null : usersBySession.get(sessionId);
    }

    /** A verification code "sent" to a phone (there is no SMS here: tests read it from the server). */
    public String newCode(String dialingCode, String mobile) {
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        codesByPhone.put(dialingCode + mobile, code);
        return code;
    }

    public String lastCode(String dialingCode, String mobile) {
        return codesByPhone.get(dialingCode + mobile);
    }

    /** Every JSON request received, oldest first (for tests). */
    public List<JSONObject> received() {
        return Collections.unmodifiableList(received);
    }

    /** The latest request of this action, or null. */
    public JSONObject lastReceived(int action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).optInt("actn") == action) {
                return received.get(i);
            }
        }
        return null;
    }

    /**
     * Waits up to timeoutMs for a request of this action that no earlier call returned; returns it
     * or null.
     */
    public JSONObject awaitReceived(int action, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            List<JSONObject> list = received;
            for (int i = awaitSeen.getOrDefault(action, 0); i < list.size(); i++) {
                if (list.get(i).optInt("actn") == action) {
                    awaitSeen.put(action, i + 1);
                    return list.get(i);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    // ------------------------------------------------------------------ HTTP

    private void serveRac(HttpExchange exchange) {
        try {
            String base = "http://" + HOST + ":" + getHttpPort() + "/";
            JSONObject json = new JSONObject();
            json.put("ac", base);
            json.put("ims", base + "ims/");
            json.put("imsres", base + "imsres/");
            json.put("stmapi", base + "stmapi/");
            json.put("stmres", base + "stmres/");
            json.put("vodapi", base + "vodapi/");
            json.put("vodres", base + "vodres/");
            json.put("web", base + "web/");
            json.put("pmntUrl", base + "payment/");
            json.put("adsc", base + "ads/");
            json.put("teamFlags", base + "flags/");
            json.put("utId", 1);
            json.put("dd", 8);
            json.put("cv", 1);
            respond(exchange, json.toString());
        } catch (Exception e) {
            respond(exchange, "{}");
        }
    }

    private void serveComports(HttpExchange exchange) {
        try {
            Map<String, String> form = readForm(exchange);
            JSONObject json = new JSONObject();
            User user = null;
            if ("1".equals(form.get("lt"))) {
                user = userByRingId(form.getOrDefault("ringID", ""));
            } else if ("2".equals(form.get("lt"))) {
                String dc = form.getOrDefault("mblDc", "");
                String mbl = form.getOrDefault("mbl", "");
                user = userByPhone(dc, mbl);
            }
            if (user == null && !"2".equals(form.get("lt"))) {
                json.put("success", false);
                json.put("rc", 24);
                json.put("mg", "No account with this ID.");
            } else {
                json.put("success", true);
                if (user != null) {
                    json.put("ringID", String.valueOf(user.ringId));
                }
                json.put("authServerIP", HOST);
                json.put("comPort", getUdpPort());
            }
            respond(exchange, json.toString());
        } catch (Exception e) {
            respond(exchange, "{\"success\":false,\"rc\":0}");
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void respond(HttpExchange exchange, String body) {
        try {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------ UDP

    private void receiveLoop() {
        byte[] buffer = new byte[65535];
        while (running) {
            try {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                udp.receive(datagram);
                byte[] bytes = new byte[datagram.getLength()];
                System.arraycopy(datagram.getData(), datagram.getOffset(), bytes, 0, bytes.length);
                onDatagram(bytes, datagram.getSocketAddress());
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onDatagram(byte[] bytes, SocketAddress from) throws Exception {
        Frame frame = Frame.parse(bytes);
        if (frame.type == FRAME_ACK) {
            return; // the app acknowledged a message pushed to it
        }
        if (frame.type == 1) {
            return; // keep-alive: the session is still used
        }
        if (frame.chunkId != null) {
            sendAck(frame.chunkId, from);
        }
        byte[] data = frame.data;
        if (frame.count > 1 || frame.divided) {
            data = join(frame, from);
            if (data == null) {
                return;
            }
        }
        Request request = new Request();
        JSONObject json = decrypt(data, frame, request);
        if (json == null) {
            return;
        }
        received.add(json);
        request.action = json.optInt("actn", frame.action);
        request.json = json;
        request.user = userBySession(json.optString("sId", null));
        request.from = from;
        request.server = this;
        if (request.user != null) {
            request.user.address = from;
        }
        Handler handler = handlers.get(request.action);
        if (handler == null) {
            return;
        }
        Object reply;
        try {
            reply = handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (reply != null) {
            sendMessage(from, request.action, json.optString("pckId", null), 0, reply, request.key, frame.sessionLess);
        }
    }

    private byte[] join(Frame frame, SocketAddress from) {
        synchronized (partial) {
            String key = from + "/" + frame.packetId;
            ByteArrayOutputStream[] parts = partial.get(key);
            if (parts == null) {
                parts = new ByteArrayOutputStream[Math.max(1, frame.count)];
                partial.put(key, parts);
            }
            if (frame.index < parts.length && parts[frame.index] == null) {
                parts[frame.index] = new ByteArrayOutputStream();
                parts[frame.index].write(frame.data, 0, frame.data.length);
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (ByteArrayOutputStream part : parts) {
                if (part == null) {
                    return null;
                }
                byte[] b = part.toByteArray();
                all.write(b, 0, b.length);
            }
            partial.remove(key);
            return all.toByteArray();
        }
    }

    /** Session-less packets use the key the user got at sign-in, or none before the first sign-in. */
    private String keyForSessionLess(Frame frame) {
        User user = usersByRingId.get(frame.ringId);
        return user != null ? user.passwordHash : "";
    }

    private JSONObject decrypt(byte[] data, Frame frame, Request request) {
        List<String> keys = new ArrayList<>();
        if (frame.sessionLess) {
            keys.add(keyForSessionLess(frame));
            keys.add("");
        } else {
            keys.add(DataEncryption.getSessionlessKey(HOST, frame.ringId));
        }
        for (String key : keys) {
            try {
                byte[] plain = key.length() > 0 ? DataEncryption.decryptData(data, key.getBytes(), 0) : data;
                JSONObject json = new JSONObject(new String(plain, "UTF-8").trim());
                request.key = key;
                request.sessionLess = frame.sessionLess;
                return json;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private void sendAck(String chunkId, SocketAddress to) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FRAME_ACK);
        out.write(16);
        writeField(out, 10, chunkId.getBytes());
        byte[] bytes = out.toByteArray();
        udp.send(new DatagramPacket(bytes, bytes.length, to));
    }

    /**
     * Sends a message (JSON or Binary) to an address: encrypted with key, cut into chunks when
     * large. clientPacketId names the request it answers; serverPacketId > 0 marks a push.
     */
    private void sendMessage(SocketAddress to, int action, String clientPacketId, long serverPacketId, Object message, String key, boolean sessionLess) throws Exception {
        byte[] data;
        int checkByte;
        if (message instanceof Binary) {
            data = ((Binary) message).bytes();
            checkByte = 2;
        } else {
            data = message.toString().getBytes("UTF-8");
            checkByte = 0;
        }
        if (key != null && key.length() > 0) {
            data = DataEncryption.encryptData(data, key.getBytes(), 0);
        }
        int count = Math.max(1, (data.length + CHUNK - 1) / CHUNK);
        String packetId = "sp" + nextServerPacketId.incrementAndGet();
        for (int i = 0; i < count; i++) {
            int from = i * CHUNK;
            int len = Math.min(CHUNK, data.length - from);
            byte[] part = new byte[Math.max(0, len)];
            System.arraycopy(data, from, part, 0, part.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(FRAME_MESSAGE);
            out.write(16 + (sessionLess ? 8 : 0) + (count > 1 ? 1 : 0));
            writeField(out, 1, new byte[]{(byte) (action >> 8), (byte) action});
            writeField(out, 3, new byte[]{(byte) checkByte});
            if (count > 1) {
                writeField(out, 4, new byte[]{(byte) (count >> 8), (byte) count});
                writeField(out, 5, new byte[]{(byte) (i >> 8), (byte) i});
                writeField(out, 6, packetId.getBytes());
            }
            if (serverPacketId > 0) {
                writeField(out, 7, longBytes(serverPacketId));
            }
            if (clientPacketId != null && clientPacketId.length() > 0) {
                writeField(out, 8, clientPacketId.getBytes());
            }
            writeData(out, part);
            byte[] bytes = out.toByteArray();
            outgoing.schedule(() -> {
                try {
                    udp.send(new DatagramPacket(bytes, bytes.length, to));
                } catch (Exception ignored) {
                }
            }, LATENCY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Pushes a message to a signed-in user at the address their last packet came from (relaying
     * what another user sent, or a server notice). Returns false when the user is not reachable.
     */
    public boolean send(User user, int action, Object message) {
        if (user == null || user.address == null || user.sessionId == null) {
            return false;
        }
        try {
            sendMessage(user.address, action, null, nextServerPacketId.incrementAndGet(), message,
                    DataEncryption.getSessionlessKey(HOST, user.ringId), false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static JSONArray array(List<?> values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    // ------------------------------------------------------------------ frames (the layout of app.messaging.CommunicationProvider)

    static final int FRAME_MESSAGE = 0;
    static final int FRAME_ACK = 2;

    /** One datagram read field by field: [type][flags] then [id][length][value], field 127 with a 2-byte length. */
    static class Frame {
        int type;
        boolean sessionLess;
        boolean divided;
        int action;
        int count = 1;
        int index;
        String packetId;
        String chunkId;
        long ringId;
        byte[] data = new byte[0];

        static Frame parse(byte[] bytes) {
            Frame frame = new Frame();
            frame.type = bytes[0] & 0xff;
            int flags = bytes[1] & 0xff;
            frame.sessionLess = (flags & 8) != 0;
            frame.divided = (flags & 1) != 0;
            int i = 2;
            while (i < bytes.length) {
                int id = bytes[i++] & 0xff;
                int len;
                if (id == 127) {
                    len = ((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff);
                    i += 2;
                } else {
                    len = bytes[i++] & 0xff;
                }
                byte[] value = new byte[len];
                System.arraycopy(bytes, i, value, 0, len);
                i += len;
                if (id == 1) {
                    frame.action = (int) number(value);
                } else if (id == 4) {
                    frame.count = (int) number(value);
                } else if (id == 5) {
                    frame.index = (int) number(value);
                } else if (id == 6) {
                    frame.packetId = new String(value);
                } else if (id == 10) {
                    frame.chunkId = new String(value);
                } else if (id == 100) {
                    frame.ringId = number(value);
                } else if (id == 127) {
                    frame.data = value;
                }
            }
            return frame;
        }

        static long number(byte[] value) {
            long n = 0;
            for (byte b : value) {
                n = (n << 8) | (b & 0xff);
            }
            return n;
        }
    }

    static void writeField(ByteArrayOutputStream out, int id, byte[] value) {
        out.write(id);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    static void writeData(ByteArrayOutputStream out, byte[] data) {
        out.write(127);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    static byte[] longBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) value;
            value >>>= 8;
        }
        return b;
    }
}
