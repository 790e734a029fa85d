package app.messaging;

import app.core.model.ServerMessage;
import app.messaging.packet.OutgoingPacket;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the UDP socket: sends packets through PacketDivider and PacketQueue (PacketSender thread,
 * which also resends what ShareHelper.sessionMap still holds), receives on its own thread, clears
 * acknowledged packets from sessionMap, joins chunks, decrypts, and hands each message to
 * DataPacketQueueProcessor through PacketQueue.getIncomingInstance().
 *
 * Frame layout (both ways): byte 0 request type (server to client: 0 message, 2 acknowledgement),
 * byte 1 flags (16, +8 session-less, +1 divided), then fields [id][length][value] with a one-byte
 * length, except field 127 (the data) whose length takes two bytes. Fields: 1 action, 3 check byte,
 * 4 chunk count, 5 chunk index, 6 packet id (shared by the chunks), 7 server packet id, 8 client
 * packet id (the pckId a reply answers), 10 chunk id, 100 ring id, 127 data.
 */
public class CommunicationProvider {

    private static final String TAG = "CommunicationProvider";
    public static final int FRAME_MESSAGE = 0;
    public static final int FRAME_ACK = 2;

    private static CommunicationProvider instance;

    private DatagramSocket socket;
    private PacketSender sender;
    private Receiver receiver;
    private final Map<String, Frame[]> partialMessages = new HashMap<>();

    private CommunicationProvider() throws Exception {
        socket = new DatagramSocket();
        sender = new PacketSender(socket);
        sender.start();
        receiver = new Receiver();
        receiver.start();
    }

    public static synchronized CommunicationProvider getCommunicationProvider() {
        if (instance == null) {
            try {
                instance = new CommunicationProvider();
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
        }
        return instance;
    }

    /** Stops sending and receiving and closes the socket; the next getCommunicationProvider opens a new one. */
    public static void stopCommunicationProvider(String tag) {
        CommunicationProvider provider;
        synchronized (CommunicationProvider.class) {
            provider = instance;
            instance = null;
        }
        if (provider != null) {
            ShareHelper.debugLog(TAG, "stop from " + tag);
            provider.shutdown();
        }
    }

    private void shutdown() {
        try {
            // an away packet being sent finishes first
            if (Thread.currentThread() != sender && sender.isAlive()) {
                sender.join(100);
            }
        } catch (InterruptedException ignored) {
        }
        sender.stopService();
        receiver.running = false;
        socket.close();
    }

    /** Sends the away status (action 190) three times, then stops. */
    public void sendAwayStatus() {
        sender.startSendingAwayPacket();
        synchronized (sender) {
            sender.notify();
        }
    }

    /** Encrypts and sends a request; its chunks stay in sessionMap until the server acknowledges them. */
    public void sendPacketWithProperCheck(OutgoingPacket packet) {
        if (packet == null) {
            return;
        }
        PacketDivider.sendDevidedPackets(packet, packet.getSessionLess());
    }

    /**
     * Frames data that goes out whole (divided 0): type, flags, action, ring id, data. Divided
     * data gets its fields from PacketDivider, so it is returned as it is.
     */
    public byte[] preProcessPacket(byte[] data, int requestType, int divided, int sessionLess, int action) {
        if (divided == 1) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(requestType);
        out.write(16 + (sessionLess == 1 ? 8 : 0));
        writeField(out, 1, new byte[]{(byte) (action >> 8), (byte) action});
        writeField(out, 100, longBytes(PreferenceUtils.getLong("pref_u_r_id", 0)));
        writeData(out, data);
        return out.toByteArray();
    }

    /**
     * Queues one chunk for sending and keeps it in sessionMap under its chunk id for resends.
     */
    public void sendBrokenPacketResender(int action, byte[] bytes, String chunkId, String message, Object returnObject) throws Exception {
        InetSocketTarget target = targetFor(action);
        DatagramPacket datagram = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(target.ip), target.port);
        ResendablePacket packet = new ResendablePacket();
        packet.setAction(action);
        packet.setPacket(datagram);
        packet.setSendingJsonString(message);
        packet.setReturnObject(returnObject);
        packet.setResendTime(System.currentTimeMillis());
        ShareHelper.sessionMap.put(chunkId, packet);
        PacketQueue.getInstance().push(packet);
        sender.setNewPacketArrived();
        synchronized (sender) {
            sender.notify();
        }
    }

    /** Drops queued and unacknowledged packets and any half-received message. */
    public void clearMesageList() {
        clearSendingMesageListOnly();
        synchronized (partialMessages) {
            partialMessages.clear();
        }
    }

    public void clearSendingMesageListOnly() {
        ShareHelper.sessionMap.clear();
        PacketQueue queue = PacketQueue.getInstance();
        while (!queue.isEmpty()) {
            queue.pop();
        }
    }

    private static class InetSocketTarget {
        String ip;
        int port;

        InetSocketTarget(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }
    }

