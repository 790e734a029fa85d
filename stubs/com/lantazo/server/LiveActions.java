// Part of the server stand-in (see StubServer): the actions of the live screens and the channels.
// Streams live in memory: a user who starts one (2000 then 2001) is listed until 2002 ends it;
// tests may add streams and channels with addStream / addChannel. The lists (2051 featured, 2005
// newest first and paged by start time, of its type: 2 new streamers, 3 nearby ones, in the
// asker's country, 4 those the asker follows; of one room with rmId), stream details (2003, 2084, with the asker's subscription), user details
// (2011), follows (1063, 2022), gift products (1096), the categories (rooms 2007, channel
// categories 2016, one catalogue), the menu id mapping (48, empty), grouped channels (2090) and
// the live search (34 of type 5, by name, title or ringID) are answered from that store. A paid subscription
// (1089) answers unpaid.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveActions {
    /** Streaming server handed out; nothing listens there, the live engine is a stand-in. */
    static final int STREAM_PORT = 1350;

    /** A live (or recorded) stream of the store. */
    public static class Stream {
        public long utId;
        public String name = "";
        public String streamId = "";
        public String title = "";
        public long startTime;
        public long viewCount;
        public boolean featured;
        public boolean live = true;
        public String url = "";
        /** The stream's shop event (42 ambassador .. 46 mega sale; 0 none) and the shop it sells from. */
        public int eventType;
        public long shopId;
        /** The subscription a viewer pays to watch (0: free). */
        public double subFee;
        /** The live room (category) the stream is in, 0 none. */
        public long roomId;
        /** Gold coins the stream's gifts have brought. */
        public double goldReceived;
    }

    /** A channel of the store, in a group (mode 2 media, 3 live) of a category. */
    public static class Channel {
        public String channelId = "";
        public String title = "";
        public int categoryId;
        public int mode;
        public long publisherId;
    }

    private static final List<Stream> streams = new CopyOnWriteArrayList<>();
    private static final List<Channel> channels = new CopyOnWriteArrayList<>();
    private static final AtomicLong nextStream = new AtomicLong(1);
    /** The catalogue of categories: live rooms (2007) and channel categories (2016) alike, by id. */
    private static final java.util.Map<Integer, String> categories = new java.util.LinkedHashMap<>();

    static void install(StubServer server) {
        streams.clear();
        channels.clear();
        categories.clear();
        categories.put(1, "Music");
        categories.put(2, "Sports");
        categories.put(3, "Talk shows");
        server.on(1998, r -> r.reply(true).put("dataPort", server.getUdpPort()));
        server.on(2051, LiveActions::featured);
        server.on(2005, LiveActions::recent);
        server.on(2000, LiveActions::initiate);
        server.on(2001, LiveActions::start);
        server.on(1999, r -> r.reply(true));
        server.on(2002, LiveActions::end);
        server.on(2003, LiveActions::details);
        server.on(2084, LiveActions::details);
        server.on(2011, LiveActions::userDetails);
        server.on(1063, LiveActions::follow);
        server.on(1096, LiveActions::giftProducts);
        server.on(1089, r -> r.fail(0, "Payment not completed"));
        server.on(1040, LiveActions::gift);
        server.on(1078, LiveActions::gift);
        server.on(2048, r -> r.reply(true).put("streamId", r.json.optString("streamId")));
        server.on(2049, r -> r.reply(true)); // a stream admin removed (the short profile's menu)
        server.on(2007, LiveActions::rooms);
        server.on(2016, LiveActions::channelCategories);
        // The general search (34) of type 5 looks for live streams; the other types stay StartActions'.
        final StubServer.Handler people = server.handler(34);
        server.on(34, r -> r.json.optInt("sc") == 5 ? search(r) : people.handle(r));
        server.on(48, r -> r.reply(true).put("mapping", new JSONObject()));
        server.on(2090, LiveActions::groupedChannels);
        server.on(2022, LiveActions::followChannel);
    }

    /** Adds a stream of the user (a test's own setup). */
    public static Stream addStream(User user, String title, boolean featured) {
        Stream stream = new Stream();
        stream.utId = user.utId;
        stream.name = user.name;
        stream.streamId = "st" + nextStream.incrementAndGet();
        stream.title = title;
        stream.startTime = System.currentTimeMillis() + nextStream.get();
        stream.featured = featured;
        streams.add(stream);
        return stream;
    }

    /** Adds a channel (a test's own setup). */
    public static Channel addChannel(String channelId, String title, int categoryId, int mode, long publisherId) {
        Channel channel = new Channel();
        channel.channelId = channelId;
        channel.title = title;
        channel.categoryId = categoryId;
        channel.mode = mode;
        channel.publisherId = publisherId;
        channels.add(channel);
        return channel;
    }

    public static List<Stream> streams() {
        return streams;
    }

    private static JSONObject streamJson(Stream s) throws Exception {
        return new JSONObject().put("utId", s.utId).put("fn", s.name).put("prIm", "").put("streamId", s.streamId)
                .put("ttl", s.title).put("stTm", s.startTime).put("vwc", s.viewCount).put("cnty", "")
                .put("url", s.url).put("rmId", s.roomId);
    }

    private static Object featured(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (Stream s : streams) {
            if (s.featured && s.live) {
                list.put(streamJson(s));
            }
        }
        return r.reply(true).put("streamList", list);
    }

    /**
     * Newest first; stTm > 0 asks for the streams started before it; lmt streams at most. Type 2
     * (new) lists publishers on their first stream, type 3 (nearby) those of the asker's country,
     * type 4 those the asker follows; rmId > 0 keeps the streams of that room.
     */
    private static Object recent(Request r) throws Exception {
        long before = r.json.optLong("stTm");
        int limit = r.json.optInt("lmt", 10);
        int type = r.json.optInt("type");
        List<Stream> sorted = new ArrayList<>(streams);
        sorted.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        JSONArray list = new JSONArray();
        for (Stream s : sorted) {
            if (type == 2 && !firstStream(s) || type == 3 && !sameCountry(r, s)
                    || type == 4 && (r.user == null || !r.user.data.containsKey("follows:" + s.utId))
                    || r.json.optLong("rmId") > 0 && s.roomId != r.json.optLong("rmId")) {
                continue;
            }
            if (s.live && (before <= 0 || s.startTime < before) && list.length() < limit) {
                list.put(streamJson(s));
            }
        }
        if (list.length() == 0) {
            return r.fail(0, "No more streams");
        }
        return r.reply(true).put("streamList", list);
    }

    private static boolean firstStream(Stream stream) {
        for (Stream s : streams) {
            if (s != stream && s.utId == stream.utId && s.startTime < stream.startTime) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameCountry(Request r, Stream stream) {
        User publisher = r.server.userByUtId(stream.utId);
        return r.user != null && publisher != null && publisher.dialingCode.equals(r.user.dialingCode);
    }

    /** 34 (type 5): the live streams whose publisher's name, title or ringID holds the query (schPm). */
    private static Object search(Request r) throws Exception {
        String query = r.json.optString("schPm").trim().toLowerCase();
        JSONArray list = new JSONArray();
        for (Stream s : streams) {
            User publisher = r.server.userByUtId(s.utId);
            String ringId = publisher != null ? String.valueOf(publisher.ringId) : "";
            if (s.live && query.length() > 0 && (s.name.toLowerCase().contains(query) || s.title.toLowerCase().contains(query)
                    || ringId.contains(query))) {
                list.put(streamJson(s));
            }
        }
        if (list.length() == 0) {
            return r.fail(0, "No live stream found").put("schPm", r.json.optString("schPm"));
        }
        return r.reply(true).put("schPm", r.json.optString("schPm")).put("seq", "1/1").put("streamList", list);
    }

    /** 2007: the live rooms. */
    private static Object rooms(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (java.util.Map.Entry<Integer, String> category : categories.entrySet()) {
            list.put(new JSONObject().put("rmId", category.getKey()).put("rmNm", category.getValue()));
        }
        return r.reply(true).put("rmList", list);
    }

    /** 2016: the channel categories. */
    private static Object channelCategories(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (java.util.Map.Entry<Integer, String> category : categories.entrySet()) {
            list.put(new JSONObject().put("id", category.getKey()).put("nm", category.getValue()));
        }
        return r.reply(true).put("catList", list);
    }

    /** 2000: a stream id and the streaming server for the user about to go live. */
    private static Object initiate(Request r) throws Exception {
        if (r.user == null) {
            return r.fail(0, null);
        }
        Stream stream = new Stream();
        stream.utId = r.user.utId;
        stream.name = r.user.name;
        stream.streamId = "st" + nextStream.incrementAndGet();
        stream.live = false;
        streams.add(stream);
        JSONObject server = new JSONObject().put("streamIp", StubServer.HOST).put("streamPort", STREAM_PORT);
        return r.reply(true).put("streamId", stream.streamId).put("codec", 1).put("vote", 0).put("strmSrvrDto", server);
    }

    private static Stream find(String streamId) {
        for (Stream s : streams) {
            if (s.streamId.equals(streamId)) {
                return s;
            }
        }
        return null;
    }

    /** 2001: the stream is on air and listed from now on. */
    private static Object start(Request r) throws Exception {
        Stream stream = find(r.json.optString("streamId"));
        if (stream == null) {
            return r.fail(0, null);
        }
        stream.title = r.json.optString("ttl");
        stream.startTime = System.currentTimeMillis();
        stream.live = true;
        // The publisher's own standing on the stream (level, coins, gift coins).
        JSONObject publisher = new JSONObject().put("cnByPblshr", 0).put("wgt", 0).put("isVoted", 0).put("star", 0)
                .put("lbl", 1).put("cnc", 0).put("giftCoin", 0).put("vip", 1);
        return r.reply(true).put("streamDetails", streamJson(stream).put("gCoin", stream.goldReceived)).put("user", publisher);
    }

    private static Object end(Request r) throws Exception {
        Stream stream = find(r.json.optString("streamId"));
        if (stream != null) {
            stream.live = false;
        }
        return r.reply(true).put("streamId", r.json.optString("streamId"));
    }

    /** 2003 / 2084: the stream's details; an ended stream without a recording reports rcLive false. */
    private static Object details(Request r) throws Exception {
        Stream stream = find(r.json.optString("streamId"));
        if (stream == null) {
            return r.fail(0, "Stream not found");
        }
        JSONObject details = streamJson(stream).put("streamIp", StubServer.HOST).put("streamPort", STREAM_PORT)
                .put("vwrIp", StubServer.HOST).put("vwrPort", STREAM_PORT).put("ownId", stream.utId).put("codec", 1).put("chatOn", 1).put("giftOn", 1).put("followerCount", 0)
                .put("followingCount", 0).put("rcLive", !stream.url.isEmpty()).put("eTyp", stream.eventType).put("spId", stream.shopId);
        if (!stream.live && !stream.url.isEmpty()) {
            details.put("drtn", 60000);
        } else if (stream.url.isEmpty()) {
            // A live stream's details carry no url (the viewer reads a url as a recording).
            details.remove("url");
        }
        // The publisher as this viewer sees them (bv 1: not blocked), and the viewer's own level.
        boolean following = r.user != null && r.user.data.containsKey("follows:" + stream.utId);
        JSONObject publisher = new JSONObject().put("fn", stream.name).put("bv", 1).put("isVoted", 0)
                .put("isFollowing", following).put("vote", 0).put("star", 0).put("lbl", 1).put("cnc", 0);
        JSONObject own = new JSONObject().put("lbl", 1).put("star", 0).put("wgt", 0).put("vip", 1);
        // A paid stream: whether this viewer has subscribed, and its fee.
        details.put("isSub", r.user != null && r.user.data.containsKey("subscribed:" + stream.streamId)).put("subFee", stream.subFee);
        return r.reply(true).put("streamDetails", details).put("user", publisher).put("ownUser", own);
    }

    private static Object userDetails(Request r) throws Exception {
        User user = r.server.userByUtId(r.json.optLong("utId"));
        if (user == null) {
            return r.fail(0, null);
        }
        boolean following = r.user != null && r.user.data.containsKey("follows:" + user.utId);
        JSONObject details = user.profileJson().put("isFollowing", following).put("lbl", 1).put("star", 0)
                .put("vote", 0).put("cnc", 0).put("vwc", 0).put("cnty", "").put("followerCount", 0).put("followingCount", 0);
        return r.reply(true).put("user", details).put("utId", user.utId);
    }

    private static Object follow(Request r) throws Exception {
        if (r.user == null) {
            return r.fail(0, null);
        }
        if (r.json.has("type") || r.json.has("catId")) {
            // A page's follow (news portal, media page; the unfollow dialog names the page's type
            // as catId): the pages are ProfileActions'.
            return ProfileActions.pageFollow(r);
        }
        long utId = r.json.optLong("utId");
        if (r.json.optInt("sts") == 1) {
            r.user.data.put("follows:" + utId, true);
        } else {
            r.user.data.remove("follows:" + utId);
        }
        return r.reply(true).put("utId", utId).put("sts", r.json.optInt("sts")).put("follow", r.json.optInt("sts") == 1);
    }

    private static Object giftProducts(Request r) throws Exception {
        JSONArray gifts = new JSONArray();
        gifts.put(new JSONObject().put("prdctId", 1).put("prdctNm", "Rose").put("prdctTypId", 1).put("gftTyp", 1).put("prcCnQty", 10).put("ctgry", 1));
        gifts.put(new JSONObject().put("prdctId", 2).put("prdctNm", "Car").put("prdctTypId", 1).put("gftTyp", 1).put("prcCnQty", 500).put("ctgry", 1));
        gifts.put(new JSONObject().put("prdctId", 3).put("prdctNm", "Gold star").put("prdctTypId", 1).put("gftTyp", 2).put("prcCnQty", 1.5).put("ctgry", 2));
        // category 6: the gifts sent outside a stream (the wallet's gift screen)
        gifts.put(new JSONObject().put("prdctId", 4).put("prdctNm", "Teddy bear").put("prdctTypId", 1).put("gftTyp", 1).put("prcCnQty", 10).put("ctgry", 6));
        gifts.put(new JSONObject().put("prdctId", 5).put("prdctNm", "Chocolates").put("prdctTypId", 1).put("gftTyp", 1).put("prcCnQty", 10).put("ctgry", 6));
        return r.reply(true).put("gftPrdcts", gifts).put("updtTm", 1L);
    }

    /** Price of each gift of the catalogue (giftProducts): coins, or gold for the gold star (gftTyp 2). */
    private static double giftPrice(int productId) {
        return productId == 2 ? 500 : productId == 3 ? 1.5 : 10;
    }

    /**
     * 1040 / 1078: a gift (or donation) paid from the sender's wallet (WalletActions'): a gold gift
     * (gftTyp 2) from the gold coins, any other from the coins the screen shows (own coins first,
     * then gift coins); refused with rc 120 when they don't cover it.
     */
    private static Object gift(Request r) throws Exception {
        if (r.user == null) {
            return r.fail(0, null);
        }
        WalletActions.Wallet wallet = WalletActions.wallet(r.user);
        double price = giftPrice(r.json.optInt("prdctId")) * Math.max(1, r.json.optInt("qty", 1));
        if (r.json.optInt("gftTyp") == 2) {
            if (wallet.gold < price) {
                return r.fail(120, "You don't have enough gold coins for this gift");
            }
            wallet.gold -= price;
            Stream stream = find(r.json.optString("streamId"));
            if (stream != null) {
                stream.goldReceived += price;
            }
            JSONObject information = new JSONObject().put("totalCoin", wallet.gold);
            return r.reply(true).put("toUserId", r.json.optLong("toUtId")).put("cnTyp", 2).put("info", information);
        }
        if (wallet.myCoin + wallet.giftCoin < price) {
            return r.fail(120, "You don't have enough coins for this gift");
        }
        long fromOwn = Math.min(wallet.myCoin, (long) price);
        wallet.myCoin -= fromOwn;
        wallet.giftCoin -= (long) price - fromOwn;
        JSONObject information = new JSONObject().put("myCoin", wallet.myCoin).put("giftCoin", wallet.giftCoin)
                .put("totalCoin", wallet.myCoin + wallet.giftCoin);
        return r.reply(true).put("toUserId", r.json.optLong("toUtId")).put("info", information);
    }

    /** 2090: the category's channels, grouped by mode, in one packet. */
    private static Object groupedChannels(Request r) throws Exception {
        int categoryId = r.json.optInt("catId");
        JSONArray groups = new JSONArray();
        for (int mode : new int[]{3, 2}) {
            JSONArray list = new JSONArray();
            for (Channel c : channels) {
                if (c.categoryId == categoryId && c.mode == mode) {
                    boolean following = r.user != null && r.user.data.containsKey("channel:" + c.channelId);
                    list.put(new JSONObject().put("chnlId", c.channelId).put("ttl", c.title).put("pblshrId", c.publisherId)
                            .put("subTm", following ? 1L : 0L).put("strmIp", StubServer.HOST).put("strmPrt", STREAM_PORT));
                }
            }
            if (list.length() > 0) {
                groups.put(new JSONObject().put("mode", mode).put("chnlList", list));
            }
        }
        return r.reply(true).put("seq", "1/1").put("chnlGrps", groups);
    }

    private static Object followChannel(Request r) throws Exception {
        if (r.user == null) {
            return r.fail(0, null).put("msg", "Not signed in");
        }
        String channelId = r.json.optString("chnlId");
        int subVal = r.json.optInt("subVal");
        if (subVal == 1) {
            r.user.data.put("channel:" + channelId, true);
        } else {
            r.user.data.remove("channel:" + channelId);
        }
        return r.reply(true).put("chnlId", channelId).put("subVal", subVal);
    }
}
