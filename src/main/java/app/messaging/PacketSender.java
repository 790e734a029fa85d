/*
 * Runs one sender thread over a UDP socket. Each loop pass first sends the session key once 15
 * seconds have passed. It then sends one packet popped from PacketQueue.getInstance(); when the
 * queue is empty it re-sends packets waiting in ShareHelper.sessionMap, and otherwise sleeps until
 * the next session-key send. A packet is re-sent at least 3000 ms apart until its resend count
 * reaches 3, then handleFailedPacket redirects it, re-registers with a server or logs in again.
 * Once running turns false, the thread may send an away packet up to three times and then stops
 * the CommunicationProvider.
 */
package app.messaging;

import app.core.live.api.request.LiveApiRequests;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.jobs.JobServerHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketSender extends Thread {

    private String logTag = "DataPacketSender";
    private boolean running = false;
    private boolean sendingAwayPacket = false;
    /**
     * Set from other threads through setNewPacketArrived and cleared after each queued send; while
     * it is true, a resend scan stops early and skips its wait.
     */
    private boolean newPacketArrived;
    private DatagramSocket socket;
    /**
     * Minimum gap in milliseconds between two sends of the same pending packet, and the upper
     * bound on how long a resend scan sleeps.
     */
    long resendIntervalMs = 3000;
    /**
     * Starting at construction time means the first session key goes out 15 seconds after the
     * thread is built, not at once.
     */
    private long lastSessionSendTime = System.currentTimeMillis();
    /**
     * Per-server-group counts of packets that ran out of resends; the third failure in a group
     * triggers re-registration or login and resets that count.
     */
    private int loginFailCount = 0;
    private int marketFailCount = 0;
    private int liveFailCount = 0;
    private int jobFailCount = 0;
    private String sessionId;
    /**
     * Encrypted session-key payload, cached and rebuilt only when sessionId changes.
     */
    private byte[] sessionPacket;

    public PacketSender(DatagramSocket socket) {

        running = true;
        this.socket = socket;
        sessionId = ServerUrls.getSessionId();
    }

    /**
     * Sends each pending packet whose count is below 3 and whose last send is at least
     * resendIntervalMs old. Exhausted packets go to handleFailedPacket. It then sleeps for the
     * shortest time until any packet or the next session key is due.
     */
    private void resendExpiredPackets() {
        // find expired packets
        long nextResend = resendIntervalMs;
        try {
            for (String key : ShareHelper.sessionMap.keySet()) {
                if (newPacketArrived)
                    break;
                ResendablePacket p = ShareHelper.sessionMap.get(key);
                if (p != null) {
                    long timeDiff = System.currentTimeMillis() - p.getResendTime();
                    // A packet stored with count 0 is re-sent three times, at counts 0, 1 and 2,
                    // and is handed over once the count reaches 3.
                    if (p.getNumberOfResend() < 3 && timeDiff >= resendIntervalMs) {
                        try {
                            p.setNumberOfResend(p.getNumberOfResend() + 1);
                            p.setResendTime(System.currentTimeMillis());
                            socket.send(p.getPacket());
                        } catch (Exception e) {
                            ShareHelper.printStackTrace(logTag, e);
                        }
                    } else {
                        // Tracks the shortest time until any packet reaches 3000 ms since its last
                        // send; for example, a packet sent 1000 ms ago lowers it to 2000.
                        if ((resendIntervalMs - timeDiff) < nextResend) {
                            nextResend = resendIntervalMs - timeDiff;
                        }
                        // Exhaustion is checked regardless of elapsed time, so a packet is handed
                        // over on the first scan after its third resend.
                        if (p.getNumberOfResend() >= 3) {
                            handleFailedPacket(key);
                        }
                    }
                }
            }
            if (!newPacketArrived) {
                try {

                    if (!ShareHelper.sessionMap.isEmpty()) {
                        // Caps the sleep at the time left before the next session key. Example: a
                        // key sent 14000 ms ago gives 1000 ms, so a 2000 ms resend wait shrinks to
                        // 1000. A non-positive result skips the wait and the run loop comes back
                        // at once.
                        long diffTime = 15000 - (System.currentTimeMillis() - lastSessionSendTime);
                        if (nextResend > diffTime) {
                            nextResend = diffTime;
                        }
                        if (nextResend > 0) {
                            synchronized (this) {
                                // Checked again under the lock so that a packet arriving during
                                // the scan does not sit through a full wait.
                                if (!newPacketArrived) {
                                    wait(nextResend);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Builds a JSON message for action 190 and encrypts it with the stored password (mode 1). It
     * preprocesses the result with request type 3 and sends one datagram to the auth server's com
     * port. Errors are only logged.
     */
    private void sendAwayPacket() {
        try {
            JSONObject json = new JSONObject();
            json.put(JsonKeys.action, 190);
            json.put(JsonKeys.senderId, ServerUrls.getSessionId());
            json.put(JsonKeys.packageId, SettingsConstants.getRandromPacketId());
            json.put("lsts", 3);

            byte[] encryptedBArray = PacketCrypto.encryptData(json.toString().getBytes(), 1, 190);

            encryptedBArray = CommunicationProvider.getCommunicationProvider().preProcessPacket(encryptedBArray, 3, 0, 1, 190);
            DatagramPacket sendPacket = new DatagramPacket(encryptedBArray, encryptedBArray.length, InetAddress.getByName(ServerUrls.getAuthServerIp()), ServerUrls.getComPort());
            socket.send(sendPacket);

        } catch (UnknownHostException e) {
            ShareHelper.printStackTrace(logTag, e);
        } catch (JSONException e) {
            ShareHelper.printStackTrace(logTag, e);
        } catch (IOException e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Does nothing while the session id is empty. Otherwise it sends the cached session-key
     * datagram once at least 15000 ms have passed since the last send.
     */
    private void sendSessionKey() {
        String session = ServerUrls.getSessionId();
        if (session.length() > 0) {
            long now = System.currentTimeMillis();
            if ((now - lastSessionSendTime) >= 15000) {
                lastSessionSendTime = now;
                // The payload is re-encrypted only on first use or when the session id has
                // changed, so repeated sends reuse the same bytes.
                if (sessionPacket == null || !this.sessionId.equals(session)) {
                    this.sessionId = session;
                    byte[] encryptedBArray = PacketCrypto.encryptData(sessionId.getBytes(), 1, 0);
                    encryptedBArray = CommunicationProvider.getCommunicationProvider().preProcessPacket(encryptedBArray, 1, 0, 1, 0);
                    sessionPacket = encryptedBArray;
                }
                try {
                    DatagramPacket sendPacket = new DatagramPacket(sessionPacket, sessionPacket.length, InetAddress.getByName(ServerUrls.getAuthServerIp()), ServerUrls.getComPort());
                    socket.send(sendPacket);
                } catch (UnknownHostException e) {
                    ShareHelper.printStackTrace(logTag, e);
                } catch (IOException e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            } else if (now < lastSessionSendTime) {
                lastSessionSendTime = now;
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            try {

                sendSessionKey();
                // Checked before pop because pop blocks while the queue is empty, which would keep
                // this thread from sending session keys and resends.
                if (!PacketQueue.getInstance().isEmpty()) {
                    ResendablePacket p = PacketQueue.getInstance().pop();
                    try {
                        socket.send(p.getPacket());
                        // Cleared even when the send fails, so the next resend scan is allowed to
                        // run and wait.
                        newPacketArrived = false;
                    } catch (Exception e) {
                        newPacketArrived = false;
                        ShareHelper.errorLog(logTag, e.toString());
                    }
                } else if (!ShareHelper.sessionMap.isEmpty()) {
                    resendExpiredPackets();
                } else {
                    // Waits until the next session-key send: if the key went out 4000 ms ago the
                    // wait is 11000 ms. An overdue result, or one above 15000 after the clock
                    // moved backwards, falls back to 15000 ms.
                    long howLong = System.currentTimeMillis() - lastSessionSendTime;
                    long nextResend = 15000;
                    long diff = 15000 - howLong;
                    if (diff > 0 && diff <= 15000) {
                        nextResend = diff;
                    }
                    synchronized (this) {
                        // The queue is checked again under the lock. The wait ends on timeout, on
                        // an interrupt or on a notify on this thread object.
                        if (PacketQueue.getInstance().isEmpty()) {
                            wait(nextResend);
                        }
                    }
                }
            } catch (Exception e) {
                ShareHelper.errorLog(logTag, e.toString());
            }
        }
        // Reached once running is false. The away packet goes out three times, 10 ms apart, and
        // only if startSendingAwayPacket set the flag.
        int count = 0;
        while (sendingAwayPacket) {
            try {
                count++;
                sendAwayPacket();
                ShareHelper.errorLog(logTag, "Sending Away Packet");
                if (count < 3) {
                    synchronized (this) {
                        wait(10);
                    }
                } else {
                    sendingAwayPacket = false;
                    break;
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace(logTag, e);
            }
        }
        // Runs whichever way the loops end, so the provider is shut down on both a plain stop and
        // an away-packet stop.
        CommunicationProvider.stopCommunicationProvider(logTag);
    }

    public void setNewPacketArrived() {
        this.newPacketArrived = true;
    }

    /**
     * Ends the main loop without interrupting, so the thread leaves after its current pass or wait
     * and then sends the away packets.
     */
    public void startSendingAwayPacket() {
        ShareHelper.debugLog(logTag, "startSendingAwayPacket");
        sendingAwayPacket = true;
        running = false;
    }

    /**
     * Clears both flags and interrupts, so a blocking wait ends promptly and no away packet is
     * sent.
     */
    public void stopService() {
        ShareHelper.debugLog(logTag, "stopService");
        running = false;
        sendingAwayPacket = false;
        this.interrupt();
    }

    // Called when a packet exhausted its resends: redirect it to the right server,
    // re-register with that server, or log in again and rewrite all pending packets.
    private void handleFailedPacket(String key) {
        // The packet leaves the map here and is dropped unless a branch below puts it back.
        ResendablePacket sp = ShareHelper.sessionMap.remove(key);
        ShareHelper.errorLog(logTag, "FailedOVerCalled: " + sp.getAction());
        // Without a working ping the packet stays dropped, and DataPacketQueueProcessor is told
        // that the internet is unavailable.
        if (NetworkUtils.internetCheckWithPing()) {
            try {
                String ownerUserIdentity = UserSession.getInstance(App.getContext()).getUserIdentity();
                // With an empty user identity nothing is retried.
                if (ownerUserIdentity.length() > 0) {
                    InetAddress hostAddress = InetAddress.getByName(ServerUrls.getAuthServerIp());
                    int udpPort = ServerUrls.getComPort();
                    if (DataPacketQueueProcessor.getInstance().getMarketServerAction().contains(sp.getAction())) {
                        // Action 4000 is pointed at the market server's registration port after a
                        // new market IP is requested. It is put back with count 1, which allows
                        // two more resends.
                        if (sp.getAction() == 4000) {
                            FriendRequestSender.getMarketServerIPRequest(12);
                            hostAddress = InetAddress.getByName(ServerUrls.getMarketServerIP());
                            udpPort = ServerUrls.getMarketRegPort();
                            sp.getPacket().setAddress(hostAddress);
                            sp.getPacket().setPort(udpPort);
                            sp.setNumberOfResend(1);
                            sp.setMaxLimitExceed(true);
                            sp.setResendTime(System.currentTimeMillis());
                            ShareHelper.sessionMap.put(key, sp);
                            ShareHelper.errorLog(logTag, "Just Reduce send value: " + sp.getAction());
                        } else {
                            // Other market actions are dropped; every third such failure sends a
                            // new market registration packet.
                            marketFailCount++;
                            if (marketFailCount >= 3) {
                                marketFailCount = 0;
                                String uIdentity = UserSession.getInstance(App.getContext()).getUserProfile().getUserIdentity();
                                long rid = UserSession.getInstance(App.getContext()).getUserTableId();
                                MarketApi.sendMarketServerRegPacket(logTag, rid, uIdentity);
                            }
                        }
                    } else if (DataPacketQueueProcessor.getInstance().getJobServerAction().contains(sp.getAction())) {
                        // Same pattern as the market branch: action 4500 is redirected to the job
                        // registration port, and other job actions count toward re-registration.
                        if (sp.getAction() == 4500) {
                            FriendRequestSender.getMarketServerIPRequest(13);
                            hostAddress = InetAddress.getByName(ServerUrls.getJobServerIP());
                            udpPort = ServerUrls.getJobRegPort();
                            sp.getPacket().setAddress(hostAddress);
                            sp.getPacket().setPort(udpPort);
                            sp.setNumberOfResend(1);
                            sp.setMaxLimitExceed(true);
                            sp.setResendTime(System.currentTimeMillis());
                            ShareHelper.sessionMap.put(key, sp);
                            ShareHelper.errorLog(logTag, "Just Reduce send value: " + sp.getAction());
                        } else {
                            jobFailCount++;
                            if (jobFailCount >= 3) {
                                jobFailCount = 0;
                                String uIdentity = UserSession.getInstance(App.getContext()).getUserProfile().getUserIdentity();
                                long rid = UserSession.getInstance(App.getContext()).getUserTableId();
                                JobServerHelper.sendJobServerRegPacket(logTag, rid, uIdentity);
                            }
                        }
                    } else if (DataPacketQueueProcessor.getInstance().getLiveChannelServerAction().contains(sp.getAction())) {
                        // Live-channel branch: action 1998 is redirected to the live registration
                        // port, and other live actions count toward re-registration.
                        if (sp.getAction() == 1998) {
                            FriendRequestSender.getMarketServerIPRequest(14);
                            hostAddress = InetAddress.getByName(ServerUrls.getLiveChannelServerIP());
                            udpPort = ServerUrls.getLiveChannelRegPort();
                            sp.getPacket().setAddress(hostAddress);
                            sp.getPacket().setPort(udpPort);
                            sp.setNumberOfResend(1);
                            sp.setMaxLimitExceed(true);
                            sp.setResendTime(System.currentTimeMillis());
                            ShareHelper.sessionMap.put(key, sp);
                            ShareHelper.errorLog(logTag, "Just Reduce send value: " + sp.getAction());
                        } else {
                            liveFailCount++;
                            if (liveFailCount >= 3) {
                                liveFailCount = 0;
                                String uIdentity = UserSession.getInstance(App.getContext()).getUserProfile().getUserIdentity();
                                long rid = UserSession.getInstance(App.getContext()).getUserTableId();
                                LiveApiRequests.sendLiveServerRegPacket(logTag, rid, uIdentity);
                            }
                        }
                    } else {
                        // Actions outside the three groups belong to the auth server. The first
                        // two such failures just drop the packet; the third triggers an HTTP
                        // login.
                        loginFailCount++;
                        if (loginFailCount >= 3) {
                            loginFailCount = 0;
                            ownerUserIdentity = UserSession.getInstance(App.getContext()).getOwnerUserIdentity();
                            boolean isSuccess = DataPacketQueueProcessor.makeLoginHTTPRequest(logTag, ownerUserIdentity, null);
                            if (isSuccess) {
                                try {
                                    hostAddress = InetAddress.getByName(ServerUrls.getAuthServerIp());
                                    udpPort = ServerUrls.getComPort();
                                    sp.getPacket().setAddress(hostAddress);
                                    sp.getPacket().setPort(udpPort);
                                    // Count 2 after this immediate send leaves one more scheduled
                                    // resend before the packet is exhausted again.
                                    sp.setNumberOfResend(2);
                                    sp.setMaxLimitExceed(true);
                                    sp.setResendTime(System.currentTimeMillis());
                                    socket.send(sp.getPacket());
                                    ShareHelper.sessionMap.put(key, sp);
                                    ShareHelper.errorLog(logTag, "Send again request after login: " + sp.getAction());
                                    // Iterates over a copy of the key set and points every pending
                                    // packet, this one included, at its group's server. Actions
                                    // 4000, 4500 and 1998 go to registration ports, other group
                                    // actions to com ports, and the rest to the auth com port.
                                    Set<String> keySet = new HashSet<String>(ShareHelper.sessionMap.keySet());
                                    for (String k : keySet) {
                                        ResendablePacket p = ShareHelper.sessionMap.get(k);
                                        hostAddress = InetAddress.getByName(ServerUrls.getAuthServerIp());
                                        udpPort = ServerUrls.getComPort();

                                        if (DataPacketQueueProcessor.getInstance().getMarketServerAction().contains(p.getAction())) {
                                            if (p.getAction() == 4000) {
                                                hostAddress = InetAddress.getByName(ServerUrls.getMarketServerIP());
                                                udpPort = ServerUrls.getMarketRegPort();
                                            } else {
                                                hostAddress = InetAddress.getByName(ServerUrls.getMarketServerIP());
                                                udpPort = ServerUrls.getMarketComPort();
                                            }
                                        } else if (DataPacketQueueProcessor.getInstance().getJobServerAction().contains(p.getAction())) {
                                            if (p.getAction() == 4500) {
                                                hostAddress = InetAddress.getByName(ServerUrls.getJobServerIP());
                                                udpPort = ServerUrls.getJobRegPort();
                                            } else {
                                                hostAddress = InetAddress.getByName(ServerUrls.getJobServerIP());
                                                udpPort = ServerUrls.getJobComPort();
                                            }
                                        } else if (DataPacketQueueProcessor.getInstance().getLiveChannelServerAction().contains(p.getAction())) {
                                            if (p.getAction() == 1998) {
                                                hostAddress = InetAddress.getByName(ServerUrls.getLiveChannelServerIP());
                                                udpPort = ServerUrls.getLiveChannelRegPort();
                                            } else {
                                                hostAddress = InetAddress.getByName(ServerUrls.getLiveChannelServerIP());
                                                udpPort = ServerUrls.getLiveChannelComPort();
                                            }
                                        }
                                        p.getPacket().setAddress(hostAddress);
                                        p.getPacket().setPort(udpPort);
                                        // Exhausted packets get count 1, so the resend scan tries
                                        // them again instead of failing them straight away.
                                        if (p.getNumberOfResend() >= 3) {
                                            p.setNumberOfResend(1);
                                            p.setMaxLimitExceed(true);
                                        }
                                    }

                                    ShareHelper.errorLog(logTag, "Rewrite all packet ip & port.");

                                } catch (Exception e) {
                                    ShareHelper.printStackTrace(logTag, e);
                                }
                            } else {
                                // A failed login leaves the packet dropped, and the fail count has
                                // already been reset.
                                ShareHelper.debugLog(logTag, "http failed");
                            }
                        }
                    }

                }

            } catch (Exception e) {
                ShareHelper.printStackTrace(logTag, e);
            }
        } else {
            try {
                DataPacketQueueProcessor.getInstance().notifyNoInternetAvailable(true);
            } catch (Exception e) {

            }
        }

    }
}