    /** The server a request goes to: by the action groups that DataPacketQueueProcessor keeps. */
    private static InetSocketTarget targetFor(int action) {
        DataPacketQueueProcessor processor = DataPacketQueueProcessor.getInstance();
        if (processor.getMarketServerAction().contains(action)) {
            return new InetSocketTarget(ServerUrls.getMarketServerIP(), action == 4000 ? ServerUrls.getMarketRegPort() : ServerUrls.getMarketComPort());
        } else if (processor.getJobServerAction().contains(action)) {
            return new InetSocketTarget(ServerUrls.getJobServerIP(), action == 4500 ? ServerUrls.getJobRegPort() : ServerUrls.getJobComPort());
        } else if (processor.getLiveChannelServerAction().contains(action)) {
            return new InetSocketTarget(ServerUrls.getLiveChannelServerIP(), action == 1998 ? ServerUrls.getLiveChannelRegPort() : ServerUrls.getLiveChannelComPort());
        }
        return new InetSocketTarget(ServerUrls.getAuthServerIp(), ServerUrls.getComPort());
    }

    // ---------------------------------------------------------------- receiving

    private class Receiver extends Thread {
        volatile boolean running = true;

        Receiver() {
            super("CommunicationProvider-receiver");
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[65535];
            while (running) {
                try {
                    DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                    socket.receive(datagram);
                    byte[] bytes = new byte[datagram.getLength()];
                    System.arraycopy(datagram.getData(), datagram.getOffset(), bytes, 0, bytes.length);
                    onFrame(Frame.parse(bytes), datagram);
                } catch (Exception e) {
                    if (running) {
                        ShareHelper.printStackTrace(TAG, e);
                    }
                }
            }
        }
    }

    private void onFrame(Frame frame, DatagramPacket from) throws Exception {
        if (frame.type == FRAME_ACK) {
            if (frame.chunkId != null) {
                ShareHelper.sessionMap.remove(frame.chunkId);
            }
            return;
        }
        // a message the server pushed on its own is acknowledged by its server packet id
        if (frame.serverPacketId > 0) {
            ByteArrayOutputStream ack = new ByteArrayOutputStream();
            ack.write(FRAME_ACK);
            ack.write(16);
            writeField(ack, 7, longBytes(frame.serverPacketId));
            byte[] ackBytes = ack.toByteArray();
            socket.send(new DatagramPacket(ackBytes, ackBytes.length, from.getAddress(), from.getPort()));
        }
        byte[] data = frame.data;
        if (frame.count > 1) {
            data = join(frame);
            if (data == null) {
                return;
            }
        }
        data = PacketCrypto.decryptData(data, 1, frame.sessionLess ? 1 : 0, from.getAddress().getHostAddress());
        if (frame.clientPacketId != null) {
            // a reply settles the request it answers
            ShareHelper.sessionMap.remove(frame.clientPacketId);
        }
        ServerMessage message = new ServerMessage(frame.action, frame.checkByte, frame.serverPacketId, frame.clientPacketId, data);
        deliver(message);
    }

    /** Hands a message to DataPacketQueueProcessor's thread. */
    public static void deliver(ServerMessage message) {
        PacketQueue.getIncomingInstance().push(message);
        DataPacketQueueProcessor processor = DataPacketQueueProcessor.getInstance();
        synchronized (processor) {
            processor.notify();
        }
    }

    private byte[] join(Frame frame) {
        synchronized (partialMessages) {
            Frame[] parts = partialMessages.get(frame.packetId);
            if (parts == null) {
                parts = new Frame[frame.count];
                partialMessages.put(frame.packetId, parts);
            }
            if (frame.index < parts.length) {
                parts[frame.index] = frame;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Frame part : parts) {
                if (part == null) {
                    return null;
                }
                out.write(part.data, 0, part.data.length);
            }
            partialMessages.remove(frame.packetId);
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- frames

    /** One received datagram, read field by field. */
    public static class Frame {
        public int type;
        public boolean sessionLess;
        public boolean divided;
        public int action;
        public int checkByte;
        public int count = 1;
        public int index;
        public String packetId;
        public long serverPacketId;
        public String clientPacketId;
        public String chunkId;
        public long ringId;
        public byte[] data = new byte[0];

        public static Frame parse(byte[] bytes) {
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
                switch (id) {
                    case 1: frame.action = (int) number(value); break;
                    case 3: frame.checkByte = (int) number(value); break;
                    case 4: frame.count = (int) number(value); break;
                    case 5: frame.index = (int) number(value); break;
                    case 6: frame.packetId = new String(value); break;
                    case 7: frame.serverPacketId = number(value); break;
                    case 8: frame.clientPacketId = new String(value); break;
                    case 10: frame.chunkId = new String(value); break;
                    case 100: frame.ringId = number(value); break;
                    case 127: frame.data = value; break;
                    default: break;
                }
            }
            return frame;
        }

        private static long number(byte[] value) {
            long n = 0;
            for (byte b : value) {
                n = (n << 8) | (b & 0xff);
            }
            return n;
        }
    }

    public static void writeField(ByteArrayOutputStream out, int id, byte[] value) {
        out.write(id);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    public static void writeData(ByteArrayOutputStream out, byte[] data) {
        out.write(127);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    public static byte[] longBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) value;
            value >>>= 8;
        }
        return b;
    }
}
